/*
 * Each method builds and shows one AlertDialog on the stored activity, with a cancel button that
 * only closes it and a confirm button that carries out the action. tint2 decides from whether text
 * is empty which message to show, and its confirm opens the matching system settings screen.
 * tint3's confirm ends the page through Utils.finish, and tint6's confirm calls the delete
 * callback if one has been set.
 */
package com.example.administrator.bangya.tintdialog_box_class;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.utils.Utils;

/**
 * 提示框：
 * tint2 — 去设置的提示：text 为空时提示通知已关闭、可去通知设置；否则提示 text（定位未开）、可去定位设置；
 * tint3 — 放弃修改并退出的确认，确定后关闭页面；
 * tint6 — 删除确认，确定后回调 FujiandeleteCall.queding()。
 */
public class TintDialog {
    private final Activity activity;
    /**
     * Optional; read when the delete dialog's confirm is tapped, so it may be set after tint6 is
     * shown.
     */
    private FujiandeleteCall fujiandeleteCall;

    public TintDialog(Activity activity) {
        this.activity = activity;
    }

    public void setFujiandeleteCall(FujiandeleteCall fujiandeleteCall) {
        this.fujiandeleteCall = fujiandeleteCall;
    }

    public void tint2(String text) {
        // null and "" both choose the notification branch; the flag is final so the click handler
        // can read it.
        final boolean notify = text == null || text.equals("");
        new AlertDialog.Builder(activity)
                .setMessage(notify ? activity.getString(R.string.infra_notify_off) : text)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.infra_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Location branch: opens the system location settings with no package
                        // data.
                        if (!notify) {
                            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        } else if (Build.VERSION.SDK_INT >= 26) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            // Older versions open the app's details screen instead, addressed by a
                            // package: URI.
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        }
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    public void tint3(String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.finish(activity);
                    }
                })
                .show();
    }

    public void tint6(String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, confirm just closes the dialog.
                        if (fujiandeleteCall != null) {
                            fujiandeleteCall.queding();
                        }
                    }
                })
                .show();
    }
}
