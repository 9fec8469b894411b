/*
 * Robolectric tests of one gallery index screen. They cover its thumbnail grid, asset decoding and
 * caching, and tapping into the viewer. They also cover sharing and setting a wallpaper from the
 * context menu under each permission outcome, Up navigation, and the recycler's teardown. Each
 * test gets a fresh activity built through setup() in the field initialisers. Context menu entries
 * are picked by group, 1 for wallpaper and 3 for share, with the item id holding the position.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    private static final String GALLERY = "Photogallery_1626677533_413703ea67/gallery_1/";

    private final Photogallery_1626677533_413703ea67 index =
            Robolectric.buildActivity(Photogallery_1626677533_413703ea67.class).setup().get();
    private final RecyclerView recycler = (RecyclerView) index.findViewById(R.id.recycler);

    /**
     * Idles the main looper so pending layout passes run first; until they do, the holder may not
     * exist yet and the lookup returns null.
     */
    private RecyclerView.ViewHolder cell(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Long-presses a cell and picks the context menu entry of the given group. */
    private void pick(int position, int group) {
        // Builds the menu the cell's long-press would show, then fires the first item of the
        // group, whose id must equal the position.
        ContextMenuBuilder menu = new ContextMenuBuilder(index);
        cell(position).itemView.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                assertEquals(position, item.getItemId());
                assertTrue(index.onContextItemSelected(item));
                return;
            }
        }
        throw new AssertionError("no menu entry of group " + group);
    }

    @Test
    public void gridShowsTheThumbnailsInSquareSpacedCells() throws Exception {
        // Robolectric's screen is 320 x 470 px: 106 px thumbnails, 4 columns, then 80 px cells.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(3, recycler.getAdapter().getItemCount());
        ImageView thumbnail = (ImageView) cell(0).itemView.findViewById(R.id.thumbnail);
        // The thumbnail has a fixed layout size of 80 px, which ImageLoadTask then takes as its
        // decode bound.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        View second = cell(1).itemView;
        // Measured from cell 0's right edge to cell 1's left edge, so the offsets of both cells
        // add up in this gap.
        assertEquals(4, second.getLeft() - cell(0).itemView.getRight());
        assertEquals(View.GONE, index.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void thumbnailIsDecodedOffTheMainThreadCachedAndReused() throws Exception {
        ImageView view = new ImageView(index);
        // Layout params of 40 x 40 make the task double its sample size until the image fits
        // within 40 px.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        String path = GALLERY + "thumb_3.jpg";
        // The tag names the same asset, so onPostExecute sets the image and then clears the tag.
        view.setTag(path);
        ImageLoadTask task = new ImageLoadTask(view, path);
        task.execute();
        // Nothing is set until the background work ends and the main looper runs onPostExecute.
        assertNull(view.getDrawable());
        // get waits for doInBackground's result; the image reaches the view only when the looper
        // is idled below.
        assertNotNull(task.get(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(view.getDrawable());
        assertNull(view.getTag());
        assertTrue(view.getDrawable().getIntrinsicWidth() <= 40);

        // A second task for the same path never runs: load finds the cached image, returns that
        // same instance and leaves the task PENDING.
        ImageLoadTask second = new ImageLoadTask(view, path);
        assertSame(view.getDrawable(), ImageLoader.getInstance(index).load(path, second));
        assertEquals(android.os.AsyncTask.Status.PENDING, second.getStatus());
    }

    @Test
    public void recycledCellWhoseTagMovedOnKeepsItsImage() throws Exception {
        // The view now waits for thumb_1 while a late task for thumb_2 finishes. The result still
        // goes into the cache, but the view keeps no drawable and keeps its tag.
        ImageView view = new ImageView(index);
        view.setTag(GALLERY + "thumb_1.jpg");
        ImageLoadTask late = new ImageLoadTask(view, GALLERY + "thumb_2.jpg");
        late.execute();
        late.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertEquals(GALLERY + "thumb_1.jpg", view.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPosition() {
        // The viewer learns its start page from the index_position extra; the default of -1 makes
        // a missing extra fail the check.
        cell(2).itemView.performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1626677533_413703ea67_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareHandsOnTheAssetThroughTheProvider() throws Exception {
        // Share on cell 1: the stream is the provider prefix plus the gallery path of photo_2.jpg,
        // and it opens to the asset's full length.
        pick(1, 3);
        Uri stream = PhotoViewerTest.startedChooser(index, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.selratec.controlpanel.wiring.electrical.diagram.provider.FileAssetProvider/"
                + GALLERY + "photo_2.jpg", stream.toString());
        AssetFileDescriptor file = index.getContentResolver().openAssetFileDescriptor(stream, "r");
        assertEquals(index.getAssets().openFd(GALLERY + "photo_2.jpg").getLength(), file.getLength());
        file.close();
    }

    @Test
    public void wallpaperWithoutPermissionRequestsIt() {
        // Without the storage permission, choosing wallpaper asks for it with request code 2
        // instead of copying.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(0, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
    }

    @Test
    public void wallpaperRationaleRequestsOnlyOnItsPositiveButton() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With a rationale due, a dialog comes first: its negative button requests nothing, and
        // only its positive button makes the request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        pick(0, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dialog's click handler run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());
        pick(0, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedWallpaperCopiesThePhotoAndOffersSetAs() throws Exception {
        // Installed first, so the copy's media store insert and lookup land in this test's rows.
        MediaStoreRows media = MediaStoreRows.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(0, 1);
        // The copy goes into one app folder directly under the public Pictures directory.
        File copy = new File(media.paths.get(0));
        File folder = copy.getParentFile();
        assertEquals("wallpaper.jpg", copy.getName());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                folder.getParent());
        assertEquals(index.getAssets().openFd(GALLERY + "photo_1.jpg").getLength(), copy.length());
        // The Set-as chooser gets the media store row of the copy, id 1, since it was the first
        // insert.
        Intent attach = PhotoViewerTest.startedChooser(index, Intent.ACTION_ATTACH_DATA);
        assertEquals("image/*", attach.getType());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());

        // Granted later, through the request's answer: the next copy gets a new name, which the
        // media store already knows.
        File second = new File(folder, "wallpaper1.jpg");
        // With the path added by hand, the activity's lookup finds row 2; an insert would have
        // grown the list to 3, which the size check below rules out.
        media.paths.add(second.getAbsolutePath());
        index.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(copy.length(), second.length());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2",
                PhotoViewerTest.startedChooser(index, Intent.ACTION_ATTACH_DATA).getData().toString());
        assertEquals(2, media.paths.size());
        // An answer with empty arrays, as Android gives when a request is cancelled, starts
        // nothing.
        index.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /** Its second photo file entry is empty, and like any string read from resources not the "" literal. */
    public static class WithEmptyEntry extends Photogallery_1626677533_413703ea67 {
        private Resources resources;

        /**
         * Wraps the real Resources once and returns the wrapper on every later call, so the
         * activity reads the altered array.
         */
        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] items = super.getStringArray(id);
                        // Only the photo file list is altered; titles and other arrays pass
                        // through unchanged.
                        if (id == R.array.Photogallery_1626677533_413703ea67_photo_files) {
                            items[1] = new String("");
                        }
                        return items;
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void photoWithAnEmptyFileEntryIsNeitherSetNorShared() {
        MediaStoreRows media = MediaStoreRows.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WithEmptyEntry gallery = Robolectric.buildActivity(WithEmptyEntry.class).setup().get();
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Items are built directly with a group and item id 1, so no cell or long-press is needed;
        // share is group 3 and wallpaper group 1.
        gallery.onContextItemSelected(menu.add(3, 1, 0, "share"));
        gallery.onContextItemSelected(menu.add(1, 1, 0, "wallpaper"));
        // Even with the permission granted, the empty entry stops both before any start or copy.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(media.paths.isEmpty());
    }

    @Test
    public void directWallpaperSetShowsTheSuccessToastOnce() {
        MediaStoreRows.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A wallpaper change broadcast before any request shows no toast.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Nothing takes the Set-as chooser nor the wallpaper picker: the photo is set directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(1, 1);
        // Two change broadcasts after one request yield one toast, so the first broadcast uses up
        // the pending success message.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upReturnsToTheLauncher() {
        // Home on a gallery, whose parent is reachable, starts the launcher and finishes the
        // gallery.
        assertTrue(index.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(DashboardActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void recyclerDropsItsAdapterWhenItLeavesTheWindow() {
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the recycler from the view tree detaches it from the window, and that drop
        // clears its adapter.
        assertNull(recycler.getAdapter());
        assertFalse(recycler.isAttachedToWindow());
    }
}
