/*
 * Provides a single location, the whole of France with id 799, in a one-entry list, plus
 * preferences key and names. Unlike the other catalogues, Location carries no position field.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Locations {

    /**
     * The key and the file name share the value "location"; the home variant uses "locationHome".
     */
    public static final String SHARED_PREFERENCES_KEY = "location";

    public static final String SHARED_PREFERENCES_NAME = "location";

    public static final String SHARED_PREFERENCES_NAME_HOME = "locationHome";

    public static final Location FRANCE = new Location("France entière", 799L);

    /**
     * Must follow FRANCE, since static fields initialize in textual order and an earlier list
     * would hold null.
     */
    public static List<Location> AVAILABLE_COUNTRIES = new ArrayList<Location>() {{
        add(FRANCE);
    }};

    public static class Location {
        private String mLabel;
        private Long mId;

        public Location(String label, Long id) {
            mLabel = label;
            mId = id;
        }

        public String getLabel() {
            return mLabel;
        }

        public Long getId() {
            return mId;
        }
    }
}
