/*
 * Exercises the REST client classes end to end against a JobBoardServer started once for the whole
 * class, and asserts on parsed responses rather than raw HTTP. Helpers wrap login, the long search
 * call and the check that a call throws ApecUnauthorizedException. Most cart, profile,
 * subscription and logout checks first log in and pass the returned token, so they depend on login
 * working and on the server's account data. Outgoing query strings are read back from
 * Robolectric's ShadowLog under the tag "request", and Parcel round trips check that responses
 * survive being passed between screens.
 */
package com.quarirex.jobboard.rest.v1_0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.springframework.http.HttpStatus;

import android.os.Parcel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarirex.jobboard.exception.ApecUnauthorizedException;
import com.quarirex.jobboard.model.Contrats;
import com.quarirex.jobboard.model.ExperiencesDetailOffre;
import com.quarirex.jobboard.model.Fonctions;
import com.quarirex.jobboard.model.Statuts;
import com.quarirex.jobboard.rest.v1_0.model.Connection;
import com.quarirex.jobboard.rest.v1_0.model.Position;
import com.quarirex.jobboard.rest.v1_0.model.PositionItem;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchItem;
import com.quarirex.jobboard.rest.v1_0.model.PositionSearchResponse;
import com.quarirex.jobboard.rest.v1_0.model.Profile;
import com.quarirex.jobboard.rest.v1_0.model.ProfileListResponse;

import stubserver.JobBoardServer;

/** Every REST client against the replacement service (data of stubs/server/data: 30 offers, 4 closed). */
@RunWith(RobolectricTestRunner.class)
public class RestClientsTest {

    /**
     * Device id given to every client constructor and also as the first argument of
     * getProfileList, so all requests come from one device.
     */
    private static final String UID = "test-device";

    /**
     * All tests share one server and its data, so a test that changes state either restores it, as
     * the cart test does, or works on its own fresh login, as the logout test does.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        JobBoardServer.start();
    }

    /**
     * Returns the Connection holding token, signature, timestamp and user; wrong credentials
     * surface as ApecUnauthorizedException, as the first test asserts.
     */
    private static Connection login(String user, String password) throws Exception {
        return new RestClientLogin(UID).login(user, password);
    }

    /**
     * Fixed-size list view of the arguments, used both for expected id lists and for the List
     * parameters the clients take.
     */
    @SafeVarargs
    private static <T> List<T> list(T... values) {
        return Arrays.asList(values);
    }

    /**
     * Reduces search, cart and profile results to their offer ids in response order, so assertions
     * compare plain string lists.
     */
    private static List<String> ids(List<? extends PositionItem> items) {
        List<String> ids = new ArrayList<String>();
        for (PositionItem item : items) {
            ids.add(item.getAccountId());
        }
        return ids;
    }

    /**
     * Calls getOfferPage with a fixed page size of 12 and sets only the localizable flag, keyword,
     * location list, coordinates and one sort key; every other criterion is null. Returns the ids
     * of the page.
     */
    private static List<String> search(int start, Boolean localizable, String keyword, List<Long> location, String lat,
            String lon, String sort) throws Exception {
        return ids(new RestClientPositionSearchByCriteria(UID).getOfferPage(start, 12, null, localizable, keyword, location,
                null, null, null, null, null, null, null, lat, lon, list(sort), null, null, null, null,
                null, null).getPositionSearchItem());
    }

    /**
     * Passes only if the call throws ApecUnauthorizedException; a normal return reaches fail, and
     * any other exception propagates and fails the test as well.
     */
    private static void assertUnauthorized(Callable<?> call) throws Exception {
        try {
            call.call();
            fail("expected ApecUnauthorizedException");
        } catch (ApecUnauthorizedException expected) {
            // the 401 of the service
        }
    }

