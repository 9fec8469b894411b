package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The viewer's pager of photos. */
public class PhotoViewPager extends ViewPager {

    /** The view of the page on screen; cleared when another page is selected. */
    View currentPageView;

    /**
     * This two-argument constructor is the one used when the pager is inflated from XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
