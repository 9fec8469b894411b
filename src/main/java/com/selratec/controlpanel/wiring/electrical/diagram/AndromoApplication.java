/*
 * Keeps the running application in a static field from its start, for code that has no context of
 * its own.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Application;

/** The application; gives app-wide code the running instance. */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AndromoApplication getInstance() {
        return instance;
    }
}
