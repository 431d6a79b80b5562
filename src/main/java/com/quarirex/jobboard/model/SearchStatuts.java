/*
 * Defines three status choices, each with a label, id and 0-based position, lists them in position
 * order, and resolves one from its id in string form through a private map built at class load.
 * The labels match those in Statuts but every id differs, so the two catalogues are not
 * interchangeable.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchStatuts {

	public static final String SHARED_PREFERENCES_NAME = "searchStatuts";
	
	public static final SearchStatut CADRE_SECTEUR_PRIVE = new SearchStatut("Cadre du secteur privé", 143688L, 0);
	public static final SearchStatut CADRE_SECTEUR_PUBLIC_ARMEES = new SearchStatut("Cadre du secteur public / Armées", 143689L, 1);
	public static final SearchStatut AGENT_DE_MAITRISE_TECHNICIEN = new SearchStatut("Agent de maîtrise / Technicien", 143690L, 2);
	
	public static List<SearchStatut> AVAILABLE_STATUTS = new ArrayList<SearchStatut>(){{
		add(CADRE_SECTEUR_PRIVE);
		add(CADRE_SECTEUR_PUBLIC_ARMEES);
		add(AGENT_DE_MAITRISE_TECHNICIEN);
	}};
	
	/**
	 * Keys are the decimal form of each id, e.g. "143688" maps to CADRE_SECTEUR_PRIVE; an entry
	 * added to the list must also be put here to be found.
	 */
	private static Map<String, SearchStatut> statutsMap = new HashMap<String, SearchStatut>() {{
		put(CADRE_SECTEUR_PRIVE.getId().toString(), CADRE_SECTEUR_PRIVE);
		put(CADRE_SECTEUR_PUBLIC_ARMEES.getId().toString(), CADRE_SECTEUR_PUBLIC_ARMEES);
		put(AGENT_DE_MAITRISE_TECHNICIEN.getId().toString(), AGENT_DE_MAITRISE_TECHNICIEN);
	}};
	
	/**
	 * Returns null for an unknown id and for null, since no null key is stored.
	 */
	public static SearchStatut getSearchStatut(String id) {
		SearchStatut statut = null;
		if(statutsMap.containsKey(id)) {
			statut = statutsMap.get(id);
		}
		return statut;
	}
	
	public static class SearchStatut {

		private String mLabel;
		private Long mId;
		private Integer mPosition;
		
		public SearchStatut(String label, Long id, Integer position) {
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
