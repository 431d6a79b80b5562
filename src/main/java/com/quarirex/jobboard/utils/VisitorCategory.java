package com.quarirex.jobboard.utils;

/**
 * Class avec les catégories des écranes pour le visitor.
 */
public final class VisitorCategory {

    /** catégory liste d'offre. */
    public static final String LISTE_OFFRES = "Liste_offres";
    
    /** catégory detail d'offre. */
    public static final String DETAIL_OFFRE = "Detail_offre";
    
    /** catégory recherche avancée. */
    public static final String RECHERCHE_AVANCEE = "Recherche_avancee";
    
    /** catégory actu. */
    public static final String ACTUS = "Actus";
    
    /** catégory vidéo. */
    public static final String VIDEO = "Video";
    
    /** catégory agenda. */
    public static final String AGENDA = "Agenda";
    
    /** catégory  vide. */
    public static final String EMPTY = " ";
}
