/*
 * Robolectric tests for the three photo gallery viewer activities. They check the opening page,
 * captions and swiping, rebuilding after recreation, sharing through a FileProvider copy, the
 * wallpaper copy and its storage permission, and how the recorded texture limits shrink decoded
 * photos. Every test opens a viewer through the open helper, then reads its pages through page,
 * text and loadedPhoto, and started intents through startedChooser. Two pieces of static state are
 * shared across tests: the FileProvider root cache, cleared before each test, and TextureLimits,
 * restored after the one test that changes it.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /** FileProvider keeps the roots it first read for the process; each test has new app folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is static, so get(null) reads it without an instance. If the field name is
        // absent, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * A negative position leaves the index_position extra out, so the viewer's default applies;
     * opening with -1 gives page 0. setup() creates, starts and resumes the activity, and idling
     * the main looper then runs the work it posted, so pages exist when the caller looks.
     */
    private static <T extends AndromoActivity> ActivityController<T> open(Class<T> viewer, int position) {
        Intent intent = new Intent();
        if (position >= 0) {
            intent.putExtra("index_position", position);
        }
        ActivityController<T> controller = Robolectric.buildActivity(viewer, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The object instantiateItem returns is cast to a Fragment and its root view is read. Callers
     * use positions the pager has already built after open idled the looper.
     */
    private static View page(android.support.v4.view.PagerAdapter adapter, ViewGroup pager, int position) {
        return ((Fragment) adapter.instantiateItem(pager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Polls at most 200 times with 25 ms sleeps, about five seconds, and idles the main looper
     * each round so a result posted back from a background load gets delivered. If no drawable
     * arrives, the assertion fails instead of hanging.
     */
    private static ImageView loadedPhoto(View page) throws InterruptedException {
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(photo.getDrawable());
        return photo;
    }

    /**
     * getNextStartedActivity takes the intent off the recorded queue, so a second call sees the
     * next one. If nothing was started, chooser is null and getAction throws NullPointerException.
     * Returns the wrapped target so callers can check its extras and data.
     */
    static Intent startedChooser(android.app.Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void viewersOpenAtTheGivenPageWithPhotoTitleAndCaption() throws Exception {
        // Position 1 is the second of three photos, so its title reads "Diagram 2" and its caption
        // "2 of 3".
        Photogallery_1626677329_1bdcf4165b_Content first = open(Photogallery_1626677329_1bdcf4165b_Content.class, 1).get();
        assertEquals(1, first.pager.getCurrentItem());
        assertEquals(16, first.pager.getPageMargin());
        View page = page(first.pagerAdapter, first.pager, 1);
        assertEquals("Diagram 2", text(page, R.id.title));
        assertEquals("Panel Wiring Diagrams, placeholder photo 2 of 3", text(page, R.id.caption));
        loadedPhoto(page);
        // The ad area is hidden and takes no space, so the pager fills the screen.
        assertEquals(View.GONE, first.findViewById(R.id.contentAdLayout).getVisibility());

        // With -1 no position extra is sent, and the viewer starts on page 0.
        Photogallery_1626677533_413703ea67_Content second = open(Photogallery_1626677533_413703ea67_Content.class, -1).get();
        assertEquals(0, second.viewPager.getCurrentItem());
        assertEquals("Distribution Panel Diagrams, placeholder photo 1 of 3",
                text(page(second.pagerAdapter, second.viewPager, 0), R.id.caption));

        // A position past the last page opens the last page.
        Photogallery_1626677679_3fc7d13087_Content third = open(Photogallery_1626677679_3fc7d13087_Content.class, 9).get();
        assertEquals(2, third.photoPager.getCurrentItem());
        assertEquals("Diagram 3", text(page(third.pagerAdapter, third.photoPager, 2), R.id.title));
    }

    @Test
    public void captionsToggleOnCachedPagesAndSurviveRecreation() {
        ActivityController<Photogallery_1626677533_413703ea67_Content> controller =
                open(Photogallery_1626677533_413703ea67_Content.class, 0);
        Photogallery_1626677533_413703ea67_Content viewer = controller.get();
        // The toggle reports itself handled. One selection hides the caption on the shown page and
        // on the neighbouring page the pager already built, and a second selection shows them
        // again.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertEquals(View.GONE, page(viewer.pagerAdapter, viewer.viewPager, 0).findViewById(R.id.captionLayout).getVisibility());
        assertEquals(View.GONE, page(viewer.pagerAdapter, viewer.viewPager, 1).findViewById(R.id.captionLayout).getVisibility());
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(viewer.pagerAdapter, viewer.viewPager, 1).findViewById(R.id.captionLayout).getVisibility());

        // A third toggle leaves captions hidden. The test then checks that this hidden state, and
        // not the default, is what the recreated viewer applies.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate swaps in a new activity instance, so the old reference is re-read from the
        // controller.
        viewer = controller.get();
        View page = page(viewer.pagerAdapter, viewer.viewPager, 0);
        assertEquals(View.GONE, page.findViewById(R.id.captionLayout).getVisibility());
        assertEquals("Diagram 1", text(page, R.id.title));
    }

    @Test
    public void swipingKeepsTheVisiblePagesCaptionsInStep() {
        Photogallery_1626677679_3fc7d13087_Content viewer = open(Photogallery_1626677679_3fc7d13087_Content.class, 0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        PhotoViewerFragment next = (PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.photoPager, 1);
        // The next page's caption is forced visible so the test can see the scroll and select
        // callbacks hide it again.
        next.showCaption(true, false);
        // Halfway from page 0 toward page 1, the incoming page is brought in line with the
        // hidden-caption setting.
        viewer.onPageScrolled(0, 0.5f, 100);
        assertEquals(View.GONE, next.getView().findViewById(R.id.captionLayout).getVisibility());
        next.showCaption(true, false);
        viewer.photoPager.currentPageView = next.getView();
        // Selecting page 1 clears the pager's currentPageView and keeps the new page's caption
        // hidden.
        viewer.onPageSelected(1);
        assertNull(viewer.photoPager.currentPageView);
        assertEquals(View.GONE, next.getView().findViewById(R.id.captionLayout).getVisibility());
    }

    @Test
    public void recreatedPagesStillShowTheirPhoto() throws Exception {
        // Opening on the last page, index 2, checks that recreation rebuilds a page other than the
        // first with its title, caption and photo.
        ActivityController<Photogallery_1626677329_1bdcf4165b_Content> controller =
                open(Photogallery_1626677329_1bdcf4165b_Content.class, 2);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Photogallery_1626677329_1bdcf4165b_Content viewer = controller.get();
        View page = page(viewer.pagerAdapter, viewer.pager, 2);
        assertEquals("Diagram 3", text(page, R.id.title));
        assertEquals("Panel Wiring Diagrams, placeholder photo 3 of 3", text(page, R.id.caption));
        loadedPhoto(page);
    }

    @Test
    public void shareCopiesThePhotoAndGrantsReadingIt() throws Exception {
        Photogallery_1626677679_3fc7d13087_Content viewer = open(Photogallery_1626677679_3fc7d13087_Content.class, 1).get();
        RoboMenu menu = new RoboMenu(viewer);
        // The menu has to be created first so that findItem returns the real share item with its
        // icon.
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share).getIcon());
        assertTrue(viewer.onOptionsItemSelected(menu.findItem(R.id.share)));
        Intent send = startedChooser(viewer, Intent.ACTION_SEND);
        // The receiving app can only open the content URI if the read grant flag is set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        InputStream in = viewer.getContentResolver().openInputStream(stream);
        // Counting every byte through the content resolver shows the shared file is complete. Page
        // 1 maps to photo_2.jpg, so file names count from 1.
        int length = 0;
        while (in.read() != -1) {
            length++;
        }
        in.close();
        assertEquals(viewer.getAssets().openFd("Photogallery_1626677679_3fc7d13087/gallery_2/photo_2.jpg").getLength(), length);
    }

    @Test
    public void longPressedPhotoSharesAndShareWithoutCopyStartsNothing() throws Exception {
        Photogallery_1626677329_1bdcf4165b_Content viewer = open(Photogallery_1626677329_1bdcf4165b_Content.class, 0).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer.pagerAdapter, viewer.pager, 0).findViewById(R.id.photo).createContextMenu(menu);
        // The long-pressed photo offers two items, and share is the second one, in group 3. The
        // viewer handles it like the menu share and starts a send chooser.
        assertEquals(2, menu.size());
        MenuItem share = menu.getItem(1);
        assertEquals(3, share.getGroupId());
        assertTrue(viewer.onContextItemSelected(share));
        startedChooser(viewer, Intent.ACTION_SEND);

        // App storage that can't be written to: no copy, so nothing to share.
        File files = viewer.getFilesDir();
        for (File file : files.listFiles()) {
            file.delete();
        }
        // The files folder is replaced by a plain file of the same name, so nothing can be created
        // under it. listFiles would return null if the folder were already gone.
        files.delete();
        files.createNewFile();
        // Both routes, the context item and the options item, are tried, and neither may start an
        // activity once the copy cannot be made.
        viewer.onContextItemSelected(share);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // The other two viewers, opened with the same blocked folder, still report share as
        // handled but start nothing.
        for (Class<? extends AndromoActivity> other : java.util.Arrays.asList(
                Photogallery_1626677533_413703ea67_Content.class, Photogallery_1626677679_3fc7d13087_Content.class)) {
            AndromoActivity otherViewer = open(other, 0).get();
            assertTrue(otherViewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
            assertNull(shadowOf(otherViewer).getNextStartedActivity());
        }
    }

    @Test
    public void wallpaperCopiesTheCurrentPhotoAndOffersSetAs() throws Exception {
        // media.paths lists the file paths recorded for the test; the first one is taken as the
        // wallpaper copy.
        MediaStoreRows media = MediaStoreRows.install();
        // The permission is granted before the viewer opens, so choosing wallpaper copies the
        // photo at once with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1626677329_1bdcf4165b_Content viewer = open(Photogallery_1626677329_1bdcf4165b_Content.class, 2).get();
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper)));
        File copy = new File(media.paths.get(0));
        assertEquals("wallpaper.jpg", copy.getName());
        // The copy's grandparent is the public Pictures folder, so it sits one folder below it.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(),
                copy.getParentFile().getParent());
        // Page 2 maps to photo_3.jpg, and the copy has the asset's full length.
        assertEquals(viewer.getAssets().openFd("Photogallery_1626677329_1bdcf4165b/gallery_0/photo_3.jpg").getLength(), copy.length());
        // The attach-data target carries the images content URI with id 1, not a file path.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1",
                startedChooser(viewer, Intent.ACTION_ATTACH_DATA).getData().toString());
    }

    @Test
    public void wallpaperAsksForStorageFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Photogallery_1626677533_413703ea67_Content viewer = open(Photogallery_1626677533_413703ea67_Content.class, 0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // With storage denied, the permission is requested at once with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        Photogallery_1626677679_3fc7d13087_Content other = open(Photogallery_1626677679_3fc7d13087_Content.class, 0).get();
        // When a rationale should be shown, the viewer asks for nothing until the user confirms
        // the dialog. Confirming then sends the same request code 2.
        shadowOf(other.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        other.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(other).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(other).getLastRequestedPermission().requestCode);
    }

    @Test
    public void textureLimitsAreRecordedAndBoundThePhotos() throws Exception {
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(RuntimeEnvironment.getApplication(), null);
        // A plain Canvas leaves the recorded width at its 2048 default.
        layout.onDraw(new Canvas());
        assertEquals(2048, TextureLimits.maxWidth);
        try {
            // Drawing is switched on so onDraw runs with the accelerated canvas. Afterwards the
            // layout turns drawing off again, as the willNotDraw assertion shows.
            layout.setWillNotDraw(false);
            layout.onDraw(new Canvas() {
                @Override
                public boolean isHardwareAccelerated() {
                    return true;
                }

                @Override
                public int getMaximumBitmapWidth() {
                    return 200;
                }

                @Override
                public int getMaximumBitmapHeight() {
                    return 100;
                }
            });
            assertEquals(200, TextureLimits.maxWidth);
            assertEquals(100, TextureLimits.maxHeight);
            assertTrue(layout.willNotDraw());

            ImageView photo = new ImageView(layout.getContext());
            photo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoadTask task = new ImageLoadTask(photo, "Photogallery_1626677329_1bdcf4165b/gallery_0/photo_1.jpg");
            task.execute();
            // The load is awaited for at most ten seconds. After two halvings the photo is 160 x
            // 120, still taller than 100, so a third halving gives 80 x 60.
            android.graphics.Bitmap bitmap = task.get(10, TimeUnit.SECONDS).getBitmap();
            // 640 x 480, halved three times to fit 200 x 100.
            assertEquals(80, bitmap.getWidth());
            assertEquals(60, bitmap.getHeight());
        } finally {
            // TextureLimits is static and lives for the whole process, so without this reset later
            // tests would decode photos against the 200 x 100 limit.
            TextureLimits.maxWidth = 2048;
            TextureLimits.maxHeight = 2048;
        }
    }
}
