package com.selratec.controlpanel.wiring.electrical.diagram;

/** Told which position of a list the user selected. */
public interface ThumbnailClickListener {
    /**
     * position is the item's index in the list's adapter.
     */
    void onThumbnailClick(int position);
}
