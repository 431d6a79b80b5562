/*
 * Drives the app from the launcher through the drawer, as a user would. It checks the logged-in
 * alert profiles and saved offers, the news, agenda and video feeds with their read colours and
 * drawer badges, and the logout that follows a session the server has ended. Each test starts from
 * a fresh launch in the @Before method, which waits until the feed reset flag clears. Helpers
 * click drawer rows, menu items and Back, and each one idles the main looper so queued work runs
 * before the next assertion. The test user's saved cart is emptied by these tests, so their order
 * within the file matters less than that no other class logs in as this user.
 */
package com.quarirex.jobboard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.Cart;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rss.Message;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.activity.MainActivity_;
import com.quarirex.jobboard.ui.custom.NonSwipeableViewPager;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.OffresAlertesOnlineFragment;
import com.quarirex.jobboard.ui.fragment.OffresSauvegardeesOnlineFragment;
import com.quarirex.jobboard.ui.fragment.ProfileListFragment;

import stubhost.AppStart;

/**
 * Jobs 14-18 (JOBS.md) from the launcher: my alerts, saved offers, news, agenda, videos; then the read marks, the feed
 * counts and the forced logout they rest on. Only this class uses julie.bernard (users.json), whose cart it empties.
 */
@RunWith(RobolectricTestRunner.class)
public class MyOffersAndFeedsJobsTest {

    /** Text colours of unread and read rows (@color/apec_dark_grey, apec_read_item_grey). */
    private static final int NEW = 0xff333333, READ = 0xff999999;

    /**
     * Replaced when a test restarts the main screen; the helpers read this field, so they always
     * act on the current activity.
     */
    private MainActivity main;

    @Before
    public void startFromTheLauncher() throws Exception {
        main = AppStart.launch();
        // A test begins only once resetAllRss reads false, so feed lists and badges are read after
        // the start's reset.
        AppStart.waitFor(() -> !main.resetAllRss);
    }

    @Test
    public void myAlertsShowTheProfilesLatestOffersAndAProfilesOffersPageByPage() throws Exception {
        // Drawer row 9 shows the login form, which logIn() fills; row 3 is My alerts.
        click(9);
        logIn();
        // The unread count sits on row 3 until that tab is opened, after which the badge is hidden
        // and badge() gives null.
        assertEquals("10", badge(3));
        click(3);
        assertNull(badge(3));
        ViewGroup profiles = (ViewGroup) main.findViewById(R.id.my_offers_alerts_container_layout);
        // Child 0 of the container is hidden and maps to "", so list indices line up with the
        // child indices 1 and 2 used below.
        assertEquals(Arrays.asList("", "Toute la France (24 offres)", "Rhône-Alpes (4 offres)"),
                each(profiles, row -> row.getVisibility() == View.VISIBLE ? text(row, R.id.profile_title) : ""));
        assertEquals("Voir les 24 offres", text(profiles.getChildAt(1).findViewById(R.id.alerts_show_all),
                R.id.result_distance_textview));

        // one of the latest offers opened, then marked read on the way back
        ViewGroup latest = (ViewGroup) profiles.getChildAt(1).findViewById(R.id.alerts_listview);
        // The first of the profile's latest offers opens as position 1 of the profile's 24 offers.
        latest.getChildAt(0).performClick();
        idle();
        assertEquals("Offre 1/24", main.mActionBar.getTitle());
        back();
        latest = (ViewGroup) main.findViewById(R.id.alerts_listview);
        // On Back, the opened row turns to the read grey and the other keeps the unread colour.
        assertEquals(Arrays.asList(READ, NEW), each(latest, row -> color(row, R.id.result_title_textview)));
        // the last of them opened: the profile's next offers load once, however often the pager scrolls meanwhile
        latest.getChildAt(1).performClick();
        idle();
        NonSwipeableViewPager pager = (NonSwipeableViewPager) main.findViewById(R.id.viewPager);
        // Two small drags while the last of the latest offers is shown would each ask for the next
        // offers; the count below shows that one load ran.
        pager.beginFakeDrag();
        pager.fakeDragBy(-10);
        pager.fakeDragBy(-10);
        pager.endFakeDrag();
        // The wait ends at the first load; settle() then gives any second load time to land before
        // counting.
        AppStart.waitFor(() -> pager.getAdapter().getCount() > 2);
        settle();
        // 14 pages are the 2 latest offers plus one page of 12; a second load would give 26.
        assertEquals(14, pager.getAdapter().getCount());
        back();

        // all 24: 12 rows, the next 12 at the end of the list, the first 12 again on refresh
        main.findViewById(R.id.alerts_show_all).performClick();
        idle();
        assertTrue(current() instanceof ProfileListFragment);
        assertEquals("Toute la France", text(current().getView(), R.id.search_result_list_title));
        ListView offers = (ListView) main.findViewById(R.id.search_results_list);
        assertEquals(12, offers.getAdapter().getCount());
        // Selecting the last of the 12 rows reaches the end of the list and triggers the next
        // page.
        offers.setSelection(11);
        AppStart.waitFor(() -> offers.getAdapter().getCount() == 24);
        // 24 distinct account ids show that the second page added new offers rather than repeating
        // the first 12.
        assertEquals(24, items(offers).stream().map(o -> ((PositionItem) o).getAccountId()).distinct().count());
        // A refresh resets the list to its first page of 12.
        clickMenuItem(R.id.menu_refresh);
        ListView refreshed = (ListView) main.findViewById(R.id.search_results_list);
        assertEquals(12, refreshed.getAdapter().getCount());
        refreshed.getChildAt(1).performClick();
        idle();
        // The clicked child 1 is at adapter position first-visible + 1, and the title counts from
        // 1; a first visible position of 0 gives "Offre 2/24".
        assertEquals("Offre " + (refreshed.getFirstVisiblePosition() + 2) + "/24", main.mActionBar.getTitle());

        // Two Backs leave the detail and the profile's list, returning to My alerts.
        back();
        back();
        ((ViewGroup) main.findViewById(R.id.my_offers_alerts_container_layout)).getChildAt(2)
                .findViewById(R.id.alerts_show_all).performClick();
        idle();
        // The Rhône-Alpes profile's 4 offers fit in one page of 12, so all 4 are listed at once.
        assertEquals(4, ((ListView) main.findViewById(R.id.search_results_list)).getAdapter().getCount());
    }

