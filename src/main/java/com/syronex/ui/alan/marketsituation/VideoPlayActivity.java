/*
 * Plays one video, taken from the intent extra URL_STR, in an activity whose views are built in
 * code: a VideoView sized to the display width and the height left over, a thin white divider, and
 * a bottom bar with back button, play/pause button and an elapsed/total time label. onCreate
 * builds the views, sets the video URI and starts a TickerDataLoader wait prompt, which the
 * prepared and error callbacks dismiss. Once prepared, playback starts and a java.util.Timer posts
 * message 5002 once per second to uiHandler, which refreshes the time label on the main thread.
 * The timer, the loader and the views are released in onDestroy.
 */
package com.syronex.ui.alan.marketsituation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.syronex.ui.alanai.TickerDataLoader;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class VideoPlayActivity extends Activity {

    private VideoView videoView;
    private TextView timeText = null;
    private ImageView backButton = null, playButton = null;
    private ResourceHelper resourceHelper;
    /**
     * Total length text, empty until onPrepared fills it from the video's duration.
     */
    private String durationText = "";
    private MediaPlayer mediaPlayer;
    private final String logTag = "VideoPlayActivity";
    /**
     * Non-null only while the wait prompt is up; loadData and releaseDataLoader both check it, so
     * a repeated call does nothing.
     */
    private TickerDataLoader dataLoader = null;
    private String url = "";

    /**
     * First tick fires progressDelayMs after scheduling, then every progressStepMs; the field is
     * null whenever stopped, which is how startProgressTimer tells whether one is running.
     */
    private Timer progressTimer;
    private final int progressStepMs = 1000;
    private final int progressDelayMs = 1000;

    /**
     * Also sets the control bar height through getControlHeight, so this size drives the whole
     * layout.
     */
    private int textSizePx = (int) ScreenScaleManager.getInstance().getTextSize(18);
    /**
     * Set on a playback error so onCompletion leaves the error text in place.
     */
    private boolean hasError = false;
    private Context context ;
    /**
     * 建構式
     */
    public VideoPlayActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.setBackgroundColor(Color.BLACK);
        setContentView(mainLayout);
        this.url = getIntent().getStringExtra("URL_STR");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: textSizePx 40 gives a 100 px bar and a 6 px divider, so on a display 1920 px
        // tall the video gets 1920 - 100 - 6 = 1814 px.
        int bottomHeight = getControlHeight();
        int viewHeight = (int) (bottomHeight * 0.06);
        int screenWidthLayout = dm.widthPixels;
        int screenHeightLayout = dm.heightPixels - bottomHeight - viewHeight;
        AppLog.logWarning(logTag, " ======================= Width = " + screenWidthLayout + " Height = " + screenHeightLayout);

        videoView = new VideoView(context);
        mainLayout.addView(videoView,
                new LinearLayout.LayoutParams(screenWidthLayout, screenHeightLayout));
        videoView.requestFocus();

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {
                // The wait prompt is dismissed as soon as the video is ready.
                releaseDataLoader();
                mediaPlayer = mp;
                mediaPlayer.setLooping(false);
                videoView.start();
                // getDuration is read only after preparation, when it is known.
                durationText = new String(formatTime(videoView.getDuration()));
                startProgressTimer();
                updatePlayIcon(false);
                AppLog.logWarning(logTag, " ======================= onPrepared");
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                // After an error this path can still run, and the hasError check keeps the error
                // text from being replaced by a time.
                if (!hasError) {
                    updateTimeText();
                }
                stopProgressTimer();
                updatePlayIcon(true);
                AppLog.logWarning(logTag, " ======================= setOnCompletionListener = 影片播放完畢");
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                hasError = true;
                releaseDataLoader();
                if (timeText != null) {
                    timeText.setText("影片無法播放");
                }
                AppLog.logWarning(logTag, " ======================= setOnErrorListener = 影片無法播放");
                // Returning false leaves the error unhandled, so the player's default handling
                // continues, which can end in onCompletion.
                return false;
            }
        });

        View v = new View(context);
        v.setBackgroundColor(Color.WHITE);
        mainLayout.addView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, viewHeight));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(bottom, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight));
        resourceHelper = new ResourceHelper(context);

        // Buttons are 80% of the bar height tall and 120% wide, e.g. 80 x 120 px for a 100 px bar;
        // the time label gets the screen width minus two bar heights.
        int buttonHeightLayout = (int) (bottomHeight * 0.8);
        int buttonWidthLayout = (int) (bottomHeight * 1.2);

        // 關閉按鈕，點擊後確認是否離開
        backButton = new ImageView(context);
        backButton.setImageResource(resourceHelper.getDrawableId("back"));
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        bottom.addView(backButton, new LinearLayout.LayoutParams(buttonWidthLayout,
                buttonHeightLayout));

        playButton = new ImageView(context);
        updatePlayIcon(true);
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppLog.logWarning(logTag, " ==== setOnClickListener onClick");
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        updatePlayIcon(true);
                        AppLog.logWarning(logTag, " ==== setOnClickListener mVideoView.pause()");
                    } else {

                        // A position above zero means playback has begun, so it resumes in place;
                        // at zero the URI is set again and onPrepared starts playback.
                        if (videoView.getCurrentPosition() > 0) {
                            videoView.start();
                            // This does nothing while a timer exists; pausing does not stop it, so
                            // ticks continue during a pause and keep showing the paused position.
                            startProgressTimer();
                            AppLog.logWarning(logTag, " ==== setOnClickListener mVideoView.start()");
                        } else {
                            loadVideo();
                            AppLog.logWarning(logTag, " ==== setOnClickListener startPlay()");
                        }
                        updatePlayIcon(false);
                    }
                } else {
                    AppLog.logWarning(logTag, " ==== setOnClickListener mVideoView = null");
                }
            }
        });

        bottom.addView(playButton, new LinearLayout.LayoutParams(buttonWidthLayout,
                buttonHeightLayout));

        if (timeText == null) {
            timeText = new TextView(context);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            timeText.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            timeText.setTextColor(0xffb4b4b3);
            bottom.addView(timeText, new LinearLayout.LayoutParams(
                    screenWidthLayout - bottomHeight * 2, bottomHeight));
        }

        // The URI is set first, then the wait prompt is shown; onPrepared or onError later
        // dismisses it.
        loadVideo();
        loadData();
    }

    /**
     * 更新按鈕
     *
     * @param playOn true => 顯示播放按鈕, false => 顯示暫停按鈕
     */
    private void updatePlayIcon(boolean playOn) {
        if (playButton == null) {
            return;
        }

        if (playOn) {
            playButton.setImageResource(resourceHelper.getDrawableId("mplayer_play_normal"));
        } else {
            playButton.setImageResource(resourceHelper.getDrawableId("mplayer_pause_normal"));
        }
    }

    private void loadVideo() {
        if (url != null && url.length() > 0) {
            if (videoView != null) {
                videoView.setVideoURI(Uri.parse(url));
            }

            if (timeText != null) {
                timeText.setText("－－:－－/" + "－－:－－");
            }
            AppLog.logWarning(logTag, " ======================= play mUrl = " + url);
        } else {
            Toast.makeText(getApplicationContext(), "影片無法播放", Toast.LENGTH_SHORT).show();
            AppLog.logWarning(logTag, " ======================= play Error mUrl length = 0");
        }
    }

    private int getControlHeight() {
        return (int) (textSizePx * 2.5);
    }

    /**
     * 毫秒轉換時間(h/m/s)
     *
     * @param millisec 毫秒(long)
     */
    private String formatTime(long millisec) {
        String time = "";
        // Integer division truncates: 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and "01:02:05",
        // while 65000 ms has no hours and gives "01:05"; anything under a second shows as zero.
        int second = (int) (millisec / 1000);
        int hours = second / 3600;
        int minutes = second / 60 % 60;
        int seconds = second % 60;
        if (hours > 0) {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = String.format("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * 開始計時
     */
    private void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            // TimerTask runs on the Timer's own thread, where views must not be touched, so it
            // only posts a message for uiHandler to handle.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = 5002;
                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }
                }
            }, progressDelayMs, progressStepMs);
        }
    }

    /**
     * 結束計時
     */
    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 更新播放時間
     */
    Handler uiHandler = new Handler() {
        // The no-argument Handler constructor binds uiHandler to the thread that constructs the
        // activity; other message codes, including any sent through the loader, reach the base
        // handler unchanged.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5002:
                    updateTimeText();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void updateTimeText() {
        if (timeText != null && videoView != null) {
            // Shows position and total, e.g. "01:05/01:02:05"; the null checks cover ticks still
            // queued after onDestroy has nulled the views.
            timeText.setText(formatTime(videoView.getCurrentPosition()) + "/" + durationText);
        }
    }

    /**
     * 確認離開提示
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        // Only the confirm button finishes the activity; cancel just closes the dialog.
        builder.setMessage("是否離開此功能");
        builder.setPositiveButton("確認",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 讀取資料提示表
     */
    private void loadData() {
        if (dataLoader == null) {
            dataLoader = new TickerDataLoader(context);
            // The loader is handed uiHandler, the same handler that receives the progress ticks.
            dataLoader.startLoading("資料讀取中，請稍候...", uiHandler);
        }
    }

    /**
     * 回收讀取表
     */
    private void releaseDataLoader() {
        if (dataLoader != null) {
            dataLoader.cancel();
            dataLoader.release();
            dataLoader = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops new ticks, and the views are nulled afterwards, so ticks already queued
        // fall through updateTimeText's null check.
        stopProgressTimer();

        if (videoView != null) {
            videoView.stopPlayback();
            videoView.resume();
            videoView = null;
        }
        mediaPlayer = null;
        timeText = null;
        backButton = null;
        playButton = null;
        resourceHelper = null;
        // Releases the prompt in case the video was never prepared and never failed.
        releaseDataLoader();
    }
}
