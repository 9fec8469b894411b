/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per page, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. The pager adapter
 * builds each page from three parallel string arrays (files, titles, captions) and keeps weak
 * references to live fragments so a caption toggle can reach pages that are not on screen. Setting
 * a wallpaper runs checkStoragePermission, then (at once or after the permission result)
 * setWallpaper, which either streams the asset into WallpaperManager or calls launchSetAsChooser.
 * launchSetAsChooser copies the asset into public Pictures, resolves a MediaStore URI and opens an
 * ACTION_ATTACH_DATA chooser. wallpaperSetPending is raised before a direct set and cleared by the
 * receiver on ACTION_WALLPAPER_CHANGED, which shows the success toast. Sharing copies the asset
 * into internal storage and sends it through a file provider URI.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1626677329_1bdcf4165b_Content extends AndromoActivity implements ViewPager.OnPageChangeListener

{

    /**
     * Request code for the storage permission; it is set to 2 in checkStoragePermission, and
     * onRequestPermissionsResult matches the literal case 2, so the two values must stay equal.
     */
    private int storagePermissionRequestCode;

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy. It
     * reports success only for a wallpaper set that this activity started directly through
     * WallpaperManager, which is marked by wallpaperSetPending.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means a later wallpaper change made elsewhere shows no toast.
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Copies the selected asset into a public Pictures subfolder and asks the media scanner to
     * index it. Returns null when the index has no photo path, otherwise the URI of the target
     * file, which is still returned if the copy throws; the partial file is then deleted and the
     * failure shown.
     */
    private Uri copyAssetToPictures(int selectedImage, boolean forWallpaper) {
        String prefix, extension;
        String imageFileName = getPhotoPath(selectedImage);
        Uri localFileUri = null;
        File f = null;



        // An empty path from getPhotoPath means the index is outside the file list or its entry is
        // empty; the method then returns null.
        if (imageFileName != "") {

            Uri sourceUri = Uri.parse(imageFileName);

            if (sourceUri != null) {

                // For an asset path such as
                // "Photogallery_1626677329_1bdcf4165b/gallery_0/panel.png" the last segment is
                // "panel.png", so the extension becomes ".png".
                String filename = sourceUri.getLastPathSegment();

                // The output file is named from a prefix and the source extension;
                // a counter is appended when the name is already taken.
                int offset = filename.lastIndexOf(".");
                extension = filename.substring(offset);

                // With forWallpaper the prefix is always "wallpaper", so "panel.png" is saved as
                // wallpaper.png, then wallpaper1.png and so on. Otherwise the prefix is the whole
                // file name with its extension, so "panel.png" plus ".png" gives "panel.png.png".
                if (forWallpaper) {
                    prefix = "wallpaper";
                    if (filename != null && !"".equals(filename)) {
                        offset = filename.lastIndexOf(".");
                        extension = filename.substring(offset);
                        prefix = "wallpaper";
                    } else {
                        prefix = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    prefix = filename;
                    if (filename == null || "".equals(filename)) {
                        prefix = "image";
                        extension = ".jpg";
                    }
                }

                File localDir;
                // FROYO (API 8) and later use the public Pictures directory API; earlier releases
                // build the same folder path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Choose your own directory name.
                    localDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Desain Sistem Panel Listrik");
                }
                else {
                    // Choose your own directory name.
                    localDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Desain Sistem Panel Listrik");
                }

                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output file throws an IOException and the catch below runs.
                if (!localDir.exists()) {
                    localDir.mkdirs();
                }

                String name = localDir.getAbsolutePath();

                if (name != null) {
                    name = buildUniqueFileUrl(name, prefix, extension);
                }
                if (name != null) {
                    localFileUri = Uri.parse(name);
                    if (localFileUri != null) {
                        f = new File(localFileUri.getPath());
                    }
                }

                if (f != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; otherwise it throws FileNotFoundException, an IOException, and the
                        // catch below runs.
                        copyStream(getResources().getAssets().openFd(imageFileName), f);
                        // Generate scan event so file appears in Gallery.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localFileUri);
                        sendBroadcast(scanFileIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partly written file is removed, but localFileUri is still returned
                        // to the caller.
                        f.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }

        } else return null;

        return localFileUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path. It
     * returns a content URI built from that row's _ID, or inserts a new row when the file exists
     * but has no row, or returns null when neither applies.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor filecursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);
        int imageID;

        // moveToFirst is false when no row matches; when several match, only the first is used.
        if (filecursor != null && filecursor.moveToFirst()) {
            // The URI already exists: return the existing URI.
            imageID = filecursor.getInt(filecursor.
                    getColumnIndex(MediaStore.MediaColumns._ID));
            filecursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageID));
        } else {
            if (filecursor != null) {
                filecursor.close();
            }
            // This covers a file the media scanner has not indexed yet, such as one just copied by
            // copyAssetToPictures; a missing file gets no row and the method returns null.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        }
    }

    private static String buildUniqueFileUrl(String dir, String prefix,
                                             String extension) {
        String filename = prefix + extension;
        File f = new File(dir, filename);

        for (int counter = 1; f.exists(); ++counter) {
            filename = prefix + counter + extension;
            f = new File(dir, filename);
        }

        return "file://" + dir + File.separator + filename;
    }

    /**
     * Starts the wallpaper flow. If WRITE_EXTERNAL_STORAGE is already granted, setWallpaper runs
     * on the current page at once. Otherwise the permission is requested, with a rationale dialog
     * first when the system asks for one, and onRequestPermissionsResult continues the flow when
     * it is granted.
     */
    private void checkStoragePermission() {

        // Set before either request so that the dialog listener and the request below use the same
        // code that onRequestPermissionsResult checks.
        storagePermissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // One listener serves both dialog buttons; only the positive button requests the
                // permission, and the negative one does nothing.
                DialogInterface.OnClickListener listener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Photogallery_1626677329_1bdcf4165b_Content.this,
                                                new String[]{
                                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                storagePermissionRequestCode
                                        );
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                }
                            }
                        };

                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        listener);

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode
                );
            }
        } else {
            // Permission is already granted.
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Copies every byte from the asset descriptor into destFile through buffered streams with an 8
     * KB buffer. Any IOException from reading, writing or closing is printed and rethrown, so
     * copyAssetToPictures can delete the file and show the failure.
     */
    private static void copyStream(AssetFileDescriptor sourceDescriptor, File destFile) throws IOException {
        InputStream bis = null;
        OutputStream bos = null;
        try {
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(sourceDescriptor.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            int c;
            // read returns -1 at the end of the stream; each pass writes only the c bytes actually
            // read.
            while ((c = bis.read(buf)) != -1) {
                bos.write(buf, 0, c);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw(ioe);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw(e);
            }
        }
    }

    /**
     * Static and shared by every instance of this activity; only isParentReachable uses it.
     */
    private static AndromoActivity.NavigationHelper navigationChecker = new AndromoActivity.NavigationHelper();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1626677329_1bdcf4165b_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles from the base class for their pinned forms; any other
     * style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overrides = super.getDetailOverridesResId();

        if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrides = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
            overrides = R.style.DetailOverrides_PinnedNoImage;
        }

        return overrides;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    int pendingIndex = -1;
    private boolean restoreIndexFromExtras = true;
    /**
     * Worked out once for each activity instance from DeviceCheck.isRestricted(); it gates the
     * wallpaper menu items, checkStoragePermission from the context menu, setWallpaper and
     * launchSetAsChooser.
     */
    private boolean wallpaperEnabled = !DeviceCheck.isRestricted();
    /**
     * Both flags are true in this code; they control whether the share and caption menu items are
     * added or removed.
     */
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperChangeReceiver =
            new WallpaperChangeReceiver();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Context menu items are told apart by the group id given in onCreateContextMenu: 1 sets the
     * wallpaper and 3 shares. Group 2 is handled with no action, and any other group goes to the
     * base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int selectedImage = pager.getCurrentItem();
        // If there is no current page index, the base class handles the item.
        if (selectedImage != -1) {

            switch (item.getGroupId()) {
                case 1: // Set As
                    if (wallpaperEnabled) {
                        checkStoragePermission();
                    }
                    break;
                case 2:
                    break;
                case 3: // Share
                    if (shareEnabled) {
                        Intent chooser = createShareChooser(selectedImage);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Field initializers run in order, so this starts equal to captionsEnabled; onCreate then
     * replaces it from saved state or resets it.
     */
    private boolean captionsVisible = captionsEnabled;
    private ImageLoader imageLoader = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1626677329_1bdcf4165b_activity_title);

        // Restores the caption toggle saved under "CaptionState"; it defaults to true when the key
        // is missing.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        // Loader handed to each photo fragment.
        imageLoader = ImageLoader.getInstance(this);

        // Register wallpaper change broadcast receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two calls must stay matched.
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);

        // Converts a 16 dp gap between pages to pixels for the screen density; at density 2.0 this
        // gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // The optional "index_position" extra picks the first page, with -1 meaning none given;
        // passing false jumps to the page without animation.
        if (restoreIndexFromExtras) {
            // Look for extras
            Bundle args = getIntent().getExtras();

            int position = -1;

            if (args != null) {
                position = args.getInt("index_position", -1);
            }

            // Set the page if we got a position.
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        // Loads the content ad into contentAdLayout; onDelayedAdLoad repeats this same call later.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);


        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The group ids 1 and 3 given here must match the switch in onContextItemSelected.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items for disabled features are removed from the inflated menu, while the share item is
        // added in code and always shown as a toolbar icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(
                    Menu.NONE,
                    R.id.share,
                    0,
                    R.string.options_menu_share);

            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // Flips the caption state. The current page is updated with force set to true, and other
        // live fragments, found through the adapter's weak references, are updated without force.
        // Pages created later get the new state from getItem.
        if (id == R.id.captions) {
            captionsVisible = !captionsVisible;
            int pos = pager.getCurrentItem();
            updateFragmentCaptions(pos, captionsVisible, true);

            // Positions that have no map entry, or whose fragment has been collected or cleared,
            // give a null fragment and are skipped.
            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                Fragment fragment = null;
                WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                if (reference != null) {
                    fragment = reference.get();
                }
                PhotoViewerFragment select = (PhotoViewerFragment) fragment;
                if (i != pos && select != null) {
                    select.showCaption(captionsVisible, false);
                }
            }

            return true;
        } else if (id == R.id.set_as_wallpaper) {
            checkStoragePermission();
            return true;
        } else if (id == R.id.share) {
            Intent chooser = createShareChooser(pager.getCurrentItem());
            if (chooser != null) {
                startActivity(chooser);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * While scrolling, the page leaving the screen (pos) and the page coming in (pos + 1) both get
     * the current caption state; updateFragmentCaptions ignores pos + 1 past the last page.
     */
    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels) {
        // Update visibilities.
        updateFragmentCaptions(pos, captionsVisible, false);
        updateFragmentCaptions(pos + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Clear the pager's current image reference.
        pager.currentPageView = null;
        // Applies the caption state to the newly selected page without force.
        updateFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2, the storage request from checkStoragePermission, is handled here; an
     * empty grant array means the request was cancelled, and then nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {

            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    setWallpaper(pager.getCurrentItem());
                }
                return;
            }
            default: {
                // Any other request code is passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Reads the same "CaptionState" key, with the same default, as onCreate before the base class
     * restores the views.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The "CaptionState" key written here must match the reads in onCreate and
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Set to true just before each WallpaperManager.setStream call and back to false when that
     * call fails; the receiver clears it after a successful change.
     */
    private boolean wallpaperSetPending = false;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Only acts when pos is inside the adapter count. instantiateItem returns the fragment already
     * held for that position, or builds one through getItem, and refreshes its weak reference
     * before showCaption is called with the force flag.
     */
    private void updateFragmentCaptions(int pos, boolean showCaptions, boolean force) {
        if (pos >= 0 && pos < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pos);
            if (fragment != null) {
                fragment.showCaption(showCaptions, force);
            }
        }
    }

    /**
     * Both buttons share the caller's listener, which tells them apart by the which argument.
     */
    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    /**
     * Copies the asset into the app's files directory under a name made from the current time in
     * milliseconds plus the source extension; a time of 1234 gives "1234.png". It returns an
     * ACTION_SEND intent carrying a content URI for that copy with read permission granted. Any
     * exception, or an empty path, gives null.
     */
    private Intent createShareIntent(int selectedImage) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String imageFileName = getPhotoPath(selectedImage);
            String prefix;
            String extension;

            if (imageFileName != "") {
                int offset = imageFileName.lastIndexOf(".");
                extension = imageFileName.substring(offset);
                prefix = "" + System.currentTimeMillis();
                String destFileName = prefix + extension;

                File pub = new File(getFilesDir(), destFileName);

                // Copy the asset to app storage so it can be shared.
                try (InputStream in = getAssets().open(imageFileName);
                     OutputStream out = new FileOutputStream(pub)) {
                    byte[] buf = new byte[1024];
                    int len;
                    // The copy loop stops when read returns 0 or -1, the end of the asset.
                    while ((len = in.read(buf, 0, buf.length)) > 0) {
                        out.write(buf, 0, len);
                    }

                    // Expose the copy through the file provider.
                    Uri uri = FileProviderWrapper.getUriForFile(
                            this.getApplicationContext(),
                            this.getPackageName() + ".provider",
                            pub);

                    // The read grant lets the receiving app open the content URI without holding
                    // its own storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                    return shareIntent;
                } catch (Exception e) {

                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; returns null when sharing is
     * disabled or createShareIntent failed, and callers then start nothing.
     */
    private Intent createShareChooser(int selectedIndex) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(selectedIndex);
            if (shareIntent != null) {
                return Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns the asset path of the photo at index, or an empty string when the index is outside
     * the file list or its entry is empty.
     */
    private String getPhotoPath(int index) {
        // Reads the same files array that the pager adapter uses for getCount and getItem, so a
        // pager position and an index here refer to the same photo.
        String[] fileName = getResources().getStringArray(
                R.array.Photogallery_1626677329_1bdcf4165b_photo_files);

        // With three entries, index 3 or -1 returns ""; an empty entry also returns "", and the
        // callers check for that.
        if (index >= 0 && index < fileName.length && !"".equals(fileName[index])) {
            return "Photogallery_1626677329_1bdcf4165b/gallery_0/" + fileName[index];
        }

        return "";
    }

    /**
     * The direct WallpaperManager path runs only below GINGERBREAD, and only when
     * WallpaperSupport.supportsSetAsChooser() is false. It raises wallpaperSetPending so the
     * receiver can report success, and on IOException it clears the flag and shows the failure
     * toast. All other cases go through launchSetAsChooser.
     */
    private void setWallpaper(int selectedImage) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) {
                String imageFileName = getPhotoPath(selectedImage);

                if (imageFileName != "") {
                    InputStream in;
                    try {
                        wallpaperSetPending = true;
                        in = getResources().getAssets().open(
                                imageFileName);

                        WallpaperManager wm = WallpaperManager.getInstance(this);

                        wm.setStream(in);
                        in.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException io) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAsChooser(selectedImage);
            }
        }
    }

    /**
     * Copies the asset into public Pictures, resolves its MediaStore URI and offers a chooser of
     * apps that accept ACTION_ATTACH_DATA. If no activity handles the chooser, it falls back to
     * WallpaperSupport's alternate chooser when available, or else to a direct
     * WallpaperManager.setStream, as in setWallpaper.
     */
    private void launchSetAsChooser(int selectedImage) {

            if (wallpaperEnabled) {
                String imageFileName = getPhotoPath(selectedImage);

                if (imageFileName != "") {
                    // wallpaperEnabled is true here because of the check above, so the copy is
                    // always named wallpaper, wallpaper1 and so on.
                    Uri localFileUri = copyAssetToPictures(selectedImage, wallpaperEnabled);
                    // Find the MediaStore URI for the new file.
                    Uri uri = findMediaStoreUri(
                            this,
                            new File(localFileUri.getPath()));

                    // When no MediaStore URI can be found or made, the method ends without
                    // starting anything or showing a message.
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(
                                uri,
                                "image/*");
                        // The MIME type is also passed as the "mimeType" extra, in addition to the
                        // intent's type.
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent.createChooser(
                                intent,
                                getString(R.string.set_as_chooser_title));

                        // The chooser is started in a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperSupport.hasAlternateChooser()) {
                                WallpaperSupport.launchAlternateChooser(this);
                            } else {
                                try {
                                    if (imageFileName != "") {
                                        InputStream in;
                                        wallpaperSetPending = true;
                                        in = getResources().getAssets().open(
                                                imageFileName);
                                        WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(in);
                                        in.close();
                                        getActivityTitleForAnalytics();
                                    }
                                } catch (IOException io) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException ne){

                                }
                            }
                        }
                    }
                }
            }

    }

    /**
     * Supplies one PhotoViewerFragment for each entry of the files array. fragmentRefs maps each
     * position to a weak reference to the fragment last instantiated there, so the activity can
     * reach live fragments without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        {
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The referent is cleared, but the map entry stays, so later lookups for this position
            // get null from get().
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final int getCount() {
            // Page count comes only from the files array; getItem indexes the titles and captions
            // arrays at the same position, so those arrays must be at least as long.
            Resources res = getResources();
            String[] fileNames = res.getStringArray(R.array.Photogallery_1626677329_1bdcf4165b_photo_files);

            return fileNames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Open the resource, we need the asset's file name.
            Resources res = getResources();

            if (res != null) {
                // Load the photo and caption details.
                String[] fileNames = res.getStringArray(R.array.Photogallery_1626677329_1bdcf4165b_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Photogallery_1626677329_1bdcf4165b_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Photogallery_1626677329_1bdcf4165b_photo_captions);

                if (fileNames != null && photoTitles != null && photoCaptions != null) {
                    // Each fragment gets the full asset path, its title and caption, the current
                    // caption visibility and the shared image loader.
                    return PhotoViewerFragment.newInstance(
                            "Photogallery_1626677329_1bdcf4165b/gallery_0/" + fileNames[position],
                            photoTitles[position],
                            photoCaptions[position],
                            captionsVisible,
                            imageLoader);
                }

            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment it already holds for this position, or one from
            // getItem; the cast relies on getItem making only PhotoViewerFragment instances.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                WeakReference<Fragment> weakReference = fragmentRefs.get(position);

                // Any older reference for this position is cleared before it is replaced, so the
                // map holds one live reference per position.
                if (weakReference != null) {
                    weakReference.clear();
                }

                weakReference = new WeakReference<Fragment>(photoFragment);

                fragmentRefs.put(position, weakReference);
            }

            return fragment;
        }
    }
}
