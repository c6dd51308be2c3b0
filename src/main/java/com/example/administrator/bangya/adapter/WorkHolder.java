/*
 * Holds the single text view of a macro button row.
 */
package com.example.administrator.bangya.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 工单宏按钮的 holder (workorderrect_item)
 */
class WorkHolder extends RecyclerView.ViewHolder {
    TextView textView;

    public WorkHolder(View itemView) {
        super(itemView);
        // The view is looked up once here so binding does not search the row again.
        textView = (TextView) itemView.findViewById(R.id.text);
    }
}
