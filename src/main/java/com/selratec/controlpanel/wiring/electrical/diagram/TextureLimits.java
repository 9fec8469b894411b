package com.selratec.controlpanel.wiring.electrical.diagram;

/**
 * The largest bitmap the display can draw, recorded by MaxTextureSizeLinearLayout. Until then,
 * 2048 pixels, which every OpenGL ES 2.0 device draws.
 */
public final class TextureLimits {
    /**
     * Not final, so a recorded limit replaces the default for every task built afterwards.
     */
    static int maxWidth = 2048;
    static int maxHeight = 2048;
}
