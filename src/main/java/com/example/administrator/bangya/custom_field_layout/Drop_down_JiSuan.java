/*
 * Builds one form row with a black label and two decimal-number inputs inflated from drop_jisuan,
 * and appends it to the caller's LinearLayout. Each edit is reported through Returninter. The
 * constructor does all the building, so the row exists as soon as the object is created. A
 * listener set afterwards still receives every later edit, because the watchers read the
 * returninter field at the moment the text changes. Each report carries the caller's tag, the full
 * current text of the field, and "start" for the first input or "end" for the second.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Drop_down_JiSuan {
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    /**
     * Despite its name, this is the only setter for the callback. Passing null silences reports
     * without detaching the watchers.
     */
    public void setDrop_down_shuang(Returninter returninter) {
        this.returninter = returninter;
    }
    /**
     * wbid becomes the label text, and value and value2 pre-fill the first and second input.
     */
    public Drop_down_JiSuan(Context context, LinearLayout linearLayout, LayoutInflater layoutInflater, String value,String value2,String wbid,final String tag) {
           createView(context,layoutInflater,wbid,linearLayout,value,value2,tag);
    }
    public void createView(Context context, LayoutInflater layoutInflater, String wbi,LinearLayout linearLayout,String value,String value2,final String tag){
        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        int i=Utils.dipToPixel(context,50);
        linearLayout1.setMinimumHeight(i);
        TextView wenben=new TextView(context);
        // Zero width with weight 1 lets the label take whatever width the inflated input layout
        // leaves in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, i);
        params.weight = 1.0f;
        wenben.setLayoutParams(params);
        wenben.setHeight(i);
        wenben.setText(wbi+"  :  ");
        wenben.setTextColor(Color.parseColor("#000000"));
        wenben.setTextSize(15);
        wenben.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.drop_jisuan, null);
        EditText textView=linearLayout2.findViewById(R.id.text);
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        EditText textView2=linearLayout2.findViewById(R.id.text2);
        textView2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Initial values are set before the watchers are attached, so pre-filling does not fire a
        // report. Moving these lines below the listeners would send the starting values back to
        // the caller.
        textView.setText(value);
        textView2.setText(value2);
        linearLayout1.addView(wenben);
        linearLayout1.addView(linearLayout2);
        linearLayout.addView(linearLayout1);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(returninter!=null)returninter.ret(tag,s.toString(),"start");
            }
        });
        textView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(returninter!=null)returninter.ret(tag,s.toString(),"end");
            }
        });
    }
/**
 * ziduan is "start" or "end", telling which of the two inputs value came from.
 */
public interface Returninter{
        void ret(String tag,String value,String ziduan);
}
}
