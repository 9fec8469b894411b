package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Activity;
import android.content.Intent;

/** Starts screens behind the interstitial ad. */
public final class ActivityLauncher {

    /** Starts the activity once the interstitial is done, or at once when none shows. */
    public static void launch(final Activity activity, final Intent intent) {
        // show calls the runnable once, either straight away or after the ad, so each tap starts
        // one screen.
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
