/*
 * Lets the user pick a location criterion from a fixed list and stores the choice in one of two
 * preference files, depending on whether the fragment serves the homepage or the search page.
 * afterViews reads the stored state, builds the list and its adapter, and checks the matching row.
 * Each click then updates the state, clears or edits the stored region, department, EU and world
 * selections, and rebuilds the list. List positions 0 to 6 have fixed meanings in both the click
 * switch and initializeList, so the order of R.array.locations must match them. Region,
 * department, EU and world picks are delegated to a multi-select dialog that is given the number
 * of slots still free.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.Departments;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.model.LocationSuperType;
import com.quarirex.jobboard.model.Monde;
import com.quarirex.jobboard.model.Regions;
import com.quarirex.jobboard.model.UE;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.LocationListArrayAdapter;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.ListView;

@EFragment(R.layout.fragment_choice_list)
public class LocationFragment extends Fragment {
    /**
     * Serves both as the log tag and as the action bar title set at the end of afterViews.
     */
    public static final String NAME = "Lieu";

    @ViewById(R.id.choice_criteria_list)
    ListView mLocationList;

    MainActivity mActivity;
    /**
     * Row labels loaded from R.array.locations in afterViews; the same list is handed to every
     * adapter rebuilt after a click.
     */
    private ArrayList<String> mLocationListItems = new ArrayList<String>();
    /**
     * Current list state, written to the "location" key of mPrefs after each click; only
     * INDIFFERENT, FRANCE and GEOLOC map to a checked row in initializeList.
     */
    LocationListStates mState;
    /**
     * Either the "locationHome" or the "location" preference file, chosen in afterViews from
     * mHome; the "location" key is read through it, and mEdit is its editor.
     */
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEdit;
    //This is a bundle argument to tell if this fragment is for the homepage or not.
    Boolean mHome;

    /**
     * Runs once the layout views are bound, so mLocationList is set here; mPrefs, mEdit and mState
     * must be filled in before the click listener uses them.
     */
    @AfterViews
    public void afterViews(){
        mActivity = (MainActivity) getActivity();

        //Retrieving the args in order to know if we are in the search page or in the homepage
        mHome = getArguments() != null && getArguments().containsKey("home") ? getArguments().getBoolean("home") : false;
        // Separate files let the homepage and the search page keep independent location criteria.
        if(mHome)
            mPrefs = (SharedPreferences) getActivity().getSharedPreferences("locationHome", Context.MODE_PRIVATE);
        else
            mPrefs = (SharedPreferences) getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);

        mEdit = mPrefs.edit();

        // Turns off the drawer indicator on the activity's toggle while this list is shown.
        mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);

        // On first use nothing is stored, so INDIFFERENT is written and used; otherwise the stored
        // string must be the name of a LocationListStates constant, or valueOf throws.
        if(mPrefs.contains("location")){
            mState = LocationListStates.valueOf(mPrefs.getString("location", null));
        } else{
            //Setting up INDIFFERENT option as default option.
            mEdit.putString("location", LocationListStates.INDIFFERENT.toString()).apply();
            mState = LocationListStates.INDIFFERENT;
        }

        Collections.addAll(mLocationListItems, getResources().getStringArray(R.array.locations));
        // The adapter is stored on the activity, where code holding the activity can reach it; it
        // is also handed mHome and the list itself.
        mActivity.mLocationListArrayAdapter = new LocationListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mLocationListItems, mActivity, mHome, mLocationList);

        mLocationList.setAdapter(mActivity.mLocationListArrayAdapter);
        // Multiple-choice mode lets several rows show as checked at once; initializeList marks the
        // row tied to the current state.
        mLocationList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        initializeList(mLocationList, mState);

        mLocationList.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reloads the state from the stored "location" key on every click, so the value
                // saved by the previous click is the one acted on.
                mState = LocationListStates.valueOf(mPrefs.getString("location", null));

                // Free selection slots are the cap minus the count already checked in the
                // super-type preferences; for example, a cap of 5 with 2 checked leaves 3. Both
                // the search and the home counts are computed, and each dialog case picks one by
                // mHome.
                Integer maxChecked = LocationSuperType.maxItems - mActivity.getIntSharedPref("locationSuperType", "checked", 0);
                Integer maxCheckedHome = LocationSuperType.maxItems - mActivity.getIntSharedPref("locationSuperTypeHome", "checked", 0);

                // These log lines report only the search-page counts, even when mHome is true.
                Log.d(NAME, "max checked : " + Integer.toString(LocationSuperType.maxItems - mActivity.getIntSharedPref("locationSuperType", "checked", 0)));
                Log.d(NAME, "already checked : " + mActivity.getIntSharedPref("locationSuperType", "checked", 0));
                Log.d(NAME, "category max checked : " + Integer.toString(LocationSuperType.maxItems));

                // Positions 0, 1 and 6 change mState directly; positions 2 to 5 leave it unchanged
                // and open a dialog instead.
                switch(position){
                    //Indifferent
                    case 0:
                        // Both branches end the same way: the state becomes INDIFFERENT and every
                        // stored sub-selection is cleared.
                        if(mState == LocationListStates.INDIFFERENT){
                            mState = LocationListStates.INDIFFERENT;
                            dismissAllValues();
                        } else{
                            mState = LocationListStates.INDIFFERENT;
                            dismissAllValues();
                        }
                        break;
                    //France
                    case 1:
                        // Clicking France again toggles back to INDIFFERENT; either way the
                        // earlier region, department, EU and world selections are wiped.
                        if(mState == LocationListStates.FRANCE){
                            mState = LocationListStates.INDIFFERENT;
                            dismissAllValues();
                        } else {
                            mState = LocationListStates.FRANCE;
                            dismissAllValues();
                        }
                        break;
                    //Regions
                    case 2:
                        // LinkedHashMap keeps the regions in list order, mapping each id, as a
                        // string, to its label for the dialog.
                        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
                        for (int i=0; i<Regions.AVAILABLE_REGIONS.size(); i++) {
                            listArray.put(Regions.AVAILABLE_REGIONS.get(i).getId().toString(), Regions.AVAILABLE_REGIONS.get(i).getLabel());
                        }
                        // The dialog receives the preference name to store choices under, the free
                        // slot count, the super-type file that holds the shared checked count, and
                        // departments as the only concurrent entry; the home variant uses the
                        // Home-suffixed names throughout.
                        if(mHome) {
                            List<String> concurrents = new ArrayList<String>();
                            concurrents.add("departementsHome");
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_region_title, listArray, "regionsHome", maxCheckedHome, false, "locationSuperTypeHome", concurrents, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }
                        else{
                            List<String> concurrents = new ArrayList<String>();
                            concurrents.add("departements");
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_region_title, listArray, "regions", maxChecked, false, "locationSuperType", concurrents, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }
                        break;
                    //Departement
                    case 3:
                        // Mirrors the regions case: departments are offered, with regions named as
                        // the concurrent entry.
                        LinkedHashMap<String, String> listArrayDepartments = new LinkedHashMap<String, String>();
                        for (int i=0; i<Departments.AVAILABLE_DEPARTMENTS.size(); i++) {
                            listArrayDepartments.put(Departments.AVAILABLE_DEPARTMENTS.get(i).getId().toString(), Departments.AVAILABLE_DEPARTMENTS.get(i).getLabel());
                        }
                        if(mHome){
                            List<String> concurrentsDepartments = new ArrayList<String>();
                            concurrentsDepartments.add("regionsHome");
                            MultiSelectDialogCustom dialogFragDepartments = MultiSelectDialogCustom_.newInstance(R.string.modal_department_title, listArrayDepartments, "departementsHome", maxCheckedHome, false, "locationSuperTypeHome", concurrentsDepartments, mLocationList, mHome);
                            dialogFragDepartments.show(getActivity().getSupportFragmentManager(), null);
                        } else {
                            List<String> concurrentsDepartments = new ArrayList<String>();
                            concurrentsDepartments.add("regions");
                            MultiSelectDialogCustom dialogFragDepartments = MultiSelectDialogCustom_.newInstance(R.string.modal_department_title, listArrayDepartments, "departements", maxChecked, false, "locationSuperType", concurrentsDepartments, mLocationList, mHome);
                            dialogFragDepartments.show(getActivity().getSupportFragmentManager(), null);
                        }
                        break;
                    //UE
                    case 4:
                        // The EU and world cases pass null instead of a concurrents list.
                        LinkedHashMap<String, String> listArrayUE = new LinkedHashMap<String, String>();
                        for (int i=0; i<UE.AVAILABLE_UE.size(); i++) {
                            listArrayUE.put(UE.AVAILABLE_UE.get(i).getId().toString(), UE.AVAILABLE_UE.get(i).getLabel());
                        }
                        if(mHome) {
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_european_union_title, listArrayUE, "ueHome", maxCheckedHome, false, "locationSuperTypeHome", null, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }
                        else{
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_european_union_title, listArrayUE, "ue", maxChecked, false, "locationSuperType", null, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }
                        break;
                    //Monde
                    case 5:
                        LinkedHashMap<String, String> listArrayMonde = new LinkedHashMap<String, String>();
                        for (int i=0; i<Monde.AVAILABLE_COUNTRIES.size(); i++) {
                            listArrayMonde.put(Monde.AVAILABLE_COUNTRIES.get(i).getId().toString(), Monde.AVAILABLE_COUNTRIES.get(i).getLabel());
                        }
                        // World picks are stored under "Monde" or "MondeHome", the same names that
                        // dismissAllValues clears.
                        if(mHome) {
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_international_title, listArrayMonde, "MondeHome", maxCheckedHome, false, "locationSuperTypeHome", null, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }else{
                            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_international_title, listArrayMonde, "Monde", maxChecked, false, "locationSuperType", null, mLocationList, mHome);
                            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
                        }
                        break;
                    //Geoloc
                    case 6:
                        // This outer if has no braces; the else further down binds to it, not to
                        // the inner if, which already has its own else. Each branch toggles
                        // between GEOLOC and INDIFFERENT, clears the sub-selections and writes the
                        // state to the matching file through the activity.
                        if(mHome)
                            if(mState == LocationListStates.GEOLOC){
                                mState = LocationListStates.INDIFFERENT;
                                dismissAllValues();
                                mActivity.putSharedPref("locationHome","location", mState.name());
                            } else {
                                mState = LocationListStates.GEOLOC;
                                dismissAllValues();
                                mActivity.putSharedPref("locationHome","location", mState.name());
                        }
                        else {
                            if(mState == LocationListStates.GEOLOC){
                                mState = LocationListStates.INDIFFERENT;
                                dismissAllValues();
                                mActivity.putSharedPref("location","location", mState.name());
                            } else {
                                mState = LocationListStates.GEOLOC;
                                dismissAllValues();
                                mActivity.putSharedPref("location","location", mState.name());
                            }
                        }
                        break;
                }

                // Saves the final state to whichever file mPrefs points at; for positions 2 to 5
                // this writes back the value just read, since those cases leave mState unchanged.
                mEdit.putString("location", mState.toString()).apply();
                // A fresh adapter followed by initializeList redraws the rows and re-checks the
                // row tied to the new state.
                mActivity.mLocationListArrayAdapter = new LocationListArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, mLocationListItems, mActivity, mHome, mLocationList);
                mLocationList.setAdapter(mActivity.mLocationListArrayAdapter);
                initializeList(mLocationList, mState);
             }
        });

        //Setting title
        mActivity.mActionBar.setTitle(NAME);
    }

    /**
     * After the default state saving, sets the fragment's user-visible hint to true.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        setUserVisibleHint(true);
    }

    /**
     * Checks one row per state: position 0 for INDIFFERENT, 1 for FRANCE and 6 for GEOLOC; any
     * other state checks no row here.
     */
    private void initializeList(ListView list, LocationListStates state){
        switch(state){
            case INDIFFERENT:
                list.setItemChecked(0, true);
                break;
            case FRANCE:
                list.setItemChecked(1, true);
                break;
            case GEOLOC:
                list.setItemChecked(6, true);
                break;
        }
    }

    /**
     * Clears the region, department, world and EU groups in the home or search set and zeroes the
     * shared checked count, so the next click's maxChecked equals the full cap. Whether this is
     * the homepage is re-read from the arguments by the same rule as mHome in afterViews.
     */
    private void dismissAllValues(){
        //Resetting current values
        Boolean home = getArguments() != null && getArguments().containsKey("home") ? getArguments().getBoolean("home") : false;
        if(home) {
            mActivity.resetAllCriteriaSharedPrefValues("regionsHome", "locationSuperTypeHome");
            mActivity.resetAllCriteriaSharedPrefValues("departementsHome", "locationSuperTypeHome");
            mActivity.resetAllCriteriaSharedPrefValues("MondeHome", "locationSuperTypeHome");
            mActivity.resetAllCriteriaSharedPrefValues("ueHome", "locationSuperTypeHome");
            mActivity.putIntSharedPref("locationSuperTypeHome", "checked", 0);
        }
        else{
            mActivity.resetAllCriteriaSharedPrefValues("regions","locationSuperType");
            mActivity.resetAllCriteriaSharedPrefValues("departements","locationSuperType");
            mActivity.resetAllCriteriaSharedPrefValues("Monde", "locationSuperType");
            mActivity.resetAllCriteriaSharedPrefValues("ue","locationSuperType");
            mActivity.putIntSharedPref("locationSuperType", "checked", 0);
        }
    }

}
