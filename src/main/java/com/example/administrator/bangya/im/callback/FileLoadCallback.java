/*
 * Turns upload and download callbacks into ChatActivityEvent posts on the default EventBus, each
 * tagged with the message time so receivers can match the message. Uploads use event type 3 and
 * downloads type 4. Upload failure, download success and download failure also write the new state
 * to the message's stored row through ImDbManager. The stored context is used only to obtain that
 * manager.
 */
package com.example.administrator.bangya.im.callback;

import android.content.Context;

import com.example.administrator.bangya.im.bean.ChatActivityEvent;
import com.example.administrator.bangya.im.manager.ImDbManager;
import com.example.administrator.bangya.im.manager.UiManager;
import com.example.administrator.bangya.im.utils.ChatTimeUtil;

import org.greenrobot.eventbus.EventBus;

public class FileLoadCallback implements FileDownloadProgressListener, FileSendListener {
    private Context applicationContext;

    public FileLoadCallback(Context context) {
        applicationContext = context;
    }

    @Override
    public void fileUploadProgress(long messageTime, int progress) {
        ChatActivityEvent event = new ChatActivityEvent();
        // Upload progress reuses send state 8, the same value the download-progress path posts
        // with type 4.
        event.setEventType(3);
        event.setFileSendState(8);
        event.setMessageTime(messageTime);
        event.setUploadProgress(progress);
        EventBus.getDefault().post(event);
    }

    @Override
    public void fileUploadSuccess(String filePath, long messageTime, int index) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(3);
        event.setMessageTime(messageTime);
        // Index 57 and index 100 both yield state 153, the value that download success also posts.
        // Any other index, for example 50, yields 9.
        if (index == 57) {
            event.setFileSendState(153);
        } else if (index == 100) {
            event.setFileSendState(153);
        } else {
            event.setFileSendState(9);
        }
        EventBus.getDefault().post(event);
    }

    @Override
    public void fileUploadFailed(String filePath, long messageTime) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(3);
        event.setFileSendState(10);
        event.setMessageTime(messageTime);
        EventBus.getDefault().post(event);
        // The event is posted before the row is updated, so a receiver may see state 10 before the
        // stored row shows it.
        ImDbManager manager = ImDbManager.getInstance(applicationContext);
        manager.upChatMessageDownloadFileParameterToDb(messageTime, null, 10, null, null, -1, null);
    }


    @Override
    public void fileDownloadProgress(long messageTime, long fileLength, int progress) {
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(4);
        event.setFileSendState(8);
        event.setMessageTime(messageTime);
        event.setDownloadLength(fileLength);
        event.setUploadProgress(progress);
        EventBus.getDefault().post(event);
    }

    @Override
    public void fileDownloadSuccess(long messageTime, String filePath) {
        // Long.parseLong throws NumberFormatException if the looked-up value is null or not a
        // plain integer. In that case the duration stays null.
        String duration = null;
        try {
            // The path's looked-up value is parsed as a long and then formatted by
            // ChatTimeUtil.timeParse. The same string goes into both the event and the stored row.
            duration = ChatTimeUtil.timeParse(Long.parseLong(UiManager.getVideoDurationByPath2(filePath)));
        } catch (NumberFormatException e) {
            duration = null;
        }
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(4);
        event.setFileSendState(153);
        event.setMessageTime(messageTime);
        event.setDuration(duration);
        EventBus.getDefault().post(event);
        ImDbManager manager = ImDbManager.getInstance(applicationContext);
        // The row is updated after the event is posted, with state 9 and the duration computed
        // above.
        manager.upChatMessageDownloadFileParameterToDb(messageTime, null, 9, null, null, -1, duration);
    }

    @Override
    public void fileDownloadFailed(long messageTime, long fileLength, int progress) {
        // State 151, as after a cancel tap: the next tap resumes from fileLength.
        ChatActivityEvent event = new ChatActivityEvent();
        event.setEventType(4);
        event.setFileSendState(151);
        event.setMessageTime(messageTime);
        event.setDownloadLength(fileLength);
        event.setUploadProgress(progress);
        EventBus.getDefault().post(event);
        ImDbManager manager = ImDbManager.getInstance(applicationContext);
        // fileLength is stored as a String next to progress, so the resume offset is kept in the
        // row as well as in the event.
        manager.upChatMessageDownloadFileParameterToDb(messageTime, null, 151, String.valueOf(fileLength), null, progress, null);
    }

}
