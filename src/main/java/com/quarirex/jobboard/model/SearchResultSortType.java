/*
 * Sort-order strings for search results; the fields are not final, so any code can reassign them.
 */
package com.quarirex.jobboard.model;

public class SearchResultSortType {
	public static String DATE = "DATE_DESCENDING";
	public static String SCORE_DESCENDING = "SCORE_DESCENDING";
	public static String GEOLOC_DESCENDING = "GEOLOC_DESCENDING";	
	public static String GEOLOC_ASCENDING = "GEOLOC_ASCENDING";
}
