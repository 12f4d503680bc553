/*
 * A generic web page screen. onCreate reads "url" and an optional "title" from the arguments, and
 * closes with a toast if either the bundle or the url is missing. initView sets the title, falling
 * back to the app name, and loads the url into the base class's mWebView.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.os.Bundle;

import cn.mivano.intercity.driver.R;
import cn.mivano.library.base.BaseWebViewFragment;

import org.simple.eventbus.Subscriber;

/**
 * 通用webView界面
 */
public class WebViewFragment extends BaseWebViewFragment {

    /**
     * The boolean payload is ignored: any post on this tag closes the screen.
     */
    @Subscriber(tag = "TAG_GAS_REFRESH_SUCCESS")
    private void eventRefresh(boolean _refresh) {
        finish();
    }

    private String url;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            toast("网址有误");
            finish();
        } else {
            url = bundle.getString("url");
            title = bundle.getString("title");
            if (url == null) {
                toast("网址有误");
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Falls back to the app name when no title was passed.
        if (title == null) title = getString(R.string.app_name);
        setCustomTitle(title);
        mWebView.loadUrl(url);
    }

}
