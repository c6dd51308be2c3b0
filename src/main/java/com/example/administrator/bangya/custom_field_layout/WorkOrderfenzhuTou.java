/*
 * Inflates one group-header row showing a field group name and appends it to the given container
 * as soon as the object is built. Tapping the header text toggles it between a one-line ellipsized
 * view and the full multi-line text, and isopen holds which of the two is showing.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 工单输入树状结构的组名
 */
public class WorkOrderfenzhuTou {
    public Activity activity;
    public LinearLayout linearLayout;
    public String templatesFieldGroup;
    private TextView textView;
    /**
     * Starts false, so the first tap expands the text; true means the name is currently shown in
     * full.
     */
    public boolean isopen;
    public WorkOrderfenzhuTou(LinearLayout linearLayout, String templatesFieldGroup, Activity activity) {
        this.linearLayout = linearLayout;
        this.templatesFieldGroup = templatesFieldGroup;
        this.activity = activity;
        createView();
    }
    public void createView(){
        // Inflated with a null parent, so the row only gets its layout params when addView
        // attaches it to linearLayout.
        ConstraintLayout linearLayout1=(ConstraintLayout) activity.getLayoutInflater().inflate(R.layout.workfenzhutouitem,null);
        textView=linearLayout1.findViewById(R.id.textview);
        textView.setText(templatesFieldGroup);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen){
                    textView.setMaxLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });
        linearLayout.addView(linearLayout1);
    }
}
