/*
 * Shows an expiry reminder whose title and body come from the "title" and "msg_content" extras.
 * Touches outside the window do not close it; onViewClicked closes it. Closing stores a cut-off
 * time under "expire" in the userInfo preferences before finishing.
 */
package com.example.administrator.bangya.notice;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.utils.ActivityColleror2;
import com.example.administrator.bangya.utils.StatusBarUtil;

import java.util.Calendar;

public class ExpireDiglogActivity extends AppCompatActivity {

    TextView text;
    View view;
    ImageView delete;
    TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_expire_diglog);
        ActivityColleror2.addActivitymain(this);
        ButterKnife.bind(this);
        setFinishOnTouchOutside(false);

        String msContent = getIntent().getStringExtra("msg_content");
        String title = getIntent().getStringExtra("title");

        text.setText(title);
        content.setText(msContent);
    }

    public void onViewClicked() {
        // suppress the reminder until the start of the next day
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND,0);
        // Hours, minutes and seconds are cleared but milliseconds are not, so l is today's
        // midnight plus the current millisecond fraction. Adding 86,400,000 ms (24 × 60 × 60 ×
        // 1000, within int range) moves it to the next midnight.
        long l = calendar.getTimeInMillis();
        l += 24 * 60 * 60 * 1000;
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        editor.putLong("expire", l);
        // commit writes synchronously, so the value is stored before the activity finishes.
        editor.commit();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityColleror2.removeActivitymain(this);
    }
}
