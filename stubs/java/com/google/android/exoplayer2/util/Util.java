// Stand-in for the ExoPlayer media library (a renderer, not served by a registry): only what the
// app uses.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Small helpers.
 */
public final class Util {

    private Util() {
    }

    /**
     * "applicationName/versionName (Linux;Android release)"; the version is "?" when it cannot be
     * read.
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
