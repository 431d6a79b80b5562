/*
 * Builds the location search-criteria list, where rows 0, 1 and 6 are checkable choices and the
 * other rows each show a label over a preview of selected places. The mHome flag picks either the
 * Home-suffixed preference groups or the plain ones. The current choice is read from the
 * "location" key as a LocationListStates name. notifyDataSetChanged marks that choice stale, and
 * the next getView reloads it and checks the matching row in the ListView. Rows 2 to 5 preview the
 * keys set to true in the regions, departements, ue or Monde group.
 */
package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.holoeverywhere.widget.TextView;

public class LocationListArrayAdapter extends ArrayAdapter<String> {

  /**
   * Maps each label to its index; with duplicate labels the later index is kept and returned by
   * getItemId.
   */
  private HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
  private MainActivity mActivity;
  /**
   * True selects the Home groups, such as locationHome and regionsHome, instead of location and
   * regions.
   */
  private Boolean mHome;
  private View v;
  private Context mContext;
  private ListView mList;
  private ArrayList<String> mObjects = new ArrayList<String>();
  /**
   * Set by notifyDataSetChanged and cleared by the next getView once mCurrentState and the checked
   * rows are reloaded.
   */
  private boolean resetCurrentState = false;
  private LocationListStates mCurrentState;

  public LocationListArrayAdapter(Context context, int textViewResourceId, ArrayList<String> objects,
          MainActivity activity, Boolean home, ListView list) {
    super(context, textViewResourceId, objects);
    for (int i = 0; i < objects.size(); ++i) {
      mIdMap.put(objects.get(i), i);
    }
    mHome = home;
    mActivity = activity;
    mObjects = objects;
    mContext = context;
    mList = list;
    if (mHome) {
      // The stored text must name a LocationListStates constant, or valueOf throws
      // IllegalArgumentException.
      mCurrentState = LocationListStates.valueOf(mActivity.getSharedPref("locationHome", "location",
              LocationListStates.INDIFFERENT.name()));
    }
    else {
      mCurrentState = LocationListStates.valueOf(mActivity.getSharedPref("location", "location",
              LocationListStates.INDIFFERENT.name()));
    }
  }

  @Override
  public long getItemId(int position) {
    String item = getItem(position);
    return mIdMap.get(item);
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isEnabled(int pos) {
    // Every branch returns true, so any row stays enabled for clicks whatever the state.
    switch (mCurrentState) {
      case INDIFFERENT:
        return true;

      case FRANCE:
        return true;

      case GEOLOC:
        return true;

      case CUSTOM:
        return true;

      default:
        return true;
    }
  }

  @Override
  public void notifyDataSetChanged() {
    // The flag is set before the base call, so it is already true when the list redraws and calls
    // getView.
    resetCurrentState = true;
    super.notifyDataSetChanged();
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {

    if (resetCurrentState) {
      if (mHome) {
        mCurrentState = LocationListStates.valueOf(mActivity.getSharedPref("locationHome", "location",
                LocationListStates.INDIFFERENT.name()));
      }
      else {
        mCurrentState = LocationListStates.valueOf(mActivity.getSharedPref("location", "location",
                LocationListStates.INDIFFERENT.name()));
      }
      // All three choice rows are unchecked first, so at most one ends up checked; CUSTOM leaves
      // all three unchecked. For example, FRANCE unchecks rows 0, 1 and 6 and then checks row 1.
      mList.setItemChecked(0, false);
      mList.setItemChecked(1, false);
      mList.setItemChecked(6, false);
      switch (mCurrentState) {
        case INDIFFERENT:
          mList.setItemChecked(0, true);
          break;

        case FRANCE:
          mList.setItemChecked(1, true);
          break;

        case GEOLOC:
          mList.setItemChecked(6, true);
          break;

        default:
          break;
      }
      resetCurrentState = false;
    }

    v = convertView;

    LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (pos == 0 || pos == 1 || pos == 6)
    {
      // ArrayAdapter.getView reuses the non-null view passed as convertView and fills it with the
      // string at pos.
      v = super.getView(pos, vi.inflate(R.layout.list_checkbox_item, null), parent);
    }
    else
    {
      // Covers every row other than 0, 1 and 6; a position outside 2 to 5 matches no case and gets
      // "Indifférent" as its preview.
      v = vi.inflate(R.layout.padded_list_item, parent, false);
      StringBuffer preview = new StringBuffer();
      // first is true until the first key is written, and a separator goes before every later
      // key. For example, selected keys A, B and C give "A, B, C".
      Boolean first = true;
      // The position picks the preference group: 2 is regions, 3 departements, 4 ue and 5 Monde,
      // each with a Home suffix when mHome is true.
      switch (pos) {
        case 2:
          if (mHome) {
            Map<String, ?> regions = mActivity.getAllSharedPrefValues("regionsHome");
            Iterator it = regions.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              // Every value in these groups is cast to Boolean, so each must hold one; true keys
              // are joined in the map's iteration order.
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          else {
            Map<String, ?> regions = mActivity.getAllSharedPrefValues("regions");
            Iterator it = regions.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          break;
        case 3:
          if (mHome) {
            Map<String, ?> departements = mActivity.getAllSharedPrefValues("departementsHome");
            Iterator it = departements.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          else {
            Map<String, ?> departements = mActivity.getAllSharedPrefValues("departements");
            Iterator it = departements.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          break;
        case 4:
          if (mHome) {
            Map<String, ?> ue = mActivity.getAllSharedPrefValues("ueHome");
            Iterator it = ue.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          else {
            Map<String, ?> ue = mActivity.getAllSharedPrefValues("ue");
            Iterator it = ue.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          break;
        case 5:
          if (mHome) {
            Map<String, ?> international = mActivity.getAllSharedPrefValues("MondeHome");
            Iterator it = international.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          else {
            Map<String, ?> international = mActivity.getAllSharedPrefValues("Monde");
            Iterator it = international.entrySet().iterator();
            while (it.hasNext()) {
              Map.Entry pairs = (Map.Entry) it.next();
              if ((Boolean) pairs.getValue()) {
                if (!first) {
                  preview.append(", ");
                }
                preview.append(pairs.getKey());
                first = false;
              }
            }
          }
          break;
      }

      preview.toString().replace("Indifférent", "").replace(", Indifférent", "").trim();

      // The preview is empty when no key in the group is true, and then it shows "Indifférent".
      if (preview.toString().isEmpty()) {
        preview.append("Indifférent");
      }

      TextView label = (TextView) v.findViewById(R.id.search_criteria_list_item_main_text);
      // The main label is the constructor's string at the same position.
      label.setText(mObjects.get(pos));

      label = (TextView) v.findViewById(R.id.search_criteria_list_item_secondary_text);
      label.setText(preview);
    }

    // Enables only the row matching the current state, or any row for CUSTOM; nothing here
    // disables a row, so other rows keep their layout's setting.
    switch (mCurrentState) {
      case INDIFFERENT:
        if (pos == 0) {
          v.setEnabled(true);
        }
        break;

      case FRANCE:
        if (pos == 1) {
          v.setEnabled(true);
        }
        break;

      case GEOLOC:
        if (pos == 6) {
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
}
