/*
 * Defines seven world regions, each with a label, a Long id and a position, gathered in one list,
 * plus two shared-preferences names, a plain one and a home one. Nothing here looks up or sorts
 * the regions; callers read the public list directly.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Monde {

    public static final String SHARED_PREFERENCES_NAME = "Monde";

    public static final String SHARED_PREFERENCES_NAME_HOME = "MondeHome";

    /**
     * Ids are fixed values that are not consecutive (99700–99702, 99711, then 99714–99716), so no
     * id can be derived from another or from its position.
     */
    public final static Country UE_HORS_FRANCE = new Country("UE Hors France", 99700L, 0);
    public final static Country EUROPE_HORS_UE = new Country("Europe Hors UE", 99701L, 1);
    public final static Country AMERIQUE_DU_NORD = new Country("Amérique du Nord", 99702L, 2);
    public final static Country AMERIQUE_LATINE = new Country("Amérique Latine", 99714L, 3);
    public final static Country AFRIQUE = new Country("Afrique", 99715L, 7);
    public final static Country ASIE = new Country("Asie", 99716L, 5);
    public final static Country OCEANIE = new Country("Océanie", 99711L, 6);

    /**
     * Built after the seven constants because static fields initialize in order; iteration follows
     * this add order, and mPosition is only stored, never used to reorder.
     */
    public static List<Country> AVAILABLE_COUNTRIES = new ArrayList<Country>() {{
        add(UE_HORS_FRANCE);
        add(EUROPE_HORS_UE);
        add(AMERIQUE_DU_NORD);
        add(AMERIQUE_LATINE);
        add(AFRIQUE);
        add(ASIE);
        add(OCEANIE);
    }};

    public static class Country {
        private String mLabel;
        private Long mId;
        private Integer mPosition;

        public Country(String label, Long id, Integer position) {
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
