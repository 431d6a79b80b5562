/*
 * Shows job offers as rows, using a read or unread layout depending on whether the offer's account
 * id is in a stored preference list, and shows the distance from a given position for offers
 * flagged localizable. The constructor indexes every offer once: its index goes into mIdMap for
 * stable ids, and its account id and localizable flag go into two lists kept in list order.
 * Tapping a row passes those lists and the row's index to a new offer detail fragment, which
 * replaces the main container.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment_;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.TextView;

@SuppressLint("InlinedApi")
public class MyOffersListAdapter extends ArrayAdapter<PositionItem>{

	/**
	 * Holds each offer's constructor index, which getItemId returns. Offers that are equal by
	 * equals and hashCode share one key, so the later index overwrites the earlier one.
	 */
	public HashMap<PositionItem, Integer> mIdMap = new HashMap<PositionItem, Integer>();
	private String mTypedText;
	private List<String> mSortType;
	private View v;
	private MainActivity mActivity;
	private Integer mLastViewed = 0;
	private int mPage = 12;
	private List<String> readAccountIds;
	private Double mLat;
	private Double mLon;
	/**
	 * accountIds and localizables match the constructor's list index for index, with a null
	 * localizable flag stored as false. Both are filled only once, so offers added to the adapter
	 * later are not in them.
	 */
	private ArrayList<String> accountIds = new ArrayList<String>();
	private ArrayList<Boolean> localizables = new ArrayList<Boolean>();

	@SuppressWarnings("unchecked")
	public MyOffersListAdapter(Fragment context, int textViewResourceId,
			ArrayList<PositionItem> objects, Double lat, Double lon) {
        super(context.getActivity(), textViewResourceId, objects);
        this.mActivity = (MainActivity) context.getActivity();
        this.mLat = lat;
        this.mLon = lon;
    	for (int i = 0; i < objects.size(); ++i) {
    		mIdMap.put(objects.get(i), i);
    		accountIds.add(objects.get(i).getAccountId());
    		localizables.add(objects.get(i).getLocalizable() == null ? false:objects.get(i).getLocalizable().booleanValue());
    	}
    	// Account ids of offers already read are loaded once. An offer marked read after
    	// construction keeps the unread layout until a new adapter is built.
    	readAccountIds = ServicesUtils.getStringListSharedPref(mActivity,"offres_lues");
    }

	@Override
	public long getItemId(int position) {
		PositionItem item = getItem(position);
		return mIdMap.get(item);
	}

	@Override
	public boolean hasStableIds() {
		// This holds because each id comes from the item itself, not from the row position it is
		// drawn at.
		return true;
	}

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
		v = convertView;

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PositionItem positionItem = getItem(pos);
        // A new row is inflated on every call. The read layout is used when the offer's account id
        // is in readAccountIds.
        if (readAccountIds.contains(getItem(pos).getAccountId())) {
            v = vi.inflate(R.layout.result_list_read_item, parent, false);
		} else {
            v = vi.inflate(R.layout.result_list_item, parent, false);
		}
        // The index stored as the tag tells the click handler below which offer was tapped.
        v.setTag(pos);
        ((TextView) v.findViewById(R.id.result_title_textview)).setText(getItem(pos).getTitle());
        ((TextView) v.findViewById(R.id.result_info_textview)).setText(ServicesUtils.formatOfferInfo(positionItem));
        // The null check stops unboxing from throwing when the flag is absent. The badge is only
        // ever made visible here, because each row is freshly inflated.
        if (positionItem.getIndQualifieApec() != null && positionItem.getIndQualifieApec() == true ) {
        	v.findViewById(R.id.oqa).setVisibility(View.VISIBLE);
		}

        // Distance is shown only for localizable offers when both reference coordinates were
        // given. In that case the offer's latitude and longitude strings must parse as numbers, or
        // parseDouble throws.
        if (positionItem.getLocalizable() != null && positionItem.getLocalizable() == true && mLat != null && mLon != null) {
	        Location currentLocation = new Location("current");
	        Location offerLocation = new Location("offer");
	        Double lat = Double.parseDouble(positionItem.getLatitude());
	        Double lon = Double.parseDouble(positionItem.getLongitude());
	        currentLocation.setLatitude(mLat);
	        currentLocation.setLongitude(mLon);
	        offerLocation.setLatitude(lat);
	        offerLocation.setLongitude(lon);
			// distanceTo returns metres. Below 1000 they are rounded and shown in metres;
			// otherwise they are divided by 1000 and rounded, so 850.4 shows "850 m" and 2499
			// becomes 2.499, shown as "2 km".
			Float distance = currentLocation.distanceTo(offerLocation);
			String dist;
			if (distance < 1000) {
				dist = Integer.toString(Math.round(distance)) + " m";
			} else {
				distance = (distance < 1000) ? distance : (distance / 1000);
				dist = Integer.toString(Math.round(distance)) + " km";
			}
			
        	((TextView) v.findViewById(R.id.result_distance_textview)).setText(dist);
        	v.findViewById(R.id.result_distance_textview).setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfferDetailFragment offerDetailFragment = new OfferDetailFragment_();
				FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
				// The clicked index becomes the detail screen's starting position within the full
				// accountIds list.
				Integer position = (Integer) v.getTag();
				Bundle offerBundle = new Bundle();
				offerBundle.putStringArrayList("accountIds",  accountIds);
				offerBundle.putSerializable("localizables", localizables);
				offerBundle.putInt("currentPosition", position);
				offerBundle.putBoolean("infinite", false);
				offerDetailFragment.setArguments(offerBundle);

				// The detail fragment is pushed on the back stack under the same tag, so Back
				// returns to this list.
				transact.replace(R.id.fragment_container, offerDetailFragment, "OFFER_DETAIL_FRAGMENT");
				transact.addToBackStack("OFFER_DETAIL_FRAGMENT");
				transact.commit();
			}
		});
        return v;
    }
}
