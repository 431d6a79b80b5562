/*
 * Defines four offer-age filters, each with a label, a Long id and a position, and exposes them
 * two ways: as an ordered list and through a private map keyed by the id's decimal string.
 * getPositionDuration turns a stored string id back into its object, returning null when nothing
 * matches.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionDurations {

    public static final String SHARED_PREFERENCES_NAME = "positionsDurations";


    public static final PositionDuration AUJOURDHUI = new PositionDuration("Aujourd'hui", 101850L, 0);
    public static final PositionDuration LES7DERNIERSJOURS = new PositionDuration("Les 7 derniers jours", 101851L, 1);
    public static final PositionDuration LES30DERNIERSJOURS = new PositionDuration("Les 30 derniers jours", 101852L, 2);
    public static final PositionDuration TOUTESLESOFFRES = new PositionDuration("Toutes les offres", 101853L, 2);

    /**
     * Must follow the four constants because static fields initialize in textual order; iteration
     * keeps add order.
     */
    public static List<PositionDuration> AVAILABLE_POSITION_DURATION = new ArrayList<PositionDuration>() {{
        add(AUJOURDHUI);
        add(LES7DERNIERSJOURS);
        add(LES30DERNIERSJOURS);
        add(TOUTESLESOFFRES);
    }};

    /**
     * Keys come from Long.toString, so 101851L is stored as "101851"; a lookup string must match
     * exactly, with no spaces or leading zeros.
     */
    private static Map<String, PositionDuration> positionsMap = new HashMap<String, PositionDuration>() {{
        put(AUJOURDHUI.getId().toString(),AUJOURDHUI);
        put(LES7DERNIERSJOURS.getId().toString(),LES7DERNIERSJOURS);
        put(LES30DERNIERSJOURS.getId().toString(),LES30DERNIERSJOURS);
        put(TOUTESLESOFFRES.getId().toString(),TOUTESLESOFFRES);
    }};

    /**
     * Null or unknown ids, such as "101854", return null, because the map holds no entry for them.
     */
    public static PositionDuration getPositionDuration(String id){
        PositionDuration positionDuration = null;
        if(positionsMap.containsKey(id)) {
            positionDuration = positionsMap.get(id);
        }
        return positionDuration;
    }

    public static class PositionDuration {
        private String mLabel;
        private Long mId;
        private Integer mPosition;

        public PositionDuration(String label, Long id, Integer position) {
            mLabel = label;
            mId = id;
            mPosition = position;
        }

        public String getLabel() {
            return mLabel;
        }

        public Long getId() {
            return mId;
        }

        public Integer getPosition() {
            return mPosition;
        }
    }
}
