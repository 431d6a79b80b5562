/*
 * Shows the signed-in user's saved job offers as two lists, open and closed (archived), both taken
 * from one cart fetched through the activity's cart client. Without a connection it replaces
 * itself with the offline offers fragment. Each list has a header checkbox that ticks every
 * visible row and fills mCheckedOpenPos or mCheckedClosedPos with account ids from the cart, then
 * calls actionMode(). The action-mode callback built in afterViews deletes each checked id through
 * the remove-from-cart client, refetches the cart and rebuilds titles and adapters; its destroy
 * hook unticks everything and empties both id lists.
 */
package com.quarirex.jobboard.ui.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.RestClientCart;
import com.quarirex.jobboard.rest.v1_0.RestClientRemoveFromCart;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.GetCartResponse;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.adapter.MyOffersSavedListAdapter;
import com.quarirex.jobboard.ui.custom.LinearListView;
import com.quarirex.jobboard.utils.DateUtils;
import com.quarirex.jobboard.utils.Level2;
import com.quarirex.jobboard.utils.ServicesUtils;
import com.at.ATParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * EFragment makes androidannotations generate a subclass (named with a trailing underscore, like
 * MyOffersOfflineFragment_) that inflates this layout, injects the ViewById fields and only then
 * calls the AfterViews method, so those fields are null before afterViews runs.
 */
@EFragment(R.layout.fragment_my_offers_saved_container)
public class OffresSauvegardeesOnlineFragment extends Fragment {
    /**
     * Used as the log tag, the action bar title and the activity's mTitle.
     */
    private static final String NAME = "Mes offres";
    // Elements de la vue
    @ViewById(R.id.my_offers_saved_list_title_checkbox) CheckBox savedCheckBox;
    /**
     * Select-all checkboxes in the two list headers; afterViews hides each one when its list is
     * empty.
     */
    @ViewById(R.id.my_offers_saved_archived_list_title_checkbox) CheckBox archivedCheckBox;

    // Layouts de la vue
    @ViewById(R.id.my_offers_archived_layout) LinearLayout archivedLayout;
    /**
     * Both layouts are made visible in afterViews whether or not their list has items, so the
     * header title always shows.
     */
    @ViewById(R.id.my_offers_saved_layout) LinearLayout savedLayout;
    // Les webservices
    private RestClientCart mRestClientCart;

    // Autres elements
    private OffresSauvegardeesOnlineFragment mFrag;
    /**
     * Cast from getActivity() in afterViews; it supplies the connection, both REST clients, the
     * action bar and the menu inflater.
     */
    private MainActivity                    mActivity;
    // Les 2 listes : ouvertes et fermees
    private LinearListView                  mOpenList;
    /**
     * Each stays null when its list was empty on first load, which is why the delete and destroy
     * code checks them before use.
     */
    private LinearListView                  mClosedList;
    // Les 2 adapteurs correspondants
    private MyOffersSavedListAdapter        mOpenAdapter;
    private MyOffersSavedListAdapter        mClosedAdapter;
    /**
     * A null connection on entry sends the user to the offline fragment and skips all cart and
     * list setup.
     */
    private Connection                      mConnection;

    // Les listes ouvertes et fermees
    private ArrayList<PositionItem> open = new ArrayList<PositionItem>();
    /**
     * Start empty so that, when the cart cannot be fetched, both lists take the "none" branch; the
     * casts that later replace them require the cart to return ArrayList instances.
     */
    private ArrayList<PositionItem> closed = new ArrayList<PositionItem>();

    // Le menu d'action (et le callback associe)
    private ActionMode mMode;
    /**
     * Built by getCallback() near the end of the online branch of afterViews; actionMode() passes
     * it to startActionMode.
     */
    private ActionMode.Callback mCallback;
    /**
     * True from onCreateActionMode until a delete click or onDestroyActionMode; actionMode() uses
     * it to choose between starting the mode and possibly finishing it.
     */
    private Boolean mIsActionModeActive = false;

    // Les positions cochees
    public List<String> mCheckedOpenPos = new ArrayList<String>();
    /**
     * Account ids of the checked PositionItems, not row indexes; the delete action sends one
     * remove request per entry.
     */
    public List<String> mCheckedClosedPos = new ArrayList<String>();

    // L'objet recu : le caddie
    private GetCartResponse cart;

