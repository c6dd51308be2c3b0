/*
 * Builds a list-entry row from commodity_list with a label and a status text chosen by pingjia,
 * and appends it to the container. When b is true, tapping tolayout opens another screen. Type 1
 * checks storage availability and write permission before starting WorkOrderEnclosure. Type 2
 * starts GoodsInfo when f is true, or NewWorkFrom with the list given to setlist, for a result
 * with request code 190. The listener reads the list field at click time, so setlist only needs to
 * be called before the tap.
 */
package com.example.administrator.bangya.custom_field_layout;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.WorkOrderEnclosure;
import com.example.administrator.bangya.workorder.GoodsInfo;
import com.example.administrator.bangya.workorder.NewWorkFrom;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommForm {

    TextView textView;
    FragmentActivity context;
    private View tolayout;
    private boolean isopen;
    LinearLayout linearLayout;
    LayoutInflater layoutInflater;
    private boolean isread;
    /**
     * tid holds the constructor's int tids, which type 2 sends as the "tid" extra.
     */
    private int tid;
    /**
     * The list starts empty, so NewWorkFrom receives an empty list unless setlist has replaced it.
     */
    private List<Map<String, Object>> list = new ArrayList<>();

    public CommForm(FragmentActivity context, LinearLayout linearLayout, String lable, final String unit,
                    final String tag, boolean clickable, int type, LayoutInflater layoutInflater, String tid, String pingjia,
                    boolean b, boolean f, String workOrderId, boolean isreadOnly, int tids) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.layoutInflater = layoutInflater;
        this.isread = isreadOnly;
        this.tid = tids;
        createView(lable, unit, tag, clickable, type, tid, pingjia, b, f);
    }

    public void createView(final String lable, final String unit, final String tag, final boolean clickable,
                           int type, String tid, final String pingjia, boolean b, final boolean f) {
        ConstraintLayout proConstraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.commodity_list, null);
        textView = (TextView) proConstraintLayout.findViewById(R.id.textview);
        tolayout = proConstraintLayout.findViewById(R.id.tolayout);
        textView.setText(lable);
        int getmaxwidth = Utils.getmaxwidth(MyApplication.getContext());
        textView.setMaxWidth(getmaxwidth);
        //名称展开折叠
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isopen) {
                    textView.setMaxLines(2);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    isopen = false;
                } else {
                    textView.setEllipsize(null);
                    textView.setSingleLine(false);
                    isopen = true;
                }
            }
        });
        TextView textView1 = (TextView) proConstraintLayout.findViewById(R.id.pingjia);

        // pingjia must not be null. "0" shows weizhifu in blue, "1" shows yizhifu in black, "2"
        // hides the status, and any other value leaves the layout's default.
        if (pingjia.equals("0")) {
            textView1.setText(MyApplication.getContext().getString(R.string.weizhifu));
            textView1.setTextColor(Color.parseColor("#4794f2"));
        } else if (pingjia.equals("1")) {
            textView1.setText(MyApplication.getContext().getString(R.string.yizhifu));
            textView1.setTextColor(Color.parseColor("#000000"));
        } else if (pingjia.equals("2")) {
            textView1.setVisibility(View.GONE);
        }

        linearLayout.addView(proConstraintLayout);
        // When b is false, no listener is set and the row only displays data.
        if (b) {
            tolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 验证是否有写入权限
                    if (type == 1) {
                        // Type 1 first checks external storage; if it is unavailable, the user
                        // gets a toast and no screen opens.
                        if (Utils.existSDCard()) {
                            verifyStoragePermissions(context, tag);
                        } else {
                            Utils.showShortToast(MyApplication.getContext(), "您的手机储存卡不可用文件不能下载到本地");
                        }
                    } else if (type == 2) {
                        Intent intent = new Intent();
                        intent.putExtra("columnName", tag);
                        intent.putExtra("columnTitle", lable);
                        intent.putExtra("payStart", pingjia);
                        intent.putExtra("isread", isread);
                        // CommForm.this.tid picks the int field, because the String parameter
                        // named tid is in scope here.
                        intent.putExtra("tid", CommForm.this.tid);
                        if (f) {
                            intent.setClass(context, GoodsInfo.class);
                        } else {
                            intent.setClass(context, NewWorkFrom.class);
                            Bundle mybundle = new Bundle();
                            // The cast needs the list held at click time to be Serializable, as
                            // ArrayList is; a list from setlist that is not Serializable would
                            // throw ClassCastException here.
                            mybundle.putSerializable("list", (Serializable) list);
                            intent.putExtras(mybundle);
                        }
                        // The result goes to the FragmentActivity's onActivityResult with code
                        // 190; calling overridePendingTransition right after the start applies the
                        // slide-in animation.
                        context.startActivityForResult(intent, 190);
                        context.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                    }
                }
            });
        }
    }
    public void setlist(List<Map<String, Object>> list){
        this.list = list;
    }

    //申请SD权限
    // 申请的权限
    private String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    // 申请标识码
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Only the write permission is checked. If it is missing, both storage permissions are
     * requested with code 1 and nothing opens, so the user must tap again after granting. If it is
     * granted, WorkOrderEnclosure starts with the column name.
     */
    public void verifyStoragePermissions(Activity activity, String columnName) {
        try {
            // 判断是否需要申请，否则就进入 Download 里面去
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 指定请求权限
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
                //进入下载界面
                Intent intent = new Intent();
                intent.putExtra("columnName",columnName);
                intent.setClass(activity, WorkOrderEnclosure.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        } catch (Exception e) {
            // Any exception from the permission check or the activity start is printed and
            // swallowed, so the tap simply does nothing.
            e.printStackTrace();
        }
    }
}
