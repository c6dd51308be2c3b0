/*
 * Builds one labelled checkbox-style field row inside a form and keeps the chosen option keys
 * between runs of the picker. The constructor stores the settings and the initial keys. createView
 * then inflates the row and wires two taps: the label toggles between a two-line clipped view and
 * full text, and the value starts the picker with the stored keys. The row's text and keys change
 * only through setTextname, so the picker's result has to be passed to it.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
 * 高级复选框: a labelled row showing the chosen labels one per line. A tap opens
 * AdvancedCheckboxActivity, whose result (request 70) carries "value" (the chosen option keys),
 * "string" (their labels), "advancedname" (the column name) and "laiyuan" back to the caller.
 */
public class AdvancedCheckbox {

    private Activity activity;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Fragment fragment;
    private TextView textView, textView1, mustfill;
    private String title;
    private String columnName;
    private String options;
    private String laiyuan;
    private boolean editable;
    /**
     * Whether the label is expanded to full text; it starts collapsed.
     */
    private boolean isopen;
    /**
     * The option keys currently chosen; they are sent to the picker as its starting value.
     */
    private ArrayList<String> selected = new ArrayList<>();

    /**
     * options is the field's option JSON {"key":"label"}; values are the keys chosen so far and
     * text the labels already joined for display.
     */
    public AdvancedCheckbox(Activity activity, LinearLayout linearLayout, String title, boolean required, String color,
                            LayoutInflater layoutInflater, boolean editable, String text, String columnName,
                            Fragment fragment, String options, List<String> values, String laiyuan) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        // A null title or null options become empty strings, so the label and the picker extra are
        // never null.
        this.title = title == null ? "" : title;
        this.layoutInflater = layoutInflater;
        this.editable = editable;
        this.columnName = columnName;
        this.fragment = fragment;
        this.options = options == null ? "" : options;
        this.laiyuan = laiyuan;
        // A null values list leaves no key chosen.
        if (values != null) {
            selected.addAll(values);
        }
        createView(required, text);
    }

    private void createView(boolean required, String text) {
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.xiala_item, null);
        textView = layout.findViewById(R.id.textview);
        mustfill = layout.findViewById(R.id.mustfill);
        textView1 = layout.findViewById(R.id.textview1);
        textView.setText(title);
        textView.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        mustfill.setVisibility(required ? View.VISIBLE : View.GONE);
        // Null or empty text shows the hint instead of a value.
        if (text == null || text.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        } else {
            textView1.setText(text);
        }
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing restores two lines with an end ellipsis; expanding removes the
                // ellipsis and the single-line limit.
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only fields show a toast and never open the picker.
                if (!editable) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = new Intent(activity, AdvancedCheckboxActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("options", options);
                // The picker receives the stored keys, so it can open with the earlier choice
                // already marked.
                intent.putStringArrayListExtra("value", selected);
                intent.putExtra("advancedname", columnName);
                intent.putExtra("laiyuan", laiyuan);
                // With a fragment the request goes through it, so the result arrives in the
                // fragment's onActivityResult instead of the activity's.
                if (fragment == null) {
                    activity.startActivityForResult(intent, 70);
                } else {
                    fragment.startActivityForResult(intent, 70);
                }
            }
        });
        linearLayout.addView(layout);
    }

    /**
     * Shows the labels returned by the picker and keeps the keys for its next start.
     */
    public void setTextname(String text, List<String> values) {
        // The shown labels come straight from the caller and are not rebuilt from the keys.
        textView1.setText(text);
        // Keys are replaced rather than merged, so the next picker opens with exactly the new
        // choice; null values leave none chosen.
        selected.clear();
        if (values != null) {
            selected.addAll(values);
        }
    }
}
