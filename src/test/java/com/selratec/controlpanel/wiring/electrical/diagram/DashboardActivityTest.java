/*
 * Checks the launcher's list against the title resources, and that tapping a row starts the class
 * at that row's position in the class array.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    @Test
    public void launcherListsTheGalleriesAndOpensTheTappedOne() {
        Activity launcher = StartApp.startLauncher();
        ListView list = (ListView) launcher.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Panel Wiring Diagrams", list.getAdapter().getItem(0));
        assertEquals("Control Panel Diagrams", list.getAdapter().getItem(2));

        // performItemClick takes a view, a position and an id; row 1 starts the second entry of
        // activity_000_classes.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Photogallery_1626677533_413703ea67.class.getName(), started.getComponent().getClassName());
    }
}
