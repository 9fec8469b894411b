package com.selratec.controlpanel.wiring.electrical.diagram;

/** Ad settings. */
public final class AdConfig {

    /** Where on a screen an ad is placed. */
    public enum AdPlacements { CONTENT }
}