    @Test
    public void savedOffersListedOpenAndClosedAndCheckedRowsOrAllDeleted() throws Exception {
        click(9);
        logIn();
        click(4);
        // After login this user starts with two open and two closed saved offers.
        assertEquals("2 offres sauvegardées", text(main, R.id.my_offers_saved_list_title));
        assertEquals("2 offres archivées", text(main, R.id.my_offers_saved_archived_list_title));
        ViewGroup open = (ViewGroup) main.findViewById(R.id.my_offers_saved_list);
        ViewGroup closed = (ViewGroup) main.findViewById(R.id.my_offers_saved_archived_list);
        assertEquals(Arrays.asList("Chef de projet informatique H/F", "Responsable comptable H/F"), titles(open));
        assertEquals(Arrays.asList("Responsable paie H/F", "Ingénieur process H/F"), titles(closed));

        // a closed offer no longer opens
        closed.getChildAt(0).findViewById(R.id.results_list_item_content).performClick();
        idle();
        // Clicking a closed offer raises a dialog instead of opening the detail.
        Dialog closedSays = ShadowDialog.getLatestDialog();
        assertEquals("Offre fermée", text(closedSays.getWindow().getDecorView(), R.id.alertTitle).trim());
        closedSays.dismiss();

        // checking a row starts the action mode, unchecking the last one ends it; delete removes the checked row
        View check = open.getChildAt(1).findViewById(R.id.saved_offer_checkbox);
        // The first tick starts the action mode with its delete item; unticking the only ticked
        // row ends it; the third click leaves the row ticked for the tab switch.
        check.performClick();
        assertTrue(deleteShown());
        check.performClick();
        assertFalse(deleteShown());
        check.performClick();
        // to the alerts tab and back: the row still selected shows ticked
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // Tab 0 is alerts and tab 1 is saved offers.
        tabs.getChildTabViewAt(0).performClick();
        idle();
        tabs.getChildTabViewAt(1).performClick();
        idle();
        // Both lists are looked up again after the switch, so the checks below read the views now
        // shown.
        open = (ViewGroup) main.findViewById(R.id.my_offers_saved_list);
        closed = (ViewGroup) main.findViewById(R.id.my_offers_saved_archived_list);
        assertTrue(((CheckBox) open.getChildAt(1).findViewById(R.id.saved_offer_checkbox)).isChecked());
        main.findViewById(R.id.action_delete).performClick();
        idle();
        // With one of two deleted, the title switches to the singular form.
        assertEquals("1 offre sauvegardée", text(main, R.id.my_offers_saved_list_title));
        assertEquals(Arrays.asList("Chef de projet informatique H/F"), titles(open));
        assertFalse(deleteShown());

        // all the closed ones through the title's checkbox, but for a row unticked after it; then the last one
        View first = closed.getChildAt(0).findViewById(R.id.saved_offer_checkbox);
        // Ticking one row, then the title checkbox, ticks both closed offers; unticking the first
        // again leaves only the second to delete, so "Responsable paie H/F" remains.
        first.performClick();
        main.findViewById(R.id.my_offers_saved_archived_list_title_checkbox).performClick();
        first.performClick();
        main.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals(Arrays.asList("Responsable paie H/F"), titles(closed));
        // The title checkbox now ticks the single remaining closed row, so the delete empties the
        // list.
        main.findViewById(R.id.my_offers_saved_archived_list_title_checkbox).performClick();
        main.findViewById(R.id.action_delete).performClick();
        idle();
        assertEquals("Aucune offre archivée", text(main, R.id.my_offers_saved_archived_list_title));
        // An empty closed list hides its title checkbox and shows the "Aucune" title.
        assertEquals(View.GONE, main.findViewById(R.id.my_offers_saved_archived_list_title_checkbox).getVisibility());
        assertEquals(0, closed.getChildCount());
        // The server's cart, fetched with the current token, confirms that the deletions reached
        // the server, not only the views.
        Cart cart = main.restClientCart.getCart(main.mConnection.getToken()).getCart();
        assertEquals(Arrays.asList("100002W"),
                cart.getOpen().stream().map(PositionItem::getAccountId).collect(Collectors.toList()));
        assertTrue(cart.getClosed().isEmpty());

        // the offer left opens
        open.getChildAt(0).findViewById(R.id.results_list_item_content).performClick();
        idle();
        assertTrue(current() instanceof OfferDetailFragment);
        assertEquals("Offre 1/1", main.mActionBar.getTitle());
    }

