package cn.mivano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/** A button that dims itself while pressed, so any background shows a pressed state. */
public class AutoBgButton extends Button {

    public AutoBgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) setAlpha(0.6f);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) setAlpha(1f);
        return super.onTouchEvent(event);
    }
}
