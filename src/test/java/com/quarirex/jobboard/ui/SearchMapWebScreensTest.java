/*
 * Robolectric tests that start the app through AppStart and then drive three kinds of screens. The
 * search criteria list is checked after seeding the shared preferences its pickers read. The map
 * screen gets its coordinates as fragment arguments. Three web screens are checked by the URL
 * their WebView last loaded. The open helper puts a fragment into the activity's
 * fragment_container and idles the main looper, so the transaction has run and getView is set
 * before any assertion. Each test gets a newly launched activity from openApp.
 */
package com.quarirex.jobboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarirex.jobboard.R;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.model.LocationListStates;
import com.quarirex.jobboard.model.Salaires;
import com.quarirex.jobboard.ui.activity.MainActivity;
import com.quarirex.jobboard.ui.fragment.MapFragment;
import com.quarirex.jobboard.ui.fragment.SearchFragment;
import com.quarirex.jobboard.ui.webview.WebViewPasswordForgetFragment_;
import com.quarirex.jobboard.ui.webview.WebViewPostulerFragment_;
import com.quarirex.jobboard.ui.webview.WebViewSubscribeFragment_;
import com.quarirex.jobboard.utils.ServicesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubhost.AppStart;
import stubmap.PositionMapView;

/** Jobs 10 (criteria list), 21/25/26 (web pages) and 22 (map). */
@RunWith(RobolectricTestRunner.class)
public class SearchMapWebScreensTest {

    /**
     * Replaced before every test, so no screen or preference state carries over between tests.
     */
    private MainActivity activity;

    @Before
    public void openApp() throws Exception {
        activity = AppStart.launch();
    }

    /** As OfferDetailItemFragment and IdentificationFragment open these screens. */
    private Fragment open(Fragment fragment, Bundle args) {
        // Arguments go on before the transaction, because the support library refuses setArguments
        // once the fragment is active.
        fragment.setArguments(args);
        ServicesUtils.replaceFragment(activity, fragment, R.id.fragment_container, "SCREEN", true);
        // Runs the queued fragment transaction, so the returned fragment already has its view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private Fragment current() {
        // The fragment the container shows now, whichever screen the last click or open put there.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reads the strings in pairs, so args("latitude", "48.8566", "longitude", "2.3522") gives two
     * entries and an empty call gives an empty Bundle. An odd count fails on the last key with an
     * index error.
     */
    private static Bundle args(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    private static String secondaryText(ListView list, int row) {
        // Builds the row from the adapter with no recycled view, so the text reflects the
        // adapter's data even though the list is never laid out.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(R.id.search_criteria_list_item_secondary_text)).getText().toString();
    }

    @Test
    public void criteriaListShowsChosenValuesAndDisablesDurationAfterCdi() {
        // What MultiSelectDialogCustom and LocationFragment store on confirm.
        String salary = Salaires.ENTRE_35_ET_49_K_EURO.getLabel();
        // commit writes synchronously, so the values are stored before the Recherche screen reads
        // them.
        activity.getSharedPreferences("salaires", Context.MODE_PRIVATE).edit().putBoolean(salary, true).commit();
        activity.getSharedPreferences("contrats", Context.MODE_PRIVATE).edit()
                .putBoolean(Contrats.CDI.getLibelle(), true).commit();
        // With this flag stored, row 6 is expected disabled while the contract row 5 stays
        // enabled.
        activity.getSharedPreferences("durees_contrat_disable", Context.MODE_PRIVATE).edit()
                .putBoolean("durees_contrat_disable", true).commit();
        activity.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("location", LocationListStates.FRANCE.name()).commit();

        // drawer row 1, "Recherche"
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        // Lets the drawer click's fragment transaction run before current() is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((SearchFragment) current()).mCriteriaList;

        // Ten rows. Row 0 is the location, 2 the salary, 3 a criterion with nothing stored so it
        // shows its default text, and 5 the contract.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("France entière", secondaryText(list, 0));
        assertEquals(salary, secondaryText(list, 2));
        assertEquals("Indifférent", secondaryText(list, 3));
        assertEquals(Contrats.CDI.getLibelle(), secondaryText(list, 5));
        assertFalse(list.getAdapter().isEnabled(6));
        assertTrue(list.getAdapter().isEnabled(5));
    }

    /** The view MapFragment built (support-v4 wraps it in a frame). */
    private View mapView(Bundle args) {
        // getView gives the frame support-v4 adds, and child 0 is the view MapFragment built. The
        // empty-coordinates case shows this child is then not a PositionMapView.
        return ((ViewGroup) open(new MapFragment(), args).getView()).getChildAt(0);
    }

    @Test
    public void mapScreenShowsTheOfferPosition() {
        // The strings are parsed into coordinates, which are compared with a 1e-9 tolerance.
        PositionMapView map = (PositionMapView) mapView(args("latitude", "48.8566", "longitude", "2.3522"));
        assertEquals(48.8566, map.getLatitude(), 1e-9);
        assertEquals(2.3522, map.getLongitude(), 1e-9);

        // The detail screen also offers the map for empty coordinates.
        assertFalse(mapView(args("latitude", "", "longitude", "")) instanceof PositionMapView);
    }

    private String loadedUrl(Fragment fragment, Bundle args) {
        // Finds the WebView inside the screen just opened. The shadow then reports the last URL
        // handed to it, or null if none was.
        WebView web = (WebView) open(fragment, args).getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void webScreensLoadTheirPages() {
        String offer = "http://cadres.jobboard.example/offres-emploi-cadres/___42__________.html";
        assertEquals(offer, loadedUrl(new WebViewPostulerFragment_(), args("url", offer)));
        // Even with null arguments, the sign-up screen loads its fixed page.
        assertEquals("http://www.jobboard.example/compte/creer", loadedUrl(new WebViewSubscribeFragment_(), null));
        String forget = "http://www.jobboard.example/compte/mot-de-passe-oublie";
        // An empty Bundle gives the bare page with no query string.
        assertEquals(forget, loadedUrl(new WebViewPasswordForgetFragment_(), new Bundle()));
        // The address is percent-encoded into the query, so "@" becomes %40, as in
        // jean.dupont%40example.com.
        assertEquals(forget + "?email=jean.dupont%40example.com",
                loadedUrl(new WebViewPasswordForgetFragment_(), args("email", "jean.dupont@example.com")));
    }
}
