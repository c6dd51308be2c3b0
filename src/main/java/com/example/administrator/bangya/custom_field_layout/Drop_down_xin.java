/*
 * Adds one filter row for a dropdown column and opens WorkSpinner itself from the given activity.
 * The constructor copies the title, column name, options and editable flag into fields that the
 * click handler reads later. Every row of this type uses request code 130, so the column name sent
 * as "Unique" is the only part of the request that tells rows apart. The row does not store the
 * choice; the screen updates its text through setText.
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
import com.example.administrator.bangya.workorder.WorkSpinner;

/**
 * Filter row for a dropdown column. A tap opens WorkSpinner with request code 130, which returns
 * "id", "name" and "Unique" (the column name); the screen then calls setText.
 */
public class Drop_down_xin {

    private Activity activity;
    private TextView textView1;
    private String title;
    private String columnName;
    private String options;
    private boolean editable;

    public Drop_down_xin(Activity activity, LinearLayout linearLayout, String title, String value, String columnName,
                         boolean editable, boolean showValue, boolean required, String color,
                         LayoutInflater layoutInflater, String options) {
        this.activity = activity;
        // A null title becomes "", so both the label and the picker title are empty instead of
        // null.
        this.title = title == null ? "" : title;
        this.columnName = columnName;
        // The options text is passed to WorkSpinner as given, without being parsed here.
        this.options = options;
        this.editable = editable;
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.xiala_item, null);
        TextView textView = layout.findViewById(R.id.textview);
        TextView mustfill = layout.findViewById(R.id.mustfill);
        textView1 = layout.findViewById(R.id.textview1);
        textView.setText(this.title);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(required ? View.VISIBLE : View.GONE);
        textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        // This follows the same rule as the other dropdown rows: the value is shown only when
        // showValue is false and the value is not null; otherwise the hint stays.
        if (!showValue && value != null) {
            textView1.setText(value);
        }
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the outer fields, which are only set in the constructor, so
                // each tap sends the same extras.
                if (!Drop_down_xin.this.editable) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = new Intent(Drop_down_xin.this.activity, WorkSpinner.class);
                intent.putExtra("Unique", Drop_down_xin.this.columnName);
                intent.putExtra("title", Drop_down_xin.this.title);
                intent.putExtra("options", Drop_down_xin.this.options);
                // This row always sends an empty "laiyuan".
                intent.putExtra("laiyuan", "");
                // The request is started from the activity, so the result arrives in the
                // activity's onActivityResult, not in a fragment's.
                Drop_down_xin.this.activity.startActivityForResult(intent, 130);
            }
        });
        linearLayout.addView(layout);
    }

    public void setText(String text) {
        textView1.setText(text);
    }
}
