/*
 * Defines four company-type choices, each pairing a label with an id and a 0-based position, and
 * lists them in position order under their own preference name.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public class TypesEntreprise {

	public static final String SHARED_PREFERENCES_NAME = "types_entreprise";
	
	public static final TypeEntreprise ENTREPRISE = new TypeEntreprise("Entreprise", 143684L, 0);
	public static final TypeEntreprise CABINET_DE_RECRUTEMENT = new TypeEntreprise("Cabinet de recrutement", 143685L, 1);
	public static final TypeEntreprise AGENCE_EMPLOI = new TypeEntreprise("Agence d'emploi", 143686L, 2);
	public static final TypeEntreprise SSII_ESN = new TypeEntreprise("SSII / ESN", 143687L, 3);
	
	/**
	 * Filled once at class load and not final, so edits made by any caller affect all others;
	 * index i holds the entry at position i.
	 */
	public static List<TypeEntreprise> AVAILABLE_TYPES_ENTREPRISE = new ArrayList<TypeEntreprise>() {{
		add(ENTREPRISE);
		add(CABINET_DE_RECRUTEMENT);
		add(AGENCE_EMPLOI);
		add(SSII_ESN);		
	}};
		
	/**
	 * Holds values only; no map by id exists here, so a lookup by id means scanning the list.
	 */
	public static class TypeEntreprise {

		private String mLabel;
		private Long mId;
		private Integer mPosition;
		
		public TypeEntreprise(String label, Long id, Integer position) {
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
