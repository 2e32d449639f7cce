/*
 * Plays one entry from a ChannelItem list that is read statically from YouTubeChannelView or
 * YouTubeListView. onCreate measures the screen and builds a layout holding a YouTubePlayerView
 * whose initialization starts at once. onStart reads the intent extras to choose the list and
 * position and records the video id. When initialization succeeds, the player is stored, the state
 * and playback listeners are attached, and the video at position is loaded unless state was
 * restored; onLoaded then starts playback. The static isActive tracks whether an instance is
 * between a completed onStart and onStop.
 */
package com.syronex.ui.youtube;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.syronex.config.AppServices;
import com.syronex.ui.common.AppLog;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;

/*
 * Youtube VideoPlayer
 */
public class UTPlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static String TAG = "UTPlayerActivity";
    private YouTubePlayerView playerView;                       // 播放器
    private YouTubePlayer player = null;
    private String currentVideoId = null;
    /**
     * Static so it can be read without an instance. It is set to true only when onStart passes all
     * its checks, and to false on every onStop.
     */
    private static boolean isActive = false;                    // Activity進入狀態 (Enter/Exit)
    /**
     * Taken from the view class that produced the list; this activity only reads entries from it.
     */
    private ArrayList<ChannelItem> utContents;                  // Item資料
    private int contentCount;                                   // Item資料總數
    private int position;                                       // Item編號
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int playerHeight;
    private int controlsHeight;
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Division comes first: for a screen 1920 pixels tall, 1920 / 6 = 320, and times 5 gives
        // 1600 for the player and 320 for controls. A height of 1000 gives 830 and 170.
        playerHeight = (screenHeight / 6) * 5;
        controlsHeight = screenHeight - playerHeight;
        createLayout();
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isFromLiveChannel picks which view's current list is read, and a null list ends onStart
        // early.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getBoolean("isFromLiveChannel"))
            utContents = YouTubeChannelView.getCurrentUTContent();
        else
            utContents = YouTubeListView.getCurrentUTContent();
        if (utContents == null)
            return;
        // Defaults to the first item. A position past the end of the list ends onStart without
        // loading anything.
        position = bundle.getInt("position", 0);
        contentCount = utContents.size();
        if (position >= contentCount)
            return;
        // The first start only records the id and leaves loading to onInitializationSuccess. A
        // later onStart whose entry has a different id loads it into the existing player, and an
        // unchanged id leaves playback alone.
        if (currentVideoId == null) {
            currentVideoId = utContents.get(position).id;
        } else if (currentVideoId.compareTo(utContents.get(position).id) != 0) {
            currentVideoId = utContents.get(position).id;
            if (player != null) {
                try {
                    // Load errors are printed and ignored, so onStart still finishes and marks the
                    // activity active.
                    player.loadVideo(currentVideoId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        isActive = true;
        AppLog.logDebug(TAG, "Acitvity onStart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logDebug(TAG, "Acitvity onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logDebug(TAG, "Acitvity onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop, even when onStart returned early and never set it.
        isActive = false;
        AppLog.logDebug(TAG, "Acitvity onStop");
    }

    //建立Layout
    private void createLayout() {
        layout = new LinearLayout(context);
        createPlayerView();
        final LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(playerView, playerParams);
    }

    //建立Youtube video player
    private void createPlayerView() {
        if (playerView == null) {
            playerView = new YouTubePlayerView(context);
            // Initialization is asynchronous; its result arrives through this activity's
            // OnInitializedListener callbacks.
            playerView.initialize(AppServices.getMapsApiKey(), this);
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider arg0, YouTubePlayer player, boolean restored) {
        this.player = player;
        // The listeners are fields set during construction, so they exist before this callback
        // runs.
        this.player.setPlayerStateChangeListener(stateListener);
        this.player.setPlaybackEventListener(playbackListener);
        this.player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        // When restored is true the player keeps its own state and the video is not reloaded. A
        // null list or an out-of-range position also skips loading.
        if (!restored && player != null && utContents != null) {
            if (position >= utContents.size())
                return;
            player.loadVideo(utContents.get(position).id);
        }
        AppLog.logDebug(TAG, "onInitializationSuccess " + restored);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider arg0, YouTubeInitializationResult error) {
    }

    /**
     * Only logs each playback event and changes no state.
     */
    private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean arg0) {
            AppLog.logDebug(TAG, "onBuffering" + arg0);
        }

        @Override
        public void onPaused() {
            AppLog.logDebug(TAG, "onPaused");
        }

        @Override
        public void onPlaying() {
            AppLog.logDebug(TAG, "onPlaying");
        }

        @Override
        public void onSeekTo(int arg0) {
            AppLog.logDebug(TAG, "onSeekTo" + arg0);
        }

        @Override
        public void onStopped() {
            AppLog.logDebug(TAG, "onStopped");
        }
    };

    /**
     * Only onLoaded acts; the other callbacks log or do nothing.
     */
    private YouTubePlayer.PlayerStateChangeListener stateListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onAdStarted() {
            AppLog.logDebug(TAG, "onAdStarted");
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason arg0) {
            AppLog.logDebug(TAG, "onError" + arg0);
        }

        @Override
        public void onLoaded(String arg0) {
            AppLog.logDebug(TAG, "onLoaded" + arg0);
            // Loading alone does not start playback; calling play here starts the chosen video as
            // soon as it has loaded.
            if (player != null)
                player.play();
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onVideoStarted() {
            AppLog.logDebug(TAG, "onVideoStarted");
        }
    };
}
