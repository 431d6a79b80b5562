/*
 * Serves one MainActivity with Google Play and GCM registration, session checks with alert counts,
 * location provider setup, fragment swaps, logout and offline dialogs, shared-preference helpers,
 * and RSS feed loading and caching. An instance reads and writes the activity's public fields
 * (mConnection, mRegid, mNbAlerts, mDraweradapter, the RSS lists and counters), so those fields
 * are the shared state; the static helpers take the activity as a parameter instead. A session
 * lives in memory as mActivity.mConnection and on disk as JSON under "connection" in the
 * "jobboard" preferences. checkConnection restores it, checks its validity date and then refreshes
 * alerts. An unauthorized reply from a REST client usually leads to logoutMode, which clears both
 * copies of the session and shows the home fragment.
 */
package com.quarirex.jobboard.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.ConnectionStates;
import com.quarirex.jobboard.model.RSSUrls;
import com.quarirex.jobboard.rest.v1_0.RestClientChannelSubscribe;
import com.quarirex.jobboard.rest.v1_0.RestClientChannelUnsubscribe;
import com.quarirex.jobboard.rest.v1_0.RestClientCountNewPositions;
import com.quarirex.jobboard.rest.v1_0.RestClientLogout;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.CountProfilePositionsResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rss.SaxFeedParser;
import com.quarirex.jobboard.rss.VideoSaxFeedParser;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.HomeFragment_;
import com.bugsense.trace.BugSenseHandler;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.SharedPreferences;
import org.springframework.http.HttpStatus;

/**
 * Instance methods need the MainActivity given to the constructor, because they reach into its
 * fields and its preferences.
 */
public class ServicesUtils {

	/**
	 * Created lazily on the worker thread of registerInBackground and then reused by later
	 * registrations from the same instance.
	 */
	private GoogleCloudMessaging gcm;
	/**
	 * Read once per instance from the properties file and passed to GoogleCloudMessaging.register.
	 */
	String SENDER_ID = JobboardPropertiesUtils.getString("sender_id");
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Key of the registration id in the "Gcm" preferences file.
	 */
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * The versionCode saved next to the registration id; getRegistrationId treats the id as stale
	 * when this differs from the running versionCode.
	 */
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * Request code handed to the Play Services error dialog, so the activity can recognise the
	 * dialog's result.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private MainActivity mActivity;

	private static final String TAG = "ServicesUtils";

	/**
	 * Written on the registration worker thread; storeRegistrationId copies it into
	 * mActivity.mRegid, which registerApecNotifications reads.
	 */
	private String mRegid;
	private AtomicInteger msgId = new AtomicInteger();
	/**
	 * Never reset: initializeLocation overwrites it only when some provider has a known location,
	 * so otherwise a value from an earlier call stays in use.
	 */
	private String mProvider;

