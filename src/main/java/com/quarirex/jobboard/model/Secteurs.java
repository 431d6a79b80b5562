/*
 * Defines the fixed catalogue of 28 business sectors offered for selection, each pairing a label
 * with a numeric id and a 0-based position, and gathers them in AVAILABLE_SECTEURS under their own
 * preference name. Positions follow the alphabetical order of the labels, not the order of the
 * ids. Unlike Statuts, there is no lookup by id here, so a caller holding an id has to scan the
 * list.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Secteurs {
	
	/**
	 * Preference name for the sector selection; it differs from every other preference name in
	 * this package, so a stored sector choice does not collide with one for regions, salaries or
	 * statuses.
	 */
	public static final String SHARED_PREFERENCES_NAME = "secteurs";
	
	/**
	 * Ids mostly run from 101752 upward with position, but not always:
	 * DISTRIBUTION_GENERALISTE_ET_SPECIALISEE at position 12 has id 101765 while ENERGIES_EAU at
	 * position 13 has 101764, because positions follow the labels' alphabetical order; an id
	 * therefore cannot be computed as 101752 + position.
	 */
	public static final Secteur ACTIVITES_DES_ORGANISATIONS_ASSOCIATIVES_ET_ADMINISTRATION_PUBLIQUE = new Secteur("Activités des organisations associatives et administration publique", 101752L, 0);
	public static final Secteur ACTIVITES_INFORMATIQUES = new Secteur("Activités informatiques", 101753L, 1);
	public static final Secteur ACTIVITES_JURIDIQUES_ET_COMPTABLES = new Secteur("Activités juridiques et comptables", 101754L, 2);
	public static final Secteur AGROALIMENTAIRE = new Secteur("Agroalimentaire", 101755L, 3);
	public static final Secteur AUTOMOBILE_AERONAUTIQUE_ET_AUTRES_MATERIELS_DE_TRANSPORT = new Secteur("Automobile, aéronautique et autres matériels de transport", 101756L, 4);
	public static final Secteur BANQUE_ET_ASSURANCES = new Secteur("Banque et Assurances", 101757L, 5); 
	public static final Secteur BOIS_PAPIER_IMPRIMERIE = new Secteur("Bois - Papier - Imprimerie", 101758L, 6);
	public static final Secteur CHIMIE_CAOUTCHOUC_PLASTIQUE = new Secteur("Chimie - Caoutchouc - Plastique", 101759L, 7);
	public static final Secteur COMMERCE_INTERENTREPRISES = new Secteur("Commerce interentreprises", 101760L, 8);
	public static final Secteur COMMUNICATION_ET_MEDIAS = new Secteur("Communication et médias", 101761L, 9);	
	public static final Secteur CONSEIL_ET_GESTION_DES_ENTREPRISES = new Secteur("Conseil et gestion des entreprises", 101762L, 10);	
	public static final Secteur CONSTRUCTION = new Secteur("Construction", 101763L, 11);
	public static final Secteur DISTRIBUTION_GENERALISTE_ET_SPECIALISEE = new Secteur("Distribution généraliste et spécialisée", 101765L, 12);
	public static final Secteur ENERGIES_EAU = new Secteur("Energies - Eau", 101764L, 13);
	public static final Secteur EQUIPEMENTS_ELECTRIQUES_ET_ELECTRONIQUES = new Secteur("Equipements électriques et électroniques", 101766L, 14);
	public static final Secteur FORMATION_INITIALE_ET_CONTINUE = new Secteur("Formation initiale et continue", 101767L, 15);
	public static final Secteur GESTION_DES_DECHETS = new Secteur("Gestion des déchets", 101768L, 16);
	public static final Secteur HOTELLERIE_RESTAURATION_LOISIRS = new Secteur("Hôtellerie - Restauration - Loisirs", 101769L, 17);
	public static final Secteur IMMOBILIER = new Secteur("Immobilier", 101770L, 18);
	public static final Secteur INDUSTRIE_PHARMACEUTIQUE = new Secteur("Industrie pharmaceutique", 101771L, 19);
	public static final Secteur INGENIERIE_R_ET_D = new Secteur("Ingénierie - R et D", 101772L, 20);
	public static final Secteur INTERMEDIAIRES_DU_RECRUTEMENT = new Secteur("Intermédiaires du recrutement", 101773L, 21);
	public static final Secteur MECANIQUE_METALLURGIE = new Secteur("Mécanique - Métallurgie", 101774L, 22);
	/**
	 * This identifier contains the accented letter È, which Java allows; the source file has to be
	 * read with the encoding it was saved in for this name and the accented labels to compile and
	 * display as written.
	 */
	public static final Secteur MEUBLE_TEXTILE_ET_AUTRES_INDUSTRIES_MANUFACTURIÈRES = new Secteur("Meuble, Textile et autres industries manufacturières", 101775L, 23);
	public static final Secteur SANTE_ACTION_SOCIALE = new Secteur("Santé - action sociale", 101776L, 24);
	public static final Secteur SERVICES_DIVERS_AUX_ENTREPRISES = new Secteur("Services divers aux entreprises", 101777L, 25);
	public static final Secteur TELECOMMUNICATIONS = new Secteur("Télécommunications", 101778L, 26);
	public static final Secteur TRANSPORTS_ET_LOGISTIQUE = new Secteur("Transports et logistique", 101779L, 27);
	 	
	/**
	 * Filled once at class load through an anonymous ArrayList subclass; the field is neither
	 * final nor unmodifiable, so a change by one caller is seen by all. Entries are added in
	 * position order, so get(i).getPosition() equals i for each of the 28 entries. A new sector
	 * has to be declared above and also added here, or it never appears in the list.
	 */
	public static List<Secteur> AVAILABLE_SECTEURS = new ArrayList<Secteur>() {{
		add(ACTIVITES_DES_ORGANISATIONS_ASSOCIATIVES_ET_ADMINISTRATION_PUBLIQUE);
		add(ACTIVITES_INFORMATIQUES);
		add(ACTIVITES_JURIDIQUES_ET_COMPTABLES);
		add(AGROALIMENTAIRE);
		add(AUTOMOBILE_AERONAUTIQUE_ET_AUTRES_MATERIELS_DE_TRANSPORT);
		add(BANQUE_ET_ASSURANCES);
		add(BOIS_PAPIER_IMPRIMERIE);
		add(CHIMIE_CAOUTCHOUC_PLASTIQUE);
		add(COMMERCE_INTERENTREPRISES);
		add(COMMUNICATION_ET_MEDIAS);
		add(CONSEIL_ET_GESTION_DES_ENTREPRISES);
		add(CONSTRUCTION);
		add(DISTRIBUTION_GENERALISTE_ET_SPECIALISEE);
		add(ENERGIES_EAU);
		add(EQUIPEMENTS_ELECTRIQUES_ET_ELECTRONIQUES);
		add(FORMATION_INITIALE_ET_CONTINUE);
		add(GESTION_DES_DECHETS);
		add(HOTELLERIE_RESTAURATION_LOISIRS);
		add(IMMOBILIER);
		add(INDUSTRIE_PHARMACEUTIQUE);
		add(INGENIERIE_R_ET_D);		
		add(INTERMEDIAIRES_DU_RECRUTEMENT);		
		add(MECANIQUE_METALLURGIE);		
		add(MEUBLE_TEXTILE_ET_AUTRES_INDUSTRIES_MANUFACTURIÈRES);		
		add(SANTE_ACTION_SOCIALE);		
		add(SERVICES_DIVERS_AUX_ENTREPRISES);		
		add(TELECOMMUNICATIONS);		
		add(TRANSPORTS_ET_LOGISTIQUE);				
	}};
	
	/**
	 * Holds values only: private fields with getters and no setters.
	 */
	public static class Secteur {
		
		private String mLabel;
		private Long mId;
		private Integer mPosition;
		
		/**
		 * Stores the boxed arguments as given, with no check for null or for ids or positions
		 * already used by another sector.
		 */
		public Secteur (String label, Long id, Integer position) {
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
