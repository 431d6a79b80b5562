/*
 * Supplies the configured account-creation address to the shared web screen, which loads it once
 * its views are bound.
 */
package com.quarirex.jobboard.ui.webview;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.utils.JobboardPropertiesUtils;

import org.androidannotations.annotations.EFragment;

/**
 * The account-creation page (setting url.subscribe).
 */
@EFragment(R.layout.fragment_webview)
public class WebViewSubscribeFragment extends WebViewBaseFragment {

    @Override
    protected String getPageUrl() {
        return JobboardPropertiesUtils.getString("url.subscribe");
    }
}
