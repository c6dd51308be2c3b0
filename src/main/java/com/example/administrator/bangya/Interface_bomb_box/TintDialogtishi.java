/*
 * Shows a message in a dialog whose single confirm button dismisses it. Each init call inflates
 * and shows a new dialog.
 */
package com.example.administrator.bangya.Interface_bomb_box;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 提示对话框：显示服务器返回的提示文字
 */
public class TintDialogtishi {
    Activity context;
    AlertDialog dialog;

    public TintDialogtishi(Activity context) {
        this.context = context;
    }

    public void init(String message) {
        View popview = LayoutInflater.from(context).inflate(R.layout.tintdialog_tishi, null);
        // Unlike TintDialogCom, cancelling is left at the AlertDialog defaults, so touching
        // outside the dialog or pressing back also closes it.
        dialog = new AlertDialog.Builder(context).setView(popview).show();
        TextView text = (TextView) popview.findViewById(R.id.tishi_text);
        text.setText(message);
        TextView queding = (TextView) popview.findViewById(R.id.tishi_queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
