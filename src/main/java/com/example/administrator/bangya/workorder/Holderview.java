package com.example.administrator.bangya.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * Holder that caches its row's R.id.text view so binding skips repeated findViewById calls.
 */
class Holderview extends RecyclerView.ViewHolder {
    TextView textView;
    public Holderview(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
    }
}
