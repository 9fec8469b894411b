package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;

import java.util.Arrays;

/** Numbers the galleries by their place among the launcher's screens. */
public final class GalleryIdProvider {

    /** @return the position of the context's class in activity_000_classes, or -1 */
    public static int getId(Context context) {
        String[] classes = context.getResources().getStringArray(R.array.activity_000_classes);
        // indexOf matches the exact runtime class name, so a subclass or an unlisted screen gets
        // -1.
        return Arrays.asList(classes).indexOf(context.getClass().getName());
    }
}
