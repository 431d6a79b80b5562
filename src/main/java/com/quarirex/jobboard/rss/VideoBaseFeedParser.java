/*
 * Base for video feed parsers: the feed address becomes a URL at construction, failing at once
 * when malformed, and each getInputStream call opens a new connection.
 */
package com.quarirex.jobboard.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class VideoBaseFeedParser implements VideoFeedParser {

	private final URL feedUrl;

	protected VideoBaseFeedParser(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	protected InputStream getInputStream() throws IOException {
		return feedUrl.openConnection().getInputStream();
	}

	public URL getFeedUrl() {
		return feedUrl;
	}
}
