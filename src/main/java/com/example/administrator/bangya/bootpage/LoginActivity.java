/*
 * Runs the login form. onClick checks the fields, disables the button and does the whole sign-in
 * on a worker thread, which reports back through handler. The data goes from the form into the
 * userInfo preferences, LoginMessage and the static Constant fields, and GetNetWork's map supplies
 * the feature flags. Message 1 replaces this screen with MainActivity, and message 2 shows the
 * reason for failure and re-enables the button.
 */
package com.example.administrator.bangya.bootpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.bangya.MainActivity;
import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.request_network.GetNetWork;
import com.example.administrator.bangya.utils.RequsetManagerApp;

import java.util.Map;

/**
 * Start screen. Logs in on a worker thread: stores the name and password, gets the passphrase,
 * calls login and, on "true", the function switches, role info and custom menu, then writes the
 * feature flags of the login reply and opens MainActivity. A refusal keeps this screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /** Boolean "userInfo" flags read by other screens, taken from the login reply ("1" = on). */
    private static final String[] FLAGS = {"ticket", "underline", "positioningStatus", "biReport", "remote",
            "hasAuthority", "knowledgeBaseCheck", "balanceStatus", "addTicket"};
    private EditText userName;
    private EditText password;
    private Button loginButton;
    private TextView message;

    /**
     * 1 opens MainActivity; 2 shows the refusal whose login result is in obj.
     */
    Handler handler = new Handler(new Handler.Callback() {
        // The Handler is created with the activity, on its main looper, so it can touch views.
        // Returning false only lets the Handler's own empty handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else if (msg.what == 2) {
                String code = (String) msg.obj;
                // An empty result gets the no-network text. Any other value, for example "false",
                // is placed into the refusal text.
                String text = code.equals("") ? getString(R.string.login_no_network)
                        : getString(R.string.login_refused, code);
                message.setText(text);
                message.setVisibility(View.VISIBLE);
                Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
                // Only this refusal path re-enables the button, because on success the screen
                // finishes instead.
                loginButton.setEnabled(true);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userName = findViewById(R.id.login_username);
        password = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.login_button);
        message = findViewById(R.id.login_message);
        // Prefills the last stored name, or an empty field when none was saved.
        userName.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", ""));
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String name = userName.getText().toString().trim();
        // The name is trimmed, but the password is kept exactly as typed, spaces included.
        final String pass = password.getText().toString();
        if (name.equals("") || pass.equals("")) {
            message.setText(R.string.login_empty);
            message.setVisibility(View.VISIBLE);
            return;
        }
        // The button stays disabled until the handler answers, so a second tap cannot start a
        // parallel login.
        loginButton.setEnabled(false);
        message.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
                // commit writes synchronously, which is acceptable off the main thread, and the
                // name and password are stored before any request runs.
                userInfo.edit().putString("userName", name).putString("password", pass).commit();
                // This is set before getPass and login are called, so the session already holds
                // the name during those calls.
                LoginMessage.getInstance().username = name;
                RequsetManagerApp.getInstance().getPass();
                GetNetWork getNetWork = new GetNetWork();
                String result = getNetWork.login(name);
                // Anything other than the exact string "true" counts as a refusal and is passed on
                // as the code.
                if (!result.equals("true")) {
                    handler.obtainMessage(2, result).sendToTarget();
                    return;
                }
                // These three loads run only after a successful login, and all of them return
                // before the flags are read from map.
                getNetWork.getFunction();
                getNetWork.getGetRoleInfo();
                getNetWork.getGetCustMenu();
                SharedPreferences.Editor editor = userInfo.edit();
                Map<String, String> map = getNetWork.map;
                for (String flag : FLAGS) {
                    // A flag the reply leaves out is removed, so its readers' defaults apply.
                    if (map.containsKey(flag)) {
                        // "1" stores true, while "0", "" or a null value stores false.
                        editor.putBoolean(flag, "1".equals(map.get(flag)));
                    } else {
                        editor.remove(flag);
                    }
                }
                editor.commit();
                Constant.USER_NAME = name;
                Constant.PASS_WORD = pass;
                // Read from LoginMessage after the login calls, so these take the ids those calls
                // left there.
                Constant.AGENT_ID = LoginMessage.getInstance().companyid;
                Constant.SERVICE_ID = LoginMessage.getInstance().uid;
                // Sent last, so MainActivity opens only after the preferences and the Constant
                // fields are written.
                handler.sendEmptyMessage(1);
            }
        }).start();
    }
}