    @Test
    public void newsListedByFilterAndReadInThePagerAreMarkedRead() {
        // Drawer row 6 is the news.
        click(6);
        ListView list = (ListView) main.findViewById(R.id.actu_info_list);
        List<Object> all = items(list);
        assertEquals(10, all.size());
        // Index 0 is dated after index 9, so the unfiltered list runs newest first.
        assertTrue(((Message) all.get(0)).getDateDate().after(((Message) all.get(9)).getDateDate()));
        // Spinner positions 1 and 2 show the activity's two audience lists exactly, item for item.
        filter(R.id.actu_info_list_spinner, 1);
        assertEquals(main.actusRssJeunesDiplomesList, items(list));
        filter(R.id.actu_info_list_spinner, 2);
        assertEquals(main.actusRssCadresList, items(list));

        String second = text(list.getChildAt(1), R.id.actu_info_list_item);
        list.getChildAt(1).performClick();
        idle();
        // The pager holds the 5 items of the filtered list, and the clicked child 1 is page 2.
        assertEquals("Actu 2/5", main.mActionBar.getTitle());
        assertEquals(second, text(current().getView(), R.id.actu_detail_desc_textview));
        // left for another screen and come back to with Back, the pager shows its page again
        click(11);
        back();
        assertEquals("Actu 2/5", main.mActionBar.getTitle());
        assertEquals(second, text(current().getView(), R.id.actu_detail_desc_textview));
        clickMenuItem(R.id.menu_forward);
        assertEquals("Actu 3/5", main.mActionBar.getTitle());
        // Three presses from page 3 give 2, then 1, then stay at 1, so the first page does not
        // wrap around.
        clickMenuItem(R.id.menu_back);
        clickMenuItem(R.id.menu_back);
        clickMenuItem(R.id.menu_back);
        assertEquals("Actu 1/5", main.mActionBar.getTitle());
        back();
        // Pages 1, 2 and 3 were viewed and show read; rows 4 and 5 keep the unread colour.
        assertEquals(Arrays.asList(READ, READ, READ, NEW, NEW),
                each((ViewGroup) main.findViewById(R.id.actu_info_list), row -> color(row, R.id.actu_info_list_item)));
    }

