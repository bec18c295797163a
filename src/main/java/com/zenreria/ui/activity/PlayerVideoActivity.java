/*
 * Plays the video at the "url" extra in a VideoView with standard media controls. Playback starts
 * only once the player is prepared, which also hides the loading view. The screen finishes when
 * playback completes. A playback error shows a toast but keeps the screen open. The position is
 * saved on pause and restored on resume, and playback is released on destroy.
 */
package com.zenreria.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zenreria.ui.R;
import com.zenreria.ui.utils.ToastUtils;

/**
 * Plays one video full screen; the "url" extra may be a remote address or a local/cached one.
 */
public class PlayerVideoActivity extends BaseActivity {
    private static final String TAG = "PlayerVideoActivity";
    private static final String KEY_URL = "url";

    private VideoView videoView;
    /**
     * Playback offset in milliseconds saved at the last onPause; 0 until then.
     */
    private int position;

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PlayerVideoActivity.class);
        intent.putExtra(KEY_URL, url);
        // A non-activity context has no task to join, so the new-task flag is required there.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_player_video;
    }

    @Override
    public void onViewCreated() {
        String url = getIntent().getStringExtra(KEY_URL);
        videoView = (VideoView) findViewById(R.id.player_video);
        View loading = findViewById(R.id.player_loading);
        findViewById(R.id.player_back).setOnClickListener(v -> finish());
        // With no usable URL the screen closes before any listener or URI is set.
        if (url == null || url.length() == 0) {
            ToastUtils.showS("视频地址无效");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        // start is called here rather than right after setVideoURI, so playback begins only once
        // the media is ready.
        videoView.setOnPreparedListener(mp -> {
            loading.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            loading.setVisibility(View.GONE);
            ToastUtils.showS("视频播放失败");
            // Returning true marks the error as handled, so the screen stays open and the
            // completion listener does not fire for it.
            return true;
        });
        videoView.setOnCompletionListener(mp -> finish());
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is saved before pausing so onResume can seek back to it.
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped on the first resume while position is still 0; there the prepared listener
        // starts playback instead.
        if (videoView != null && position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before the superclass teardown so the player does not outlive the activity.
        if (videoView != null) videoView.stopPlayback();
        super.onDestroy();
    }
}
