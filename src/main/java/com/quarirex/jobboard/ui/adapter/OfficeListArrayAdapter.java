/*
 * Feeds a preferences ListView whose first row is a checkbox item and whose rows 1 to 10 each show
 * a label plus a summary of one group of boolean preferences read through MainActivity. The
 * current ChoiceListStates value is read from the 'office' entry of the 'jobboard' shared
 * preferences at construction. It is read again on the first getView after each
 * notifyDataSetChanged, which also resets the check state of row 0 in the list. That state then
 * decides which rows getView enables.
 */
package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.ChoiceListStates;
import com.quarirex.jobboard.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.TextView;

/**
 * Adapte les données pour l'affichage dans la ListView des Préférences notamment.
 */
public class OfficeListArrayAdapter extends ArrayAdapter<String> {

	/**
	 * Maps each label to its index in the constructor list so getItemId can return it; with
	 * duplicate labels the later index wins.
	 */
	private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
	
	private MainActivity mActivity;
	private ListView mList;
	
	private ChoiceListStates mCurrentState = ChoiceListStates.CUSTOM;
	private Context mContext;
	
	private View v;
	
	private List<String> mObjects = new ArrayList<String>();
	
	/**
	 * Set by notifyDataSetChanged and cleared by the next getView, so the preference is re-read
	 * once per data change rather than once for every row.
	 */
	private boolean resetCurrentState = false;

	public OfficeListArrayAdapter(Context context, int textViewResourceId,
			ArrayList<String> objects, MainActivity activity, ListView list) {
		super(context, textViewResourceId, objects);
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i), i);
		}

		mActivity = activity;
		mObjects = objects;
		mContext = context;
		mList = list;


		// Expects the stored 'office' value to be the exact name of a ChoiceListStates constant,
		// since valueOf throws for any other string.
		mCurrentState = ChoiceListStates.valueOf(mContext.getSharedPreferences("jobboard", Context.MODE_PRIVATE).getString("office",null));
	}

	@Override
	public long getItemId(int position) {
		String item = getItem(position);
		// Positions the constructor saw map to their original index; for example, the third label
		// gives id 2.
		return mIdMap.get(item);
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		resetCurrentState = true;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if(resetCurrentState){
			SharedPreferences prefs = mContext.getSharedPreferences("jobboard", Context.MODE_PRIVATE);
			mCurrentState = ChoiceListStates.valueOf(prefs.getString("office",null));
			// Row 0 is unchecked first so that only INDIFFERENT leaves it checked, whatever state
			// it had before.
			mList.setItemChecked(0, false);
			switch(mCurrentState){
				case INDIFFERENT:
					mList.setItemChecked(0, true);
					break;
				default:
					break;
			}
			resetCurrentState = false;
		}

		v = convertView;
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if(pos == 0){
				// Row 0 uses the checkbox layout, and ArrayAdapter.getView fills its text view
				// with the label at position 0.
				v = super.getView(pos, vi.inflate(R.layout.list_checkbox_item, null), parent);
			}
			else{
				v = vi.inflate(R.layout.padded_list_item, parent, false);
			
			StringBuffer preview = new StringBuffer();

			//Récupération des couples "<libellé-à-afficher> -- <libellé-technique>" à partir des préférences
			Map<String, ?> prefs = null;
			// Each row from 1 to 10 reads one preference group by key. Other positions keep prefs
			// null and fall through to the default summary.
			switch(pos){
				case 1:
					prefs = mActivity.getAllSharedPrefValues("commerc");
					break;
				case 2:
					prefs = mActivity.getAllSharedPrefValues("commun");
					break;
				case 3:
					prefs = mActivity.getAllSharedPrefValues("direc");
					break;
				case 4:
					prefs = mActivity.getAllSharedPrefValues("etudes");
					break;
				case 5:
					prefs = mActivity.getAllSharedPrefValues("gest");
					break;
				case 6:
					prefs = mActivity.getAllSharedPrefValues("info");
					break;
				case 7:
					prefs = mActivity.getAllSharedPrefValues("prod");
					break;
				case 8:
					prefs = mActivity.getAllSharedPrefValues("res");
					break;
				case 9:
					prefs = mActivity.getAllSharedPrefValues("sanit");
					break;
				case 10:
					prefs = mActivity.getAllSharedPrefValues("service");
					break;
				default:
					break;
			
			}


			Boolean first = true;
			if(prefs != null){
				Iterator it = prefs.entrySet().iterator();
				while (it.hasNext()) {
					// Values are cast to Boolean, so every entry in the group must hold a boolean.
					Map.Entry<String, Boolean> pairs = (Map.Entry<String, Boolean>)it.next();
					// Keys whose value is true are joined with ', ' in the map's iteration order;
					// for example {A=true, B=false, C=true} gives 'A, C'.
					if(pairs.getValue()){
						if(!first){
							preview.append(", ");
						}
						preview.append(pairs.getKey());
						first = false;
					}
				}
			}

			//Remplacement du texte "Indifférent" si nécessaire
			String previewStr = preview.toString();
			previewStr = previewStr.replace("Indiff\u00e9rent", "");
			previewStr.replace(", "+"Indiff\u00e9rent", "");
			previewStr.trim();
			// When no key in the group is true, or the row has no group, the summary reads
			// Indifférent.
			if(preview.toString().isEmpty()){
				preview.append("Indiff\u00e9rent");
			}

			//Affichage de l'item
			TextView mainText = (TextView) v.findViewById(R.id.search_criteria_list_item_main_text);
			mainText.setText(mObjects.get(pos));
			TextView secondaryText = (TextView) v.findViewById(R.id.search_criteria_list_item_secondary_text);
			secondaryText.setText(preview);
			}

			//En fonction de l'état courant, l'item est activé ou désactivé

			switch(mCurrentState){
			// In INDIFFERENT only row 0 is explicitly enabled; CUSTOM enables every row; other
			// states leave rows as inflated.
			case INDIFFERENT:
				if(pos == 0){
					v.setEnabled(true);
				}
				break;
			case CUSTOM:
				v.setEnabled(true);
				break;
			default:
				break;
		}

        return v;
    }

	@Override
	public boolean isEnabled(int pos) {
		// Every position is reported enabled, whatever mCurrentState holds.
		switch(mCurrentState){
		default:
			return true;
		}

	}
}
