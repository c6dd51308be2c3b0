/*
 * Builds a selection row from xiala_item with a title and a value text tagged with the field tag,
 * and appends it to the container during construction. No picker is opened here. When ishowFalse
 * is true, tapping the value passes the tag to Returninter, so the host can choose a value and
 * write it back with setText. Otherwise the tap shows the bukejianji toast. The title and value
 * switch between a two-line ellipsized form and an expanded form.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class DateSelected  {
    Activity context;
    LinearLayout linearLayout;



    public interface Returninter {
        void ret(String tag);
    }

    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    public DateSelected(Activity context, LinearLayout linearLayout, String content, String value,
                        final String tag,final boolean ishowFalse,boolean isdelayview,boolean ismustfill) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(content, value, tag,ishowFalse,isdelayview,ismustfill);
    }

    TextView textView,textView1;
    TextView mustfill;
    private boolean isopen;
    public void createView(String content, String value, final String tag,
                           final boolean ishowFalse,boolean isdelayview,boolean ismustfill) {
        // Null content or value become "" so that setText and the equals check below cannot throw.
        if(content == null){
            content = "";
        }
        if(value == null){
            value = "";
        }
        ConstraintLayout proConstraintLayout = (ConstraintLayout) context.getLayoutInflater().inflate(R.layout.xiala_item, null);
        textView = (TextView) proConstraintLayout.findViewById(R.id.textview);
        mustfill = (TextView)proConstraintLayout.findViewById(R.id.mustfill);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        textView.setText(content);
        //名称展开折叠
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    isopen = true;
            }
            }
        });

        textView1 = (TextView) proConstraintLayout.findViewById(R.id.textview1);
        textView1.setTag(tag);
        // mustfill is only made visible here; when ismustfill is false, the layout's own
        // visibility stays.
        if (ismustfill){
            mustfill.setVisibility(View.VISIBLE);
        }
        // An editable row (ishowFalse true) starts without text even when value is non-empty; the
        // hint below appears only when value is empty.
        if (!ishowFalse) {
            textView1.setText(value);
        }
        if (value.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        // On a new instance isopen is still false, so every row starts collapsed to two lines with
        // an ellipsis.
        if (isopen){
            textView.setEllipsize(null);
            textView.setSingleLine(false);
            textView1.setEllipsize(null);
            textView1.setSingleLine(false);
        }else {
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setMaxLines(2);
            textView1.setEllipsize(TextUtils.TruncateAt.END);
        }

        linearLayout.addView(proConstraintLayout);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setEllipsize(null);
                textView.setSingleLine(false);
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                isopen = true;
                // The callback gets getTag(), which is the tag set on textView1 in createView.
                if (ishowFalse) {
                     if (returninter != null) {
                            returninter.ret(getTag());
                    }
                }else
                {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            }
        });
    }

    /**
     * The tag cast succeeds because createView always stores a String tag on textView1.
     */
    public String getTag(){
        return (String)textView1.getTag();
    }

    public void setText(String value){
        textView1.setText(value);
    }

    /**
     * Returns the id from the layout, so every DateSelected row returns the same R.id.textview1
     * value.
     */
    public int getId(){
        return textView1.getId();
    }
}
