package com.selratec.controlpanel.wiring.electrical.diagram;

/** Audio playback, as its service broadcasts it. */
public final class AudioPlayback {

    /** What happened to the playback. */
    public enum PlaybackEvent { Paused }
}