	public ServicesUtils(MainActivity context) {
		mActivity = context;
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	public boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.w(TAG, "This device is not supported.");
				// Unrecoverable codes close the activity. Both failure branches still return
				// false, so the caller can skip GCM setup.
				mActivity.finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public String getRegistrationId(Context context) {
		// The context argument is not used for the lookup; getGCMPreferences always reads the
		// bound activity's "Gcm" file.
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "GCM Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// For example, with 3 stored and 4 running, "" is returned and the app must register
		// again. A missing stored version reads as Integer.MIN_VALUE, which no normal versionCode
		// equals, so it also counts as a change.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}


	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		Log.i(TAG, "Saving regId "+regId);
		// commit writes to disk before returning. That is acceptable here because the only caller
		// runs on the AsyncTask worker thread.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, getAppVersion(context));
		editor.commit();
		// This is what makes the new id visible to registerApecNotifications without rereading
		// preferences.
		mActivity.mRegid = regId;
	}

	private SharedPreferences getGCMPreferences(Context context) {
		// The registration ID is persisted in the "Gcm" shared preferences.
		return mActivity.getSharedPreferences("Gcm",
				Activity.MODE_PRIVATE);
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		// Reads the versionCode of this app's own package; flags 0 request no extra package
		// details.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 * 
	 */
	public void registerInBackground() {
		// No onPostExecute is defined, so the returned message is discarded and the only visible
		// trace of success or failure is the log.
		new AsyncTask<Object, Object, String>() {
			@Override
			protected String doInBackground(Object... params) {
				Log.i(TAG, "registering GCM in background");
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(mActivity);
					}
					// The id is stored only after this blocking call succeeds. On IOException
					// nothing is saved, getRegistrationId keeps returning "", and a later call can
					// retry.
					mRegid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + mRegid;

					sendRegistrationIdToBackend(mRegid);

					// Persist the regID - no need to register again.
					storeRegistrationId(mActivity, mRegid);
				} catch (IOException ex) {
					Log.e("GCM Error :",ex.getMessage());
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}
		}.execute(null, null, null);
	}

	/**
	 * Only logs the registration ID; nothing is sent to a backend.
	 */
	private void sendRegistrationIdToBackend(String regId) {
		Log.d("ServicesUtils", "reg id = " + regId + " and mRegId = "
				+ this.mRegid);
	}

	public Boolean checkConnection() {
		return checkConnection(true);
	}

	/**
	 * Returns true only when a Connection is found and its validity date is not before now. It
	 * looks first in memory, then in the stored JSON. On success the connection is cached on the
	 * activity and updateAlerts runs before the method returns. The notifyDataset flag is not read
	 * in this body.
	 */
	public Boolean checkConnection(boolean notifyDataset) {

		Connection connection = mActivity.mConnection;
		String tag = "check connection";

		if (connection == null) {

			// The stored value is either the NOT_CONNECTED enum name or the JSON form of a
			// Connection that logoutMode and logout overwrite.
			String connectionPref = mActivity.getSharedPref("jobboard",
					"connection", ConnectionStates.NOT_CONNECTED.name());

			if (connectionPref.equals(ConnectionStates.NOT_CONNECTED.name())) {
				return false;
			} else {

				try {

					ObjectMapper mapper = new ObjectMapper();
					// Any JSON failure below returns false and leaves the stored preference
					// unchanged, so the same failure repeats on the next call.
					connection = mapper.readValue(connectionPref,
							Connection.class);

				} catch (JsonParseException e) {
					Log.e(tag, Log.getStackTraceString(e));
					return false;
				} catch (JsonMappingException e) {
					Log.e(tag, Log.getStackTraceString(e));
					return false;
				} catch (IOException e) {
					Log.e(tag, Log.getStackTraceString(e));
					return false;
				}

			}

		}

		Date expire;
		// Pattern: a date followed by an RFC 822 zone such as +0100, parsed as midnight of that
		// day in that zone. A validity equal to today's date therefore parses to a time before
		// now, so the session counts as expired from the start of its validity day.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-ddZ",
				Locale.ENGLISH);
		try {
			expire = formatter.parse(connection.getValidity());
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		Date now = new Date();

		if (expire.before(now)) {
			// Only the in-memory session is dropped; the stored JSON stays until a logout path
			// overwrites it.
			mActivity.mConnection = null;
			return false;
		} else {

			// Caching the parsed connection lets later calls skip the preference read and the JSON
			// parsing.
			mActivity.mConnection = connection;

			updateAlerts(connection);

			return true;

		}

	}

	/**
	 * Asks for the count of new positions with the session token and puts it into
	 * mActivity.mNbAlerts. The count string goes through Integer.parseInt, so "7" gives 7 alerts
	 * and a non-numeric string throws NumberFormatException.
	 */
	public void updateAlerts(Connection connection) {

		RestClientCountNewPositions restClient = new RestClientCountNewPositions(
				mActivity.mUid);

		CountProfilePositionsResponse countResponse = null;

		try {
			countResponse = restClient.getPositionCount(connection.getToken());
		} catch (ApecUnauthorizedException e) {
			// After a forced logout, countResponse stays null and the alert count is left unchanged.
			logoutMode(mActivity, "ServiceUtils L309");
		}

		if (countResponse != null) {

			int nbAlerts = Integer.parseInt(countResponse.getCount());

			mActivity.mNbAlerts = nbAlerts;

			// The drawer adapter may not exist yet. When it does, the refresh redraws the alert
			// badge.
			if (mActivity.mDraweradapter != null) {
				mActivity.mDraweradapter.notifyDataSetChanged();
			}

		}

	}

	public void stopLocation() {

		LocationManager locationManager = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);

		// The activity is the LocationListener that initializeLocation registers, so this ends
		// those updates.
		locationManager.removeUpdates(mActivity);

	}

