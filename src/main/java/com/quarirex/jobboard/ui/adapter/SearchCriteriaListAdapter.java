package com.quarirex.jobboard.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Rows of the search screen, one per entry of R.array.search_criteria (0 Lieu, 1 Fonction, 2
 * Salaire, 3 Secteur, 4 Date de parution, 5 Type de contrat, 6 Durée du contrat, 7 Statut du
 * poste, 8 Niveau d'expérience, 9 Type d'entreprise). Each row shows its label and the values
 * chosen in its preference groups, or "Indifférent" when none is chosen.
 */
public class SearchCriteriaListAdapter extends ArrayAdapter<String> {

  private static final int CONTRACT_DURATION_ROW = 6;

  /** Preference groups summarised by each row; row 0 also depends on the "location" state. */
  private static final String[][] GROUPS = {
          {"Monde", "ue", "regions", "departements"},
          {"commerc", "commun", "direc", "etudes", "gest", "info", "prod", "res", "sanit", "service"},
          {"salaires"},
          {"secteurs"},
          {"positionsDurations"},
          {"contrats"},
          {"durees_contrat"},
          {"searchStatuts"},
          {"experiences"},
          {"types_entreprise"}
  };

  private MainActivity mActivity;
  private ArrayList<String> mObjects;
  /** The home variant reads the "*Home" location groups, as LocationListArrayAdapter does. */
  private String mSuffix;

  public SearchCriteriaListAdapter(Fragment fragment, int textViewResourceId, ArrayList<String> objects,
          MainActivity activity, boolean home) {
    super(activity, textViewResourceId, objects);
    mActivity = activity;
    mObjects = objects;
    mSuffix = home ? "Home" : "";
  }

  @Override
  public boolean isEnabled(int pos) {
    // Set while CDI is among the chosen contract types (MultiSelectDialogCustom).
    return pos != CONTRACT_DURATION_ROW
            || !mActivity.getBoolSharedPref("durees_contrat_disable", "durees_contrat_disable", false);
  }

  @Override
  public View getView(int pos, View convertView, ViewGroup parent) {
    View v = convertView;
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.padded_list_item, parent, false);
    }
    TextView label = (TextView) v.findViewById(R.id.search_criteria_list_item_main_text);
    TextView preview = (TextView) v.findViewById(R.id.search_criteria_list_item_secondary_text);
    label.setText(mObjects.get(pos));
    preview.setText(getPreview(pos));

    boolean enabled = isEnabled(pos);
    v.setEnabled(enabled);
    label.setEnabled(enabled);
    preview.setEnabled(enabled);
    return v;
  }

  /**
   * The true keys of the row's groups joined with ", ", in the groups' order. With none, the
   * location row falls back to its stored state (France entière, Autour de moi) like HomeFragment.
   */
  private String getPreview(int pos) {
    StringBuilder preview = new StringBuilder();
    if (pos < GROUPS.length) {
      for (String group : GROUPS[pos]) {
        String name = pos == 0 ? group + mSuffix : group;
        for (Map.Entry<String, ?> entry : mActivity.getAllSharedPrefValues(name).entrySet()) {
          if (Boolean.TRUE.equals(entry.getValue())) {
            if (preview.length() > 0) {
              preview.append(", ");
            }
            preview.append(entry.getKey());
          }
        }
      }
    }
    if (preview.length() > 0) {
      return preview.toString();
    }
    if (pos == 0) {
      String state = mActivity.getSharedPref("location" + mSuffix, "location", LocationListStates.INDIFFERENT.name());
      if (LocationListStates.FRANCE.name().equals(state)) {
        return "France entière";
      }
      if (LocationListStates.GEOLOC.name().equals(state)) {
        return "Autour de moi";
      }
    }
    return "Indifférent";
  }
}
