package com.selratec.controlpanel.wiring.electrical.diagram;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Handle the request after the user has been asked about permission to
 * save a photo in the external shared Pictures directory.
 */
final class StoragePermissionListener implements DialogInterface.OnClickListener {
    /**
     * The answer goes to the activity's onRequestPermissionsResult, matched by its
     * permissionRequestCode.
     */
    StoragePermissionListener(Photogallery_1626677679_3fc7d13087 activity) {
        this.activity = activity;
    }

    /**
     * This holds the activity for as long as the dialog holds this listener.
     */
    final Photogallery_1626677679_3fc7d13087 activity;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Only the positive button requests the permission, reusing the activity's pending request
        // code. Any other answer leaves the wallpaper unset.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    activity.permissionRequestCode);
        }
    }
}
