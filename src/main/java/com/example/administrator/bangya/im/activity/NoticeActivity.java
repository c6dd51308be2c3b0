/*
 * Hosts AllNoticeFragment in a container, with a back button that closes the screen.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.fragment.AllNoticeFragment;

/**
 * The system notices (AllNoticeFragment).
 */
public class NoticeActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        findViewById(R.id.notice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and adding one again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.notice_container, new AllNoticeFragment()).commit();
        }
    }
}
