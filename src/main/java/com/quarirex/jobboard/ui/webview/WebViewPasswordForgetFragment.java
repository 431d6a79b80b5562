/*
 * Builds the address that the shared web screen loads for the forgotten-password page: the
 * configured URL, with the caller's "email" argument added as a query parameter when one is given.
 */
package com.quarirex.jobboard.ui.webview;

import android.net.Uri;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.utils.JobboardPropertiesUtils;

import org.androidannotations.annotations.EFragment;

/**
 * The forgotten-password page (setting url.password_forget), given the optional "email" argument
 * as its query parameter "email".
 */
@EFragment(R.layout.fragment_webview)
public class WebViewPasswordForgetFragment extends WebViewBaseFragment {

    @Override
    protected String getPageUrl() {
        String url = JobboardPropertiesUtils.getString("url.password_forget");
        // A missing argument bundle and a missing "email" both lead to the plain setting URL, so
        // callers may open the screen without any arguments.
        String email = getArguments() == null ? null : getArguments().getString("email");
        if (email == null) {
            return url;
        }
        // Uri.Builder encodes the value, and any query the setting already carries stays ahead of
        // the added "email" parameter.
        return Uri.parse(url).buildUpon().appendQueryParameter("email", email).build().toString();
    }
}
