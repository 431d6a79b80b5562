/*
 * Static catalogue of French departments and overseas territories, each a Department with a
 * display label, a numeric ID and a position number, plus a list that holds every constant once.
 * Positions run from 0 to 107 in declaration order, while the list is sorted by constant name, so
 * a department's position and its index in the list are different numbers. There is no map keyed
 * by ID, so a lookup by ID has to scan AVAILABLE_DEPARTMENTS.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Departments {

    /**
     * These are two distinct preference-file names, so anything stored under one name is not
     * visible under the other.
     */
    public static final String SHARED_PREFERENCES_NAME = "departements";
    public static final String SHARED_PREFERENCES_NAME_HOME = "departementsHome";

    /**
     * Constructor arguments are label, ID and position; this first group takes positions 0 to 7,
     * with PARIS at ID 75 and position 0.
     */
    public static final Department PARIS = new Department("Paris", 75L, 0);
    public static final Department SEINE_ET_MARNE = new Department("Seine-et-Marne", 77L, 1);
    public static final Department YVELINES = new Department("Yvelines", 78L, 2);
    public static final Department ESSONNE = new Department("Essonne", 91L, 3);
    public static final Department HAUTS_DE_SEINE = new Department("Hauts-de-Seine", 92L, 4);
    public static final Department SEINE_ST_DENIS = new Department("Seine-St-Denis", 93L, 5);
    public static final Department VAL_DE_MARNE = new Department("Val-de-Marne", 94L, 6);
    public static final Department VAL_D_OISE = new Department("Val-d'Oise", 95L, 7);

    /**
     * Positions carry on from the previous group without gaps or repeats; a new department needs
     * the next free position, currently 108, or it will collide with an existing one.
     */
    public static final Department CALVADOS = new Department("Calvados", 14L, 8);
    public static final Department MANCHE = new Department("Manche", 50L, 9);
    public static final Department ORNE = new Department("Orne", 61L, 10);
    public static final Department COTES_D_ARMOR = new Department("Côtes d'Armor", 22L, 11);
    public static final Department FINISTERE = new Department("Finistère", 29L, 12);
    public static final Department ILLE_ET_VILAINE = new Department("Ille-et-Vilaine", 35L, 13);
    public static final Department MORBIHAN = new Department("Morbihan", 56L, 14);

    /**
     * Group positions keep rising by one per declaration: 15 to 20 here, then 21 and 22 for the
     * next two entries.
     */
    public static final Department CHER = new Department("Cher", 18L, 15);
    public static final Department EURE_ET_LOIR = new Department("Eure-et-Loir", 28L, 16);
    public static final Department INDRE = new Department("Indre", 36L, 17);
    public static final Department INDRE_ET_LOIRE = new Department("Indre-et-Loire", 37L, 18);
    public static final Department LOIR_ET_CHER = new Department("Loir-et-Cher", 41L, 19);
    public static final Department LOIRET = new Department("Loiret", 45L, 20);

    public static final Department EURE = new Department("Eure", 27L, 21);
    public static final Department SEINE_MARITIME = new Department("Seine-Maritime", 76L, 22);

    public static final Department LOIRE_ATLANTIQUE = new Department("Loire Atlantique", 44L, 23);
    public static final Department MAINE_ET_LOIRE = new Department("Maine-et-Loire", 49L, 24);
    public static final Department MAYENNE = new Department("Mayenne", 53L, 25);
    public static final Department SARTHE = new Department("Sarthe", 72L, 26);
    public static final Department VENDEE = new Department("Vendée", 85L, 27);

    public static final Department BAS_RHIN = new Department("Bas-Rhin", 67L, 28);
    public static final Department HAUT_RHIN = new Department("Haut-Rhin", 68L, 29);

    public static final Department COTE_D_OR = new Department("Côte d'Or", 21L, 30);
    public static final Department NIEVRE = new Department("Nièvre", 58L, 31);
    public static final Department SAONE_ET_LOIRE = new Department("Saône-et-Loire", 71L, 32);
    public static final Department YONNE = new Department("Yonne", 89L, 33);

    /**
     * IDs are stored as plain Long values, so single-digit ones such as ARDENNES (8) and AISNE (2)
     * have no leading zero.
     */
    public static final Department ARDENNES = new Department("Ardennes", 8L, 34);
    public static final Department AUBE = new Department("Aube", 10L, 35);
    public static final Department MARNE = new Department("Marne", 51L, 36);

    public static final Department HAUTE_MARNE = new Department("Haute-Marne", 52L, 37);

    public static final Department DOUBS = new Department("Doubs", 25L, 38);
    public static final Department JURA = new Department("Jura", 39L, 39);
    public static final Department HAUTE_SAONE = new Department("Haute-Saône", 70L, 40);
    public static final Department TERRITOIRE_DE_BELFORT = new Department("Territoire de Belfort", 90L, 41);

    /**
     * Declaration order, not ID order, sets position: MEURTHE_ET_MOSELLE is position 42 with ID
     * 54, and MOSELLE is position 44 with ID 57.
     */
    public static final Department MEURTHE_ET_MOSELLE = new Department("Meurthe-et-Moselle", 54L, 42);
    public static final Department MEUSE = new Department("Meuse", 55L, 43);
    public static final Department MOSELLE = new Department("Moselle", 57L, 44);
    public static final Department VOSGES = new Department("Vosges", 88L, 45);

    public static final Department NORD = new Department("Nord", 59L, 46);
    public static final Department PAS_DE_CALAIS = new Department("Pas-de-Calais", 62L, 47);
    public static final Department AISNE = new Department("Aisne", 2L, 48);
    public static final Department OISE = new Department("Oise", 60L, 49);
    public static final Department SOMME = new Department("Somme", 80L, 50);

    /**
     * IDs are not limited to two digits: these two use 750 and 751, and later entries go up to
     * 99519, so code must not assume a fixed width.
     */
    public static final Department CORSE_DU_SUD = new Department("Corse du Sud", 750L, 51);
    public static final Department HAUTE_CORSE = new Department("Haute-Corse", 751L, 52);

    public static final Department ALLIER = new Department("Allier", 3L, 53);
    public static final Department CANTAL = new Department("Cantal", 15L, 54);
    public static final Department HAUTE_LOIRE = new Department("Haute-Loire", 43L, 55);
    public static final Department PUY_DE_DOME = new Department("Puy-de-Dôme", 63L, 56);

    public static final Department ALPES_DE_HAUTE_PROVENCE = new Department("Alpes-de-Haute-Provence", 4L, 57);
    public static final Department HAUTES_ALPES = new Department("Hautes-Alpes", 5L, 58);
    public static final Department ALPES_MARITIMES = new Department("Alpes-Maritimes", 6L, 59);
    public static final Department BOUCHES_DU_RHONE = new Department("Bouches-du-Rhône", 13L, 60);
    public static final Department VAR = new Department("Var", 83L, 61);
    public static final Department VAUCLUSE = new Department("Vaucluse", 84L, 62);

    /**
     * AIN has the smallest ID, 1, yet position 63, and it is also the first entry of
     * AVAILABLE_DEPARTMENTS at index 0.
     */
    public static final Department AIN = new Department("Ain", 1L, 63);
    public static final Department ARDECHE = new Department("Ardèche", 7L, 64);
    public static final Department DROME = new Department("Drôme", 26L, 65);
    public static final Department ISERE = new Department("Isère", 38L, 66);
    public static final Department LOIRE = new Department("Loire", 42L, 67);
    public static final Department RHONE = new Department("Rhône", 69L, 68);
    public static final Department SAVOIE = new Department("Savoie", 73L, 69);
    public static final Department HAUTE_SAVOIE = new Department("Haute-Savoie", 74L, 70);

    public static final Department DORDOGNE = new Department("Dordogne", 24L, 71);
    public static final Department GIRONDE = new Department("Gironde", 33L, 72);
    public static final Department LANDES = new Department("Landes", 40L, 73);
    public static final Department LOT_ET_GARONNE = new Department("Lot-et-Garonne", 47L, 74);
    public static final Department PYRENEES_ATLANTIQUES = new Department("Pyrénées-Atlantiques", 64L, 75);

    public static final Department AUDE = new Department("Aude", 11L, 76);
    public static final Department GARD = new Department("Gard", 30L, 77);
    public static final Department HERAULT = new Department("Hérault", 34L, 78);
    public static final Department LOZERE = new Department("Lozère", 48L, 79);
    public static final Department PYRENEES_ORIENTALES = new Department("Pyrénées-Orientales", 66L, 80);

    public static final Department CORREZE = new Department("Corrèze", 19L, 81);
    public static final Department CREUSE = new Department("Creuse", 23L, 82);
    public static final Department HAUTE_VIENNE = new Department("Haute-Vienne", 87L, 83);

    public static final Department ARIEGE = new Department("Ariège", 9L, 84);
    public static final Department AVEYRON = new Department("Aveyron", 12L, 85);
    public static final Department HAUTE_GARONNE = new Department("Haute-Garonne", 31L, 86);
    public static final Department GERS = new Department("Gers", 32L, 87);
    public static final Department LOT = new Department("Lot", 46L, 88);
    public static final Department HAUTES_PYRENEES = new Department("Hautes-Pyrénées", 65L, 89);
    public static final Department TARN = new Department("Tarn", 81L, 90);
    public static final Department TARN_ET_GARONNE = new Department("Tarn-et-Garonne", 82L, 91);

    public static final Department CHARENTE = new Department("Charente", 16L, 92);
    public static final Department CHARENTE_MARITIME = new Department("Charente-Maritime", 17L, 93);
    public static final Department DEUX_SEVRES = new Department("Deux-Sèvres", 79L, 94);
    public static final Department VIENNE = new Department("Vienne", 86L, 95);

    /**
     * Holds the largest ID in the catalogue, 99519, at position 96.
     */
    public static final Department TERRES_AUSTRALES_ET_ANTARCTIQUES_FRANÇAISES = new Department("Terres Australes et Antarctiques Françaises", 99519L, 96);

    /**
     * Positions 97 to 100 use the three-digit IDs 971 to 974.
     */
    public static final Department GUADELOUPE = new Department("Guadeloupe", 971L, 97);
    public static final Department MARTINIQUE = new Department("Martinique", 972L, 98);
    public static final Department GUYANE = new Department("Guyane", 973L, 99);
    public static final Department LA_REUNION = new Department("La Réunion", 974L, 100);

    public static final Department SAINT_PIERRE_ET_MIQUELON = new Department("Saint-Pierre-et-Miquelon", 975L, 101);
    public static final Department MAYOTTE = new Department("Mayotte", 976L, 102);
    public static final Department POLYNESIE_FRANÇAISE = new Department("Polynésie Française", 983L, 103);
    public static final Department WALLIS_ET_FUTUNA = new Department("Wallis et Futuna", 986L, 104);
    public static final Department NOUVELLE_CALEDONIE = new Department("Nouvelle Calédonie", 988L, 105);

    /**
     * SAINT_MARTIN is declared with ID 978 before SAINT_BARTHELEMY with 977, so their positions,
     * 106 and 107, follow declaration and not ID.
     */
    public static final Department SAINT_MARTIN = new Department("Saint-Martin", 978L, 106);
    public static final Department SAINT_BARTHELEMY = new Department("Saint-Barthélémy", 977L, 107);

    /**
     * Holds each of the 108 constants exactly once, ordered by constant name, with a longer
     * hyphenated name placed before its prefix (CHARENTE_MARITIME before CHARENTE, EURE_ET_LOIR
     * before EURE). For example, get(PARIS.getPosition()) is get(0), which returns AIN; PARIS sits
     * at index 77. The field is public, non-final and mutable, so an add or remove through it is
     * seen by every caller, and no position is renumbered when that happens.
     */
    public static List<Department> AVAILABLE_DEPARTMENTS = new ArrayList<Department>() {
        {
            // Double-brace initialization: an anonymous ArrayList subclass whose instance
            // initializer runs these adds once, when the static field is initialized.
            add(AIN);add(AISNE);add(ALLIER);add(ALPES_DE_HAUTE_PROVENCE);add(ALPES_MARITIMES);add(ARDECHE);add(ARDENNES);add(ARIEGE);add(AUBE);add(AUDE);
            add(AVEYRON);add(BAS_RHIN);add(BOUCHES_DU_RHONE);add(CALVADOS);add(CANTAL);add(CHARENTE_MARITIME);add(CHARENTE);add(CHER);add(CORREZE);add(CORSE_DU_SUD);
            add(COTE_D_OR);add(COTES_D_ARMOR);add(CREUSE);add(DEUX_SEVRES);add(DORDOGNE);add(DOUBS);add(DROME);add(ESSONNE);add(EURE_ET_LOIR);add(EURE);add(FINISTERE);
            add(GARD);add(GERS);add(GIRONDE);add(GUADELOUPE);add(GUYANE);add(HAUT_RHIN);add(HAUTE_CORSE);add(HAUTE_GARONNE);add(HAUTE_LOIRE);add(HAUTE_MARNE);add(HAUTE_SAONE);
            add(HAUTE_SAVOIE);add(HAUTE_VIENNE);add(HAUTES_ALPES);add(HAUTES_PYRENEES);add(HAUTS_DE_SEINE);add(HERAULT);add(ILLE_ET_VILAINE);add(INDRE_ET_LOIRE);add(INDRE);
            add(ISERE);add(JURA);add(LA_REUNION);add(LANDES);add(LOIR_ET_CHER);add(LOIRE);add(LOIRE_ATLANTIQUE);add(LOIRET);add(LOT_ET_GARONNE);add(LOT);add(LOZERE);
            add(MAINE_ET_LOIRE);add(MANCHE);add(MARNE);add(MARTINIQUE);add(MAYENNE);add(MAYOTTE);add(MEURTHE_ET_MOSELLE);add(MEUSE);add(MORBIHAN);add(MOSELLE);
            add(NIEVRE);add(NORD);add(NOUVELLE_CALEDONIE);add(OISE);add(ORNE);add(PARIS);add(PAS_DE_CALAIS);add(POLYNESIE_FRANÇAISE);add(PUY_DE_DOME);
            add(PYRENEES_ATLANTIQUES);add(PYRENEES_ORIENTALES);add(RHONE);add(SAINT_BARTHELEMY);add(SAINT_MARTIN);add(SAINT_PIERRE_ET_MIQUELON);add(SAONE_ET_LOIRE);
            add(SARTHE);add(SAVOIE);add(SEINE_ET_MARNE);add(SEINE_MARITIME);add(SEINE_ST_DENIS);add(SOMME);add(TARN);add(TARN_ET_GARONNE);
            add(TERRES_AUSTRALES_ET_ANTARCTIQUES_FRANÇAISES);add(TERRITOIRE_DE_BELFORT);add(VAL_D_OISE);add(VAL_DE_MARNE);add(VAR);add(VAUCLUSE);add(VENDEE);
            add(VIENNE);add(VOSGES);add(WALLIS_ET_FUTUNA);add(YONNE);add(YVELINES);
        }
    };

    /**
     * Holds label, ID and position set once in the constructor; with no setters, each constant
     * keeps its values for the life of the class.
     */
    public static class Department {

        private String mLabel;
        /**
         * IDs are boxed Longs, so compare them with equals: == matches only where Long.valueOf
         * caches the value (-128 to 127, such as 75), not for 750 or 99519.
         */
        private Long mId;
        /**
         * Position is a number written by hand at construction; it is not this object's index in
         * AVAILABLE_DEPARTMENTS.
         */
        private Integer mPosition;

        public Department(String label, Long id, Integer position) {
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
