/*
 * Row holder for GiveRec that looks up the R.id.text TextView once, so binding a row only sets its
 * text.
 */
package com.example.administrator.bangya.workorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

class GiveView extends RecyclerView.ViewHolder{
    TextView textView;
    public GiveView(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text);
    }
}
