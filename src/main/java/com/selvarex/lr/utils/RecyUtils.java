/*
 * Puts a layout manager on a RecyclerView, replacing any it had: either a grid or a single
 * vertical list.
 */
package com.selvarex.lr.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyUtils {

    /**
     * A grid of spanCount columns.
     */
    public static void setRyLaSpanCount(RecyclerView recyclerView, Context context, int spanCount) {
        // GridLayoutManager rejects a spanCount below 1.
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
    }

    /**
     * One vertical column.
     */
    public static void setRyLayoutManagerVer(RecyclerView recyclerView, Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }
}
