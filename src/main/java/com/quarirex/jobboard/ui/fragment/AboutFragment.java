/*
 * Shows the about screen. Once the views are bound, it sets the activity's action bar title, hides
 * the drawer indicator and sends a page-view tag. It also wires the site button to a confirmation
 * dialog that opens a web page. Tapping the number image places a phone call, but only on devices
 * with telephony.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.at.ATParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.AlertDialog;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends Fragment {

	private final String NAME = "À propos";

	@ViewById(R.id.about_numero_azur_image) ImageView mNumeroAzur;


	@ViewById(R.id.btnSiteApec1)
	ArialTextView mbtnSiteApec1;


	private MainActivity mActivity;

	public AboutFragment() {
	}

	@AfterViews
	public void afterViews() {
		// The cast assumes MainActivity hosts this fragment, since its public drawer toggle and
		// action bar are used directly; another host would throw ClassCastException.
		this.mActivity = (MainActivity) getActivity();
		mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
		mActivity.mActionBar.setTitle(NAME);

		ATParams atp = new ATParams();
		atp.setPage("A_propos");
		atp.setLevel2(Level2.ACCUEIL);
		atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp()," ");
		atp.xt_sendTag();

		mbtnSiteApec1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSiteApec(v);
			}
		});
	}	

	/**
	 * AndroidAnnotations binds this handler by method name to the view id about_numero_azur_image.
	 */
	@Click
	void about_numero_azur_image() {
		// Without telephony the tap does nothing, so no call intent is sent that no app could
		// handle.
		if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + getResources().getString(R.string.about_numero_azur)));
			startActivity(callIntent);

		}
	}

	/**
	 * Leaving the app needs explicit confirmation: only "Continuer" starts the browser intent.
	 */
	public void goSiteApec(View view) {

		new AlertDialog.Builder(getActivity())
				.setTitle("Quitter l'application")
				.setMessage("Vous êtes sur le point de quitter l’application JobBoard pour être redirigé vers une page web.")
				.setPositiveButton("Continuer",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri
										.parse("http://jobboard.example?android=true"));
								getActivity().startActivity(i);
							}
						}
				)
				.setNegativeButton("Annuler",
						new DialogInterface.OnClickListener() {
							// Left empty because the dialog dismisses itself after any button
							// press.
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
							}
						}
				).show();
	}


}
