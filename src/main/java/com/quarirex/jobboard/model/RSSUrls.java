/*
 * Holds fixed feed addresses as string constants, split into JEUNES and CADRES groups with ACTUS,
 * EVNTS and VIDEOS entries in each, plus one video address shared by both groups; the class only
 * stores the strings and nothing in it fetches or parses them.
 */
package com.quarirex.jobboard.model;

public final class RSSUrls {

	public static final String ACTUS_JEUNES = "http://feeds.jobboard.example/Emploi/rss/feed/actus-JD__RSS-1";
	public static final String ACTUS_JEUNES_2 = "http://feeds.jobboard.example/Emploi/rss/feed/actus-JD__RSS-2";
	public static final String EVNTS_JEUNES = "http://feeds.jobboard.example/Emploi/rss/feed/agenda_jd__RSS-1";
	public static final String EVNTS_JEUNES_2 = "http://feeds.jobboard.example/Emploi/rss/feed/agenda_jd__RSS-3";
	public static final String VIDEOS_JEUNES = "http://video.jobboard.example/iPhone/jeunesdiplomes.xml";
		
	public static final String ACTUS_CADRES = "http://feeds.jobboard.example/Emploi/rss/feed/actus-cadres__RSS-1";
	public static final String ACTUS_CADRES_2 = "http://feeds.jobboard.example/Emploi/rss/feed/Actus_Cadres_Iphone__RSS-2";
	public static final String EVNTS_CADRES = "http://feeds.jobboard.example/Emploi/rss/feed/agenda_cadres__RSS-1";
	public static final String EVNTS_CADRES_2 = "http://feeds.jobboard.example/Emploi/rss/feed/agenda_cadres__RSS-3";
	public static final String VIDEOS_CADRES = "http://video.jobboard.example/iPhone/cadres.xml";
	
	/**
	 * Video address for both groups together, separate from VIDEOS_JEUNES and VIDEOS_CADRES.
	 */
	public static final String VIDEOS_JEUNES_ET_CADRES = "http://video.jobboard.example/iPhone/tous.xml";	
}
