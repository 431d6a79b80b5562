/*
 * Holds the same C2D_MESSAGE permission constant, here for the preference package.
 */
package org.holoeverywhere.preference;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.quarirex.jobboard.permission.C2D_MESSAGE";
    }
}
