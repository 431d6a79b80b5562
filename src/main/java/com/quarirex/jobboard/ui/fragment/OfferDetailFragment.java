/*
 * Shows job offers one per page in a pager, starting at the position given in the fragment
 * arguments. afterViews reads those arguments and builds a ViewPagerAdapter that shares the
 * fragment's accountIds and localizables lists. It also installs a page listener that updates the
 * action bar title and records each viewed id in shared preferences. When the last loaded page is
 * reached in infinite mode, the listener appends the next batch of ids from either a search or a
 * profile's offer page. The adapter fetches each offer through the activity's REST client, caches
 * it by account id and passes it to an item fragment as arguments. The pager's public isScrolling,
 * canSwipe and isLoadingOffers flags coordinate menu navigation, swiping and loading.
 */
package com.quarirex.jobboard.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionId;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileListFull;
import com.quarirex.jobboard.rest.v1_0.model.PositionDisplayResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.rest.v1_0.model.ProfileDisplayResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.NonSwipeableViewPager;
import com.quarirex.jobboard.ui.fragment.dialog.ShareDialog;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

@EFragment(R.layout.fragment_offer_detail_top)
public class OfferDetailFragment extends Fragment {

    /**
     * Tag for the log line written when an offer id is removed in getItem.
     */
    private final static String NAME = "Offre";

    /**
     * Custom pager whose public isScrolling, canSwipe and isLoadingOffers flags are read and
     * written throughout this fragment.
     */
    @ViewById(R.id.viewPager)
    NonSwipeableViewPager viewPager;

    /**
     * Assigned by the ViewPagerAdapter constructor, not directly in afterViews; more ids are
     * appended to this same list, so getCount follows it.
     */
    private List<String> accountIds;
    private MainActivity mainActivity;
    private Boolean mHome, mInfinite;
    private Long mProfile;
    private List<String> mSortType;
    private String mTypedtext;

    /**
     * Index of the offer opened first; getItem fetches only this offer until it and its neighbours
     * have all been built.
     */
    private int firstPosition;
    private List<Boolean> localizables;

    /**
     * Offers by account id, so a page that FragmentStatePagerAdapter destroyed and rebuilds does
     * not call the service again. Only non-null responses are stored.
     */
    HashMap<String, PositionDisplayResponse> mCacheList = new HashMap<String, PositionDisplayResponse>();
    private boolean displayingFirstPosition = true;
    /**
     * Positions built while displayingFirstPosition is true; getItem checks it to decide when that
     * phase ends.
     */
    private List<Integer> displayedPositions = new ArrayList<Integer>();


    /* Get interesting information for sharing */
    public int getCurrentPosition() {
        // Gives -1 until the pager view has been injected.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    public String getCurrentShareTitle() {
        // The activity's share lists are looked up by pager position, so their order has to match
        // accountIds.
        return mainActivity.mShareTitles.get(getCurrentPosition());
    }


    public String getCurrentShareUrl() {
        return mainActivity.mShareUrls.get(getCurrentPosition());
    }

