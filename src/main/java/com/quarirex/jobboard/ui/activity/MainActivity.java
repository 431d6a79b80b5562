package com.quarirex.jobboard.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.RestClientAddToCart;
import com.quarirex.jobboard.rest.v1_0.RestClientCart;
import com.quarirex.jobboard.rest.v1_0.RestClientChannelSubscribe;
import com.quarirex.jobboard.rest.v1_0.RestClientChannelUnsubscribe;
import com.quarirex.jobboard.rest.v1_0.RestClientLogin;
import com.quarirex.jobboard.rest.v1_0.RestClientLogout;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionCount;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionId;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionSearchByCriteria;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileList;
import com.quarirex.jobboard.rest.v1_0.RestClientProfileListFull;
import com.quarirex.jobboard.rest.v1_0.RestClientRemoveFromCart;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.rss.VideoMessage;
import com.quarirex.jobboard.ui.adapter.LocationListArrayAdapter;
import com.quarirex.jobboard.ui.adapter.NavigationDrawerListArrayAdapter;
import com.quarirex.jobboard.ui.adapter.OfficeListArrayAdapter;
import com.quarirex.jobboard.ui.adapter.SearchCriteriaListAdapter;
import com.quarirex.jobboard.ui.fragment.AboutFragment_;
import com.quarirex.jobboard.ui.fragment.HomeFragment_;
import com.quarirex.jobboard.ui.fragment.IdentificationFragment_;
import com.quarirex.jobboard.ui.fragment.InfoActusDetailFragment;
import com.quarirex.jobboard.ui.fragment.InfoAgendaDetailFragment;
import com.quarirex.jobboard.ui.fragment.InfoFragment;
import com.quarirex.jobboard.ui.fragment.InfoFragment_;
import com.quarirex.jobboard.ui.fragment.MyOffersFragment_;
import com.quarirex.jobboard.ui.fragment.MyOffersOfflineFragment_;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.ParametersFragment_;
import com.quarirex.jobboard.ui.fragment.ProfileListFragment;
import com.quarirex.jobboard.ui.fragment.ResultsListFragment;
import com.quarirex.jobboard.ui.fragment.SearchFragment_;
import com.quarirex.jobboard.ui.fragment.dialog.ShareDialog;
import com.quarirex.jobboard.utils.JobboardPropertiesUtils;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.preference.SharedPreferences;

