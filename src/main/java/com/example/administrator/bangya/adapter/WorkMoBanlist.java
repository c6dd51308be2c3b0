/*
 * Shows ticket categories with their counts and reports taps by position. The list can be replaced
 * whole with setall or changed one count at a time with setlist. Each change redraws the whole
 * list.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderClassfiy;

import java.util.List;

/**
 * Ticket categories with their counts, as in the title drop-down of WorkOrderActivity; a tap
 * reports the row's position through Work.
 */
public class WorkMoBanlist extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Held by reference: setlist writes into the caller's category objects, not into copies.
     */
    private List<WorkOrderClassfiy> list;
    private Work work;

    public WorkMoBanlist(LayoutInflater layoutInflater, Activity activity, List<WorkOrderClassfiy> list) {
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        this.list = list;
    }

    public void setWork(Work work) {
        this.work = work;
    }

    /**
     * Shows a new category list, for example after the counts arrived.
     */
    public void setall(List<WorkOrderClassfiy> list) {
        // For example, after the counts arrive the caller passes the filled list and every row is
        // drawn again.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Sets the count of the category at position.
     */
    public void setlist(int position, String count) {
        // Changes the shared category object, so anything else holding it sees the new count; an
        // out-of-range position throws.
        list.get(position).count = count;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.workmoban_item, parent, false);
        }
        TextView name = convertView.findViewById(R.id.workname);
        TextView count = convertView.findViewById(R.id.workcount);
        name.setText(list.get(position).name);
        // A null count leaves the cell empty, because TextView treats null as no text.
        count.setText(list.get(position).count);
        // Rebound on every getView so the reported position belongs to the row's current category.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setWork are ignored.
                if (work != null) {
                    work.work(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Receives the tapped row's position in the current list.
     */
    public interface Work {
        void work(int position);
    }
}
