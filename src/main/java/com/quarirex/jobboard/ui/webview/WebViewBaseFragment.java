package com.quarirex.jobboard.ui.webview;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

/**
 * Common part of the web screens: a WebView that opens the page of getPageUrl() and keeps the
 * links followed from it inside the app. Abstract, so no _ class is generated for it; each screen
 * names the layout (R.layout.fragment_webview) in its own @EFragment.
 */
@EFragment
public abstract class WebViewBaseFragment extends Fragment {

    @ViewById(R.id.webview)
    WebView mWebView;

    protected abstract String getPageUrl();

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    void loadPage() {
        // A sub-screen: back navigation instead of the drawer icon.
        ((MainActivity) getActivity()).mDrawerToggle.setDrawerIndicatorEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getPageUrl());
    }
}
