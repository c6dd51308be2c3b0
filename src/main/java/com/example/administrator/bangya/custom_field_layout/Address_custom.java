/*
 * Adds a titled customer field section to a form container, and its content depends on kind. With
 * kind 1, a single row shows how many entries the value's JSON array holds and opens the
 * attachment screen with that value. Any other kind draws the value's rows through NormalFormNew,
 * using columns parsed from the field definition text. show() always redraws from data, so
 * setformlayout only swaps data and calls it.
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
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Customer field row for kind 1 (附件) or kind 2 (数据表格). Kind 1 shows the file count and opens
 * WorkOrderEnclosure (request 200, which returns "info" and "name"); kind 2 shows the table's
 * rows as text under the label, with the columns taken from the field definition text.
 * setformlayout takes the new value JSON.
 */
public class Address_custom {

    private Activity activity;
    private int kind;
    private String field;
    private String data;
    private TextView value;
    private LinearLayout rows;

    public Address_custom(final Activity activity, LinearLayout linearLayout, String title, String text, final String columnName,
                          final boolean editable, int kind, LayoutInflater layoutInflater, String data, boolean show, String color) {
        this.activity = activity;
        this.kind = kind;
        this.field = text;
        this.data = data;
        View view = layoutInflater.inflate(R.layout.normalformlayout, null);
        ((TextView) view.findViewById(R.id.textview)).setText(title);
        // The add control of the shared layout is hidden for this field.
        view.findViewById(R.id.add).setVisibility(View.GONE);
        rows = view.findViewById(R.id.rows);
        linearLayout.addView(view);
        if (kind == 1) {
            ConstraintLayout row = (ConstraintLayout) layoutInflater.inflate(R.layout.xiala_item, null);
            row.findViewById(R.id.mustfill).setVisibility(View.GONE);
            ((TextView) row.findViewById(R.id.textview)).setText(text);
            value = row.findViewById(R.id.textview1);
            value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, WorkOrderEnclosure.class);
                    intent.putExtra("columnName", columnName);
                    // The field is read at click time, so a value set through setformlayout is
                    // what the attachment screen receives.
                    intent.putExtra("info", Address_custom.this.data);
                    // editable is passed under the extra "isread".
                    intent.putExtra("isread", editable);
                    intent.putExtra("system", false);
                    activity.startActivityForResult(intent, 200);
                }
            });
            rows.addView(row);
        }
        show();
    }

    private void show() {
        if (kind == 1) {
            int count = 0;
            try {
                // The count is the array length; for example, "[{},{}]" shows 2, while null or
                // unparsable data shows 0.
                count = new JSONArray(data).length();
            } catch (JSONException | NullPointerException e) {
                count = 0;
            }
            value.setText(String.valueOf(count));
        } else {
            // Every kind other than 1 lands here; tapping a table row only shows a toast, whatever
            // editable says.
            NormalFormNew.showRows(rows, NormalFormNew.columnsOf(field), NormalFormNew.rowsOf(data), new NormalFormNew.RowClick() {
                @Override
                public void onRow(int position) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
    }

    public void setformlayout(String data) {
        this.data = data;
        show();
    }
}
