/*
 * Int codes an interstitial's getState returns: idle, showing, dismissed or failed.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

/** States of an interstitial ad. */
public final class InterstitialState {
    public static final int IDLE = 0;
    public static final int SHOWING = 1;
    public static final int DISMISSED = 2;
    public static final int FAILED = 3;
}
