/*
 * Defines the fixed catalogue of regions offered for selection: each Region pairs a display label
 * with a numeric id and a list position, and AVAILABLE_REGIONS gathers all 23 in position order.
 * Two distinct preference names let two separate region choices be stored apart. Region has no
 * setters, so after class load only the list itself can change.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public final class Regions {
	
	public static final String SHARED_PREFERENCES_NAME = "regions";
	public static final String SHARED_PREFERENCES_NAME_HOME = "regionsHome";
	
	/**
	 * Positions run 1 to 23 in list order, but ids are not sequential: CORSE uses 20,
	 * FRANCE_OUTRE_MER 99712, and PACA (720) sits between 716 and 717 in position order, so look a
	 * region up by its id rather than computing it from the position.
	 */
	public static final Region ALSACE = new Region("Alsace", 700L, 1);
	public static final Region AQUITAINE = new Region("Aquitaine", 701L, 2);
	public static final Region AUVERGNE = new Region("Auvergne", 702L, 3);
	public static final Region BASSE_NORMANDIE = new Region("Basse-Normandie", 703L, 4);
	public static final Region BOURGOGNE = new Region("Bourgogne", 704L, 5);
	public static final Region BRETAGNE = new Region("Bretagne", 705L, 6);
	public static final Region CENTRE = new Region("Centre", 706L, 7);
	public static final Region CHAMPAGNE = new Region("Champagne", 707L, 8);
	public static final Region CORSE = new Region("Corse", 20L, 9);
	public static final Region FRANCE_OUTRE_MER = new Region("France Outre-Mer", 99712L, 10);
	public static final Region FRANCHE_COMTE = new Region("Franche-Comté", 709L, 11);
	public static final Region HAUTE_NORMANDIE = new Region("Haute-Normandie", 710L, 12);
	public static final Region ILE_DE_FRANCE = new Region("Ile-de-France", 711L, 13);	
	public static final Region LANGUEDOC_ROUSSILLION = new Region("Languedoc-Roussillon", 712L, 14);	
	public static final Region LIMOUSIN = new Region("Limousin", 713L, 15);	
	public static final Region LORRAINE = new Region("Lorraine", 714L, 16);
	public static final Region MIDI_PYRENEES = new Region("Midi-Pyrénées", 715L, 17);	
	public static final Region NORD_PAS_DE_CALAIS = new Region("Nord-Pas-de-Calais", 716L, 18);	
	public static final Region PACA = new Region("PACA", 720L, 19);	
	public static final Region PAYS_DE_LA_LOIRE = new Region("Pays de La Loire", 717L, 20);	
	public static final Region PICARDIE = new Region("Picardie", 718L, 21);	
	public static final Region POITOU_CHARENTES = new Region("Poitou-Charentes", 719L, 22);	
	public static final Region RHONE_ALPES = new Region("Rhône-Alpes", 721L, 23);	
	
	/**
	 * Double-brace initialisation builds an anonymous ArrayList subclass and fills it once at
	 * class load; the field is neither final nor wrapped as unmodifiable, so a change made by any
	 * caller is seen everywhere. Index i holds the region whose position is i + 1.
	 */
	public static List<Region> AVAILABLE_REGIONS = new ArrayList<Region>(){{
		add(ALSACE);
		add(AQUITAINE);
		add(AUVERGNE);
		add(BASSE_NORMANDIE);
		add(BOURGOGNE);
		add(BRETAGNE);
		add(CENTRE);
		add(CHAMPAGNE);
		add(CORSE);
		add(FRANCE_OUTRE_MER);
		add(FRANCHE_COMTE);
		add(HAUTE_NORMANDIE);
		add(ILE_DE_FRANCE);
		add(LANGUEDOC_ROUSSILLION);
		add(LIMOUSIN);
		add(LORRAINE);
		add(MIDI_PYRENEES);
		add(NORD_PAS_DE_CALAIS);
		add(PACA);	
		add(PAYS_DE_LA_LOIRE);
		add(PICARDIE);
		add(POITOU_CHARENTES);
		add(RHONE_ALPES);		
	}};
	
	/**
	 * Equality is by identity, since equals and hashCode are not overridden.
	 */
	public static class Region {

		private String mLabel;
		private Long mId;
		private Integer mPosition;
		
		/**
		 * Boxed arguments are stored as given, so a null passed here comes back from the matching
		 * getter.
		 */
		public Region(String label, Long id, Integer position) {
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
