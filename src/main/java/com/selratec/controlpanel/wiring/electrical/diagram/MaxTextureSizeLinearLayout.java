/*
 * A LinearLayout that reads the largest bitmap size the hardware renderer accepts and stores it in
 * the static TextureLimits fields.
 */
package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Records the canvas's maximum bitmap size on the first draw, then stops drawing.
public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default, and clearing this flag lets the first draw reach it.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The limits are read only from a hardware-accelerated canvas on API 14 or later;
        // otherwise nothing is recorded, but drawing still stops below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth     = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight    = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true);
    }
}
