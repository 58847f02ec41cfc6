/*
 * Linear layout manager whose child layout logs and swallows IndexOutOfBoundsException instead of
 * letting it propagate.
 */
package com.dorrito.mrtq.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.library.common.LogUtils;

/**
 * 列表数据在动画中途变化时，RecyclerView 布局会抛 IndexOutOfBoundsException，这里吞掉以免崩溃
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // On that exception the rest of this layout pass is skipped; other exception types
            // still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("WrapContentLinearLayoutManager: " + e);
        }
    }
}
