package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.WallpaperManager;
import android.os.Build;

/** Tells whether this device lets the app set a wallpaper. */
public final class DeviceCheck {

    /** @return true where the device does not let the app set a wallpaper */
    public static boolean isRestricted() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // isSetWallpaperAllowed exists from API 24 and isWallpaperSupported from API 23; before 23
        // nothing is asked and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }
}
