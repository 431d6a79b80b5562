/*
 * Fixed catalogue of three contract types, each a numeric-string ID plus a label. The constants
 * are published as an ordered list and held in a private map from ID to constant, which getContrat
 * reads.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Contrats
{
    public static final String SHARED_PREFERENCES_NAME = "contrats";

    public static final Contrat CDI = new Contrat("101888", "CDI");
    public static final Contrat CDD = new Contrat("101887", "CDD");
    public static final Contrat TRAVAIL_TEMPORAIRE = new Contrat("101889", "Travail temporaire");


    /**
     * Order is CDI, CDD, temporary work; the list is a public, mutable ArrayList shared by every
     * caller.
     */
    public static List<Contrat> AVAILABLE_CONTRATS = new ArrayList<Contrat>()
    {
        {
            {
                add(CDI);
                add(CDD);
                add(TRAVAIL_TEMPORAIRE);
            }
        }
    };

    private static Map<String, Contrat> contratsMap = new HashMap<String, Contrat>()
    {
        {
            put(CDI.getId(), CDI);
            put(CDD.getId(), CDD);
            put(TRAVAIL_TEMPORAIRE.getId(), TRAVAIL_TEMPORAIRE);
        }
    };

    /**
     * Returns the constant whose ID matches, or null for any other ID: "101887" gives CDD, while
     * "999" gives null.
     */
    public static Contrat getContrat(String id)
    {
        Contrat contrat = null;
        if (contratsMap.containsKey(id))
        {
            contrat = contratsMap.get(id);
        }
        return contrat;
    }

    public static class Contrat
    {
        private String id;
        private String libelle;

        public Contrat(String id, String libelle)
        {
            this.id = id;
            this.libelle = libelle;
        }

        public String getId()
        {
            return id;
        }

        /**
         * Map keys are taken when the class loads, so changing an ID here does not re-key
         * contratsMap, and getContrat still finds the constant under its old ID.
         */
        public void setId(String id)
        {
            this.id = id;
        }

        public String getLibelle()
        {
            return libelle;
        }

        public void setLibelle(String libelle)
        {
            this.libelle = libelle;
        }

        /**
         * Equality compares IDs only, so two contracts with the same ID and different labels are
         * equal.
         */
        public boolean equals(Object o)
        {
            Contrat contrat = (Contrat) o;
            return contrat.getId().equals(id);
        }
    }
}
