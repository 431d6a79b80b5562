/*
 * Holds a two-level catalogue of job functions: ten group entries, each followed by its
 * sub-functions and a list of them, a top-level list of the ten groups, and one shared-preferences
 * name per group. Every entry carries a label, a Long id and a position; positions form one
 * unbroken sequence 0–55 across groups and sub-functions, each group taking the number just before
 * its first child. getFonction resolves a string id against the group list only. All data is built
 * in static initializers when the class loads.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Fonctions {

    /**
     * One preferences name per group, paired by constant prefix, for example COMMERCIAL_MARKETING
     * with "commerc"; the ten values are all distinct.
     */
    public static final String COMMERCIAL_MARKETING_SHARED_PREFERENCES_NAME = "commerc";
    public static final String COMMUNICATION_CREATION_SHARED_PREFERENCES_NAME = "commun";
    public static final String DIRECTION_D_ENTREPRISE_SHARED_PREFERENCES_NAME = "direc";
    public static final String ETUDES_RECHERCHE_ET_DEVELOPPEMENT_SHARED_PREFERENCES_NAME = "etudes";
    public static final String GESTION_FINANCE_ADMINISTRATION_SHARED_PREFERENCES_NAME = "gest";
    public static final String INFORMATIQUE_SHARED_PREFERENCES_NAME = "info";
    public static final String PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS_SHARED_PREFERENCES_NAME = "prod";
    public static final String RESSOURCES_HUMAINES_SHARED_PREFERENCES_NAME = "res";
    public static final String SANITAIRE_SOCIAL_CULTURE_SHARED_PREFERENCES_NAME = "sanit";
    public static final String SERVICES_TECHNIQUES_SHARED_PREFERENCES_NAME = "service";

    /**
     * Group ids run 101828–101837 in declaration order, and each group's position is one less than
     * its first child's, here 0 before ADMINISTRATION_DES_VENTES_ET_SAV at 1.
     */
    public final static Fonction COMMERCIAL_MARKETING = new Fonction("Commercial, Marketing", 101828L, 0);

    /**
     * Sub-function ids run 101782–101827 across all groups in declaration order, 46 in all, a
     * range apart from the group ids.
     */
    public final static Fonction ADMINISTRATION_DES_VENTES_ET_SAV = new Fonction("Administration des ventes et SAV", 101782L, 1);
    public final static Fonction CHARGE_D_AFFAIRES_TECHNICO_COMMERCIAL = new Fonction("Chargé d'affaires, technico-commercial", 101783L, 2);
    public final static Fonction COMMERCIAL = new Fonction("Commercial", 101784L, 3);
    public final static Fonction COMMERCE_INTERNATIONAL = new Fonction("Commerce international", 101785L, 4);
    public final static Fonction DIRECTION_COMMERCIALE_ET_MARKETING = new Fonction("Direction commerciale et marketing", 101786L, 5);
    public final static Fonction DIRECTION_REGIONALE_ET_D_AGENCE = new Fonction("Direction régionale et d'agence", 101787L, 6);
    public final static Fonction MARKETING = new Fonction("Marketing", 101788L, 7);
    public final static Fonction VENTES_EN_MAGASIN = new Fonction("Ventes en magasin", 101789L, 8);

    /**
     * Static fields initialize top to bottom, so each sub-list must come after the constants it
     * adds; placed above them, it would hold nulls. A group entry is never a member of its own
     * sub-list.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_COMMERCIAL_MARKETING = new ArrayList<Fonction>() {{
        add(ADMINISTRATION_DES_VENTES_ET_SAV);
        add(CHARGE_D_AFFAIRES_TECHNICO_COMMERCIAL);
        add(COMMERCIAL);
        add(COMMERCE_INTERNATIONAL);
        add(DIRECTION_COMMERCIALE_ET_MARKETING);
        add(DIRECTION_REGIONALE_ET_D_AGENCE);
        add(MARKETING);
        add(VENTES_EN_MAGASIN);
    }};

    /**
     * Position 9 follows VENTES_EN_MAGASIN at 8, so adding a sub-function to an earlier group
     * means shifting every later position by one to keep the sequence unbroken.
     */
    public final static Fonction COMMUNICATION_CREATION = new Fonction("Communication, Création", 101829L, 9);

    public final static Fonction COMMUNICATION = new Fonction("Communication", 101790L, 10);
    public final static Fonction CREATION = new Fonction("Création", 101791L, 11);
    public final static Fonction DOCUMENTATION_REDACTION_TECHNIQUE = new Fonction("Documentation, rédaction technique", 101792L, 12);
    public final static Fonction JOURNALISME_EDITION = new Fonction("Journalisme, édition", 101793L, 13);

    /**
     * Four entries, positions 10–13, in the same order as their ids 101790–101793.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_COMMUNICATION_CREATION = new ArrayList<Fonction>() {{
        add(COMMUNICATION);
        add(CREATION);
        add(DOCUMENTATION_REDACTION_TECHNIQUE);
        add(JOURNALISME_EDITION);
    }};

    public final static Fonction DIRECTION_D_ENTREPRISE = new Fonction("Direction d'entreprise", 101830L, 14);

    public final static Fonction ADJOINT_CONSEIL_DE_DIRECTION = new Fonction("Adjoint, conseil de direction", 101794L, 15);
    public final static Fonction DIRECTION_GENERALE = new Fonction("Direction générale", 101795L, 16);

    /**
     * Smallest multi-entry group: two sub-functions at positions 15 and 16.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_DIRECTION_D_ENTREPRISE = new ArrayList<Fonction>() {{
        add(ADJOINT_CONSEIL_DE_DIRECTION);
        add(DIRECTION_GENERALE);
    }};

    public final static Fonction ETUDES_RECHERCHE_ET_DEVELOPPEMENT = new Fonction("Etudes, Recherche et Développement", 101831L, 17);

    public final static Fonction CONCEPTION_RECHERCHE = new Fonction("Conception, recherche", 101796L, 18);
    public final static Fonction DIRECTION_RECHERCHE_ET_DEVELOPPEMENT = new Fonction("Direction recherche et développement", 101797L, 19);
    public final static Fonction ETUDES_SOCIO_ECONOMIQUES = new Fonction("Etudes socio-économiques", 101798L, 20);
    public final static Fonction PROJETS_SCIENTIFIQUES_ET_TECHNIQUES = new Fonction("Projets scientifiques et techniques", 101799L, 21);
    public final static Fonction TEST_ESSAI_VALIDATION_EXPERTISE = new Fonction("Test, essai, validation, expertise", 101800L, 22);

    public static List<Fonction> AVAILABLE_FONCTIONS_ETUDES_RECHERCHE_ET_DEVELOPPEMENT = new ArrayList<Fonction>() {{
        add(CONCEPTION_RECHERCHE);
        add(DIRECTION_RECHERCHE_ET_DEVELOPPEMENT);
        add(ETUDES_SOCIO_ECONOMIQUES);
        add(PROJETS_SCIENTIFIQUES_ET_TECHNIQUES);
        add(TEST_ESSAI_VALIDATION_EXPERTISE);
    }};

    public final static Fonction GESTION_FINANCE_ADMINISTRATION = new Fonction("Gestion, Finance, Administration", 101832L, 23);

    public final static Fonction ADMINISTRATION_GESTION_ORGANISATION = new Fonction("Administration, gestion, organisation", 101801L, 24);
    public final static Fonction COMPTABILITE = new Fonction("Comptabilité", 101802L, 25);
    public final static Fonction CONTROLE_DE_GESTION_AUDIT = new Fonction("Contrôle de gestion, audit", 101803L, 26);
    public final static Fonction DIRECTION_GESTION_FINANCE = new Fonction("Direction gestion, finance", 101804L, 27);
    public final static Fonction DROIT_FISCALITE = new Fonction("Droit, fiscalité", 101805L, 28);
    public final static Fonction FINANCE_TRESORERIE = new Fonction("Finance, trésorerie", 101806L, 29);

    /**
     * Six entries, ids 101801–101806, positions 24–29.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_GESTION_FINANCE_ADMINISTRATION = new ArrayList<Fonction>() {{
        add(ADMINISTRATION_GESTION_ORGANISATION);
        add(COMPTABILITE);
        add(CONTROLE_DE_GESTION_AUDIT);
        add(DIRECTION_GESTION_FINANCE);
        add(DROIT_FISCALITE);
        add(FINANCE_TRESORERIE);
    }};

    /**
     * Group at position 30; its seven children take 31–37, so the next group starts at 38.
     */
    public final static Fonction INFORMATIQUE = new Fonction("Informatique", 101833L, 30);

    public final static Fonction DIRECTION_INFORMATIQUE = new Fonction("Direction informatique", 101807L, 31);
    public final static Fonction EXPLOITATION_MAINTENANCE_INFORMATIQUE = new Fonction("Exploitation, maintenance informatique", 101808L, 32);
    public final static Fonction INFORMATIQUE_DE_GESTION = new Fonction("Informatique de gestion", 101809L, 33);
    public final static Fonction INFORMATIQUE_INDUSTRIELLE = new Fonction("Informatique industrielle", 101810L, 34);
    public final static Fonction INFORMATIQUE_WEB_SITES_ET_PORTAILS_INTERNET = new Fonction("Informatique web, sites et portails Internet", 101811L, 35);
    public final static Fonction MAITRISE_D_OUVRAGE_ET_FONCTIONNEL = new Fonction("Maîtrise d'ouvrage et fonctionnel", 101812L, 36);
    public final static Fonction SYSTEME_RESEAUX_DONNEES = new Fonction("Système, réseaux, données", 101813L, 37);

    /**
     * Seven entries, second only to the eight of COMMERCIAL_MARKETING; ids 101807–101813.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_INFORMATIQUE = new ArrayList<Fonction>() {{
        add(DIRECTION_INFORMATIQUE);
        add(EXPLOITATION_MAINTENANCE_INFORMATIQUE);
        add(INFORMATIQUE_DE_GESTION);
        add(INFORMATIQUE_INDUSTRIELLE);
        add(INFORMATIQUE_WEB_SITES_ET_PORTAILS_INTERNET);
        add(MAITRISE_D_OUVRAGE_ET_FONCTIONNEL);
        add(SYSTEME_RESEAUX_DONNEES);
    }};

    public final static Fonction PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS = new Fonction("Production Industrielle, Travaux, Chantiers", 101834L, 38);

    public final static Fonction CADRES_DE_CHANTIER = new Fonction("Cadres de chantier", 101814L, 39);
    public final static Fonction CADRES_DE_PRODUCTION_INDUSTRIELLE = new Fonction("Cadres de production industrielle", 101815L, 40);
    public final static Fonction DIRECTION_D_UNITE_INDUSTRIELLE = new Fonction("Direction d'unité industrielle", 101816L, 41);

    public static List<Fonction> AVAILABLE_FONCTIONS_PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS = new ArrayList<Fonction>() {{
        add(CADRES_DE_CHANTIER);
        add(CADRES_DE_PRODUCTION_INDUSTRIELLE);
        add(DIRECTION_D_UNITE_INDUSTRIELLE);
    }};

    public final static Fonction RESSOURCES_HUMAINES = new Fonction("Ressources Humaines", 101835L, 42);

    public final static Fonction ADMINISTRATION_DES_RH = new Fonction("Administration des RH", 101817L, 43);
    public final static Fonction DEVELOPPEMENT_DES_RH = new Fonction("Développement des RH", 101818L, 44);
    public final static Fonction DIRECTION_DES_RESSOURCES_HUMAINES = new Fonction("Direction des ressources humaines", 101819L, 45);
    public final static Fonction FORMATION_INITIALE_ET_CONTINUE = new Fonction("Formation initiale et continue", 101820L, 46);

    public static List<Fonction> AVAILABLE_FONCTIONS_RESSOURCES_HUMAINES = new ArrayList<Fonction>() {{
        add(ADMINISTRATION_DES_RH);
        add(DEVELOPPEMENT_DES_RH);
        add(DIRECTION_DES_RESSOURCES_HUMAINES);
        add(FORMATION_INITIALE_ET_CONTINUE);
    }};

    /**
     * Group at position 47 with id 101836; its only child takes 48.
     */
    public final static Fonction SANITAIRE_SOCIAL_CULTURE = new Fonction("Sanitaire, Social, Culture", 101836L, 47);

    public final static Fonction ACTIVITES_SANITAIRES_SOCIALES_ET_CULTURELLES = new Fonction("Activités sanitaires, sociales et culturelles", 101821L, 48);

    /**
     * A single-entry list, since this group has just one sub-function.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_SANITAIRE_SOCIAL_CULTURE = new ArrayList<Fonction>() {{
        add(ACTIVITES_SANITAIRES_SOCIALES_ET_CULTURELLES);
    }};

    public final static Fonction SERVICES_TECHNIQUES = new Fonction("Services Techniques", 101837L, 49);

    public final static Fonction ACHATS = new Fonction("Achats", 101822L, 50);
    public final static Fonction DIRECTION_DES_SERVICES_TECHNIQUES = new Fonction("Direction des services techniques", 101823L, 51);
    public final static Fonction LOGISTIQUE = new Fonction("Logistique", 101824L, 52);
    public final static Fonction MAINTENANCE_SECURITE = new Fonction("Maintenance, sécurité", 101825L, 53);
    public final static Fonction PROCESS_METHODES = new Fonction("Process, méthodes", 101826L, 54);
    public final static Fonction QUALITE = new Fonction("Qualité", 101827L, 55);

    /**
     * Last group: QUALITE at position 55 closes the sequence, and 101827 is the highest
     * sub-function id.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS_SERVICES_TECHNIQUES = new ArrayList<Fonction>() {{
        add(ACHATS);
        add(DIRECTION_DES_SERVICES_TECHNIQUES);
        add(LOGISTIQUE);
        add(MAINTENANCE_SECURITE);
        add(PROCESS_METHODES);
        add(QUALITE);
    }};

    /**
     * Holds only the ten group entries, in position order 0, 9, 14, 17, 23, 30, 38, 42, 47, 49;
     * sub-functions are reachable only through the per-group lists. It must be declared after
     * every group constant.
     */
    public static List<Fonction> AVAILABLE_FONCTIONS = new ArrayList<Fonction>() {{
        add(COMMERCIAL_MARKETING);
        add(COMMUNICATION_CREATION);
        add(DIRECTION_D_ENTREPRISE);
        add(ETUDES_RECHERCHE_ET_DEVELOPPEMENT);
        add(GESTION_FINANCE_ADMINISTRATION);
        add(INFORMATIQUE);
        add(PRODUCTION_INDUSTRIELLE_TRAVAUX_CHANTIERS);
        add(RESSOURCES_HUMAINES);
        add(SANITAIRE_SOCIAL_CULTURE);
        add(SERVICES_TECHNIQUES);
    }};

    /**
     * Parses with Long.parseLong, so null, empty or non-numeric input throws NumberFormatException
     * rather than returning null. It then scans AVAILABLE_FONCTIONS in order and returns the first
     * entry whose id equals the parsed value: "101833" gives INFORMATIQUE, while a sub-function id
     * such as "101782" matches no group and yields null.
     */
    public static Fonction getFonction(String id) {
        Fonction fonction = null;
        Long idLong = Long.parseLong(id);

        for (int i = 0; i < AVAILABLE_FONCTIONS.size(); i++) {
            fonction = AVAILABLE_FONCTIONS.get(i);
            // Long.equals compares values; == on two boxed Longs compares references, which
            // coincide only for small cached values, not ids like 101833.
            if (fonction.getId().equals(idLong))
                return fonction;
        }
        return null;
    }

    /**
     * Fields are set once in the constructor and only getters are exposed. The id is unique across
     * all 56 entries; the label plays no part in lookup.
     */
    public static class Fonction {

        private String mLabel;
        private Long mId;
        /**
         * Display order value; nothing in this file sorts by it, and every list keeps add order,
         * which here matches ascending position.
         */
        private Integer mPosition;

        public Fonction(String label, Long id, Integer position) {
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
