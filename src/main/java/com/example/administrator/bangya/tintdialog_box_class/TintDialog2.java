/*
 * Builds a small translucent status box in code and reuses the same dialog and views for every
 * state. tintDialog shows the spinner, while setInfo, setInfoSuccess and setShibai all go through
 * result, which hides the spinner and shows a coloured sign above the message. Each state change
 * opens the dialog through show if it is closed, so one instance can move from in-progress to a
 * result without being rebuilt, and diss closes it.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.bangya.utils.Utils;

/**
 * 提交过程的状态框：tintDialog 显示“进行中”转圈和文字；setInfoSuccess 成功（绿 ✓），
 * setShibai 失败（红 ✕），setInfo 提示（橙 !），这三个在框未显示时也会弹出；diss 关闭。
 */
public class TintDialog2 {
    private final Dialog dialog;
    private final ProgressBar progress;
    private final TextView mark;
    private final TextView text;

    public TintDialog2(Context context) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Padding and minimum width are given in dp and converted to pixels, so the box keeps its
        // size across screen densities.
        int pad = Utils.dipToPixel(context, 20);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(Utils.dipToPixel(context, 140));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(Utils.dipToPixel(context, 8));
        box.setBackground(bg);
        progress = new ProgressBar(context);
        mark = new TextView(context);
        mark.setTextSize(30);
        mark.setGravity(Gravity.CENTER);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, Utils.dipToPixel(context, 10), 0, 0);
        box.addView(progress);
        box.addView(mark);
        box.addView(text);
        dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or Android rejects the
        // request.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // Touches outside the box do not close it; it stays until diss is called or the user
        // presses back.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The window background is made transparent so only the rounded dark box shows,
            // without a rectangular frame around it.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** 进行中。 */
    public void tintDialog(String info) {
        progress.setVisibility(View.VISIBLE);
        mark.setVisibility(View.GONE);
        text.setText(info);
        show();
    }

    public void setInfo(String info) {
        result("!", 0xFFFFA000, info);
    }

    public void setInfoSuccess(String info) {
        result("\u2713", 0xFF4CAF50, info);
    }

    public void setShibai(String info) {
        result("\u2715", 0xFFF44336, info);
    }

    public void diss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void result(String sign, int color, String info) {
        progress.setVisibility(View.GONE);
        mark.setVisibility(View.VISIBLE);
        mark.setText(sign);
        mark.setTextColor(color);
        text.setText(info);
        show();
    }

    /**
     * Checking isShowing means a second state change on a visible dialog only updates the views.
     */
    private void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
