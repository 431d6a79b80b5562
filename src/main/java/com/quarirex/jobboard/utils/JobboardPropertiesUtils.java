package com.quarirex.jobboard.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Class JobboardPropertiesUtils.
 */
public class JobboardPropertiesUtils {
    
    /** The Constant bundle. */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("jobboard");
    
    /**
     * Instantiates a new jobboard properties utils.
     */
    private JobboardPropertiesUtils() {
        // Ce constructeur d'initialiser le bundle de properties a été privatisé, 
        // car cette classe n'est constituée que d'accesseurs static
    }
    
    /**
     * Gets the string.
     *
     * @param key the key
     * @return the string
     */
    public static String getString(final String key) {
        String result = null;
        try {
            // A missing key returns null instead of throwing, so callers must check for null. A
            // null key still throws NullPointerException, which is not caught here.
            result = RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException ex) {
            // pas besoin de faire plus, on retournera juste null si la ressource n'a pas été trouvée
        } 
        return result;
    }
}