    public ShareDialog.ShareType getShareType() {
        return ShareDialog.ShareType.OFFRE;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Both targets come from the current item; each case checks its own bound before moving.
        int next = viewPager.getCurrentItem() + 1;
        int previous = viewPager.getCurrentItem() - 1;

        switch (item.getItemId()) {
            case R.id.menu_back:
                // Ignored while the pager is dragging or settling. At item 0, previous is -1 and
                // nothing happens.
                if(previous>=0 && !viewPager.isScrolling){
                    viewPager.setCurrentItem(previous);
                }
                break;
            case R.id.menu_forward:
                // Forward stops at the last loaded page, since the count is accountIds.size().
                if(next<viewPager.getAdapter().getCount() && !viewPager.isScrolling){
                    viewPager.setCurrentItem(next);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    public void afterViews() {
        mainActivity = (MainActivity) getActivity();
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);


        // Required for this fragment to receive the back and forward menu items.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        // get bundles
        mHome = bundle.getBoolean("home");
        // Sort and typed text are used only to rerun the search when more offers are needed with
        // profile -1.
        mSortType = bundle.getStringArrayList("sort");
        mTypedtext = bundle.getString("typedText");
        mInfinite = bundle.getBoolean("infinite");
        // getLong gives 0 when the key is absent; only -1 selects the search path in
        // onPageScrolled.
        mProfile = bundle.getLong("profileNum");


        // Local list that shadows the field; the field gets this same list when the adapter is
        // constructed below.
        List<String> accountIds = bundle.getStringArrayList("accountIds");
        // Total number of offers as a string, shown in the title and parsed as the upper bound for
        // loading more.
        final String offerNumber = bundle.getString("offerNumber");
        int currentPosition = bundle.getInt("currentPosition");
        firstPosition = currentPosition;

        // Unchecked cast; the loaders append to this list later, so it has to accept add.
        localizables = (List<Boolean>) bundle.getSerializable("localizables");

        ViewPagerAdapter mSectionsPagerAdapter = new ViewPagerAdapter(
                getChildFragmentManager(), accountIds, localizables, mainActivity);
        // The adapter is set before setCurrentItem so the pager knows its count when it moves to
        // that item.
        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // this.accountIds is non-null only because the adapter constructor above has assigned it.
        // The size check skips recording when the position lies beyond the list.
        if (this.accountIds.size() > currentPosition) {
            // The account id is stored as both key and value.
            ServicesUtils.putStringSharedPref(mainActivity, "offres_lues", this.accountIds.get(currentPosition),
                    this.accountIds.get(currentPosition));
        }

        // With currentPosition 2 and offerNumber "40", the title reads "Offre 3/40".
        mainActivity.mActionBar.setTitle("Offre " + (currentPosition + 1) + "/" + offerNumber);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                mainActivity.mActionBar.setTitle("Offre " + (position + 1) + "/" + offerNumber);
                // No bounds check here, because the pager only selects positions below getCount.
                ServicesUtils.putStringSharedPref(mainActivity, "offres_lues", OfferDetailFragment.this.accountIds.get(position), OfferDetailFragment.this.accountIds.get(position));
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {

                final int pos = position;
                final Long profile = mProfile;
                final MainActivity activity = mainActivity;

                // Fires repeatedly while the last loaded page scrolls. Example: 12 ids loaded, pos
                // 11 and offerNumber "40" give 12 < 40, so loading starts from 12.
                if (pos == viewPager.getAdapter().getCount() - 1
                        && mInfinite == true ){
                    // parseInt throws if offerNumber is null or not numeric.
                    if(pos + 1 < Integer.parseInt(offerNumber)) {

                        // A profile of -1 takes the search path, which calls processSearch
                        // directly in this callback. Any other value loads the profile's offers in
                        // an AsyncTask, unless one is already loading them.
                        if (profile.longValue() == -1L){

                            viewPager.isLoadingOffers = true;

                            // set the offers found in accountIds
                            ResultsListFragment frag = new ResultsListFragment();
                            // processSearch is called with pos + 1, the index after the last
                            // loaded page.
                            PositionSearchResponse newSearch = frag.processSearch(mTypedtext, mSortType, pos + 1, activity, mHome);
                            if (newSearch!= null && newSearch.getPositionSearchItem() != null) {
                                // Ids and localizable flags are appended in parallel so their
                                // indexes stay aligned.
                                for (int i = 0; i < newSearch.getPositionSearchItem().size(); i++) {
                                    OfferDetailFragment.this.accountIds.add(newSearch.getPositionSearchItem().get(i).getAccountId());
                                    localizables.add(newSearch.getPositionSearchItem().get(i).getLocalizable());
                                }

                                // The adapter's override also clears isLoadingOffers, and
                                // POSITION_NONE makes every page rebuild.
                                viewPager.getAdapter().notifyDataSetChanged();
                                // During the pager's first layout (the last loaded offer opened directly) its own
                                // request to rebuild the dropped pages is lost, so it is asked again after that layout.
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        viewPager.requestLayout();
                                    }
                                });

                            }

                        }

                        else if (!viewPager.isLoadingOffers) {

                            // Set before the task starts so that later onPageScrolled calls during
                            // the same scroll do not start a second task.
                            viewPager.isLoadingOffers = true;
                            AsyncTask<Void, Void, Void> loadMoreTask = new AsyncTask<Void, Void, Void>(){

                                // Written in doInBackground and read in onPostExecute, which
                                // AsyncTask runs on the UI thread after the background work
                                // returns.
                                ProfileDisplayResponse response = null;

                                @Override
                                protected void onPreExecute() {

                                    super.onPreExecute();
                                }

                                @Override
                                protected Void doInBackground(Void... params) {

                                    try {
                                        RestClientProfileListFull restClient = new RestClientProfileListFull(activity.mUid);

                                        Log.e("PROFILE DEBUG", "call service");
                                        // load next page of profile offers
                                        response = restClient
                                                .getOfferPage(activity.getConnection().getToken(), profile, pos + 1, 12);

                                        if (response != null) {
                                            Log.e("PROFILE DEBUG", response.toString());
                                        }
                                    } catch (ApecUnauthorizedException e) {
                                        // On an unauthorized reply the user is logged out;
                                        // response stays null, so onPostExecute only notifies the
                                        // adapter.
                                        ServicesUtils.logoutMode(activity, "OfferDetailFragment L302");
                                    }

                                    return null;

                                }

                                @Override
                                protected void onPostExecute(Void result) {

                                    // The lists are changed here on the UI thread rather than in
                                    // doInBackground, because the adapter reads them from the UI
                                    // thread.
                                    if (response != null && response.getPosition() != null) {

                                        Log.e("PROFILE DEBUG", "got response");
                                        for (int i = 0; i < response.getPosition().size(); i++) {
                                            OfferDetailFragment.this.accountIds.add(response.getPosition().get(i).getAccountId());
                                            localizables.add(response.getPosition().get(i).getLocalizable());
                                        }

                                    }

                                    // Called even when nothing came back, so the loading flag is
                                    // cleared and the next scroll can try again.
                                    viewPager.getAdapter().notifyDataSetChanged();

                                    super.onPostExecute(result);

                                }

                            };

                            // From Honeycomb on, execute() queues tasks one after another; the
                            // thread pool lets this task run alongside others.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                            else
                                loadMoreTask.execute((Void[]) null);

                        }

                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Swiping is blocked while a page settles and allowed again once it is idle.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // isScrolling is the flag the back and forward menu items check.
                    viewPager.isScrolling = false;
                    viewPager.canSwipe = true;
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    viewPager.isScrolling = true;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    viewPager.isScrolling = true;
                    viewPager.canSwipe = false;
                }
            }

        });


    }

    /**
     * Inner class that reads and writes the fragment's fields, including the shared lists and the
     * first-position tracking.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private MainActivity mActivity;
        // Set while a missing offer's neighbour is built, so that a neighbour missing too does not
        // look back at the page that asked for it.
        private boolean buildingNeighbour = false;


        public ViewPagerAdapter(FragmentManager fm, List<String> accountIds, List<Boolean> localizables,
                                MainActivity mainActivity) {
            super(fm);
            // The adapter and the fragment share one list instance, so ids appended by the page
            // listener are counted here.
            OfferDetailFragment.this.accountIds = accountIds;
            this.mActivity = mainActivity;
            OfferDetailFragment.this.localizables = localizables;
        }

        /**
         * Every data change, including the removal in getItem, also clears the pager's loading
         * flag.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            viewPager.isLoadingOffers = false;
        }

        @Override
        public int getItemPosition(Object object) {
            // Each page is reported as gone, so after notifyDataSetChanged the pager drops and
            // rebuilds every page; pages built without an offer or with a neighbour get new
            // fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int pos) {

            // AndroidAnnotations-generated subclass of the item fragment.
            Fragment frag = new OfferDetailItemFragment_();
            // Records built positions only during the first phase; the list no longer grows after
            // that phase.
            if (displayingFirstPosition) {
                displayedPositions.add(pos);
            }

            PositionDisplayResponse offer = null;
            // Read first: the id of a missing offer with no neighbour is removed below.
            String accountId = accountIds.get(pos);
            // During the first phase only firstPosition is fetched, and its neighbours get pages
            // without an offer. After that phase every position is fetched.
            if (displayingFirstPosition && pos == firstPosition || !displayingFirstPosition) {
                RestClientPositionId restClient = mActivity.restClientPositionId;
                // The cache is checked before calling the service.
                offer = mCacheList.get(accountIds.get(pos));

                if (offer == null) {

                    try {
                        offer = restClient.getPositionIdOffer(
                                accountIds.get(pos));


                        // if offer doesn't exists, display next or previous, if it doesn't exist either, remove it
                        if (offer == null && !buildingNeighbour) {
                            // When the service has no offer for this id, the neighbour's fragment
                            // is returned in its place, next first, then previous. Its arguments
                            // carry the neighbour's position and account id; a neighbour missing
                            // too gets its own page without an offer.
                            if (pos + 1 < accountIds.size()) {
                                buildingNeighbour = true;
                                frag = getItem(pos + 1);
                                buildingNeighbour = false;
                                return (frag);
                            } else if (pos - 1 >= 0) {
                                buildingNeighbour = true;
                                frag = getItem(pos - 1);
                                buildingNeighbour = false;
                                return frag;
                            } else {
                                // Last resort when the id is alone in the list: it is removed and
                                // the adapter notified, and a page without an offer is still
                                // returned, carrying the id read earlier.
                                String accountRemoved = accountIds.remove(pos);
                                notifyDataSetChanged();
                                Log.i(NAME, "The offer " + accountRemoved + "has been removed");
                            }
                        } else if (offer != null) {
                            // Only found offers are cached, so a missing one is requested again
                            // next time.
                            mCacheList.put(accountIds.get(pos), offer);
                        }

                    } catch (ApecUnauthorizedException e) {
                        // On an unauthorized reply the user is logged out, and the page is still
                        // returned without an offer.
                        ServicesUtils.logoutMode(OfferDetailFragment.this.mainActivity, "OfferDetailFragment L126");
                    }
                }
            }

            Bundle bundle = new Bundle();
            if (offer != null) {
                // Only the position part of the response reaches the item fragment.
                bundle.putParcelable("offer", offer.getPosition());
            }
            bundle.putString("accountId", accountId);
            bundle.putInt("position", pos);

            Boolean localizable;
            // localizables can be shorter than accountIds; a missing or null entry counts as
            // false.
            if (pos < localizables.size()) {
                localizable = localizables.get(pos) == null ? false : localizables.get(pos);
            } else {
                localizable = false;
            }
            bundle.putBoolean("localizable", localizable);
            frag.setArguments(bundle);


            // Modification of the variable displayingFirstPosition depending on the current offer displayed
            if (firstPosition==0 && displayedPositions.contains(firstPosition) && displayedPositions.contains(firstPosition+1)) {
                displayingFirstPosition = false;
            }
            else if (firstPosition==accountIds.size()-1 && displayedPositions.contains(firstPosition) && displayedPositions.contains(firstPosition-1)) {
                displayingFirstPosition = false;
            }
            else if (displayedPositions.contains(firstPosition) && displayedPositions.contains(firstPosition+1) && displayedPositions.contains(firstPosition-1)) {
                displayingFirstPosition = false;
            }

            return (frag);
        }


        @Override
        public int getCount() {
            // Grows as the page listener appends ids to the shared list.
            return accountIds.size();
        }

    }

}
