/*
 * Builds one cascade-selection row from the sascadelayout layout and appends it to the given
 * container during construction. It also stores extraData1 under the cascadename key in the
 * "cascade" shared preferences. Tapping the title switches both texts between a two-line
 * ellipsized form and a fully expanded form. Tapping the value expands them and, when isreadOnly
 * is true, starts Cascaed_New_activity for a result, passing the title, names and content. The
 * host later writes the chosen text back through setTextView, and passes new content through
 * setString, which the next launch sends along.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.widget.Cascaed_New_activity;

/**
 * <p>
 * 新增的级联
 * </p>
 */
public class CascadeNew{

    /**
     * textView1 shows the title and textView2 the selected value; both are assigned in createView,
     * which the constructor runs, so setTextView works on any constructed instance.
     */
    private TextView textView1,textView2;
    //标题文本
    private String cascadetitle;
    //级联显示内容
    private String neirong;
    //级联返回title
    private String reselection;

    //判断点击隐藏还是展示
    private boolean isopen;
    private String  label;
    private String color;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private Fragment workorderInfo_fragment;
    private Activity activity;
    /**
     * When isreadOnly is true, tapping the value opens the picker; when false, the tap only shows
     * the bukejianji toast.
     */
    private boolean isreadOnly;
    /**
     * isCascade controls the mustfill marker and is also forwarded to the picker as an extra.
     */
    private boolean isCascade;
    private TextView mustfill;
    /**
     * value must not be null, because createView calls isEmpty on it directly; extraData1 is the
     * value stored in preferences under the key cascadename.
     */
    private String extraData1,value,cascadename,contac ;


    /**
     * @param activity  对应的Activity
     * @param linearLayout 动态添加布局
     * @param label    名称
     * @param color     字体颜色
     * @param layoutInflater   viewInflate
     * @param workorderInfo_fragment  fragment类型
     * @param isreadOnly   是否可点击
     * @param isCascade    是否需要必填
     * @param cascadetitle  当前节点title名称
     * @param extraData1    当前val Id
     * @param value    默认值
     * @param neirong  级联更改的内容
     * @param cascadename  级联前一个的val Id
     * @param contac   级联的字段名称

     */

    public CascadeNew(Activity activity,LinearLayout linearLayout, String label,
                      String color,LayoutInflater layoutInflater,Fragment workorderInfo_fragment,
                      boolean isreadOnly,boolean isCascade,String cascadetitle,String extraData1,String value,
                      String neirong,String cascadename,String contac ) {
        // Every field is assigned before createView runs, because createView and the listeners it
        // installs read these fields.
        this.activity       = activity;
        this.linearLayout   = linearLayout;
        this.label          = label;
        this.color          = color;
        this.layoutInflater = layoutInflater;
        this.workorderInfo_fragment = workorderInfo_fragment;
        this.isreadOnly = isreadOnly;
        this.isCascade = isCascade;
        this.cascadetitle  =  cascadetitle;
        this.extraData1    =  extraData1;
        this.value    =  value;
        this.neirong    =  neirong;
        this.cascadename = cascadename;
        this.contac = contac;
        createView();
    }

    public void createView( ) {
        // The layout is inflated with no parent, so the root's XML layout attributes are not
        // applied; the row gets the container's default parameters when addView adds it.
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.sascadelayout, null);
       textView1 = (TextView) constraintLayout.findViewById(R.id.text1);
       textView2 = (TextView) constraintLayout.findViewById(R.id.text2);
       mustfill = (TextView)constraintLayout.findViewById(R.id.mustfill);
        // The title's width is capped at whatever Utils.getmaxwidth returns for the application
        // context.
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView1.setMaxWidth(getmaxwidth);
        textView1.setText(cascadetitle);
        //名称展开折叠
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isopen starts false, so the first tap expands both texts by removing the
                // ellipsis and the single-line limit; the next tap restores two lines ending in an
                // ellipsis.
                if (isopen){
                    textView1.setMaxLines(2);
                    textView1.setEllipsize(TextUtils.TruncateAt.END);
                    textView2.setMaxLines(2);
                    textView2.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                }else {
                    textView1.setEllipsize(null);
                    textView1.setSingleLine(false);
                    textView2.setEllipsize(null);
                    textView2.setSingleLine(false);
                    isopen = true;
                }
            }
        });

        //是否必填
        if (isCascade){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        // 判断级联内容默认值是否为空
        if (value.isEmpty()){
            // An empty default shows the qingxuanze string as a hint rather than as text, so the
            // value reads as unset.
            textView2.setHint(MyApplication.getContext().getString(R.string.qingxuanze));
        }else {
            textView2.setText(value);
        }
        //级联详细内容展开
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value tap always expands both texts and sets isopen, even when editing is
                // refused, so the next title tap collapses them.
                textView1.setEllipsize(null);
                textView1.setSingleLine(false);
                textView2.setEllipsize(null);
                textView2.setSingleLine(false);
                isopen = true;
                //判断是否可点击
                if (isreadOnly){
                    // The receiving activity must read these exact keys, including "neinong" for
                    // the content and "name" for cascadename.
                    Intent intent = new Intent(activity, Cascaed_New_activity.class);
                    intent.putExtra("title",cascadetitle);
                    intent.putExtra("name",cascadename);
                    intent.putExtra("neinong",neirong);
                    intent.putExtra("reselection",reselection);
                    intent.putExtra("contac",contac);
                    intent.putExtra("isCascade",isCascade);
                    // Without a fragment, the activity gets the result with request code 150; with
                    // a fragment, the fragment gets it with code 160, so the result handler must
                    // live in the matching place.
                    if (workorderInfo_fragment ==null){
                        activity.startActivityForResult(intent, 150);
                    }else {
                        workorderInfo_fragment.startActivityForResult(intent, 160);
                    }

                }else {
                    Utils.showShortToast(MyApplication.getContext(), MyApplication.getContext().getString(R.string.bukejianji));
                }

            }
        });
        linearLayout.addView(constraintLayout);
        //把级联的值放到共享变量里
        SharedPreferences.Editor edit = MyApplication.getContext().getSharedPreferences("cascade",Context.MODE_PRIVATE).edit();
        edit.putString(cascadename,extraData1);
        edit.commit();

    }

    //值更改返回时使用
    public void setTextView (String selctexts ){
        // This changes only the displayed text; neirong and the stored preference entry stay as
        // they were.
        textView2.setText(selctexts);
    }
    //级联内容
    public void setString (String neirong ){
       // The new content is read at the next value tap and sent to the picker then.
       this.neirong = neirong;
    }

}
