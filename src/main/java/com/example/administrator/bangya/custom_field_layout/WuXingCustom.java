/*
 * Builds one star-rating form row with a label, a required marker and a star bar, then appends it
 * to the container. The type picks the three-star or five-star bar from the same layout. Both bars
 * start at starMark and accept only whole marks. Each star change goes to the Returninter set by
 * the caller as the row's tag and an int mark, so setReturninter must run before any rating is
 * reported. Tapping the label toggles it between two-line ellipsized and full text.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.StarBar;
import com.example.administrator.bangya.utils.Utils;

/**
 * 工单输入五星组件
 */
public class WuXingCustom {
    Context context;
    LinearLayout linearLayout;
    boolean isopen;
    private TextView textView;
    private TextView mustfill;  //是否为必填项
    /**
     * Null until setReturninter is called; star changes made while it is null are dropped.
     */
    public Returninter returninter;  //返回评分结果
    public Returninter getReturninter() {
        return returninter;
    }

    public void setReturninter(Returninter returninter) {
        this.returninter = returninter;
    }

    boolean is = false;

    public WuXingCustom(Context context, LinearLayout linearLayout, String str, String tag, String value, boolean bianji, int starMark, int type, LayoutInflater workOrderWriteContent, boolean mustfill, String requid) {
        this.context = context;
        this.linearLayout = linearLayout;
        createView(str, tag, bianji, starMark, type, workOrderWriteContent, mustfill);
    }

    /**
     * 创建五星和三星布局公用方法
     */
    public void createView(final String str, final String tag, boolean bianji, int starMark, int type, LayoutInflater workOrderWriteContent, boolean mustFill) {
        ConstraintLayout linearLayout1=(ConstraintLayout) workOrderWriteContent.inflate(R.layout.starratingitem,null);
        StarBar starBar;
        textView=linearLayout1.findViewById(R.id.textview);
        mustfill=linearLayout1.findViewById(R.id.mustfill);

        int maxwidth= Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(maxwidth/1);
        textView.setText(str);
        //设置显示的长短，是否省略
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen){
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen=false;
                }else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen=true;
                }
            }
        });

        // Only type 3 selects the three-star bar; any other value, including 5 or 0, falls to the
        // five-star bar.
        if (type==3){
            starBar=linearLayout1.findViewById(R.id.sanxing);
            starBar.setTag(tag);
            starBar.setIntegerMark(true);
            starBar.setStarMark(starMark);
            starBar.setVisibility(View.VISIBLE);
        }else {
            starBar=linearLayout1.findViewById(R.id.wuxing);
            starBar.setTag(tag);
            starBar.setIntegerMark(true);
            starBar.setStarMark(starMark);
            starBar.setVisibility(View.VISIBLE);
        }
        // For a read-only row, the view with id view gets a listener that only shows the
        // not-editable toast. The star change listener below is attached in either case.
        if (bianji==false){
            View view=linearLayout1.findViewById(R.id.view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showShortToast(MyApplication.getContext(),MyApplication.getContext().getString(R.string.bukejianji));
                }
            });
        }
        if (mustFill){
            mustfill.setVisibility(View.VISIBLE);
        }else {
            mustfill.setVisibility(View.GONE);
        }
        linearLayout.addView(linearLayout1);
        starBar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {

                if (returninter!=null) {
                    // The float mark is truncated toward zero, so 3.0 gives 3. Integer marking is
                    // on, so whole values are expected here.
                    returninter.ret(tag, (int)mark);
                }


            }
        });
    }
    /**
     * 返回评分结果的接口
     */
    public interface Returninter{
        void ret(String tag ,int mark);
    }
}
