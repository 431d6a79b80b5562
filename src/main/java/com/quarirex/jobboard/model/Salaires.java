/*
 * Defines five salary bands, each with a label, id, 0-based position and numeric min and max that
 * repeat the figures in its label, and lists them in position order under their own preference
 * name.
 */
package com.quarirex.jobboard.model;

import java.util.ArrayList;
import java.util.List;

public class Salaires {
	
	public static final String SHARED_PREFERENCES_NAME = "salaires";
	
	/**
	 * Bounds are the label's figures, e.g. ENTRE_50_ET_69_K_EURO stores min 50 and max 69; the
	 * lowest band uses min 0.
	 */
	public static final Salaire MOINS_DE_35_K_EURO = new Salaire("Moins de 35 K€", 101839L, 0, 0, 35);
	public static final Salaire ENTRE_35_ET_49_K_EURO = new Salaire("Entre 35 et 49 K€", 101840L, 1, 35, 49);
	public static final Salaire ENTRE_50_ET_69_K_EURO = new Salaire("Entre 50 et 69 K€", 101841L, 2, 50, 69);	
	public static final Salaire ENTRE_70_ET_90_K_EURO = new Salaire("Entre 70 et 90 K€", 101842L, 3, 70, 90);
	/**
	 * The top band has a null max, so unboxing getMax() to an int throws unless it is checked
	 * first.
	 */
	public static final Salaire PLUS_DE_90_K_EURO = new Salaire("Plus de 90 K€", 101843L, 4, 90, null);
	
	public static List<Salaire> AVAILABLE_SALAIRES = new ArrayList<Salaire>() {{
		add(MOINS_DE_35_K_EURO);
		add(ENTRE_35_ET_49_K_EURO);
		add(ENTRE_50_ET_69_K_EURO);
		add(ENTRE_70_ET_90_K_EURO);
		add(PLUS_DE_90_K_EURO);
	}};
	
	public static class Salaire {
		
		private String mLabel;
		private Long mId;
		private Integer mPosition;
		private Integer mMax;
		private Integer mMin;
		
		/**
		 * Arguments come in the order position, min, max; swapping the last two would silently
		 * invert a band.
		 */
		public Salaire (String label, Long id, Integer position, Integer min, Integer max) {
			mLabel = label;
			mId = id;
			mPosition = position;
			mMax = max;
			mMin = min;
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

		public Integer getMax() {
			return mMax;
		}

		public Integer getMin() {
			return mMin;
		}
	}
}
