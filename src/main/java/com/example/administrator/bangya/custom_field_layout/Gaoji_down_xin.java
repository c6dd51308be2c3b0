/*
 * Adds one filter row for a multiple choice column and keeps its own list of chosen keys, so each
 * time AdvancedCheckboxActivity opens, those keys start out ticked. The list starts from the
 * constructor's values and is replaced only through setlist. The displayed text is set separately
 * with setText, so the screen must call both after a result to keep them consistent.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter row for an advanced checkbox column. A tap opens AdvancedCheckboxActivity with request
 * code 4; the screen stores the result and calls setlist and setText.
 */
public class Gaoji_down_xin {

    private Activity activity;
    private TextView textView1;
    private String title;
    private String columnName;
    private String options;
    private boolean editable;
    /**
     * The row's own list: addAll copies the entries, so later changes to the caller's list do not
     * reach it.
     */
    private ArrayList<String> selected = new ArrayList<>();

    public Gaoji_down_xin(Activity activity, LinearLayout linearLayout, String title, String value, String columnName,
                          boolean editable, boolean showValue, boolean required, String color,
                          LayoutInflater layoutInflater, String options, List<String> values) {
        this.activity = activity;
        this.title = title == null ? "" : title;
        this.columnName = columnName;
        // A null options text becomes "", which the picker treats as having no options, so it
        // shows an empty list.
        this.options = options == null ? "" : options;
        this.editable = editable;
        if (values != null) {
            selected.addAll(values);
        }
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.xiala_item, null);
        TextView textView = layout.findViewById(R.id.textview);
        TextView mustfill = layout.findViewById(R.id.mustfill);
        textView1 = layout.findViewById(R.id.textview1);
        textView.setText(this.title);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(required ? View.VISIBLE : View.GONE);
        textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        if (!showValue && value != null) {
            textView1.setText(value);
        }
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Gaoji_down_xin.this.editable) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = new Intent(Gaoji_down_xin.this.activity, AdvancedCheckboxActivity.class);
                intent.putExtra("title", Gaoji_down_xin.this.title);
                intent.putExtra("options", Gaoji_down_xin.this.options);
                // The current keys go to the picker, which ticks only those that are also options.
                intent.putStringArrayListExtra("value", selected);
                intent.putExtra("advancedname", Gaoji_down_xin.this.columnName);
                // This row always sends an empty "laiyuan", and the picker returns it unchanged.
                intent.putExtra("laiyuan", "");
                // Started from the activity with request code 4, so the result goes to the
                // activity.
                Gaoji_down_xin.this.activity.startActivityForResult(intent, 4);
            }
        });
        linearLayout.addView(layout);
    }

    /**
     * The list's contents are replaced, not the list itself. A null argument empties it, so the
     * next open has nothing ticked; setlist(["b"]) makes the next open tick "b".
     */
    public void setlist(ArrayList<String> list) {
        selected.clear();
        if (list != null) {
            selected.addAll(list);
        }
    }

    public void setText(String text) {
        textView1.setText(text);
    }
}
