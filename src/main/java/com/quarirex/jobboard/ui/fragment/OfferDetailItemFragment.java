/*
 * Shows the details of one job offer and lets the user save it, apply for it or open it on a map.
 * afterViews takes the offer from the "offer" argument, or fetches it by accountId on a background
 * task, and then hands it to populateOfferData, which fills the rows, marks the save star from the
 * user's cart and wires the click listeners. After the first resume, each later resume re-queries
 * the offer and returns to the home screen if the service no longer returns it. Save and unsave
 * calls run on worker threads and post their star and label changes back to the UI thread, where
 * mOfferSaved is flipped. The share URL and title are also stored in the activity's maps under
 * this fragment's position.
 */
package com.quarirex.jobboard.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.model.ExperiencesDetailOffre;
import com.quarirex.jobboard.model.Fonctions;
import com.quarirex.jobboard.model.Statuts;
import com.quarirex.jobboard.rest.v1_0.RestClient;
import com.quarirex.jobboard.rest.v1_0.RestClientAddToCart;
import com.quarirex.jobboard.rest.v1_0.RestClientCart;
import com.quarirex.jobboard.rest.v1_0.RestClientPositionId;
import com.quarirex.jobboard.rest.v1_0.RestClientRemoveFromCart;
import com.quarirex.jobboard.rest.v1_0.model.Cart;
import com.quarirex.jobboard.rest.v1_0.model.GetCartResponse;
import com.quarirex.jobboard.rest.v1_0.model.Position;
import com.quarirex.jobboard.rest.v1_0.model.PositionDisplayResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.ArialTextView;
import com.quarirex.jobboard.ui.webview.WebViewPostulerFragment_;
import com.quarirex.jobboard.utils.ServicesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Fragment;
import org.springframework.http.HttpStatus;

@EFragment(R.layout.fragment_offer_detail)
public class OfferDetailItemFragment extends Fragment {

    private static final String NAME = "Offre";
    /**
     * Cast from getActivity() in afterViews; its REST clients, mConnection and share maps are used
     * throughout, so nothing here works before afterViews has run.
     */
    private MainActivity mActivity;

    @ViewById(R.id.offer_detail_title_textview)
    ArialTextView mOfferTitle;

    @ViewById(R.id.offer_detail_publication_textview)
    ArialTextView mPublicationDate;

    @ViewById(R.id.offer_detail_geoloc_layout)
    LinearLayout mGeoLoc;

    @ViewById(R.id.offer_detail_geoloc_image)
    ImageView mGeoLocImage;

    @ViewById(R.id.offer_detail_save_layout)
    LinearLayout mSave;

    @ViewById(R.id.offer_detail_apply_layout)
    LinearLayout mPostulate;

    @ViewById(R.id.offer_detail_description_textview)
    ArialTextView mDescription;

    @ViewById(R.id.offer_detail_salary_layout)
    LinearLayout mWageLayout;

    @ViewById(R.id.offer_detail_salary_textview)
    ArialTextView mWage;

    @ViewById(R.id.offer_detail_experience_layout)
    LinearLayout mExperienceLayout;

    @ViewById(R.id.offer_detail_experience_textview)
    ArialTextView mExperience;

    @ViewById(R.id.offer_detail_contract_layout)
    LinearLayout mContractLayout;

    @ViewById(R.id.offer_detail_contract_textview)
    ArialTextView mContract;

    @ViewById(R.id.offer_detail_commercial_name_layout)
    LinearLayout mCompanyLayout;

    @ViewById(R.id.offer_detail_commercial_name_textview)
    ArialTextView mCompany;

    @ViewById(R.id.offer_detail_job_number_layout)
    LinearLayout mJobNumberLayout;

    @ViewById(R.id.offer_detail_job_number_textview)
    ArialTextView mJobNumber;

    @ViewById(R.id.offer_detail_job_number_type_layout)
    LinearLayout mJobNumberTypeLayout;

    @ViewById(R.id.offer_detail_job_number_type_textview)
    ArialTextView mJobNumberType;

    @ViewById(R.id.offer_detail_locations_layout)
    LinearLayout mLocationsLayout;

    @ViewById(R.id.offer_detail_locations_textview)
    ArialTextView mLocations;

