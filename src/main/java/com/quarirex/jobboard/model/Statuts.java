/*
 * Defines four status choices, each with a label, id and 0-based position, lists them in position
 * order, and resolves one from its id in string form through a private map filled at class load.
 * Three labels repeat those in SearchStatuts with different ids, and INTERNATIONAL exists only
 * here.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Statuts {

	public static final String SHARED_PREFERENCES_NAME = "statuts";
	
	public static final Statut CADRE_SECTEUR_PRIVE = new Statut("Cadre du secteur privé", 101900L, 0);
	public static final Statut CADRE_SECTEUR_PUBLIC_ARMEES = new Statut("Cadre du secteur public / Armées", 143539L, 1);
	public static final Statut AGENT_DE_MAITRISE_TECHNICIEN = new Statut("Agent de maîtrise / Technicien", 143683L, 2);
	public static final Statut INTERNATIONAL = new Statut("International", 101903L, 3);
	
	public static List<Statut> AVAILABLE_STATUTS = new ArrayList<Statut>() {{
		add(CADRE_SECTEUR_PRIVE);
		add(CADRE_SECTEUR_PUBLIC_ARMEES);
		add(AGENT_DE_MAITRISE_TECHNICIEN);
		add(INTERNATIONAL);		
	}};
		
	/**
	 * Keys are the decimal form of each id, e.g. "101903" for INTERNATIONAL; this map has to be
	 * kept in step with AVAILABLE_STATUTS by hand.
	 */
	private static Map<String, Statut> statutsMap = new HashMap<String, Statut>() {{
		put(CADRE_SECTEUR_PRIVE.getId().toString(), CADRE_SECTEUR_PRIVE);
		put(CADRE_SECTEUR_PUBLIC_ARMEES.getId().toString(), CADRE_SECTEUR_PUBLIC_ARMEES);
		put(AGENT_DE_MAITRISE_TECHNICIEN.getId().toString(), AGENT_DE_MAITRISE_TECHNICIEN);
		put(INTERNATIONAL.getId().toString(), INTERNATIONAL);
	}};
	
	/**
	 * Returns null when id is null or not a key; for example "143688", an id from SearchStatuts,
	 * yields null here.
	 */
	public static Statut getStatut(String id) {
		Statut statut = null;
		if(statutsMap.containsKey(id)) {
			statut = statutsMap.get(id);
		}
		return statut;
	}
	
	public static class Statut {

		private String mLabel;
		private Long mId;
		private Integer mPosition;
		
		public Statut(String label, Long id, Integer position) {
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
