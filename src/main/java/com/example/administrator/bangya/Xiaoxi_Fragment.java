package com.example.administrator.bangya;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.bangya.im.bean.MessageFragmentEvent;
import com.example.administrator.bangya.im.fragment.ChatMessageFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The messages tab (消息): its title over the chat list (ChatMessageFragment), whose first row opens the notices.
 * Once the list is up, the chat connections are checked (MessageFragmentEvent 7), as when the app comes to the
 * foreground.
 */
public class Xiaoxi_Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_xiaoxi, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.xiaoxi_container) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.xiaoxi_container, new ChatMessageFragment()).commitNow();
            MessageFragmentEvent event = new MessageFragmentEvent();
            event.setEventType(7);
            EventBus.getDefault().post(event);
        }
    }
}
