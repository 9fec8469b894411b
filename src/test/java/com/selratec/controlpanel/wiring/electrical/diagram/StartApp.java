package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its Android host here, and prints what the launcher shows:
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Resolves the launcher from the manifest's MAIN/LAUNCHER intent, created and resumed. */
    static Activity startLauncher() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If the manifest declares no launcher activity, this is null and the next line throws
        // NullPointerException.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // An explicit component, so the activity receives the same intent the launcher would send.
        main.setClassName(app, launcher.activityInfo.name);
        try {
            // setup() creates, starts and resumes the activity.
            return Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        } catch (ClassNotFoundException e) {
            // The manifest names a class that is not on the test classpath.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        Activity launcher = startLauncher();
        System.out.println("== " + launcher.getTitle() + " ==");
        // Assumes the launcher shows a ListView with id list.
        ListView list = (ListView) launcher.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
    }
}
