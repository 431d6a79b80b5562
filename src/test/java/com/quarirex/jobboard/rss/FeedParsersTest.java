/*
 * Parses the RSS feeds that the local JobBoardServer serves at the RSSUrls addresses, using
 * SaxFeedParser and VideoSaxFeedParser under Robolectric with the ShadowXml shadow. News and event
 * feeds come in pairs: a list feed whose items record the URL of a details feed, and that details
 * feed, whose items match them by guid and carry HTML descriptions. Other tests check single
 * fields of an item, a Jackson round trip through the JSON cache date format, empty results for an
 * unknown feed, and the video lists with their PNG thumbnails.
 */
package com.quarirex.jobboard.rss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarirex.jobboard.model.RSSUrls;

import stubhost.ShadowXml;
import stubserver.JobBoardServer;

/** The rss parsers against the feeds the replacement server serves under the URLs of RSSUrls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class FeedParsersTest {

    /** The date format of the JSON cache (ServicesUtils.loadRss, InfoActusFragment, InfoAgendaFragment). */
    private static final String CACHE_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    /**
     * Feeds are fetched over HTTP from this server, so it must be running before any parser is
     * built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        JobBoardServer.start();
    }

    @Test
    public void listItemsCarryTheirDetailsFeedAndJoinItsItemsByGuid() {
        // Each row pairs a list feed with its details feed; the two-argument parser records the
        // second URL on each item it returns.
        String[][] feeds = {
            {RSSUrls.ACTUS_JEUNES, RSSUrls.ACTUS_JEUNES_2}, {RSSUrls.ACTUS_CADRES, RSSUrls.ACTUS_CADRES_2},
            {RSSUrls.EVNTS_JEUNES, RSSUrls.EVNTS_JEUNES_2}, {RSSUrls.EVNTS_CADRES, RSSUrls.EVNTS_CADRES_2}};
        for (String[] feed : feeds) {
            List<Message> list = new SaxFeedParser(feed[0], feed[1]).parse();
            Map<String, Message> details = new HashMap<String, Message>();
            // Parsed alone, a details feed gives items with no second URL, which tells them apart
            // from list items.
            for (Message detail : new SaxFeedParser(feed[1]).parse()) {
                assertNull(detail.getFeedUrl2());
                details.put(detail.getGuid(), detail);
            }
            // The feed URL as assertion message names the pair that failed.
            assertEquals(feed[0], 5, list.size());
            assertEquals(feed[1], 5, details.size());
            for (Message item : list) {
                // the value the detail screens compare with the RSSUrls constant of their details feed
                assertEquals(feed[1], item.getFeedUrl2());
                Message detail = details.get(item.getGuid());
                assertNotNull(feed[0] + " " + item.getGuid(), detail);
                assertEquals(item.getTitle(), detail.getTitle());
                assertEquals(item.getDateDate(), detail.getDateDate());
                // Detail descriptions keep HTML starting with a paragraph, while list descriptions
                // must hold no markup at all.
                assertTrue(detail.getDescription(), detail.getDescription().startsWith("<p>"));
                assertTrue(item.getDescription(), !item.getDescription().contains("<"));
            }
        }
    }

    @Test
    public void readsTheFieldsOfAnItem() {
        Message first = new SaxFeedParser(RSSUrls.ACTUS_JEUNES_2).parse().get(0);
        assertEquals("Premier emploi : les secteurs qui recrutent en 2014", first.getTitle());
        assertEquals("a1f0c2d4e6b8a0c2d4e6b8a0c2d4e601", first.getGuid());
        assertEquals("http://www.jobboard.example/actualites/a1f0c2d4e6b8a0c2d4e6b8a0c2d4e601.html?xtor=RSS-1",
                first.getLink().toString());
        // pubDate "Tue, 11 Mar 2014 09:30:00 +0100"
        assertEquals(Date.from(Instant.parse("2014-03-11T08:30:00Z")), first.getDateDate());
        // Inline HTML tags in the description are kept, not stripped.
        assertTrue(first.getDescription(), first.getDescription().contains("<b>l'informatique</b>"));
    }

    @Test
    public void datesSurviveTheJsonCache() throws Exception {
        List<Message> messages = new SaxFeedParser(RSSUrls.EVNTS_CADRES, RSSUrls.EVNTS_CADRES_2).parse();
        // Writes dates with the cache pattern and an English locale, so day and month names parse
        // back whatever the default locale is.
        String json = new ObjectMapper().writer().withDefaultPrettyPrinter()
                .with(new SimpleDateFormat(CACHE_DATE_FORMAT, Locale.ENGLISH)).writeValueAsString(messages);
        // Reading uses the same pattern and ignores properties Message cannot bind, which would
        // otherwise make readValue throw.
        ObjectMapper mapper = new ObjectMapper()
                .setDateFormat(new SimpleDateFormat(CACHE_DATE_FORMAT, Locale.ENGLISH))
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        Message[] read = mapper.readValue(json, Message[].class);

        assertEquals(messages.size(), read.length);
        for (int i = 0; i < read.length; i++) {
            Message before = messages.get(i);
            // The pattern keeps whole seconds only; feed dates have no milliseconds, so they
            // compare equal after the round trip.
            assertEquals(before.getDateDate(), read[i].getDateDate());
            assertEquals(before.getGuid(), read[i].getGuid());
            assertEquals(before.getFeedUrl2(), read[i].getFeedUrl2());
            assertEquals(before.getTitle(), read[i].getTitle());
            assertEquals(before.getDescription(), read[i].getDescription());
            assertEquals(before.getLink(), read[i].getLink());
        }
    }

    @Test
    public void aMissingFeedGivesNoItems() {
        // An unknown feed URL gives an empty list rather than null or an exception, for both
        // parsers.
        assertTrue(new SaxFeedParser("http://feeds.jobboard.example/Emploi/rss/feed/inconnu__RSS-1").parse().isEmpty());
        assertTrue(new VideoSaxFeedParser("http://video.jobboard.example/iPhone/inconnu.xml").parse().isEmpty());
    }

    @Test
    public void readsTheThreeVideoListsAndTheirThumbnails() throws Exception {
        List<VideoMessage> jeunes = new VideoSaxFeedParser(RSSUrls.VIDEOS_JEUNES).parse();
        List<VideoMessage> cadres = new VideoSaxFeedParser(RSSUrls.VIDEOS_CADRES).parse();
        List<VideoMessage> tous = new VideoSaxFeedParser(RSSUrls.VIDEOS_JEUNES_ET_CADRES).parse();
        assertEquals(3, jeunes.size());
        assertEquals(3, cadres.size());
        List<VideoMessage> both = new ArrayList<VideoMessage>(jeunes);
        both.addAll(cadres);
        // Mutual containsAll compares the combined list with the two lists as sets, ignoring
        // order.
        assertTrue(tous.containsAll(both) && both.containsAll(tous));

        VideoMessage first = jeunes.get(0);
        assertEquals("Témoignage : mon premier poste d'ingénieur", first.getTitle());
        // The video date stays a plain string, not a Date.
        assertEquals("2014-03-10 10:00:00", first.getDate());
        assertEquals("http://video.jobboard.example/iPhone/videos/premier-poste.mp4", first.getLink().toString());
        for (VideoMessage video : tous) {
            // Each thumbnail URI is fetched over HTTP; try-with-resources closes the stream even
            // when an assertion fails.
            try (InputStream in = video.getImage().toURL().openStream()) {
                byte[] magic = new byte[4];
                assertEquals(4, in.read(magic));
                // The first four bytes must be the PNG file signature; the title labels the
                // failing video.
                assertArrayEquals(video.getTitle(), new byte[] {(byte) 0x89, 'P', 'N', 'G'}, magic);
            }
        }
    }
}
