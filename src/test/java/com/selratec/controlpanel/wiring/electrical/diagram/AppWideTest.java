/*
 * Robolectric tests of app-wide pieces. They cover the asset provider's query and open calls, and
 * the Glide module declared in the manifest. They check ActivityLauncher's path through AdLoader's
 * interstitial, and InterstitialHelperBase's show and callback rules through a subclass whose
 * state the test sets. They also check the audio receiver's handling of Paused events while a
 * restore is pending.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWideTest {

    /**
     * Content URI prefix of the asset provider; an asset path appended to it names that asset.
     */
    private static final String PROVIDER = "content://com.selratec.controlpanel.wiring.electrical.diagram.provider.FileAssetProvider/";
    private static final String PHOTO = "Photogallery_1626677329_1bdcf4165b/gallery_0/photo_1.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void assetProviderDescribesAndOpensAssets() throws Exception {
        // The length read straight from the assets, which the provider's row and both descriptors
        // must match.
        AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(PHOTO);
        long length = file.getLength();
        file.close();
        // A null projection still yields display name, size, MIME type and _data, and _data holds
        // only the file name.
        Cursor row = resolver.query(Uri.parse(PROVIDER + PHOTO), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        row.close();

        file = resolver.openAssetFileDescriptor(Uri.parse(PROVIDER + PHOTO), "r");
        assertEquals(length, file.getLength());
        file.close();
        file = resolver.openTypedAssetFileDescriptor(Uri.parse(PROVIDER + PHOTO), "image/*", null);
        assertEquals(length, file.getLength());
        file.close();
    }

    @Test
    public void assetProviderReportsAMissingAsset() {
        // An asset path that does not exist in the gallery folder.
        Uri missing = Uri.parse(PROVIDER + "Photogallery_1626677329_1bdcf4165b/gallery_0/none.jpg");
        Cursor row = resolver.query(missing, null, null, null, null);
        assertTrue(row.moveToFirst());
        // For a missing asset the row leaves out the size column entirely, yet still names the
        // file after the last path segment.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        assertEquals("none.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        row.close();
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is a fixed prefix followed by the full URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void glideFindsTheConfigurationInTheManifest() throws Exception {
        // Reads the Glide modules declared in the manifest's meta-data; exactly one must be there,
        // and it must be GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), builder);
        // GlideBuilder offers no getter for the decode format, so the private field is read by
        // reflection; if the field is absent this throws NoSuchFieldException.
        Field format = GlideBuilder.class.getDeclaredField("decodeFormat");
        format.setAccessible(true);
        assertSame(DecodeFormat.PREFER_ARGB_8888, format.get(builder));
    }

    @Test
    public void launcherStartsTheScreenOnceThroughTheAdStandIn() {
        // setup() drives the launcher through create, start and resume, so its toolbar and list
        // exist before the launch.
        Activity launcher = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ActivityLauncher.launch(launcher, new Intent(launcher, Photogallery_1626677679_3fc7d13087.class));
        // The gallery is started first and a second poll returns null, so the screen starts
        // exactly once.
        assertEquals(Photogallery_1626677679_3fc7d13087.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // The next ad was asked for; none can be had.
        assertTrue(AdLoader.getInterstitial().isFailed());
    }

    /** An interstitial whose state and availability the test sets. */
    static final class Interstitial extends InterstitialHelperBase {
        /**
         * state is what getState reports, available what isAvailable reports, and runs counts how
         * often action has run.
         */
        int state = InterstitialState.IDLE;
        boolean available = true;
        int runs;
        final Runnable action = () -> runs++;

        /**
         * Reports that no ad could be shown.
         */
        @Override
        protected boolean tryShow(Activity activity) {
            return false;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isAvailable() {
            return available;
        }

        /**
         * isLoaded and isFailed answer false whatever state holds, so the tests drive the outcome
         * only through state and available.
         */
        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isFailed() {
            return false;
        }

        @Override
        protected void load() {
        }
    }

    @Test
    public void interstitialRunsTheActionAtOnceWhenNoAdCanShowOrOneIsShowing() {
        // Idle and available: show returns true and the action runs once, at once.
        Interstitial idle = new Interstitial();
        assertTrue(idle.show(idle.action));
        assertEquals(1, idle.runs);

        // With an ad already showing, the action still runs at once.
        Interstitial showing = new Interstitial();
        showing.state = InterstitialState.SHOWING;
        showing.show(showing.action);
        assertEquals(1, showing.runs);

        // Failed and unavailable: show returns false yet runs the action, and a later onFailed
        // does not run it a second time.
        Interstitial none = new Interstitial();
        none.state = InterstitialState.FAILED;
        none.available = false;
        assertFalse(none.show(none.action));
        assertEquals(1, none.runs);
        none.onFailed();
        assertEquals(1, none.runs);
    }

    @Test
    public void interstitialRunsAWaitingActionOnceOnDismissOrFailure() {
        // Dismissed state: the action waits. onFailed leaves it waiting, the first onDismissed
        // runs it, and the second finds nothing left to run.
        Interstitial ad = new Interstitial();
        ad.state = InterstitialState.DISMISSED;
        ad.show(ad.action);
        assertEquals(0, ad.runs);
        ad.onFailed();
        assertEquals(0, ad.runs);
        ad.onDismissed();
        ad.onDismissed();
        assertEquals(1, ad.runs);

        // Failed state: the action waits again, and two onFailed calls run it only once, taking
        // runs from 1 to 2.
        ad.state = InterstitialState.FAILED;
        ad.show(ad.action);
        assertEquals(1, ad.runs);
        ad.onFailed();
        ad.onFailed();
        assertEquals(2, ad.runs);
    }

    @Test
    public void audioReceiverTakesOnlyAPausedEventWhileARestoreIsPending() {
        // pausedAudioItem and pendingAudioRestore are static, so the test sets both before acting,
        // and their values carry across receiver calls.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.pausedAudioItem = earlier;
        InterstitialHelperBase.pendingAudioRestore = true;
        // A null intent and an intent with another action both leave the pending restore and the
        // saved item untouched.
        receiver.onReceive(RuntimeEnvironment.getApplication(), null);
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        assertTrue(InterstitialHelperBase.pendingAudioRestore);
        assertSame(earlier, InterstitialHelperBase.pausedAudioItem);

        // The same Paused extra under the action the receiver expects clears the pending flag.
        Intent paused = new Intent("").putExtra("", "Paused");
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.pendingAudioRestore);
        // The item is read from the intent's extra, which here holds the event name only.
        assertNull(InterstitialHelperBase.pausedAudioItem);

        // With no restore pending, a further Paused event leaves the item as set.
        InterstitialHelperBase.pausedAudioItem = earlier;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.pausedAudioItem);
    }
}
