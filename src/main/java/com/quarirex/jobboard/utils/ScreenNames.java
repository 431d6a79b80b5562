package com.quarirex.jobboard.utils;

/**
 * Class avec les noms des écranes pour le visitor
 */
public final class ScreenNames {
    
    /**
     * The values, not the constant names, identify each screen. Renaming a constant leaves the
     * reported name unchanged, while editing a value changes it.
     */
    public static final String SPALSH_SCREEN = "Splashscreen";

    /** Accueil.  */
    public static final String ACCUEIL = "Accueil";
    
    /** Accueil logué.  */
    public static final String ACCUEIL_LOGUE = "Accueil_logue";
    
    /** Connexion.  */
    public static final String CONNEXION = "Connexion";
    
    /** Mes offres - Mes alertes.  */
    public static final String MES_OFFRES_MES_ALETRES = "Mes_alertes";
    
    /** Mes offres - Offres sauvegardées.  */
    public static final String MES_OFFRES_OFFRES_SAUVERGARDEES = "Offres_sauvegardees";
    
    /** Mes offres - Liste offres.  */
    public static final String MES_OFFRES_LISTE_OFFRE = "Liste_offres::Liste_offres";
    
    /** Liste offre - Détail offre - Résultats recherche.  */
    public static final String DETAIL_OFFRE_RESULTATS_RECHERCHE = "Detail_offre::Resultats_recherche";
    
    /** Recherche avancée - Accueil.  */
    public static final String RECHERCHE_AVANCEE_ACCUEIL = "Recherche_avancee::accueil";
    
    /** Recherche avancée - Liste contrats.  */
    public static final String RECHERCHE_AVANCEE_TYPE_CONTRAT = "Recherche_avancee::Type_contrat";
    
    /** Recherche avancée -  Lieu niv1.  */
    public static final String RECHERCHE_AVANCEE_LIEU_NIV_1 = "Recherche_avancee::Lieu_niv1";
    
    /** Recherche avancée - Lieu niv2.  */
    public static final String RECHERCHE_AVANCEE_LIEU_NIV_2 = "Recherche_avancee::Lieu_niv2";
    
    /** Recherche avancée - Fonction niv1.  */
    public static final String RECHERCHE_AVANCEE_FONCTION_NIV_1 = "Recherche_avancee::Fonction_niv1";
    
    /** Recherche avancée - Fonction - Nav 2.  */
    public static final String RECHERCHE_AVANCEE_FONCTION_NIV_2 = "Recherche_avancee::Fonction_niv2";
    
    /** Recherche avancée - Date parution.  */
    public static final String RECHERCHE_AVANCEE_DATE_PARUTION = "Recherche_avancee::Date_parution";
    
    /** Recherche avancée - Salaire.  */
    public static final String RECHERCHE_AVANCEE_SALAIRE = "Recherche_avancee::Salaire";
    
    /** Recherche avancée - Type entreprise.  */
    public static final String RECHERCHE_AVANCEE_TYPE_ENTREPRISE = "Recherche_avancee::Type_entreprise";
    
    /** Recherche avancée - Secteur.  */
    public static final String RECHERCHE_AVANCEE_SECTEUR = "Recherche_avancee::Secteur";
    
    /** Recherche avancée - Statut du poste.  */
    public static final String RECHERCHE_AVANCEE_STATUT_POSTE = "Resultats_avancee::Statut_poste";
    
    /** Recherche avancée - Niveau expérience.  */
    public static final String RECHERCHE_AVANCEE_NIVEAU_EXPERIENCE = "Resultats_avancee::Niveau_experience";
    
    
    /** Actualité - Liste.  */
    public static final String ACTUS_ACTUS_LISTE = "Actus::Actus_liste";
    
    /** Actualité - Liste - cadres.  */
    public static final String ACTUS_ACTUS_LISTE_CADRE = "Actus::Actus_liste_cadres";
    
    /** Actualité - Liste - JD.  */
    public static final String ACTUS_ACTUS_LISTE_JD = "Actus::Actus_liste_JD";
    
    /** Actualité - Details - JD.  */
    public static final String ACTUS_ACTUS_DETAIL_JD = "Actus::Actus_detail_JD";
    
    /** Actualité - Details - cadres.  */
    public static final String ACTUS_ACTUS_DETAIL_CADRES = "Actus::Actus_detail_cadres";
    
    
    /** Agenda - Liste.  */
    public static final String AGENDA_AGENDA_LISTE = "Agenda::Agenda_liste";
    
    /** Agenda - Liste cadres.  */
    public static final String AGENDA_AGENDA_LISTE_CADRE = "Agenda::Agenda_liste_cadres";
    
    /** Agenda - Liste JD.  */
    public static final String AGENDA_AGENDA_LISTE_JD = "Agenda::Agenda_liste_JD";
    
    /** Video - Lite video.  */
    public static final String VIDEO_VIDEO_LISTE = "Video::Video_liste";
    
    /** Video - Lite video cadres.  */
    public static final String VIDEO_VIDEO_LISTE_CADRE = "Video::Video_liste_cadres";
    
    /** Video - Lite video JD.  */
    public static final String VIDEO_VIDEO_LISTE_JD = "Video::Video_liste_JD";
    
    /** Video - Détail video.  */
    public static final String VIDEO_VIDEO_DETAIL = "Video::Video_detail";
    
    /** Agenda - Details - JD.  */
    public static final String AGENDA_AGENDA_DETAIL_JD = "Agenda::Agenda_detail_JD";
    
    /** Agenda - Details - cadres.  */
    public static final String AGENDA_AGENDA_DETAIL_CADRES = "Agenda::Agenda_detail_cadres";
    
    
    /** A propos de.  */
    public static final String A_PROPOS_DE = "A_propos";
    
    /** erreur de l'application.  */
    public static final String ERREUR_APPLICATION = "Erreur_Application";
}
