package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Activity;
import android.content.Intent;

/** What this device offers for setting a picture as wallpaper. */
public final class WallpaperSupport {

    /** @return true when an app takes ACTION_ATTACH_DATA for images (the "Set as" chooser) */
    public static boolean supportsSetAsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // Any app taking ACTION_ATTACH_DATA for images counts; an empty match means no chooser
        // could open. Needs AndromoApplication created.
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** @return true when the system wallpaper picker is there */
    public static boolean hasAlternateChooser() {
        // Null means no activity handles it. Check this before launchAlternateChooser, whose start
        // would otherwise throw.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    /** Opens the system wallpaper picker. */
    public static void launchAlternateChooser(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
