/*
 * Stand-in for HoloEverywhere's preferences addon (org.holoeverywhere.preference), which no registry serves: the
 * default preferences of a context, in the library's interface.
 */
package org.holoeverywhere.preference;

import android.content.Context;

public final class PreferenceManager {

    private PreferenceManager() {
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManagerHelper.getDefaultSharedPreferences(context);
    }
}
