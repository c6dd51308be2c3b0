/*
 * Renders work-order titles as labels in a RecyclerView, all styled by one shared flag. ref copies
 * new items into the adapter's own list and sets the flag. onBindViewHolder then paints each label
 * blue and forwards taps to the listener when the flag is true. When it is false, labels are grey
 * and have no click handler.
 */
package com.example.administrator.bangya.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.onRecyclerViewItemClickListener;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrder_macor;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderinfoRect extends RecyclerView.Adapter<WorkHolder> {
    LayoutInflater m_layoutinflater;
    private boolean isread;
    private onRecyclerViewItemClickListener itemClickListener = null;

    public WorkOrderinfoRect(LayoutInflater m_layoutinflater) {
        this.m_layoutinflater = m_layoutinflater;
    }

    /**
     * List owned by the adapter; ref fills it by copying, so later changes to the caller's list do
     * not reach the adapter.
     */
    List<WorkOrder_macor> list = new ArrayList<>();

    /**
     * A null list keeps the current items and only updates the flag. The remove and insert
     * notifications are followed by notifyDataSetChanged, which rebinds every row so the new flag
     * also reaches labels already shown.
     */
    public void ref(List<WorkOrder_macor> list, boolean isread) {
        if (list != null) {
            int count = this.list.size();
            this.list.clear();
            notifyItemRangeRemoved(0, count);
            this.list.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
        this.isread = isread;
        notifyDataSetChanged();
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = m_layoutinflater.inflate(R.layout.workorderrect_item, parent, false);
        WorkHolder holder = new WorkHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(WorkHolder holder, final int position) {
        holder.textView.setText(list.get(position).title);
        if (isread) {
            holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong));
            holder.textView.setTextColor(Color.parseColor("#3c9efa"));
        } else {
            holder.textView.setBackground(MyApplication.getContext().getResources().getDrawable(R.drawable.workorder_hong_hui));
            holder.textView.setTextColor(Color.parseColor("#9c9c9c"));
        }
        // Setting null in the false case is needed because a recycled label may still carry a
        // listener from an earlier enabled bind.
        if (isread) {
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, position);

                    }
                }
            });
        } else {
            holder.textView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
