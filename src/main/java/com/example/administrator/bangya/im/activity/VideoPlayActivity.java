/*
 * Plays the path from the "videoPath" extra in a VideoView with the platform MediaController for
 * play, pause and seeking, and titles the screen with "videoTitle" when one is given.
 */
package com.example.administrator.bangya.im.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.bangya.R;

/**
 * Plays the video "videoPath" (a local file or a URL) with the platform player.
 */
public class VideoPlayActivity extends ImBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        String title = getIntent().getStringExtra("videoTitle");
        // A null or empty title keeps the activity's default title.
        if (title != null && !title.equals("")) {
            setTitle(title);
        }
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        String videoPath = getIntent().getStringExtra("videoPath");
        // Without a path nothing is set and playback never starts.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            videoView.start();
        }
    }
}
