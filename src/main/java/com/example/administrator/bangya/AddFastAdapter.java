/*
 * Lists the chosen quick entries by name, each with a remove button, and reorders them while they
 * are dragged. Removal is left to the Goback callback, which gets the row's current adapter
 * position. onItemMove changes the owner's list in place with adjacent swaps and then reports the
 * move, so the owner's list keeps the new order.
 */
package com.example.administrator.bangya;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.adapter.AddFast_Entry_Adapter;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chosen quick entries in Fast_Entry_manager: each can be removed (Goback) or dragged to a
 * new place (onItemMove).
 */
public class AddFastAdapter extends RecyclerView.Adapter<AddFastAdapter.Holder> {
    private Activity context;
    /**
     * The constructor replaces this empty list, and refs and onItemMove then work on whichever
     * list was passed in.
     */
    private List<WorkOrderClassfiy> list = new ArrayList<>();
    private AddFast_Entry_Adapter.Goback goback;

    public AddFastAdapter(Activity context, List<WorkOrderClassfiy> list) {
        this.context = context;
        this.list = list;
    }

    public void setGoback(AddFast_Entry_Adapter.Goback goback) {
        this.goback = goback;
    }

    /**
     * Swaps in a new list and redraws every row.
     */
    public void refs(List<WorkOrderClassfiy> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /** Moves the entry at from to to, in the list that the owner saves. */
    public void onItemMove(int from, int to) {
        // Adjacent swaps shift the entries between from and to by one place. For example, from 0
        // to 2 on [A, B, C] gives [B, C, A], which is the single move that notifyItemMoved
        // reports.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(context.getLayoutInflater().inflate(R.layout.item_fast_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(list.get(position).name);
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goback != null) {
                    // The position is read at click time, not taken from bind time, so it stays
                    // correct after drags. During a removal it can be RecyclerView.NO_POSITION
                    // (-1).
                    goback.goback(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Unlike RemoteAdapter, a null list is not handled here.
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView remove;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.fast_name);
            remove = (TextView) itemView.findViewById(R.id.fast_remove);
        }
    }
}
