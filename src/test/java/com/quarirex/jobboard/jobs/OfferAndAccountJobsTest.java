/*
 * Robolectric tests that drive MainActivity the way a user would: search from Home, open result
 * rows, page through offers with the menu arrows, save, apply, open the map, share, log in and log
 * out, and see the app log out when the server answers 401. Every test calls launch() first, which
 * fills the two fields the helpers read: the started activity and the offers read from the stub
 * server's offers.json, used as the expected data. The helpers act on a view and then run the main
 * looper, or poll AppStart.waitFor until background loads show on screen. One test changes the
 * stub server's shared static offer list through reflection and puts it back in a finally block.
 */
package com.quarirex.jobboard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.custom.NonSwipeableViewPager;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.IdentificationFragment;
import com.quarirex.jobboard.ui.fragment.MapFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment_;
import com.quarirex.jobboard.ui.fragment.ResultsListFragment;
import com.quarirex.jobboard.ui.fragment.dialog.ShareDialog;
import com.quarirex.jobboard.ui.webview.WebViewPasswordForgetFragment;
import com.quarirex.jobboard.ui.webview.WebViewPostulerFragment;
import com.quarirex.jobboard.ui.webview.WebViewSubscribeFragment;

import stubhost.AppStart;
import stubserver.RestService;

/** Jobs 7-13: offer detail, save, apply, map, share, log in, log out; the forced logout on any 401. */
@RunWith(RobolectricTestRunner.class)
public class OfferAndAccountJobsTest {

    /**
     * Format with a single %s, which is filled with an offer id; the apply test compares it with
     * the web page's URL and the share test with the text sent to Twitter.
     */
    private static final String OFFER_PAGE = "http://cadres.jobboard.example/offres-emploi-cadres/___%s__________.html";
    private MainActivity main;
    private JsonNode offers;

    /**
     * Must run before any helper, since all of them go through main; it waits until the activity's
     * resetAllRss flag is false, so that no test acts while that flag is still set.
     */
    private void launch() throws Exception {
        offers = new ObjectMapper().readTree(new File("stubs/server/data/offers.json"));
        main = AppStart.launch();
        AppStart.waitFor(() -> !main.resetAllRss);
    }

