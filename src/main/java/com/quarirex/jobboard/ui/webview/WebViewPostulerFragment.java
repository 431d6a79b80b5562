package com.quarirex.jobboard.ui.webview;

import com.quarirex.jobboard.R;

import org.androidannotations.annotations.EFragment;

/**
 * The offer's page (argument "url"), where the user applies.
 */
@EFragment(R.layout.fragment_webview)
public class WebViewPostulerFragment extends WebViewBaseFragment {

    @Override
    protected String getPageUrl() {
        return getArguments().getString("url");
    }
}
