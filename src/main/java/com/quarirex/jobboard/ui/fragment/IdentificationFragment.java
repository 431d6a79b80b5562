/*
 * Implements the login screen. afterViews binds the three clickable views, sends a page tag and
 * sets the activity title. Submitting checks that the identifier and password fields are filled,
 * then calls the login client from MainActivity. On success it stores the Connection on the
 * activity and in private preferences, refreshes the new-position count and sets notification
 * registration from a saved flag. It then adds the "accountId" argument to the cart if one was
 * given, and pops the back stack. The account-creation and forgotten-password links ask the user
 * to confirm before swapping in a web view fragment.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientAddToCart;
import com.quarirex.jobboard.rest.v1_0.RestClientCountNewPositions;
import com.quarirex.jobboard.rest.v1_0.RestClientLogin;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.CountProfilePositionsResponse;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialButton;
import com.quarirex.jobboard.ui.webview.WebViewPasswordForgetFragment_;
import com.quarirex.jobboard.ui.webview.WebViewSubscribeFragment_;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.SharedPreferences;
import org.springframework.web.client.HttpClientErrorException;

/**
 *
 * Ecran identification
 *
 */

@EFragment(R.layout.fragment_identification)
public class IdentificationFragment extends Fragment {

	public static final String NAME = "Identification";
	
	@ViewById(R.id.txt_login)
	TextView textLogin;
	
	@ViewById(R.id.txt_pass)
	TextView textPass;
	
	@ViewById(R.id.btnIdentification)
	ArialButton mbtnIdentification;
	
	@ViewById(R.id.btnCreerCompte)
	ArialButton mbtnCreerCompte;

	@ViewById(R.id.txtPassForget)
	TextView mtxtPassForget;
	
	/**
	 * Both fields hold the text captured on the latest submit and are overwritten on every click.
	 */
	private String username;
	private String password;
	/**
	 * Taken from the activity in afterViews, so sendAuthenfication relies on afterViews having run
	 * first.
	 */
	private RestClientLogin mRestClient;
	
	MainActivity mainActivity = null;
    /**
     * Set only from the optional "accountId" argument; while it stays null, a successful login
     * skips the add-to-cart step.
     */
    String accountId = null;
	
	
	
