/*
 * Shows one page of job offers for the current search, with a title giving the total match count
 * and a spinner that re-sorts by score or by date. The fragment arguments carry the first page
 * under "offers", the typed text and a "home" flag. afterViews picks the starting sort, asks for
 * the count, fills the list and wires the spinner. processSearch and processCount both run
 * getParams first, which rebuilds the criteria fields from the activity's shared preferences.
 * mOfferList, mSortType and offerNumber are shared by afterViews, the spinner listener and the
 * refresh menu item, and each of them builds or reuses the adapter over that same list.
 */
package com.quarirex.jobboard.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.model.Departments;
import com.quarirex.jobboard.model.DureesContrat;
import com.quarirex.jobboard.model.ExperiencesFilter;
import com.quarirex.jobboard.model.Fonctions;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.model.Locations;
import com.quarirex.jobboard.model.Monde;
import com.quarirex.jobboard.model.PositionDurations;
import com.quarirex.jobboard.model.Regions;
import com.quarirex.jobboard.model.Salaires;
import com.quarirex.jobboard.model.SearchResultSortType;
import com.quarirex.jobboard.model.SearchStatuts;
import com.quarirex.jobboard.model.Secteurs;
import com.quarirex.jobboard.model.TypesEntreprise;
import com.quarirex.jobboard.model.UE;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionCount;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionSearchByCriteria;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.CountPositionSearchResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.SearchResultsListAdapter;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Fragment;

/****************************************************************************
 * <b>Description: </b> This Fragment display offers founded with the criteria specified.
 ****************************************************************************/
@EFragment(R.layout.list_fragment_results)
public class ResultsListFragment extends Fragment {

	/**
	 * Used as the log tag, the action bar title and the title stored on the activity.
	 */
	public static final String NAME = "Résultats";
	/**
	 * Built in afterViews only when null, and replaced whenever a sort change or a refresh builds
	 * a new one; every adapter created here wraps mOfferList.
	 */
	private SearchResultsListAdapter mAdapter;
	/**
	 * The list shown on screen, created once and never reassigned: each update clears it and adds
	 * to it in place. Because it is kept across view recreation, afterViews adds the page from the
	 * arguments only when it is empty.
	 */
	private ArrayList<PositionSearchItem> mOfferList = new ArrayList<PositionSearchItem>();
	
	// xML View.
	@ViewById(R.id.search_results_list)
	ListView mList;
	/**
	 * Shows the total count followed by a singular or plural label.
	 */
	@ViewById(R.id.search_result_list_title)
	ArialTextView mOfferNumber;
	
	/**
	 * The fragment's arguments; a sort change writes its new page back under "offers", so the
	 * bundle holds the page last fetched that way.
	 */
	private Bundle mOffersPageBundle;
	/**
	 * Always holds exactly one sort key. Its first element sets the spinner's starting position
	 * and decides whether a spinner change needs a new request; it is passed to both the adapter
	 * and the REST client.
	 */
	private List<String> mSortType;
	/**
	 * Text the user searched for, read from "typedText"; when null or empty, score sorting is
	 * never applied.
	 */
	private String mTypedText;
	MainActivity mActivity;
	
	@ViewById(R.id.search_result_list_spinner)
	Spinner mSpinner;
	
		/**
		 * Variable for offers search.
		 */
		Boolean geoloc = false;
		/**
		 * Set from the "locationHome" preference, as geoloc is set from "location"; each request
		 * sends the matching flag as localizable or homeLocalizable.
		 */
		Boolean homeGeoloc = false;
		
		/**
		 * Total match count as a decimal string from the count service, or "0" when no count came
		 * back. It is parsed with Integer.parseInt, so it must fit in an int, and it is handed to
		 * every adapter built here.
		 */
		String offerNumber;
		
		/**
		 * Coordinates as strings, filled only when the matching location preference is GEOLOC;
		 * both the regular and the home pair copy the same activity position.
		 */
		String lat= null;
		String lon = null;
		String homeLat = null;
		String homeLon = null;
		
