/*
 * Binds job-offer search results to list rows. It greys out offers whose account id is in a stored
 * list of read offers, and shows the distance to each localizable offer when the saved location
 * mode is geolocation. Each row's holder keeps the row's position. The click listener reads that
 * position back, fetches the offer by account id, and then either drops an unavailable offer or
 * opens the detail fragment with the account-id and localizable lists. When the last row is bound
 * past the position that last started a load, a background task fetches more results and appends
 * them, keeping mIdMap, accountIds and localizables in step with the items.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionId;
import com.quarirex.jobboard.rest.v1_0.model.PositionDisplayResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment_;
import com.quarirex.jobboard.ui.fragment.ResultsListFragment;
import com.quarirex.jobboard.ui.fragment.ResultsListFragment_;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

/**
 * ArrayAdapter listing search results, loading more results at the end of the list
 * and opening the detail of a selected offer
 *
 */
@SuppressLint("InlinedApi")
public class SearchResultsListAdapter extends ArrayAdapter<PositionSearchItem> {

    /**
     * Reassigned to the row being bound on every getView call.
     */
    private View v;
    /**
     * Cast from the fragment's activity; supplies the user id, shared preferences and fragment
     * manager.
     */
    private MainActivity mActivity;

    // Record the position of each item in the list
    public HashMap<PositionSearchItem, Integer> mIdMap = new HashMap<PositionSearchItem, Integer>();
    /**
     * Built once with the activity's user id and called from the row click listener.
     */
    private RestClientPositionId restClient;

    /**
     * Position of the row that last started a load; a load starts only for a later last row, so
     * rebinding the same last row does not fetch the same results twice.
     */
    private Integer mLastViewed = 0;
    /**
     * Paging runs only when both this and mSortType are non-null, so passing null for either turns
     * loading more off.
     */
    private String mTypedText;
    private List<String> mSortType;
    /**
     * Offset passed to processSearch; starts at 12 and grows by 12 after each fetch, giving 12,
     * 24, 36.
     */
    private int mPage = 12;
    /**
     * Distances are shown only when both mLat and mLon are non-null.
     */
    private Double mLat;
    private Double mLon;
    /**
     * Offer count as text, forwarded to the detail screen.
     */
    private String mofferNumber;
    /**
     * Picks which preference holds the location mode; getView unboxes it, so it must not be null.
     */
    private Boolean mHome;
    /**
     * Account ids of read offers from the "offres_lues" preference list; clicks add to this list
     * in memory.
     */
    private List<String> readAccountIds;
    /**
     * Parallel to the adapter's items by index, as is localizables.
     */
    private ArrayList<String> accountIds = new ArrayList<String>();
    private ArrayList<Boolean> localizables = new ArrayList<Boolean>();

    /**
     * Seeds mIdMap with each item's index and builds the parallel lists, storing a null
     * localizable flag as false. Items equal under equals/hashCode share one map entry, which
     * keeps the later index.
     */
    public SearchResultsListAdapter(Fragment context, int textViewResourceId, ArrayList<PositionSearchItem> objects, String typedText, List<String> orderType, String offerNumber, Double lat, Double lon, Boolean home) {
        super(context.getActivity(), textViewResourceId, objects);

        mActivity = (MainActivity) context.getActivity();
        mofferNumber = offerNumber;
        mTypedText = typedText;
        mSortType = orderType;
        mLat = lat;
        mLon = lon;
        mHome = home;

        restClient = new RestClientPositionId(mActivity.mUid);

        for (int i = 0; i < objects.size(); i++) {
            mIdMap.put(objects.get(i), i);

            accountIds.add(objects.get(i).getAccountId());
            localizables.add(objects.get(i).getLocalizable()==null?false:objects.get(i).getLocalizable());
        }

        readAccountIds = ServicesUtils.getStringListSharedPref(mActivity, "offres_lues");
    }

    /**
     * Returns the index recorded in mIdMap for the item, or 0 when the item or its entry is
     * missing. Ids do not shift when rows are removed or appended.
     */
    @Override
    public long getItemId(int position) {
        long l = 0;
        PositionSearchItem item = getItem(position);
        if (item != null) {
            Integer val = mIdMap.get(item);
            if (val != null)
                l = val.intValue();
        }
        return l;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids from getItemId identify the same items across data changes.
        return true;
    }

