/*
 * Adds one labelled selection row to the given LinearLayout and leaves the choosing to whatever
 * listener is registered. A tap on a read-only row only shows a toast. A tap on an editable row
 * with no listener set does nothing.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * Labelled value row whose picker belongs to the screen: a tap on an editable row reports the
 * column name through ret(tag); the screen opens its picker and then calls setText.
 */
public class Drop_down_custom {

    /**
     * Receives the column name given to the constructor, so one listener can serve many rows.
     */
    public interface Returninter {
        void ret(String tag);
    }

    /**
     * Starts as null and can be set either directly or through setReturninter.
     */
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    private TextView textView1;

    public Drop_down_custom(Context context, LinearLayout linearLayout, String title, String value, final String columnName,
                            final boolean editable, boolean showValue, boolean required, String color) {
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.xiala_item, null);
        TextView textView = layout.findViewById(R.id.textview);
        TextView mustfill = layout.findViewById(R.id.mustfill);
        textView1 = layout.findViewById(R.id.textview1);
        textView.setText(title == null ? "" : title);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(required ? View.VISIBLE : View.GONE);
        textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        // The starting value is shown only when showValue is false. With showValue true, or a null
        // value, the row shows the hint. For example, showValue false and value "A" shows "A".
        if (!showValue && value != null) {
            textView1.setText(value);
        }
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editable check comes first, so a read-only row never reaches the listener.
                if (!editable) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                } else if (returninter != null) {
                    returninter.ret(columnName);
                }
            }
        });
        // Rows are added to the end of the container in the order they are built.
        linearLayout.addView(layout);
    }

    public void setText(String str) {
        textView1.setText(str);
    }
}
