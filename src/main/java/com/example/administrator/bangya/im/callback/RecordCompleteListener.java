package com.example.administrator.bangya.im.callback;

import android.media.MediaPlayer;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the chat screen (event 2) that the voice message sent at messageTime finished playing.
 */
public class RecordCompleteListener implements MediaPlayer.OnCompletionListener {

    private long messageTime;

    public RecordCompleteListener(long messageTime) {
        this.messageTime = messageTime;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(2);
        event.setMessageTime(messageTime);
        EventBus.getDefault().post(event);
    }
}