	/**
	 * Finds a provider that already has a last known location, delivers that fix to the activity
	 * at once, then subscribes the activity to that provider. The locationManager parameter is not
	 * read; the service is fetched from the activity instead.
	 */
	public void initializeLocation(LocationManager locationManager) {

		LocationManager locationService = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);

		boolean askForLocation;
		SharedPreferences prefs = mActivity.getSharedPreferences("jobboard",
				Context.MODE_PRIVATE);
		// The "ask_location" key is written on the first call and never removed here. As a result,
		// the location settings screen can open at most once for this preferences file, on that
		// first call.
		if (!prefs.contains("ask_location")) {
			askForLocation = true;
			prefs.edit().putBoolean("ask_location", true).apply();
		} else {
			askForLocation = false;
		}

		boolean enabledGps = locationService
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean enabledNetwork = locationService
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Opening settings does not pause this method; the provider checks below still use the
		// states read above.
		if (!enabledGps && !enabledNetwork && askForLocation) {

			Intent intent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

			mActivity.startActivity(intent);

		}

		// Passing true limits the choice to enabled providers; null means none qualifies.
		String bestProvider = locationService.getBestProvider(new Criteria(),
				true);
		Location locationBest, locationNetwork, locationGps;
		if (bestProvider != null)
			locationBest = locationService.getLastKnownLocation(bestProvider);
		else
			locationBest = null;

		if (enabledNetwork)
			locationNetwork = locationService
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		else
			locationNetwork = null;

		if (enabledGps)
			locationGps = locationService
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		else
			locationGps = null;

		// Set the provider to the first one with a known location: selection
		// order : Best, Network or GPS.

		if (locationBest != null) {
			this.mProvider = bestProvider;
		} else if (locationNetwork != null) {
			this.mProvider = LocationManager.NETWORK_PROVIDER;
		} else if (locationGps != null) {
			this.mProvider = LocationManager.GPS_PROVIDER;
		}

		Log.d("ServicesUtils", "Provider " + mProvider + " has been selected.");

