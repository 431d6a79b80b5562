/*
 * Holds a fixed set of 27 countries as Country constants, each with a display label, a Long id and
 * an Integer position, and gathers them into the AVAILABLE_UE list. Positions run from 0 to 26 in
 * declaration order, and the list is filled in that same order, so a country's position equals its
 * index in the list. The two string constants are standalone keys that nothing in this class
 * reads.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixe pour les valeurs de Union Europeenne.
 */
public final class UE {
    /**
     * Two distinct name strings, "ue" and "ueHome", exposed as constants for other code; this
     * class never uses them itself.
     */
    public static final String SHARED_PREFERENCES_NAME = "ue";
    public static final String SHARED_PREFERENCES_NAME_HOME = "ueHome";

    /**
     * Each constant is built once when the class loads. For example, PAYS_BAS has position 18 and
     * is the nineteenth add below, so AVAILABLE_UE.get(PAYS_BAS.getPosition()) returns PAYS_BAS;
     * renumbering a position or reordering the adds breaks that match.
     */
    public static final Country ALLEMAGNE = new Country("Allemagne", 99109L, 0);
    public static final Country AUTRICHE = new Country("Autriche", 99110L, 1);
    public static final Country BELGIQUE = new Country("Belgique", 99131L, 2);
    public static final Country BULGARIE = new Country("Bulgarie", 99111L, 3);
    public static final Country CHYPRE = new Country("Chypre", 99254L, 4);
    public static final Country CROATIE = new Country("Croatie", 99119L, 5);
    public static final Country DANEMARK = new Country("Danemark", 99101L, 6);
    public static final Country ESPAGNE = new Country("Espagne", 99134L, 7);
    public static final Country ESTONIE = new Country("Estonie", 99106L, 8);
    public static final Country FINLANDE = new Country("Finlande", 99105L, 9);
    public static final Country GRECE = new Country("Grèce", 99126L, 10);
    public static final Country HONGRIE = new Country("Hongrie", 99112L, 11);
    public static final Country IRLANDE = new Country("Irlande", 99136L, 12);
    public static final Country ITALIE = new Country("Italie", 99127L, 13);
    public static final Country LETTONIE = new Country("Lettonie", 99107L, 14);
    public static final Country LITUANIE = new Country("Lituanie", 99108L, 15);
    public static final Country LUXEMBOURG = new Country("Luxembourg", 99137L, 16);
    public static final Country MALTE = new Country("Malte", 99144L, 17);
    public static final Country PAYS_BAS = new Country("Pays Bas", 99135L, 18);
    public static final Country POLOGNE = new Country("Pologne", 99122L, 19);
    public static final Country PORTUGAL = new Country("Portugal", 99139L, 20);
    /**
     * Java accepts the accented letters in this identifier and in SUÈDE, so callers must spell
     * them exactly, accents included.
     */
    public static final Country RÉPUBLIQUE_TCHEQUE = new Country("République Tchèque", 99116L, 21);
    public static final Country ROUMANIE = new Country("Roumanie", 99114L, 22);
    public static final Country ROYAUME_UNI = new Country("Royaume Uni", 99132L, 23);
    public static final Country SLOVAQUIE = new Country("Slovaquie", 99117L, 24);
    public static final Country SLOVENIE = new Country("Slovénie", 99145L, 25);
    public static final Country SUÈDE = new Country("Suède", 99104L, 26);

    /**
     * The instance initializer of an anonymous ArrayList subclass adds all 27 constants. This
     * field must stay below their declarations, because static fields initialize in textual order
     * and a constant declared later would still be null when added. The field is not final and the
     * list is a plain ArrayList, so a change made through it is seen by every caller.
     */
    public static List<Country> AVAILABLE_UE = new ArrayList<Country>() {
        {
            add(ALLEMAGNE);
            add(AUTRICHE);
            add(BELGIQUE);
            add(BULGARIE);
            add(CHYPRE);
            add(CROATIE);
            add(DANEMARK);
            add(ESPAGNE);
            add(ESTONIE);
            add(FINLANDE);
            add(GRECE);
            add(HONGRIE);
            add(IRLANDE);
            add(ITALIE);
            add(LETTONIE);
            add(LITUANIE);
            add(LUXEMBOURG);
            add(MALTE);
            add(PAYS_BAS);
            add(POLOGNE);
            add(PORTUGAL);
            add(RÉPUBLIQUE_TCHEQUE);
            add(ROUMANIE);
            add(ROYAUME_UNI);
            add(SLOVAQUIE);
            add(SLOVENIE);
            add(SUÈDE);
        }
    };


    /**
     * Fields are set only by the constructor, and there are no setters. Without an equals
     * override, two Country objects holding the same data compare unequal, so lookups such as
     * AVAILABLE_UE.indexOf depend on using the shared constant instances.
     */
    public static class Country {
        private String mLabel;
        private Long mId;
        private Integer mPosition;

        public Country(String label, Long id, Integer position) {
            this.mLabel = label;
            this.mId = id;
            this.mPosition = position;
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
