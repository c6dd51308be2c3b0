/*
 * Builds a labelled company selector row from workxiala_item and appends it to the given
 * LinearLayout during construction. A tap on the value opens one of three picker activities,
 * chosen by sorcu and by LoginMessage's pattern. The results come back to the host activity with
 * request code 2 or 3. The host is expected to store the chosen id and name through set and to
 * show the chosen text through setText. In the pattern "0" path, set must have been called first,
 * or the tap only shows a toast.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.company.CompanyName2;
import com.example.administrator.bangya.company.Corporateservice2;
import com.example.administrator.bangya.company.TwoCCompany2;
import com.example.administrator.bangya.utils.Utils;

public class ScreenCompany {
    public Activity context;
    LinearLayout linearLayout;
    private String str;
    private String companyid;
    private String companyname;
    /**
     * When true, every tap opens CompanyName2, whatever the login pattern.
     */
    private boolean sorcu;

    /**
     * Stores context, container, title and sorcu before createView, because createView and its
     * listener read them.
     */
    public ScreenCompany(Activity context, LinearLayout linearLayout,
                         String str, String s, String tag, boolean b, boolean sorc,
                         boolean required, String s1, LayoutInflater layoutInflater,
                         boolean sorcu) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.sorcu = sorcu;
        this.str = str;
        createView(s, tag, b, sorc, required, s1, layoutInflater);

    }

    /**
     * The value view, kept so that setText can update it after the user picks a company.
     */
    TextView textView1;

    public void createView(String s, String tag, boolean b, boolean sorc,
                           boolean required, String s1, LayoutInflater layoutInflater) {
        // Null title and value become "" so that setText and the s.equals check below do not
        // receive null.
        if (str == null) {
            str = "";
        }
        if (s == null) {//判断是否为空
            s = "";
        }
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.workxiala_item, null);
        relativeLayout.setMinimumHeight(Utils.dipToPixel(context, 50));
        TextView textView = (TextView) relativeLayout.findViewById(R.id.text1);
        textView.setText(str);
        textView1 = (TextView) relativeLayout.findViewById(R.id.text2);
        textView1.setTag(tag);
        textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        // Required rows get a trailing "*" coloured red by Utils.setTVColor. For example, a title
        // "Company" becomes "Company*".
        if (required) {
            textView.setText(str + "*");
            Utils.setTVColor(textView.getText().toString(), '*', '*', 0xffff0000, textView);
        }
        // When sorc is true, the given value is not shown, so the view keeps the qingxuanze hint.
        if (!sorc) {
            textView1.setText(s);
        }
        if (s.equals("")) {
            textView1.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }
        linearLayout.addView(relativeLayout);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sorcu) {
                    Intent intent = new Intent();
                    intent.setClass(context, CompanyName2.class);
                    intent.putExtra("orderid", 4);
                    context.startActivityForResult(intent, 2);
                } else {
                    // Pattern "0" needs a company already chosen through set. companyid is parsed
                    // as an int for the orderid extra and is also sent as the uId string. Any
                    // other pattern opens TwoCCompany2 without using the stored id.
                    if (LoginMessage.getInstance().pattern.equals("0")) {
                        if (companyid != null) {
                            int a = Integer.parseInt(companyid);
                            Intent intent = new Intent();
                            intent.setClass(context, Corporateservice2.class);
                            intent.putExtra("orderid", a);
                            intent.putExtra("laiyuan", 3);
                            intent.putExtra("uId", companyid);
                            intent.putExtra("companyName", companyname);
                            context.startActivityForResult(intent, 3);
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.qingxuanze));
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, TwoCCompany2.class);
                        intent.putExtra("work", "work");
                        context.startActivityForResult(intent, 3);
                    }

                }
            }
        });
    }

    /**
     * Stores the chosen id and name, which the pattern "0" branch reads on the next tap.
     */
    public void set(String id, String name) {
        this.companyid = id;
        this.companyname = name;
    }

    public void setText(String s) {
        this.textView1.setText(s);
    }
}
