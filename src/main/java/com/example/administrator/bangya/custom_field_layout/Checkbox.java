/*
 * Builds one checkbox row from checkboxlayout, tags both the row and the CheckBox with the field
 * tag, and appends the row to the container during construction. The initial state comes from
 * value, and only the exact string "1" checks the box. When isState is true, each click reports
 * the new state as "1" or "0" with the tag through Returninter. The callback must be set with
 * setReturninter before a click for anything to be reported. When isState is false, a click shows
 * the bukejianji toast.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Checkbox {

    TextView textView;
    CheckBox checkBox;
    private TextView mustfill;
    Context context;
    LayoutInflater layoutInflater;
    LinearLayout linearLayout;
    private boolean isopen;

    /**
     * The callback gets the value first and the tag second, the reverse of the argument order in
     * Code's Returninter.
     */
    public interface Returninter {
        void ret(String value,String tag);
    }

    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public Checkbox(Context context, LinearLayout linearLayout, String lable, String tag, final String value,
                    final boolean isState, boolean ismustfill, LayoutInflater layoutInflater,String cis) {
        this.context = context;
        this.layoutInflater = layoutInflater;
        this.linearLayout = linearLayout;
        createView(lable, tag, value, isState, ismustfill,cis);
    }

    /**
     * lable, tag and isState are final because the anonymous click listeners capture them.
     */
    public void createView(final String lable, final String tag, String value, final boolean isState, boolean ismustfill,String cis) {
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.checkboxlayout, null);
        constraintLayout.setTag(tag);
        textView = (TextView) constraintLayout.findViewById(R.id.textview);
        mustfill = (TextView) constraintLayout.findViewById(R.id.mustfill);
        checkBox = (CheckBox) constraintLayout.findViewById(R.id.checkBox);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(lable);
        //名称展开折叠
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Same toggle as the other rows: the first tap expands the label, and the next tap
               // brings back two lines with an ellipsis.
               if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                   isopen = false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                   isopen = true;
              }
            }
        });
        checkBox.setButtonDrawable(R.drawable.selectionoc);
        checkBox.setTag(tag);
        // A value of "0", null, or any other string leaves the box unchecked; only "1" checks it.
        if (value != null && value.equals("0")) {
            checkBox.setChecked(false);
        } else if (value != null && value.equals("1")) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before its click listener runs, so returnboolean
                // reports the state after the click.
                if (!isState){
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }else {
                    if (returninter != null) {
                        returninter.ret(returnboolean(),tag);
                    }
                }
            }
        });
        // A non-editable box is also made unclickable, so a touch cannot toggle it.
        if (!isState) {
            checkBox.setClickable(false);
        }
        if (ismustfill){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        linearLayout.addView(constraintLayout);

    }

    /**
     * 返回布尔类型
     * @return
     */
    public String returnboolean () {
        // Returns "1" when checked and "0" otherwise, the same encoding createView reads from
        // value.
        String istype = "";
        if (checkBox.isChecked()){
             istype ="1";
        } else {
             istype = "0";
        }
        return istype;
    }

    /**
     * This clears the box from code; setChecked fires no click listener, so Returninter is not
     * told.
     */
    public void setCheckBox () {
        checkBox.setChecked(false);
    }

}
