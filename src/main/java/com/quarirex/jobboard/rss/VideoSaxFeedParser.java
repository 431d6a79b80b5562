/*
 * Parses an XML document rooted at an "iphone" element into VideoMessage objects with Android's
 * SAX element listeners. The text of each video's titre, url, image and date children is written
 * into one shared VideoMessage, and each closing video tag appends a copy of it to the list. On
 * any parse error the feed URL goes to BugSense and the log, and the videos gathered so far are
 * still returned.
 */
package com.quarirex.jobboard.rss;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSaxFeedParser extends VideoBaseFeedParser {

	static final String IPHONE = "iphone";
	private HashMap<String, String> extrasCrashInformation = new HashMap<String, String>();

	public VideoSaxFeedParser(String feedUrl) {
		super(feedUrl);
	}

	public List<VideoMessage> parse() {
		final VideoMessage currentMessage = new VideoMessage();
		RootElement root = new RootElement(IPHONE);
		final List<VideoMessage> messages = new ArrayList<VideoMessage>();

		Element item = root.getChild("video");
		item.setEndElementListener(new EndElementListener(){
			public void end() {
				// The copy is needed because currentMessage is reused; adding it directly would
				// fill the list with one object holding the last video.
				messages.add(currentMessage.copy());
			}
		});


		item.getChild("titre").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
		        Log.d("title : ", body);
				currentMessage.setTitle(body);
		     }
		});

		item.getChild("url").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setLink(body);
		     }
		});

		item.getChild("image").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setImage(body);
		     }
		});


		item.getChild("date").setEndTextElementListener(new EndTextElementListener(){
			 public void end(String body) {
				currentMessage.setDate(body);
		     }
		});

		try {
			Log.d("try : ", "parse");
			// A setter exception thrown inside a listener also ends parsing here.
			Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		} catch (Exception e) {
			extrasCrashInformation.put("sax.feedUrl", this.getFeedUrl().toString());
			BugSenseHandler.addCrashExtraMap(extrasCrashInformation);
			BugSenseHandler.sendExceptionMap(extrasCrashInformation, e);
			Log.e("exception : ",e.toString());
		}

		return messages;
	}

}
