/*
 * Drives a MediaRecorder from touch events. ACTION_DOWN starts an AMR narrow-band recording into a
 * timestamped file in an audio folder on external storage. ACTION_MOVE switches the label between
 * release-to-send and release-to-cancel, and ACTION_UP or ACTION_CANCEL stops the recording. The
 * recording flag links start and stop, so when the start fails the stop does nothing.
 */
package com.example.administrator.bangya.im.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * The hold-to-talk button: recording runs while it is pressed; on release the voice file and its
 * length go to the AudioFinishRecorderListener, unless the finger left the button upwards
 * (cancel) or the recording is under a second.
 */
public class AudioRecordTextView extends TextView {

    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    /**
     * Touch y is measured from the view's top edge, so a y below -80 means the finger is more than
     * 80 px above the button.
     */
    private static final int CANCEL_DISTANCE = 80;
    private AudioFinishRecorderListener listener;
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private boolean recording;

    public AudioRecordTextView(Context context) {
        this(context, null);
    }

    public AudioRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                // Returning true for ACTION_DOWN is what makes the view receive the move and up
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                setText(event.getY() < -CANCEL_DISTANCE ? "松开手指 取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                stopRecord(event.getY() < -CANCEL_DISTANCE);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture, such as a parent taking over the touch, always discards the
                // recording.
                stopRecord(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), "/bangya/im/audio");
        dir.mkdirs();
        // Millisecond timestamp names keep successive recordings in separate files.
        filePath = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // The clock starts only after start() succeeds, so setup time is not counted in the
            // length.
            startTime = System.currentTimeMillis();
            recording = true;
            setText("松开 结束");
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // After a failure the recorder is released and recording stays false, so the later
            // stopRecord returns early.
            recorder.release();
            recorder = null;
        }
    }

    private void stopRecord(boolean cancel) {
        setText("按住 说话");
        if (!recording) {
            return;
        }
        recording = false;
        // The length is wall-clock time. For example, an 800 ms press gives 0.8 s, which is under
        // 1, so the file is deleted.
        float seconds = (System.currentTimeMillis() - startTime) / 1000f;
        try {
            // stop() throws when no valid audio was captured, and the recording is then treated as
            // cancelled.
            recorder.stop();
        } catch (RuntimeException e) {
            cancel = true;
        }
        recorder.release();
        recorder = null;
        if (cancel || seconds < 1) {
            new File(filePath).delete();
            return;
        }
        if (listener != null) {
            // Only a kept recording reaches the listener; this view does not delete the file
            // afterwards.
            listener.onFinished(seconds, filePath);
        }
    }
}
