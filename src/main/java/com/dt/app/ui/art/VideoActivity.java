/*
 * Plays the given URL in a VideoView with a MediaController and starts playback at once, while the
 * back label closes the screen. A null or empty URL shows a toast and finishes before the video
 * view gets any URI. Playback is paused whenever the screen goes into the background.
 */
package com.dt.app.ui.art;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dt.app.R;
import com.dt.app.base.BaseActivity;
import com.dt.app.utils.LogUtils;
import com.dt.app.utils.ToastUtils;

/**
 * 播放作品的视频（extra "videoUrl"）
 */
public class VideoActivity extends BaseActivity {

    private VideoView vv_video;
    private TextView tv_video_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        tv_video_back = (TextView) findViewById(R.id.tv_video_back);
        tv_video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String videoUrl = getIntent().getStringExtra("videoUrl");
        LogUtils.e("=====videoUrl=====" + videoUrl);
        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as having no
        // video.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showTextToast(this, "没有可播放的视频");
            finish();
            return;
        }
        // The controller gives the user play, pause and seek controls over the video.
        vv_video.setMediaController(new MediaController(this));
        vv_video.setVideoURI(Uri.parse(videoUrl));
        vv_video.requestFocus();
        vv_video.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This only pauses; nothing here starts playback again when the screen comes back.
        vv_video.pause();
    }
}
