/*
 * Shows a grid of photo thumbnails whose files are named in string-array resources and stored as
 * assets under one fixed folder, and lets the user open, share or set a photo as wallpaper.
 * onCreate sizes the thumbnails from the display, builds the layout manager and attaches
 * GalleryAdapter. Each ThumbnailHolder reports taps to onThumbnailClick and builds a long-press
 * menu whose choices arrive in onContextItemSelected. Setting a wallpaper may first wait for the
 * storage permission, carrying the chosen position in pendingPosition and the request code in
 * permissionRequestCode. It then copies the asset into the public Pictures folder, finds or adds
 * its media store row and offers an attach chooser. wallpaperPending is raised before each direct
 * WallpaperManager write and is cleared by the registered WallpaperChangeReceiver, which shows the
 * success toast.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Displays the photo index page comprising a dynamic grid of image thumbnails
 * to select from.
 */
public class Photogallery_1626677679_3fc7d13087 extends AndromoActivity implements ThumbnailClickListener {
    /**
     * Chosen in onCreate from layoutMode: a grid with columnCount columns for mode 1, a vertical
     * list otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Enable or disable the use of wallpaper functionality for this Photo Index
     * view.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isRestricted();

    /**
     * Enables or disables sharing of photos.
     */
    private static boolean shareEnabled = true;

    /** Decides whether the parent activity can be reached. */
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    /**
     * Created in onCreate only when the recycler view is found in the layout; it stays null
     * otherwise.
     */
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before any wallpaper permission request. StoragePermissionListener passes it on as
     * the request code, and onRequestPermissionsResult matches case 2, so all three must agree.
     */
    int permissionRequestCode;
    /**
     * -1 means no gallery id has been fetched yet; onCreate fills it in only while it still holds
     * -1.
     */
    int galleryId = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept so the request can resume after the
     * asynchronous permission result.
     */
    private int pendingPosition;
    private int lastPosition = -1;
    /**
     * True from the start of a direct WallpaperManager write until the wallpaper-changed broadcast
     * arrives or the write fails. It makes the receiver toast only for changes this activity
     * started.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, which is why it
     * is a final field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Pixel width and height of each square thumbnail, fixed in onCreate so the columns fill the
     * display width.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * The type of layout manager implementation to use.
     */
    private int layoutMode = 1;