    @Test
    public void agendaListedByFilterAndReadInThePager() {
        // Drawer row 7 is the agenda, with 10 items unfiltered.
        click(7);
        ListView list = (ListView) main.findViewById(R.id.agenda_info_list);
        assertEquals(10, list.getAdapter().getCount());
        filter(R.id.agenda_info_list_spinner, 1);
        assertEquals(main.agendaRssJeunesDiplomesList, items(list));
        filter(R.id.agenda_info_list_spinner, 2);
        assertEquals(main.agendaRssCadresList, items(list));

        String second = text(list.getChildAt(1), R.id.agenda_info_title_textview);
        list.getChildAt(1).performClick();
        idle();
        assertEquals("Agenda 2/5", main.mActionBar.getTitle());
        assertEquals(second, text(current().getView(), R.id.agenda_detail_desc_textview));
        // left for another screen and come back to with Back, the pager shows its page again
        click(11);
        back();
        assertEquals("Agenda 2/5", main.mActionBar.getTitle());
        assertEquals(second, text(current().getView(), R.id.agenda_detail_desc_textview));
        clickMenuItem(R.id.menu_forward);
        assertEquals("Agenda 3/5", main.mActionBar.getTitle());
        back();
        // Pages 2 and 3 were viewed, so those rows are grey while row 1, never shown in the pager,
        // stays unread.
        assertEquals(Arrays.asList(NEW, READ, READ), each((ViewGroup) main.findViewById(R.id.agenda_info_list),
                row -> color(row, R.id.agenda_info_title_textview)));
    }

    @Test
    public void videosListedByFilterWithThumbnailsPlayInThePhonesPlayerAndAreMarkedRead() {
        // Drawer row 8 lists the videos; each shown row must carry a decoded thumbnail.
        click(8);
        ListView list = (ListView) main.findViewById(R.id.videos_info_list);
        assertEquals(6, list.getAdapter().getCount());
        assertFalse(each(list, row -> ((BitmapDrawable) ((ImageView) row.findViewById(R.id.video_image)).getDrawable())
                .getBitmap()).contains(null));
        filter(R.id.videos_info_list_spinner, 1);
        assertEquals(main.videosRssJeunesDiplomesList, items(list));
        filter(R.id.videos_info_list_spinner, 2);
        assertEquals(main.videosRssCadresList, items(list));
        // each row shows its own video's thumbnail, not that of the row in the list shown before
        for (int i = 0; i < list.getChildCount(); i++) {
            // Pixel (0,0) of the stub image file must match the shown bitmap; a view reused from
            // the previous filter would show another image.
            String image = new File(main.videosRssCadresList.get(i).getImage().getPath()).getName();
            assertEquals(BitmapFactory.decodeFile("stubs/server/data/videos/images/" + image).getPixel(0, 0),
                    ((BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.video_image)).getDrawable())
                            .getBitmap().getPixel(0, 0));
        }

