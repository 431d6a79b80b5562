package com.quarirex.jobboard.utils;

/**
 * Class avec les level2 pour le visitor
 */
public final class Level2 {

    /** l'accueil. */
    public static final String ACCUEIL = "1";

    /** la recherche. */
    public static final String RECHERCHE = "2";

    /** mes offres. */
    public static final String MES_OFFRES = "3";
    
    /** les infos. */
    public static final String INFOS = "4";
}
