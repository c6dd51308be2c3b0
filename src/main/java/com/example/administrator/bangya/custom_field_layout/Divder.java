/*
 * Adds a full-width divider to the container, made of a strip colored #ececec inside a wrapper
 * with 12dp padding on the left and right, so the line stops short of both edges. All of this
 * happens in the constructor.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.bangya.utils.Utils;

public class Divder  {


    Context context ;
    LinearLayout linearLayout ;

    public Divder(Context context, LinearLayout linearLayout){
        this.context = context;
        this.linearLayout = linearLayout;

        createView();
    }

    public void createView() {

        LinearLayout l = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(lp);
        View divderView = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        divderView.setLayoutParams(params);
        // The minimum height is 1 pixel, not 1dp, so the line stays one pixel thick on every
        // screen density.
        divderView.setMinimumHeight(1);
        divderView.setBackgroundColor(Color.parseColor("#ececec"));
        l.addView(divderView);
        int padding = Utils.dipToPixel(context, 12);
        l.setPadding(padding,0,padding,0);
        linearLayout.addView(l);
    }

}
