/*
 * Builds a form row with a label and two tappable text fields from the worktimeshuang layout, and
 * appends it to the caller's LinearLayout. It keeps references to both fields so they can be
 * rewritten later. The fields are not edited here: a tap only reports the row's tag with "start"
 * or "end" through Returninter, and new text reaches them only through setText1 or setTextView2.
 * createView must run before those setters or getTag, which the constructor ensures.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

public class Drop_down_shuang {
    public Returninter returninter;

    public Returninter getReturninter() {
        return returninter;
    }

    public void setDrop_down_shuang(Returninter returninter) {
        this.returninter = returninter;
    }
    LinearLayout linearLayout;
    Context context;
    private TextView textView1;
    private TextView textView2;
    /**
     * createView's parameters take these arguments by position. So the label is tag, the first
     * field shows value, the callback tag is value2 and the second field shows tag2. iscangku,
     * isstate and ismustfill are passed on, but createView does not read them.
     */
    public Drop_down_shuang(Context context, LinearLayout linearLayout, String tag, String value, String value2, boolean iscangku, boolean isstate, boolean ismustfill, LayoutInflater layoutInflater, String tag2) {
        this.context=context;
        this.linearLayout=linearLayout;
           createView(tag,value,value2,iscangku,isstate,ismustfill,layoutInflater,tag2);
    }
    public void createView(String wbi, String value, final String tag, boolean iscangku, boolean isstate, boolean ismustfill, LayoutInflater layoutInflater, String value2){
        if (wbi == null) {
            wbi = "";
        } else if (value == null) {
            value = "";
        }

        LinearLayout linearLayout1 = new LinearLayout(context);
        linearLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        int i=Utils.dipToPixel(context,50);
        linearLayout1.setMinimumHeight(i);
        TextView wenben=new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, i);
        params.weight = 1.0f;
        wenben.setLayoutParams(params);
        wenben.setHeight(i);
        wenben.setText(wbi+"  :  ");
        wenben.setTextColor(Color.parseColor("#000000"));
        wenben.setTextSize(14);
        wenben.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout linearLayout2 = (LinearLayout) layoutInflater.inflate(R.layout.worktimeshuang, null);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        // Each field is 21.1% of the screen width, truncated to whole pixels. On a 1080-pixel-wide
        // screen, 1080 × 0.211 = 227.88, giving 227.
        double screenwidth=context.getResources().getDisplayMetrics().widthPixels*0.211;
        int zongshu=(int) screenwidth;
        textView1=linearLayout2.findViewById(R.id.text);
        textView1.setText(value);
        // The callback tag is stored on the first field so getTag can return it later.
        textView1.setTag(tag);

        textView2=linearLayout2.findViewById(R.id.text2);
        textView2.setText(value2);
        textView1.setWidth(zongshu);
        textView2.setWidth(zongshu);
        linearLayout1.addView(wenben);
        linearLayout1.addView(linearLayout2);
        linearLayout.addView(linearLayout1);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(returninter!=null)returninter.ret(tag,"start");
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(returninter!=null)returninter.ret(tag,"end");
            }
        });
    }
    public void setText1(String value){
        textView1.setText(value);
    }
    public void setTextView2(String value){
        textView2.setText(value);
    }
    public String getTag(){
        return (String) textView1.getTag();
    }
/**
 * kaishi is "start" or "end", naming the field that was tapped.
 */
public interface Returninter{
        void ret(String tag,String kaishi);
}
}