        list.getChildAt(1).performClick();
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals("video/*", played.getType());
        assertEquals(main.videosRssCadresList.get(1).getLink().toString(), played.getDataString());
        // The played video was row 1 of the filtered list; in the unfiltered list it is the fourth
        // row, the only one shown as read.
        filter(R.id.videos_info_list_spinner, 0);
        assertEquals(Arrays.asList(NEW, NEW, NEW, READ, NEW),
                each(list, row -> color(row, R.id.videos_title_textview)));
    }

    @Test
    public void feedBadgesOfTabsSeenStayClearedAfterARestartWhileTheOthersKeepCounting() throws Exception {
        // The news and videos are opened before the restart; the agenda is not.
        click(6);
        click(8);
        // the main screen started again as the splash starts it; the test runs its background loads, held till then
        PausedExecutorService loads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loads);
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        loads.runAll();
        idle();
        // After the restart, the badges of the two seen feeds stay hidden while the agenda still
        // counts 10.
        assertEquals(Arrays.asList(null, "10", null), Arrays.asList(badge(6), badge(7), badge(8)));

        // started again, the news opened at once and left: the start's load and theirs run once the screen is gone,
        // and it builds no list without its activity
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        click(6);
        back();
        // The start's load and the news screen's load ran only after Back, so runAll() reports 2
        // tasks.
        assertEquals(2, loads.runAll());
        idle();
        // Running those loads without their screen leaves the home screen current.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void loggedOutTabsLogInAndASessionTheServerEndedLogsOutToHome() throws Exception {
        int[] buttons = {R.id.btn_connexion_alertes, R.id.btn_connexion_offres_sauvegardees};
        Class<?>[] tabs = {OffresAlertesOnlineFragment.class, OffresSauvegardeesOnlineFragment.class};
        // opened from Home, either tab goes back to it on a press of the phone's Back key
        for (int i = 0; i < 2; i++) {
            // Rows 3 and 4 open the alerts and saved-offers tabs.
            click(3 + i);
            // A full key press, down then up, goes through the activity's key handling rather than
            // onBackPressed().
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertTrue(current() instanceof HomeFragment);
        }
        for (int i = 0; i < 2; i++) {
            click(3 + i);
            // A logged-out tab offers its own login button, which leads to the login form.
            tab().getView().findViewById(buttons[i]).performClick();
            idle();
            logIn();
            // Once logged in, the tab shows its online variant.
            assertTrue(tabs[i].isInstance(tab()));
            // Ending the session on the server leaves the app holding a token that is no longer
            // valid.
            main.restClientLogout.logout(main.mConnection.getToken());
            // Reopening the tab finds the session ended, clears mConnection and returns home.
            click(3 + i);
            assertNull(main.mConnection);
            assertTrue(current() instanceof HomeFragment);
        }
    }

    /**
     * Fills and submits the login form with this class's test account; the form has to be on
     * screen.
     */
    private void logIn() {
        ((TextView) main.findViewById(R.id.txt_login)).setText("julie.bernard");
        ((TextView) main.findViewById(R.id.txt_pass)).setText("julie2026");
        main.findViewById(R.id.btnIdentification).performClick();
        idle();
    }

    /**
     * Idles first so that action-mode changes apply; findViewById gives null once the action mode
     * has closed.
     */
    private boolean deleteShown() {
        idle();
        View delete = main.findViewById(R.id.action_delete);
        return delete != null && delete.isShown();
    }

    private void filter(int spinner, int position) {
        ((AdapterView<?>) main.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * Asks the adapter for a new row view instead of a drawn child, so the row needs no layout; a
     * hidden patch gives null.
     */
    private String badge(int row) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        TextView patch = (TextView) drawer.getAdapter().getView(row, null, drawer).findViewById(R.id.drawer_item_patch);
        return patch.getVisibility() == View.VISIBLE ? patch.getText().toString() : null;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's whole view tree, not only the fragment container.
     */
    private static String text(MainActivity in, int id) {
        return text(in.getWindow().getDecorView(), id);
    }

    private static int color(View in, int id) {
        return ((TextView) in.findViewById(id)).getCurrentTextColor();
    }

    /** What each shown row gives. */
    private static <T> List<T> each(ViewGroup rows, Function<View, T> what) {
        // Covers only the children that are laid out, not every adapter item.
        return IntStream.range(0, rows.getChildCount()).mapToObj(i -> what.apply(rows.getChildAt(i)))
                .collect(Collectors.toList());
    }

    private static List<String> titles(ViewGroup rows) {
        return each(rows, row -> text(row, R.id.result_title_textview));
    }

    /**
     * Reads every adapter item, including rows not laid out, unlike each().
     */
    private static List<Object> items(ListView list) {
        return IntStream.range(0, list.getAdapter().getCount()).mapToObj(list.getAdapter()::getItem)
                .collect(Collectors.toList());
    }

    /** Lets the background loads end, the main thread running meanwhile. */
    private static void settle() throws Exception {
        // Twenty rounds advance the main looper by 2 s in all and sleep 1 s of real time, so that
        // results from background threads are posted and run.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main-looper tasks that are due now; delayed ones wait for settle().
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes the row as both position and id, with no view, as a tap on the drawer would.
     */
    private void click(int row) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        idle();
    }

    private void clickMenuItem(int id) {
        // Sends the item through the activity's menu handling, as a tap on the action bar would.
        shadowOf(main).clickMenuItem(id);
        idle();
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private Fragment current() {
        // The fragment now shown in the main container.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Fragment tab() {
        // The tab content nested in the current fragment's child manager.
        return current().getChildFragmentManager().findFragmentById(R.id.linearLayout1);
    }
}