    /**
     * Cached child views of a row plus the position last bound to it, stored as the row's tag so
     * recycled rows skip findViewById and the click listener knows which item was tapped.
     */
    static class ViewHolderItem {
        TextView titleViewItem;
        TextView infoViewItem;
        TextView geolocViewItem;
        ImageView imageViewItem;
        int position;
    }

    @SuppressWarnings("unchecked")
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        v = convertView;

        final int pos = position;
        final PositionSearchItem psr = getItem(pos);
        Boolean read = false;
        // Checked against the in-memory list, so offers clicked while this adapter lives grey out
        // when their row is rebound.
        if(readAccountIds.contains(psr.getAccountId())) {
            read = true;
        }
        ViewHolderItem viewHolder;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.result_list_item, parent, false);
            viewHolder = new ViewHolderItem();
            viewHolder.titleViewItem = (TextView) v.findViewById(R.id.result_title_textview);
            viewHolder.infoViewItem = (TextView) v.findViewById(R.id.result_info_textview);
            viewHolder.imageViewItem = (ImageView) v.findViewById(R.id.oqa);
            viewHolder.position = pos;
            viewHolder.geolocViewItem = (TextView) v.findViewById(R.id.result_distance_textview);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) v.getTag();
            // A recycled holder must take the new position, or a click would open the item this
            // row showed before.
            viewHolder.position = pos;
            v.setTag(viewHolder);
        }

        viewHolder.titleViewItem.setText(getItem(pos).getTitle());

        viewHolder.infoViewItem.setText(ServicesUtils.formatOfferInfo(psr));

        // The image shows only when the flag is non-null and true; it is set to GONE otherwise so
        // a recycled row does not keep it.
        if ((psr.getIndQualifieApec() != null) && psr.getIndQualifieApec()) {
            viewHolder.imageViewItem.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewItem.setVisibility(View.GONE);
        }

        if( read){
            viewHolder.titleViewItem.setTextColor( getContext().getResources().getColor(R.color.apec_read_item_grey));
            viewHolder.infoViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_read_item_grey));
    } else {
            viewHolder.titleViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_dark_grey));
            viewHolder.infoViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_dark_grey));
        }

        boolean geoloc = false;
        String state;
        if (mHome)
            state = mActivity.getSharedPref("locationHome", "location", null);
        else
            state = mActivity.getSharedPref("location", "location", null);
        // Distance is shown only when the saved state equals the GEOLOC enum name.
        if (state != null && state.equals(LocationListStates.GEOLOC.name())) {
            geoloc = true;
        }

        // The offer's coordinates are strings parsed with parseDouble, so a localizable offer
        // needs numeric latitude and longitude or the parse throws.
        if (geoloc && (psr.getLocalizable() != null) && psr.getLocalizable() && (mLat != null) && (mLon != null)) {
            Location currentLocation = new Location("current");
            Location offerLocation = new Location("offer");
            Double lat = Double.parseDouble(psr.getLatitude());
            Double lon = Double.parseDouble(psr.getLongitude());
            currentLocation.setLatitude(mLat);
            currentLocation.setLongitude(mLon);
            offerLocation.setLatitude(lat);
            offerLocation.setLongitude(lon);
            Float distance = currentLocation.distanceTo(offerLocation);
            String distanceStr;
            // The unit is chosen before rounding: 850.4 m gives "850 m", 12345 m becomes 12.345
            // and gives "12 km", and 999.6 m gives "1000 m".
            if (distance < 1000) {
                distanceStr = Integer.toString(Math.round(distance)) + " m";
            } else {
                distance = distance / 1000;
                distanceStr = Integer.toString(Math.round(distance)) + " km";
            }
            if (read){
                viewHolder.geolocViewItem.setText(distanceStr);
                viewHolder.geolocViewItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.geolocViewItem.setText(distanceStr);
                viewHolder.geolocViewItem.setVisibility(View.VISIBLE);
            }
        } else {
            // A recycled row may still show the distance of the offer it showed before.
            viewHolder.geolocViewItem.setVisibility(View.GONE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // setLayerType exists from API 11, so the software layer is set only there.
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // For example, with 12 items, binding position 11 while mLastViewed is 0 starts a load.
        // Position 11 then triggers nothing more until appended items create a new last row.
        if ((mTypedText != null) && (mSortType != null) && (pos > mLastViewed) && (pos == this.getCount() - 1)) {
            // Get the results and insert them at the end
            AsyncTask<Void, Void, Void> loadMoreTask = new AsyncTask<Void, Void, Void>() {

                // Written on the background thread and read in onPostExecute on the UI thread.
                PositionSearchResponse newSearch;

                @Override
                protected void onPreExecute() {
                    // Set on the UI thread before the fetch starts, so binding this row again
                    // during the fetch does not start a second task.
                    mLastViewed = pos;
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... arg0) {
                    // Retrieving search response depending on location tag selected
                    ResultsListFragment frag = new ResultsListFragment_();
                    // A fresh fragment instance is used only to run processSearch with the current
                    // offset.
                    newSearch = frag.processSearch(mTypedText, mSortType, mPage, mActivity, mHome);
                    mPage += 12;
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // A null or empty response appends nothing; the row count stays the same, so
                    // this adapter starts no further load.
                    if ((newSearch != null) && (newSearch.getPositionSearchItem() != null)
                            && (newSearch.getPositionSearchItem().size() > 0)) {
                        for (int i = 0; i < newSearch.getPositionSearchItem().size(); i++) {
                            // The next unused id, so that appended rows keep ids of their own.
                            mIdMap.put(newSearch.getPositionSearchItem().get(i), mIdMap.size());
                            accountIds.add(newSearch.getPositionSearchItem().get(i).getAccountId());
                            localizables.add(newSearch.getPositionSearchItem().get(i).getLocalizable());
                            // add appends to the adapter and notifies the list.
                            add(newSearch.getPositionSearchItem().get(i));

                        }
                    }
                }

            };

            // From Honeycomb on, parallelize this task
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // The thread-pool executor lets this load run alongside other AsyncTasks.
                loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                loadMoreTask.execute((Void[]) null);
            }
        }

        // The listener reads the position from the row's tag rather than the captured pos, so it
        // follows the holder.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewHolderItem viewHolder = (ViewHolderItem) v.getTag();

                OfferDetailFragment offerDetailFragment = new OfferDetailFragment_();
                offerDetailFragment.setHasOptionsMenu(true);
                FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();

                Integer position = viewHolder.position;

                // Marked as read in memory before the fetch, so the row greys out even if the
                // offer turns out to be unavailable.
                readAccountIds.add(getItem(position).getAccountId());
                PositionDisplayResponse offer = null;
                try {
                    // Fetches the full offer synchronously. On an unauthorized error it logs out
                    // and leaves offer null, which the code below treats as an unavailable offer.
                    offer = restClient.getPositionIdOffer(getItem(position).getAccountId());
                } catch (ApecUnauthorizedException e) {
                    ServicesUtils.logoutMode(mActivity,"SearchResultsListsAdapter L313");
                }

                if (offer == null) {
                    // An unavailable offer leaves the list, and the account-id and localizable lists
                    // passed to the detail screen, at the same index, so rows and indexes stay in
                    // step. The offer count drops by one, so mofferNumber must hold an integer string.
                    accountIds.remove(position.intValue());
                    localizables.remove(position.intValue());
                    // For example, mofferNumber "25" becomes "24" on the next line.
                    remove(getItem(position));
                    mofferNumber = String.valueOf(Integer.parseInt(mofferNumber) - 1);
                    // The dialog's close button only dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                    builder.setTitle("Offre fermée")
                            .setMessage("Cette offre n’est plus disponible.")
                            .setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            }).show();

                } else {
                    // The bundle carries copies of the account-id and localizable lists plus the
                    // clicked index. The detail screen gets the same order the list shows, and the
                    // offers it or this list load later are appended to their own lists only.
                    Bundle offerBundle = new Bundle();
                    offerBundle.putStringArrayList("accountIds", new ArrayList<String>(accountIds));
                    offerBundle.putSerializable("localizables" , new ArrayList<Boolean>(localizables));
                    offerBundle.putString("offerNumber", mofferNumber);
                    offerBundle.putBoolean("home", mHome);
                    // Index into the accountIds list copied above.
                    offerBundle.putInt("currentPosition", position);
                    offerBundle.putString("typedText", mTypedText);
                    offerBundle.putSerializable("sort", (Serializable) mSortType);
                    offerBundle.putBoolean("infinite", true);
                    offerBundle.putLong("profileNum", -1L);

                    offerDetailFragment.setArguments(offerBundle);

                    transact.replace(R.id.fragment_container, offerDetailFragment,
                            "OFFER_DETAIL_FRAGMENT");

                    // replace fragment and add it to back stack
                    transact.addToBackStack("OFFER_DETAIL_FRAGMENT");
                    // Commits the replacement, which is on the back stack, so Back returns to this
                    // list.
                    transact.commit();
                }
            }

        });

        return v;
    }

}