    @Test
    public void loginIssuesASessionThatSurvivesItsStoredJson() throws Exception {
        Connection c = login("marie.durand", "marie2026");
        assertEquals("Marie Durand", c.getUser().getName());
        assertEquals("CADRE", c.getUser().getTypeClient().name());
        // Validity uses the pattern yyyy-MM-ddZ, a day plus zone offset; parse throws if the
        // server sends another shape.
        Date validity = new SimpleDateFormat("yyyy-MM-ddZ", Locale.ENGLISH).parse(c.getValidity());
        // The 29L keeps the product in long arithmetic: 29 * 24 * 3600 * 1000 = 2,505,600,000,
        // which would overflow int.
        assertTrue(validity.after(new Date(System.currentTimeMillis() + 29L * 24 * 3600 * 1000)));
        // what IdentificationFragment stores and ServicesUtils.checkConnection reads back
        Connection stored = new ObjectMapper().readValue(c.toString(), Connection.class);
        // toString must emit JSON that ObjectMapper reads back into a Connection; token, signature
        // and timestamp are what later signed calls reuse.
        assertEquals(c.getToken(), stored.getToken());
        assertEquals(c.getSignature(), stored.getSignature());
        assertEquals(c.getTimestamp(), stored.getTimestamp());
        assertEquals("CADRE", stored.getUser().getTypeClient().name());

        // Same account with a wrong password: the 401 must come out as the exception, not as a
        // null Connection.
        assertUnauthorized(new Callable<Object>() {
            public Object call() throws Exception {
                return login("marie.durand", "wrong");
            }
        });
    }

