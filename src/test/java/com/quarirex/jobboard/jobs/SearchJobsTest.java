package com.quarirex.jobboard.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarirex.jobboard.R;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.HomeFragment;
import com.quarirex.jobboard.ui.fragment.IdentificationFragment;
import com.quarirex.jobboard.ui.fragment.LocationFragment;
import com.quarirex.jobboard.ui.fragment.MyOffersFragment;
import com.quarirex.jobboard.ui.fragment.OfferDetailFragment;
import com.quarirex.jobboard.ui.fragment.SearchFragment;

import stubhost.AppStart;

/**
 * Jobs 4 (Home), 5 (advanced search) and 6 (results), run from the launcher against the replacement server
 * (stubs/server/data/offers.json: 26 open offers), and the rules under them: the criteria sent, the paging.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private MainActivity main;

    @Before
    public void startFromTheLauncher() throws Exception {
        main = AppStart.launch();
    }

    /** Job 4: a keyword (button or Enter) lists the matching offers, or "Aucun résultat" keeps Home. */
    @Test
    public void homeSearchesByKeywordOrSaysNothingMatches() {
        type(R.id.home_search_edit, "java");
        click(R.id.home_search_button);
        assertEquals("3 offres", text(R.id.search_result_list_title));
        assertEquals(Arrays.asList("100001W", "100012W", "100019W"), rows());
        back();
        // Enter on the keyboard searches too
        type(R.id.home_search_edit, "cobol");
        ((TextView) main.findViewById(R.id.home_search_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertNoResult();
        assertTrue(current() instanceof HomeFragment);
    }

    /** Job 4: the search place, chosen in LocationFragment's dialogs, shows on Home and limits its search. */
    @Test
    public void homePlaceIsChosenInTheLocationDialogsAndLimitsTheSearch() {
        click(R.id.home_location_value);
        assertTrue(current() instanceof LocationFragment);
        tap(list(R.id.choice_criteria_list), 2);
        // five places at most: the sixth tick is undone
        chooseInDialog("Ile-de-France", "Rhône-Alpes", "Bretagne", "Alsace", "Corse", "Limousin");
        assertEquals(set("Ile-de-France", "Rhône-Alpes", "Bretagne", "Alsace", "Corse"),
                summary(list(R.id.choice_criteria_list), 2));
        // a département replaces the regions
        tap(list(R.id.choice_criteria_list), 3);
        chooseInDialog("Gironde");
        assertEquals(set("Indifférent"), summary(list(R.id.choice_criteria_list), 2));
        back();
        assertEquals("Gironde >", text(R.id.home_location_value));
        click(R.id.home_search_button);
        assertEquals(Arrays.asList("100005W", "100017W"), rows());
        back();
        // France entière: every offer but those abroad
        click(R.id.home_location_value);
        tap(list(R.id.choice_criteria_list), 1);
        back();
        assertEquals("France entière >", text(R.id.home_location_value));
        click(R.id.home_search_button);
        assertEquals("24 offres", text(R.id.search_result_list_title));
        back();
        // Asia is among the world regions
        click(R.id.home_location_value);
        tap(list(R.id.choice_criteria_list), 5);
        chooseInDialog("Asie");
        back();
        assertEquals("Asie >", text(R.id.home_location_value));
    }

    /** Job 4: logged out Home offers to log in; logged in it welcomes with the new offers of the alerts. */
    @Test
    public void homeAsksToLogInThenWelcomesWithTheNewOfferCount() {
        ((View) withText(main.getWindow().getDecorView(), main.getString(R.string.home_not_connected)).getParent())
                .performClick();
        idle();
        assertTrue(current() instanceof IdentificationFragment);
        type(R.id.txt_login, "marie.durand");
        type(R.id.txt_pass, "marie2026");
        click(R.id.btnIdentification);
        assertTrue(current() instanceof HomeFragment);
        assertEquals("Bonjour Marie Durand, vous avez 1 nouvelle offre dans vos alertes",
                text(R.id.home_login_welcome_message));
        click(R.id.home_login_welcome_message);
        assertTrue(current() instanceof MyOffersFragment);
        // logged in, the search sends the client type: an offer meant for young graduates only is left out
        tap(list(R.id.left_drawer), 1);
        click(R.id.search_search_button);
        assertEquals("25 offres", text(R.id.search_result_list_title));
        assertFalse(rows().contains("100008W"));
    }

    /** Job 5 and the criteria sent: each one, chosen in its dialog, shows on its row and narrows the answer. */
    @Test
    public void eachCriterionChosenInItsDialogNarrowsTheResults() throws Exception {
        tap(list(R.id.left_drawer), 1);
        tap(criteria(), 0);
        tap(list(R.id.choice_criteria_list), 2);
        chooseInDialog("Ile-de-France");
        back();
        assertSearch(0, set("Ile-de-France"), "100001W", "100002W", "100007W", "100013W", "100026W");
        tap(criteria(), 1);
        tap(list(R.id.choice_criteria_list), 6);
        chooseInDialog("Informatique de gestion");
        back();
        assertSearch(1, set("Informatique de gestion"), "100001W", "100002W", "100012W", "100019W");
        assertSearch(2, choose(2, "Plus de 90 K€"), "100007W");
        assertSearch(3, choose(3, "Activités informatiques", "Banque et Assurances"),
                "100001W", "100002W", "100003W", "100012W", "100018W", "100019W", "100023W", "100026W");
        assertSearch(3, choose(3, "Automobile, aéronautique et autres matériels de transport",
                "Distribution généraliste et spécialisée"), "100005W", "100009W", "100017W", "100021W", "100022W");
        assertSearch(4, choose(4, "Les 7 derniers jours"),
                publishedSince(LocalDate.now().minusDays(7)).toArray(new String[0]));
        assertSearch(5, choose(5, "CDD"), "100004W", "100006W", "100008W", "100014W", "100019W", "100024W");
        assertSearch(6, choose(6, "7 à 12 mois"), "100004W", "100008W", "100019W");
        assertSearch(7, choose(7, "Agent de maîtrise / Technicien"), "100010W", "100020W");
        assertSearch(8, choose(8, "Débutant"), "100003W", "100004W", "100006W", "100008W", "100009W", "100011W",
                "100014W", "100016W", "100019W", "100020W", "100021W", "100022W", "100024W", "100026W");
        assertSearch(9, choose(9, "SSII / ESN"), "100003W", "100018W");
    }

    /** Job 5: the limits the dialogs keep, a search with no result, and the reset. */
    @Test
    public void dialogsKeepTheirLimitsAndResetClearsEveryCriterion() {
        tap(list(R.id.left_drawer), 1);
        // two sectors at most; one salary, the last ticked
        assertEquals(set("Activités informatiques", "Banque et Assurances"),
                choose(3, "Activités informatiques", "Banque et Assurances", "Immobilier"));
        assertEquals(set("Plus de 90 K€"), choose(2, "Moins de 35 K€", "Plus de 90 K€"));
        click(R.id.search_search_button);
        assertNoResult();
        assertTrue(current() instanceof SearchFragment);
        // a value ticked after "Indifférent" is kept
        assertEquals(set("Construction"), choose(3, "Immobilier", "Indifférent", "Construction"));
        // a CDI has no duration: the row is off and opens nothing
        choose(5, "CDI");
        assertFalse(criteria().getAdapter().isEnabled(6));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(criteria(), 6);
        assertSame(before, ShadowDialog.getLatestDialog());
        // two functions at most, across groups; "Indifférent" clears them all
        tap(criteria(), 1);
        tap(list(R.id.choice_criteria_list), 6);
        chooseInDialog("Informatique de gestion");
        tap(list(R.id.choice_criteria_list), 8);
        chooseInDialog("Développement des RH", "Direction des ressources humaines");
        back();
        assertEquals(set("Informatique de gestion", "Développement des RH"), summary(criteria(), 1));
        tap(criteria(), 1);
        tap(list(R.id.choice_criteria_list), 0);
        back();
        assertEquals(set("Indifférent"), summary(criteria(), 1));
        tap(criteria(), 0);
        tap(list(R.id.choice_criteria_list), 1);
        back();
        assertEquals(set("France entière"), summary(criteria(), 0));
        click(R.id.search_reset_button);
        for (int row = 0; row < 10; row++) {
            assertEquals("row " + row, set("Indifférent"), summary(criteria(), row));
        }
        assertTrue(criteria().getAdapter().isEnabled(6));
        // a dialog open when the screen turns keeps its rows: one "Indifférent", then the values
        tap(criteria(), 2);
        ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        main.recreate();
        idle();
        ListAdapter turned = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(rows.getCount(), turned.getCount());
        assertEquals(rows.getItem(1).toString(), turned.getItem(1).toString());
    }

    /** Job 6: count in the title, sort by pertinence or date, read offers marked, back to the search with the text. */
    @Test
    public void resultsShowTheCountMarkReadOffersSortAndGoBackToTheSearch() {
        tap(list(R.id.left_drawer), 1);
        type(R.id.search_edit, "logiciel");
        click(R.id.search_search_button);
        assertEquals("2 offres", text(R.id.search_result_list_title));
        Spinner sort = (Spinner) main.findViewById(R.id.search_result_list_spinner);
        assertEquals(0, sort.getSelectedItemPosition());
        assertEquals(Arrays.asList("100022W", "100012W"), rows());
        sort.setSelection(1);
        idle();
        assertEquals(Arrays.asList("100012W", "100022W"), rows());
        sort.setSelection(0);
        idle();
        assertEquals(Arrays.asList("100022W", "100012W"), rows());
        // the offer opened is marked read when the list shows again
        ListView list = list(R.id.search_results_list);
        list.getAdapter().getView(0, null, list).performClick();
        idle();
        assertTrue(current() instanceof OfferDetailFragment);
        back();
        assertEquals(main.getResources().getColor(R.color.apec_read_item_grey), titleColor(0));
        assertEquals(main.getResources().getColor(R.color.apec_dark_grey), titleColor(1));
        shadowOf(main).clickMenuItem(R.id.menu_search);
        idle();
        assertTrue(current() instanceof SearchFragment);
        assertEquals("logiciel", text(R.id.search_edit));
    }

    /** Job 6 and the paging: 12 rows a page, the next when the last row shows; refresh starts again at page one. */
    @Test
    public void resultsLoadMoreRowsOnScrollAndRefreshFromTheMenu() throws Exception {
        tap(list(R.id.left_drawer), 1);
        click(R.id.search_search_button);
        assertEquals("26 offres", text(R.id.search_result_list_title));
        List<String> all = publishedSince(LocalDate.MIN);
        assertEquals(all.subList(0, 12), rows());
        showLastRow(24);
        showLastRow(26);
        assertEquals(all, rows());
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        idle();
        assertEquals("26 offres", text(R.id.search_result_list_title));
        assertEquals(all.subList(0, 12), rows());
        showLastRow(24);
        assertEquals(all.subList(0, 24), rows());
    }

    // What a user does

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        main.onBackPressed();
        idle();
    }

    private Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private ListView list(int id) {
        return (ListView) main.findViewById(id);
    }

    private ListView criteria() {
        return list(R.id.search_criteria_list);
    }

    private void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
    }

    /** The values a criteria row shows. */
    private static Set<String> summary(ListView list, int row) {
        View v = list.getAdapter().getView(row, null, list);
        String s = ((TextView) v.findViewById(R.id.search_criteria_list_item_secondary_text)).getText().toString();
        return set(s.split(", "));
    }

    /** Ticks the labels in the dialog just opened, then "Confirmer". */
    private void chooseInDialog(String... labels) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        ListAdapter a = list.getAdapter();
        for (String label : labels) {
            int i = 0;
            while (!label.equals(a.getItem(i).toString())) {
                i++;
            }
            list.performItemClick(null, i, i);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Set<String> choose(int row, String... labels) {
        tap(criteria(), row);
        chooseInDialog(labels);
        return summary(criteria(), row);
    }

    /** The row shows what was chosen; the search lists the offers expected, then the criteria are reset. */
    private void assertSearch(int row, Set<String> chosen, String... ids) {
        assertEquals(chosen, summary(criteria(), row));
        click(R.id.search_search_button);
        if (ids.length == 0) {
            assertNoResult();
        } else {
            assertEquals(ids.length + (ids.length > 1 ? " offres" : " offre"), text(R.id.search_result_list_title));
            // the first page, newest first
            assertEquals("row " + row, Arrays.asList(ids).subList(0, Math.min(12, ids.length)), rows());
            back();
        }
        click(R.id.search_reset_button);
    }

    private void assertNoResult() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Aucun résultat", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString().trim());
        d.dismiss();
        idle();
    }

    private List<String> rows() {
        ListAdapter a = list(R.id.search_results_list).getAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            ids.add(((PositionSearchItem) a.getItem(i)).getAccountId());
        }
        return ids;
    }

    private int titleColor(int row) {
        ListView list = list(R.id.search_results_list);
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.result_title_textview)).getCurrentTextColor();
    }

    /** Shows the last row, as scrolling down does, and waits for the rows that come with it. */
    private void showLastRow(int expected) throws Exception {
        ListView list = list(R.id.search_results_list);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        AppStart.waitFor(() -> list.getAdapter().getCount() == expected);
    }

    private static View withText(View view, String text) {
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** The open offers of the server's data published since that day, newest first. */
    private static List<String> publishedSince(LocalDate day) throws Exception {
        JsonNode offers = new ObjectMapper().readTree(new File("stubs/server/data/offers.json"));
        return StreamSupport.stream(offers.spliterator(), false)
                .filter(o -> o.path("open").asBoolean() && !LocalDate.parse(o.get("published").asText()).isBefore(day))
                .sorted(Comparator.comparing((JsonNode o) -> o.get("published").asText()).reversed())
                .map(o -> o.get("id").asText()).collect(Collectors.toList());
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }
}
