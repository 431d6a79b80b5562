/*
 * Shows a settings screen whose single toggle switches notifications on or off. After view
 * injection it sets the toggle from the stored "notifications" flag in the "jobboard" preferences
 * and updates the host activity's drawer and title. Each click registers or unregisters
 * notifications through ServicesUtils, but only when the activity holds a connection. It then
 * stores the new state.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ToggleButton;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.utils.ServicesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_parameters)
public class ParametersFragment extends Fragment {

    public static final String NAME = "Paramètres";
    @ViewById(R.id.parameters_togglebutton)
    ToggleButton mButton;

    MainActivity mActivity;

    @AfterViews
    public void afterViews() {

        // The cast here assumes the host activity is MainActivity.
        this.mActivity = (MainActivity) getActivity();

        // Enables the drawer indicator, which ProfileListFragment turns off, so returning here
        // restores it.
        mActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);

        //Check if android notifications are enabled on this application
        boolean notificationsStatus = mActivity.getBoolSharedPref("jobboard", "notifications", false);
        // The preference defaults to false, so the toggle starts unchecked until the user has
        // switched notifications on once.
        if (notificationsStatus) {

            mButton.setChecked(true);
        } else {
            mButton.setChecked(false);
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ServicesUtils utils = new ServicesUtils(mActivity);

                // By the time onClick runs, the click has already flipped the toggle, so isChecked
                // gives the state the user just chose. Both branches also clear "firstrun", and
                // commit writes synchronously.
                if (mButton.isChecked()) {
                    // With no connection the server call is skipped, but the preference below is
                    // still written.
                    if (mActivity.mConnection != null) {
                        utils.registerApecNotifications();
                    }

                    //save android notification status as true
                    getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("notifications", true).putBoolean("firstrun", false).commit();
                } else {
                    if (mActivity.mConnection != null) {
                        utils.unregisterApecNotifications();
                    }

                    //save android notification status as false
                    getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("notifications", false).putBoolean("firstrun", false).commit();
                }
            }
        });
        // The activity's title field gets the French screen name held in NAME.
        mActivity.mTitle = NAME;
        mActivity.closeDrawer();

    }
}