    @Test
    public void countAndSearchFilterByEveryCriterionSortAndPage() throws Exception {
        RestClientPositionCount count = new RestClientPositionCount(UID);
        // With every criterion null the count covers every open offer, 26; closed offers never
        // count.
        assertEquals("26", count.getPositionCount(null, null, null, null, null, null, null, null, null, null, null, null,
                null, null).getCount());
        // one criterion at a time (codes of the model/ lookup classes); "java" is a word, not a part of "JavaScript"
        String[] expected = {"24", "3", "5", "4", "8", "6", "6", "14", "4", "14", "22", "25", "2", "2", "1"};
        // Each call is a separate request, so the first index assertArrayEquals reports as
        // different points back to one criterion.
        String[] got = {
            count.getPositionCount(true, null, null, null, null, null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(false, "java", null, null, null, null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, list(711L), null, null, null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, list(101809L), null, null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, list(101833L), null, null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, list(101753L), null, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, 101887L, null, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, 50, null, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, 0, 35, null, null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, list(101846L), null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, list(101848L), null, null, null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, null, null, "CADRE", null, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, null, null, null, 143691L, null, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, null, null, null, null, 143690L, null).getCount(),
            count.getPositionCount(null, null, null, null, null, null, null, null, null, null, null, null, null, list(143686L)).getCount()};
        assertArrayEquals(expected, got);
        // all criteria at once, as ResultsListFragment sends them: 100003W only
        assertEquals(list("100003W"), ids(new RestClientPositionSearchByCriteria(UID).getOfferPage(0, 12, null, false, "",
                list(721L), list(101809L, 101811L), list(101753L), 101888L, 30, 40, list(101846L), 101853L, null, null,
                list("DATE_DESCENDING"), null, null, "JD", null, 143688L, list(143687L)).getPositionSearchItem()));
        // each criterion goes once into the query
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("request");
        // Only the tail of the last logged request is checked: the bare JD value followed by the
        // two numeric criteria, each appearing once.
        assertTrue(sent.get(sent.size() - 1).msg.endsWith("&JD&positionStatus=143688&conventionTypes=143687"));

        // pages of 12 by offset, newest first, then an empty page
        List<String> all = new ArrayList<String>();
        // Offsets 0, 12 and 24 fetch three pages: 12 + 12 + 2 = 26 ids.
        for (int start = 0; start <= 24; start += 12) {
            all.addAll(search(start, false, "", null, null, null, "DATE_DESCENDING"));
        }
        // A set of 26 distinct ids proves the pages neither overlap nor skip an offer.
        assertEquals(26, new HashSet<String>(all).size());
        assertEquals("100001W", all.get(0));
        // Offset 36 is past the 26 offers, so the result must be an empty page rather than an
        // error.
        assertTrue(search(36, false, "", null, null, null, "DATE_DESCENDING").isEmpty());

        // around Lyon: only localizable offers, nearest first
        List<String> near = search(0, true, "", null, "45.7640", "4.8357", "GEOLOC_ASCENDING");
        // Coordinates are passed as strings and sent as given; the first three ids are the nearest
        // localizable offers.
        assertEquals(list("100003W", "100014W", "100020W"), near.subList(0, 3));
        assertFalse(near.contains("100007W")); // confidential
        sent = ShadowLog.getLogsForTag("request");
        // Coordinates and the sort key must come last in the query, in this order.
        assertTrue(sent.get(sent.size() - 1).msg.endsWith("&latitude=45.7640&longitude=4.8357&sort=GEOLOC_ASCENDING"));

        // a keyword holding '#' ("C#") goes whole, and the criteria after it go too
        assertEquals(list(), search(0, false, "C#", list(721L), null, null, "DATE_DESCENDING"));
        // The count must agree with the empty search; under the URL standard an unencoded '#'
        // starts a fragment, which would keep the location criterion from reaching the server.
        assertEquals("0", count.getPositionCount(null, "C#", list(721L), null, null, null, null, null, null, null, null,
                null, null, null).getCount());

        // handed to the results screen in a Bundle: the items come back whole
        PositionSearchResponse page = new RestClientPositionSearchByCriteria(UID).getOfferPage(0, 12, null, false, "java",
                null, null, null, null, null, null, null, null, null, null, list("DATE_DESCENDING"), null, null, null, null,
                null, null);
        // Rewinding with setDataPosition(0) before reading is required, otherwise readParcelable
        // starts at the end of the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(page, 0);
        parcel.setDataPosition(0);
        PositionSearchResponse copy = parcel.readParcelable(PositionSearchResponse.class.getClassLoader());
        // Three ids, matching the count of 3 for "java" asserted above.
        assertEquals(list("100001W", "100012W", "100019W"), ids(copy.getPositionSearchItem()));
        // Equal toString output serves as a whole-object comparison of the original page and its
        // copy.
        assertEquals(page.toString(), copy.toString());
    }

    @Test
    public void offerByIdGivesItsDetailAndNothingForClosedOrUnknownOffers() throws Exception {
        RestClientPositionId client = new RestClientPositionId(UID);
        Position offer = client.getPositionIdOffer("100001W").getPosition();
        assertEquals("Développeur Java / Spring H/F", offer.getDetail().getTitle());
        // the day shown as "Publiée le" (ServicesUtils.formatDate)
        assertEquals("16/12/2026", new SimpleDateFormat("dd/MM/yyyy").format(offer.getDetail().getValidateDate()));
        assertEquals("42 - 52 k€ brut annuel", offer.getRemuneration().getWageText());
        assertEquals("logos/1.png", offer.getOrganization().getLogoUrl());
        assertEquals("Claire", offer.getInfosSuivi().getPrenom());
        // the codes are those of the app's lookup classes
        assertNotNull(Contrats.getContrat(offer.getDetail().getContractType()));
        assertNotNull(Statuts.getStatut(offer.getDetail().getJobCategory()));
        assertNotNull(ExperiencesDetailOffre.getExperience(offer.getDetail().getRequiredExperienceLevel()));
        assertNotNull(Fonctions.getFonction(offer.getDetail().getJobCode()));

        // passed to OfferDetailItemFragment as a Parcelable
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(offer, 0);
        parcel.setDataPosition(0);
        Position copy = parcel.readParcelable(Position.class.getClassLoader());
        assertEquals(offer.toString(), copy.toString());

        // A closed offer and an unknown id both yield null rather than an exception, so callers
        // must check for null.
        assertNull(client.getPositionIdOffer("100027W"));
        assertNull(client.getPositionIdOffer("999999W"));
    }

    @Test
    public void cartAddsListsAndRemovesSavedOffers() throws Exception {
        String token = login("marie.durand", "marie2026").getToken();
        RestClientCart cart = new RestClientCart(UID);
        // Open and closed saved offers come back as separate lists; a closed offer stays in the
        // cart.
        assertEquals(list("100001W", "100012W"), ids(cart.getCart(token).getCart().getOpen()));
        assertEquals(list("100027W"), ids(cart.getCart(token).getCart().getClosed()));

        // On success the add and remove clients return the HTTP status.
        assertEquals(HttpStatus.OK, new RestClientAddToCart(UID).addToCart(token, "100002W"));
        assertTrue(ids(cart.getCart(token).getCart().getOpen()).contains("100002W"));
        // Removing right after adding leaves the cart as it started, since the server state is
        // shared across the run.
        assertEquals(HttpStatus.OK, new RestClientRemoveFromCart(UID).RemoveFromCart(token, "100002W"));
        assertFalse(ids(cart.getCart(token).getCart().getOpen()).contains("100002W"));

        // not in the cart, closed offer: failures give null
        assertNull(new RestClientRemoveFromCart(UID).RemoveFromCart(token, "100002W"));
        // Failure is signalled by null rather than an error status or exception, so callers
        // compare the result with HttpStatus.OK.
        assertNull(new RestClientAddToCart(UID).addToCart(token, "100029W"));
    }

    @Test
    public void profilesListTheirLatestOffersAllOfThemAndTheNewCount() throws Exception {
        Connection c = login("marie.durand", "marie2026");
        // This call takes the device id, token, signature and timestamp explicitly, all taken from
        // the same login.
        ProfileListResponse list = new RestClientProfileList(UID).getProfileList(UID, c.getToken(), c.getSignature(),
                c.getTimestamp());
        Profile java = list.getProfile().get(0);
        assertEquals(Long.valueOf(101), java.getNumProfile());
        // nbPositions counts all three matches, while the list holds only the latest two; the full
        // list below shows the third.
        assertEquals(Long.valueOf(3), java.getNbPositions());
        assertEquals(list("100001W", "100012W"), ids(java.getPosition()));
        assertEquals(list("100026W"), ids(list.getProfile().get(1).getPosition()));

        RestClientProfileListFull full = new RestClientProfileListFull(UID);
        // Offset 1 skips the first match, 100001W, leaving the other two of the three.
        assertEquals(list("100012W", "100019W"), ids(full.getOfferPage(c.getToken(), 101L, 1, 12).getPosition()));
        assertNull(full.getOfferPage(c.getToken(), 201L, 0, 12)); // another user's profile

        // published since the profile's last visit: 100001W only
        assertEquals("1", new RestClientCountNewPositions(UID).getPositionCount(c.getToken()).getCount());
    }

    @Test
    public void subscribeUnsubscribeAndLogout() throws Exception {
        final String token = login("thomas.petit", "thomas2026").getToken();
        // Subscribing with a push registration id and then unsubscribing both answer OK for a
        // logged-in token.
        assertEquals(HttpStatus.OK, new RestClientChannelSubscribe(UID).subscribe(token, "push-registration-id", "29"));
        assertEquals(HttpStatus.OK, new RestClientChannelUnsubscribe(UID).unsubscribe(token));

        // Logout comes last because it invalidates the token; the cart call made with it
        // afterwards must fail with 401.
        assertEquals(HttpStatus.OK, new RestClientLogout(UID).logout(token));
        assertUnauthorized(new Callable<Object>() {
            public Object call() throws Exception {
                return new RestClientCart(UID).getCart(token);
            }
        });
    }

    @Test
    public void unknownOrExpiredTokensAndBadSignaturesAreRefused() throws Exception {
        final Connection c = login("thomas.petit", "thomas2026");
        // Covers a token the server never issued and one of an old session; both must raise the
        // exception rather than return a count.
        for (final String token : new String[] {"no-such-token", "thomas-old-session"}) {
            assertUnauthorized(new Callable<Object>() {
                public Object call() throws Exception {
                    return new RestClientCountNewPositions(UID).getPositionCount(token);
                }
            });
        }
        // A valid token with a wrong signature is refused too, so the signature is checked
        // separately from the token.
        assertUnauthorized(new Callable<Object>() {
            public Object call() throws Exception {
                return new RestClientProfileList(UID).getProfileList(UID, c.getToken(), "0bad", c.getTimestamp());
            }
        });
    }
}
