/*
 * Drives the app under Robolectric through start, drawer, settings, push, about, location and
 * failure paths, either from the launcher splash (startSplash, then follow) or through
 * AppStart.launch, always against the stub JobBoardServer. The field main is set by launch or
 * follow and is read by most helpers, so each test sets it before calling them. The answer, title
 * and button helpers act on ShadowDialog's latest dialog, so a test must open a dialog before
 * answering it. Server-side state is read or changed directly: the site.properties file, the feed
 * files counted by items, and RestService's private channels map.
 */
package com.quarirex.jobboard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.RestClientCountNewPositions;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.activity.MainActivity_;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.InfoFragment;

import stubhost.AppStart;
import stubserver.JobBoardServer;
import stubserver.RestService;

/** Jobs 1-3 and 19-25: start and its refusals, drawer badges, feed refresh, settings, about, around me, push, network loss, errors. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsJobsTest {

    /**
     * Activity under test; current, drawer, row, badge, logIn and settings all read it, so
     * launch() or follow() must run first.
     */
    private MainActivity main;

    @Test
    public void firstRunAsksAboutNotificationsBeforeHomeAndLaterRunsGoStraightThere() throws Exception {
        // The first run asks its question before anything else, so the notifications dialog is the
        // latest one here.
        Activity splash = startSplash();
        assertEquals("Notifications", title(ShadowDialog.getLatestDialog()));
        // Running the looper first means any start of the next activity would already be queued,
        // so the null below proves the splash waits for the answer.
        idle();
        assertNull("nothing goes on before the answer", shadowOf(splash).getNextStartedActivity());
        answer(DialogInterface.BUTTON_NEGATIVE); // Annuler
        main = follow(splash);
        assertTrue(current() instanceof HomeFragment);
        // Both defaults are true, so reading false proves the splash wrote each value.
        SharedPreferences prefs = main.getSharedPreferences("jobboard", 0);
        assertFalse(prefs.getBoolean("notifications", true));
        assertFalse(prefs.getBoolean("firstrun", true));
        // Comparing the count of shown dialogs before and after a second launch proves no new
        // dialog appeared, whatever its title.
        int shown = ShadowDialog.getShownDialogs().size();
        follow(startSplash());
        assertEquals("no question on the next run", shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void withoutNetworkOrDuringMaintenanceTheSplashRefusesUntilRetried() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be put back at the second half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = startSplash();
        // Confirmer answers the notifications question; the network check comes after it, so the
        // refusal becomes the latest dialog.
        answer(DialogInterface.BUTTON_POSITIVE);
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("Réseau non disponible", title(refusal));
        assertEquals("Fermer", button(refusal, DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Rééssayer", button(refusal, DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Retrying while the network is still null builds a fresh refusal, hence the different
        // instance.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotSame(refusal, ShadowDialog.getLatestDialog());
        assertEquals("Réseau non disponible", title(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_POSITIVE); // Fermer
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        File site = new File(JobBoardServer.DATA, "site.properties");
        // The original bytes are kept and written back in the finally block, so a failed assertion
        // cannot leave the server in maintenance for later tests.
        byte[] settings = Files.readAllBytes(site.toPath());
        Activity again;
        try {
            Files.write(site.toPath(), "maintenance=true\n".getBytes(StandardCharsets.ISO_8859_1));
            // Captured before the start so the wait below can tell the maintenance dialog from the
            // older ones; it appears only after the server answers, not during setup.
            Dialog last = ShadowDialog.getLatestDialog();
            again = startSplash();
            // Polls until the lambda yields a non-null dialog and returns that dialog.
            Dialog maintenance = AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != last ? ShadowDialog.getLatestDialog() : null);
            assertEquals("Service indisponible", title(maintenance));
            answer(DialogInterface.BUTTON_NEGATIVE);
            // A retry while maintenance is still on yields another dialog with the same title.
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != maintenance);
            assertEquals("Service indisponible", title(ShadowDialog.getLatestDialog()));
        } finally {
            Files.write(site.toPath(), settings);
        }
        // The file is restored by now, so this retry passes the check and the splash starts the
        // main activity.
        answer(DialogInterface.BUTTON_NEGATIVE); // the service is back
        main = follow(again);
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void theAnsweredNotificationsQuestionDoesNotComeBackWhenTheScreenTurns() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = startSplash();
        answer(DialogInterface.BUTTON_NEGATIVE); // Annuler
        assertEquals("Réseau non disponible", title(ShadowDialog.getLatestDialog()));
        // Recreating the splash after the question was answered must show the refusal again, not
        // the notifications question.
        splash.recreate();
        idle();
        assertEquals("Réseau non disponible", title(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void drawerShowsFeedBadgesAndWhenLoggedInTheAlertBadgeAndTheLogoutRow() throws Exception {
        launch();
        // Row 6 counts the items of two feeds together, row 7 of two other feeds, row 8 the
        // videos; items sums the tags of the server files.
        assertEquals(items("feeds/actus-JD__RSS-1.xml", "feeds/actus-cadres__RSS-1.xml"), badge(6));
        assertEquals(items("feeds/agenda_jd__RSS-1.xml", "feeds/agenda_cadres__RSS-1.xml"), badge(7));
        assertEquals(items("videos/tous.xml"), badge(8));
        // Row 3 carries the alert badge, which shows only when logged in.
        assertNull(badge(3));
        assertEquals("Se connecter", row(9, R.id.drawer_item_text));
        logIn("marie.durand", "marie2026");
        // Asks the server directly with the app's own uid and token, so the badge is compared with
        // the server's real count; it must be above zero for the comparison to mean anything.
        String fresh = new RestClientCountNewPositions(main.mUid).getPositionCount(main.mConnection.getToken()).getCount();
        assertTrue(Integer.parseInt(fresh) > 0);
        assertEquals(fresh, badge(3));
        assertEquals("Se déconnecter", row(9, R.id.drawer_item_text));
    }

    @Test
    public void refreshFromTheInfoMenuCountsOnlyNewItemsAndTheOpenTabClearsItsBadge() throws Exception {
        launch();
        String agenda = badge(7);
        // Opening the videos tab clears its own badge, and it must stay clear after the refresh.
        drawer(8); // Nos vidéos
        assertNull(badge(8));
        // two actus came out since the user last saw them: their stored count is two short
        int actus = Integer.parseInt(badge(6));
        // commit writes synchronously, so the refresh reads the lowered count.
        main.getSharedPreferences("rss", 0).edit().putInt("actusRssCountPrevious", actus - 2).commit();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The refresh runs in the background; the progress dialog hiding marks its end, and idle
        // then runs the UI updates it posted.
        AppStart.waitFor(() -> !progress.isShowing());
        idle();
        // Only the difference between the server count and the stored one shows, here 2.
        assertEquals("2", badge(6));
        assertEquals(agenda, badge(7));
        assertNull(badge(8));
        assertTrue(current() instanceof InfoFragment);
    }

    @Test
    public void pushIdKeptFromTheStartIsSentAtLoginAndFollowsTheSettings() throws Exception {
        launch(); // first run answered "Confirmer"
        // The registration id arrives asynchronously; the lambda returns null until it is set and
        // non-empty.
        String regid = AppStart.waitFor(() -> main.mRegid == null || main.mRegid.isEmpty() ? null : main.mRegid);
        assertEquals(regid, main.getSharedPreferences("Gcm", 0).getString("registration_id", null));
        // A second activity created from scratch must read the stored id rather than register
        // again; it is destroyed at once.
        ActivityController<MainActivity_> next = Robolectric.buildActivity(MainActivity_.class).create();
        assertEquals("read back, not registered again", regid, next.get().mRegid);
        next.destroy();

        logIn("marie.durand", "marie2026");
        assertEquals(regid, pushIdOnServer("marie.durand"));
        ToggleButton toggle = settings();
        assertTrue(toggle.isChecked());
        // Turning notifications off removes the id from the server and stores the choice as false;
        // turning them on sends it again.
        toggle.performClick();
        assertNull(pushIdOnServer("marie.durand"));
        assertFalse(main.getBoolSharedPref("jobboard", "notifications", true));
        toggle.performClick();
        assertEquals(regid, pushIdOnServer("marie.durand"));
        drawer(9); // Déconnexion
        // Oui in the logout confirmation clears the connection and the server's channel entry.
        answer(DialogInterface.BUTTON_POSITIVE); // Oui
        assertNull(main.mConnection);
        assertNull("logging out ends the channel", pushIdOnServer("marie.durand"));
    }

    @Test
    public void settingsLoggedOutOnlyKeepTheChoiceAndAnEndedSessionLogsOut() throws Exception {
        launch();
        // Logged out, the toggle can only store the choice; nothing is sent to the server.
        settings().performClick(); // off, logged out
        assertFalse(main.getBoolSharedPref("jobboard", "notifications", true));
        logIn("thomas.petit", "thomas2026");
        assertNull("login follows the choice", pushIdOnServer("thomas.petit"));
        ToggleButton toggle = settings();
        assertFalse(toggle.isChecked());
        // Ends the session on the server behind the app's back, so the next toggle finds an
        // expired token and the app logs out and returns to Home.
        main.restClientLogout.logout(main.mConnection.getToken()); // the session ends on the server
        toggle.performClick();
        idle();
        assertNull(main.mConnection);
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void aboutCallsTheHotlineAndOpensTheSiteOnlyAfterConfirming() throws Exception {
        launch();
        drawer(11);
        // Clears starts made so far, so the null checks below see only what the hotline and site
        // buttons start.
        shadowOf(main).clearNextStartedActivities();
        View hotline = main.findViewById(R.id.about_numero_azur_image);
        // With the telephony feature off the hotline must start nothing; with it on it starts a
        // call to the about number.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        hotline.performClick();
        assertNull("no telephony, no call", shadowOf(main).getNextStartedActivity());
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        hotline.performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.about_numero_azur), call.getDataString());

        main.findViewById(R.id.btnSiteApec1).performClick();
        // The site button first asks for confirmation: Annuler starts nothing, Continuer starts a
        // view intent.
        assertEquals("Quitter l'application", title(ShadowDialog.getLatestDialog()));
        answer(DialogInterface.BUTTON_NEGATIVE); // Annuler
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btnSiteApec1).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // Continuer
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://jobboard.example?android=true", site.getDataString());
    }

    @Test
    public void aroundMeSearchesFromTheDevicePositionAndShowsDistances() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix simulated before launch, so a position already exists
        // when the app starts.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(45.7606, 4.8596)); // Lyon
        launch();
        main.findViewById(R.id.home_location_value).performClick();
        idle();
        ListView places = (ListView) main.findViewById(R.id.choice_criteria_list);
        assertEquals("Autour de moi", places.getAdapter().getItem(6));
        // Row 6 is Autour de moi; a null view is enough for the click listener.
        places.performItemClick(null, 6, 6);
        idle();
        main.onBackPressed();
        idle();
        assertEquals("Autour de moi >", ((TextView) main.findViewById(R.id.home_location_value)).getText().toString());
        // Rows come nearest first in both searches, so the order changes with the position.
        assertEquals(Arrays.asList("Développeur Java / Spring H/F: 395 km", "Architecte logiciel Java H/F: 562 km"),
                searchFromHome("Java"));
        // the device moves to Rennes; the next fix reaches the app through its location listener
        shadowOf(lm).simulateLocation(fix(48.1100, -1.6800));
        main.onBackPressed();
        idle();
        // Distances under a kilometre show in metres, others in kilometres.
        assertEquals(Arrays.asList("Architecte logiciel Java H/F: 828 m", "Développeur Java / Spring H/F: 309 km"),
                searchFromHome("Java"));

        // around me in the advanced search; from its results, the search screen again for France entière: back on
        // the results, the refresh searches France entière, not around me
        main.onBackPressed();
        drawer(1);
        place(6);
        main.findViewById(R.id.search_search_button).performClick();
        idle();
        // The search menu item goes from the results back to the search screen, whose criteria
        // then change to France entière before returning.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        idle();
        place(1);
        main.onBackPressed();
        idle();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        idle();
        // 24 offers means the refresh used the changed criteria, not the around-me search that
        // produced the list.
        assertEquals("24 offres", ((TextView) main.findViewById(R.id.search_result_list_title)).getText().toString());

        // around me chosen again from these results, which stay: a row that showed a distance, reused for the
        // confidential offer (no position), shows none
        shadowOf(main).clickMenuItem(R.id.menu_search);
        idle();
        place(6);
        main.onBackPressed();
        idle();
        ListView results = (ListView) main.findViewById(R.id.search_results_list);
        // A row built fresh for the first result shows a distance, as around me is now the
        // criterion.
        View row = results.getAdapter().getView(0, null, results);
        assertEquals(View.VISIBLE, row.findViewById(R.id.result_distance_textview).getVisibility());
        int confidential = 0;
        // Scans the adapter for the confidential offer's index.
        while (!((PositionSearchItem) results.getAdapter().getItem(confidential)).getAccountId().equals("100007W")) {
            confidential++;
        }
        // Passing the earlier row as convertView makes the adapter reuse it, so it must hide the
        // distance the row showed before.
        row = results.getAdapter().getView(confidential, row, results);
        assertEquals(View.GONE, row.findViewById(R.id.result_distance_textview).getVisibility());
    }

    /** Chooses the place of the advanced search in its list (1: France entière, 6: Autour de moi). */
    private void place(int row) {
        ((ListView) main.findViewById(R.id.search_criteria_list)).performItemClick(null, 0, 0);
        // Row 0 of the criteria list is the place; its choice list opens, then back returns to the
        // search screen.
        idle();
        ((ListView) main.findViewById(R.id.choice_criteria_list)).performItemClick(null, row, row);
        idle();
        main.onBackPressed();
        idle();
    }

    @Test
    public void losingTheNetworkInTheAppAsksToRetryOrClose() throws Exception {
        launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        Dialog before = ShadowDialog.getLatestDialog();
        // A connectivity broadcast while still connected must not show a dialog.
        connectivityChange();
        assertSame("still connected: nothing to say", before, ShadowDialog.getLatestDialog());
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChange();
        Dialog lost = ShadowDialog.getLatestDialog();
        assertEquals("Réseau non disponible", title(lost));
        // Retrying with no network builds a new refusal dialog.
        answer(DialogInterface.BUTTON_NEGATIVE); // Rééssayer, still no network
        assertNotSame(lost, ShadowDialog.getLatestDialog());
        Dialog again = ShadowDialog.getLatestDialog();
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, retrying shows no new dialog and keeps the activity running.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(null);
        connectivityChange();
        // Fermer finishes the activity.
        answer(DialogInterface.BUTTON_POSITIVE); // Fermer
        assertTrue(main.isFinishing());
    }

    @Test
    public void anUncaughtErrorIsTaggedAndEndsTheApp() throws Exception {
        launch();
        final List<Integer> exits = new ArrayList<Integer>();
        SecurityManager none = System.getSecurityManager();
        // checkPermission is empty so every other check passes; checkExit records the status and
        // throws, so an exit call leaves the test JVM running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("the JVM of the tests stays up");
            }
        });
        try {
            // The thread has no handler of its own, so its exception goes to the default uncaught
            // handler.
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("panne");
            });
            worker.start();
            worker.join();
        } finally {
            // The former manager is put back in the finally block even if the join fails.
            System.setSecurityManager(none);
        }
        // Exactly one exit, with status 2.
        assertEquals(Arrays.asList(2), exits);
        // The error must also be logged under the ATParams tag with the error page name.
        assertTrue(ShadowLog.getLogsForTag("ATParams").stream().anyMatch(l -> l.msg.contains("page=Erreur_Application")));
    }

    // --- helpers

    private void launch() throws Exception {
        main = AppStart.launch();
        // Waits until the startup feed reset is done, so badges read afterwards are final.
        AppStart.waitFor(() -> !main.resetAllRss);
    }

    /** The launcher activity, started as the phone's launcher does. */
    private static Activity startSplash() throws Exception {
        JobBoardServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the package manager, as a phone launcher does;
        // setup runs create, start and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class),
                launcher).setup().get();
    }

    private static MainActivity follow(Activity splash) throws Exception {
        // Polls until the splash starts the next activity, then builds MainActivity_ from that
        // intent so its extras reach it.
        Intent next = AppStart.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity_.class, next).setup().get();
    }

    private static void answer(int which) {
        // Acts only on the latest dialog, then runs the looper so the click's effects are done.
        button(ShadowDialog.getLatestDialog(), which).performClick();
        idle();
    }

    private static TextView button(Dialog dialog, int which) {
        // The app's dialogs are holoeverywhere AlertDialogs; any other dialog type fails this
        // cast.
        return ((org.holoeverywhere.app.AlertDialog) dialog).getButton(which);
    }

    private static String title(Dialog dialog) {
        // Trimmed so surrounding spaces do not affect comparisons.
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString().trim();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void drawer(int row) {
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, row, row);
        idle();
    }

    /** The text of the drawer row, or of its badge (null when none shows). */
    private String row(int row, int part) {
        // The view is built fresh from the drawer adapter, so the check does not depend on what
        // the list has laid out.
        TextView view = (TextView) main.mDraweradapter.getView(row, null, (ListView) main.findViewById(R.id.left_drawer))
                .findViewById(part);
        // Null when the view is GONE or INVISIBLE, so a hidden badge reads as null.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private String badge(int row) {
        return row(row, R.id.drawer_item_patch);
    }

    private void logIn(String login, String password) {
        // Row 9 opens the login screen while logged out and logs out once logged in.
        drawer(9);
        ((TextView) main.findViewById(R.id.txt_login)).setText(login);
        ((TextView) main.findViewById(R.id.txt_pass)).setText(password);
        main.findViewById(R.id.btnIdentification).performClick();
        idle();
    }

    private ToggleButton settings() {
        // Row 10 opens the settings screen with the notifications toggle.
        drawer(10);
        return (ToggleButton) main.findViewById(R.id.parameters_togglebutton);
    }

    /** The push registration id the server keeps for the login on the app's channel, null when unsubscribed. */
    @SuppressWarnings("unchecked")
    private static String pushIdOnServer(String login) throws Exception {
        // Reads the stub server's private static map by reflection; the key is the login followed
        // by " 29", and a missing key gives null.
        Field channels = RestService.class.getDeclaredField("channels");
        channels.setAccessible(true);
        return ((Map<String, String>) channels.get(null)).get(login + " 29");
    }

    /** Types the keyword on Home, runs the search and reads the result rows as "title: distance". */
    private List<String> searchFromHome(String keyword) {
        ((TextView) main.findViewById(R.id.home_search_edit)).setText(keyword);
        main.findViewById(R.id.home_search_button).performClick();
        idle();
        ListView results = (ListView) main.findViewById(R.id.search_results_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            // Each row is built with no convertView; the distance is appended only when its view
            // is visible.
            View v = results.getAdapter().getView(i, null, results);
            TextView distance = (TextView) v.findViewById(R.id.result_distance_textview);
            rows.add(((TextView) v.findViewById(R.id.result_title_textview)).getText()
                    + (distance.getVisibility() == View.VISIBLE ? ": " + distance.getText() : ""));
        }
        return rows;
    }

    private static Location fix(double lat, double lon) {
        // Uses the same provider name that was enabled, so the simulated fix reaches listeners of
        // that provider.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    private void connectivityChange() {
        // The app's receiver re-checks the shadow's active network on this broadcast.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The number of items of the server's feed files together. */
    private static String items(String... files) throws Exception {
        int n = 0;
        for (String f : files) {
            // A limit of -1 keeps trailing empty pieces, so pieces minus one equals the tag count:
            // "a<item>b<item>" gives three pieces, two items.
            n += new String(Files.readAllBytes(new File(JobBoardServer.DATA, f).toPath()), StandardCharsets.UTF_8)
                    .split("<item>|<video>", -1).length - 1;
        }
        // Returned as text to compare with the badge's text.
        return String.valueOf(n);
    }
}
