/*
 * Lists categories that can still be added as quick entries. Each row is shown as its name plus a
 * "+" in the count cell. A tap passes the row's position to the Work callback, and the caller
 * decides what to add.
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
 * Categories that can be added as quick entries (Fast_Entry_manager); a tap reports the row's
 * position through WorkMoBanlist.Work.
 */
public class Fast_Entry_adapter extends BaseAdapter {
    private List<WorkOrderClassfiy> list;
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Optional; without it, taps do nothing.
     */
    private WorkMoBanlist.Work work;

    public Fast_Entry_adapter(List<WorkOrderClassfiy> list, Activity activity, LayoutInflater layoutInflater) {
        this.list = list;
        this.activity = activity;
        this.layoutInflater = layoutInflater;
    }

    public void setWork(WorkMoBanlist.Work work) {
        this.work = work;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Only a missing row is inflated; the name and the "+" marker are set again on each call,
        // so recycled rows show the current category.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.workmoban_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.workname)).setText(list.get(position).name);
        ((TextView) convertView.findViewById(R.id.workcount)).setText("+");
        // A new listener is set on every getView so that the reported position is the row's
        // current one and not the one it had when it was first built.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback set through setWork the tap is ignored.
                if (work != null) {
                    work.work(position);
                }
            }
        });
        return convertView;
    }
}
