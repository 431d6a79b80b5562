package com.quarirex.jobboard.rss;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One RSS item. Cached as JSON by ServicesUtils.loadRss: the date travels as the Date property
 * "dateDate", written and read with the cache's date format; the setters take the nulls the
 * cache holds for missing fields.
 */
public class Message {

	/** Format of the RSS pubDate, e.g. "Tue, 10 Dec 2013 23:00:00 +0000". */
	static final String PUB_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

	private String title;
	private URI link;
	private String description;
	private String guid;
	private String feedUrl2;
	private Date date;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title == null ? null : title.trim();
	}

	public URI getLink() {
		return link;
	}

	public void setLink(String link) {
		if (link == null) {
			this.link = null;
			return;
		}
		try {
			this.link = new URI(link.trim());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? null : description.trim();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid == null ? null : guid.trim();
	}

	/** The URL of the feed that holds this item's details, or null for a details feed. */
	public String getFeedUrl2() {
		return feedUrl2;
	}

	public void setFeedUrl2(String feedUrl2) {
		this.feedUrl2 = feedUrl2;
	}

	public Date getDateDate() {
		return date;
	}

	public void setDateDate(Date date) {
		this.date = date;
	}

	/** Sets the date from an RSS pubDate. */
	public void setDate(String pubDate) {
		try {
			this.date = new SimpleDateFormat(PUB_DATE_FORMAT, Locale.ENGLISH).parse(pubDate.trim());
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/** The date as shown to the user, e.g. "10 décembre 2013" in a French locale. */
	@JsonIgnore
	public String getDisplayDate() {
		return date == null ? "" : new SimpleDateFormat("dd MMMM yyyy").format(date);
	}

	public Message copy() {
		Message copy = new Message();
		copy.title = this.title;
		copy.link = this.link;
		copy.description = this.description;
		copy.guid = this.guid;
		copy.feedUrl2 = this.feedUrl2;
		copy.date = this.date;
		return copy;
	}
}
