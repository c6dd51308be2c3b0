/*
 * Base activity that, each time it resumes, collects the listed permissions not yet granted and
 * requests them together in one system prompt. Once a request result arrives, checking stops for
 * this instance, so a refusal leads to a single dialog pointing to the app settings instead of
 * repeated prompts. Subclasses can replace needPermissions to change what is checked.
 */
package com.example.administrator.bangya.utils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.bangya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单页面的基类：回到前台时检查定位、存储、相机和电话权限，缺少的向用户申请一次；
 * 被拒绝时提示去设置里打开。
 */
public class CheckPermissionsActivity extends AppCompatActivity {
    private static final int PERMISSON_REQUESTCODE = 0;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE
    };
    private boolean isNeedCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            List<String> missing = new ArrayList<>();
            for (String p : needPermissions) {
                // Only missing permissions are requested; if all are granted, nothing is shown.
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSON_REQUESTCODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSON_REQUESTCODE) {
            return;
        }
        // Cleared before the results are read, so even an empty result from a cancelled request
        // stops later checks.
        isNeedCheck = false;
        // One denied permission is enough: the dialog is shown once and the loop returns at the
        // first denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showMissingPermissionDialog();
                return;
            }
        }
    }

    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled with back; the user must pick cancel or settings.
        new AlertDialog.Builder(this)
                .setTitle(R.string.infra_permission_title)
                .setMessage(R.string.infra_permission_message)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.infra_settings, (dialog, which) -> {
                    // Opens this app's own details page in system settings, where permissions can
                    // be granted by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                })
                .setCancelable(false)
                .show();
    }
}
