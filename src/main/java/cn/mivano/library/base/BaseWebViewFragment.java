/*
 * Creates a JavaScript-enabled WebView in code, adds it to the fragment's root layout, and
 * destroys it together with the fragment's view.
 */
package cn.mivano.library.base;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.mivano.library.R;

/** Shows a WebView that keeps links inside itself; subclasses load the URL into mWebView. */
public class BaseWebViewFragment extends BaseFragment {

    protected WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.tiza_fragment_webview;
    }

    @Override
    protected void initView() {
        // The root of tiza_fragment_webview is cast to FrameLayout below, so that layout's root
        // must be one.
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient makes links load inside this view instead of opening
        // elsewhere.
        mWebView.setWebViewClient(new WebViewClient());
        ((FrameLayout) rootView).addView(mWebView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onDestroyView() {
        // Frees the WebView's resources when the view goes away.
        if (mWebView != null) mWebView.destroy();
        super.onDestroyView();
    }
}
