/*
 * Displays each profile as a block with a title showing its offer count and a nested ListView of
 * its offers. The nested list is served by a MyOffersListAdapter built from the profile's
 * positions and MainActivity's current latitude and longitude. Each getView call inflates a fresh
 * block and creates a fresh inner adapter.
 */
package com.quarirex.jobboard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rest.v1_0.model.Profile;
import com.quarirex.jobboard.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.widget.TextView;

/**
 * Adapte les données pour l'affichage dans la ListView des profils.
 */
@SuppressLint("InlinedApi")
public class ProfilesListAdapter extends ArrayAdapter<Profile> {

	/**
	 * Profile-to-index map built from the constructor list and returned by getItemId.
	 */
	public HashMap<Profile, Integer> mIdMap = new HashMap<Profile, Integer>();
	private MainActivity mActivity;
	private Fragment mFrag;
	
	private View v;
	
	public ProfilesListAdapter(Fragment context, int textViewResourceId, List<Profile> objects) {
		super(context.getActivity(), textViewResourceId, objects);
				
		mActivity = (MainActivity) context.getActivity();
		mFrag = context;
		
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i), i);
		}
	}

	@Override
	public long getItemId(int position) {
		Profile item = getItem(position);
		return mIdMap.get(item);
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		v = convertView;
		
		ArrayList<PositionItem> positions = new ArrayList<PositionItem>();
		
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
		
		Profile profile = getItem(pos);

		// convertView is discarded, so every row is inflated anew along with its own inner
		// adapter.
		v = vi.inflate(R.layout.my_offers_alerts_online_content, parent, false);
		
		//cas profil en ligne
		String profileStr = profile.getTitle() + " (" + profile.getNbPositions() + " ";
		// A count of 2 or more uses the plural label, while 0 and 1 use the singular one, giving a
		// title of the form 'title (count label)'.
		if(profile.getNbPositions() > 1L){
			profileStr += mFrag.getResources().getString(R.string.my_offers_alerts_profile_title_plur) + ")";
		}
		else{
			profileStr += mFrag.getResources().getString(R.string.my_offers_alerts_profile_title_sing) + ")";
		}
		((TextView)v.findViewById(R.id.profile_title)).setText(profileStr);
		
		if(profile.getPosition() != null){
			// Positions are copied into a new list for the inner adapter, so the profile's own
			// list is not handed over.
			positions.addAll(profile.getPosition());
			
			Log.d("positions", positions.size() + " positions dans " + profile.getTitle());
			
			MyOffersListAdapter adapter = new MyOffersListAdapter(mFrag,android.R.layout.simple_list_item_1, positions, mActivity.getLat(), mActivity.getLon());
			
			ListView offerList = (ListView) v.findViewById(R.id.alerts_listview);

			offerList.setAdapter(adapter);

			// When the profile has no position list, the inner ListView gets no adapter and
			// visibility is left as inflated.
			v.setVisibility(View.VISIBLE);

		}
		
		return v;
	}
	
}