		String criteria;
		/**
		 * Location ids: either the single FRANCE id, or every checked region, department, EU and
		 * world entry; homeLocations is the same for home searches.
		 */
		List<Long> locations;
		List<Long> homeLocations;
		/**
		 * Function ids gathered from ten preference groups; nafcode holds sector ids.
		 */
		List<Long> jobcode;
		List<Long> nafcode;
		/**
		 * Single-choice filters, where null means the filter is not sent; when several entries are
		 * checked, the last one matched in map iteration order wins.
		 */
		Long contractType;
		/**
		 * Bounds that span every checked salary bracket, or null when none is checked.
		 */
		Integer	minWage;
		Integer maxWage;
		List<Long> experiences;
		Boolean localizable;
		Boolean homeLocalizable;
		/**
		 * Name of the connected user's client type; null when there is no connection.
		 */
		String clientType;
		Long contractDuration;
		Long statusPoste;
		List<Long> companyTypes; 
		Long periodCode;

    /**
     * Runs once the injected views are bound. The order matters: the home flag and the stored
     * location mode decide the sort, processCount then refills the criteria fields, and only once
     * the count is known are the title set and the adapter built, since the adapter takes
     * offerNumber. Example: with home false and "location" set to GEOLOC the sort is
     * GEOLOC_ASCENDING; otherwise a typed "java" gives SCORE_DESCENDING and empty text gives DATE.
     */
    @AfterViews
    public void afterViews() {
    	
    	// Only feeds the debug line below, which shows whether a list and an adapter were kept
    	// from an earlier view.
    	String test; 
    	if(mAdapter == null){
    		test = "mAdapter is null";
    	}else{
    		test = "mAdapter is not null";
    	}
    	
    	Log.d("SAVED STATE", "offers : " + mOfferList.size()+" "+test);
    	
    	
    	// Turns on this fragment's menu items, and the call below asks the activity to rebuild the
    	// options menu so they appear.
    	setHasOptionsMenu(true);
    	Log.d(NAME, "afterViews");
    	mActivity = (MainActivity)getActivity();
    	
    	mSortType = new ArrayList<String>();
    	mActivity.supportInvalidateOptionsMenu();
    	
    	//On récup le bundle passé en paramètre.
    	mOffersPageBundle  = getArguments();
    	
    	// Falls back to false when there are no arguments or the key is absent; the listener and
    	// the menu handler repeat this lookup.
    	Boolean home = false;
		if(mOffersPageBundle != null){
			if(mOffersPageBundle.containsKey("home")){
				home = mOffersPageBundle.getBoolean("home");
			}
		}
        
		// Local variable that shadows the geoloc field and is used only to choose the sort; it
		// reads the home or regular location preference, which defaults to CUSTOM when unset.
		boolean geoloc = false;
		String customLocationState = LocationListStates.CUSTOM.name();
		if(home){
			String prefsHomeLocation = mActivity.getSharedPref("locationHome", "location", customLocationState);
			if(prefsHomeLocation.equals(LocationListStates.GEOLOC.name()))
				geoloc = true;
		}else{
			String prefsLocation = mActivity.getSharedPref("location", "location", customLocationState);
			if(prefsLocation.equals(LocationListStates.GEOLOC.name()))
				geoloc = true;
		}
		
        // Reads the first page straight from the arguments, so the bundle and its "offers" entry
        // must be present here.
        PositionSearchResponse offersPage = mOffersPageBundle.getParcelable("offers");
        mTypedText= mOffersPageBundle.getString("typedText");
        
        // Only one key is kept, chosen in this order of priority: geolocation, then typed text,
        // then date.
        mSortType.clear();
        if(geoloc)
        	mSortType.add(SearchResultSortType.GEOLOC_ASCENDING);
        else if(mTypedText != null && !mTypedText.isEmpty())
        	mSortType.add(SearchResultSortType.SCORE_DESCENDING);
        else
        	mSortType.add(SearchResultSortType.DATE);
        
        
        // Also runs getParams, so the criteria fields are current before any later search from the
        // spinner or the menu.
        CountPositionSearchResponse countPositionSearchResponse = processCount(mTypedText, mActivity, home);
        
        if(countPositionSearchResponse != null)
        	offerNumber = countPositionSearchResponse.getCount();
        else
        	offerNumber = "0";
        
        // Groups digits according to the default locale; for example "12345" becomes "12,345" in
        // an English locale. A count that is not a number throws NumberFormatException here.
        String formattedoffernumber = String.format("%,d", Integer.parseInt(offerNumber));
        
        String offerTitle; 
        // Only counts above one take the plural label, so 0 and 1 both use the singular.
        if(Integer.parseInt(offerNumber)>1){
        	offerTitle = formattedoffernumber+" "+getResources().getString(R.string.search_result_list_title_plur);
        }else {
        	offerTitle =  formattedoffernumber+" "+getResources().getString(R.string.search_result_list_title_sing);
        }
        
    	mOfferNumber.setText(offerTitle);
     
    	//On ajoute les résultats de la requete à la liste d'offres
		if(mOfferList.size() == 0){
			// Skipped when a kept list already holds items, so the same page is not shown twice.
			mOfferList.addAll(offersPage.getPositionSearchItem());
		}
    	
		//On instancie l'adaptateur qui va gérer la liste et on y ajoute les résultats de la requete
		if(mAdapter == null)
			mAdapter = new SearchResultsListAdapter(this, android.R.layout.simple_list_item_1,mOfferList, mTypedText, mSortType,offerNumber,mActivity.getLat(),mActivity.getLon(),home);
     
		//On définit l'adaptateur pour la liste	
		mList.setAdapter(mAdapter);
        
        // Position 0 is score and 1 is date; a geolocation sort matches neither, so the spinner
        // keeps its current position.
        if (mSortType.get(0).equals(SearchResultSortType.SCORE_DESCENDING)){
        	Log.d(NAME, "pertinence init");
        	mSpinner.setSelection(0);
        } else if(mSortType.get(0).equals(SearchResultSortType.DATE)){
        	Log.d(NAME, "date init");
        	mSpinner.setSelection(1);
        }
     
       // Wires the sort spinner only after its starting position has been set above.
       setListeners();
 		
 		// Sets the action bar title, turns off the drawer indicator, stores NAME as the activity's
 		// title and closes the drawer.
 		mActivity.mActionBar.setTitle(NAME);
     	
 		mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
    	
 		mActivity.mTitle = NAME;
     	mActivity.closeDrawer();
     	
		// Envoie d'un tag a l'affichage.
        ATParams atp = new ATParams();
        // Sends a page tag for this results screen at the search level, marking the visitor as
        // identified with the current timestamp.
        atp.setPage("Detail_offre::Resultats_recherche");
        atp.setLevel2(Level2.RECHERCHE);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), " ");
        atp.xt_sendTag();
     	
    }
    
    /**
     * Installs the sort spinner listener. A real selection runs a fresh page-0 search with the new
     * sort and binds a new adapter; the count and the title stay as they are, so the adapter
     * reuses the current offerNumber.
     */
    private void setListeners(){
    	mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Belongs to this one listener: false until the first callback has been ignored, after
            // which every selection is handled.
            private boolean userSelect = false;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (!userSelect) { // skip the selection fired on creation
                    userSelect = true;
                } else { 
                	Boolean update = false;
                	PositionSearchResponse offersPage = null;
                	
                	// Reads the flag from the arguments again rather than keeping it in a field.
                	Boolean home = false;
                	if(getArguments() != null){
            			if(getArguments().containsKey("home")){
            				home = getArguments().getBoolean("home");
            			}
            		}
                    // Nothing is fetched when the chosen sort is already active. Example: with
                    // mSortType [DATE], choosing position 1 does nothing, while position 0 fetches
                    // by score only if there is typed text.
                    switch (pos) {
                    case 0:
                    	if(!mSortType.get(0).equals(SearchResultSortType.SCORE_DESCENDING)){
                    		// Score sorting needs typed text; without it the choice is ignored and
                    		// the current sort stays in place.
                    		if(mTypedText != null && !mTypedText.isEmpty()){
	                    		mSortType.clear();
	                			mSortType.add(SearchResultSortType.SCORE_DESCENDING);
	                    		update = true;
	                    		offersPage = processSearch(mTypedText, mSortType, 0, mActivity,home);
                    		}
                    	}
                    	break;
                    case 1:
                    	if(!mSortType.get(0).equals(SearchResultSortType.DATE)){
                    		mSortType.clear();
                    		mSortType.add(SearchResultSortType.DATE);
                    		update = true;
                    		offersPage = processSearch(mTypedText, mSortType, 0, mActivity,home);
                    	}
                    	break;
                    default:
                    	break;    
                    	}  
                    
                    // A null page, as returned after an unauthorized response has triggered
                    // logout, leaves the list and the adapter untouched.
                    if(update && offersPage != null){
                    	
                    	// Keeps the argument bundle matched to the page now shown.
                    	mOffersPageBundle.putParcelable("offers", offersPage);
                    	// Empties the old adapter before the shared list is refilled; a new
                    	// adapter is then bound over the same list with the new sort.
                    	mAdapter.clear();
                		mOfferList.clear();
                    	mOfferList.addAll(offersPage.getPositionSearchItem());
                    	mAdapter = new SearchResultsListAdapter(ResultsListFragment.this, android.R.layout.simple_list_item_1, mOfferList, mTypedText, mSortType,offerNumber,mActivity.getLat(),mActivity.getLon(),home);
                    	mList.setAdapter(mAdapter);
                    	
                    }
                }
            }

            // A cleared selection needs no action.
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }
    
    /**
	 * Clic sur l'item du menu.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The same home lookup as in afterViews, falling back to false.
		Boolean home = false;
    	if(getArguments() != null){
			if(getArguments().containsKey("home")){
				home = getArguments().getBoolean("home");
			}
		}
        
		// Returns true for every item, including items not handled here, so the menu event is
		// always consumed.
		switch (item.getItemId()) {
		case R.id.menu_search:
			// Creates the SearchFragment_ subclass and passes it the current typed text under
			// "typedText".
			SearchFragment searchfragment = new SearchFragment_();
        	Bundle bundle = new Bundle();
			bundle.putString("typedText", mTypedText);
			searchfragment.setArguments(bundle);
        	// Replaces the fragment in the container, tagged "SEARCH_FRAGMENT"; the final true is
        	// passed on to ServicesUtils as given.
        	ServicesUtils.replaceFragment(getActivity(), searchfragment, R.id.fragment_container, "SEARCH_FRAGMENT", true);
			break;
		case R.id.menu_refresh:
			
			// A refresh repeats page 0 with the current sort and then the count, so both the list
			// and the title follow the filters stored at this moment.
			PositionSearchResponse searchResult = processSearch(mTypedText, mSortType, 0,mActivity, home);
			
	    	// If the search fails, the old items stay, but the count, the title and the adapter
	    	// below are still rebuilt.
	    	if(searchResult != null && mOfferList != null){
	    		mOfferList.clear();
	    		mOfferList.addAll(searchResult.getPositionSearchItem());
	    	}
	    	
	    	CountPositionSearchResponse countPositionSearchResponse = processCount(mTypedText, mActivity, home);
	        
	    	// The refreshed count goes to the field, which sort changes hand to their adapter too.
	        if(countPositionSearchResponse != null)
	        	offerNumber = countPositionSearchResponse.getCount();
	        else
	        	offerNumber = "0";
	        
	        // Uses the same digit grouping and singular or plural rule as afterViews.
	        String formattedoffernumber = String.format("%,d", Integer.parseInt(offerNumber));
	        
	        String offerTitle; 
	        if(Integer.parseInt(offerNumber)>1){
	        	offerTitle = formattedoffernumber+" "+getResources().getString(R.string.search_result_list_title_plur);
	        }else{
	        	offerTitle = formattedoffernumber+" "+getResources().getString(R.string.search_result_list_title_sing);
	        }
	        
	    	mOfferNumber.setText(offerTitle);
	    	
	    	// A new adapter is built even when the search failed, so it carries the fresh count.
	    	mAdapter = new SearchResultsListAdapter(ResultsListFragment.this, android.R.layout.simple_list_item_1, mOfferList, mTypedText, mSortType,offerNumber,mActivity.getLat(),mActivity.getLon(),home);
	    	mList.setAdapter(mAdapter);
			break;
		default:
			break;
		}
		
		return true;

	}
	
	/**
	 * Rebuilds every criteria field from the activity's shared preferences. Multi-choice groups
	 * are preference maps from label to Boolean: each checked label is matched against its
	 * catalogue's labels, and the id of that entry is added. Values in the maps read with a
	 * (Boolean) cast must be Boolean, or a ClassCastException is thrown.
	 */
	public void getParams(String typedtext, MainActivity activity){
		criteria = typedtext;
		// Both location modes fall back to CUSTOM when the preference is missing.
		String prefsLocation = activity.getSharedPref("location", "location", LocationListStates.CUSTOM.name());
		String prefsHomeLocation = activity.getSharedPref("locationHome", "location", LocationListStates.CUSTOM.name());
		
		homeLocations = new ArrayList<Long>();
		// FRANCE stands alone; any other mode, GEOLOC included, gathers the checked regions,
		// departments, EU and world entries from the maps whose keys end in "Home".
		if(prefsHomeLocation.equals(LocationListStates.FRANCE.name())){
			homeLocations.add(Locations.FRANCE.getId());
		}else{
			Map<String, ?> regionsHome = activity.getAllSharedPrefValues("regionsHome");
			for (Map.Entry<String, ?> entry : regionsHome.entrySet()) {
				// A label not found in the catalogue adds nothing; since the scan does not stop, a
				// label that matches two catalogue entries adds both ids.
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Regions.AVAILABLE_REGIONS.size(); i++){
						if(entry.getKey().equals(Regions.AVAILABLE_REGIONS.get(i).getLabel())){
							homeLocations.add(Regions.AVAILABLE_REGIONS.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> departementsHome = activity.getAllSharedPrefValues("departementsHome");
			for (Map.Entry<String, ?> entry : departementsHome.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Departments.AVAILABLE_DEPARTMENTS.size(); i++){
						if(entry.getKey().equals(Departments.AVAILABLE_DEPARTMENTS.get(i).getLabel())){
							homeLocations.add(Departments.AVAILABLE_DEPARTMENTS.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> ueHome = activity.getAllSharedPrefValues("ueHome");
			for (Map.Entry<String, ?> entry : ueHome.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < UE.AVAILABLE_UE.size(); i++){
						if(entry.getKey().equals(UE.AVAILABLE_UE.get(i).getLabel())){
							homeLocations.add(UE.AVAILABLE_UE.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> mondeHome = activity.getAllSharedPrefValues("MondeHome");
			for (Map.Entry<String, ?> entry : mondeHome.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Monde.AVAILABLE_COUNTRIES.size(); i++){
						if(entry.getKey().equals(Monde.AVAILABLE_COUNTRIES.get(i).getLabel())){
							homeLocations.add(Monde.AVAILABLE_COUNTRIES.get(i).getId());
						}
					}
				}
			}
		}
		
		// The same collection for regular searches, read from the keys without the "Home" suffix.
		locations = new ArrayList<Long>();
		if(prefsLocation.equals(LocationListStates.FRANCE.name())){
			locations.add(Locations.FRANCE.getId());
		}else{
			Map<String, ?> regions = activity.getAllSharedPrefValues("regions");
			for (Map.Entry<String, ?> entry : regions.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Regions.AVAILABLE_REGIONS.size(); i++){
						if(entry.getKey().equals(Regions.AVAILABLE_REGIONS.get(i).getLabel())){
							locations.add(Regions.AVAILABLE_REGIONS.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> departements = activity.getAllSharedPrefValues("departements");
			for (Map.Entry<String, ?> entry : departements.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Departments.AVAILABLE_DEPARTMENTS.size(); i++){
						if(entry.getKey().equals(Departments.AVAILABLE_DEPARTMENTS.get(i).getLabel())){
							locations.add(Departments.AVAILABLE_DEPARTMENTS.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> ue = activity.getAllSharedPrefValues("ue");
			for (Map.Entry<String, ?> entry : ue.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < UE.AVAILABLE_UE.size(); i++){
						if(entry.getKey().equals(UE.AVAILABLE_UE.get(i).getLabel())){
							locations.add(UE.AVAILABLE_UE.get(i).getId());
						}
					}
				}
			}
			
			Map<String, ?> monde = activity.getAllSharedPrefValues("Monde");
			for (Map.Entry<String, ?> entry : monde.entrySet()) {
				if((Boolean) entry.getValue()){
					for(int i = 0 ; i < Monde.AVAILABLE_COUNTRIES.size(); i++){
						if(entry.getKey().equals(Monde.AVAILABLE_COUNTRIES.get(i).getLabel())){
							locations.add(Monde.AVAILABLE_COUNTRIES.get(i).getId());
						}
					}
				}
			}
		}
		
		// Ten function groups are merged into one id list, and each group is matched only against
		// its own catalogue.
		jobcode = new ArrayList<Long>();
		
		Map<String, ?> commerc = activity.getAllSharedPrefValues("commerc");
		for (Map.Entry<String, ?> entry : commerc.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> commun = activity.getAllSharedPrefValues("commun");
		for (Map.Entry<String, ?> entry : commun.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_COMMUNICATION_CREATION.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> direc = activity.getAllSharedPrefValues("direc");
		for (Map.Entry<String, ?> entry : direc.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> etudes = activity.getAllSharedPrefValues("etudes");
		for (Map.Entry<String, ?> entry : etudes.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> gest = activity.getAllSharedPrefValues("gest");
		for (Map.Entry<String, ?> entry : gest.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> info = activity.getAllSharedPrefValues("info");
		for (Map.Entry<String, ?> entry : info.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_INFORMATIQUE.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> prod = activity.getAllSharedPrefValues("prod");
		for (Map.Entry<String, ?> entry : prod.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> res = activity.getAllSharedPrefValues("res");
		for (Map.Entry<String, ?> entry : res.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> sanit = activity.getAllSharedPrefValues("sanit");
		for (Map.Entry<String, ?> entry : sanit.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE.get(i).getId());
					}
				}
			}
		}
		
		Map<String, ?> service = activity.getAllSharedPrefValues("service");
		for (Map.Entry<String, ?> entry : service.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.size(); i++){
					if(entry.getKey().equals(Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.get(i).getLabel())){
						jobcode.add(Fonctions.AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES.get(i).getId());
					}
				}
			}
		}
		
		// Sector ids, collected the same way from the "secteurs" map.
		nafcode = new ArrayList<Long>();
		Map<String, ?> industries = activity.getAllSharedPrefValues("secteurs");
		for (Map.Entry<String, ?> entry : industries.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Secteurs.AVAILABLE_SECTEURS.size(); i++){
					if(entry.getKey().equals(Secteurs.AVAILABLE_SECTEURS.get(i).getLabel())){
						nafcode.add(Secteurs.AVAILABLE_SECTEURS.get(i).getId());
					}
				}
			}
		}
		
		// Single choice: the break only ends the catalogue scan, so a checked entry later in map
		// iteration order overwrites an earlier one. Catalogue ids are strings here and are parsed
		// to Long, so each must be a valid long.
		contractType = null;
		Map<String, ?> contractTypes = activity.getAllSharedPrefValues("contrats");
		for (Map.Entry<String, ?> entry : contractTypes.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Contrats.AVAILABLE_CONTRATS.size(); i++){
					if(entry.getKey().equals(Contrats.AVAILABLE_CONTRATS.get(i).getLibelle())){
						contractType = Long.parseLong(Contrats.AVAILABLE_CONTRATS.get(i).getId());
						break;
					}
				}
			}
		}
		
		// Reset so that when no bracket is checked, no wage bound is sent.
		minWage = null;
		maxWage = null;
		Map<String, ?> wages = activity.getAllSharedPrefValues("salaires");
		for (Map.Entry<String, ?> entry : wages.entrySet()) {
			Log.d(NAME, "entry : "+entry.getValue()+" is "+entry.getKey());
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < Salaires.AVAILABLE_SALAIRES.size(); i++){
					Log.d(NAME, "comparing wages : "+entry.getKey()+" and "+Salaires.AVAILABLE_SALAIRES.get(i).getLabel());
					if(entry.getKey().equals(Salaires.AVAILABLE_SALAIRES.get(i).getLabel())){
						// Keeps the lowest minimum and the highest maximum across the checked
						// brackets. Example: with brackets 30–40 and 50–60, the first sets min 30
						// and max 40; the second keeps 30 because 50 >= 30 and takes 60 because 60
						// > 40, giving 30–60.
						minWage = (minWage != null && Salaires.AVAILABLE_SALAIRES.get(i).getMin() >= minWage) ? minWage : Salaires.AVAILABLE_SALAIRES.get(i).getMin();
						maxWage = (maxWage != null && Salaires.AVAILABLE_SALAIRES.get(i).getMax() <= maxWage) ? maxWage : Salaires.AVAILABLE_SALAIRES.get(i).getMax();
						break;
					}
				}
			}
		}
		
		// Experience ids, multi-choice like sectors.
		experiences = new ArrayList<Long>();
		Map<String, ?> experiencesList = activity.getAllSharedPrefValues("experiences");
		for (Map.Entry<String, ?> entry : experiencesList.entrySet()) {
			if((Boolean) entry.getValue()){
				for(int i = 0 ; i < ExperiencesFilter.AVAILABLE_EXPERIENCES.size(); i++){
					if(entry.getKey().equals(ExperiencesFilter.AVAILABLE_EXPERIENCES.get(i).getLabel())){
						experiences.add(ExperiencesFilter.AVAILABLE_EXPERIENCES.get(i).getId());
					}
				}
			}
		}
		
		// Cleared on every call, so a list of places chosen after "Autour de moi" sends neither
		// the flag nor the coordinates.
		geoloc = false;
		homeGeoloc = false;
		lat = null;
		lon = null;
		homeLat = null;
		homeLon = null;
		// Only the GEOLOC mode turns location on; FRANCE and CUSTOM leave the flag false and the
		// coordinates null.
		if(prefsLocation.equals(LocationListStates.GEOLOC.name())){
			geoloc = true;
		}
		
		if(prefsHomeLocation.equals(LocationListStates.GEOLOC.name())){
			homeGeoloc = true;
		}	
		
		localizable = null;
		homeLocalizable = null;
    	if(geoloc){
    		// The regular and the home coordinates both come from the activity's current position,
    		// so getLat and getLon must be non-null whenever geolocation is chosen.
    		lat=activity.getLat().toString();
    		lon = activity.getLon().toString();
    		localizable = true;
    	}else{
    		localizable = false;
    	}
    	
    	if(homeGeoloc){
    		homeLat=activity.getLat().toString();
    		homeLon = activity.getLon().toString();
    		homeLocalizable = true;
    	}else{
    		homeLocalizable = false;
    	}
    	
    	// With no connection, clientType stays null and is sent as null.
    	Connection conn = activity.getConnection();
    	clientType = null;
    	if(conn != null){
    		clientType = conn.getUser().getTypeClient().name();
    	}
    	
    	contractDuration = null;
    	Map<String, ?> contractDurations = activity.getAllSharedPrefValues("durees_contrat");
		for (Map.Entry<String, ?> entry : contractDurations.entrySet()) {
			// These loops test with equals(true) instead of a cast, so a value that is not Boolean
			// is skipped; as with contracts, the last checked entry wins.
			if(entry.getValue().equals(true)){
				for(int i = 0 ; i < DureesContrat.AVAILABLE_DUREES_CONTRAT.size(); i++){
					if(entry.getKey().equals(DureesContrat.AVAILABLE_DUREES_CONTRAT.get(i).getLabel())){
						contractDuration = DureesContrat.AVAILABLE_DUREES_CONTRAT.get(i).getId();
						break;
					}
				}
			}
		}
		
		statusPoste = null;
		Map<String, ?> statusPostes = activity.getAllSharedPrefValues("searchStatuts");
		for (Map.Entry<String, ?> entry : statusPostes.entrySet()) {
			if(entry.getValue().equals(true)){
				for(int i = 0 ; i < SearchStatuts.AVAILABLE_STATUTS.size(); i++){
					if(entry.getKey().equals(SearchStatuts.AVAILABLE_STATUTS.get(i).getLabel())){
						statusPoste = SearchStatuts.AVAILABLE_STATUTS.get(i).getId();
						break;
					}
				}
			}
		}
		
		// Company types are multi-choice and build a list.
		companyTypes = new ArrayList<Long>();
		Map<String, ?> companyTypesList = activity.getAllSharedPrefValues("types_entreprise");
		for (Map.Entry<String, ?> entry : companyTypesList.entrySet()) {
			if(entry.getValue().equals(true)){
				for(int i = 0 ; i < TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.size(); i++){
					if(entry.getKey().equals(TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.get(i).getLabel())){
						companyTypes.add(TypesEntreprise.AVAILABLE_TYPES_ENTREPRISE.get(i).getId());
					}
				}
			}
		}
		
		// Position duration, single choice like contract duration.
		periodCode = null;
		Map<String, ?> periodCodeList = activity.getAllSharedPrefValues("positionsDurations");
		for (Map.Entry<String, ?> entry: periodCodeList.entrySet()) {
			if(entry.getValue().equals(true)) {
				for(int i = 0; i < PositionDurations.AVAILABLE_POSITION_DURATION.size(); i++) {
					if(entry.getKey().equals(PositionDurations.AVAILABLE_POSITION_DURATION.get(i).getLabel())) {
						periodCode = PositionDurations.AVAILABLE_POSITION_DURATION.get(i).getId();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Fetches one page of 12 offers for the given page number and sort, after getParams has
	 * refreshed the filters. Home searches send only localizable, criteria, home locations, home
	 * coordinates and sort; regular ones send every filter plus the client type. On an
	 * unauthorized exception the activity is put into logout mode and null is returned, which
	 * callers treat as no new page.
	 */
	public PositionSearchResponse processSearch(String typedtext, List<String> mSortType, int pageNumber,MainActivity activity, Boolean home){
		
		getParams(typedtext,activity);
		RestClientPositionSearchByCriteria restClient = activity.restClientPositionSearchByCriteria;
		PositionSearchResponse offersPage = null;
		
		if(home){
			try {
				offersPage = restClient.getOfferPage(pageNumber, 12, null, homeLocalizable, criteria, homeLocations, null, null, null, null, null, null, null, homeLat, homeLon, mSortType, null, null,null, null, null,null);
			} catch (ApecUnauthorizedException e) {
				// The string only labels the place that triggered the logout.
				ServicesUtils.logoutMode(activity, "ResultsListFragment L808");
			}
		}else{
			try {
				offersPage = restClient.getOfferPage(pageNumber, 12, null, localizable, criteria, locations, jobcode, nafcode, contractType,minWage,maxWage, experiences, periodCode, lat, lon, mSortType, null, null,clientType, contractDuration, statusPoste, companyTypes);
			} catch (ApecUnauthorizedException e) {
				ServicesUtils.logoutMode(activity, "ResultsListFragment L818");
			}
		}
		
    	return offersPage;
	}
	
	/**
	 * Asks the count service how many offers match, with the same home and regular split as
	 * processSearch but with no paging or sort. Returns null after an unauthorized response, which
	 * callers show as a count of "0".
	 */
	public CountPositionSearchResponse processCount(String typedText, MainActivity activity, Boolean home){
		getParams(typedText, activity);
		RestClientPositionCount restClient = activity.restClientPositionCount;
    	// getParams has already set the same value, so criteria equals typedText either way.
    	criteria = typedText;
    	
    	CountPositionSearchResponse offersNumber = null;
    	
    	if(home){
			try {
				offersNumber = restClient.getPositionCount(homeLocalizable, criteria, homeLocations, null,null,null,null,null,null,null,null,null,null,null);
			} catch (ApecUnauthorizedException e) {
				ServicesUtils.logoutMode(activity, "ResultsListFragment L841");
			}
    	}else{
			try {
				offersNumber = restClient.getPositionCount(localizable, criteria, locations, jobcode,nafcode,contractType,minWage,maxWage,experiences,periodCode,clientType,contractDuration,statusPoste,companyTypes);
			} catch (ApecUnauthorizedException e) {
				ServicesUtils.logoutMode(activity, "ResultsListFragment L850");
			}
    	}
		
    	return offersNumber;
	}
	
}
