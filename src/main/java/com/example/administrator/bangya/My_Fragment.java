/*
 * Shows the signed-in user's name, company and numbers from the LoginMessage singleton, along with
 * a language choice and a logout button. onCreateView shows the cached fields at once. getMyInfo
 * then fetches fresh values on a background thread, writes them into LoginMessage and signals
 * handler, which redraws on the main thread. Picking a language stores its index, reapplies the
 * configuration and recreates the activity. Logout signs out, finishes the tracked activities and
 * starts the launcher activity in a new task.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.bangya.bootpage.LoginMessage;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.im.utils.SpHelper;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.ActivityColleror;
import com.example.administrator.bangya.utils.BASE64;
import com.example.administrator.bangya.utils.Loginout;

import org.json.JSONObject;

/**
 * The Me tab (我的): the signed-in user's profile (the login's LoginMessage fields, refreshed by
 * GETMYINFO), the app language (SpHelper) and logout (Loginout, then back to the launcher).
 */
public class My_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Each button's index in this array is the language type stored in SpHelper, from 0 to 2.
     */
    private static final int[] LANGUAGES = {R.id.my_language_system, R.id.my_language_zh, R.id.my_language_en};
    private View view;
    private TextView name, company, number, phone, mobile;

    /** Any message shows the LoginMessage fields again, while the fragment is still shown. */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The reply can arrive after the fragment has been detached, when the getString calls
            // in show would throw, so the redraw is skipped then.
            if (isAdded()) {
                show();
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        name = view.findViewById(R.id.my_name);
        company = view.findViewById(R.id.my_company);
        number = view.findViewById(R.id.my_number);
        phone = view.findViewById(R.id.my_phone);
        mobile = view.findViewById(R.id.my_mobile);
        view.findViewById(R.id.my_logout).setOnClickListener(this);
        RadioGroup language = view.findViewById(R.id.my_language);
        // Math.min caps the stored type at 2, so a larger stored value checks the last button
        // instead of indexing past the array.
        language.check(LANGUAGES[Math.min(SpHelper.getInstance(getContext()).getLanguageType(), 2)]);
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < LANGUAGES.length; i++) {
                    // Only a change to a different type is stored and applied. Picking the current
                    // type again does nothing.
                    if (LANGUAGES[i] == checkedId && i != SpHelper.getInstance(getContext()).getLanguageType()) {
                        SpHelper.getInstance(getContext()).setLanguageType(i);
                        // MyApplication applies the stored type, as on a configuration change.
                        getActivity().getApplication().onConfigurationChanged(getResources().getConfiguration());
                        // recreate rebuilds the activity and this fragment, so every string is
                        // loaded again in the new language.
                        getActivity().recreate();
                    }
                }
            }
        });
        show();
        getMyInfo();
        return view;
    }

    private void show() {
        LoginMessage m = LoginMessage.getInstance();
        name.setText(getString(R.string.my_name, m.real_name, m.username));
        company.setText(m.company_name);
        number.setText(getString(R.string.my_number, m.number));
        phone.setText(getString(R.string.my_phone, m.phone_num));
        mobile.setText(getString(R.string.my_mobile, m.moible));
    }

    /** GETMYINFO: "APIResult;00;{json};", the names and numbers Base64 as in the login reply. */
    private void getMyInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = new GetNetWork().getMyInfo();
                // A null reply, or one without the marker, leaves the cached values as they are.
                if (reply == null || !reply.contains("APIResult;")) {
                    return;
                }
                // Only the text after the last "APIResult;" is kept. For example, "x
                // APIResult;00;{...};" becomes "APIResult;00;{...};", and its second field is the
                // status.
                String[] parts = reply.split("APIResult;");
                String result = "APIResult;" + parts[parts.length - 1];
                if (!result.split("\\;")[1].equals("00")) {
                    return;
                }
                try {
                    // 13 is the length of "APIResult;00;", and the trailing ";" is dropped, which
                    // leaves only the JSON object.
                    JSONObject info = new JSONObject(result.substring(13, result.length() - 1));
                    LoginMessage m = LoginMessage.getInstance();
                    // The company and real names are decoded as GBK text. The three numbers use
                    // the one-argument decode.
                    m.company_name = BASE64.base64Decode(info.getString("companyName"), "GBK");
                    m.real_name = BASE64.base64Decode(info.getString("realName"), "GBK");
                    m.number = BASE64.base64Decode(info.getString("sNum"));
                    m.phone_num = BASE64.base64Decode(info.getString("phone"));
                    m.moible = BASE64.base64Decode(info.getString("mobile"));
                    // The fields are written on this worker thread, and show reads them on the
                    // main thread after this message arrives.
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_logout) {
            // The application context is taken first because the finishing calls below close this
            // fragment's activity.
            Context context = getActivity().getApplicationContext();
            new Loginout().out(context);
            ActivityColleror.finishAllmain();
            ActivityColleror2.finishAllmain();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is needed to start an activity from an application context. CLEAR_TOP
            // removes any activities above the launcher one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
