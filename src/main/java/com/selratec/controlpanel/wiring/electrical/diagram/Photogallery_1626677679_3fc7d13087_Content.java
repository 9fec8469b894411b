/*
 * Shows a swipeable gallery of photos packaged as app assets, one PhotoViewerFragment per page,
 * with captions, sharing and set-as-wallpaper actions. The photo file, title and caption string
 * arrays are all indexed by pager position, and PhotoPagerAdapter keeps weak references to live
 * fragments so a caption toggle can reach every page that exists. Sharing copies the asset into
 * private storage and exposes it through a file provider. Setting a wallpaper first checks the
 * storage-write permission, then either streams the asset to WallpaperManager or copies it into
 * public Pictures storage, registers it with MediaStore and offers an attach-data chooser. A
 * broadcast receiver, registered from onCreate to onDestroy, reports when a directly set wallpaper
 * has taken effect.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.Manifest;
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

/**
 * Registers itself as the pager's page-change listener in onCreate, so the three onPage callbacks
 * below keep caption visibility in step while the user swipes.
 */
public class Photogallery_1626677679_3fc7d13087_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    int pendingIndex;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Static, so one helper serves every instance of this activity; only isParentReachable uses it
     * here.
     */
    private static AndromoActivity.NavigationHelper activityHelper = new AndromoActivity.NavigationHelper();
    /**
     * Set to 2 in checkStoragePermission before the rationale dialog can use it, matching case 2
     * in onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    /**
     * Caption state applied to newly created fragments and to existing ones on toggle, and carried
     * across recreation under the "CaptionState" key.
     */
    private boolean captionsVisible;

    /**
     * Fixes the feature flags at construction; the later menus and actions only read them.
     */
    public Photogallery_1626677679_3fc7d13087_Content() {
        pendingIndex = -1;
        restoreIndexFromIntent = true;
        // Wallpaper actions exist only when DeviceCheck.isRestricted() returns false; the menus,
        // context menu and both wallpaper methods test this flag.
        wallpaperEnabled = !DeviceCheck.isRestricted();
        shareEnabled = true;
        captionsAllowed = true;

        wallpaperReceiver = new WallpaperChangeReceiver();
        wallpaperPending = false;
        // Starts visible only if captions are allowed; onCreate sets it again from saved state
        // when there is any.
        captionsVisible = captionsAllowed;
        imageLoader = null;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1626677679_3fc7d13087_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart and passes any other style id
     * through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();
        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
            overridesResId = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * These flags are set only in the constructor, so for a given build they hold for the
     * activity's whole life.
     */
    private boolean restoreIndexFromIntent;
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    private boolean captionsAllowed;

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending flag; a
     * wallpaper-changed broadcast therefore gives at most one success toast for each direct
     * wallpaper set, and changes made elsewhere give none.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, or until that call fails.
     */
    private boolean wallpaperPending;
    private ImageLoader imageLoader = null;

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Photogallery_1626677679_3fc7d13087_activity_title);
        // On recreation the saved caption state wins, defaulting to visible if the key is absent;
        // otherwise the allowed flag decides.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAllowed;
        }
        // The loader must exist before the adapter is attached, because getItem passes it to every
        // new fragment.
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels for this screen; at a density of 2.0 that
        // gives 32 pixels.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);
        // Opens on the page given by the "index_position" extra, jumping there without animation;
        // a missing extra or -1 leaves the first page.
        if (restoreIndexFromIntent) {
            Bundle intentExtras = getIntent().getExtras();
            int pagerIndex = -1;
            if (intentExtras != null) {
                pagerIndex = intentExtras.getInt("index_position", -1);
            }
            if (pagerIndex != -1) {
                photoPager.setCurrentItem(pagerIndex, false);
            }
        }
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the caption state before the superclass restores views, so anything it rebuilds
        // sees the saved value.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Group ids carry the meaning here: 1 is wallpaper and 3 is share, and
        // onContextItemSelected dispatches on these same ids.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Writes the key that onCreate and onRestoreInstanceState read back.
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Out-of-range positions are ignored, which lets callers pass position + 1 past the last page.
     * instantiateItem returns the existing fragment for the position or creates one, so the
     * caption is always applied to a live fragment.
     */
    private void updateFragmentCaptions(int itemPosition, boolean showCaption, boolean animate) {
        if (itemPosition >= 0 && itemPosition < pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, itemPosition);
            if (photoFragment != null) {
                photoFragment.showCaption(showCaption, animate);
            }
        }
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        // With no current page the item is left to the superclass.
        int photoItem = photoPager.getCurrentItem();
        if (photoItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            // Group 2 is accepted and consumed but does nothing.
            case 2: {
                break;
            }
            case 1: {
                if (wallpaperEnabled) {
                    // The wallpaper action goes through the permission check, which calls
                    // setAsWallpaper on the current page once write access is held.
                    checkStoragePermission();
                }
                break;
            }
            case 3: {
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(photoItem);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }
            default: {
                return super.onContextItemSelected(menuItem);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Removes the inflated entries whose feature flags are off, so disabled actions never
            // appear.
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is added in code rather than inflated, always shown in the toolbar with its icon.
        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.set_as_wallpaper: {
                checkStoragePermission();
                return true;
            }
            case R.id.share: {
                Intent shareIntent = createShareChooser(photoPager.getCurrentItem());
                // createShareChooser returns null when the asset copy fails.
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.captions: {
                // The current page animates its caption change; every other fragment still held by
                // the cache changes at once without animation, and pages not yet created pick the
                // new state up from getItem.
                captionsVisible = !captionsVisible;
                int selectedFragmentIndex = photoPager.getCurrentItem();
                updateFragmentCaptions(selectedFragmentIndex, captionsVisible, true);
                int fragmentCount = pagerAdapter.getCount();
                for (int fragmentIndex = 0; fragmentIndex < fragmentCount; fragmentIndex++) {
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.getCachedFragment(fragmentIndex);
                    if (fragmentIndex != selectedFragmentIndex && photoFragment != null) {
                        photoFragment.showCaption(captionsVisible, false);
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdConfig.AdPlacements.CONTENT);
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

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // During a swipe both the page being left and the next one are visible, so both get the
        // current caption state.
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int value) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's currentPageView on each page selection before the newly selected page's
        // caption is updated.
        photoPager.currentPageView = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps pager position to a weak reference to that page's fragment, so the activity can
         * reach live fragments without keeping destroyed ones in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps the key; getCachedFragment then returns null for that
            // position until the page is created again.
            WeakReference<Fragment> reference = fragmentCache.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        Fragment getCachedFragment(int position) {
            Fragment fragment = null;
            WeakReference<Fragment> reference = fragmentCache.get(position);
            if (reference != null) {
                fragment = reference.get();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Reads the resource array on every call, so the page count is always the number of
            // entries in the photo file array.
            return getResources().getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoPaths = resources.getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_captions);
                // Titles and captions are read at the same index as the file, so both arrays need
                // at least as many entries as the file array.
                if ((photoPaths != null) && (photoTitles != null) && (photoCaptions != null)) {
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1626677679_3fc7d13087/gallery_2/" + photoPaths[position], photoTitles[position], photoCaptions[position], captionsVisible, imageLoader);
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may hand back a restored fragment instead of calling getItem, so the
            // cache is refreshed here, where every page passes, replacing any older reference for
            // the position.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = fragmentCache.get(position);
                if (reference != null) {
                    reference.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return item;
        }
    }

    /**
     * Returns the asset-relative path, or "" for an out-of-range position or an empty entry. Callers
     * test the result with != "", which compares references, so they rely on this same "" literal
     * being returned.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] photoPaths = resources.getStringArray(R.array.Photogallery_1626677679_3fc7d13087_photo_files);
        if (position >= 0 && position < photoPaths.length && !"".equals(photoPaths[position])) {
            return "Photogallery_1626677679_3fc7d13087/gallery_2/" + photoPaths[position];
        } else {
            return "";
        }
    }

    /**
     * Copies the photo asset into a fixed subfolder of the public Pictures directory under a name
     * that is not yet taken, asks the media scanner to index it and returns its file Uri.
     * Wallpaper copies are named "wallpaper" plus the asset's extension; share copies keep the
     * asset's file name.
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper){

        String uriString = getPhotoPath(position);
        String ext = ".jpg";
        String destName = "image";
        if (uriString != "") {
            Uri assetUri = Uri.parse(uriString);
            if (assetUri != null) {
                File destFile = null;
                Uri uri = null;
                String lastPathSegment = assetUri.getLastPathSegment();
                ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (isWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        destName = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        destName = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    destName = "image";
                    ext = ".jpg";
                } else {
                    destName = lastPathSegment;
                }
                File dstDir = null;
                String dstPath = null;
                // From Froyo on, the public Pictures directory comes from the platform; older
                // releases build the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dstDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Desain Sistem Panel Listrik");
                } else {
                    dstDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Desain Sistem Panel Listrik");
                }
                if (!dstDir.exists()) {
                    dstDir.mkdirs();
                }
                dstPath = dstDir.getAbsolutePath();
                if (dstPath != null) {
                    // Picks a free file name; see uniqueFileUrl for how clashes are numbered.
                    dstPath = uniqueFileUrl(dstPath, destName, ext);
                }
                if (dstPath != null) {
                    uri = Uri.parse(dstPath);
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                }
                // On a failed copy the partial file is deleted and a failure toast is shown; the
                // Uri is still returned.
                if (destFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(uriString);
                        copyAssetToFile(fd, destFile);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content Uri from its _ID. With no row, an existing file is inserted as a new row; a
     * missing file gives null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                uri = null;
            }
        }
        // Closed on both branches, after the id has been read.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    private static String uniqueFileUrl(String fileFolder, String fileName, String fileExtension) {
        String uniqueName = fileName + fileExtension;
        File file = new File(fileFolder, uniqueName);
        int count = 0;
        while (file.exists()) {
            count++;
            uniqueName = fileName + count + fileExtension;
            file = new File(fileFolder, uniqueName);
        }

        return "file://" + fileFolder + File.separator + uniqueName;
    }

    /**
     * With write permission already held, the wallpaper is set at once; otherwise the request goes
     * through onRequestPermissionsResult with code 2, after a rationale dialog when the platform
     * asks for one.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED)
        {
            setAsWallpaper(photoPager.getCurrentItem());
        }
        else
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dialog buttons share this listener, so only the positive button
                        // sends the request and cancel does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1626677679_3fc7d13087_Content.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            }
            else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    /**
     * Streams the asset to the destination file in 8 KB chunks. Any IOException is printed and
     * rethrown, so the caller can delete the partial file; both streams are closed in the finally
     * block.
     */
    private static void copyAssetToFile(AssetFileDescriptor afdAsset, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(afdAsset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            for (int count; (count = is.read(buffer)) != -1;) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only code 2, sent from checkStoragePermission, is handled here; a denied or empty result
        // does nothing, and any other code goes to the superclass.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(photoPager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The same listener serves OK and Cancel; the listener tells them apart by the button value it
     * receives.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, okListener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset's extension, so ".png" assets stay ".png". It then wraps the
     * file in a provider Uri with temporary read permission for the receiving app.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            String ext = photoPath.substring(photoPath.lastIndexOf("."));
            String dstName = String.valueOf(System.currentTimeMillis()) + ext;
            File file = new File(this.getFilesDir(), dstName);
            try (InputStream is = getAssets().open(photoPath);
                 FileOutputStream fos = new FileOutputStream(file)) {
                int size = -1;
                byte[] buffer = new byte[1024];
                // The loop stops when read returns a count of zero or less.
                while ((size = is.read(buffer, 0, 1024)) > 0) {
                    fos.write(buffer, 0, size);
                }
                // The authority is the package name plus ".provider", which has to match the
                // provider this app declares.
                Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                        getPackageName() + ".provider", file);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                return shareIntent;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a system chooser, passing null through when the intent could not
     * be built.
     */
    private Intent createShareChooser(int position) {
        if (!shareEnabled) {
            return null;
        }
        Intent shareIntent = createShareIntent(position);
        if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * Only releases before Gingerbread without set-as chooser support write the asset straight to
     * WallpaperManager; all others use the attach-data chooser path.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.supportsSetAsChooser()) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // Set before the call so the wallpaper-changed broadcast, which may arrive
                    // right after setStream, finds it true; a failure resets it.
                    wallpaperPending = true;
                    InputStream photoStream = getResources().getAssets().open(photoPath);
                    WallpaperManager.getInstance(this).setStream(photoStream);
                    photoStream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            attachAsWallpaper(position);
        }
    }

    /**
     * Saves a public copy of the photo, resolves its MediaStore content Uri and offers
     * ACTION_ATTACH_DATA through a chooser, so the user picks the app that sets the wallpaper. If
     * nothing can handle the chooser, it tries WallpaperSupport's alternate chooser and then a
     * direct setStream.
     */
    private void attachAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            Uri savedUri = copyPhotoToStorage(position, wallpaperEnabled);
            Uri imageContentUri = findOrInsertMediaUri(this, new File(savedUri.getPath()));
            if (imageContentUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                attachIntent.setDataAndType(imageContentUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // Receiving apps get read and write access to the content Uri only through these
                // grant flags.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent wallpaperIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // Starts the chooser in a new task.
                wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try {
                    startActivity(wallpaperIntent);
                } catch (ActivityNotFoundException e) {
                    // If the chooser can't be started, an alternate chooser is tried first; only
                    // without one is the asset written straight to WallpaperManager, with
                    // wallpaperPending set as in setAsWallpaper.
                    if (WallpaperSupport.hasAlternateChooser()) {
                        WallpaperSupport.launchAlternateChooser(this);
                    } else {
                        try {
                            if (photoPath != "") {
                                wallpaperPending = true;
                                InputStream photoStream = getResources().getAssets().open(photoPath);
                                WallpaperManager.getInstance(this).setStream(photoStream);
                                photoStream.close();
                                getActivityTitleForAnalytics();
                            }
                        } catch (IOException ioException) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        } catch (NullPointerException ignore) {

                        }
                    }
                }
            }
        }
    }
}
