/*
 * Shows the transfer target list fragment and reacts to TransferActivityEvents posted on EventBus.
 * It fills the fragment when colleagues load, and shows an error and an empty list when loading
 * fails. It closes when the transfer is sent or when the session of this screen's visitor ends.
 * The visitor id is passed to the fragment along with each list.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.TransferActivityEvent;
import com.example.administrator.bangya.im.fragment.Customer_service_group_list;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Transfer of the visitor "currentReceiveVisitor" to an online colleague
 * (Customer_service_group_list).
 */
public class TransferActivity extends ImBaseActivity {

    /**
     * Kept so each event can feed the same fragment instance that onCreate added.
     */
    private Customer_service_group_list serviceListFragment;
    private String currentReceiveVisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Registration lasts until onDestroy, so events still arrive while another screen is in
        // front.
        EventBus.getDefault().register(this);
        currentReceiveVisitor = getIntent().getStringExtra("currentReceiveVisitor");
        findViewById(R.id.transfer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        serviceListFragment = new Customer_service_group_list();
        getSupportFragmentManager().beginTransaction().replace(R.id.transfer_container, serviceListFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 1: the visitor's session ended, 2: colleagues loaded, 3: transfer sent, 4: loading failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(TransferActivityEvent event) {
        switch (event.getEventType()) {
            case 1:
                // Closes only for the visitor being transferred, and an event with a null id is
                // ignored.
                if (event.getRoomFirstJid() != null && event.getRoomFirstJid().equals(currentReceiveVisitor)) {
                    finish();
                }
                break;
            case 2:
                serviceListFragment.set(event.getServiceInfo(), currentReceiveVisitor);
                break;
            case 3:
                finish();
                break;
            case 4:
                Toast.makeText(this, getString(R.string.huoqushibai), Toast.LENGTH_SHORT).show();
                // An empty list replaces whatever the fragment showed, so no stale entries remain
                // after a failed load.
                serviceListFragment.set(new ArrayList<com.example.administrator.bangya.im.bean.TransferServiceInfo>(), currentReceiveVisitor);
                break;
        }
    }
}
