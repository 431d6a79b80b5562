package com.quarirex.jobboard.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.ServicesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.offres_alertes_offline)
public class OffresAlertesOfflineFragment extends Fragment {

	private Connection mConnection;
	MainActivity mainActivity;

	@ViewById(R.id.btn_connexion_alertes)
	public View mButton;

	@ViewById(R.id.txt_connexion_alertes)
	ArialTextView textView;

	@AfterViews
	public void afterViews() {

		mainActivity = (MainActivity) getActivity();
		mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);

		mConnection = mainActivity.mConnection;
		// Resets the offers tab index to its first tab whenever this screen is shown.
		mainActivity.mPositionTabOffers = 0;
		mainActivity.mActionBar.setIcon(R.drawable.logo_apec);

		// With no connection the login prompt is shown. Otherwise this screen is replaced at once
		// by the user's own offers.
		if (mConnection == null) {

			mButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goConnexion(v);
				}
			});
			mButton.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);

		} else {
			ServicesUtils.replaceFragment(mainActivity, new MyOffersFragment_(), R.id.fragment_container, "MY_OFFERS_FRAGMENT", true);
		}

		/*
		 * Ce listener permet de gérer le bouton "Retour" du téléphone Si
		 * l'utilisateur clique sur le bouton "retour", alors il va exécuter nos
		 * commandes onKey
		 */
		getView().setFocusableInTouchMode(true);
	    // The view must be focusable and hold focus, or the key listener below never receives the
	    // back key.
	    getView().requestFocus();
	    getView().setOnKeyListener(new View.OnKeyListener() {

	        @Override
	        public boolean onKey( View v, int keyCode, KeyEvent event ) {
	            if( keyCode == KeyEvent.KEYCODE_BACK ) {
	            	
	            	// Key down and key up both come here: one press pops once, on key up.
	            	if (event.getAction() == KeyEvent.ACTION_UP) {
	            		FragmentManager fm = getActivity().getSupportFragmentManager();
	            		// Pops inclusively: with 3 entries this pops index 1 and
	            		// everything above it, leaving one entry; with one entry, that entry. The
	            		// index is turned into the entry's id, which popBackStack takes.
	            		fm.popBackStack(fm.getBackStackEntryAt(Math.max(0, fm.getBackStackEntryCount()-2)).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	            	}
	    			
	                return true;
	            }
	            return false;
	        }
	    });
	}

	public void goConnexion(View v){

		MainActivity mainActivity = (MainActivity) getActivity();
	
		mainActivity.getSupportActionBar().removeAllTabs();
		// Mode de navigation standard
		mainActivity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	
		// On passe les extras de l'intent au fragment d'identification
		IdentificationFragment identificationFragment = new IdentificationFragment_();
		// The activity's intent extras pass through unchanged, and null is allowed.
		identificationFragment.setArguments(mainActivity.getIntent().getExtras());
	
		FragmentTransaction transact = mainActivity.getSupportFragmentManager().beginTransaction();
		transact.replace(R.id.fragment_container, identificationFragment, "IDENTIFICATION_FRAGMENT");
		// Adding to the back stack lets "Retour" come back here from identification.
		transact.addToBackStack("IDENTIFICATION_FRAGMENT");
		transact.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

}
