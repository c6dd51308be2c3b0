/*
 * Inflates the workorderfenzuwei layout and appends it to the given container at construction; the
 * object holds no other state.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.widget.LinearLayout;

import com.example.administrator.bangya.R;

/**
 * 工单输入树状结构的组名
 */
public class Workorderfenzhuwei {
    public Activity activity;
    public LinearLayout linearLayout;

    public Workorderfenzhuwei(Activity activity, LinearLayout linearLayout) {
        this.activity = activity;
        this.linearLayout = linearLayout;
        createView();

    }
    public void createView(){
        // With a null parent, the row takes its layout params from linearLayout when addView
        // attaches it.
        ConstraintLayout linearLayout1=(ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.workorderfenzuwei,null);
        linearLayout.addView(linearLayout1);
    }
}
