/*
 * Once its views are injected, turns off the drawer toggle indicator on MainActivity and records a
 * page view for the video detail screen.
 */
package com.quarirex.jobboard.ui.fragment;

import android.support.v4.app.Fragment;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.at.ATParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_offer_detail)
public class InfoVideosDetailFragment extends Fragment {

    @AfterViews
    public void afterViews() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // With the indicator off, the drawer toggle stops showing the drawer icon on this detail
        // screen.
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);

        ATParams atp = new ATParams();
        atp.setPage("Video::Video_detail");
        atp.setLevel2(Level2.INFOS);
        atp.setVisitorIdentified(true,
                DateUtils.getCurrentTimeStamp(), "Video");
        atp.xt_sendTag();
    }
}
