/*
 * Shows attachments that are not images or videos, one row each with name and time. It keeps its
 * own copy of the rows. ref replaces that copy wholesale and redraws.
 */
package com.example.administrator.bangya.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the attachments that are not images or videos ("其他" files): name and time per row.
 */
public class QITaAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Owned by the adapter; the constructor and ref copy into it, so it is never the caller's
     * list.
     */
    private List<WorkFIle> list = new ArrayList<>();
    private Activity activity;
    private boolean editable;

    public QITaAdapter(LayoutInflater layoutInflater, List<WorkFIle> list, Activity activity, boolean editable) {
        this.layoutInflater = layoutInflater;
        // Copying means later changes to the caller's list appear only after ref; a null list here
        // throws.
        this.list.addAll(list);
        this.activity = activity;
        this.editable = editable;
    }

    public void ref(List<WorkFIle> files) {
        // Clear then addAll replaces the rows in place, so no stale files remain from before.
        list.clear();
        list.addAll(files);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Existing rows are reused; name and time are written on each call, so a recycled row
            // shows no old file.
            convertView = layoutInflater.inflate(R.layout.qita_item, parent, false);
        }
        WorkFIle workFIle = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(workFIle.name);
        ((TextView) convertView.findViewById(R.id.time)).setText(workFIle.datetime);
        return convertView;
    }
}
