/*
 * Builds one plain TextView per ToolBoxItem in code, with no layout file. A tapped tool's position
 * goes to the listener supplied at construction.
 */
package com.example.administrator.bangya.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.im.bean.ToolBoxItem;
import com.example.administrator.bangya.im.callback.OnToolBoxItemClickListener;

import java.util.ArrayList;

/**
 * The tools of the chat input panel, icon above name.
 */
public class ToolBoxAdapter extends RecyclerView.Adapter<ToolBoxAdapter.ToolHolder> {

    private Context context;
    private ArrayList<ToolBoxItem> list;
    private OnToolBoxItemClickListener listener;

    public ToolBoxAdapter(Context context, ArrayList<ToolBoxItem> list, OnToolBoxItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated, so the TextView is the whole row and takes its size and padding
        // from defaults.
        return new ToolHolder(new TextView(context));
    }

    @Override
    public void onBindViewHolder(final ToolHolder holder, int position) {
        ToolBoxItem item = list.get(position);
        holder.text.setText(item.getFunctionName());
        // The arguments are left, top, right and bottom, and 0 means no drawable, so only the top
        // slot gets the icon.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(0, item.getDrawableId(), 0, 0);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up when tapped, so it matches the item's current place in
                // the list.
                listener.onToolBoxItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ToolHolder extends RecyclerView.ViewHolder {
        TextView text;

        ToolHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder passes only TextViews.
            text = (TextView) itemView;
        }
    }
}
