/*
 * Builds a multi-choice list of job functions, with an "Indifférent" row first and one row per
 * function category after it. The list's mode is kept under the "office" key in the "jobboard"
 * preferences. afterViews sets up the action bar, loads or seeds that stored mode, installs an
 * adapter that MainActivity also holds, and registers the click listener. Each click clears all
 * ten category selections (row 0) or opens the category's multi-select dialog, then writes the
 * mode back, rebuilds the adapter and re-applies the row 0 check.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.ChoiceListStates;
import com.quarirex.jobboard.model.FonctionSuperType;
import com.quarirex.jobboard.model.Fonctions;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.OfficeListArrayAdapter;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom_;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.widget.ListView;

/**
 * The generated OfficeFragment_ subclass binds mOfficeList from the layout before afterViews runs,
 * so the list view is usable there.
 */
@EFragment(R.layout.fragment_choice_list)
public class OfficeFragment extends Fragment {

	/**
	 * Cast from the host activity in afterViews. The fragment reads and writes MainActivity's
	 * public fields (drawer toggle, action bar, list adapter), so any other host fails the cast.
	 */
	private MainActivity mActivity;

	/**
	 * Both are assigned in afterViews and used by the click listener. They must therefore be set
	 * before any row can be clicked.
	 */
	SharedPreferences mPrefs;
	SharedPreferences.Editor mEdit;

	@ViewById(R.id.choice_criteria_list)
	ListView mOfficeList;

	/**
	 * Row 0 is "Indifférent", followed by one label per AVAILABLE_FONCTIONS entry in list order.
	 * The listener's cases 1 to 10 assume that order for the ten categories.
	 */
	private ArrayList<String> mOfficeListItems = new ArrayList<String>();

	/**
	 * Placeholder until afterViews replaces it with the stored value or INDIFFERENT.
	 */
	private ChoiceListStates mState = ChoiceListStates.CUSTOM;

	/**
	 * Shown as the action bar title while this list is open.
	 */
	public static final String NAME = "Fonction";

	@AfterViews
	public void afterViews() {

		mActivity = (MainActivity) getActivity();

		// Hides the drawer indicator while this list is shown.
		mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
		mActivity.mActionBar.setTitle(NAME);

		// Private preferences file, shared with the click listener through mEdit. Writes use
		// apply(), which commits in the background.
		mPrefs = getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE);
		mEdit = mPrefs.edit();

		// On crée la liste des fonctions
		mOfficeListItems.add("Indifférent");

