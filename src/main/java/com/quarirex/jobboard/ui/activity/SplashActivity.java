/*
 * Shows the splash screen and lets the user reach the main screen only after checks run in
 * sequence. On the first run, read from the "firstrun" preference with a default of true, a
 * notifications dialog is shown instead. Otherwise networkCheck runs, then modeMaintenance queries
 * the server off the main thread, and only a non-maintenance answer reaches finishSplash, which
 * starts MainActivity_ after a delay. Each failed check shows a dialog whose buttons either close
 * the activity or rerun that same check.
 */
package com.quarirex.jobboard.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.rss.VideoMessage;
import com.quarirex.jobboard.ui.fragment.dialog.NotificationsDialog;
import com.quarirex.jobboard.ui.fragment.dialog.NotificationsDialog_;
import com.bugsense.trace.BugSenseHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.AlertDialog;

@EActivity(R.layout.splash_screen)
public class SplashActivity extends Activity {

	/**
	 * Delay before MainActivity_ starts: 2000 ms, two seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 2000;

	/**
	 * Forwarded to MainActivity_ only when non-null.
	 */
	Bundle extras=null;

	// ArrayList contenants les objets RSS des actualites
	public ArrayList<Message> actusRssJeunesDiplomesList = new ArrayList<Message>();
	public ArrayList<Message> actusRssCadresList = new ArrayList<Message>();
	public ArrayList<Message> actusRssJeunesDiplomesDetailsList = new ArrayList<Message>();
	public ArrayList<Message> actusRssCadresDetailsList = new ArrayList<Message>();

	// ArrayList contenants les objets RSS de l'agenda
	public ArrayList<Message> agendaRssJeunesDiplomesList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssCadresList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssJeunesDiplomesDetailsList = new ArrayList<Message>();
	public ArrayList<Message> agendaRssCadresDetailsList = new ArrayList<Message>();

	public ArrayList<VideoMessage> videosRssJeunesDiplomesList = new ArrayList<VideoMessage>();
	public ArrayList<VideoMessage> videosRssCadresList = new ArrayList<VideoMessage>();
	public ArrayList<VideoMessage> videosRssToutesList = new ArrayList<VideoMessage>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BugSenseHandler.initAndStartSession(getBaseContext(), MainActivity.BUGSENSE_API_KEY);
		BugSenseHandler.setLogging(100);
	}

	@AfterViews
	public void afterViews(){
		getSupportActionBar().hide();

		SharedPreferences pref = getSharedPreferences("jobboard", Context.MODE_PRIVATE);    // nom de fichier

		// pour lancer que la premiere fois
		boolean firstrun = pref.getBoolean("firstrun", true);
		// The first-run branch does not call networkCheck, so the splash doesn't move on from this
		// method.
		if (firstrun) {

			NotificationsDialog dialogFrag = NotificationsDialog_.newInstance();
			dialogFrag.show(getSupportFragmentManager(), (FragmentTransaction) null);

		} else {
			networkCheck();
		}

	}

	/**
	 * finish SplashActivity Sleep 2s before launching Mainactivity
	 */
	public void finishSplash() {

		// new Handler() binds to the calling thread's Looper, so finishSplash must run on the UI
		// thread, as it does from onPostExecute.
		new Handler().postDelayed(new Runnable() {

			/*
			 * Exibindo splash com um timer.
			 */

			@Override
			public void run() {
				// Este método será executado sempre que o timer acabar.
				finish();

				// finish() only schedules the splash to close, so starting MainActivity_ after it
				// still works and the splash leaves the back stack.
				Intent mainIntent = new Intent(SplashActivity.this, MainActivity_.class);
				if(extras!=null) mainIntent.putExtras(extras);
				SplashActivity.this.startActivity(mainIntent);

			}
		}, SPLASH_DISPLAY_LENGTH);

	};

	/**
	 * Detection du mode Maintenance
	 */
	public void modeMaintenance() {

		// Raw AsyncTask: the request runs on a worker thread, and onPostExecute gets the Boolean
		// back as Object on the UI thread, hence the cast.
		new AsyncTask() {

			@Override
			protected Boolean doInBackground(Object... params) {

				Boolean maintenance;

				try {
					URL url = new URL("http://www.jobboard.example/");
					URLConnection conn;
					// No request is made yet; the first getHeaderField call connects and reads the
					// response headers.
					conn = url.openConnection();

					// lecture de l'en-tête de maintenance renvoyé par le serveur
					if (conn.getHeaderField("Mode-Maintenance") != null
							&& conn.getHeaderField("Mode-Maintenance").equals(
							"enabled"))
						maintenance = true;
					else
						maintenance = false;
				} catch (MalformedURLException e) {
					// A failed request counts as maintenance, so the user gets the retry dialog
					// rather than entering the app.
					maintenance = true;
				} catch (IOException e) {
					maintenance = true;
				}

				return maintenance;
			}

			@Override
			protected void onPostExecute(Object maintenance) {
				super.onPostExecute(maintenance);

				if ( (Boolean) maintenance) {
					// si serveur en mode maintenance
					displayMaintenanceDialog();
				} else {
					// si serveur ok
					finishSplash();
				}

			}
		}.execute(null, null, null);
	}

	/**
	 * displayMaintenanceDialog() in Maintenance Mode
	 */
	public void displayMaintenanceDialog() {
		// Outside taps don't dismiss it; Fermer finishes the activity and Rééssayer reruns the
		// whole server check.
		new AlertDialog.Builder(this)
				.setTitle("Service indisponible")
				.setMessage(
						"Service indisponible. L’EMPLOIX met actuellement tout en œuvre pour rétablir le service au plus vite. Merci de votre compréhension.")
						.setPositiveButton("Fermer",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})

								.setNegativeButton("Rééssayer",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// Builds a fresh AsyncTask each time, since one
												// instance can only execute once.
												modeMaintenance();
											}
										}).show().setCanceledOnTouchOutside(false);
	}

	/**
	 * networkCheck() in Maintenance Mode
	 */
	public void networkCheck() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		// A network that is still connecting also passes; the server request then decides whether
		// the app can go on.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			modeMaintenance();
		} else {
			// Same two-button pattern, but retry re-reads connectivity instead of contacting the
			// server.
			new AlertDialog.Builder(this)
					.setTitle("Réseau non disponible ")
					.setMessage(
							"L’utilisation de l’application EMPLOIX nécessite une connexion réseau. Merci de votre compréhension. ")
							.setPositiveButton("Fermer",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											finish();
										}
									})

									.setNegativeButton("Rééssayer",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													networkCheck();
												}
											}).show().setCanceledOnTouchOutside(false);
		}
	}

}