    /**
     * Loads the cart, fills both lists and titles, wires the header checkboxes, and sends the page
     * tag; runs once the injected views exist.
     */
    @AfterViews
	public void afterViews() {

        this.mActivity = (MainActivity) this.getActivity();
        this.mActivity.mPositionTabOffers = 1;
        this.mFrag = this;
        this.mConnection = mActivity.getConnection();
        Log.d(NAME, "invalidating menu");
        // Asks the activity to rebuild its options menu for this screen.
        this.getActivity().supportInvalidateOptionsMenu();
        this.mActivity.mActionBar.setTitle(NAME);

        if(this.mConnection != null){
            // On recupere le caddie
            mRestClientCart = mActivity.restClientCart;
            try {
                // On an unauthorized failure the user is logged out and cart keeps its earlier
                // value, null on first load, so the lists keep their empty defaults.
                cart = mRestClientCart.getCart(mActivity.mConnection.getToken());
            } catch (ApecUnauthorizedException e) {
                ServicesUtils.logoutMode(this.mActivity, "OffresSauvegardeesOnlineFragment L120");
            }

            // Nothing is replaced when cart is null, leaving both lists empty.
            if (cart != null) {
                this.open = (ArrayList<PositionItem>) cart.getCart().getOpen();
                this.closed = (ArrayList<PositionItem>) cart.getCart().getClosed();
            }

            // Si des offres sauvegardees existent
            if(this.open != null && !this.open.isEmpty())
            {
                // The count prefixes a singular or plural string: 3 open offers give "3 " plus the
                // plural text, 1 gives "1 " plus the singular text.
                if(this.open.size() > 1)
                {
                    String listTitle = String.valueOf(this.open.size()) + " " + getResources().getString(R.string.my_offers_saved_list_title_plur);
                    ((TextView) this.mActivity.findViewById(R.id.my_offers_saved_list_title)).setText(listTitle);
                }
                else
                {
                    String listTitle = String.valueOf(this.open.size()) + " " + getResources().getString(R.string.my_offers_saved_list_title_sing);
                    ((TextView)this.mActivity.findViewById(R.id.my_offers_saved_list_title)).setText(listTitle);
                }
                // mMode is normally still null here, since no action mode has been started yet;
                // the adapter receives this fragment as its owner.
                this.mOpenAdapter = new MyOffersSavedListAdapter(this,  android.R.layout.simple_list_item_1, this.open, "open", this.mMode);
                this.mOpenList = (LinearListView) this.mActivity.findViewById(R.id.my_offers_saved_list);
                this.mOpenList.setAdapter(this.mOpenAdapter);
                // Tells the window not to treat the list as a scroll container to resize when the
                // soft keyboard opens.
                this.mOpenList.setScrollContainer(false);
                this.savedLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                // The empty case shows the "none" text with no count and hides the select-all box,
                // since there are no rows to tick.
                String listTitle = getResources().getString(R.string.my_offers_saved_list_title_none);
                ((TextView)this.mActivity.findViewById(R.id.my_offers_saved_list_title)).setText(listTitle);
                this.savedCheckBox.setVisibility(View.GONE);
                this.savedLayout.setVisibility(View.VISIBLE);
            }

            if(this.closed != null && !this.closed.isEmpty())
            {
                if(this.closed.size() > 1)
                {
                    String listTitle = String.valueOf(this.closed.size()) + " " + getResources().getString(R.string.my_offers_saved_archived_list_title_plur);
                    ((TextView) this.mActivity.findViewById(R.id.my_offers_saved_archived_list_title)).setText(listTitle);
                }
                else
                {
                    String listTitle = String.valueOf(this.closed.size()) + " " + getResources().getString(R.string.my_offers_saved_archived_list_title_sing);
                    ((TextView)this.mActivity.findViewById(R.id.my_offers_saved_archived_list_title)).setText(listTitle);
                }
                // Logs how many closed items the adapter will receive.
                Log.d(NAME, "calling adapter with " + String.valueOf(this.closed.size()) + " values");
                this.mClosedAdapter = new MyOffersSavedListAdapter(this,  android.R.layout.simple_list_item_1, this.closed, "closed", this.mMode);
                this.mClosedList = (LinearListView) this.mActivity.findViewById(R.id.my_offers_saved_archived_list);
                this.mClosedList.setAdapter(this.mClosedAdapter);
                this.mClosedList.setScrollContainer(false);
                this.archivedLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                String listTitle = getResources().getString(R.string.my_offers_saved_archived_list_title_none);
                ((TextView)this.mActivity.findViewById(R.id.my_offers_saved_archived_list_title)).setText(listTitle);
                this.archivedCheckBox.setVisibility(View.GONE);
                this.archivedLayout.setVisibility(View.VISIBLE);
            }

            // On permet de cocher le mini checkbox par categorie
            this.savedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read inside the click handler, so the value is already the toggled state the
                    // user just chose.
                    boolean isChecked = savedCheckBox.isChecked();

                    if (isChecked)
                    {
                        RelativeLayout itemLayout;
                        // Only the row views currently attached to the list are ticked; each row
                        // must be a RelativeLayout holding a saved_offer_checkbox, or the cast or
                        // lookup fails.
                        for (int i = 0; i < mOpenList.getChildCount(); i++)
                        {
                            itemLayout = (RelativeLayout) mOpenList.getChildAt(i);
                            CheckBox checkbox = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                            checkbox.setChecked(true);
                        }

                        // The ids come from the cart, not from the visible rows; they replace the
                        // ids ticked before, so none is held twice.
                        if(cart != null && cart.getCart() != null && cart.getCart().getOpen() != null)
                        {
                            List<PositionItem> positionsToCheck = cart.getCart().getOpen();
                            mCheckedOpenPos.clear();
                            for (int i = 0; i < positionsToCheck.size(); i++)
                            {
                                mCheckedOpenPos.add(positionsToCheck.get(i).getAccountId());
                            }
                        }
                    }
                    else
                    {
                        RelativeLayout itemLayout;
                        for (int i = 0; i < mOpenList.getChildCount(); i++)
                        {
                            itemLayout = (RelativeLayout) mOpenList.getChildAt(i);
                            CheckBox checkbox = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                            checkbox.setChecked(false);
                        }
                        // Unticking the header empties every open id, not just the visible ones.
                        mCheckedOpenPos.clear();
                    }
                    // On affiche le action mode
                    actionMode();
                }
            });

            this.archivedCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Mirrors the open-list handler for the closed list and mCheckedClosedPos.
                    boolean isChecked = archivedCheckBox.isChecked();

                    if (isChecked)
                    {
                        RelativeLayout itemLayout ;

                        for ( int i = 0 ; i < mClosedList.getChildCount() ; i++)
                        {
                            itemLayout = (RelativeLayout) mClosedList.getChildAt(i);
                            final CheckBox checkbox = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                            checkbox.setChecked(true);
                        }

                        // As with open offers, ids come from the cart's closed list and replace
                        // any ticked earlier, so each id is held at most once.
                        List<PositionItem> positionsToCheck = cart.getCart().getClosed();
                        mCheckedClosedPos.clear();
                        for(int i = 0; i < positionsToCheck.size(); i++)
                        {
                            mCheckedClosedPos.add(positionsToCheck.get(i).getAccountId());
                        }
                    }
                    else
                    {
                        RelativeLayout itemLayout ;
                        for ( int i = 0 ; i < mClosedList.getChildCount() ; i++)
                        {
                            itemLayout = (RelativeLayout) mClosedList.getChildAt(i);
                            final CheckBox checkbox = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                            checkbox.setChecked(false);
                        }
                        mCheckedClosedPos.clear();
                    }
                    // On affiche le action mode
                    actionMode();
                }
            });

            // On initialise le menu d'action
            this.mCallback = getCallback();

        } else { // on redirige vers le fragment offline
            this.mActivity.mPositionTabOffers = 1;
            // Sets the same tab value as the online path before swapping in the offline fragment
            // under the MY_OFFERS_OFFLINE tag.
            ServicesUtils.replaceFragment(this.mActivity, new MyOffersOfflineFragment_(), R.id.fragment_container, "MY_OFFERS_OFFLINE", true);
        }

        /**
         * On envoie le tag
         */
        ATParams atp = new ATParams();
        // The tag goes out in both the online and offline paths: page name, Level2.MES_OFFRES, and
        // an identified visitor stamped with the current time.
        atp.setPage("Offres_sauvegardees");
        atp.setLevel2(Level2.MES_OFFRES);
        atp.setVisitorIdentified(true, DateUtils.getCurrentTimeStamp(), "Liste_offres");
        atp.xt_sendTag();
        // The drawer is closed last, after the title is set, so this screen shows once the drawer
        // slides away.
        this.mActivity.mTitle = NAME;
        this.mActivity.closeDrawer();
    }

    /**
     * Starts the action mode on the first selection; on later calls finishes it once both id lists
     * are empty. Example: ticking the open header starts the mode; unticking it clears
     * mCheckedOpenPos, and with mCheckedClosedPos also empty the mode is finished.
     */
    public void actionMode() {
        // On verifie si un menu d'action n'est pas deja affiche
        if (!this.mIsActionModeActive) {
            // startActionMode calls onCreateActionMode, which sets mIsActionModeActive, so the
            // next call takes the else branch.
            this.mMode = this.mActivity.startActionMode(this.mCallback);
        } else {
            // On verifie que des elements sont coches
            if (this.mCheckedOpenPos == null
                    || this.mCheckedClosedPos == null
                    || (this.mCheckedOpenPos.size() < 1 && this.mCheckedClosedPos.size() < 1)) {
                // Finishing runs onDestroyActionMode, which unticks all rows and resets the flag
                // and mMode.
                this.mMode.finish();
            }
        }
    }

    /**
     * Does nothing when no action mode is showing.
     */
    public void hideActionMode() {
        if (this.mMode != null) {
            this.mMode.finish();
        }
    }

    /**
     * Builds the action-mode callback that owns the delete flow and the reset of all selections.
     */
    private ActionMode.Callback getCallback() {
        return new ActionMode.Callback() {

            // Called when action mode is first created
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // The flag is set here rather than in actionMode(), so it is true only once the
                // mode has actually been created.
                mode.setTitle("Supprimer");
                mIsActionModeActive = true;
                mActivity.getSupportMenuInflater().inflate(
                        R.menu.delete_menu, menu);
                return true;
            }

            // Called each time the action mode is shown
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false; // Return false if nothing is done
            }

            // Called when the user selects a contextual menu item
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Only action_delete is handled; any other item does nothing and the mode stays
                // open.
                switch (item.getItemId()) {
                    case R.id.action_delete:

                        // The flag and mMode are reset before the requests, and the adapters
                        // rebuilt below receive the null mMode.
                        mIsActionModeActive = false;
                        mMode = null;

                        // Deleting all open positions selected
                        if (mCheckedOpenPos != null && mCheckedOpenPos.size() > 0) {
                            // Call remove from caddie
                            RestClientRemoveFromCart restClient = OffresSauvegardeesOnlineFragment.this.mActivity.restClientRemoveFromCart;

                            // Ids are removed one request at a time; an unauthorized failure logs
                            // the user out but the loop carries on with the remaining ids.
                            for (int i = 0; i < mCheckedOpenPos.size(); i++) {
                                try {
                                    restClient.RemoveFromCart(mConnection.getToken(), mCheckedOpenPos.get(i));
                                } catch (ApecUnauthorizedException e) {
                                    ServicesUtils.logoutMode(mActivity, "OffresSauvegardeesOnlineFragment L402");
                                }
                            }
                            // Cleared after sending so the refreshed lists start with nothing
                            // selected.
                            mCheckedOpenPos.clear();
                        }

                        // Deleting all closed positions selected
                        if (mCheckedClosedPos != null && mCheckedClosedPos.size() > 0) {
                                // Call remove from caddie
                                RestClientRemoveFromCart restClient = OffresSauvegardeesOnlineFragment.this.mActivity.restClientRemoveFromCart;

                                // Same per-id removal for the checked closed offers.
                                for (int i = 0; i < mCheckedClosedPos.size(); i++) {
                                    try {
                                        restClient.RemoveFromCart(mConnection.getToken(), mCheckedClosedPos.get(i));
                                    } catch (ApecUnauthorizedException e) {
                                        ServicesUtils.logoutMode(OffresSauvegardeesOnlineFragment.this.mActivity, "OffresSauvegardeesOnlineFragment L432");
                                    }
                                }
                                mCheckedClosedPos.clear();
                        }

                        // We get new objects
                        mRestClientCart = mActivity.restClientCart;
                        try {
                            cart = mRestClientCart.getCart(mActivity.mConnection.getToken());
                        } catch (ApecUnauthorizedException e) {
                            ServicesUtils.logoutMode(OffresSauvegardeesOnlineFragment.this.mActivity, "OffresSauvegardeeOnlineFragment L432");
                        }

                        // If the refetch fails, cart keeps its pre-delete object and the lists
                        // below are rebuilt from it.
                        if (cart != null)
                        {
                            open = (ArrayList<PositionItem>) cart.getCart().getOpen();
                            closed = (ArrayList<PositionItem>) cart.getCart().getClosed();
                        }

                        TextView openTitle = (TextView) mActivity.findViewById(R.id.my_offers_saved_list_title);
                        String listOpenTitle;
                        // Three cases: no cart or no open items shows the "none" title, hides the
                        // select-all box and sets an empty adapter; more than one shows the plural
                        // count; exactly one shows the singular count.
                        if(cart == null || open == null || open.size() == 0)
                        {
                            listOpenTitle = getResources().getString(R.string.my_offers_saved_list_title_none);
                            openTitle.setText(listOpenTitle);
                            mActivity.findViewById(R.id.my_offers_saved_list_title_checkbox).setVisibility(View.GONE);

                            // A list that was empty on first load was never looked up, so only its
                            // title is updated.
                            if(mOpenList != null)
                            {
                                // An empty adapter removes the rows of offers that were deleted.
                                MyOffersSavedListAdapter openAdapter =new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, new ArrayList<PositionItem>(), "open" ,mMode);
                                mOpenList.setAdapter(openAdapter);
                            }
                        }
                        else if(open.size() > 1)
                        {
                            listOpenTitle = String.valueOf(open.size()) + " " + getResources().getString(R.string.my_offers_saved_list_title_plur);
                            openTitle.setText(listOpenTitle);
                            if(mOpenList != null)
                            {
                                MyOffersSavedListAdapter openAdapter =new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, open, "open" ,mMode);
                                mOpenList.setAdapter(openAdapter);
                            }
                        }
                        else if(open.size() == 1)
                        {
                            listOpenTitle = String.valueOf(open.size()) + " " + getResources().getString(R.string.my_offers_saved_list_title_sing);
                            openTitle.setText(listOpenTitle);
                            if(mOpenList != null)
                            {
                                MyOffersSavedListAdapter openAdapter = new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, open, "open", mMode);
                                mOpenList.setAdapter(openAdapter);
                            }
                        }

                        // Same three-way rebuild for the closed list, using the archived title
                        // strings and checkbox.
                        TextView closedTitle = (TextView) mActivity.findViewById(R.id.my_offers_saved_archived_list_title);
                        String listClosedTitle;
                        if(cart == null || closed == null || closed.size() == 0){
                            listClosedTitle = getResources().getString(R.string.my_offers_saved_archived_list_title_none);
                            closedTitle.setText(listClosedTitle);
                            mActivity.findViewById(R.id.my_offers_saved_archived_list_title_checkbox).setVisibility(View.GONE);

                            if(mClosedList != null){
                                MyOffersSavedListAdapter closedAdapter =new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, new ArrayList<PositionItem>(), "closed", mMode);
                                mClosedList.setAdapter(closedAdapter);
                            }
                        } else if(closed.size() > 1){
                            listClosedTitle = String.valueOf(closed.size()) + " " + getResources().getString(R.string.my_offers_saved_archived_list_title_plur);
                            closedTitle.setText(listClosedTitle);
                            if(mClosedList != null){
                                MyOffersSavedListAdapter closedAdapter =new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, closed, "closed", mMode);
                                mClosedList.setAdapter(closedAdapter);
                            }
                        } else if(closed.size() == 1){
                            listClosedTitle = String.valueOf(closed.size()) + " " + getResources().getString(R.string.my_offers_saved_archived_list_title_sing);
                            closedTitle.setText(listClosedTitle);
                            if(mClosedList != null){
                                MyOffersSavedListAdapter closedAdapter =new MyOffersSavedListAdapter(mFrag, android.R.layout.simple_list_item_1, closed, "closed", mMode);
                                mClosedList.setAdapter(closedAdapter);
                            }
                        }

                        // End action mode
                        mode.finish(); // Action picked, so close the CAB

                        // The mode.finish() just above also runs onDestroyActionMode, which
                        // unticks rows and clears both id lists again.
                        break;
                    default:
                        break;
                }
                // Returned for both handled and unhandled items.
                return false;
            }

            // Called when the user exits the action mode
            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs both after a delete and when the user dismisses the mode; it restores the
                // unselected state on every visible row and header.
                mIsActionModeActive = false;
                mMode = null;

                // setChecked does not fire the header's click listener, so this does not call
                // actionMode() again.
                savedCheckBox.setChecked(false);
                if(mOpenList != null){
                    for (int i = 0; i < mOpenList.getChildCount(); i++) {
                        RelativeLayout itemLayout = (RelativeLayout) mOpenList.getChildAt(i);
                        CheckBox cb = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                        cb.setChecked(false);
                    }
                    // The open ids are cleared only when the open list exists; with a null list
                    // they are left as they are.
                    mCheckedOpenPos.clear();
                }

                // Same reset for the closed header, its rows and mCheckedClosedPos.
                archivedCheckBox.setChecked(false);
                if(mClosedList != null){
                    for (int i = 0; i < mClosedList.getChildCount(); i++) {
                        RelativeLayout itemLayout = (RelativeLayout) mClosedList.getChildAt(i);
                        CheckBox cb = (CheckBox) itemLayout.findViewById(R.id.saved_offer_checkbox);
                        cb.setChecked(false);
                    }
                    mCheckedClosedPos.clear();
                }
            }
        };
    }

}