    @ViewById(R.id.offer_detail_follow_layout)
    LinearLayout mFollowlayout;

    @ViewById(R.id.offer_detail_follow_textview)
    ArialTextView mFollow;

    @ViewById(R.id.offer_detail_office_layout)
    LinearLayout mOfficeLayout;

    @ViewById(R.id.offer_detail_office_textview)
    ArialTextView mOffice;

    @ViewById(R.id.company_image)
    ImageView mCompanyImageView;

    @ViewById(R.id.oqa)
    ImageView mOqa;

    /**
     * Offer id taken from the arguments; used by both background fetches, since the parcelable
     * offer may be absent.
     */
    private String accountId;
    private String mSaveState;
    private List<PositionItem> mClosed;
    private List<PositionItem> mOpen;
    /**
     * From the "localizable" argument; when false, setListeners always disables the map button
     * whatever the offer's coordinates.
     */
    private boolean mLocalizable;
    /**
     * Built in populateOfferData; also serves as the page URL that applyOffer opens in the web
     * view.
     */
    public String mShareUrl;
    public String mShareTitle;
    /**
     * True while the offer is in the user's open cart; it picks whether a click on the star saves
     * or removes, and only UI-thread code changes it.
     */
    private boolean mOfferSaved = false;
    /**
     * Key under which this fragment's share URL and title go into the activity's maps.
     */
    private int pos;
    /**
     * Lets onResume skip the first resume, because afterViews already loads or shows the offer at
     * that point.
     */
    private boolean firstDisplay = true;

    @AfterViews
    public void afterViews() {
        mActivity = (MainActivity) getActivity();
        // Turns off the drawer icon while this detail page is shown.
        mActivity.mDrawerToggle.setDrawerIndicatorEnabled(false);
        // A missing "offer" argument gives null, which sends control to the fetch below that uses
        // accountId instead.
        final Position offer = getArguments().getParcelable("offer");
        mLocalizable = getArguments().getBoolean("localizable");
        pos = getArguments().getInt("position");
        accountId = getArguments().getString("accountId");
        if (offer != null) {
            populateOfferData(offer);
        } else {
            // Fetches the offer off the UI thread and fills the page in onPostExecute, which runs
            // back on the UI thread where views may be touched.
            AsyncTask<Void, Void, Void> loadOfferTask = new AsyncTask<Void, Void, Void>(){

                private boolean itemUnpublished = false;
                // Stays null, and the page empty, when the service has no offer or the call is refused.
                private Position offer = null;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    final RestClientPositionId restClient = mActivity.restClientPositionId;
                    try {
                        // An unauthorized error is caught below and leads to logoutMode; the offer
                        // stays null and nothing is drawn.
                        final PositionDisplayResponse offerDisplay = restClient.getPositionIdOffer(accountId);
                        if(offerDisplay != null) {
                            offer = offerDisplay.getPosition();
                        }
                    } catch(ApecUnauthorizedException e) {
                        ServicesUtils.logoutMode(mActivity, "OfferDetailItemFragment L185");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(final Void result) {
                    if(offer != null){
                        populateOfferData(offer);
                    }
                    super.onPostExecute(result);
                }
            };
            // From Honeycomb on, plain execute() queues tasks on one serial thread, so the thread
            // pool is used here to avoid waiting behind other AsyncTasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loadOfferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            } else {
                loadOfferTask.execute((Void[])null);
            }
        }
    }

    @Override
    public void onResume() {
        // The first resume follows afterViews, which has just loaded the offer, so only later
        // returns to this page trigger the check.
        if (firstDisplay) {
            firstDisplay = false;
        } else {
            // getUserVisibleHint limits the check to a fragment flagged as visible to the user.
            if (!firstDisplay && getUserVisibleHint()) {
                AsyncTask<Void, Void, Void> checkOfferTask = new AsyncTask<Void, Void, Void>(){

                    private boolean itemUnpublished = false;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            final RestClientPositionId restClient = mActivity.restClientPositionId;
                            PositionDisplayResponse offer = restClient.getPositionIdOffer(accountId);
                            // Only a null response counts as unpublished; an unauthorized error
                            // instead logs out and leaves the flag false, so no navigation
                            // happens.
                            if(offer == null) {
                                itemUnpublished = true;
                            }
                        } catch(ApecUnauthorizedException e) {
                            ServicesUtils.logoutMode(mActivity, "OfferDetailItemFragment L234");
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(final Void result) {
                        // Replaces this page with the home screen once the service no longer
                        // returns the offer.
                        if(itemUnpublished) {
                            ServicesUtils.replaceFragment(mActivity, new HomeFragment_(), R.id.fragment_container, "HOME_FRAGMENT", true);
                        }
                        super.onPostExecute(result);
                    }
                };
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    checkOfferTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
                } else {
                    checkOfferTask.execute((Void[])null);
                }
            }
        }
        
