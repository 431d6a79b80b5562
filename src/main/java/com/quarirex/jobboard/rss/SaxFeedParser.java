/*
 * Streams a feed URL through Xml.parse as UTF-8, with listeners registered on rss/channel/item and
 * its children. One Message collects each child's trimmed text, and each closing item appends a
 * copy of it. feedUrl2 is set once, so every copy carries it.
 */
package com.quarirex.jobboard.rss;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.bugsense.trace.BugSenseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the items of an RSS 2.0 feed. With two URLs, the items of the first (a list feed) are
 * tagged with the second (the feed holding their details), which the detail screens match on.
 */
public class SaxFeedParser implements FeedParser {

	static final String RSS = "rss";
	private final URL feedUrl;
	private final String feedUrl2;
	/**
	 * Kept across calls; each failure overwrites the same "sax.feedUrl" entry before the map is
	 * sent.
	 */
	private HashMap<String, String> extrasCrashInformation = new HashMap<String, String>();

	public SaxFeedParser(String feedUrl) {
		this(feedUrl, null);
	}

	public SaxFeedParser(String feedUrl, String feedUrl2) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		this.feedUrl2 = feedUrl2;
	}

	public List<Message> parse() {
		// Reused for every item: the child listeners overwrite its fields, and copy() snapshots it
		// so that later items leave earlier results untouched.
		final Message currentMessage = new Message();
		currentMessage.setFeedUrl2(feedUrl2);
		RootElement root = new RootElement(RSS);
		final List<Message> messages = new ArrayList<Message>();

		Element item = root.getChild("channel").getChild("item");
		// Fires at the closing item tag, after that item's child listeners, so the copy holds the
		// whole item.
		item.setEndElementListener(new EndElementListener(){
			public void end() {
				messages.add(currentMessage.copy());
			}
		});

		item.getChild("title").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setTitle(body);
		     }
		});

		item.getChild("link").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setLink(body);
		     }
		});

		item.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setDescription(body);
		     }
		});

		item.getChild("guid").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setGuid(body);
		     }
		});

		item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				// setDate turns a ParseException into a RuntimeException, which ends Xml.parse and
				// is handled by the catch below.
				currentMessage.setDate(body);
		     }
		});

		try {
			Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			extrasCrashInformation.put("sax.feedUrl", this.feedUrl.toString());
			BugSenseHandler.addCrashExtraMap(extrasCrashInformation);
			BugSenseHandler.sendExceptionMap(extrasCrashInformation, e);
			Log.e("exception : ",e.toString());
		}

		// Contains every item completed before an error, or is empty if the connection failed.
		return messages;
	}

	private InputStream getInputStream() throws IOException {
		return feedUrl.openConnection().getInputStream();
	}
}
