/*
 * Shows one linked-table row as title and value lines. Each map in listmap describes a column: its
 * "columnName" picks the raw value out of row, and its "columnTitle" labels it. The expanded flag
 * only changes how many columns getItemCount reports, and set flips it and rebinds.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.bangya.R;

import java.util.List;
import java.util.Map;

/**
 * The columns of one linked-table row (WorkSpareFormAdapter): the first four while folded, all of
 * them once expanded.
 */
public class Zichanxiangqing extends RecyclerView.Adapter<Zichanxiangqing.Holder> {
    private Activity context;
    private List<Map<String, String>> listmap;
    private Map<String, Object> row;
    private String rowId;
    private boolean expanded;
    private String advancedname;

    public Zichanxiangqing(Activity context, List<Map<String, String>> listmap, Map<String, Object> row, String rowId,
                           boolean expanded, String advancedname) {
        this.context = context;
        this.listmap = listmap;
        this.row = row;
        this.rowId = rowId;
        this.expanded = expanded;
        this.advancedname = advancedname;
    }

    /**
     * notifyDataSetChanged is needed here because folding or unfolding changes the item count, not
     * just the contents.
     */
    public void set(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.zichanxiangqing_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Map<String, String> column = listmap.get(position);
        holder.title.setText(column.get("columnTitle") + " : ");
        // The column description and the raw row value go to WorkOrderGoodsInfo.showValue for the
        // displayed text. The raw value is null if row has no entry for that column.
        holder.value.setText(WorkOrderGoodsInfo.showValue(column, row.get(column.get("columnName"))));
    }

    @Override
    public int getItemCount() {
        // Folded rows show at most four columns: 10 columns give a count of 4, while 2 columns
        // stay 2.
        return expanded ? listmap.size() : Math.min(4, listmap.size());
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            value = view.findViewById(R.id.value);
        }
    }
}
