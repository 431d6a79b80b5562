/*
 * Robolectric tests of the main screen as reached from the launcher through AppStart. They check
 * the home offer count against the replacement server's data file, which screen and tab each
 * drawer row opens logged out and logged in, the Up button, and which menu items show on the pager
 * screens. Each test starts the app again and waits until resetAllRss is false, so the background
 * feed load does not race the assertions. The click helpers idle the main looper after each
 * action, so the resulting fragment transaction is committed before current() reads
 * fragment_container.
 */
package com.quarirex.jobboard.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.ui.fragment.AboutFragment;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.IdentificationFragment;
import com.quarirex.jobboard.ui.fragment.InfoActusDetailFragment;
import com.quarirex.jobboard.ui.fragment.InfoActusFragment;
import com.quarirex.jobboard.ui.fragment.InfoAgendaFragment;
import com.quarirex.jobboard.ui.fragment.InfoFragment;
import com.quarirex.jobboard.ui.fragment.InfoVideosFragment;
import com.quarirex.jobboard.ui.fragment.MyOffersFragment;
import com.quarirex.jobboard.ui.fragment.MyOffersOfflineFragment;
import com.quarirex.jobboard.ui.fragment.OffresAlertesOfflineFragment;
import com.quarirex.jobboard.ui.fragment.OffresAlertesOnlineFragment;
import com.quarirex.jobboard.ui.fragment.OffresSauvegardeesOfflineFragment;
import com.quarirex.jobboard.ui.fragment.OffresSauvegardeesOnlineFragment;
import com.quarirex.jobboard.ui.fragment.ParametersFragment;
import com.quarirex.jobboard.ui.fragment.SearchFragment;

import stubhost.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void startFromTheLauncher() throws Exception {
        main = AppStart.launch();
        // the feeds' first load (started with the app) is over
        AppStart.waitFor(() -> !main.resetAllRss);
    }

    @Test
    public void launcherReachesHomeShowingTheServersOfferCount() throws Exception {
        int open = 0;
        // Counts open offers in the same JSON file the replacement server serves. path gives a
        // missing node when "open" is absent, and that node reads as false, so such offers are not
        // counted.
        for (JsonNode offer : new ObjectMapper().readTree(new File("stubs/server/data/offers.json"))) {
            open += offer.path("open").asBoolean() ? 1 : 0;
        }
        assertTrue(current() instanceof HomeFragment);
        // The count is grouped by the default locale, so 1234 becomes "1,234" in English. It sits
        // between the two string parts, with the plural ending always expected.
        assertEquals(main.getString(R.string.home_offers_number_part_1) + String.format("%,d", open)
                + main.getString(R.string.home_offers_number_part_2_plur),
                ((TextView) main.findViewById(R.id.home_offers_number)).getText().toString());
    }

    @Test
    public void eachDrawerRowOpensItsScreenWhenLoggedOut() {
        // Rows are clicked in this order, and row 0 comes last to show that home can be reached
        // again from another screen.
        assertScreen(1, SearchFragment.class, null);
        assertScreen(3, MyOffersOfflineFragment.class, OffresAlertesOfflineFragment.class);
        assertScreen(4, MyOffersOfflineFragment.class, OffresSauvegardeesOfflineFragment.class);
        assertScreen(6, InfoFragment.class, InfoActusFragment.class);
        assertScreen(7, InfoFragment.class, InfoAgendaFragment.class);
        assertScreen(8, InfoFragment.class, InfoVideosFragment.class);
        assertScreen(9, IdentificationFragment.class, null);
        assertScreen(10, ParametersFragment.class, null);
        assertScreen(11, AboutFragment.class, null);
        assertScreen(0, HomeFragment.class, null);
        // section titles open nothing
        click(5);
        // Row 5 is a section title, so home, opened by row 0 just before, is still shown.
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void loggedInTheOffersRowsOpenMyOffersAndTheLoginRowAsksToLogOut() throws Exception {
        // Once mConnection holds a login result, rows 3, 4 and 9 take their logged-in branch.
        main.mConnection = main.restClientLogin.login("marie.durand", "marie2026");
        assertScreen(3, MyOffersFragment.class, OffresAlertesOnlineFragment.class);
        assertScreen(4, MyOffersFragment.class, OffresSauvegardeesOnlineFragment.class);
        // Kept so the test can show that row 9 only asks and does not change screens.
        Fragment before = current();
        click(9);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertEquals("Déconnexion", ((TextView) question.findViewById(R.id.alertTitle)).getText().toString().trim());
        assertSame(before, current());
    }

    @Test
    public void upGoesBackFromSubScreensAndOpensTheDrawerOnTopScreens() throws Exception {
        // Row 11 opens À propos, a sub-screen where Up goes back.
        click(11); // À propos turns the drawer icon off
        clickMenuItem(android.R.id.home);
        assertTrue(current() instanceof HomeFragment);
        // On home, a top screen, Up opens the drawer instead of going back.
        clickMenuItem(android.R.id.home);
        // Robolectric draws no frames: the drawer slides in as the frames' computeScroll would move it
        AppStart.waitFor(() -> {
            // Each poll advances the drawer's slide one step. waitFor repeats this until the
            // drawer reports open, or fails after about 30 s.
            main.mDrawerLayout.computeScroll();
            return main.mDrawerLayout.isDrawerOpen(main.mDrawerList);
        });
    }

    @Test
    public void pagerScreensGetBackForwardAndShareWhichOpensTheShareDialog() {
        // Home shows no menu items.
        assertEquals(Arrays.asList(), visibleMenuItems());
        click(6);
        assertEquals(Arrays.asList(R.id.menu_refresh), visibleMenuItems());
        ListView actus = (ListView) main.findViewById(R.id.actu_info_list);
        // Clicks the row view's own listener on a newly built row 0, not the list's item click.
        actus.getAdapter().getView(0, null, actus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current() instanceof InfoActusDetailFragment);
        assertEquals(Arrays.asList(R.id.menu_back, R.id.menu_forward, R.id.menu_share), visibleMenuItems());
        clickMenuItem(R.id.menu_share);
        assertTrue(main.shareDialogFragment.getDialog().isShowing());
    }

    /** The row's screen, and for the tabbed screens the tab it opens on. */
    private void assertScreen(int row, Class<? extends Fragment> screen, Class<? extends Fragment> tab) {
        click(row);
        // The message names the fragment actually shown, so a failure says which screen a row
        // opened.
        assertTrue("row " + row + " shows " + current(), screen.isInstance(current()));
        if (tab != null) {
            // Tabbed screens put the chosen tab's fragment in linearLayout1 of their child
            // fragment manager.
            Fragment shown = current().getChildFragmentManager().findFragmentById(R.id.linearLayout1);
            assertTrue("row " + row + " shows the tab " + shown, tab.isInstance(shown));
        }
    }

    private void click(int row) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // The view is null and both position and id are the row number.
        drawer.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickMenuItem(int id) {
        shadowOf(main).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> visibleMenuItems() {
        // Builds a new menu on each call and fills it through onCreateOptionsMenu, so visibility
        // follows the current screen. The ids come back in menu order.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        List<Integer> visible = new ArrayList<Integer>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                visible.add(menu.getItem(i).getItemId());
            }
        }
        return visible;
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
