package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.administrator.bangya.widget.Cascaed_New_activity;

/**
 * 级联 for company and contact fields (the older form of CascadeNew). The row shows the chosen
 * path; a tap opens Cascaed_New_activity, which reads the field's cascade options from the
 * "cascade" preferences; request code 150 from an activity and 160 from a fragment. The result carries "info", "name", "string" and "laiyuan".
 */
public class Cascade {

    private TextView textView1, textView2, mustfill;
    private Activity activity;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Fragment fragment;
    private boolean isreadOnly;
    private boolean isCascade;
    private boolean isopen;
    private String cascadetitle, options, value, neirong, cascadename, contac;

    /**
     * label is the stored selection JSON, options the cascade options JSON of the field, value the
     * path shown, neirong the current selection passed to the picker, cascadename the column name
     * and contac the source ("company", "contac" or "").
     */
    public Cascade(Activity activity, LinearLayout linearLayout, String label, String color, LayoutInflater layoutInflater,
                   Fragment fragment, boolean isreadOnly, boolean isCascade, String cascadetitle, String options,
                   String value, String neirong, String cascadename, String contac) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.fragment = fragment;
        this.isreadOnly = isreadOnly;
        this.isCascade = isCascade;
        this.cascadetitle = cascadetitle;
        this.options = options;
        this.value = value == null ? "" : value;
        this.neirong = neirong;
        this.cascadename = cascadename;
        this.contac = contac;
        createView();
    }

    private void createView() {
        ConstraintLayout layout = (ConstraintLayout) layoutInflater.inflate(R.layout.sascadelayout, null);
        textView1 = layout.findViewById(R.id.text1);
        textView2 = layout.findViewById(R.id.text2);
        mustfill = layout.findViewById(R.id.mustfill);
        textView1.setMaxWidth(Utils.getmaxwidth(MyApplication.getContext()));
        textView1.setText(cascadetitle);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen) {
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        mustfill.setVisibility(isCascade ? View.VISIBLE : View.GONE);
        if (value.isEmpty()) {
            textView2.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        } else {
            textView2.setText(value);
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isreadOnly) {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                    return;
                }
                Intent intent = new Intent(activity, Cascaed_New_activity.class);
                intent.putExtra("title", cascadetitle);
                intent.putExtra("name", cascadename);
                intent.putExtra("neinong", neirong);
                intent.putExtra("contac", contac);
                intent.putExtra("isCascade", isCascade);
                if (fragment == null) {
                    activity.startActivityForResult(intent, 150);
                } else {
                    fragment.startActivityForResult(intent, 160);
                }
            }
        });
        linearLayout.addView(layout);
        // The picker reads the levels of this field from the "cascade" preferences.
        SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("cascade", Context.MODE_PRIVATE).edit();
        edit.putString(cascadename, options);
        edit.commit();
    }

    public void setTextView(String text) {
        textView2.setText(text);
    }

    public void setString(String neirong) {
        this.neirong = neirong;
    }
}
