package com.selratec.controlpanel.wiring.electrical.diagram;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * STAND-IN for the ad service, which is not rebuilt here. It serves no ads: the banner area
 * stays empty and takes no space, and its interstitial never has an ad, so whatever waits for
 * one runs at once. No network is used.
 */
public final class AdLoader {

    private static final InterstitialHelperBase interstitial = new NoAdInterstitial();

    /** Serves no banner: the ad area is emptied and hidden. */
    public static void load(Activity activity, LinearLayout adLayout, AdConfig.AdPlacements placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }

    /** Asks the interstitial for its next ad. */
    public static void loadNext() {
        interstitial.load();
    }

    public static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    /** An interstitial whose every load fails, as no ad service is there. */
    static final class NoAdInterstitial extends InterstitialHelperBase {

        private int state = InterstitialState.IDLE;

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
            return false;
        }

        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isFailed() {
            return state == InterstitialState.FAILED;
        }

        @Override
        protected void load() {
            state = InterstitialState.FAILED;
        }
    }
}
