/*
 * Shows a bottom popup that calls the current phone number either through the system dialer or
 * through the call-center API. The secret flag set by setQuanxian only affects the next set call,
 * because dismissing the popup clears it again. set decides which entries to show, or refuses with
 * a toast when the number is secret and the user lacks call-center rights. The call-center request
 * runs on a new thread and reports its result with a toast on the UI thread.
 */
package com.example.administrator.bangya.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.administrator.bangya.MyApplication;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.api.APIddress;

import org.json.JSONObject;

/**
 * 电话字段的拨号菜单（布局 calljiemian）：系统拨号、呼叫中心拨号（有权限时）和取消。
 * 号码取 MyApplication.phonenumber。setQuanxian() 表示号码保密：下一次弹出时不给系统拨号。
 * 呼叫中心拨号请求 APIddress.PHONE，回复 {"code":0,...} 为已发起，否则提示 message。
 */
public class CallBack_SystemCall {
    private final Activity activity;
    private final View parent;
    private final boolean hasAuthority;
    private final PopupWindow popupWindow;
    private final View systemCall;
    private boolean secret;

    public CallBack_SystemCall(View views, boolean hasAuthority, Activity activity, View parent) {
        this.activity = activity;
        this.parent = parent;
        this.hasAuthority = hasAuthority;
        // The last argument makes the popup focusable; together with the empty background and the
        // outside-touchable flag, a tap outside the popup or the back key closes it.
        popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal clears the secret flag, so one setQuanxian call covers only one
                // popup.
                secret = false;
            }
        });
        systemCall = views.findViewById(R.id.call_system);
        View centerCall = views.findViewById(R.id.call_center);
        // The center-call entry is fixed at construction by hasAuthority and is not changed later.
        centerCall.setVisibility(hasAuthority ? View.VISIBLE : View.GONE);
        systemCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MyApplication.phonenumber));
                CallBack_SystemCall.this.activity.startActivity(intent);
            }
        });
        centerCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callCenter(MyApplication.phonenumber);
            }
        });
        views.findViewById(R.id.call_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /** 号码保密：这次只能用呼叫中心拨打。 */
    public void setQuanxian() {
        secret = true;
    }

    /** 弹出拨号菜单。 */
    public void set() {
        // Example: secret with authority hides the system entry and leaves center call and cancel;
        // secret without authority never opens the popup.
        systemCall.setVisibility(secret ? View.GONE : View.VISIBLE);
        if (secret && !hasAuthority) {
            Utils.showShortToast(activity, activity.getString(R.string.permissions));
            // The flag is reset here as well because no popup is shown, so the dismiss listener
            // would not run.
            secret = false;
            return;
        }
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void callCenter(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called before the URL is built, and the URL reads the login data and the pass
                // phrase.
                RequsetManagerApp.getInstance().getPass();
                LoginMessage login = LoginMessage.getInstance();
                // The user name and phone number are URL-encoded; the other values are inserted as
                // they are.
                String reply = RequsetManagerApp.getInstance().get(APIddress.APIBASEURL + APIddress.PHONE
                        + "vendor_id=" + login.companyid + "&pass_phrase=" + APIddress.PASSPHRASEMA
                        + "&user_name=" + Uri.encode(login.username) + "&support_id=" + login.uid + "&mobile=" + Uri.encode(phone));
                String text;
                // An empty reply is treated as a network failure.
                if (reply.equals("")) {
                    text = activity.getString(R.string.network_anomalies);
                } else {
                    try {
                        JSONObject object = new JSONObject(reply);
                        text = object.optInt("code", -1) == 0 ? activity.getString(R.string.call_started)
                                : activity.getString(R.string.call_failed, object.optString("message"));
                    } catch (Exception e) {
                        // A reply that is not JSON is shown inside the failure text as it came.
                        text = activity.getString(R.string.call_failed, reply);
                    }
                }
                // Copied to a final local so the UI-thread runnable can use it.
                final String show = text;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showShortToast(activity, show);
                    }
                });
            }
        }).start();
    }
}
