package com.galratro.watchearn.utils;

import android.content.Context;

/*
 * Class holding the Shared Preferences name and it's keys
 *
 */
public final class GetPrefs {

    /*
     * Declare and initialize constants
     * Each constants are key for Shared Preference
     */

    public static final String PREF_UPLOADED = "uploaded";
    public static final String PREF_NOTIFICATION = "notification";
    public static final String PREFS_MOBILE_NO = "mobile_no";

    /**
     * Name of the SharedPreferences file. The PREF keys above only find their values inside this
     * file, so renaming it loses what was stored.
     */
    public static final String PREFS_NAME = "watchEarn";

    // Declare context as private
    private static Context mCtx;

    // Private constructor
    private GetPrefs(Context context) {
        mCtx = context;
    }

    // Private constructor
    private GetPrefs() {
    }
}
