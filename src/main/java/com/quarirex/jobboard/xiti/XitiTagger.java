/*
 * Reads three tracker settings from xiti.properties when the class loads, each defaulting to a
 * single space if missing. initialize then builds the shared ATTag tracker from them, so attag
 * stays null until it is called.
 */
package com.quarirex.jobboard.xiti;

import android.content.Context;
import android.util.Log;

import com.quarirex.jobboard.utils.PropertyLoader;
import com.at.ATTag;

import java.util.Properties;

public class XitiTagger {
	static Properties prop = PropertyLoader.load("xiti.properties");
	private static String SUBDOMAIN = prop.getProperty(
			"android.at.xiti.sub.domain", " ");
	private static String SITEID = prop.getProperty("android.at.xiti.site.id",
			" ");
	private static String SUBSITE = prop.getProperty("android.at.xiti.sub.site",
			" ");

	public static ATTag attag = null;

	// initialisation du tracker
	public static void initialize(Context context){
		Log.i("XitiTagger", "SUBDOMAIN == "+SUBDOMAIN);
		// Each call replaces any earlier tracker held in attag.
		attag = ATTag.init(context, SUBDOMAIN, SITEID,SUBSITE);
	}
}
