/*
 * Drives the advanced job search screen: it fills a list of criteria rows from a string array and
 * opens a sub-screen or a multi-select dialog for the row tapped. Each dialog is keyed by a shared
 * preference group name; getCount reads that group to work out how many more choices the dialog
 * may accept, and resetCriteria clears the same groups. The search button takes the typed text and
 * the stored location state, picks a sort order, and runs the search at once through a
 * ResultsListFragment. It then shows either a no-results dialog or a results screen placed on the
 * back stack. afterViews must run before any handler, because it sets mActivity, which every
 * handler and listener uses.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.model.DureesContrat;
import com.quarirex.jobboard.model.ExperiencesFilter;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.model.OffersSearchTypes;
import com.quarirex.jobboard.model.PositionDurations;
import com.quarirex.jobboard.model.Salaires;
import com.quarirex.jobboard.model.SearchResultSortType;
import com.quarirex.jobboard.model.SearchStatuts;
import com.quarirex.jobboard.model.Secteurs;
import com.quarirex.jobboard.model.TypesEntreprise;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.SearchCriteriaListAdapter;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom;
import com.quarirex.jobboard.ui.fragment.dialog.MultiSelectDialogCustom_;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

/**
 * AndroidAnnotations generates a subclass with a trailing underscore that inflates this layout and
 * injects the views; callers must instantiate that generated class, not this one.
 */
@EFragment(R.layout.fragment_search)
public class SearchFragment extends Fragment {

    /**
     * Used both as the activity's stored title and as the action bar title, so the two stay the
     * same while this screen is shown.
     */
    public static final String NAME = "Recherche";

    /**
     * The injected views are null until the generated subclass binds them, which happens before
     * afterViews is called.
     */
    @ViewById(R.id.search_criteria_list)
    public ListView mCriteriaList;

    @ViewById(R.id.search_reset_button)
    public View mResetButton;

    @ViewById(R.id.search_search_button)
    public View mSearchButton;

    @ViewById(R.id.search_edit)
    EditText mSearchEdit;

    /**
     * Row labels in the same order as R.array.search_criteria; the item click listener picks a
     * handler by row position, so reordering the array changes which handler each row opens.
     */
    private ArrayList<String> mSearchListValues = new ArrayList<String>();

    /**
     * Holds the host activity cast to MainActivity; a different host activity would make the cast
     * in afterViews throw ClassCastException.
     */
    private MainActivity mActivity;

    @AfterViews
    public void afterViews() {
        mActivity = (MainActivity) getActivity();
        mActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);

        // The list is a field, so it can outlive the view; clearing it first keeps a second
        // afterViews call from appending the labels twice.
        mSearchListValues.clear();
        Collections.addAll(mSearchListValues, this.getResources().getStringArray(R.array.search_criteria));
        // The adapter is stored on the activity rather than here, so the reset listener reaches it
        // through mActivity to refresh the rows.
        mActivity.mSearchCriteriaListAdapter = new SearchCriteriaListAdapter(this, android.R.layout.simple_list_item_1, mSearchListValues,
                mActivity, false);
        mCriteriaList.setAdapter(mActivity.mSearchCriteriaListAdapter);

        setListeners();

        mActivity.supportInvalidateOptionsMenu();
        mActivity.mTitle = NAME;
        mActivity.mActionBar.setTitle(NAME);
        mActivity.closeDrawer();

        // Restores text carried in the "typedText" argument, the same key processSearch puts in
        // the results bundle; a missing or empty value leaves the field as the layout defines it.
        if (null != getArguments()) {
            final String previousText = getArguments().getString("typedText");

            if (null != previousText && !previousText.isEmpty()) {
                mSearchEdit.setText(previousText);
            }
        }

