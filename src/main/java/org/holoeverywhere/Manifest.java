/*
 * Exposes the app's C2D_MESSAGE permission name as a constant under permission.
 */
package org.holoeverywhere;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.quarirex.jobboard.permission.C2D_MESSAGE";
    }
}
