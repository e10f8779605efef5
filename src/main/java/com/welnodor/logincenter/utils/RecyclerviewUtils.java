/*
 * Caps a RecyclerView's height at a number of fixed-height rows, so any further rows scroll inside
 * it.
 */
package com.welnodor.logincenter.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerviewUtils {

    /**
     * 列表最多显示 maxCount 行，超过后在列表内滚动
     */
    public static void setFolderHeight(RecyclerView recyclerView, int maxCount, int itemHeight) {
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With 7 items, maxCount 5 and itemHeight 48, the height is 240; with 2 items it is 96;
        // with no adapter it is 0.
        params.height = Math.min(count, maxCount) * itemHeight;
        recyclerView.setLayoutParams(params);
    }
}
