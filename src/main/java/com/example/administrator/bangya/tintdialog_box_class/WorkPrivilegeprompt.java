/*
 * Shows a modal alert dialog with a fixed layout, sized to 65% of the display width. Its confirm
 * view dismisses it, and touches outside it do not. Each tint() call inflates a new view and
 * builds and shows a new dialog, overwriting the dialog field.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 权限
 */

public class WorkPrivilegeprompt {
    Activity context;
    AlertDialog dialog;

    public WorkPrivilegeprompt(Activity context) {
        this.context = context;
    }

    public void tint() {
        View popview = LayoutInflater.from(context).inflate(R.layout.work_privilegeprompt, null);
        // The dialog is shown first, and its window attributes are then changed on the live
        // window.
        dialog = new AlertDialog.Builder(context).setView(popview).show();
        Window window = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: on a 1080-pixel-wide display, 1080 × 0.65 = 702, cast to int 702.
        params.width = (int) (d.getWidth() * 0.65);
        window.setAttributes(params);
        // Only outside touches are blocked, and the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_two);
        TextView text1 = (TextView) popview.findViewById(R.id.text1);
        TextView text2 = (TextView) popview.findViewById(R.id.text2);
        TextView query = (TextView) popview.findViewById(R.id.queding);
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