        super.onResume();
    }

    /**
     * Both callers run this on the UI thread, which its view updates require; it fills the rows
     * and then calls setListeners with the same offer.
     */
    private void populateOfferData(final Position offer) {
        // The cart check needs a logged-in connection and its token; without one the star keeps
        // its layout default.
        if (mActivity.mConnection != null) {
            GetCartResponse cartResponse = null;
            RestClientCart restClientCart = mActivity.restClientCart;
            try {
                cartResponse = restClientCart.getCart(mActivity.mConnection.getToken());
            } catch(ApecUnauthorizedException e) {
                ServicesUtils.logoutMode(mActivity, "OfferDetailItemFragment L272");
            }
            // getCart() is dereferenced without a check, so a response must carry a cart object.
            if ((cartResponse != null) && (cartResponse.getCart().getOpen() != null)) {
                Cart cart = cartResponse.getCart();
                mOpen = cart.getOpen();
                for (int i = 0; i < mOpen.size(); i++) {
                    // Any open cart item whose accountId matches the offer's marks it saved, sets
                    // the filled star, and switches the label and colour.
                    if (mOpen.get(i).getAccountId().equals(offer.getAccountId())) {
                        mOfferSaved = true;
                        ImageView saveImage = (ImageView) mSave.findViewById(R.id.offer_detail_save_image);
                        saveImage.setImageResource(R.drawable.ic_star_on);
                        TextView saveText = (TextView) mSave.findViewById(R.id.offer_detail_save_textview);
                        saveText.setText(R.string.offer_detail_saved);
                        saveText.setTextColor(mActivity.getResources().getColor(R.color.apec_dark_grey));
                    }
                    if (offer.getDetail() != null) {
                        String lat = offer.getDetail().getLatitude();
                        String lon = offer.getDetail().getLongitude();
                        if (lat != null && !lat.isEmpty()) {
                            if (lon != null && !lon.isEmpty()) {
                                // setListeners runs afterwards, and View.setOnClickListener makes
                                // a view clickable again, so this setting holds only when no map
                                // listener is attached.
                                mGeoLoc.setClickable(false);
                            }
                        }
                    }
                }
            }
        }

        // Example: accountId "123" gives a URL ending in "___123__________.html"; the same string
        // is shared and opened by applyOffer.
        mShareUrl = "http://cadres.jobboard.example/offres-emploi-cadres/___"+offer.getAccountId()+"__________.html";
        // Falls back to an empty title when the detail or its title is missing, so the shared
        // title is never null.
        String title = "";
        if (offer.getDetail() != null){
            if (offer.getDetail().getTitle() != null) {
                title = offer.getDetail().getTitle();
            }
        }
        mOfferTitle.setText(title);
        mShareTitle = title;
        // The activity reads these maps by position, so each page registers its own URL and title.
        mActivity.mShareUrls.put(pos, mShareUrl);
        mActivity.mShareTitles.put(pos, mShareTitle);
        
        if (offer.getDetail() != null) {
            if (offer.getDetail().getIndQualifieApec() != null) {
                // The flag arrives as a string, so the badge shows only for the exact text "true".
                if (offer.getDetail().getIndQualifieApec().equals("true")) {
                    mOqa.setVisibility(View.VISIBLE);
                }
            }
        }

        companyLogo(offer);
        if (offer.getDetail() != null) {
            // ServicesUtils.formatDate turns the validation date into the text that follows the
            // fixed French prefix.
            mPublicationDate.setText("Publiée le " + ServicesUtils.formatDate(offer.getDetail().getValidateDate()));
        }

        // Each optional row below becomes visible only for a non-empty value; otherwise it keeps
        // the visibility set in the layout.
        String wage = offer.getRemuneration().getWageText();
        if ( wage != null && !wage.isEmpty()) {
            mWage.setText(wage);
            mWageLayout.setVisibility(View.VISIBLE);
        }

        String description = offer.getDetail().getFormattedDescription();
        if ( description != null && !description.isEmpty()) {
            mDescription.setText(Html.fromHtml(description));
        }

        String experience = offer.getDetail().getRequiredExperienceLevel();
        if ( experience != null && !experience.isEmpty() ){
            // The experience code is looked up in ExperiencesDetailOffre; an unknown code returns
            // null and the row stays hidden.
            ExperiencesDetailOffre.Experience e = ExperiencesDetailOffre.getExperience(experience);
            if ( e != null ){
                mExperience.setText(e.getLibelle());
                mExperienceLayout.setVisibility(View.VISIBLE);
            }
        }

        String contract = offer.getDetail().getJobCategory();
        if ( contract != null && !contract.isEmpty() ){
            // The job category code maps to a Statuts entry whose label is shown as the contract
            // status.
            Statuts.Statut statut = Statuts.getStatut(contract);
            if ( statut != null ){
                mContract.setText(statut.getLabel());
                mContractLayout.setVisibility(View.VISIBLE);
            }
        }

        String company = offer.getOrganization().getCommercialName();
        if ( company != null && !company.isEmpty()){
            mCompany.setText(company);
            mCompanyLayout.setVisibility(View.VISIBLE);
        }

        String jobNumber = offer.getDetail().getNumberToFill();
        if ( jobNumber != null && !jobNumber.isEmpty() ){
            mJobNumber.setText(jobNumber);
            mJobNumberLayout.setVisibility(View.VISIBLE);
        }

        String jobNumberType = offer.getDetail().getContractType();
        if ( jobNumberType != null && !jobNumberType.isEmpty()) {
            Contrats.Contrat contrat = Contrats.getContrat(jobNumberType);
            if (contrat != null) {
                // A permanent CDI contract shows only its label; other types add the duration when
                // known, e.g. label L with duration 6 gives " en L de 6 mois".
                String text = " en " + contrat.getLibelle();
                if (contrat.equals(Contrats.CDI)) {
                    mJobNumberType.setText(text);
                } else {
                    if (offer.getDetail().getDureeContrat() != null) {
                        text += " de " + offer.getDetail().getDureeContrat() + " mois";
                    }
                    mJobNumberType.setText(text);
                }
                mJobNumberTypeLayout.setVisibility(View.VISIBLE);
            }
        }

        String locations = offer.getDetail().getLocationText();
        if ( locations != null && !locations.isEmpty()){
            mLocations.setText(locations);
            mLocationsLayout.setVisibility(View.VISIBLE);
        }

        if (offer.getInfosSuivi() != null) {
            // String concatenation never yields null or an empty string, so the row shows whenever
            // getInfosSuivi() is non-null; missing names print as "null".
            String follow = "Dossier suivi par " + offer.getInfosSuivi().getPrenom() + " " + offer.getInfosSuivi().getNom();
            if (follow != null && !follow.isEmpty()) {
                mFollow.setText(follow);
                mFollowlayout.setVisibility(View.VISIBLE);
            }
        }

        String office = offer.getDetail().getJobCode();
        if (office != null && !office.isEmpty()) {
            // The job code maps to a Fonctions entry; unknown codes leave the function row hidden.
            Fonctions.Fonction f = Fonctions.getFonction(office);
            if (f != null) {
                mOffice.setText(f.getLabel());
                mOfficeLayout.setVisibility(View.VISIBLE);
            }
        }

        setListeners(offer);
    }

    /**
     * Wires the save star, the apply button and the map button for the given offer; called once,
     * at the end of populateOfferData.
     */
    private void setListeners(final Position offer) {
        mSave.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network calls run on a plain Thread because they block; the UI changes come back
                // through runOnUiThread inside saveOffer and unSaveOffer.
                if (mOfferSaved) {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // The result is not used, so a failed removal leaves the star as it
                            // was, with no message shown.
                            unSaveOffer(offer.getAccountId());
                        }
                    };
                    t.start();
                } else {
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            // A false result covers no connection, an unauthorized error and any
                            // non-OK status; each case shows the login prompt on the UI thread.
                            if (!saveOffer(offer.getAccountId())) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new AlertDialog.Builder(getActivity())
                                        .setTitle("Connectez-vous !")
                                        .setMessage("Il est nécessaire d’être connecté avec votre compte JobBoard pour sauvegarder une annonce.")
                                        .setPositiveButton("Fermer", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                return;
                                            }
                                        })
                                        .setNegativeButton("Se connecter", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Opens the login screen with the offer's accountId
                                                // and puts it on the back stack, so Back returns to
                                                // this offer.
                                                IdentificationFragment fragment = new IdentificationFragment_();
                                                Bundle bundle = new Bundle();
                                                bundle.putString("accountId", offer.getAccountId());
                                                fragment.setArguments(bundle);
                                                FragmentTransaction transact = getActivity().getSupportFragmentManager().beginTransaction();
                                                transact.replace(R.id.fragment_container, fragment, "IDENTIFICATION_FRAGMENT");
                                                transact.addToBackStack("IDENTIFICATION_FRAGMENT");
                                                transact.commit();
                                            }
                                        })
                                        .show();
                                    }
                                });
                            }
                        }
                    };
                    t.start();
                }
            }
        });

        mPostulate.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyOffer();
                    }
                }
        );

        // The map button works only when the page is localizable, the offer is not confidential
        // (null or "false"), and both coordinates are non-null; every other case shows the
        // disabled icon.
        if (mLocalizable) {
            if (offer.getDetail().getConfidential() == null || "false".equals(offer.getDetail().getConfidential())) {
                if (offer.getDetail().getLatitude() == null || offer.getDetail().getLongitude() == null) {
                    mGeoLoc.setClickable(false);
                    mGeoLocImage.setImageResource(R.drawable.ic_device_access_location_found_disabled);
                } else {
                    mGeoLoc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            geoLocOffer(offer);
                        }
                    });
                }
            } else {
                mGeoLoc.setClickable(false);
                mGeoLocImage.setImageResource(R.drawable.ic_device_access_location_found_disabled);
            }
        } else {
            mGeoLoc.setClickable(false);
            mGeoLocImage.setImageResource(R.drawable.ic_device_access_location_found_disabled);
        }
    }
    
    /**
     * Returns true only when logged in and addToCart answers HttpStatus.OK; the star update is
     * posted to the UI thread, so mOfferSaved changes after this returns.
     */
    private Boolean saveOffer(String accountId){
        Boolean saved = false;
        if (mActivity.mConnection != null) {
            RestClientAddToCart restClient = mActivity.restClientAddToCart;
            HttpStatus addToCartResponse = null;
            try {
                addToCartResponse = restClient.addToCart(mActivity.mConnection.getToken(), accountId);
            } catch(ApecUnauthorizedException e) {
                // logoutMode runs here, and the response stays null, so the method returns false
                // and the caller then shows the login prompt.
                ServicesUtils.logoutMode(mActivity, "OfferDetailItemFragment L533");
            }

            if (addToCartResponse != null) {
                if (addToCartResponse.equals(HttpStatus.OK)){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView saveImage = (ImageView) mSave.findViewById(R.id.offer_detail_save_image);
                            saveImage.setImageResource(R.drawable.ic_star_on);
                            TextView saveText = (TextView) mSave.findViewById(R.id.offer_detail_save_textview);
                            saveText.setText(R.string.offer_detail_saved);
                            saveText.setTextColor(getResources().getColor(R.color.apec_dark_grey));
                            mOfferSaved = true;
                        }
                    });
                    saved = true;
                }
            }
        }
        
        return saved;
    }

    /**
     * Mirror of saveOffer: true only for an OK removal, with the empty star, the "save" label and
     * the blue colour restored on the UI thread.
     */
    private Boolean unSaveOffer(String accountId) {
        Boolean removed = false;
        if (mActivity.mConnection != null) {
            HttpStatus removeFromCartResponse = null;
            RestClientRemoveFromCart restClient = mActivity.restClientRemoveFromCart;
            Log.d("REMOVE", "removing cart");
            try {
                removeFromCartResponse = restClient.RemoveFromCart(mActivity.mConnection.getToken(),accountId);
            } catch(ApecUnauthorizedException e) {
                ServicesUtils.logoutMode(mActivity, "OfferDetailItemFragment L570");
            }
            if (removeFromCartResponse != null) {
                if (removeFromCartResponse.equals(HttpStatus.OK)) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageView saveImage = (ImageView) mSave.findViewById(R.id.offer_detail_save_image);
                            saveImage.setImageResource(R.drawable.ic_star_off);
                            TextView saveText = (TextView) mSave.findViewById(R.id.offer_detail_save_textview);
                            saveText.setText(R.string.offer_detail_save);
                            saveText.setTextColor(getResources().getColor(R.color.apec_blue));
                            mOfferSaved = false;
                        }
                    });
                    removed = true;
                }
            }
        }
        return removed;
    }

    /**
     * Asks for confirmation before leaving for the web page; "Continuer" opens
     * WebViewPostulerFragment_ with mShareUrl under the "url" key.
     */
    private void applyOffer() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Quitter l'application")
                .setMessage("Vous êtes sur le point de quitter l’application JobBoard pour être redirigé vers une page web.")
                .setPositiveButton("Continuer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Fragment frag = new WebViewPostulerFragment_();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mShareUrl);
                        frag.setArguments(bundle);
                        // The fragment is created fresh each time, so the page always opens the
                        // URL of this offer.
                        ServicesUtils.replaceFragment(getActivity(), frag ,R.id.fragment_container, "WEB_VIEW_POSTULER_FRAGMENT", true);
                    }
                })
                .setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                })
                .show();
    }

    /**
     * Passes the coordinates as strings to a new MapFragment and adds it to the back stack, so
     * Back returns to the offer; reached only when both coordinates are non-null.
     */
    private void geoLocOffer(Position offer) {
        MapFragment map = new MapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("latitude", offer.getDetail().getLatitude());
        bundle.putString("longitude", offer.getDetail().getLongitude());
        map.setArguments(bundle);
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, map, "MAP_FRAGMENT")
                .addToBackStack("MAP_FRAGMENT")
                .commit();
    }

    /**
     * Downloads the organization logo from RestClient.IMAGES_BASE_URL plus its relative path,
     * scales it, and shows it; it blocks its caller while the download runs.
     */
    private void companyLogo(Position offer) {
        if (offer != null) {
        	if (offer.getOrganization() != null) {
        		if (offer.getOrganization().getLogoUrl() != null) {
                    String logoUrl = offer.getOrganization().getLogoUrl();
                    // Blank or whitespace-only paths are skipped, so no request is made for them.
                    if (logoUrl != null && !"".equals(logoUrl.trim())) {
                        try {
                            Bitmap bitmap = null;
                            int height = 120;
                            URL newurl = new URL(RestClient.IMAGES_BASE_URL + logoUrl);
                            // URL.getContent() is cast to InputStream, so the server's content
                            // handler must return a stream for this to work.
                            InputStream logoStream = (InputStream) newurl.getContent();
                            try {
                                bitmap = BitmapFactory.decodeStream(logoStream);
                            } finally {
                                // The finally block closes the stream even when decoding throws.
                                logoStream.close();
                            }
                            // decodeStream returns null for data it cannot decode; the view is
                            // then left untouched.
                            if (bitmap != null) {
                                // Scale to a fixed height while keeping the logo's aspect ratio
                                int width = (int) ((float) bitmap.getWidth() / bitmap.getHeight() * height);
                                // A zero width from a very tall, narrow logo skips scaling, and
                                // the original bitmap is shown.
                                if (width > 0 && height > 0) {
                                    bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                                }
                                Drawable d = new BitmapDrawable(mActivity.getResources(), bitmap);
                                mCompanyImageView.setImageDrawable(d);
                                mCompanyImageView.setVisibility(View.VISIBLE);
                            }
                        }
                        catch(MalformedURLException e) { e.printStackTrace(); }
                        catch(IOException e2) { e2.printStackTrace(); }
                    }
        		}
        	}
        }
    }
}
