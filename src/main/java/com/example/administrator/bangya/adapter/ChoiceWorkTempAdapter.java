/*
 * Lists template names for a choice dialog. A null list shows nothing. Each row reuses the
 * workmoban_item layout with its count cell blanked.
 */
package com.example.administrator.bangya.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkOrderMObanlist;

import java.util.List;

/**
 * Names of the customer templates to choose from (CustomerTemp).
 */
public class ChoiceWorkTempAdapter extends BaseAdapter {
    private List<WorkOrderMObanlist> list;
    private LayoutInflater layoutInflater;

    public ChoiceWorkTempAdapter(List<WorkOrderMObanlist> list, LayoutInflater layoutInflater) {
        this.list = list;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the count cell is cleared on every bind so a
        // template shows only its name.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.workmoban_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.workname)).setText(list.get(position).name);
        ((TextView) convertView.findViewById(R.id.workcount)).setText("");
        return convertView;
    }
}
