/*
 * Shows a user's saved offers, either open or closed, as rows with a checkbox, using a read or
 * unread layout depending on a stored list of read account ids. Checking or unchecking a row adds
 * or removes its account id in the selection list on the owning fragment, then asks that fragment
 * to update its action mode. Tapping a row's content first fetches the offer through the REST
 * client. If no offer comes back, a dialog is shown; otherwise the list's account ids, localizable
 * flags, size and the tapped index go to a new offer detail fragment.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.actionbarsherlock.view.ActionMode;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionId;
import com.quarirex.jobboard.rest.v1_0.model.PositionDisplayResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment_;
import com.quarirex.jobboard.ui.fragment.OffresSauvegardeesOnlineFragment;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;

@SuppressLint("InlinedApi")
public class MyOffersSavedListAdapter extends ArrayAdapter<PositionItem>{
	
	
	public HashMap<PositionItem, Integer> mIdMap = new HashMap<PositionItem, Integer>();
	private String mTypedText;
	private List<String> mSortType;
	private View v;
	private MainActivity mActivity;
	private OffresSauvegardeesOnlineFragment mFrag;
	private String mOffersType;
	private ActionMode mMode;
	private ActionMode.Callback mCallback;
	private Integer mLastViewed = 0;
	private int mPage = 12;
	private RestClientPositionId restClient;
	private List<String> readAccountIds;
	private ArrayList<String> accountIds = new ArrayList<String>();
	private ArrayList<Boolean> localizables = new ArrayList<Boolean>();

	@SuppressWarnings("unchecked")
	public MyOffersSavedListAdapter(Fragment context, int textViewResourceId,
			ArrayList<PositionItem> objects, String offerType, ActionMode mode) {
        super(context.getActivity(), textViewResourceId, objects);
        this.mActivity = (MainActivity) context.getActivity();
        // The constructor's fragment must be an OffresSauvegardeesOnlineFragment, or this cast
        // throws. The adapter reads and writes that fragment's selection lists.
        this.mFrag = (OffresSauvegardeesOnlineFragment) context;
        this.mMode = mode;
        this.mOffersType = offerType;
        // The client is built once with the activity's mUid as it stands at construction.
        restClient = new RestClientPositionId(mActivity.mUid);
    	for (int i = 0; i < objects.size(); ++i) {
    		mIdMap.put(objects.get(i), i);
    		// accountIds and localizables line up with the constructor's list, and a null flag is
    		// stored as false. Both are filled only once.
    		accountIds.add(objects.get(i).getAccountId());
    		localizables.add(objects.get(i).getLocalizable() == null ? false:objects.get(i).getLocalizable().booleanValue());
    	}
    	// Read ids are loaded once from shared preferences, so offers read later keep the unread
    	// layout until a new adapter is built.
    	readAccountIds = ServicesUtils.getStringListSharedPref(mActivity,"offres_lues");
    }

	@Override
	public long getItemId(int position) {
		PositionItem item = getItem(position);
		return mIdMap.get(item);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
		v = convertView;

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final PositionItem positionItem = getItem(pos);
        if (readAccountIds.contains(getItem(pos).getAccountId())) {
            v = vi.inflate(R.layout.checked_result_list_read_item, parent, false);
		} else {
            v = vi.inflate(R.layout.checked_result_list_item, parent, false);
		}
        // The tag and click handler sit on the content view, not on the whole row, so taps on the
        // checkbox do not open the offer.
        v.findViewById(R.id.results_list_item_content).setTag(pos);
        ((TextView) v.findViewById(R.id.result_title_textview)).setText(getItem(pos).getTitle());
        ((TextView) v.findViewById(R.id.result_info_textview)).setText(ServicesUtils.formatOfferInfo(positionItem));
        if (positionItem.getIndQualifieApec() != null && positionItem.getIndQualifieApec() == true ) {
        	v.findViewById(R.id.oqa).setVisibility(View.VISIBLE);
		}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        v.findViewById(R.id.results_list_item_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfferDetailFragment offerDetailFragment = new OfferDetailFragment_();
				FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
				Integer position = (Integer) v.getTag();
				PositionItem item = getItem(position);
				PositionDisplayResponse offer = null;
				try {
					// The offer is fetched on each tap, inside the click handler.
					offer = restClient.getPositionIdOffer(item.getAccountId());
				} catch (ApecUnauthorizedException e) {
					// After logoutMode is called, offer is still null, so the closed-offer dialog
					// below is shown as well.
					ServicesUtils.logoutMode(mActivity, "MyOffersSavedListAdapter L154");
				}
				if (offer == null) {
	                new AlertDialog.Builder(mActivity)
				    .setTitle("Offre fermée")
				    .setMessage("Cette offre n’est plus disponible.")
				    .setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
	    				// The empty listener adds nothing to the dialog's own dismissal on the
	    				// neutral button.
	    				public void onClick(DialogInterface dialog, int which) {
						}
	    			 })
	                .show();				
				} else {

				Bundle offerBundle = new Bundle();
				offerBundle.putStringArrayList("accountIds",  accountIds);
				offerBundle.putSerializable("localizables", localizables);
				// The list size is passed as a string, for example "7" for seven saved offers.
				offerBundle.putString("offerNumber", String.valueOf(accountIds.size()));
				offerBundle.putInt("currentPosition", position);
				offerBundle.putBoolean("infinite", false);
				offerDetailFragment.setArguments(offerBundle);
				// The fragment's action mode is hidden before the detail fragment replaces the
				// container.
				mFrag.hideActionMode();
				
				transact.replace(R.id.fragment_container, offerDetailFragment, "OFFER_DETAIL_FRAGMENT");
				transact.addToBackStack("OFFER_DETAIL_FRAGMENT");
				transact.commit();
				}
			}
		});
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.saved_offer_checkbox);
        // A row built again (its tab shown again) shows the selection that the screen still holds,
        // not a state saved under the id that every row's checkbox shares.
        checkBox.setSaveEnabled(false);
        // Any offer type other than "open" reads the closed selection list.
        checkBox.setChecked((mOffersType.equals("open") ? mFrag.mCheckedOpenPos : mFrag.mCheckedClosedPos).contains(positionItem.getAccountId()));
        checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = checkBox.isChecked();
				if (isChecked) {		//checked
					if (mOffersType.equals("open")) {		// open offers
						// Ids are appended without checking for an existing entry.
						mFrag.mCheckedOpenPos.add(positionItem.getAccountId());
					} else {		// closed offers
						mFrag.mCheckedClosedPos.add(positionItem.getAccountId());
					}
					mFrag.actionMode();
				} else {		//unchecked
					boolean result;
					if (mOffersType.equals("open")) {		// open offers
						// Only the first entry equal to this row's account id is removed, and the
						// loop stops there.
						for (int i = 0 ; i < mFrag.mCheckedOpenPos.size(); i++) {
							result = mFrag.mCheckedOpenPos.get(i).equals(positionItem.getAccountId()) ? true : false;
							if (result == true) {
								mFrag.mCheckedOpenPos.remove(i);
								break;
							}
						}
					} else {		// closed offers
						for (int i = 0 ; i < mFrag.mCheckedClosedPos.size(); i++) {
							result = mFrag.mCheckedClosedPos.get(i).equals(positionItem.getAccountId()) ? true : false;
							if (result == true) {
								mFrag.mCheckedClosedPos.remove(i);
								break;
							}
						}					
					}
					// actionMode() runs after every change, whether the box was checked or
					// unchecked.
					mFrag.actionMode();
				} 
			}
		});
        return v;
    }
}
