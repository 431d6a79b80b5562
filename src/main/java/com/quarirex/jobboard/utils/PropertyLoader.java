package com.quarirex.jobboard.utils;

import android.util.Log;

import java.io.IOException;
import java.util.Properties;

/**
 * Utilitaire pour charger les fichier Properties.
 */
public class PropertyLoader {
	
	/** The Constant TAG. */
	private final static String TAG = "PropertyLoader";
	
	/**
	 * Constructeur par defaut
	 */
	public PropertyLoader() {
	}
	
	/**
	 * Charge le fichier correspondant a <code>filename</code>.
	 *
	 * @param filename Le nom du fichier Properties
	 * @return L'objet Properties du fichier <code>filename</code>
	 */
	public static Properties load(String filename) {
		Log.i(TAG, "Init chargement fichier " + filename);
		Properties prop = new Properties();
		try {
			// An IOException is only logged. The caller then gets an empty or partly filled
			// Properties, never null.
			prop.load(PropertyLoader.class.getClassLoader().getResourceAsStream(filename));
		} catch (IOException e) {
			Log.e(TAG, "Erreur cahargement fichier", e);
		}
		
		return prop;
	}

}
