/*
 * Builds the connected user's list of saved search profiles and their latest matching offers, and
 * lets the user open one offer or a profile's full list. Once views are bound, afterViews reads
 * the connection held by MainActivity. With a connection, it fetches the profiles and inflates one
 * card per profile. populateOfferList then adds one row per returned position, and each row's
 * click opens an offer detail fragment. Without a connection, the offline fragment replaces this
 * one. Both paths write shared MainActivity fields (tab position, title) and send the same page
 * tag.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileList;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileListFull;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rest.v1_0.model.Profile;
import com.quarirex.jobboard.rest.v1_0.model.ProfileDisplayResponse;
import com.quarirex.jobboard.rest.v1_0.model.ProfileListResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_offers_alerts_container)
public class OffresAlertesOnlineFragment extends Fragment
{
    /**
     * Assigned at the start of afterViews; the click listeners created later read it at click
     * time, so they depend on afterViews having run.
     */
    MainActivity mActivity;
    private Connection mConnection;
    private Double mLat, mLon;
    /**
     * Account ids of offers already read. populateOfferList uses it to pick the read or unread row
     * layout, so it must be loaded before any card is built.
     */
    private List<String> readAccountIds;

    private static final String NAME = "Mes offres";

    @ViewById(R.id.btn_connexion_alertes) public View mButton;

    @AfterViews
    public void afterViews() {

        mActivity = (MainActivity) getActivity();
        mActivity.mPositionTabOffers = 0;
        mLat = mActivity.getLat();
        mLon = mActivity.getLon();

        readAccountIds = ServicesUtils.getStringListSharedPref(mActivity, "offres_lues");
        mConnection = mActivity.mConnection;
        mActivity.mActionBar.setTitle("Mes offres");

        if (mConnection != null)
        {
            // The alert count is zeroed and the drawer adapter refreshed so the drawer redraws
            // with the new count once this screen is shown.
            mActivity.mNbAlerts = 0;
            mActivity.mDraweradapter.notifyDataSetChanged();

            RestClientProfileList restClient = mActivity.restClientProfileList;
            ProfileListResponse plr = null;
            try {
                // Called inline, so the cards are built only after the response returns. If the
                // call is unauthorized, logoutMode runs and plr stays null. The rest of afterViews
                // then still runs with no cards, setting the title and sending the tag.
                plr = restClient.getProfileList(mActivity.mUid, mConnection.getToken(), mConnection.getSignature(), mConnection.getTimestamp());
            } catch (ApecUnauthorizedException e) {
                ServicesUtils.logoutMode(mActivity, "OffresAlertesOnlineFragment L101");
            }

            // Starts as an empty list so a null response makes the loop below run zero times.
            List<Profile> profiles = new ArrayList<Profile>();
            if (plr != null) {
                profiles = plr.getProfile();
            }

            LinearLayout container = ((LinearLayout) mActivity.findViewById(R.id.my_offers_alerts_container_layout));

            for (int i = 0; i < profiles.size(); i++)
            {
                final Profile profile = profiles.get(i);
                ArrayList<PositionItem> positions = new ArrayList<PositionItem>();
                View v;

                LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Example: title "Dev" with 3 positions gives "Dev (3 " followed by the plural
                // string and ")". A count of 1 or 0 takes the singular string.
                String profileStr = profile.getTitle() + " (" + profile.getNbPositions() + " ";

                if (profile.getNbPositions() > 1) profileStr += getResources().getString(R.string.my_offers_alerts_profile_title_plur) + ")";
                else profileStr += getResources().getString(R.string.my_offers_alerts_profile_title_sing) + ")";

                v = vi.inflate(R.layout.my_offers_alerts_online_content, container, false);

                ((TextView) v.findViewById(R.id.profile_title)).setText(profileStr);

                // With a null position list the card shows only its title and no rows, but it is
                // still added and its show-all click listener is still set.
                if (profile.getPosition() != null)
                {
                    positions.addAll(profile.getPosition());

                    ArrayList<String> accountIds = new ArrayList<String>();
                    ArrayList<Boolean> localizables = new ArrayList<Boolean>();

                    // accountIds and localizables are kept index-aligned with positions, so a
                    // row's index selects its own entry in both lists. A null localizable flag is
                    // stored as false.
                    for (int j = 0; j < positions.size(); j++)
                    {
                        accountIds.add(positions.get(j).getAccountId());
                        localizables.add(positions.get(j).getLocalizable() == null ? false : positions.get(j).getLocalizable());
                    }

                    // Show-all is made visible only when the server reports more positions than it
                    // returned. For example, 25 reported and 5 returned shows "Voir les 25 offres"
                    // above the 5 rows.
                    if (profile.getNbPositions() > profile.getPosition().size()) {
                        LinearLayout showAllLayout = (LinearLayout) v.findViewById(R.id.alerts_show_all);
                        ArialTextView showAllText = (ArialTextView) v.findViewById(R.id.result_distance_textview);

                        showAllText.setText("Voir les " + profile.getNbPositions() + " offres");
                        showAllLayout.setVisibility(View.VISIBLE);
                    }

                    LinearLayout offerList = (LinearLayout) v.findViewById(R.id.alerts_listview);

                    populateOfferList(profile, offerList, positions, accountIds, localizables);
                }

                container.addView(v);

                // The listener is attached to every card, whether or not show-all was made visible
                // above.
                View seeAll = v.findViewById(R.id.alerts_show_all);
                seeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment profileListFragment = new ProfileListFragment_();
                        FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
                        RestClientProfileListFull restClient = mActivity.restClientProfileListFull;
                        ProfileDisplayResponse response = null;
                        try {
                            // Uses the connection MainActivity holds at click time, not the one
                            // captured in afterViews. It requests the profile's offers with 0 and
                            // 12 as the last two arguments. The response is passed to the list
                            // fragment as a parcelable.
                            response = restClient.getOfferPage(mActivity.getConnection().getToken(), profile.getNumProfile(), 0, 12);
                        } catch (ApecUnauthorizedException e) {
                            // logoutMode has opened Home: the profile's list is not opened on top.
                            ServicesUtils.logoutMode(mActivity, "OffresAlertesOnlineFragment L198");
                            return;
                        }

                        Bundle offerBundle = new Bundle();
                        offerBundle.putParcelable("offers", response);
                        offerBundle.putLong("profileNumber", profile.getNumProfile());
                        offerBundle.putString("profileName", profile.getTitle());
                        offerBundle.putString("offerNumber", String.valueOf(profile.getNbPositions()));
                        profileListFragment.setArguments(offerBundle);
                        // Replacing and adding to the back stack lets back return to this list of
                        // profiles.
                        transact.replace(R.id.fragment_container, profileListFragment, "PROFILE_LIST_FRAGMENT");
                        transact.addToBackStack("PROFILE_LIST_FRAGMENT");
                        transact.commit();
                    }
                });
            }
        }

        else
        {
            // No connection: the offline fragment takes the container and is named on the back
            // stack as "MY_OFFERS_OFFLINE".
            mActivity.mPositionTabOffers = 0;
            ServicesUtils.replaceFragment(mActivity, new MyOffersOfflineFragment_(), R.id.fragment_container, "MY_OFFERS_OFFLINE", true);
        }

        // Runs in both branches, including after a logout from an unauthorized response.
        mActivity.mTitle = NAME;
        mActivity.closeDrawer ();

        //ATINTERNET
        ATParams atp = new ATParams();
        // The page tag is sent on every afterViews, with or without a connection.
        atp.setPage("Liste_offres::Liste_offres");
        atp.setLevel2(Level2.MES_OFFRES);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Liste_offres");
        atp.xt_sendTag();
    }

    /**
     * The lint suppression covers the software layer type, whose use is guarded by the SDK check
     * below.
     */
    @SuppressLint("InlinedApi")
    private void populateOfferList(final Profile profile, LinearLayout offerList, ArrayList<PositionItem> positions, final ArrayList<String> accountIds, final ArrayList<Boolean> localizables)
    {
        // Each row uses one of four layouts: read or unread, and last or not last. Example: with 3
        // positions where index 2 is in readAccountIds, rows 0 and 1 use result_list_item and row
        // 2 uses result_list_read_item_last.
        for (int i = 0; i < positions.size(); i++)
        {
            View v;
            LayoutInflater vi = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PositionItem positionItem = positions.get(i);

            if (readAccountIds.contains(positions.get(i).getAccountId()))
            {
                if (i == positions.size() - 1) v = vi.inflate(R.layout.result_list_read_item_last, offerList, false);
                else v = vi.inflate(R.layout.result_list_read_item, offerList, false);
            }

            else if (i == positions.size() - 1) v = vi.inflate(R.layout.result_list_item_last, offerList, false);
            else v = vi.inflate(R.layout.result_list_item, offerList, false);

            // The index is stored as the view tag so the click handler can recover which position
            // was tapped.
            v.setTag(i);

            TextView textView = (TextView) v.findViewById(R.id.result_title_textview);
            textView.setText(positions.get(i).getTitle());

            textView = (TextView) v.findViewById(R.id.result_info_textview);
            textView.setText(ServicesUtils.formatOfferInfo(positionItem));

            // The boolean may be null; only an explicit true shows the oqa marker.
            if (positionItem.getIndQualifieApec() != null && positionItem.getIndQualifieApec())
            {
                (v.findViewById(R.id.oqa)).setVisibility(View.VISIBLE);
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    OfferDetailFragment offerDetailFragment = new OfferDetailFragment_();
                    FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
                    // The tag index matches positions, accountIds and localizables, since all
                    // three are built in the same order.
                    int position = (Integer) v.getTag();
                    Bundle offerBundle = new Bundle();
                    // The whole lists are passed with the tapped index, along with the profile
                    // number and its offer count as a string.
                    offerBundle.putStringArrayList("accountIds", accountIds);
                    offerBundle.putSerializable("localizables", localizables);
                    offerBundle.putInt("currentPosition", position);
                    offerBundle.putLong("profileNum", profile.getNumProfile());
                    offerBundle.putString("offerNumber", String.valueOf(profile.getNbPositions()));
                    offerBundle.putBoolean("infinite", true);
                    offerDetailFragment.setArguments(offerBundle);
                    transact.replace(R.id.fragment_container, offerDetailFragment, "OFFER_DETAIL_FRAGMENT");
                    transact.addToBackStack("OFFER_DETAIL_FRAGMENT");

                    transact.commit();
                }
            });

            offerList.addView(v);
        }
    }
}