	/**
	 * Called after render - apply style - listener - init.
	 */
	@AfterViews
	public void afterViews() {
		
		// The cast requires the host activity to be MainActivity, otherwise it throws
		// ClassCastException.
		mainActivity = (MainActivity) getActivity();
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
        mainActivity.invalidateOptionsMenu();
        mRestClient = mainActivity.restClientLogin;
        
        // Without arguments, accountId keeps its null default.
        if (getArguments() != null) {
            accountId = getArguments().getString("accountId");
        }
        
		mainActivity.mActionBar.setIcon(R.drawable.logo_apec);

		mbtnIdentification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAuthenfication(v);
			}
		});
		
		mbtnCreerCompte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goCreerCompte(v);
			}
		});

		
		mtxtPassForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goPasswordForget(v);
			}
		});
		
	
		// atsdk identified	
		ATParams atp = new ATParams();
		// The tag marks the page "Connexion" under Level2.ACCUEIL, with the visitor flagged as
		// identified, the current timestamp and a single-space label.
		atp.setPage("Connexion");
		atp.setLevel2(Level2.ACCUEIL);
		atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), " ");
		atp.xt_sendTag();
		
		mainActivity.mTitle = "Identification";
		mainActivity.closeDrawer();
		mainActivity.mActionBar.setTitle("Identification");
	}



	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	    //need to overwrite onSaveInstanceState for keeping the visibleHint state.
	    setUserVisibleHint(true);
	}
	

	

	
	
	/**
	 * Handles the login click and reads both text fields on every call. Empty fields are checked
	 * in order (identifier first), so with both empty only the identifier message appears. Every
	 * way out of this method either shows an alert or pops back to the previous screen.
	 */
	public void sendAuthenfication(View view) {
		
			Connection connection = null;
			username = textLogin.getText().toString();
			password = textPass.getText().toString();
			
			// isEmpty rejects only "", so a value made of spaces such as "  " passes this check
			// and is sent to the server.
			if (username != null && ! username.isEmpty()) {
			
				if (password != null && ! password.isEmpty()) {
					// Both caught exceptions leave connection null, so an unauthorized or
					// client-error response ends in the same failure dialog; any other exception
					// propagates out of the click.
					try {
						connection = mRestClient.login(username, password);
					} catch (ApecUnauthorizedException e) {
						Log.i("Identification", "invalid credentials");
					} catch (HttpClientErrorException e) {
						Log.e("error Fragment", e.getMessage());
						
					}

					
					// Connexion valide
					if ( connection != null ) {
						Log.d("Token Fragment", "token received");
						mainActivity.mConnection = connection;
						
						//save mConnection Object into shared preference so we won't need to reconnect if app is kill
						SharedPreferences prefs = (SharedPreferences) getActivity().getSharedPreferences("jobboard", Context.MODE_PRIVATE);
						// commit writes synchronously, so the saved connection is on disk before
						// the screen is popped; the stored value is whatever Connection.toString
						// produces.
						prefs.edit().putString("connection", connection.toString()).commit();

						
						// Update nb new positions
						RestClientCountNewPositions restClient = new RestClientCountNewPositions(mainActivity.mUid);
						CountProfilePositionsResponse countResponse = null;
						try {
							// An unauthorized count call triggers logout mode but does not stop
							// the login flow; countResponse stays null and the alert count is left
							// unchanged.
							countResponse = restClient.getPositionCount(connection.getToken());
						} catch (ApecUnauthorizedException e) {
							ServicesUtils.logoutMode(mainActivity,"IdentificationFragment L202");
						}
						if ( countResponse != null ) {
							// The count arrives as text: "3" sets the drawer badge to 3, while a
							// non-numeric value would throw NumberFormatException.
							int nbAlerts = Integer.parseInt(countResponse.getCount());
							mainActivity.mNbAlerts = nbAlerts;
							mainActivity.mDraweradapter.notifyDataSetChanged();
						}
						
						ServicesUtils utils = new ServicesUtils(mainActivity);
						// The flag defaults to false when it was never saved, so the default
						// branch unregisters notifications.
						if (mainActivity.getBoolSharedPref("jobboard", 
					    		"notifications", false) == true ) {
							utils.registerApecNotifications();	
						}
						else {
							utils.unregisterApecNotifications();	
						}
						
						//add to cart in case of the user was connecting after doing an action on an offer
						if (accountId != null) {
							RestClientAddToCart restClientAddToCart = mainActivity.restClientAddToCart;
							try {
								// A 401 here also only switches to logout mode; the back stack is
								// still popped below.
								restClientAddToCart.addToCart(connection.getToken(), accountId);
							} catch (ApecUnauthorizedException exception) {
								ServicesUtils.logoutMode(mainActivity,"IdentificationFragment L224");
							}
						}
						
						//retour mode connect : refresh ecran precedent
						FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
						// The pop is immediate, so the previous fragment is already back on screen
						// when this handler returns.
						fragmentManager.popBackStackImmediate();
						
					// Connexion pas OK
					} else {
						// This dialog covers wrong credentials and any caught HTTP client error
						// alike; its button only dismisses it.
						new AlertDialog.Builder(getActivity())
					    .setTitle("La connexion a échoué")
					    .setMessage("Identifiant ou mot de passe incorrect.")
					    .setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        }
					     })
					     .show();
					}
				} else {
					// Reached when the identifier is filled but the password is empty.
					new AlertDialog.Builder(getActivity())
				    .setTitle("La connexion a échoué")
				    .setMessage("Merci de renseigner votre mot de passe. ")
				    .setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        }
				     })
				     .show();
				}
			} else {
				new AlertDialog.Builder(getActivity())
			    .setTitle("La connexion a échoué")
			    .setMessage("Merci de renseigner votre identifiant (votre adresse email).")
			    .setNeutralButton("Fermer", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        }
			     })
			     .show();
			}
				
	}
	
	/**
	 * Shows a leave-the-app confirmation. Only "Continuer" replaces the fragment container with
	 * the subscription web view, tagged "WEB_VIEW_SUBSCRIBE_FRAGMENT"; "Annuler" just dismisses
	 * the dialog.
	 */
	public void goCreerCompte(View view) {

		new AlertDialog.Builder(getActivity())
			.setTitle("Quitter l'application")
			.setMessage("Vous êtes sur le point de quitter l’application EXEMPLE pour être redirigé vers une page web.")
			.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					Fragment fragment = new WebViewSubscribeFragment_();
					ServicesUtils.replaceFragment(getActivity(),
						 						  fragment,
						 						  R.id.fragment_container,
						 						  "WEB_VIEW_SUBSCRIBE_FRAGMENT",
						 						  true);
				}
			})
		    .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
		    }).show();
	}
	
	/**
	 * Works like goCreerCompte, but opens the password-reset web view and forwards the typed
	 * identifier as an "email" argument.
	 */
	public void goPasswordForget(View view) {

		new AlertDialog.Builder(getActivity())
			.setTitle("Quitter l'application")
			.setMessage("Vous êtes sur le point de quitter l’application EXEMPLE pour être redirigé vers une page web.")
			.setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					Fragment fragment = new WebViewPasswordForgetFragment_();
			        //add the email in the arguments if set
					Bundle bundle = new Bundle();
					String email = textLogin.getText().toString();
					// A value of blanks is not passed, but a non-blank value is passed untrimmed,
					// with any surrounding spaces kept.
					if (email != null && !"".equals(email.trim())) {
			            bundle.putString("email", email);
			        }
					// The bundle is attached even when empty, so the web view fragment always
					// receives a non-null arguments Bundle.
					fragment.setArguments(bundle);
					
					ServicesUtils.replaceFragment(getActivity(), fragment, R.id.fragment_container, "WEB_VIEW_PASSWORD_FORGET_FRAGMENT", true);
				}
			})
		    .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    }
		    }).show();
	}
	
	

}
