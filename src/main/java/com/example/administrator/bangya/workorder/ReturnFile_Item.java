/*
 * Adds one underlined, colored attachment name to the given layout and decides, on tap, how to
 * open it. A path containing "://" is used as is; any other path is prefixed with APIddress.MEDIA.
 * Names ending in a common image extension open in Workorder_fujian_image as a one-item list.
 * Every other name goes to whichever app handles ACTION_VIEW.
 */
package com.example.administrator.bangya.workorder;

import com.example.api.APIddress;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.utils.Utils;
import com.example.administrator.bangya.work.Activity.Workorder_fujian_image;
import com.example.modlue.visittask_modlue.visittask.workorder.WorkFIle;

import java.util.ArrayList;

/**
 * 回复记录里的一个附件: 图片点开看大图, 其他文件交给系统打开
 */
public class ReturnFile_Item {

    public ReturnFile_Item(final Activity activity, LinearLayout linearLayout, final String name, final String path, String color) {
        TextView textView = new TextView(activity);
        textView.setText(name);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // callers must pass a form such as "#4794f2".
        textView.setTextColor(Color.parseColor(color));
        textView.getPaint().setUnderlineText(true);
        int pad = Utils.dipToPixel(activity, 6);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = path.contains("://") ? path : APIddress.MEDIA + path;
                // The file type is judged by the name rather than the path, and
                // case-insensitively, so "A.JPG" counts as an image.
                String lower = name.toLowerCase();
                if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".bmp")) {
                    WorkFIle workFIle = new WorkFIle();
                    workFIle.name = name;
                    workFIle.uri = url;
                    ArrayList<WorkFIle> list = new ArrayList<>();
                    list.add(workFIle);
                    Intent intent = new Intent(activity, Workorder_fujian_image.class);
                    // Index 0 points at the single entry in the list.
                    intent.putExtra("ID", 0);
                    intent.putExtra("workimage", list);
                    intent.putExtra("isreadonly", false);
                    activity.startActivity(intent);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (android.content.ActivityNotFoundException e) {
                        // When no app can open the file, the address itself is shown in a toast
                        // instead of the tap failing with an exception.
                        Utils.showShortToast(MyApplication.getContext(), url);
                    }
                }
            }
        });
        linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
