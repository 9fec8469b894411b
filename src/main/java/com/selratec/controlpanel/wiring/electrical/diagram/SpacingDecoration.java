package com.selratec.controlpanel.wiring.electrical.diagram;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the cells of a grid by the given number of dp. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /** Half the spacing, in pixels: each cell takes half of the space to each neighbour. */
    private final int halfSpacePx;

    public SpacingDecoration(Context context, float spaceDp) {
        // At density 1.0, 4 dp gives 2 px per side, so adjacent cells sit 4 px apart and grid
        // edges get 2 px. 3 dp rounds to 2 px per side.
        halfSpacePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacePx, halfSpacePx, halfSpacePx, halfSpacePx);
    }
}
