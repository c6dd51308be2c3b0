/*
 * Hosts the chat list as a child fragment and turns colleague transfer requests into an
 * accept-or-decline dialog. It subscribes to EventBus from onCreate to onDestroy, so events can
 * arrive while no view or activity is attached. It checks that before showing anything. Accepting
 * a transfer runs a queue request off the UI thread and finds the visitor's row in that queue. It
 * saves that visitor's data, then posts back to the main looper to start the chat activity.
 */
package com.example.administrator.bangya;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.im.bean.JsonQueueData;
import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.bean.TransferInfo;
import com.example.administrator.bangya.im.fragment.ChatMessageFragment;
import com.example.administrator.bangya.im.global.Constant;
import com.example.administrator.bangya.im.manager.Bw8MessageManager;
import com.example.administrator.bangya.im.manager.HttpManager;
import com.example.administrator.bangya.im.manager.QueueManager;
import com.example.administrator.bangya.im.manager.RequestManager;
import com.example.administrator.bangya.im.manager.UiManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The messages tab (消息): its title over the chat list (ChatMessageFragment), whose first row opens the notices.
 * Once the list is up, the chat connections are checked (MessageFragmentEvent 7), as when the app comes to the
 * foreground. A colleague's transfer request (MessageFragmentEvent 19, status "4") is offered here; accepting it
 * opens the visitor's chat as a transferred one.
 */
public class Xiaoxi_Fragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription follows the fragment's whole lifetime, not its view's, so
        // onReceiveMessage must cope with a missing activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xiaoxi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a recreation the child fragment manager restores ChatMessageFragment by itself, so
        // this branch is skipped and neither a second list nor a second type-7 event is produced.
        if (getChildFragmentManager().findFragmentById(R.id.xiaoxi_container) == null) {
            // commitNow attaches ChatMessageFragment synchronously, so it is in place before the
            // type-7 event below is posted; a plain commit would leave the transaction pending.
            getChildFragmentManager().beginTransaction().replace(R.id.xiaoxi_container, new ChatMessageFragment()).commitNow();
            MessageFragmentEvent event = new MessageFragmentEvent();
            event.setEventType(7);
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageFragmentEvent event) {
        final TransferInfo info = event.getTransferInfo();
        // Every other event is ignored: a type other than 19, no transfer info, a status other
        // than "4" (for example "3"), or a fragment that is no longer attached to an activity.
        if (event.getEventType() != 19 || info == null || !"4".equals(info.getTransferSynStatus()) || getActivity() == null) {
            return;
        }
        // The negative button has no listener, so declining only closes the dialog and sends
        // nothing from here.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.zhuanjieqingqiu)
                .setMessage(info.getTransferServiceName() + ": " + info.getTransferRemarks())
                .setNegativeButton(R.string.jujuezhuanjie, null)
                .setPositiveButton(R.string.jieshouzhuanjie, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The application context is passed on because it is used after the
                        // background request returns, when the activity may already be gone.
                        acceptTransfer(getActivity().getApplicationContext(), info.getTransferUserName());
                    }
                })
                .show();
    }

    /** Reads the visitor from the queue (the server lists it for the agent it is transferred to), then opens its chat. */
    private void acceptTransfer(final Context context, final String visitor) {
        // The request runs inside the Runnable given to HttpManager; the Handler on the main
        // looper below brings the activity start back to the UI thread.
        HttpManager.getInstance().executeRequest(new Runnable() {
            @Override
            public void run() {
                JsonQueueData queue = RequestManager.getInstance().getCurrentVisitorQueueFromPhpServer(Constant.USER_NAME,
                        Constant.PASS_WORD, Constant.AGENT_ID, Constant.SERVICE_ID);
                // With no queue the accept simply does nothing; the user gets no message.
                if (queue == null) {
                    return;
                }
                try {
                    JSONArray list = queue.getChatList();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject object = list.getJSONObject(i);
                        final String visitorJid = Bw8MessageManager.getFirstJidByStringFullJid(object.getString("roomJid"));
                        // The room JID is cut to its first JID and compared without case to the
                        // transferred user name; the loop has no break, so each matching row opens
                        // a chat.
                        if (!visitorJid.equalsIgnoreCase(visitor)) {
                            continue;
                        }
                        final String nickName = Bw8MessageManager.getNickNameByQueueInfo(object.optString("nickName"), visitorJid);
                        // The visitor data is stored under the lower-cased JID before the chat is
                        // started, the same key the chat intent carries.
                        QueueManager.getInstance().saveVisitorInfo(context, object, visitorJid, visitorJid.toLowerCase(), nickName);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // FLAG_ACTIVITY_NEW_TASK is required because an application
                                // context, not an activity, starts this activity.
                                context.startActivity(UiManager.createChatActivityIntent(context, visitorJid.toLowerCase(), "2", nickName,
                                        23, 19, 0, "", true, 134, visitorJid).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }
                } catch (Exception e) {
                    // A malformed row, such as one without "roomJid", ends the whole loop; the
                    // error is only printed.
                    e.printStackTrace();
                }
            }
        });
    }
}
