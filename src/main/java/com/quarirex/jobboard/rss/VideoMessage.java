/*
 * Holds one video entry: a trimmed title, link and image URIs, and a date parsed from text with
 * one of two patterns. Setters turn text that can't be parsed into unchecked exceptions. equals
 * and hashCode use title, link, image and date, compareTo orders newest first, and copy() gives a
 * new instance holding the same field values.
 */
package com.quarirex.jobboard.rss;

import android.util.Log;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoMessage implements Comparable<VideoMessage>, Serializable{

	private static final long serialVersionUID = 1L;
	private String title;
	private URI link;
	private URI image;
	private Date date;
	private String comparisonDate;

	static SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * Fallback pattern of day, full month name and year; it sets no locale, so month names must
	 * match the device's default language.
	 */
	static SimpleDateFormat FORMATTER_OUT = new SimpleDateFormat("dd MMMM yyyy");


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// A null title throws NullPointerException from trim().
		this.title = title.trim();
	}

	public URI getLink() {
		return link;
	}

	public void setLink(String link) {
		try {
			this.link = new URI(link);
		} catch (URISyntaxException e) {
			// Wrapping makes a malformed link stop the caller instead of leaving link unset.
			throw new RuntimeException(e);
		}
	}

	public URI getImage() {
		return image;
	}

	public void setImage(String image) {
		try {
			this.image = new URI(image);
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}

	public String getDate() {
		// Always formats with the primary pattern, so a date read with the fallback pattern is
		// shown as yyyy-MM-dd 00:00:00.
		return FORMATTER.format(this.date);
	}

	public void setDate(String date) {
		try {
			this.date = VideoMessage.FORMATTER.parse(date);
		} catch (ParseException e) {
			try{
				// format de secours : dd MMMM yyyy
				this.date = VideoMessage.FORMATTER_OUT.parse(date);
			}catch (ParseException f) {
				Log.e("video date parse error : ",f.toString());
				// Both patterns failed: the fallback error is logged, and the first ParseException
				// is wrapped and thrown.
				throw new RuntimeException(e);
			}
		}
	}

	public VideoMessage copy()
	{
		// Field references are shared, not cloned, so the copy's Date is the same object as the
		// original's.
		VideoMessage copy = new VideoMessage();
		copy.title = this.title;
		copy.link = this.link;
		copy.image = this.image;
		copy.date = this.date;
		
		return copy;
	}
	
	@Override
	public String toString() {
		return "Title: " + title +
				"\nDate: " + this.getDate() +
				"\nLink: " + link +
				"\nImage: " + image;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((image == null) ? 0 : image.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VideoMessage other = (VideoMessage) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (image == null) {
			if (other.image != null)
				return false;
		} else if (!image.equals(other.image))
			return false;
		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	@Override
	public int compareTo(VideoMessage another) {
		// A null argument counts as smaller, so this message sorts after it.
		if (another == null) return 1;
		// sort descending, most recent first
		return another.date.compareTo(date);
	}
}
