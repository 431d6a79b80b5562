/*
 * Shows the sign-in prompt for saved offers when MainActivity has no connection; with a connection
 * it hands the container straight to MyOffersFragment_. The prompt's button runs goConnexion,
 * which resets the action bar and opens the identification fragment on the back stack. afterViews
 * also focuses the root view so its key listener gets the back key and pops the fragment back
 * stack itself.
 */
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

@EFragment(R.layout.offres_sauvegardees_offline)
public class OffresSauvegardeesOfflineFragment extends Fragment {

    @ViewById(R.id.btn_connexion_offres_sauvegardees)
    public View mButton;

    @ViewById(R.id.txt_connexion_offres_sauvegardees)
    ArialTextView textView;

    /**
     * Set in afterViews. goConnexion fetches the activity again rather than using this field.
     */
    MainActivity mainActivity;

    private Connection mConnection;

    @AfterViews
    public void afterViews() {

        mainActivity = (MainActivity) getActivity();
        mainActivity.mDrawerToggle.setDrawerIndicatorEnabled(true);
        mConnection = mainActivity.mConnection;
        // Marks the second offers tab as current; the alerts fragment sets 0.
        mainActivity.mPositionTabOffers = 1;
        mainActivity.mActionBar.setIcon(R.drawable.logo_apec);

        // Both button and text are made visible only here. In the connected branch they keep their
        // layout visibility while this fragment is replaced.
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

        // The view has to be focusable in touch mode and hold focus, or key events would not reach
        // the listener set below.
        this.getView().setFocusableInTouchMode(true);
        this.getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {

            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {

                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Key down and key up both come here: one press pops once, on key up.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Example: with 3 entries, the entry at index 1 and everything above it
                        // are popped, leaving 1 entry. With 1 entry, index 0 is used, so the stack
                        // is emptied.
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // Pops inclusively back to the entry at the entry count minus 2 (the first
                        // entry when there is only one), by that entry's id.
                        fm.popBackStack(fm.getBackStackEntryAt(Math.max(0, fm.getBackStackEntryCount() - 2)).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    // Returning true consumes the back key; other keys fall through.
                    return true;
                } else {
                    // Returning false leaves other keys to normal handling.
                    return false;
                }
            }
        } );
    }

    /**
     * Called from the button's click listener; the view argument is not used.
     */
    public void goConnexion(View v) {
        MainActivity mainActivity = (MainActivity) getActivity();

        // Tabs are cleared and the standard navigation mode is set before the login screen, and
        // the activity's intent extras are forwarded to it.
        mainActivity.getSupportActionBar().removeAllTabs();
        // standard navigation mode
        mainActivity.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        IdentificationFragment identificationFragment = new IdentificationFragment_();
        identificationFragment.setArguments(getActivity().getIntent().getExtras());

        FragmentTransaction transact = getActivity().getSupportFragmentManager().beginTransaction();
        transact.replace(R.id.fragment_container, identificationFragment, "IDENTIFICATION_FRAGMENT");
        // Added to the back stack so back from the login screen returns to this prompt.
        transact.addToBackStack("IDENTIFICATION_FRAGMENT");
        transact.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
}
