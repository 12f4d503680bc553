/*
 * Non-cancellable dialog for choosing between the first two lines held by AppContext. It
 * preselects the line whose origin appears in the last city or district stored in Hawk. On confirm
 * it writes the chosen line number and destination city back to AppContext and hands control to
 * the listener, which is then responsible for dismissing; without a listener, confirm only
 * dismisses. It expects at least two LineInfo entries and both Hawk keys to be present.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.mivano.intercity.driver.R;
import cn.mivano.intercity.driver.app.AppContext;
import cn.mivano.intercity.driver.entity.LineInfo;

import com.orhanobut.hawk.Hawk;

import java.util.List;

public class ChooseLineDialog extends Dialog implements View.OnClickListener {

    RadioGroup radioGroup;
    RadioButton radioBtn1;
    RadioButton radioBtn2;
    TextView textViewConfirm;
    private List<LineInfo> mLineInfos;
    private OnSimpleClickListener mConfirmClickListener;


    /**
     * The line list is read once here, so later changes in AppContext are not reflected in an open
     * dialog.
     */
    public ChooseLineDialog(Context context) {
        super(context, R.style.dialog);
        mLineInfos = AppContext.getInstance().getLineInfos();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_line);
        textViewConfirm = ButterKnife.findById(ChooseLineDialog.this, R.id.textViewConfirm);
        radioGroup = ButterKnife.findById(ChooseLineDialog.this, R.id.radioGroup);
        radioBtn1 = ButterKnife.findById(ChooseLineDialog.this, R.id.radioBtn1);
        radioBtn2 = ButterKnife.findById(ChooseLineDialog.this, R.id.radioBtn2);
        // Only entries 0 and 1 are shown, so the list must hold at least two lines.
        radioBtn1.setText(mLineInfos.get(0).getLineName());
        radioBtn2.setText(mLineInfos.get(1).getLineName());
        // Both values are read without a default and have contains called on them below, so they
        // must already be stored.
        String _lastCity = Hawk.get("KEY_LAST_CITY");
        String _lastDistrict = Hawk.get("KEY_LAST_DISTRICT");
        for (int i = 0; i < 2; i++) { // only the two shown lines can be checked
            LineInfo lineInfo = mLineInfos.get(i);
            if (_lastDistrict.contains(lineInfo.getFrom()) || _lastCity.contains(lineInfo.getFrom())) {
                check(i);
                break;
            }
        }
        textViewConfirm.setOnClickListener(this);
    }

    /**
     * @param index 序号
     */
    private void check(int index) {
        // Any index other than 0 selects the second button; onCreate passes 0 or 1 only.
        radioGroup.check(index == 0 ? R.id.radioBtn1 : R.id.radioBtn2);
    }

    /**
     * Returns this so the listener can be chained onto the constructor before show.
     */
    public ChooseLineDialog addConfirmClickListener(OnSimpleClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (mConfirmClickListener != null) {
            // If nothing is checked, the default branch leaves AppContext unchanged but the
            // listener is still called.
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.radioBtn1:
                    AppContext.getInstance().setLineNo(mLineInfos.get(0).getLineNo());
                    AppContext.getInstance().setCityName(mLineInfos.get(0).getTo());
                    break;
                case R.id.radioBtn2:
                    AppContext.getInstance().setLineNo(mLineInfos.get(1).getLineNo());
                    AppContext.getInstance().setCityName(mLineInfos.get(1).getTo());
                    break;
                default:
                    break;
            }
            mConfirmClickListener.onClick(this);
        } else {
            // The listener path does not dismiss here; the caller decides when to close the
            // dialog.
            super.dismiss();
        }
    }

    /**
     * Receives the dialog itself so the caller can dismiss it after reading the selection from
     * AppContext.
     */
    public interface OnSimpleClickListener {
        void onClick(ChooseLineDialog simpleDialog);
    }
}