        // Sends a page-view tag for the search home before the user picks a criterion.
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::accueil");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();
    }

    /**
     * Sends its tag, then swaps the container for the location screen, passing on the activity's
     * intent extras as arguments; the back stack entry makes Back return to this search screen.
     */
    public void goLieu(View view) {

        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Lieu_niv1");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();
        LocationFragment lieuFragment = new LocationFragment_();
        lieuFragment.setArguments(getActivity().getIntent().getExtras());
        FragmentTransaction transact = getActivity().getSupportFragmentManager().beginTransaction();
        transact.replace(R.id.fragment_container, lieuFragment, "LOCATION_FRAGMENT");
        transact.addToBackStack("LOCATION_FRAGMENT");
        transact.commit();
    }

    /**
     * Same flow as goLieu, but it opens the job function screen under its own tag and back stack
     * name.
     */
    public void goFonction(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Fonction_niv1");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        OfficeFragment functionFragment = new OfficeFragment_();
        functionFragment.setArguments(getActivity().getIntent().getExtras());
        FragmentTransaction transact = getActivity().getSupportFragmentManager().beginTransaction();
        transact.replace(R.id.fragment_container, functionFragment, "OFFICE_FRAGMENT");
        transact.addToBackStack("OFFICE_FRAGMENT");
        transact.commit();
    }

    public void goSalaire(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Salaire");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        // A LinkedHashMap keeps the model's list order for the dialog rows; a repeated id would
        // overwrite the earlier label and drop a row.
        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < Salaires.AVAILABLE_SALAIRES.size(); i++) {
            listArray.put(Salaires.AVAILABLE_SALAIRES.get(i).getId().toString(), Salaires.AVAILABLE_SALAIRES.get(i).getLabel());
        }
        // Remaining picks: a cap of one minus the salary entries already stored as true, e.g. none
        // stored gives 1 and one stored gives 0.
        Integer maxChecked = 1 - getCount("salaires");
        // "salaires" is the preference group that getCount reads here and that resetCriteria
        // clears.
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_salary_title, listArray, "salaires", maxChecked, true, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    public void goSecteur(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Secteur");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < Secteurs.AVAILABLE_SECTEURS.size(); i++) {
            listArray.put(Secteurs.AVAILABLE_SECTEURS.get(i).getId().toString(), Secteurs.AVAILABLE_SECTEURS.get(i).getLabel());
        }
        // Sectors allow two picks in total: with one sector already stored as true, 2 - 1 leaves 1
        // more.
        Integer maxChecked = 2 - getCount("secteurs");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_industry_title, listArray, "secteurs", maxChecked, false, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    public void goDateParution(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Date_parution");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < PositionDurations.AVAILABLE_POSITION_DURATION.size(); i++) {
            listArray.put(PositionDurations.AVAILABLE_POSITION_DURATION.get(i).getId().toString(),
                    PositionDurations.AVAILABLE_POSITION_DURATION.get(i).getLabel());
        }

        // Publication date follows the same one-pick rule as salary, under the
        // "positionsDurations" group.
        Integer maxChecked = 1 - getCount("positionsDurations");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_edition_date_title, listArray,
                "positionsDurations", maxChecked, true, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Counts the entries in a preference group whose value is true; an empty or missing group
     * gives 0.
     */
    private int getCount(String type) {
        int count = 0;
        Map<String, ?> values = mActivity.getAllSharedPrefValues(type);
        for (Iterator<?> it = values.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry pairs = (Map.Entry) it.next();
            // Every stored value must be a non-null Boolean: any other type throws
            // ClassCastException and null throws NullPointerException on unboxing.
            if ((Boolean) pairs.getValue()) {
                count++;
            }
        }
        return count;
    }

    public void goTypeContrat(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Type_contrat");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < Contrats.AVAILABLE_CONTRATS.size(); i++) {
            listArray.put(Contrats.AVAILABLE_CONTRATS.get(i).getId().toString(), Contrats.AVAILABLE_CONTRATS.get(i).getLibelle());
        }
        // Contract type allows one pick, under the "contrats" group, whose entries
        // goContractLength also reads.
        Integer maxChecked = 1 - getCount("contrats");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_contract_type_title, listArray, "contrats", maxChecked, true, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    public void goContractLength(View view) {
        // checking that CDI does not belong to selected contract types
        boolean contratCdi = ServicesUtils.getBoolSharedPref(mActivity, "contrats", Contrats.CDI.getLibelle(), false);
        // When the CDI flag is set, the row does nothing at all, so no duration dialog opens;
        // otherwise it builds a one-pick dialog over the "durees_contrat" group.
        if (!contratCdi) {
            LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
            for (int i = 0; i < DureesContrat.AVAILABLE_DUREES_CONTRAT.size(); i++) {
                listArray.put(DureesContrat.AVAILABLE_DUREES_CONTRAT.get(i).getId().toString(), DureesContrat.AVAILABLE_DUREES_CONTRAT.get(i).getLabel());
            }
            Integer maxChecked = 1 - getCount("durees_contrat");
            MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_contract_duration_title, listArray, "durees_contrat", maxChecked, true, null, null, false);
            dialogFrag.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    public void goStatus(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Resultats_avancee::Statut_poste");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < SearchStatuts.AVAILABLE_STATUTS.size(); i++) {
            listArray.put(SearchStatuts.AVAILABLE_STATUTS.get(i).getId().toString(), SearchStatuts.AVAILABLE_STATUTS.get(i).getLabel());
        }
        // Job status is a one-pick dialog over "searchStatuts", even though its tag page name
        // begins with "Resultats_avancee".
        Integer maxChecked = 1 - getCount("searchStatuts");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_job_status, listArray, "searchStatuts", maxChecked, true, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    public void goNiveauExp(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Resultats_avancee::Niveau_experience");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < ExperiencesFilter.AVAILABLE_EXPERIENCES.size(); i++) {
            listArray.put(ExperiencesFilter.AVAILABLE_EXPERIENCES.get(i).getId().toString(), ExperiencesFilter.AVAILABLE_EXPERIENCES.get(i).getLabel());
        }
        // Experience level is a one-pick dialog over the "experiences" group.
        Integer maxChecked = 1 - getCount("experiences");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_experience_level_title, listArray, "experiences", maxChecked, true, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    public void goCompanyType(View view) {
        ATParams atp = new ATParams();
        atp.setPage("Recherche_avancee::Type_entreprise");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Recherche_avancee");
        atp.xt_sendTag();

        LinkedHashMap<String, String> listArray = new LinkedHashMap<String, String>();
        for (int i = 0; i < TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.size(); i++) {
            listArray.put(TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.get(i).getId().toString(), TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.get(i).getLabel());
        }
        // Company types have no practical cap; the count is never negative, so the subtraction
        // cannot overflow, e.g. three stored gives Integer.MAX_VALUE - 3.
        Integer maxChecked = Integer.MAX_VALUE - getCount("types_entreprise");
        MultiSelectDialogCustom dialogFrag = MultiSelectDialogCustom_.newInstance(R.string.modal_company_type_title, listArray, "types_entreprise", maxChecked, false, null, null, false);
        dialogFrag.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Wires the search button, the reset button and the criteria rows; it is called from
     * afterViews once the views are bound.
     */
    private void setListeners() {
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSearch();
            }
        });

        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCriteria();
                // Refresh the rows after clearing the preferences so that they no longer show the
                // old selections.
                mActivity.mSearchCriteriaListAdapter.notifyDataSetChanged();
            }
        });

        mCriteriaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 9 match the order of R.array.search_criteria; any row beyond 9
                // has no handler and nothing happens on a tap.
                if (position == 0) {
                    goLieu(view);
                } else if (position == 1) {
                    goFonction(view);
                } else if (position == 2) {
                    goSalaire(view);
                } else if (position == 3) {
                    goSecteur(view);
                } else if (position == 4) {
                    goDateParution(view);
                } else if (position == 5) {
                    goTypeContrat(view);
                } else if (position == 6) {
                    goContractLength(view);
                } else if (position == 7) {
                    goStatus(view);
                } else if (position == 8) {
                    goNiveauExp(view);
                } else if (position == 9) {
                    goCompanyType(view);
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves state first, then marks the fragment as visible to the user.
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public void processSearch() {
        // This instance only runs the search; the results screen shown afterwards is a separate
        // new instance.
        ResultsListFragment frag = new ResultsListFragment_();

        String typedText = mSearchEdit.getText().toString();

        boolean geoloc = false;
        // Falls back to the CUSTOM state when no location state is stored, so an unset location
        // never selects geolocation sorting.
        final String state = mActivity.getSharedPref("location", "location", LocationListStates.CUSTOM.name());
        if (state.equals(LocationListStates.GEOLOC.name())) {
            geoloc = true;
        }

        List<String> sortType = new ArrayList<String>();
        sortType.clear();
        // Sort priority: geolocation first, then relevance score when the trimmed text is not
        // empty, else date; e.g. CUSTOM with text "  " trims to empty and sorts by DATE.
        if (geoloc) {
            sortType.add(SearchResultSortType.GEOLOC_ASCENDING);
        } else if (typedText != null && !typedText.trim().isEmpty()) {
            sortType.add(SearchResultSortType.SCORE_DESCENDING);
        } else {
            sortType.add(SearchResultSortType.DATE);
        }
        // The search result is used on the next line, so the call returns the first result page
        // directly rather than through a callback.
        PositionSearchResponse offersPage = frag.processSearch(typedText, sortType, 0, mActivity, false);

        // A null response, a null item list and an empty item list all lead to the same dialog;
        // its only button just closes it.
        if (offersPage == null || offersPage.getPositionSearchItem() == null || offersPage.getPositionSearchItem().isEmpty()) {
            new AlertDialog.Builder(getActivity()).setTitle("Aucun résultat ").setMessage("Nous n’avons trouvé aucun résultat. Merci de modifier vos critères de recherche.").setNeutralButton("Fermer",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            return;
                        };
                    }).show();
        } else {
            // The results screen gets the fetched page as a Parcelable, the HOME search type, and
            // the typed text, which can later come back here as the "typedText" argument.
            Bundle offersPageBundle = new Bundle();
            offersPageBundle.putParcelable("offers", offersPage);
            offersPageBundle.putSerializable("searchType", OffersSearchTypes.HOME);
            offersPageBundle.putString("typedText", typedText);

            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            Fragment fragment = new ResultsListFragment_();
            fragment.setArguments(offersPageBundle);
            // Adding to the back stack lets Back return from the results to this search screen.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, "RESULTS_LIST_FRAGMENT").addToBackStack("RESULTS_LIST_FRAGMENT").commit();
        }
    }

    /**
     * Clears every criterion these handlers store, plus the location and job function selections
     * made on the sub-screens.
     */
    private void resetCriteria() {
        // resetting presets related to location
        ServicesUtils.putStringSharedPref(mActivity, "location", "location", LocationListStates.INDIFFERENT.toString());
        mActivity.resetAllCriteriaSharedPrefValues("regions", "locationSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("departements", "locationSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("Monde", "locationSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("ue", "locationSuperType");

        // resetting presets related to job categories
        ServicesUtils.putStringSharedPref(mActivity, "jobboard", "office", LocationListStates.INDIFFERENT.toString());
        mActivity.resetAllCriteriaSharedPrefValues("commerc", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("commun", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("direc", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("etudes", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("gest", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("info", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("prod", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("res", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("sanit", "fonctionSuperType");
        mActivity.resetAllCriteriaSharedPrefValues("service", "fonctionSuperType");

        // resetting the other criteria
        mActivity.resetAllCriteriaSharedPrefValues("salaires", null);
        mActivity.resetAllCriteriaSharedPrefValues("secteurs", null);
        mActivity.resetAllCriteriaSharedPrefValues("positionsDurations", null);
        mActivity.resetAllCriteriaSharedPrefValues("contrats", null);
        mActivity.resetAllCriteriaSharedPrefValues("durees_contrat", null);
        mActivity.resetAllCriteriaSharedPrefValues("searchStatuts", null);
        mActivity.resetAllCriteriaSharedPrefValues("types_entreprise", null);
        mActivity.resetAllCriteriaSharedPrefValues("experiences", null);

        // Also writes false to the "durees_contrat_disable" flag, in a group of the same name.
        ServicesUtils.putBoolSharedPref(mActivity, "durees_contrat_disable", "durees_contrat_disable", false);
    }
}
