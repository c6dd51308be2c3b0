/*
 * Builds the rows of a reply record directly into a LinearLayout. Each constructor adds its views
 * at the moment it is called, so rows appear in the order the constructors run, and the created
 * object holds nothing afterwards. Plain text rows all come from the shared text() helper. The
 * other constructors add click behavior: opening a link or mail HTML, opening a related ticket by
 * id, or handing a reply to the knowledge base.
 */
package com.example.administrator.bangya.workorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.bangya.KnowledgeBase;
import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复记录里的一行, 加到给定的 LinearLayout 里
 */
public class Returnrecord_item {

    /**
     * 处理人名字和回复时间
     */
    public Returnrecord_item(Activity activity, LinearLayout linearLayout, String name, String color, LayoutInflater inflater, String date) {
        // Inflating with attachToRoot set to false and then calling addView keeps the layout's own
        // params on the added row.
        View view = inflater.inflate(R.layout.returnrecord_title, linearLayout, false);
        TextView nameView = (TextView) view.findViewById(R.id.text);
        TextView dateView = (TextView) view.findViewById(R.id.text2);
        nameView.setText(name);
        nameView.setTextColor(Color.parseColor(color));
        dateView.setText(date);
        linearLayout.addView(view);
    }

    /**
     * 可点击的一行: 网址用浏览器打开, 其余当作邮件 HTML 在 Emil_Work 里打开
     */
    public Returnrecord_item(Activity activity, LinearLayout linearLayout, String text, final String url, final Activity context, String color) {
        // Views are built with activity, and the next screen is started from context.
        TextView textView = text(activity, linearLayout, text, color);
        textView.getPaint().setUnderlineText(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty url leaves the row underlined but doing nothing on tap.
                if (url == null || url.equals("")) {
                    return;
                }
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (android.content.ActivityNotFoundException e) {
                        Utils.showShortToast(MyApplication.getContext(), url);
                    }
                } else {
                    Intent intent = new Intent(context, Emil_Work.class);
                    intent.putExtra("html", url);
                    intent.putExtra("laiyuan", "work");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 一段文字
     */
    public Returnrecord_item(Activity activity, LinearLayout linearLayout, String text, String color) {
        text(activity, linearLayout, text, color);
    }

    /**
     * 一段加粗的文字 (标题类)
     */
    public Returnrecord_item(Activity activity, LinearLayout linearLayout, String text, String color, boolean bold) {
        TextView textView = text(activity, linearLayout, text, color);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * 拆分/合并日志: 类型和相关工单号, 点工单号打开该工单
     */
    public Returnrecord_item(LayoutInflater inflater, LinearLayout linearLayout, int position, String type, List<String> ids, final Activity activity) {
        // The type line is fixed dark gray and each id gets its own blue row; an empty ids list
        // shows only the type.
        text(activity, linearLayout, type, "#333333");
        for (final String id : ids) {
            TextView textView = text(activity, linearLayout, "#" + id, "#4794f2");
            textView.getPaint().setUnderlineText(true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(activity, WorkOrderInfo_company.class);
                        // An id that is not a whole number, such as "12a", is logged and the tap
                        // does nothing.
                        intent.putExtra("tid", Integer.parseInt(id));
                        activity.startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 知识库: 已加入时显示已加入, 否则点击把回复内容和附件交给知识库页面 (请求码 30, 返回 ticketReplyId)
     */
    public Returnrecord_item(LayoutInflater inflater, final Activity activity, LinearLayout linearLayout, String setKnowledgeAuth, final String msg,
                             final String ticketReplyId, final int tid, final Map<String, String> files, String knowledgeAuth, boolean ticketStatus) {
        // Only the exact string "1" counts as added; null or any other value shows the label for
        // adding.
        boolean added = "1".equals(setKnowledgeAuth);
        TextView textView = text(activity, linearLayout,
                MyApplication.getContext().getString(added ? R.string.yijiaruzhishiku : R.string.jiaruzhishiku), added ? "#9c9c9c" : "#4794f2");
        // The add label is clickable only when the reply is not yet added and knowledgeAuth is
        // "1"; otherwise it is just text.
        if (!added && "1".equals(knowledgeAuth)) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, KnowledgeBase.class);
                    intent.putExtra("ticketReplyId", ticketReplyId);
                    intent.putExtra("tid", tid);
                    intent.putExtra("content", msg);
                    // Copies files into a HashMap so the extra is Serializable whatever Map type
                    // the caller passed. A null files map would throw here when tapped.
                    intent.putExtra("files", (Serializable) new HashMap<>(files));
                    activity.startActivityForResult(intent, 30);
                }
            });
        }
    }

    /**
     * Shared builder that makes 14sp text with 6dp vertical and 12dp horizontal padding at full
     * width. The view is already added when it is returned, so callers only add style or
     * listeners.
     */
    private static TextView text(Activity activity, LinearLayout linearLayout, String text, String color) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(14);
        int pad = Utils.dipToPixel(activity, 6);
        textView.setPadding(pad * 2, pad, pad * 2, pad);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
