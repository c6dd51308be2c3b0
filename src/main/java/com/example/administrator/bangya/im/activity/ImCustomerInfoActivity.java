/*
 * Builds a plain-text summary of one visitor from the shared Variable.visitorInfoMap, keyed by the
 * "roomId" extra, and ends it with whether the session has ended.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.VisitorInfo;
import com.example.administrator.bangya.im.global.Variable;

/**
 * What is known of the visitor of room "roomId".
 */
public class ImCustomerInfoActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_customer_info);
        findViewById(R.id.customer_info_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String roomId = getIntent().getStringExtra("roomId");
        boolean isEndService = getIntent().getBooleanExtra("isEndService", false);
        // A room with no entry shows only the room id as the name, followed by the status line.
        VisitorInfo info = Variable.visitorInfoMap.get(roomId);
        StringBuilder text = new StringBuilder();
        text.append(getString(R.string.fangke)).append(": ").append(info == null ? roomId : info.getNickName()).append('\n');
        if (info != null) {
            text.append("IP: ").append(info.getIpInfo()).append('\n');
            text.append(getString(R.string.rudui)).append(": ").append(info.getEnqueueTime()).append('\n');
            // Customer info is appended as returned, on its own line.
            text.append(info.getCustomerInfo()).append('\n');
        }
        // The status comes from the "isEndService" extra, which defaults to false (in progress).
        text.append(getString(isEndService ? R.string.huihuayijieshu : R.string.huihuazhong));
        ((TextView) findViewById(R.id.customer_info_text)).setText(text);
    }
}
