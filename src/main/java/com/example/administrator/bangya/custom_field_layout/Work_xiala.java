/*
 * Builds one dropdown-style form row and appends it to the container. The row has a label, a value
 * view whose tag carries the field name, and a required-field marker. Tapping the label toggles
 * both texts between two-line ellipsized and full. Tapping the value expands both and, when
 * editing is allowed, opens WorkSpinner for a result with the title, options, source and work
 * state. The caller writes the chosen value back with setText and can match results by getTag.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.workorder.WorkSpinner;

/**
 * 创建下拉布局公用方法
 */
public class Work_xiala {
    Activity context;
    LinearLayout linearLayout;
    String str;
    /**
     * Shared by the initial layout step and both click listeners; false means both texts are
     * collapsed to two lines.
     */
    boolean isopen;
    private TextView textView;
    private TextView mustfill;//是否为必填项
    /**
     * Value view of the row; the constructor parameter with the same name is only its initial
     * text.
     */
    TextView textView1;
    String options;
    Fragment fragmentActivity;
    String laiyuan;
    /**
     * Only ever switched on, through setWorkState. It is read when the value is tapped, so a call
     * made after construction still reaches the next launch.
     */
    private boolean workState = false;
    public void setWorkState() {
        this.workState = true;
    }

    public Work_xiala(Activity context, LinearLayout linearLayout, String str, String textView1, String templatesFieldName, boolean isedit, boolean showValue, boolean mustfill, String templatesFieldGroupId,String options,Fragment fragmentActivity,String laiyuan) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.str = str;
        this.options=options;
        this.fragmentActivity=fragmentActivity;
        this.laiyuan=laiyuan;
        createView(textView1, templatesFieldName, isedit, showValue,mustfill);
    }

    public void createView(String textView1, String templatesFieldName, boolean isedit, boolean showValue,boolean mustFill) {
        // Null label and value become empty strings, so setText and the equals check below never
        // see null.
        if (str==null){
            str="";
        }
        if (textView1==null){
            textView1="";
        }
        ConstraintLayout linearLayout1=(ConstraintLayout) context.getLayoutInflater().inflate(R.layout.xiala_item,null);
        textView=linearLayout1.findViewById(R.id.textview);
        mustfill=linearLayout1.findViewById(R.id.mustfill);
        textView.setText(str);

        int maxwidth= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(maxwidth/1);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    Work_xiala.this.textView1.setMaxLines(2);
                    Work_xiala.this.textView1.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    Work_xiala.this.textView1.setEllipsize(null);
                    Work_xiala.this.textView1.setSingleLine(false);
                    isopen=true;
                }
            }
        });
        Work_xiala.this.textView1=linearLayout1.findViewById(R.id.textview1);
        Work_xiala.this.textView1.setTag(templatesFieldName);
        if (mustFill){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        // When showValue is true the passed value is not written into the view.
        if (!showValue){
            Work_xiala.this.textView1.setText(textView1);
        }
        // The hint depends on the passed value, not on what was displayed. For example,
        // showValue=true with value "" leaves the view empty and shows the select hint.
        if (textView1.equals("")){
            Work_xiala.this.textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        //设置显示的长短，是否省略
        if (isopen){
            this.textView.setEllipsize(null);
            this.textView.setSingleLine(false);
            this.textView1.setEllipsize(null);
            this.textView1.setSingleLine(false);
        }else {
            // isopen is still false on a new object, so this collapsed branch is the one taken at
            // construction.
            this.textView.setMaxLines(2);
            this.textView.setEllipsize(TextUtils.TruncateAt.END);
            this.textView1.setMaxLines(2);
            this.textView1.setEllipsize(TextUtils.TruncateAt.END);
        }
        linearLayout.addView(linearLayout1);
        Work_xiala.this.textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Work_xiala.this.textView.setEllipsize(null);
                Work_xiala.this.textView.setSingleLine(false);
                Work_xiala.this.textView1.setEllipsize(null);
                Work_xiala.this.textView1.setSingleLine(false);
                isopen=true;
                // A read-only row still expands on tap, but it only shows the not-editable toast.
                if (isedit==true){
                    Intent intent=new Intent(context,WorkSpinner.class);
                    // The field name stored as the tag travels as Unique, so the result handler
                    // can tell which row to update.
                    intent.putExtra("Unique",getTag());
                    intent.putExtra("title",str);
                    intent.putExtra("options",options);
                    intent.putExtra("laiyuan",laiyuan);
                    intent.putExtra("workState",workState);
                    // Request code 80 is used when launched from the activity and 130 when a
                    // fragment was supplied, so the result returns to whichever one started it.
                    if (fragmentActivity==null){
                        context.startActivityForResult(intent,80);
                    }else {
                        fragmentActivity.startActivityForResult(intent,130);
                    }
                }else {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });


    }
    public void setText(String str) {
        textView1.setText(str);

    }
    /**
     * Rows inflated from the same layout share this id, so getTag is the per-field key.
     */
    public int getId() {
        return textView1.getId();
    }

    public String getTag() {
        return (String) textView1.getTag();
    }

}
