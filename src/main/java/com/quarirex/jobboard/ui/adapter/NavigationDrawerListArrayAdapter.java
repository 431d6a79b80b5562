/*
 * Builds the rows of the navigation drawer, choosing each row's layout and content from its
 * position, so the order of the strings passed in must match the positions handled here. Counter
 * badges for alerts, news, agenda and videos are read from fields on MainActivity each time a row
 * is drawn, and the connect or disconnect label comes from whether that activity has a connection.
 */
package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.TextView;

public class NavigationDrawerListArrayAdapter extends ArrayAdapter<String> {
	/**
	 * Each label's index is recorded, and a repeated label keeps its last index.
	 */
	private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
	private View v;
	ArrayList<String> mObjects = new ArrayList<String>();
	private MainActivity mActivity;
	private int mNbAlerts;
	SharedPreferences mPrefs;

	@SuppressWarnings("unchecked")
	public NavigationDrawerListArrayAdapter(MainActivity context, int textViewResourceId,
			ArrayList<String> objects, int nbAlerts) {
        super(context, textViewResourceId, objects);
        mObjects = objects;
        mNbAlerts = nbAlerts;
        mActivity = context;
    	for (int i = 0; i < objects.size(); ++i) {
    		mIdMap.put(objects.get(i), i);
    	}
    }
    
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        v = convertView;

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows 2 and 5 use the title layout, rows 1, 4 and 8 use the layout without a line, and
        // every other position uses the standard item layout.
        if (pos == 2 || pos == 5) {
        	v = vi.inflate(R.layout.drawer_list_title_item, parent, false);
        } else if (pos == 1 || pos == 4 || pos == 8) {
        	v = vi.inflate(R.layout.drawer_list_item_noline, parent, false);
        } else {
        	v = vi.inflate(R.layout.drawer_list_item, parent, false);
        }

        TextView tv = (TextView) v.findViewById(R.id.drawer_item_text);

        switch (pos) {
		case 0:		// Accueil
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			break;
		case 1:		// Recherche
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			break;
		case 2:
			tv.setText(mObjects.get(pos));
			break;
		case 3:		// Mes alertes
			// The alert badge appears only when connected and the activity's count is above zero.
			// The count comes from the activity at draw time, not from the value given to the
			// constructor.
			if (mActivity.mConnection != null && mActivity.mNbAlerts > 0) {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bell_full, 0, 0, 0);
				TextView counter = (TextView) v.findViewById(R.id.drawer_item_patch);
				counter.setText(mActivity.mNbAlerts.toString());
				counter.setTextColor(getContext().getResources().getColor(R.color.apec_orange));
				counter.setVisibility(View.VISIBLE);
				// Counts of 1000 or more get a smaller text size, so a four-digit number fits the
				// badge.
				if (mActivity.mNbAlerts > 999) {		// si nombre titre > 999
					counter.setTextSize(11);
				}
			} else {
				tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bell, 0, 0, 0);				
			}
			tv.setText(mObjects.get(pos));
			break;
		case 4:		// Offres sauvegardees
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			break;
		case 5:
			tv.setText(mObjects.get(pos));
			break;
		case 6:		// Nos actualités
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_actu, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			// The news badge needs only a positive count, not a connection.
			if (mActivity.actusRssCount > 0) {
				TextView actuPatch = (TextView) v.findViewById(R.id.drawer_item_patch);
				actuPatch.setText(mActivity.actusRssCount.toString());
				actuPatch.setVisibility(View.VISIBLE);
				if (mActivity.actusRssCount > 999) {
					actuPatch.setTextSize(11);
				}
			}
			break;
		case 7:		// Agenda
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_agenda, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			if (mActivity.agendaRssCount > 0) {
				TextView agendaPatch = (TextView) v.findViewById(R.id.drawer_item_patch);
				agendaPatch.setText(mActivity.agendaRssCount.toString());
				agendaPatch.setVisibility(View.VISIBLE);
				if (mActivity.agendaRssCount > 999) {
					agendaPatch.setTextSize(11);
				}
			}
			break;
		case 8:		// Nos vidéos
			tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video, 0, 0, 0);
			tv.setText(mObjects.get(pos));
			if (mActivity.videosRssCount > 0) {
				TextView videoPatch = (TextView) v.findViewById(R.id.drawer_item_patch);
				videoPatch.setText(mActivity.videosRssCount.toString());
				videoPatch.setVisibility(View.VISIBLE);
				if (mActivity.videosRssCount > 999) {
					videoPatch.setTextSize(11);
				}
			}
			break;
		case 9:		// Se connecter / Se deconnecter
			if (mActivity.mConnection != null) {
				// Row 9 ignores its string from the list and shows a label based on the connection
				// state.
				tv.setText("Se déconnecter");
			} else {
				tv.setText("Se connecter");
			}
			break;
		case 10:
			tv.setText(mObjects.get(pos));
			break;
		// Positions above 10 get the standard layout but no text or icon.
		default:
			break;
		}
        // The 15-pixel gap between icon and text applies to every row, including those without an
        // icon.
        tv.setCompoundDrawablePadding(15);
        

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        return v;
    }
}