/**
 * Activité principale : le menu de navigation (drawer) et l'écran courant dans fragment_container.
 * Les fragments lisent et écrivent directement ses champs publics (session, flux RSS, clients REST).
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends Activity implements LocationListener {

	public static final String BUGSENSE_API_KEY = JobboardPropertiesUtils.getString("bugsense_api_key");

	// Position de la ligne "À propos", ajoutée en pied de liste après les 11 lignes de l'adapter
	private static final int ABOUT_POSITION = 11;

	@ViewById(R.id.drawer_layout) DrawerLayout mDrawerLayout;
	@ViewById(R.id.left_drawer) ListView mDrawerList;

	public ActionBar mActionBar;
	public ActionBarDrawerToggle mDrawerToggle;
	public NavigationDrawerListArrayAdapter mDraweradapter;
	public String mTitle;
	private CharSequence mTitleBeforeDrawer;

	// Session
	public Connection mConnection;
	public String mUid;
	public String mRegid;
	public Integer mNbAlerts = 0;

	// Onglet de départ de "Mes offres" (0 alertes, 1 sauvegardées) et de "Infos" (0 actus, 1 agenda, 2 vidéos)
	public Integer mPositionTabOffers;
	public Integer mPositionTabInfos;

	// Adapters des listes de critères, rafraîchis par MultiSelectDialogCustom
	public SearchCriteriaListAdapter mSearchCriteriaListAdapter;
	public LocationListArrayAdapter mLocationListArrayAdapter;
	public OfficeListArrayAdapter mOfficeListArrayAdapter;

	// Partage : titre et url par position des pages d'un détail (offre, actu, agenda)
	public Map<Integer, String> mShareUrls = new HashMap<Integer, String>();
	public Map<Integer, String> mShareTitles = new HashMap<Integer, String>();
	public ShareDialog shareDialogFragment;

	// Flux RSS
	public ArrayList<Message> actusRssJeunesDiplomesList = new ArrayList<Message>();
	public ArrayList<Message> actusRssCadresList = new ArrayList<Message>();
	public ArrayList<Message> actusRssJeunesDiplomesDetailsList = new ArrayList<Message>();
	public ArrayList<Message> actusRssCadresDetailsList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssJeunesDiplomesList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssCadresList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssJeunesDiplomesDetailsList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssCadresDetailsList = new ArrayList<Message>();
	public ArrayList<VideoMessage> videosRssToutesList = new ArrayList<VideoMessage>();
	public ArrayList<VideoMessage> videosRssJeunesDiplomesList = new ArrayList<VideoMessage>();
	public ArrayList<VideoMessage> videosRssCadresList = new ArrayList<VideoMessage>();
	public Map<Integer, Bitmap> videosRssBitmaps = new HashMap<Integer, Bitmap>();
	// Nombre de nouveaux éléments, affiché en pastille dans le menu
	public Integer actusRssCount = 0;
	public Integer agendaRssCount = 0;
	public Integer videosRssCount = 0;
	// resetAllRss : les onglets Infos rechargent tous les flux tant que loadRss n'a pas abouti
	public boolean resetAllRss = true;
	public boolean resetActusRss, resetAgendaRss, resetVideosRss;

	// Clients REST, tous construits avec l'identifiant du terminal
	public RestClientLogin restClientLogin;
	public RestClientLogout restClientLogout;
	public RestClientPositionCount restClientPositionCount;
	public RestClientPositionSearchByCriteria restClientPositionSearchByCriteria;
	public RestClientPositionId restClientPositionId;
	public RestClientProfileList restClientProfileList;
	public RestClientProfileListFull restClientProfileListFull;
	public RestClientCart restClientCart;
	public RestClientAddToCart restClientAddToCart;
	public RestClientRemoveFromCart restClientRemoveFromCart;
	public RestClientChannelSubscribe restClientChannelSubscribe;
	public RestClientChannelUnsubscribe restClientChannelUnsubscribe;

	private ServicesUtils mServicesUtils;
	private Double mLat, mLon;

	// Perte du réseau pendant l'utilisation : ServicesUtils.networkLost affiche le dialogue si plus rien n'est connecté
	private final BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mServicesUtils.networkLost();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Les écrans font leurs appels réseau sur le thread principal
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		super.onCreate(savedInstanceState);

		mUid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (mUid == null) {
			// pas d'identifiant système : un identifiant propre à l'installation, gardé dans les préférences
			mUid = getSharedPref("jobboard", "uid", null);
			if (mUid == null) {
				mUid = UUID.randomUUID().toString();
				putSharedPref("jobboard", "uid", mUid);
			}
		}

		restClientLogin = new RestClientLogin(mUid);
		restClientLogout = new RestClientLogout(mUid);
		restClientPositionCount = new RestClientPositionCount(mUid);
		restClientPositionSearchByCriteria = new RestClientPositionSearchByCriteria(mUid);
		restClientPositionId = new RestClientPositionId(mUid);
		restClientProfileList = new RestClientProfileList(mUid);
		restClientProfileListFull = new RestClientProfileListFull(mUid);
		restClientCart = new RestClientCart(mUid);
		restClientAddToCart = new RestClientAddToCart(mUid);
		restClientRemoveFromCart = new RestClientRemoveFromCart(mUid);
		restClientChannelSubscribe = new RestClientChannelSubscribe(mUid);
		restClientChannelUnsubscribe = new RestClientChannelUnsubscribe(mUid);

		// Enregistrement push (GCM) : mRegid sert à l'abonnement aux notifications
		mServicesUtils = new ServicesUtils(this);
		if (mServicesUtils.checkPlayServices()) {
			mRegid = mServicesUtils.getRegistrationId(this);
			if (mRegid.isEmpty()) {
				mServicesUtils.registerInBackground();
			}
		}
	}

	@AfterViews
	public void afterViews() {
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

		mDraweradapter = new NavigationDrawerListArrayAdapter(this, R.layout.drawer_list_item,
				new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.drawer_items))), mNbAlerts);
		View about = getLayoutInflater().inflate(R.layout.drawer_list_item, mDrawerList, false);
		((TextView) about.findViewById(R.id.drawer_item_text)).setText(R.string.drawer_about);
		mDrawerList.addFooterView(about);
		mDrawerList.setAdapter(mDraweradapter);

		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				mTitleBeforeDrawer = mActionBar.getTitle();
				mActionBar.setTitle(R.string.app_name);
			}

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
				// Un écran de premier niveau choisi dans le menu a mis son titre dans mTitle
				mActionBar.setTitle(isDrawerIndicatorEnabled() && mTitle != null ? mTitle : mTitleBeforeDrawer);
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);

		// Premier écran : l'accueil (sauf si les fragments ont été restaurés)
		if (currentFragment() == null) {
			ServicesUtils.replaceFragment(this, new HomeFragment_(), R.id.fragment_container, "HOME_FRAGMENT", false);
		}

		loadRssInBackground(false, false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mServicesUtils.initializeLocation((LocationManager) getSystemService(Context.LOCATION_SERVICE));
		registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mNetworkReceiver);
		mServicesUtils.stopLocation();
		super.onPause();
	}

	/**
	 * Ouvre l'écran d'une ligne du menu de navigation (positions de NavigationDrawerListArrayAdapter).
	 */
	@ItemClick(R.id.left_drawer)
	void drawerItemClicked(int position) {
		Fragment fragment = null;
		String tag = null;
		switch (position) {
		case 0:
			fragment = new HomeFragment_();
			tag = "HOME_FRAGMENT";
			break;
		case 1:
			fragment = new SearchFragment_();
			tag = "SEARCH_FRAGMENT";
			break;
		case 3:		// Mes alertes
		case 4:		// Offres sauvegardées
			mPositionTabOffers = position - 3;
			if (mConnection != null) {
				fragment = new MyOffersFragment_();
				tag = "MY_OFFERS_FRAGMENT";
			} else {
				fragment = new MyOffersOfflineFragment_();
				tag = "MY_OFFERS_OFFLINE";
			}
			break;
		case 6:		// Nos actualités
		case 7:		// Agenda
		case 8:		// Nos vidéos
			mPositionTabInfos = position - 6;
			fragment = new InfoFragment_();
			tag = "INFO_FRAGMENT";
			break;
		case 9:
			if (mConnection != null) {
				new ServicesUtils(this).logout();
			} else {
				fragment = new IdentificationFragment_();
				tag = "IDENTIFICATION_FRAGMENT";
			}
			break;
		case 10:
			fragment = new ParametersFragment_();
			tag = "PARAMETERS_FRAGMENT";
			break;
		case ABOUT_POSITION:
			fragment = new AboutFragment_();
			tag = "ABOUT_FRAGMENT";
			break;
		default:	// titres de section
			return;
		}
		if (fragment != null) {
			// Les onglets de "Mes offres" et "Infos" ne remettent pas l'icône du menu eux-mêmes
			mDrawerToggle.setDrawerIndicatorEnabled(true);
			ServicesUtils.replaceFragment(this, fragment, R.id.fragment_container, tag, true);
		}
		closeDrawer();
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	private Fragment currentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/**
	 * Les éléments du menu que l'écran courant traite dans son onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main_menu, menu);
		Fragment current = currentFragment();
		boolean results = current instanceof ResultsListFragment;
		boolean pager = current instanceof OfferDetailFragment || current instanceof InfoActusDetailFragment
				|| current instanceof InfoAgendaDetailFragment;
		menu.findItem(R.id.menu_search).setVisible(results);
		menu.findItem(R.id.menu_refresh).setVisible(results || current instanceof ProfileListFragment
				|| current instanceof InfoFragment);
		menu.findItem(R.id.menu_back).setVisible(pager);
		menu.findItem(R.id.menu_forward).setVisible(pager);
		menu.findItem(R.id.menu_share).setVisible(pager);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Icône du menu : ouvre/ferme le menu ; flèche retour (sous-écrans) : écran précédent
			if (!mDrawerToggle.isDrawerIndicatorEnabled()) {
				onBackPressed();
			} else if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				closeDrawer();
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		case R.id.menu_share:
			share();
			return true;
		default:
			// les autres éléments vont aux fragments
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Partage de la page visible du détail affiché (offre, actu ou événement).
	 */
	private void share() {
		Fragment current = currentFragment();
		ShareDialog dialog;
		if (current instanceof OfferDetailFragment) {
			OfferDetailFragment f = (OfferDetailFragment) current;
			dialog = ShareDialog.newInstance(f.getShareType(), f.getCurrentShareTitle(), f.getCurrentShareUrl());
		} else if (current instanceof InfoActusDetailFragment) {
			InfoActusDetailFragment f = (InfoActusDetailFragment) current;
			dialog = ShareDialog.newInstance(f.getShareType(), f.getCurrentShareTitle(), f.getCurrentShareUrl());
		} else if (current instanceof InfoAgendaDetailFragment) {
			InfoAgendaDetailFragment f = (InfoAgendaDetailFragment) current;
			dialog = ShareDialog.newInstance(f.getShareType(), f.getCurrentShareTitle(), f.getCurrentShareUrl());
		} else {
			return;
		}
		shareDialogFragment = dialog;
		dialog.show(getSupportFragmentManager(), ShareDialog.NAME);
	}

	/**
	 * Recharge les flux RSS hors du thread principal, puis met à jour les pastilles du menu.
	 *
	 * @param showProgress affiche "Chargement des flux RSS ..." pendant le chargement
	 * @param refreshInfos réaffiche l'écran Infos s'il est visible, avec les flux rechargés
	 */
	public void loadRssInBackground(final boolean showProgress, final boolean refreshInfos) {
		new AsyncTask<Void, Void, Void>() {

			private ProgressDialog progressDialog;

			@Override
			protected void onPreExecute() {
				if (showProgress) {
					progressDialog = ProgressDialog.show(MainActivity.this, "Chargement", "Chargement des flux RSS ...");
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				ServicesUtils.loadRss(MainActivity.this);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				mDraweradapter.notifyDataSetChanged();
				Fragment current = currentFragment();
				if (refreshInfos && current instanceof InfoFragment) {
					// recrée la vue de l'écran Infos, dont l'onglet affiche alors les listes rechargées
					getSupportFragmentManager().beginTransaction().detach(current).attach(current).commitAllowingStateLoss();
				}
			}
		}.execute();
	}

	public Connection getConnection() {
		return mConnection;
	}

	// Localisation ("Autour de moi")

	@Override
	public void onLocationChanged(Location location) {
		mLat = location.getLatitude();
		mLon = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public Double getLat() {
		return mLat;
	}

	public Double getLon() {
		return mLon;
	}

	// Préférences

	public Map<String, ?> getAllSharedPrefValues(String prefsName) {
		return getSharedPreferences(prefsName, MODE_PRIVATE).getAll();
	}

	public String getSharedPref(String prefsName, String key, String defVal) {
		return getSharedPreferences(prefsName, MODE_PRIVATE).getString(key, defVal);
	}

	public void putSharedPref(String prefsName, String key, String value) {
		getSharedPreferences(prefsName, MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public boolean getBoolSharedPref(String prefsName, String key, boolean defVal) {
		return getSharedPreferences(prefsName, MODE_PRIVATE).getBoolean(key, defVal);
	}

	/**
	 * prefsName est le fichier du compteur d'une famille de critères (locationSuperType, ...) ;
	 * null pour les critères sans famille, qui n'ont pas de compteur : defVal.
	 */
	public int getIntSharedPref(String prefsName, String key, int defVal) {
		if (prefsName == null) {
			return defVal;
		}
		return getSharedPreferences(prefsName, MODE_PRIVATE).getInt(key, defVal);
	}

	public void putIntSharedPref(String prefsName, String key, int value) {
		if (prefsName != null) {
			getSharedPreferences(prefsName, MODE_PRIVATE).edit().putInt(key, value).commit();
		}
	}

	/**
	 * Décoche toutes les valeurs du critère prefsName et retire les valeurs décochées du compteur
	 * "checked" de sa famille superTypeCounterPrefs (si non null).
	 */
	public void resetAllCriteriaSharedPrefValues(String prefsName, String superTypeCounterPrefs) {
		SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int unchecked = 0;
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (Boolean.TRUE.equals(entry.getValue())) {
				unchecked++;
			}
			editor.putBoolean(entry.getKey(), false);
		}
		editor.commit();
		if (unchecked > 0) {
			putIntSharedPref(superTypeCounterPrefs, "checked",
					Math.max(0, getIntSharedPref(superTypeCounterPrefs, "checked", 0) - unchecked));
		}
	}
}
