/*
 * Shows the visitors waiting in the service queue as one text row each, plus a waiting count. Each
 * onResume starts a server request through HttpManager, and that request posts a
 * QueueActivityEvent on EventBus. The main-thread subscriber then rebuilds the rows and the count
 * from the event. The same subscriber opens a chat and closes this screen when a RECEIVE_SUCCESS2
 * event arrives, and Variable.isQueueActivityTop is true only between onResume and onPause.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.im.bean.GroupQueueList;
import com.example.administrator.bangya.im.bean.QueueActivityEvent;
import com.example.administrator.bangya.im.bean.VisitorQueueListItem;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.global.Variable;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.ImJsonManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The visitors waiting in the queue. While it is in front, a visitor assigned to this agent
 * (QueueActivityEvent 76) opens that chat.
 */
public class GroupQueueListAct extends ImBaseActivity {

    private ArrayAdapter<String> adapter;
    /**
     * The same list object the ArrayAdapter holds, so changes here show after
     * notifyDataSetChanged.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_queue_list);
        // Registered for the whole life of the activity and unregistered in onDestroy, so events
        // posted while it is paused are still received.
        EventBus.getDefault().register(this);
        countText = (TextView) findViewById(R.id.queue_count_text);
        // The count from the launching intent (0 if absent) is shown until the first server reply
        // replaces it.
        countText.setText(getString(R.string.paiduirenshu, getIntent().getIntExtra("queueNumber", 0)));
        ListView listView = (ListView) findViewById(R.id.queue_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        findViewById(R.id.queue_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Variable.isQueueActivityTop = true;
        // Reloads on every return to the front, so the list is fresh after another screen closes.
        loadQueue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Variable.isQueueActivityTop = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds and posts the refresh event inside the Runnable given to HttpManager; views are not
     * touched here but in onReceiveMessage on the main thread.
     */
    private void loadQueue() {
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                GroupQueueList groupQueueList = RequestManager.getInstance().getGroupQueueList(Constant.USER_NAME,
                        Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                if (groupQueueList == null) {
                    // A null reply posts nothing, leaving the previous rows and count on screen.
                    return;
                }
                QueueActivityEvent event = new QueueActivityEvent();
                event.setEventType(QueueActivityEvent.SHUAXINGROUP);
                event.setGroupQueueList(groupQueueList);
                event.setQueueList(ImJsonManager.getQueueListByJsonArray(groupQueueList.getQueueList()));
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whatever thread posted, which the adapter and
     * TextView updates need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(QueueActivityEvent event) {
        if (event.getEventType() == QueueActivityEvent.SHUAXINGROUP) {
            rows.clear();
            // Enqueue times are epoch milliseconds shown as hour:minute:second, so a row reads
            // like "name  ip  09:05:30".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            for (VisitorQueueListItem item : event.getQueueList()) {
                rows.add(item.getChatWithNickName() + "  " + item.getIpInfo() + "  " + format.format(new Date(item.getEnqueueTime())));
            }
            adapter.notifyDataSetChanged();
            // queueCount arrives as a string and must be a decimal integer for Integer.parseInt.
            countText.setText(getString(R.string.paiduirenshu, Integer.parseInt(event.getGroupQueueList().getQueueCount())));
        } else if (event.getEventType() == QueueActivityEvent.RECEIVE_SUCCESS2) {
            // Finishes after starting the chat, so going back from the chat does not return to the
            // queue list.
            startActivity(UiManager.createChatActivityIntent(this, event.getChatWithJid(), event.getSendWelCome(),
                    event.getChatWithNickName(), 23, 19, 0, "", false, 134, event.getChatWithJid()));
            finish();
        }
    }
}
