/*
 * Constants only: a shared-preferences name and a maxItems value of 2.
 */
package com.quarirex.jobboard.model;

public class FonctionSuperType {

    public static final String SHARED_PREFERENCES_NAME = "fonctionSuperType";
    public static final Integer maxItems = 2;

}