		for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS.size(); i += 1) {
			mOfficeListItems.add(Fonctions.AVAILABLE_FONCTIONS.get(i).getLabel());
		}

		// On va chercher dans les préférences s'il y a une sélection de fonction
		if (mPrefs.contains("office")) {
			// valueOf needs the exact constant name. Stored text that matches no ChoiceListStates
			// constant throws IllegalArgumentException.
			mState = ChoiceListStates.valueOf(mPrefs.getString("office", null));
		} else {
			// Seeding the key on first use means the listener's unconditional read never gets the
			// null default. valueOf(null) would throw.
			mEdit.putString("office", ChoiceListStates.INDIFFERENT.toString()).apply();
			mState = ChoiceListStates.INDIFFERENT;
		}

		// The adapter is kept on MainActivity, and the list view is passed in, so the adapter can
		// reach both.
		mActivity.mOfficeListArrayAdapter = new OfficeListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mOfficeListItems, mActivity, mOfficeList);

		mOfficeList.setAdapter(mActivity.mOfficeListArrayAdapter);
		// Multiple choice lets several rows show as checked. initializeList runs after setAdapter
		// so the row 0 check lands on the installed adapter.
		mOfficeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		initializeList(mOfficeList, mState);

		mOfficeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Re-reads the stored mode instead of trusting mState. For rows 1 to 10 nothing
				// below changes it, so the same value is written back.
				mState = ChoiceListStates.valueOf(mPrefs.getString("office", null));

				String supertype = "fonctionSuperType";
				// Remaining room for selections: FonctionSuperType.maxItems minus the "checked"
				// count read for "fonctionSuperType" (0 passed as default). For example, a limit
				// of 10 with 4 already checked gives the dialog a limit of 6.
				Integer maxChecked = FonctionSuperType.maxItems - mActivity.getIntSharedPref("fonctionSuperType", "checked", 0);

				switch (position) {
				// Si c'est la premiere ligne, notre liste ne prends pas en
				// compte de sous-critères
				case 0:
					// Both branches end the same way: the mode becomes INDIFFERENT and every
					// category's stored selection is cleared.
					if (mState == ChoiceListStates.INDIFFERENT) {
						mState = ChoiceListStates.INDIFFERENT;
						dismissAllValues();
					} else {
						mState = ChoiceListStates.INDIFFERENT;
						dismissAllValues();
					}
					break;

				// Pour les autres cas, nous avons des critères supplémentaires
				// On va afficher une modal pour sélectionner les critères
				case 1:

					// LinkedHashMap keeps the category's list order in the dialog. Keys are id
					// strings, so two entries with the same id leave only the later label.
					LinkedHashMap<String, String> officeListArray1 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.size(); i++) {
						officeListArray1.put(Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.get(i).getLabel());
					}

					// "commerc" names this category's stored selection. Each case's key must match
					// the one cleared in dismissAllValues, or choosing row 0 would leave that
					// category's choices behind.
					MultiSelectDialogCustom dialogFrag1 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_commercial_title, officeListArray1, "commerc", maxChecked, false, supertype, null, mOfficeList, false);
					// show() only schedules the dialog. The write-back and adapter rebuild after
					// the switch run before the user picks anything.
					dialogFrag1.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 2:

					LinkedHashMap<String, String> officeListArray2 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.size(); i++) {
						officeListArray2.put(Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag2 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_communication_title, officeListArray2, "commun", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag2.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 3:

					LinkedHashMap<String, String> officeListArray3 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.size(); i++) {
						officeListArray3.put(Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag3 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_direction_title, officeListArray3, "direc", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag3.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 4:

					LinkedHashMap<String, String> officeListArray4 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.size(); i++) {
						officeListArray4.put(Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag4 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_rd_title, officeListArray4, "etudes", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag4.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 5:

					LinkedHashMap<String, String> officeListArray5 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.size(); i++) {
						officeListArray5.put(Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag5 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_administration_title, officeListArray5, "gest", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag5.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 6:

					LinkedHashMap<String, String> officeListArray6 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.size(); i++) {
						officeListArray6.put(Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag6 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_it_title, officeListArray6, "info", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag6.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 7:

					LinkedHashMap<String, String> officeListArray7 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.size(); i++) {
						officeListArray7.put(Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag7 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_production_title, officeListArray7, "prod", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag7.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 8:

					LinkedHashMap<String, String> officeListArray8 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.size(); i++) {
						officeListArray8.put(Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag8 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_human_resources_title, officeListArray8, "res", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag8.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 9:

					LinkedHashMap<String, String> officeListArray9 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.size(); i++) {
						officeListArray9.put(Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag9 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_sanitation_title, officeListArray9, "sanit", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag9.show(getActivity().getSupportFragmentManager(), null);
					break;

				case 10:

					LinkedHashMap<String, String> officeListArray10 = new LinkedHashMap<String, String>();
					for (int i = 0; i < Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.size(); i++) {
						officeListArray10.put(Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.get(i).getId().toString(),Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.get(i).getLabel());
					}

					MultiSelectDialogCustom dialogFrag10 = MultiSelectDialogCustom_.newInstance(R.string.modal_office_service_title, officeListArray10, "service", maxChecked, false, supertype, null, mOfficeList, false);
					dialogFrag10.show(getActivity().getSupportFragmentManager(), null);
					break;
				}

				// Persists the mode: INDIFFERENT after row 0, otherwise the value read at the
				// start of the click.
				mEdit.putString("office", mState.toString()).apply();

				// A fresh adapter over the same items replaces the one MainActivity holds, and the
				// row 0 check is applied again for the current mode.
				mActivity.mOfficeListArrayAdapter = new OfficeListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mOfficeListItems, mActivity, mOfficeList);
				mOfficeList.setAdapter(mActivity.mOfficeListArrayAdapter);
				initializeList(mOfficeList, mState);
			}
		});
	}

	/**
	 * Only INDIFFERENT marks a row, row 0. Every other state leaves the list's checks untouched.
	 */
	private void initializeList(ListView list, ChoiceListStates state) {
		switch (state) {
		case INDIFFERENT:
			list.setItemChecked(0, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the ten category selections under "fonctionSuperType", one call per dialog key used
	 * in cases 1 to 10.
	 */
	private void dismissAllValues() {
		mActivity.resetAllCriteriaSharedPrefValues("commerc","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("commun","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("direc","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("etudes","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("gest","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("info","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("prod","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("res","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("sanit","fonctionSuperType");
		mActivity.resetAllCriteriaSharedPrefValues("service","fonctionSuperType");
	}

}
