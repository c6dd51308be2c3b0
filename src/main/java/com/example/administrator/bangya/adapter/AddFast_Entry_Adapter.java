/*
 * Backs the quick-entry grid with the caller's category list. It shows each entry's count and
 * name, and binds a click that starts WorkOrderActivity. The category's name and rId go in the
 * intent's extras. refs swaps in a whole new list and redraws everything.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.WorkOrderActivity;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick-entry grid of the apps tab: each ticket category with its count. A tap opens the
 * ticket list on that category (extras "name" and "rid").
 */
public class AddFast_Entry_Adapter extends RecyclerView.Adapter<AddFast_Entry_Adapter.Holder> {
    /** Tells the owner that entry i was removed. */
    public interface Goback {
        /**
         * Callback that receives the index of the removed entry.
         */
        void goback(int i);
    }

    private Activity context;
    private List<WorkOrderClassfiy> list = new ArrayList<>();

    public AddFast_Entry_Adapter(Activity context, List<WorkOrderClassfiy> list) {
        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes show up at the next
        // redraw.
        this.list = list;
    }

    public void refs(List<WorkOrderClassfiy> list) {
        // Replaces the list and redraws every row; a null list here would fail in getItemCount.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(context.getLayoutInflater().inflate(R.layout.item_fast_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final WorkOrderClassfiy entry = list.get(position);
        // A missing count is shown as "0" instead of an empty cell.
        holder.count.setText(entry.count == null ? "0" : entry.count);
        holder.name.setText(entry.name);
        // The listener is rebound on every bind and captures this position's entry, so a recycled
        // holder opens the category it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkOrderActivity.class);
                intent.putExtra("name", entry.name);
                intent.putExtra("rid", entry.rId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView count;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            count = (TextView) itemView.findViewById(R.id.fast_count);
            name = (TextView) itemView.findViewById(R.id.fast_name);
        }
    }
}