    /**
     * Copy the activity's asset image, keyed by the position in the index table, into a new file
     * in the user's Pictures directory.
     *
     * @param index The photo's position in the activity's indexed assets.
     * @param wallpaper True if being called to internally save the image for wallpaper purposes, false
     *                  if saving the image for general access by the user.
     * @return The URI of the new file in the Pictures directory, or null.
     */
    private Uri copyImageToPictures(final int index, boolean wallpaper) {
        Uri assetUri;
        String filename, originalExtension, assetPath, urlstr;
        final String fullDirName = "Desain Sistem Panel Listrik";
        Uri photoUri;
        File photoFile;
        // getPhotoAssetPath returns an empty path for a blank resource entry; that leaves assetUri
        // null, and the method then returns null without touching storage.
        assetPath = getPhotoAssetPath(index);
        if ("" != assetPath) {
            assetUri = Uri.parse(assetPath);
        } else {
            assetUri = null;
        }
        if (null != assetUri) {
            // The asset's own name supplies the extension, taken from its last dot, so a copy
            // keeps the asset's image format.
            filename = assetUri.getLastPathSegment();
            originalExtension = filename.substring(filename.lastIndexOf("."));
            // Wallpaper copies always use the base name "wallpaper" with the asset's extension.
            // uniqueFileUri then numbers them, for example wallpaper.jpg, wallpaper1.jpg, and so
            // on.
            if (wallpaper) {
                if ((null != filename) && (!"".equals(filename))) {
                    originalExtension = filename.substring(filename.lastIndexOf("."));
                } else {
                    originalExtension = ".jpg";
                }
                filename = "wallpaper";
            } else if ((null == filename) || ("".equals(filename))) {
                filename = "image";
                originalExtension = ".jpg";
            }
            File path = null;

            // From API 8 on the public Pictures directory comes from the platform. Older builds
            // assemble the same Pictures path by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator +
                        fullDirName);
            } else {
                path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + fullDirName);
            }
            // Make sure the path directory exists.
            if(! path.exists())
            {
                // Make it, if it doesn't exist
                path.mkdirs();
            }
            String uniquePath = path.getAbsolutePath();
            if (null != uniquePath) {
                // The unique name keeps an earlier copy in the same folder from being overwritten.
                urlstr = uniqueFileUri(uniquePath, filename, originalExtension);
            } else {
                urlstr = null;
            }

            if (null != urlstr) {
                photoUri = Uri.parse(urlstr);
            } else {
                photoUri = null;
            }
            if (null != photoUri) {
                photoFile = new File(photoUri.getPath());
            } else {
                photoFile = null;
            }
            // On an IOException the partial file is deleted and the failure is shown, so the
            // media store lookup that follows finds no file to offer.
            if (photoFile != null) {
                try {
                    // The asset is read through a file descriptor and streamed into the new file.
                    // The media scanner broadcast then asks the system to index the file for the
                    // gallery apps.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                    copyStream(fd, photoFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                    photoFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // The URI is returned even after a failed copy. The file has been deleted by then, so
            // findMediaUri finds no file and returns null.
            return photoUri;
        } else {
            // assetUri is null
            return null;
        }
    }

    /**
     * Convert the URL for an image into a URI within media store.
     *
     * @param context The Android context to use when accessing media store.
     * @param photoFile The file being referenced.
     * @return The photo's content URI, or null.
     */
    private static Uri findMediaUri(final Context context, final File photoFile) {
        // The media store is searched by absolute path in the _data column, so each copied file
        // maps to at most the first matching row.
        String fileLocation = photoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.ImageColumns._ID }, "_data=? ",
                new String[] { fileLocation }, null);
        // When a row exists, its _ID is appended to the images content URI; for example id 42
        // gives the images URI ending in /42. The cursor is closed on every branch.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String
                            .valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row yet, for example before the scanner has indexed the file, a row is
            // inserted holding only the path, and the insert's URI is returned. A file that no
            // longer exists yields null.
            if (photoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, fileLocation);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        }
    }

    /**
     * Generate a new, unique filename to avoid overwriting an existing file in the local directory.
     * @param basePath The location of the directory to save the file.
     * @param filenameBase The first part of the filename.
     * @param fileExtension The extension for the filename.
     * @return URI to the unique filename
     */
    private static String uniqueFileUri(final String basePath, final String filenameBase, final String fileExtension) {
        int suffix = 0;
        String fname = filenameBase + fileExtension;
        File f = new File(basePath, fname);
        while (f.exists()) {
            fname = filenameBase + (++suffix) + fileExtension;
            f = new File(basePath, fname);
        }
        return "file://" + basePath + File.separator + fname;
    }

    /**
     * Copies in 8192-byte chunks until read reports -1 for end of stream. Failures are printed and
     * rethrown so the caller can delete the partial file; an error while closing is rethrown as
     * well.
     */
    private static void copyStream(AssetFileDescriptor fd, File destinationFile) throws IOException {
        InputStream in=null;
        OutputStream out=null;
        try {
            byte []buf = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // Only n bytes are written, because the final read usually fills just part of the
            // buffer.
            for (int n; (n=in.read(buf))!=-1; )
                out.write(buf,0,n);
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in!=null)
                    in.close();
                if (out!=null)
                    out.close();
            } catch (IOException ee) {
                ee.printStackTrace();
                throw ee;
            }
        }
    }
    /**
     * Determine the asset path to the image, which will be in subdirectories
     * based on the relative file location.
     *
     * @param index
     *            The photo's position within the table of activity's images.
     * @return The path including the directories, or an empty string.
     */
    private String getPhotoAssetPath(int index) {
        // Joins the fixed asset folder with the name at index in the photo_files array, returning
        // an empty string for a blank entry. Callers pass adapter positions, which index the
        // adapter's separate index-files array, so both arrays must line up entry for entry. An
        // index past the end throws ArrayIndexOutOfBoundsException.
        String assetPath;
        String bundlePath;
        // determine the directory
        bundlePath = "Photogallery_1626677679_3fc7d13087/gallery_2";
        // determine the filename.
        String[] photoNames = getResources().getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_files);
        if (!"".equals(photoNames[index])) {
            assetPath = bundlePath + "/" + photoNames[index];
        }
        else
        {
            assetPath = "";
        }
        return assetPath;
    }

    @Override
    public final void onThumbnailClick(int i) {
        try {
            // The detail activity is looked up by name at run time; if that class is absent, the
            // exception is swallowed and the tap does nothing.
            Class<?> cls = Class.forName("com.selratec.controlpanel.wiring.electrical.diagram.Photogallery_1626677679_3fc7d13087_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses a running detail activity in this task instead of stacking another
            // copy, and index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", i);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException c) {
            // nothing to do
        }
    }

    /**
     * From Gingerbread on, or whenever WallpaperSupport reports chooser support, the work goes to
     * showSetAsChooser. Otherwise the asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // Set as wallpaper
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.supportsSetAsChooser()) {
                showSetAsChooser(position);
            } else {
                final String assetPath = getPhotoAssetPath(position);
                if ("" != assetPath) {
                    try {
                        // The flag is raised before the write so the wallpaper-changed broadcast
                        // that follows the write finds it set.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(in);
                        in.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException ioex) {
                        // Clearing the flag on failure keeps a later, unrelated wallpaper change
                        // from showing a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Copies the photo to Pictures, resolves its media store URI and offers ACTION_ATTACH_DATA so
     * the user can pick an app to set it. If no app answers, it uses WallpaperSupport's alternate
     * chooser or, failing that, a direct WallpaperManager write.
     */
    private void showSetAsChooser(int position) {
        if (wallpaperEnabled) {
            String assetPath = getPhotoAssetPath(position);
            if ("" != assetPath) {
                Uri tempFileUri;
                Uri shareUri;
                File urlFile;
                Intent chooser;
                Intent attachIntent;
                // wallpaperEnabled is always true here because of the guard above, so the copy is
                // made under the wallpaper file name.
                tempFileUri = copyImageToPictures(position, wallpaperEnabled);
                urlFile = new File(tempFileUri.getPath());
                shareUri = findMediaUri(this, urlFile);
                if (null != shareUri) {
                    attachIntent = new Intent();
                    attachIntent.setAction(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(shareUri,"image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The grant flags give the chosen app access to the media store URI, which it
                    // could not otherwise open.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    chooser = Intent.createChooser(
                            attachIntent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chosen app in a task of its own.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasAlternateChooser()) {
                            WallpaperSupport.launchAlternateChooser(this);
                        } else {
                            try {
                                if ("" != assetPath) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(assetPath);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(in);
                                        in.close();

                                        getActivityTitleForAnalytics();
                                    } catch (IOException ioex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }

        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1626677679_3fc7d13087_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is left to the shared static helper.
        return helper.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of candidate parent activities come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each menu item carries the adapter position as its item id and the action as its group id.
     * Group 1 sets a wallpaper, group 3 shares, and group 2 is consumed without action. An item
     * with id -1 goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selection = item.getItemId();
        if (selection != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper, asking for storage permission first if needed
                    if (wallpaperEnabled) {
                        // The request code and position are recorded before any branch, so both
                        // the rationale dialog and the direct request resume the same photo.
                        permissionRequestCode = 2;
                        pendingPosition = selection;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When Android asks for a rationale, a dialog explains the need. Only
                            // its OK button requests the permission, and Cancel leaves nothing to
                            // resume.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                StoragePermissionListener listener = new StoragePermissionListener(this);
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                break;
                            }
                            // With no rationale needed, the permission is requested at once using
                            // the same code 2; onRequestPermissionsResult continues from there.
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                        // The permission is already granted, so the wallpaper is set immediately.
                        setAsWallpaper(pendingPosition);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Share the photo through the asset content provider
                    if (shareEnabled) {
                        Intent shareChooser = null;
                        // Shares through a content URI made of the asset provider's authority
                        // followed by the asset path. The type is always image/jpeg, whatever the
                        // file's extension.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(selection);
                        if ("" != assetPath) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.selratec.controlpanel.wiring.electrical.diagram.provider.FileAssetProvider/"
                                            + assetPath));
                            shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        // The chooser exists only when the asset path was not empty, so a blank
                        // entry shares nothing.
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Returning true marks the selection as handled for every handled group, including the
            // no-op group 2.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the content ad into the same layout slot that onCreate fills.
        AdLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /*
     * Method: setContentView() ==================================================
     *
     * Purpose ~~~~~~~ Lays out the main page activity by inflating its ViewTree
     *
     * ---------------------------------------------------------------------- */
    @Override
    protected void setContentView() {

        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IntentFilter filter;
        super.onCreate(savedInstanceState);
        filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered before any wallpaper can be requested, so no change broadcast
        // is missed; onDestroy undoes this.
        registerReceiver(wallpaperReceiver, filter);

        // The gallery id is fetched only once, while it still holds the -1 marker.
        if (-1 == galleryId) {
            galleryId = GalleryIdProvider.getId(this);
        }
        setToolbarTitle(R.string.Photogallery_1626677679_3fc7d13087_activity_title);
        // Calculate an appropriate size for the thumbnails, to allow integer multipliers
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The starting size is a third of the shorter side. On 1080x1920 that is min(360, 640)
            // = 360, giving 3 columns. On 1920x1080 it is again 360, but 1920/360 is 5.33, so the
            // count rounds up to 6 below.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division truncates, so comparing with the exact quotient rounds a
            // fractional column count up. Thumbnails then shrink to fill the width rather than
            // leave a gap.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                ++columnCount;
            }
            // then calculate an appropriate size for thumbnails that fit into the number of columns,
            // given the policy of integer multiples
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbnailSize, this);
            // The spacing decoration applies only to the grid layout.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver never outlives the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; every other code goes to the
        // superclass.
        switch (requestCode) {
            case 1: default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 2:
                // An empty result array, as when the request is interrupted, or a denial leaves
                // the wallpaper unset with no message.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingPosition);
                }
        }
    }

    /**
     * Provide data to the display.  A class using the RecyclerView widget
     * that organizes the drawing of images on a two-dimensional grid.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * Binds one square thumbnail per entry of the photo index-files array and hands clicks and
         * context menus to the activity through ThumbnailClickListener.
         */
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        int indexFilesArrayId = R.array.Photogallery_1626677679_3fc7d13087_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private ThumbnailClickListener listener;
        private int thumbnailSize;

        public GalleryAdapter(Context context, int thumbnailSize,
                              ThumbnailClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The array is read once, so the item count stays fixed at its length for the
            // adapter's life.
            photoFiles = resources.getStringArray(indexFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String filename = null;
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if ((null != thumbHolder) && (null != thumbHolder.thumbnail)) {
                // Thumbnails are taken from the same asset folder that getPhotoAssetPath uses for
                // the full photos.
                filename = "Photogallery_1626677679_3fc7d13087/gallery_2/" + photoFiles[position];
                ImageLoadTask loadTask =
                        new ImageLoadTask(thumbHolder.thumbnail,
                                filename);
                // The tag records which file the view is waiting for. When load returns a drawable
                // at once, the image is set and the tag cleared; otherwise the load task fills the
                // view later.
                thumbHolder.thumbnail.setTag(filename);
                BitmapDrawable image = imageLoader.load(filename, loadTask);
                if (null != image) {
                    thumbHolder.thumbnail.setImageDrawable(image);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same thumbnailSize, so all grid cells are equal squares.
            return new ThumbnailHolder(view, thumbnailSize, listener);
        }

        /**
         * Sends taps to the listener and builds the long-press menu, using the holder's current
         * adapter position.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ThumbnailClickListener listener;

            public ThumbnailHolder(View rootView, int thumbnailSize, ThumbnailClickListener listener) {
                super(rootView);
                this.listener = listener;
                rootView.setOnClickListener(this);
                // With both wallpaper and sharing disabled, no context menu listener is attached,
                // so a long press offers no menu.
                if (wallpaperEnabled || shareEnabled) {
                    rootView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) rootView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail gets square layout params of thumbnailSize on each side.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
                    // removed or awaiting layout; it is passed on unchanged.
                    int localPosition = getAdapterPosition();
                    listener.onThumbnailClick(localPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                int localPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, localPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, localPosition, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only a change this activity started raises the toast. The flag is then cleared, so
            // later wallpaper changes pass silently.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
