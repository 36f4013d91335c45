/*
 * Puts space below each list item, sized from a dimension resource.
 */
package com.prilelor.agent.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表条目间距，间距取自尺寸资源
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mDimenRes;

    public ItemDecoration(int dimenRes) {
        mDimenRes = dimenRes;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, and the resource is resolved again for every item.
        outRect.bottom = parent.getResources().getDimensionPixelSize(mDimenRes);
    }
}
