/*
 * Adds one form row from workbiandan_item to the given LinearLayout during construction. The row
 * shows the form title and an appraisal badge chosen by isAppraise. Tapping the title toggles it
 * between full text and two ellipsized lines. Tapping anywhere else on the row opens
 * SfevFormActivity, passing the title, tableData and info strings as extras. No result is expected
 * back.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.SfevFormActivity;

public class SfevForm {
    public Activity activity;
    private LayoutInflater layoutInflater;
    private String title;
    private TextView textView;
    /**
     * True while the title is expanded. It starts false, so the first tap shows the full title.
     */
    private boolean isopen;
    private LinearLayout linearLayout;
    /**
     * Passed as is under the "list" extra; this class does not parse or check it.
     */
    private String tableData;
    private String info;
    private boolean isAppraise;

    public SfevForm(Activity activity, LayoutInflater layoutInflater, String title, LinearLayout linearLayout, String tableData, String info, boolean isAppraise) {
        this.activity = activity;
        this.layoutInflater = layoutInflater;
        this.title = title;
        this.linearLayout = linearLayout;
        this.tableData = tableData;
        this.info = info;
        this.isAppraise = isAppraise;
        this.initview();
    }

    public void initview() {
        RelativeLayout relativeLayout = (RelativeLayout)
                layoutInflater.inflate(R.layout.workbiandan_item, null);
        // The badge is made visible on every row. Its text is yipingjia when isAppraise is true
        // and weipingjia otherwise.
        TextView yse = (TextView) relativeLayout.findViewById(R.id.pingjia);
        yse.setVisibility(View.VISIBLE);
        if (isAppraise) {
            yse.setText(MyApplication.getContext().getString(R.string.yipingjia));
        } else {
            yse.setText(MyApplication.getContext().getString(R.string.weipingjia));
        }
        textView = (TextView) relativeLayout.findViewById(R.id.textview);
        // Limits the title width to Utils.getmaxwidth so that a long title wraps rather than
        // pushing the badge aside.
        int i = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(i);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        textView.setText(title);
        linearLayout.addView(relativeLayout);
        // Launches with startActivity, not for a result, and then applies the slide-in animation
        // to that transition.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("columnTitle", title);
                intent.putExtra("list", tableData);
                intent.putExtra("info", info);
                intent.setClass(activity, SfevFormActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
    }


}
