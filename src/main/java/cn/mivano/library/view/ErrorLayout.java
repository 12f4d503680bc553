package cn.mivano.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** Shows the state of a list in place of its rows: network error, loading, no data, or hidden. */
public class ErrorLayout extends TextView {
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setErrorType(int type) {
        setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
        setText(type == NETWORK_ERROR ? "加载失败，请下拉重试" : type == NODATA ? "暂无数据" : "加载中...");
    }
}
