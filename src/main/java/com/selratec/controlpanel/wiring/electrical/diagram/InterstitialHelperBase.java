/*
 * A base for interstitial ad helpers that runs a caller's follow-up action around an ad. show
 * stores the action and runs it at once when the ad is idle, unavailable or already showing;
 * otherwise it waits for onDismissed or onFailed. Subclasses report the state and handle loading
 * and display, and AdLoader.loadNext is asked for the next ad. Static fields shared with
 * AudioServiceReceiver keep the audio item reported as paused while pendingAudioRestore is set.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    public String getName() {
        return "developer_forgot_about_this_one";
    }

    // Callback run at most once; cleared after running
    private Runnable pendingAction;

    /**
     * Replaces any earlier action that has not run yet and returns isAvailable. If the state is
     * IDLE, the action runs in the first branch and is already cleared when the second check runs.
     */
    public final boolean show(Runnable pendingAction) {
        this.pendingAction = pendingAction;
        int state = getState();
        if (state == InterstitialState.IDLE) {
            runPendingAction();
            AdLoader.loadNext();
        }
        boolean available = isAvailable();
        if (!available || getState() == InterstitialState.SHOWING) {
            runPendingAction();
            AdLoader.loadNext();
        }
        return available;
    }

    /**
     * Clearing the action after it runs keeps a later onDismissed or onFailed from running it a
     * second time.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    boolean enabled = true;

    protected abstract boolean tryShow(Activity activity);

    /**
     * The action runs only if the state is DISMISSED or FAILED and stays pending otherwise, but
     * the next load is requested either way.
     */
    final protected void onDismissed() {
        if (getState() == InterstitialState.DISMISSED || getState() == InterstitialState.FAILED) {
            runPendingAction();
        }
        AdLoader.loadNext();
    }

    final protected void onFailed() {
        if (getState() == InterstitialState.FAILED) {
            runPendingAction();
        }
        AdLoader.loadNext();
    }

    protected abstract int getState();

    protected abstract boolean isAvailable();

    protected abstract boolean isLoaded();

    protected abstract boolean isFailed();

    protected abstract void load();

    static boolean pendingAudioRestore;

    static AudioItem pausedAudioItem;

    static android.support.v4.content.LocalBroadcastManager broadcastManager;

    static Context context;

    static AudioServiceReceiver audioServiceReceiver;

    /**
     * On a Paused event it stores the paused item only while pendingAudioRestore is set, then
     * clears the flag, so later pauses do not overwrite it.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null || !"".equals(data.getAction())) {
                return;
            }
            String playbackEvent = data.getStringExtra("");
            switch(AudioPlayback.PlaybackEvent.valueOf(playbackEvent)) {
                case Paused: {
                    if (pendingAudioRestore) {
                        pausedAudioItem = data.getParcelableExtra("");
                        pendingAudioRestore = false;
                    }
                } break;
            }
        }
    }
}
