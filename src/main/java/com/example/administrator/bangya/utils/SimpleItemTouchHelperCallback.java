/*
 * Connects ItemTouchHelper to AddFastAdapter: getMovementFlags tells ItemTouchHelper which
 * gestures are allowed, a long press starts a drag, and each step of the drag reaches onMove,
 * which forwards the two adapter positions.
 */
package com.example.administrator.bangya.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.example.administrator.bangya.AddFastAdapter;

/**
 * 快捷入口网格：长按拖动改变顺序，不支持滑动删除。
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final AddFastAdapter adapter;

    public SimpleItemTouchHelperCallback(AddFastAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed so an item can move across rows and columns; the swipe
        // flags are zero, so onSwiped stays empty.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place; the order itself changes only
        // inside onItemMove.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