    @Test
    public void offerDetailPagesWithTheMenuLoadsTheNextResultsAndMarksOffersRead() throws Exception {
        launch();
        List<String> ids = search("");
        // The first page of results holds 12 rows, so each page is 12 offers out of the 26 open
        // ones.
        assertEquals(12, ids.size());
        // the last loaded offer opened directly shows, and the search's next page comes in
        openResult(11);
        assertEquals("Offre 12/26", main.mActionBar.getTitle());
        assertPageShows(ids.get(11));
        // Opening row 11, the last one loaded, makes the pager load the next page: 12 + 12 = 24
        // pages.
        assertEquals(24, pager().getAdapter().getCount());
        menu(R.id.menu_forward);
        assertEquals("Offre 13/26", main.mActionBar.getTitle());
        // Expected order of the results: open offers only, sorted by their "published" text with
        // the largest first, which the test takes to be the service's order.
        List<String> newestFirst = StreamSupport.stream(offers.spliterator(), false).filter(o -> o.get("open").asBoolean())
                .sorted((a, b) -> b.get("published").asText().compareTo(a.get("published").asText()))
                .map(o -> o.get("id").asText()).collect(Collectors.toList());
        // Index 12 is offer 13, the one the forward arrow has just moved to.
        assertPageShows(newestFirst.get(12));
        // Three steps back from offer 13 land on offer 10.
        for (int i = 0; i < 3; i++) {
            menu(R.id.menu_back);
        }
        assertEquals("Offre 10/26", main.mActionBar.getTitle());
        // Offers 10 to 13 were shown, which are indexes 9 to 12; subList's end index 13 is
        // exclusive.
        assertTrue(main.getSharedPreferences("offres_lues", Context.MODE_PRIVATE).getAll().keySet()
                .containsAll(newestFirst.subList(9, 13)));

        // back on the list scrolled to its end, 12 more rows come in; the detail opens on the rows loaded
        // (neither the list nor the detail takes the other's loads), and at the last one loads the last two offers
        back();
        ListView results = (ListView) main.findViewById(R.id.search_results_list);
        // Asking the adapter for row 11, the last row, is what makes the list load its next page,
        // so the count goes from 12 to 24.
        results.getAdapter().getView(11, null, results);
        AppStart.waitFor(() -> results.getAdapter().getCount() == 24);
        // Row 22 is offer 23 of 26.
        openResult(22);
        assertEquals("Offre 23/26", main.mActionBar.getTitle());
        menu(R.id.menu_forward);
        assertEquals("Offre 24/26", main.mActionBar.getTitle());
        assertPageShows(newestFirst.get(23));
        // From offer 24 the pager loads the last two offers; waiting for at least 26 and then
        // asserting exactly 26 also catches a page loaded twice.
        AppStart.waitFor(() -> pager().getAdapter().getCount() >= 26);
        assertEquals(26, pager().getAdapter().getCount());

        // a new search shows them read; ◀ on the first offer stays there
        back();
        // The first back leaves the detail and the second leaves the list, so the search starts
        // from Home again.
        back();
        search("");
        ListView list = (ListView) main.findViewById(R.id.search_results_list);
        // Row 0 was never opened in this test and keeps the unread colour; rows 9 and 10 were
        // opened and get the read colour.
        for (int row : new int[] {0, 9, 10}) {
            TextView title = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.result_title_textview);
            assertEquals("row " + row, main.getResources().getColor(row == 0 ? R.color.apec_dark_grey : R.color.apec_read_item_grey),
                    title.getCurrentTextColor());
        }
        openResult(0);
        // On the first offer the back arrow has no offer before it, so the title stays at 1/26.
        menu(R.id.menu_back);
        assertEquals("Offre 1/26", main.mActionBar.getTitle());
    }

    @Test
    public void offersTheServiceHasClosedSinceTheListLeaveTheirPagesEmpty() throws Exception {
        launch();
        // as a saved list hands them on: an open offer, then two that the service has closed (offers.json)
        openDetail("100001W", "100028W", "100030W");
        assertPageShows("100001W");
        // Clicks the menu directly and then settles, instead of calling menu(): menu() waits for a
        // title that is not empty, and a closed offer never shows one.
        shadowOf(main).clickMenuItem(R.id.menu_forward);
        settle();
        assertEquals("Offre 2/3", main.mActionBar.getTitle());
        // A closed offer's page stays empty, yet it still counts in "Offre 2/3".
        assertEquals("", pageText(R.id.offer_detail_title_textview));
        // a list of one closed offer
        back();
        openDetail("100029W");
        assertTrue(current() instanceof OfferDetailFragment);
        // When the list holds only a closed offer, the detail fragment stays on screen with a
        // pager that has no pages.
        assertEquals(0, pager().getAdapter().getCount());
    }

    @Test
    public void anOfferClosedSinceTheSearchLeavesTheResultsAndTheNextRowOpensItsOwnOffer() throws Exception {
        launch();
        assertEquals(Arrays.asList("100001W", "100012W", "100019W"), search("java"));
        ObjectNode first = serverOffer("100001W");
        first.put("open", false); // the service closes it while the list shows
        // The server's offer list is static and shared by every test in the JVM, so the offer is
        // reopened even when an assertion fails.
        try {
            ListView list = (ListView) main.findViewById(R.id.search_results_list);
            list.getAdapter().getView(0, null, list).performClick();
            idle();
            assertTrue(dialogText().contains("Offre fermée"));
            ShadowDialog.getLatestDialog().dismiss();
            idle();
            int row = 0;
            // Finds the row again instead of assuming it moved up by one, since the closed offer
            // leaves the list; if the id were missing, the loop would run past the end and throw.
            while (!((PositionSearchItem) list.getAdapter().getItem(row)).getAccountId().equals("100012W")) {
                row++;
            }
            openResult(row);
            assertPageShows("100012W");
            // With the closed offer gone, the list has 2 offers and 100012W is the first.
            assertEquals("Offre 1/2", main.mActionBar.getTitle());
        } finally {
            first.put("open", true);
        }
    }

    @Test
    public void aClosedSavedOfferSaysSo() throws Exception {
        launch();
        login("marie.durand", "marie2026");
        // Drawer row 4 opens the saved offers, where closed offers are listed under the archived
        // list.
        drawer(4);
        ViewGroup closed = (ViewGroup) main.findViewById(R.id.my_offers_saved_archived_list);
        closed.getChildAt(0).findViewById(R.id.results_list_item_content).performClick();
        idle();
        assertTrue(dialogText().contains("Offre fermée"));
    }

    @Test
    public void savingWhenLoggedOutAsksToLogInThenSavesAndTheStarUnsaves() throws Exception {
        launch();
        List<String> ids = search("");
        // marie.durand's saved offers, the first user of the server's data
        String cart = new ObjectMapper().readTree(new File("stubs/server/data/users.json")).get(0).get("cart").toString();
        int row = 0;
        // Picks the first row where neither that offer nor the next one is already in the cart, so
        // that the saves below add new entries; the test matches ids against the cart's JSON text.
        while (cart.contains(ids.get(row)) || cart.contains(ids.get(row + 1))) {
            row++;
        }
        openResult(row);
        // Logged out, the save button shows a dialog asking to log in; its negative button is the
        // one that opens the login screen.
        tap(R.id.offer_detail_save_layout);
        AppStart.waitFor(() -> dialogText().contains("Connectez-vous !"));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(current() instanceof IdentificationFragment);
        // After logging in, the app goes back to the offer page and finishes the save it had
        // started.
        typeLogin("marie.durand", "marie2026");
        assertTrue(current() instanceof OfferDetailFragment);
        assertTrue(serverCart().contains(ids.get(row)));
        AppStart.waitFor(() -> "Sauvegardée".equals(pageText(R.id.offer_detail_save_textview)));

        // logged in, the star saves the next offer too, then unsaves both
        menu(R.id.menu_forward);
        // The label shown after the tap shows which way the star went: "Sauvegardée" means the
        // offer was saved and "Sauvegarder" means it was removed.
        star("Sauvegardée");
        assertTrue(serverCart().contains(ids.get(row + 1)));
        star("Sauvegarder");
        menu(R.id.menu_back);
        star("Sauvegarder");
        assertFalse(serverCart().contains(ids.get(row)) || serverCart().contains(ids.get(row + 1)));
    }

    @Test
    public void applyAsksBeforeLeavingThenOpensTheOfferPage() throws Exception {
        launch();
        String id = search("").get(1);
        openResult(1);
        // Applying first asks before leaving the app; the negative button keeps the offer page on
        // screen.
        tap(R.id.offer_detail_apply_layout);
        assertTrue(dialogText().contains("Quitter l'application"));
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(current() instanceof OfferDetailFragment);
        tap(R.id.offer_detail_apply_layout);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof WebViewPostulerFragment);
        assertEquals(String.format(OFFER_PAGE, id), loadedUrl());
    }

    @Test
    public void mapOpensForALocalizablePublicOfferOnly() throws Exception {
        launch();
        List<String> ids = search("");
        // For a confidential offer, tapping the location button leaves the offer page on screen.
        openResult(ids.indexOf("100007W")); // confidential
        tap(R.id.offer_detail_geoloc_layout);
        assertTrue(current() instanceof OfferDetailFragment);
        back();
        openResult(0);
        tap(R.id.offer_detail_geoloc_layout);
        assertTrue(current() instanceof MapFragment);
        // The map receives the coordinates as strings, matched against the text of the data's lat
        // and lon.
        assertEquals(offer(ids.get(0)).get("lat").asText(), current().getArguments().getString("latitude"));
        assertEquals(offer(ids.get(0)).get("lon").asText(), current().getArguments().getString("longitude"));
    }

    @Test
    public void shareListsTheInstalledAppsAndStartsTheChosenOne() throws Exception {
        // Apps are installed before launch, so the package manager already lists them when the
        // share dialog asks for ACTION_SEND handlers.
        ComponentName twitter = installApp("com.twitter.android", "text/plain");
        ComponentName mail = installApp("com.example.mail", "message/rfc822");
        ComponentName notes = installApp("com.example.notes", "text/plain");
        launch();
        String id = search("").get(0);
        openResult(0);
        // apps other than mail, Facebook, Twitter, Viadeo and LinkedIn are not offered
        assertNull(shareWith(notes));
        // shareWith returns without picking when the app is not offered, which leaves the dialog
        // open, so it is dismissed here.
        main.shareDialogFragment.dismiss();
        assertEquals(String.format(OFFER_PAGE, id), shareWith(twitter).getStringExtra(Intent.EXTRA_TEXT));
        // Mail gets a text that includes the offer's title, while Twitter gets just the offer
        // page's URL.
        assertTrue(shareWith(mail).getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(offer(id).get("title").asText()));

        // an actu, then an event (drawer rows 6 and 7), with their links
        for (int[] feed : new int[][] {{6, R.id.actu_info_list}, {7, R.id.agenda_info_list}}) {
            drawer(feed[0]);
            ListView list = (ListView) main.findViewById(feed[1]);
            // The link is read from the feed item, before its row is clicked.
            String link = ((Message) list.getAdapter().getItem(0)).getLink().toString();
            list.getAdapter().getView(0, null, list).performClick();
            idle();
            assertEquals(link, shareWith(twitter).getStringExtra(Intent.EXTRA_TEXT));
        }
        // the dialog open when the screen turns comes back with the same mail
        String mailText = shareWith(mail).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        shadowOf(main).clickMenuItem(R.id.menu_share);
        idle();
        // Recreating the activity stands in for turning the screen; the dialog found afterwards is
        // the one restored with the activity.
        main.recreate();
        idle();
        ListView apps = (ListView) views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .filter(v -> v instanceof ListView).findFirst().get();
        // mail clients come first
        assertEquals(mailText, ((ShareDialog.ShareIntent) apps.getAdapter().getItem(0)).getIntent()
                .getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void loginAnswersMistakesOpensTheAccountPagesAndWelcomes() throws Exception {
        launch();
        // Drawer row 9 opens the login screen while no one is logged in.
        drawer(9);
        String[][] mistakes = {{"", "", "Merci de renseigner votre identifiant"},
                {"marie.durand", "", "Merci de renseigner votre mot de passe"},
                {"marie.durand", "wrong", "Identifiant ou mot de passe incorrect."}};
        // Each wrong entry shows its own message in a dialog, which the neutral button closes
        // before the next try.
        for (String[] m : mistakes) {
            typeLogin(m[0], m[1]);
            assertTrue(dialogText().contains(m[2]));
            button(DialogInterface.BUTTON_NEUTRAL);
        }
        assertNull(main.mConnection);

        tap(R.id.btnCreerCompte);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof WebViewSubscribeFragment);
        back();
        tap(R.id.txtPassForget);
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current() instanceof WebViewPasswordForgetFragment);
        // The login field still holds marie.durand from the last wrong entry, and the
        // forgotten-password page gets it as its email parameter.
        assertTrue(loadedUrl().endsWith("?email=marie.durand"));
        back();

        typeLogin("marie.durand", "marie2026");
        assertTrue(current() instanceof HomeFragment);
        assertTrue(((TextView) main.findViewById(R.id.home_login_welcome_message)).getText().toString().contains("Marie Durand"));
    }

    @Test
    public void logoutAfterConfirmingFromTheHomePictoOrTheDrawer() throws Exception {
        launch();
        // Keeps the token, so the test can check afterwards that the server no longer accepts it.
        login("thomas.petit", "thomas2026");
        String token = main.mConnection.getToken();
        tap(R.id.home_connexion_picto);
        assertTrue(dialogText().contains("Déconnexion"));
        // In the logout dialog the negative button cancels, and the session stays.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(main.mConnection);
        // Once logged in, drawer row 9 asks for logout with the same dialog, and the positive
        // button confirms it.
        drawer(9);
        button(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut();
        assertThrows(ApecUnauthorizedException.class, () -> main.restClientCart.getCart(token));
    }

    @Test
    public void anyUnauthorizedAnswerLogsOut() throws Exception {
        // at start: a session the server has let expire, which the phone still holds for valid
        RuntimeEnvironment.getApplication().getSharedPreferences("jobboard", Context.MODE_PRIVATE).edit()
                .putString("connection", "{\"token\":\"thomas-old-session\",\"validity\":\"2099-01-31+0100\","
                        + "\"user\":{\"name\":\"Thomas Petit\",\"typeClient\":\"JD\"}}").commit();
        launch();
        assertLoggedOut();

        // on an offer: a session ended elsewhere
        login("thomas.petit", "thomas2026");
        search("");
        openResult(0);
        // Ends the session on the server through the rest client while the app still holds the
        // token; the save that follows gets a 401.
        main.restClientLogout.logout(main.mConnection.getToken());
        tap(R.id.offer_detail_save_layout);
        AppStart.waitFor(() -> current() instanceof HomeFragment);
        assertLoggedOut();
    }

    // --- what a user does

    /** Searches from Home; the ids of the rows shown. */
    private List<String> search(String keyword) {
        ((TextView) main.findViewById(R.id.home_search_edit)).setText(keyword);
        tap(R.id.home_search_button);
        assertTrue(current() instanceof ResultsListFragment);
        ListView list = (ListView) main.findViewById(R.id.search_results_list);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((PositionSearchItem) list.getAdapter().getItem(i)).getAccountId());
        }
        return ids;
    }

    private void openResult(int row) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.search_results_list);
        // Clicks the view that the adapter builds for the row, then waits until the offer page
        // shows a title.
        list.getAdapter().getView(row, null, list).performClick();
        idle();
        AppStart.waitFor(() -> pageText(R.id.offer_detail_title_textview).length() > 0);
    }

    /** Opens the detail on the first of the offers, as the saved offers' list does. */
    private void openDetail(String... ids) throws Exception {
        // The arguments the detail reads: the ids, an empty localizables list, the offer count as
        // a string, and the start position 0.
        Bundle args = new Bundle();
        args.putStringArrayList("accountIds", new ArrayList<String>(Arrays.asList(ids)));
        args.putSerializable("localizables", new ArrayList<Boolean>());
        args.putString("offerNumber", String.valueOf(ids.length));
        args.putInt("currentPosition", 0);
        Fragment detail = new OfferDetailFragment_();
        detail.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, detail)
                .addToBackStack(null).commit();
        idle();
        settle();
    }

    /** Lets the pager come to rest and the background loads end, the main thread running meanwhile. */
    private void settle() throws Exception {
        // Twenty rounds, each moving the main looper ahead 100 ms and sleeping 50 ms for real:
        // about 2 s of looper time and 1 s for background threads.
        for (int i = 0; i < 20; i++) {
            pager().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private void login(String user, String password) {
        drawer(9);
        typeLogin(user, password);
        assertNotNull(main.mConnection);
    }

    private void typeLogin(String user, String password) {
        ((TextView) main.findViewById(R.id.txt_login)).setText(user);
        ((TextView) main.findViewById(R.id.txt_pass)).setText(password);
        tap(R.id.btnIdentification);
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private void drawer(int row) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        idle();
    }

    private void menu(int id) throws Exception {
        shadowOf(main).clickMenuItem(id);
        idle();
        // Robolectric draws no frames: the pager moves as the frames' computeScroll would move it
        AppStart.waitFor(() -> {
            pager().computeScroll();
            // isScrolling is the pager's own flag; the poll ends once computeScroll has brought
            // the pager to rest.
            return !pager().isScrolling;
        });
        AppStart.waitFor(() -> pageText(R.id.offer_detail_title_textview).length() > 0);
    }

    /** Taps a view of the shown offer page, or else of the screen. */
    private void tap(int id) {
        (current() instanceof OfferDetailFragment ? page().getView().findViewById(id) : main.findViewById(id)).performClick();
        idle();
    }

    private void star(String after) throws Exception {
        tap(R.id.offer_detail_save_layout);
        // Waits for the save label to change, since the save or removal goes to the server in the
        // background.
        AppStart.waitFor(() -> after.equals(pageText(R.id.offer_detail_save_textview)));
    }

    /** Picks the app in the share dialog; null when the dialog does not offer it. */
    private Intent shareWith(ComponentName app) {
        shadowOf(main).clickMenuItem(R.id.menu_share);
        idle();
        Dialog dialog = main.shareDialogFragment.getDialog();
        // The apps are the first ListView found in the dialog's view tree.
        ListView apps = (ListView) views(dialog.getWindow().getDecorView()).stream().filter(v -> v instanceof ListView)
                .findFirst().get();
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (app.getPackageName().equals(packageOf(((ShareDialog.ShareIntent) apps.getAdapter().getItem(i)).getIntent()))) {
                apps.getAdapter().getView(i, null, apps).performClick();
                idle();
                // Picking an app closes the dialog and starts an activity in that app's package.
                assertFalse(dialog.isShowing());
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(app.getPackageName(), packageOf(started));
                return started;
            }
        }
        // The dialog stays open in this case, and the caller has to dismiss it.
        return null;
    }

    // --- what the app shows

    private void assertPageShows(String id) {
        // Compares with offers.json, the test's own copy of the data, not the server's live list.
        JsonNode offer = offer(id);
        assertEquals(offer.get("title").asText(), pageText(R.id.offer_detail_title_textview));
        assertEquals(offer.get("company").asText(), pageText(R.id.offer_detail_commercial_name_textview));
        assertEquals(offer.get("locationText").asText(), pageText(R.id.offer_detail_locations_textview));
        // The company image shows exactly when the offer has a non-null logo.
        assertEquals(offer.hasNonNull("logo"), page().getView().findViewById(R.id.company_image).getVisibility() == View.VISIBLE);
    }

    private void assertLoggedOut() {
        idle();
        assertNull(main.mConnection);
        // After logout the stored connection is the text NOT_CONNECTED, not a removed key.
        assertEquals("NOT_CONNECTED", main.getSharedPref("jobboard", "connection", null));
        assertTrue(current() instanceof HomeFragment);
        assertNull(main.findViewById(R.id.home_login_welcome_message));
        // the drawer shown has no alerts badge any more
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Drawer row 3 carries the alerts badge.
        assertEquals(View.GONE, drawer.getChildAt(3).findViewById(R.id.drawer_item_patch).getVisibility());
    }

    private NonSwipeableViewPager pager() {
        return (NonSwipeableViewPager) main.findViewById(R.id.viewPager);
    }

    /** The page shown (the pager has built it: the adapter hands it back). */
    private Fragment page() {
        return (Fragment) ((FragmentStatePagerAdapter) pager().getAdapter()).instantiateItem(pager(), pager().getCurrentItem());
    }

    private String pageText(int id) {
        View page = page().getView();
        // Returns "" while the page has no view yet, so that waitFor can keep polling instead of
        // failing.
        return page == null ? "" : ((TextView) page.findViewById(id)).getText().toString();
    }

    private String loadedUrl() {
        return shadowOf((WebView) current().getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private List<String> serverCart() throws Exception {
        // Asks the server, with the current token, for the open offers in the cart and keeps their
        // ids.
        return main.restClientCart.getCart(main.mConnection.getToken()).getCart().getOpen().stream()
                .map(item -> item.getAccountId()).collect(Collectors.toList());
    }

    /** The replacement server's own copy of the offer, which the test may close. */
    @SuppressWarnings("unchecked")
    private static ObjectNode serverOffer(String id) throws Exception {
        // The stub server's offers field is static, so the reflective get takes null; the node
        // returned is the server's live copy, and changes to it change what the server answers.
        Field offers = RestService.class.getDeclaredField("offers");
        offers.setAccessible(true);
        return (ObjectNode) ((List<JsonNode>) offers.get(null)).stream().filter(o -> o.get("id").asText().equals(id))
                .findFirst().get();
    }

    private JsonNode offer(String id) {
        // Throws when the id is not in offers.json, since findFirst is followed by get().
        return StreamSupport.stream(offers.spliterator(), false).filter(o -> o.get("id").asText().equals(id)).findFirst().get();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // Runs the tasks waiting on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog shows, so a poll can wait for one; the texts are joined with
        // newlines, so contains() matches any TextView in the dialog.
        return d == null || !d.isShowing() ? "" : views(d.getWindow().getDecorView()).stream().filter(v -> v instanceof TextView)
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.joining("\n"));
    }

    private static void button(int which) {
        ((org.holoeverywhere.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static List<View> views(View v) {
        // Collects a view and all of its descendants depth first, each parent before its children.
        List<View> all = new ArrayList<View>();
        all.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return all;
    }

    private static String packageOf(Intent intent) {
        // An explicit component wins over the package set on the intent.
        return intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
    }

    /** An installed app whose activity answers ACTION_SEND for the type. */
    private static ComponentName installApp(String pkg, String type) throws Exception {
        // Registers an activity and an ACTION_SEND filter for the MIME type, which is enough for
        // the package manager to offer the activity as a share target.
        ComponentName activity = new ComponentName(pkg, pkg + ".SendActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
        return activity;
    }
}
