/*
 * Lists the offers found for one saved search profile, then lets the user reload them from the
 * action bar. Its arguments must be set before view injection, because afterViews reads the first
 * page, profileNumber, offerNumber and profileName from them. onOptionsItemSelected later reads
 * the same bundle. Both methods empty and refill the one mOfferList and bind a new
 * ProfileOffersListAdapter over it. A refresh fetches through the activity's REST client with the
 * connection token. If that call is refused as unauthorized, the user is logged out.
 */
package com.quarirex.jobboard.ui.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileListFull;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rest.v1_0.model.ProfileDisplayResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.ProfileOffersListAdapter;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

@EFragment(R.layout.list_profile_fragment_results)
public class ProfileListFragment extends Fragment {

    public static final String NAME = "Mes offres";
    @ViewById(R.id.search_results_list)
    ListView mList;
    private ProfileListFragment mFrag;
    MainActivity mActivity;

    @ViewById(R.id.search_result_list_title)
    ArialTextView mProfileName;

    private ProfileOffersListAdapter mAdapter;
    /**
     * Created when the field is declared, so clear() in either method never sees null; both
     * adapters share this same list instance.
     */
    private ArrayList<PositionItem> mOfferList = new ArrayList<PositionItem>();
    /**
     * Kept after afterViews so that a refresh can read offerNumber again.
     */
    private Bundle mOffersPageBundle;

    /*METHOD CALLED ONCE THE VIEWS ARE INJECTED*/
    @AfterViews
    public void afterViews() {
        // Without this the fragment is never offered menu events, so the refresh handler would not
        // run.
        setHasOptionsMenu(true);

        this.mFrag = this;

        this.mActivity = (MainActivity) this.getActivity();

        //rebuild the action bar menu so the refresh button shows
        mActivity.supportInvalidateOptionsMenu();

        //get all arguments sent to the fragment
        mOffersPageBundle = getArguments();
        // A missing "offers" entry gives null, handled below. A missing profileNumber gives 0 and
        // missing strings give null.
        ProfileDisplayResponse offersPage = mOffersPageBundle.getParcelable("offers");
        Long profileNumber = mOffersPageBundle.getLong("profileNumber");
        String offerNumber = mOffersPageBundle.getString("offerNumber");
        String profileName = mOffersPageBundle.getString("profileName");

        mProfileName.setText(profileName);

        mOfferList.clear();
        if (offersPage != null) {
            mOfferList.addAll(offersPage.getPosition());
        }
        mAdapter = new ProfileOffersListAdapter(this, android.R.layout.simple_list_item_1, mOfferList, profileNumber, offerNumber);
        mList.setAdapter(mAdapter);

        mActivity.mActionBar.setTitle("Mes offres");
        //hide the navigation drawer indicator
        mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
        mActivity.mTitle = NAME;
        mActivity.closeDrawer();


    }

    /**
     * Refresh Handler
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Stays null when the call throws, so a failed refresh leaves an empty list.
        ProfileDisplayResponse response = null;

        // Uses the same profile as the original load, read from the arguments again.
        Long profileNumber = this.getArguments().getLong("profileNumber");

        switch (item.getItemId()) {
            case R.id.menu_refresh:

                try {
                    RestClientProfileListFull restClient = mActivity.restClientProfileListFull;
                    // Always requests with the fixed arguments 0 and 12, whatever was loaded
                    // before.
                    response = restClient.getOfferPage(mActivity.getConnection().getToken(), profileNumber, 0, 12);

                } catch (ApecUnauthorizedException e) {

                    // Execution continues after logout with a null response, so the code below
                    // still runs and empties the list.
                    ServicesUtils.logoutMode(mActivity, "ProfileListFragment L51");
                }

                // offerNumber comes from the saved arguments, not the response, so the adapter
                // gets the value the screen was opened with.
                String offerNumber = mOffersPageBundle.getString("offerNumber");

                // Cleared before the checks, so a null or empty response shows an empty list, not
                // stale offers.
                mOfferList.clear();

                if (response != null && response.getPosition() != null) {
                    if (response.getPosition().size() > 0) {

                        mOfferList.addAll(response.getPosition());
                    }
                }
                // A new adapter is built over the refilled list instead of notifying the old one.
                mAdapter = new ProfileOffersListAdapter(this, android.R.layout.simple_list_item_1, mOfferList, profileNumber, offerNumber);
                this.mList.setAdapter(mAdapter);
                break;
            default:
                break;
        }
        // Returning true for every item, including the default case, marks all menu selections as
        // handled here.
        return true;
    }

}
