/*
 * Shows a dialog that asks for a name and hands the trimmed, non-empty text to Callback. init
 * inflates the layout, shows the dialog and wires the cancel and confirm buttons. If no callback
 * has been set when the user confirms, the name is dropped.
 */
package com.example.administrator.bangya.Interface_bomb_box;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.bangya.R;

/**
 * 新增公司：输入公司名称的对话框，确定后把名称交给 Callback
 */
public class TintDialogCom {
    Activity context;
    AlertDialog dialog;
    private Callback callback;

    public interface Callback {
        void back(String name);
    }

    public TintDialogCom(Activity context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void init() {
        View popview = LayoutInflater.from(context).inflate(R.layout.tintdialog_com, null);
        // show() runs inside init, so each call to init opens a new dialog and replaces the stored
        // reference.
        dialog = new AlertDialog.Builder(context).setView(popview).show();
        // This only blocks touches outside the dialog. The back key can still cancel it, and then
        // no callback runs.
        dialog.setCanceledOnTouchOutside(false);
        final EditText name = (EditText) popview.findViewById(R.id.com_name);
        TextView quxiao = (TextView) popview.findViewById(R.id.com_quxiao);
        TextView queding = (TextView) popview.findViewById(R.id.com_queding);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = name.getText().toString().trim();
                // An empty name keeps the dialog open.
                if (s.equals("")) {
                    name.setError(context.getString(R.string.qingshurugongsiming));
                    return;
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.back(s);
                }
            }
        });
    }
}