		// When no provider had a known location and no earlier value exists, no updates are
		// requested at all. The activity then gets no fixes until this method runs again.
		if (this.mProvider != null) {

			Location location = locationService
					.getLastKnownLocation(mProvider);

			if (location != null) {
				// Hands over the cached fix right away, so the activity has a position before the
				// first live update arrives.
				mActivity.onLocationChanged(location);
			}

			// A minimum time of 0 and a distance of 0 deliver every update the provider produces,
			// until stopLocation removes the listener.
			locationService.requestLocationUpdates(mProvider, 0, 0, mActivity);

		}

	}

	/**
	 * This overload and the next one differ only in the activity type they accept; both build a
	 * transaction and delegate to the third.
	 */
	public static void replaceFragment(Activity activity, Fragment fragment,
			int fragmentId, String fragmentTag, boolean addToBackStack) {

		FragmentManager fm = activity.getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		replaceFragment(ft, fragment, fragmentId, fragmentTag, addToBackStack);

	}

	public static void replaceFragment(FragmentActivity activity,
			Fragment fragment, int fragmentId, String fragmentTag,
			boolean addToBackStack) {

		FragmentManager fm = activity.getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		replaceFragment(ft, fragment, fragmentId, fragmentTag, addToBackStack);

	}

	public static void replaceFragment(FragmentTransaction ft,
			Fragment fragment, int fragmentId, String fragmentTag,
			boolean addToBackStack) {

		// The tag given to replace also names the back stack entry, so popping by that name
		// returns to the state before this swap.
		ft.replace(fragmentId, fragment, fragmentTag);
		if (addToBackStack) {
			ft.addToBackStack(fragmentTag);
		}

		// commitAllowingStateLoss does not throw after the activity has saved its state, but the
		// swap can be lost if that state is later restored.
		ft.commitAllowingStateLoss();
	}

	/**
	 * Subscribes to push notifications with the session token and the GCM id held in
	 * mActivity.mRegid. An unauthorized reply forces logoutMode.
	 */
	public void registerApecNotifications() {
		RestClientChannelSubscribe restClient = mActivity.restClientChannelSubscribe;
		try {
			restClient.subscribe(mActivity.getConnection().getToken(),
					mActivity.mRegid, "29");
		} catch (ApecUnauthorizedException e) {
			logoutMode(mActivity, "ServiceUtils L415");
		}
	}

	/**
	 * An unauthorized reply is only logged here, with no forced logout, because the logout dialog
	 * also calls this method.
	 */
	public void unregisterApecNotifications() {
		RestClientChannelUnsubscribe restClient = mActivity.restClientChannelUnsubscribe;
		try {
			restClient.unsubscribe(mActivity.getConnection().getToken());
		} catch (ApecUnauthorizedException e) {
			Log.w("ServiceUtils",
					"Trying to unregister notifications for unregistered account");
		}
	}

	public static String formatDate(Date date) {

		// Uses the default locale and gives day/month/year, e.g. "05/12" plus the four-digit year.
		// A new formatter is built on each call.
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy");

		return format.format(date);

	}

	/**
	 * The info line of an offer's row: "publié le 05/12/2026 - Nantes - Editions Marelle". The
	 * company name and its separator are left out when the name is null.
	 */
	public static String formatOfferInfo(PositionItem item) {
		// A null location text is printed as "null" by string concatenation; only the company name
		// gets the null check.
		return "publié le " + formatDate(item.getValidationDate()) + " - " + item.getLocationText()
				+ (item.getCommercialName() != null ? " - " + item.getCommercialName() : "");
	}

	public static void putBoolSharedPref(MainActivity mActivity, String sharedPref,
			String key, Boolean value) {
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();

		e.putBoolean(key, value);
		// apply writes in the background, so a read right after this call already sees the new
		// value in memory.
		e.apply();
	}
	
	public static boolean getBoolSharedPref(MainActivity mActivity, String sharedPref,
			String key, Boolean defaultVal) {
		
		boolean currentPref;
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref,
				Context.MODE_PRIVATE);

		currentPref = prefs.getBoolean(key, defaultVal);
		
		return currentPref;
		
	}
	
	/**
	 * The Integer default is unboxed for getInt, so a null default throws NullPointerException.
	 */
	public static Integer getIntSharedPref(MainActivity mActivity, String sharedPref,
			String key, Integer defaultVal) {
		
		Integer currentPref;
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref,
				Context.MODE_PRIVATE);

		currentPref = prefs.getInt(key, defaultVal);
		
		return currentPref;
		
	}
	
	
	
	/**
	 * Asks for confirmation, then sends logout with the in-memory token and unsubscribes from
	 * notifications only when logout did not throw. The session is cleared and the home fragment
	 * shown only on an OK status. Any other status leaves the user logged in with the dialog
	 * closed.
	 */
	public void logout(){
		
		new AlertDialog.Builder(mActivity)
		 .setTitle("Déconnexion ")
		 .setMessage("Souhaitez-vous vraiment vous déconnecter ? ")
		 .setPositiveButton(
				 "Oui"
				 ,
				 new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					
					RestClientLogout restClient = mActivity.restClientLogout;
					RestClientChannelUnsubscribe restClientChannelUnsubscribe = mActivity.restClientChannelUnsubscribe;
					HttpStatus logoutAttempt = null;

					try {
						logoutAttempt = restClient
								.logout(mActivity
										.mConnection
										.getToken());

						unregisterApecNotifications();

					} catch (ApecUnauthorizedException e) {
						logoutMode(mActivity, "ServiceUtils L482");
					}

					// An unauthorized reply has already run logoutMode above, which leaves
					// logoutAttempt null, so this block is skipped in that case.
					if (logoutAttempt == HttpStatus.OK) {

						// we erase user data from preferences and
						// reload home
						// fragment

						SharedPreferences prefs = mActivity.getSharedPreferences(
								"jobboard", Context.MODE_PRIVATE);
						prefs.edit()
								.putString("connection",
										ConnectionStates.NOT_CONNECTED
												.name()).apply();

						mActivity.mConnection = null;
						mActivity.mDraweradapter.notifyDataSetChanged();

						HomeFragment fragment = new HomeFragment_();
						String fragTag = "HOME_FRAGMENT";

						FragmentManager fragmentManager = mActivity
								.getSupportFragmentManager();
						// This uses commit rather than replaceFragment's commitAllowingStateLoss,
						// so it throws if the activity has already saved its state.
						fragmentManager
								.beginTransaction()
								.replace(R.id.fragment_container,
										fragment, fragTag)
								.addToBackStack(fragTag).commit();

					}

				}
			})

		.setNegativeButton("Non",
				new DialogInterface.OnClickListener() {
					// No action is needed here; the dialog dismisses itself when a button is
					// clicked.
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show()
				.setCanceledOnTouchOutside(false);
		
	}
	
	/**
	 * Shows a blocking dialog when there is no active network or the network is neither connected
	 * nor connecting.
	 */
	public void networkLost(){
		
		final ConnectivityManager cm = (ConnectivityManager) mActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			new AlertDialog.Builder(mActivity)
					.setTitle("Réseau non disponible ")
					.setMessage(
							"L'utilisation de l'application JobBoard nécessite une connexion réseau. Merci de votre compréhension. ")
					.setPositiveButton("Fermer",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mActivity.finish();
								}
							}).setNegativeButton("Rééssayer",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Retrying repeats the check. If the network is still
											// down, a new dialog opens; if it is back, nothing is
											// shown.
											networkLost();

										}
									}).show()
					.setCanceledOnTouchOutside(false);
		}
		
	}

	
	public static void putStringSharedPref(MainActivity mActivity, String sharedPref,
			String key, String value) {
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();

		e.putString(key, value);
		e.apply();
	}
	
	public static String getStringSharedPref(MainActivity mActivity, String sharedPref,
			String key, String defaultVal) {
		
		String currentPref;
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref,
				Context.MODE_PRIVATE);

		currentPref = prefs.getString(key, defaultVal);
		
		return currentPref;
		
	}

	/**
	 * Writes false under every key in the file, whatever that key's stored type, each with its own
	 * apply. An empty file is left unchanged.
	 */
	public static void resetBoolSharedPref(MainActivity mActivity,String sharedPref){

		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);

		Map<String, ?> keys = prefs.getAll();
	
		for(Map.Entry<String, ?> entry : keys.entrySet()){
	
			putBoolSharedPref(mActivity, sharedPref, entry.getKey(), false);
    	}
		
	}
	
	/**
	 * Collects the string values of all keys in the file, skipping those that read back as null.
	 * The order follows the map returned by getAll.
	 */
	public static List<String> getStringListSharedPref(MainActivity mActivity, String sharedPref){
		
		List<String> res = new ArrayList<String>();
		
		SharedPreferences prefs = mActivity.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);

		Map<String, ?> keys = prefs.getAll();
	
		for(Map.Entry<String, ?> entry : keys.entrySet()){
	
			String s = getStringSharedPref(mActivity, sharedPref, entry.getKey(), null);
			
			if (s != null){
				res.add(s);
			}
		
    	}
		
		return res;
		
	}
	
	/**
	 * The where text tags the BugSense event with the call site, which tells apart the forced
	 * logouts from different callers.
	 */
	public static void logoutMode(MainActivity mActivity, String where) {
		
		BugSenseHandler.sendEvent("logoutMode triggered " + where);
		BugSenseHandler.setLogging(1000, "*:W");
		BugSenseHandler.setLogging(500, "jobboard:I");
		
		// Clearing this first makes checkConnection fall back to the stored preference, which the
		// next steps set to NOT_CONNECTED.
		mActivity.mConnection = null;
		// The drawer's login row and alerts badge follow mConnection; a worker thread may call this.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.mDraweradapter.notifyDataSetChanged();
			}
		});

		ServicesUtils.putStringSharedPref(mActivity, "jobboard", "connection", ConnectionStates.NOT_CONNECTED.name());
		HomeFragment fragment = new HomeFragment_();
		int container = R.id.fragment_container;
		String fragTag = "HOME_FRAGMENT";
		// Put on the back stack with commitAllowingStateLoss, so the swap also works when called
		// after the activity has saved its state.
		replaceFragment(mActivity, fragment, container, fragTag, true);

	}
	
	/**
	 * Refills every news, agenda and video list on the activity from its feed and computes the
	 * new-item counts. It then caches all lists as JSON in the "rss" preferences and sets
	 * rssCached to true.
	 */
	public static void loadRss(MainActivity mActivity){
		
		SharedPreferences prefs = mActivity.getSharedPreferences("rss",
				mActivity.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		
		/*
		 * Parsing actusRss Job Board
		 */
		
		SaxFeedParser actusJdParser = new SaxFeedParser(RSSUrls.ACTUS_JEUNES,
				RSSUrls.ACTUS_JEUNES_2);

		// Clearing and refilling keeps the same list objects, so anything already holding these
		// lists sees the new items.
		mActivity.actusRssJeunesDiplomesList.clear();
		mActivity.actusRssJeunesDiplomesList.addAll(actusJdParser.parse());

		SaxFeedParser actusCadresParser = new SaxFeedParser(RSSUrls.ACTUS_CADRES,
				RSSUrls.ACTUS_CADRES_2);

		mActivity.actusRssCadresList.clear();
		mActivity.actusRssCadresList.addAll(actusCadresParser.parse());

		Integer currentActusRssCount = mActivity.actusRssJeunesDiplomesList.size() + mActivity.actusRssCadresList.size();

		Integer actusRssCountPrevious = prefs.getInt("actusRssCountPrevious", 0);

		// Example: 12 young-graduate and 8 executive items with a stored previous count of 15 give
		// 5 new items. With only 10 items in total, the result is -5.
		Integer newActusRssCount = currentActusRssCount - actusRssCountPrevious;

		editor.putInt("actusRssCount", newActusRssCount);

		mActivity.actusRssCount = newActusRssCount;

		SaxFeedParser actusJdDetailsParser = new SaxFeedParser(RSSUrls.ACTUS_JEUNES_2);

		mActivity.actusRssJeunesDiplomesDetailsList.clear();
		mActivity.actusRssJeunesDiplomesDetailsList.addAll(actusJdDetailsParser.parse());

		SaxFeedParser actusCadresDetailsParser = new SaxFeedParser(RSSUrls.ACTUS_CADRES_2);

		mActivity.actusRssCadresDetailsList.clear();
		mActivity.actusRssCadresDetailsList.addAll(actusCadresDetailsParser.parse());
		
		/*
		 * Parsing agendaRss Job Board
		 */

		SaxFeedParser agendaJdParser = new SaxFeedParser(RSSUrls.EVNTS_JEUNES,
				RSSUrls.EVNTS_JEUNES_2);

		mActivity.agendaRssJeunesDiplomesList.clear();
		mActivity.agendaRssJeunesDiplomesList.addAll(agendaJdParser.parse());

		SaxFeedParser agendaCadresParser = new SaxFeedParser(RSSUrls.EVNTS_CADRES,
				RSSUrls.EVNTS_CADRES_2);

		mActivity.agendaRssCadresList.clear();
		mActivity.agendaRssCadresList.addAll(agendaCadresParser.parse());

		Integer currentAgendaRssCount = mActivity.agendaRssJeunesDiplomesList.size() + mActivity.agendaRssCadresList.size();

		// The agenda baseline is read from the key spelled "agendasRssCountPrevious", unlike the
		// count key written below.
		Integer agendaRssCountPrevious = prefs.getInt("agendasRssCountPrevious", 0);

		Integer newAgendaRssCount = currentAgendaRssCount - agendaRssCountPrevious;

		editor.putInt("agendaRssCount", newAgendaRssCount);

		mActivity.agendaRssCount = newAgendaRssCount;
		
		SaxFeedParser agendaJdDetailsParser = new SaxFeedParser(RSSUrls.EVNTS_JEUNES_2);

		mActivity.agendaRssJeunesDiplomesDetailsList.clear();
		mActivity.agendaRssJeunesDiplomesDetailsList.addAll(agendaJdDetailsParser.parse());

		SaxFeedParser agendaCadresDetailsParser = new SaxFeedParser(RSSUrls.EVNTS_CADRES_2);

		mActivity.agendaRssCadresDetailsList.clear();
		mActivity.agendaRssCadresDetailsList.addAll(agendaCadresDetailsParser.parse());
		
		/*
		 * Parsing video Rss Job Board
		 */
		
		VideoSaxFeedParser videoToutesParser = new VideoSaxFeedParser(RSSUrls.VIDEOS_JEUNES_ET_CADRES);
		mActivity.videosRssToutesList.clear();
		mActivity.videosRssToutesList.addAll(videoToutesParser.parse());
		
		Integer currentVideosRssCount =  mActivity.videosRssToutesList.size();
		Integer videosRssCountPrevious = prefs.getInt("videosRssCountPrevious", 0);
		Integer newVideosRssCount =  currentVideosRssCount - videosRssCountPrevious;
		editor.putInt("videosRssCount", newVideosRssCount);
		mActivity.videosRssCount = newVideosRssCount;
		
		VideoSaxFeedParser videoJdParser = new VideoSaxFeedParser(RSSUrls.VIDEOS_JEUNES);	
		mActivity.videosRssJeunesDiplomesList.clear();
		mActivity.videosRssJeunesDiplomesList.addAll(videoJdParser.parse());
		
		VideoSaxFeedParser videoCadresParser = new VideoSaxFeedParser(RSSUrls.VIDEOS_CADRES);	
		mActivity.videosRssCadresList.clear();
		mActivity.videosRssCadresList.addAll(videoCadresParser.parse());
		
		// Cleared before the cache is written, so it is false even if serialization fails below.
		mActivity.resetAllRss = false;
		
		// Video lists are written with this first date pattern and all other lists with the second
		// one; code reading the cache must parse with the matching pattern.
		ObjectWriter videoWriter = new ObjectMapper().writer().withDefaultPrettyPrinter()
				.with(new SimpleDateFormat("yyyy-mm-dd HH:mm:ss", Locale.ENGLISH));
		
		ObjectWriter messageWriter = new ObjectMapper().writer().withDefaultPrettyPrinter()
				.with(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH));
		
		try {
			
			String videosRssCadresList =  videoWriter.writeValueAsString(mActivity.videosRssCadresList);
			String videosRssJeunesDiplomesList =  videoWriter.writeValueAsString(mActivity.videosRssJeunesDiplomesList);
			String videosRssToutesList = videoWriter.writeValueAsString(mActivity.videosRssToutesList);
			String actusRssCadresList = messageWriter.writeValueAsString(mActivity.actusRssCadresList);
			String actusRssJeunesDiplomesList = messageWriter.writeValueAsString(mActivity.actusRssJeunesDiplomesList);
			String actusRssCadresDetailsList = messageWriter.writeValueAsString(mActivity.actusRssCadresDetailsList);
			String actusRssJeunesDiplomesDetailsList = messageWriter.writeValueAsString(mActivity.actusRssJeunesDiplomesDetailsList);
			String agendaRssCadresList = messageWriter.writeValueAsString(mActivity.agendaRssCadresList);
			String agendaRssJeunesDiplomesList = messageWriter.writeValueAsString(mActivity.agendaRssJeunesDiplomesList);
			String agendaRssJeunesDiplomesDetailsList = messageWriter.writeValueAsString(mActivity.agendaRssJeunesDiplomesDetailsList);
			String agendaRssCadresDetailsList = messageWriter.writeValueAsString(mActivity.agendaRssCadresDetailsList);
			
			editor.putString("videosRssCadresList", videosRssCadresList);
			editor.putString("videosRssJeunesDiplomesList", videosRssJeunesDiplomesList);
			editor.putString("videosRssToutesList", videosRssToutesList);
			editor.putString("actusRssCadresList", actusRssCadresList);
			editor.putString("actusRssJeunesDiplomesList", actusRssJeunesDiplomesList);
			editor.putString("actusRssCadresDetailsList", actusRssCadresDetailsList);
			editor.putString("actusRssJeunesDiplomesDetailsList", actusRssJeunesDiplomesDetailsList);
			editor.putString("agendaRssCadresList", agendaRssCadresList);
			editor.putString("agendaRssJeunesDiplomesList", agendaRssJeunesDiplomesList);
			editor.putString("agendaRssJeunesDiplomesDetailsList", agendaRssJeunesDiplomesDetailsList);
			editor.putString("agendaRssCadresDetailsList", agendaRssCadresDetailsList);
			editor.putBoolean("rssCached", true);
			// This single commit also saves the counts put earlier. If serialization throws first,
			// none of the counts, lists or the rssCached flag is saved, though the in-memory lists
			// and counters are already updated.
			editor.commit();
			
			
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
	}
	
}
