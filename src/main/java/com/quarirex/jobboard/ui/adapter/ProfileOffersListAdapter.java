/*
 * Shows the offers of one profile as rows with a title, a summary, a badge, and text that is grey
 * or dark depending on whether the offer's account id is in the stored 'offres_lues' list. Showing
 * the last row starts a background page request through MainActivity's REST client and appends the
 * results. That request extends the id map and the parallel accountIds and localizables lists.
 * Clicking a row opens OfferDetailFragment with those lists and the row's position, so the lists
 * must stay aligned with adapter positions.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rest.v1_0.model.ProfileDisplayResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment_;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.TextView;

/**
 * Adapte les données pour l'affichage dans la ListView des offres d'un profil.
 */
@SuppressLint("InlinedApi")
public class ProfileOffersListAdapter extends ArrayAdapter<PositionItem> {

	/**
	 * Item-to-index map behind getItemId. Pages appended later continue the numbering from the
	 * previous count.
	 */
	public HashMap<PositionItem, Integer> mIdMap = new HashMap<PositionItem, Integer>();
	private MainActivity mActivity;
	
	private View v;
	
	/**
	 * Last position that triggered a page load; a new load fires only for a last row beyond it.
	 */
	private Integer mLastViewed = 0;
	
	/**
	 * Parallel to the adapter items: index i holds the account id of the item at position i, and
	 * localizables holds its localizable flag.
	 */
	private ArrayList<String> accountIds = new ArrayList<String>();
	private ArrayList<Boolean> localizables = new ArrayList<Boolean>();
	
	private List<String> readAccountIds;
	private List<String> mSortType;
	private Long mNumProfile;
	private String mOfferNumber;
	
	public ProfileOffersListAdapter(Fragment context, int textViewResourceId, ArrayList<PositionItem> objects, Long numProfile, String offerNumber) {
		super(context.getActivity(), textViewResourceId, objects);
				
		mNumProfile = numProfile;
		mActivity = (MainActivity) context.getActivity();
		mOfferNumber = offerNumber;
		
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i), i);
			accountIds.add(objects.get(i).getAccountId());
			// A null localizable flag is stored as false.
			localizables.add(objects.get(i).getLocalizable() == null ? false : objects.get(i).getLocalizable());
		}
		
		// Read once here; getView checks each row's account id against this list.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		v = convertView;
		
		final int pos = position;

		final PositionItem psr = getItem(pos);
		
		Boolean read = false;
		
		if(readAccountIds.contains(psr.getAccountId())){
			read = true;
		}
		
		ViewHolderItem viewHolder;

		// On a fresh view the holder caches the child views. On a recycled view only its position
		// is updated, and the click listener reads that position back from the tag.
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
		}

		else{
			viewHolder = (ViewHolderItem) v.getTag();
			viewHolder.position = pos;
			v.setTag(viewHolder);
		}

		viewHolder.titleViewItem.setText(psr.getTitle());		

		viewHolder.infoViewItem.setText(ServicesUtils.formatOfferInfo(psr));
		// The badge shows only when the flag is non-null and true.
		if(psr.getIndQualifieApec() != null &&
		psr.getIndQualifieApec()){
			viewHolder.imageViewItem.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.imageViewItem.setVisibility(View.GONE);
		}
		
		if(read){
			viewHolder.titleViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_read_item_grey));
			viewHolder.infoViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_read_item_grey));		
		}
		else{
			viewHolder.titleViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_dark_grey));
			viewHolder.infoViewItem.setTextColor(getContext().getResources().getColor(R.color.apec_dark_grey));		
		}

		//passage en rendu logiciel pour la vue
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Forces software rendering for this row on Honeycomb and later.
			v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		
		//chargement de la page suivante lorsque le dernier item est affiché
		if(pos > mLastViewed && pos == this.getCount()-1){

			// Example: with 12 items, showing position 11 passes 11 > 0 and 11 == 12 - 1, so a
			// page is requested. After it adds 12 items, position 23 triggers the next request.
			AsyncTask<Void, Void, Void> loadMoreTask = new AsyncTask<Void, Void, Void>(){

				ProfileDisplayResponse newSearch;

				@Override
				protected void onPreExecute() {
					// Recorded on the UI thread before the request runs, so re-binding the same
					// last row cannot start a second load.
					mLastViewed = pos;
					super.onPreExecute();
				}

				@Override
				protected Void doInBackground(Void... arg0) {

			
						try {
							// The start index is mLastViewed + 1, the number of offers shown, with
							// 12 per page: showing the last item at position 11 asks for offers 12 to 23.
							newSearch = mActivity.restClientProfileListFull.getOfferPage(mActivity.getConnection().getToken(),mNumProfile,mLastViewed+1, 12);
						} catch (ApecUnauthorizedException e) {
							// On an unauthorized error the user is logged out and newSearch stays
							// null, so nothing is appended.
							ServicesUtils.logoutMode(mActivity, "ProfileOffersListAdapter L194");
						}

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// A null or empty page adds nothing. Because mLastViewed already equals the
					// last position, no further load is attempted for that row.
					if(newSearch != null && newSearch.getPosition() != null && newSearch.getPosition().size() > 0){

						// Ids and parallel lists are extended before add(), which notifies the
						// list, so rows drawn afterwards already find their ids; for example, 12
						// items plus 12 new ones get ids 12 to 23.
						int previousCount = getCount();
						for (int i = 0; i < newSearch.getPosition().size(); ++i) {
							mIdMap.put(newSearch.getPosition().get(i), previousCount + i);
							accountIds.add(newSearch.getPosition().get(i).getAccountId());
							localizables.add(newSearch.getPosition().get(i).getLocalizable());
						}

						for (int i = 0; i < newSearch.getPosition().size(); ++i) {
							add(newSearch.getPosition().get(i));
						}				
					}

				};

			};

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// The thread pool executor lets this task run alongside other AsyncTasks instead
				// of waiting in the serial queue.
				loadMoreTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
			else{
				loadMoreTask.execute((Void[])null);
			}
		}
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the holder from the clicked row, so the position is the one set by the
				// latest bind of that view.
				ViewHolderItem viewHolder = (ViewHolderItem) v.getTag();
							OfferDetailFragment offerDetailFragment = new OfferDetailFragment_();
							offerDetailFragment.setHasOptionsMenu(true);

							FragmentTransaction transact = mActivity.getSupportFragmentManager().beginTransaction();
							Integer position = viewHolder.position;

							Bundle offerBundle = new Bundle();
							// The detail fragment gets the full parallel lists and the clicked
							// index rather than a single offer, along with the 'infinite' flag and
							// the profile and offer numbers.
							offerBundle.putStringArrayList("accountIds", accountIds);
							offerBundle.putSerializable("localizables", localizables);
							offerBundle.putInt("currentPosition", position);
							offerBundle.putBoolean("infinite", true);
							//ajout d'un paramètre aux offres liées à un profil
							offerBundle.putLong("profileNum", mNumProfile);
							offerBundle.putString("offerNumber", mOfferNumber);
							
							offerDetailFragment.setArguments(offerBundle);
							transact.replace(R.id.fragment_container, offerDetailFragment, "OFFER_DETAIL_FRAGMENT");
							// Added to the back stack so Back returns to this list.
							transact.addToBackStack("OFFER_DETAIL_FRAGMENT");

							transact.commit();
			}
		});

		return v;
	}

	static class ViewHolderItem {
		TextView titleViewItem;
		TextView infoViewItem;
		ImageView imageViewItem;
		int position;
		TextView geolocViewItem;

	}

}
