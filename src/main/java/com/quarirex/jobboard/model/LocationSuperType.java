package com.quarirex.jobboard.model;

/**
 * Constants only: two shared-preferences names, a plain and a home variant, and a maxItems value
 * of 5.
 */
public class LocationSuperType {

    public static final String SHARED_PREFERENCES_NAME = "locationSuperType";

    public static final String SHARED_PREFERENCES_NAME_HOME = "locationSuperTypeHome";

    public static final Integer maxItems = 5;
}
