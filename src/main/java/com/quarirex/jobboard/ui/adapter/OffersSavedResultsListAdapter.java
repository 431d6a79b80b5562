/*
 * Shows saved search results as fresh rows, each with the offer's title and a line giving its
 * validation date, location and company name. Ids are the constructor index of each item, looked
 * up in mIdMap.
 */
package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.ui.fragment.ResultsListFragment;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.widget.TextView;

public class OffersSavedResultsListAdapter extends ArrayAdapter<PositionSearchItem>{

	/**
	 * Equal items share one key, so the later index replaces the earlier one.
	 */
	private HashMap<PositionSearchItem, Integer> mIdMap = new HashMap<PositionSearchItem, Integer>();
	private View v;
	
	@SuppressWarnings("unchecked")
	public OffersSavedResultsListAdapter(ResultsListFragment context, int textViewResourceId,
			ArrayList<PositionSearchItem> objects) {
        super(context.getActivity(), textViewResourceId, objects);
    	for (int i = 0; i < objects.size(); ++i) {
    		mIdMap.put(objects.get(i), i);
    	}
    }
	
	@Override
	public long getItemId(int position) {
		PositionSearchItem item = getItem(position);
		// An item not present at construction gives null here, and unboxing that null to long
		// throws.
		return mIdMap.get(item);
	}
	

	@Override
	public boolean hasStableIds() {
		return true;
	}

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        v = convertView;

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every position. The info line reads "publié le <date> -
        // <location> - <company>", with the date formatted by ServicesUtils.formatDate.
        v = vi.inflate(R.layout.result_list_item, parent, false);

        ((TextView) v.findViewById(R.id.result_title_textview)).setText(getItem(pos).getTitle());
        ((TextView) v.findViewById(R.id.result_info_textview)).setText("publié le " + ServicesUtils.formatDate(getItem(pos).getValidationDate()) + " - " + getItem(pos).getLocationText() + " - " + getItem(pos).getCommercialName());
        ((TextView) v.findViewById(R.id.result_distance_textview)).setText("500m");

        // On API level 11 and above, each row is drawn in a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return v;
    }
}
