package com.quarirex.jobboard.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.ConnectionStates;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.model.OffersSearchTypes;
import com.quarirex.jobboard.model.SearchResultSortType;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionCount;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.CountPositionSearchResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.EditText;

/**
 * Start screen: free-text search, a location summary, the total offer count, and either a login
 * prompt or a welcome message.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends Fragment {

	private static final String Name = "Accueil";
	@ViewById(R.id.home_search_edit) EditText mSearchEdit;
	@ViewById(R.id.home_location_value) TextView mLocationValue;
	@ViewById(R.id.home_search_button) View mSearchButton;
	@ViewById(R.id.home_login_message_layout) View mLoginMessageView;
	MainActivity mActivity;
	Connection mConnection;

	/**
	 * Affichage des elements de la vue
	 */
	@AfterViews
	public void afterViews() {

		mActivity = (MainActivity) getActivity();
		// Turns the drawer back on, after screens such as AboutFragment turned it off.
		mActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
		// Blank title so no page name shows on the start screen.
		mActivity.mActionBar.setTitle("      ");
		mActivity.invalidateOptionsMenu();

		// Runs before the offer count request below.
		ServicesUtils utils = new ServicesUtils(mActivity);
		utils.checkConnection();

		//Initialisation du message d'accueil
		initializeWelcomingMessage();
		//Initialisation du nombre d'offres actuellement dispo
		initializeOffersNumberMessage();
		//Initialisation des zones de recherche
		initializeLocationCriteria();
		//Positionnement des listeners
		initializeListeners();

		// Tag Atinternet
		ATParams atp = new ATParams();
		atp.setPage("Accueil");
		atp.setLevel2(Level2.ACCUEIL);
		atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp()," ");
		atp.xt_sendTag();

		mActivity.mTitle = "     ";
		mActivity.closeDrawer();
	}

	private void initializeLocationCriteria() {

		StringBuffer preview = new StringBuffer();
		// Read but never used here; the preview is built only from the "*Home" preference groups.
		Map<String, ?> allSavedlocationsMap = mActivity.getAllSharedPrefValues("regions");

		Map<String, ?> regionsEntries = mActivity.getAllSharedPrefValues("regionsHome");
		Map<String, ?> dueEntries = mActivity.getAllSharedPrefValues("departementsHome");
		Map<String, ?> ueEntries = mActivity.getAllSharedPrefValues("ueHome");
		Map<String, ?> mondeEntries = mActivity.getAllSharedPrefValues("MondeHome");
		// Consulted only when no location entry is selected.
		String locationState = ServicesUtils.getStringSharedPref(mActivity, "locationHome", "location", null);


		//MONDE
		Iterator it = mondeEntries.entrySet().iterator();
		// Shared by all four loops, so ", " goes between every selected name across groups.
		// Example: Monde {Asie=true}, regions {Bretagne=true, Normandie=false} gives "Asie,
		// Bretagne".
		Boolean first = true;
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			// Each stored value must be a Boolean, or this cast throws. Only entries set to true
			// are shown.
			if ((Boolean)pairs.getValue()){
				if (!first){
					preview.append(", ");
				}
				preview.append(pairs.getKey());
				first = false;
			}

		}

		//UE
		it = ueEntries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			if ((Boolean)pairs.getValue()){
				if (!first){
					preview.append(", ");
				}
				preview.append(pairs.getKey());
				first = false;
			}
		}

		//REGIONS
		it = regionsEntries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			if ((Boolean)pairs.getValue()){
				if (!first){
					preview.append(", ");
				}
				preview.append(pairs.getKey());
				first = false;
			}
		}


		//DPARTEMENTS
		it = dueEntries.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			if ((Boolean)pairs.getValue()){
				if (!first){
					preview.append(", ");
				}
				preview.append(pairs.getKey());
				first = false;
			}
		}



		// Removes "Indifférent" entries with their separator, so a selection holding only that
		// counts as empty and takes the fallback below.
		String previewStr  = preview.toString().replace(", Indifférent","").replace("Indifférent, ","").replace("Indifférent","").trim();

		// Fallback order: France-wide, then around me, then "Indifférent".
		if (previewStr.toString().isEmpty()) {
			if (locationState != null && LocationListStates.FRANCE.toString().equals(locationState)) {
				previewStr = "France entière";
			} else if (locationState != null && LocationListStates.GEOLOC.toString().equals(locationState)) {
				previewStr = "Autour de moi";
			}else{
				previewStr = "Indifférent";
			}
		}
		// The arrow is always added, fallback labels included, and marks the label as tappable.
		previewStr += " >";
		mLocationValue.setText(previewStr);

	}

	/**
	 * Positionnement des listeners
	 */
	private void initializeListeners() {
		// bouton de lancement de la recherche
		mSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processSearch();
			}
		});
		// bouton de la zone géographique
		mLocationValue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "home" flag goes to LocationFragment, which this fragment is replaced by.
				LocationFragment frag = new LocationFragment_();
				
				Bundle args = new Bundle();
				args.putBoolean("home", true);
				frag.setArguments(args);
				
				FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.fragment_container, frag, "LOCATION_FRAGMENT")
						.addToBackStack("LOCATION_FRAGMENT")
						.commit();
			}
		});
		// click sur enter du zone de recherche
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Some keyboards deliver IME actions with a null event, so the action id is
				// checked as well.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))  || (actionId == EditorInfo.IME_ACTION_DONE)) {
					processSearch();
				}
				// Returning false leaves the event unconsumed, so the default editor handling
				// still runs.
				return false;
			}			
		});
	}

	/**
	 * Mise à jour du nombre d'offre dispo...
	 */
	private void initializeOffersNumberMessage() {
		RestClientPositionCount restClient = mActivity.restClientPositionCount;
		CountPositionSearchResponse countPositionSearchResponse = null;
		try {
			// All filters null asks for the total count.
			countPositionSearchResponse = restClient.getPositionCount(null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		} catch (ApecUnauthorizedException e) {
			// After an authorization failure the user is logged out and the response stays null,
			// so the message shows 0.
			ServicesUtils.logoutMode(mActivity,"HomeFragment L275");

		}
		SpannableString offersNumbersMessage;
		if (countPositionSearchResponse != null) {
			// The count comes back as a String; a non-numeric value throws NumberFormatException.
			Integer offersNumber = Integer.parseInt(countPositionSearchResponse.getCount());
			offersNumbersMessage = formatOffersNumberMessage(offersNumber);
		} else {
			offersNumbersMessage = formatOffersNumberMessage(0);
		}
		ArialTextView mWelcomeMessagetextView = (ArialTextView) mActivity.findViewById(R.id.home_offers_number);
		mWelcomeMessagetextView.setText(offersNumbersMessage, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Initialisation du message comprenant le nom de la personne connecté, ainsi que le nombre d'offres d'alerts
	 */
	private void initializeWelcomingMessage() {
		SharedPreferences mPrefs = (SharedPreferences) getActivity().getSharedPreferences("jobboard",getActivity().MODE_PRIVATE);
		// "connection" holds either a Connection as JSON or the NOT_CONNECTED name.
		String connectionStr = mPrefs.getString("connection", ConnectionStates.NOT_CONNECTED.name());

		// Si l'utilisateur est connecté
		if (!connectionStr.equals(ConnectionStates.NOT_CONNECTED.name())) {
			try {
				ObjectMapper mapper = new ObjectMapper();
				mConnection = mapper.readValue(connectionStr, Connection.class);
				// Affichage du message de bienvenue
				setWelcomingMessage(mConnection);
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				// A stored value that no longer parses leaves the user logged out (checkConnection
				// reads it the same way), so the login prompt is shown.
				e.printStackTrace();
				setLoginProposalMessage();
			} catch (IOException e) {
				e.printStackTrace();
				setLoginProposalMessage();
			}
		} else {
			// Si l'utilisateur n'est pas connecté, il n'y a ni connexion, ni d'id mémorisé
			setLoginProposalMessage();
		}
	}

	/**
	 * Positionne le message autour de la connexion (permet ensuite de se logguer)
	 */
	private void setLoginProposalMessage() {
		// On ajoute le message de bienvenue
		ViewGroup parent = (ViewGroup) mLoginMessageView.getParent();
		// Taken before removal so the new view goes back at the same place among its siblings.
		int index = parent.indexOfChild(mLoginMessageView);
		// on supprime la vue ajoutée
		parent.removeView(mLoginMessageView);
		// on créé une nouvelle vue en reprenant la position de celle supprimée
		mLoginMessageView = getActivity().getLayoutInflater().inflate(R.layout.home_not_connected_message, parent, false);
		parent.addView(mLoginMessageView, index);

		// On Attache le listener sur la vue message de connexion
		mLoginMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
				Fragment fragment = new IdentificationFragment_();
				fragmentManager.beginTransaction()
						.replace(R.id.fragment_container, fragment, "IDENTIFICATION_FRAGMENT")
						.addToBackStack("IDENTIFICATION_FRAGMENT")
						.commit();
			}
		});
	}

	/**
	 *					Welcoming message
	 *					-----------------
	 */
	private void setWelcomingMessage(Connection connection) {
		// Positionnement du libell√© du message d'accueil
		ViewGroup parent = (ViewGroup) mLoginMessageView.getParent();
		// Same swap as the login prompt: remove the placeholder and insert the inflated view at
		// its index.
		int index = parent.indexOfChild(mLoginMessageView);
		// on supprime la vue ajoutÈe
		parent.removeView(mLoginMessageView);
		// ajout de la vue de bienvenue (qui correspond au message de bienvenue)
		mLoginMessageView = getActivity().getLayoutInflater().inflate(R.layout.home_connected_message, parent, false);
		parent.addView(mLoginMessageView, index);

		// mNbAlerts must not be null, because formatWelcomingMessage unboxes it in the plural
		// test.
		SpannableString text = formatWelcomingMessage(connection.getUser().getName(), mActivity.mNbAlerts);
		// ajout du texte de bienvenue
		ArialTextView mWelcomeMessagetextView = (ArialTextView) parent.findViewById(R.id.home_login_welcome_message);
		mWelcomeMessagetextView.setText(text, TextView.BufferType.SPANNABLE);

		// Attachement de l'action sur le bouton de déconnexion
		mLoginMessageView.findViewById(R.id.home_connexion_picto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicesUtils utils = new ServicesUtils(mActivity);
				utils.logout();

			}
		});

		// On Attache le listener sur la vue message de bienvenue
		mLoginMessageView.findViewById(R.id.home_login_welcome_message).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// on dÈfinit ‡ quel onglet faut-il mener les offres
				mActivity.mPositionTabOffers = 0;
				// condition dans laquelle, on est connectÈs
				ServicesUtils.replaceFragment(mActivity, new MyOffersFragment_(), R.id.fragment_container, "MY_OFFERS_FRAGMENT", true);
			}
		});
	}

	/**
	 * Formatage du message d'accueil...
	 */
	private SpannableString formatWelcomingMessage(String name, Integer offerNumber){

		String welcomePart1 = getString(R.string.home_welcome_message_part_1);
		String welcomePart2 = getString(R.string.home_welcome_message_part_2);

		String string;
		// Only counts above 1 take the plural, so 0 and 1 use the singular.
		if(offerNumber > 1)
			string = getString(R.string.home_welcome_message_part_3_plur);
		else
			string = getString(R.string.home_welcome_message_part_3_sing);

		SpannableString text = new SpannableString(welcomePart1 + name + welcomePart2 + offerNumber.toString() + string);
		// The colored span covers the count and the text after it. Example: part 1 of 8 chars,
		// name of 4, part 2 of 5 gives a start of 17.
		int coloredZoneStart = welcomePart1.length() + name.length() + welcomePart2.length();
		int coloredZoneEnd = welcomePart1.length() + name.length() + welcomePart2.length() + offerNumber.toString().length() + string.length();
		text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.apec_blue)), coloredZoneStart, coloredZoneEnd, 0);

		return text;
	}

	/**
	 * Formatage du message du nombre d'offres...
	 */
	private SpannableString formatOffersNumberMessage(Integer offersNumber){
		// On teste pour donn√© du texte grammaticalement correcte
		String offersNumberMessagePart1 = getString(R.string.home_offers_number_part_1);
		String offersNumberMessagePart2;
		if (offersNumber > 1) {
			offersNumberMessagePart2 = getString(R.string.home_offers_number_part_2_plur);
		} else {
			offersNumberMessagePart2 = getString(R.string.home_offers_number_part_2_sing);
		}
		// Grouping follows the default locale, e.g. 12345 becomes "12,345" in English.
		String offerNumberThousandsSeparated = String.format("%,d", offersNumber);

		SpannableString text = new SpannableString(offersNumberMessagePart1 + offerNumberThousandsSeparated + offersNumberMessagePart2);
		int coloredZoneStart = offersNumberMessagePart1.length();
		// Uses the formatted length, so the separators fall inside the colored span.
		int coloredZoneEnd = offersNumberMessagePart1.length() + offerNumberThousandsSeparated.length();
		text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.apec_orange)), coloredZoneStart, coloredZoneEnd, 0);

		return text;
	}
	
	/**
	 * Lancement de la recherche
	 */
	public void processSearch() {
		ResultsListFragment frag = new ResultsListFragment_();
		String typedText = mSearchEdit.getText().toString();

		//on recupere le mode de tri pour gerer l'affichage selon la localisation shared-pref
		boolean geoloc = false;
		// With no saved location state, CUSTOM is assumed, which is not geolocation.
		String state = mActivity.getSharedPref("locationHome", "location", LocationListStates.CUSTOM.name());
		if (state.equals(LocationListStates.GEOLOC.name()))
			geoloc = true;

		//on reinitialise la liste
		List<String>sortType = new ArrayList<String>();
		sortType.clear();

		//mode de tri en geolocalisation
		if (geoloc)
			sortType.add(SearchResultSortType.GEOLOC_ASCENDING);
		else if (typedText!= null && !typedText.trim().isEmpty())
			sortType.add(SearchResultSortType.SCORE_DESCENDING);
		else
			sortType.add(SearchResultSortType.DATE);

		// This first fragment only runs the search (page 0). Results go through the Bundle to the
		// separate fragment created below.
		PositionSearchResponse offersPage = frag.processSearch(typedText, sortType, 0, mActivity,true);

		// A null or empty result shows a dialog and keeps the user on this screen.
		if (offersPage != null && offersPage.getPositionSearchItem() != null && !offersPage.getPositionSearchItem().isEmpty()) {
			Bundle offersPageBundle = new Bundle();
			offersPageBundle.putParcelable("offers", offersPage);
			offersPageBundle.putSerializable("searchType", OffersSearchTypes.HOME);
			offersPageBundle.putString("typedText", typedText);

			offersPageBundle.putBoolean("home", true);

			FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
			Fragment fragment = new ResultsListFragment_();
			fragment.setArguments(offersPageBundle);

			fragmentManager.beginTransaction()
					.replace(R.id.fragment_container, fragment, "RESULTS_LIST_FRAGMENT")
					.addToBackStack("RESULTS_LIST_FRAGMENT")
					.commit();
		} else {
			new AlertDialog.Builder(getActivity())
					.setTitle("Aucun résultat ")
					.setMessage(
							"Nous n’avons trouvé aucun résultat. Merci de modifier vos critères de recherche.")
					.setNeutralButton("Fermer",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}
					).show();
		}
	}
}
