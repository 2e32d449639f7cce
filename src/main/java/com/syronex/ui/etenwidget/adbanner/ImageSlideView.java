/*
 * Shows remote images one at a time, and a tap on an image opens the link at the same index. The
 * constructor reads image URLs, links and an interval from AdConfig, loads each image with Glide
 * into its own ImageView and shows the current one. With two or more images, a daemon Timer posts
 * message 999 to a Handler, which advances the shared index only while the view is shown and
 * foreground is true. stop cancels the timer.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syronex.ap.login.AdConfig;
import com.syronex.ui.common.AppLog;

import java.util.Timer;
import java.util.TimerTask;

public class ImageSlideView extends FrameLayout implements View.OnClickListener {

	private ImageView[] imageViews;
	private String[] targetUrls;
	private int count = 0;
	private long intervalMs = 0;
	private Timer timer = null;
	private Handler handler = null;
	private boolean foreground = true;
	/**
	 * Static, so every instance shares one position; loadImages wraps it to 0 when it is past the
	 * new count.
	 */
	private static int currentIndex = 0;
	private int width;
	private int height;
	Animation inAnimation = new TranslateAnimation(0, 0, 0, height);
	private Animation slideAnimation;
	private Context context;

	public ImageSlideView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;

		// When AdConfig reports no ads, the view stays empty, with no images, links or timer.
		if (AdConfig.hasAds() == false)  return;
		createSlideAnimation();

		loadImages(AdConfig.getBannerUrls());

		String[] urls = AdConfig.getContentUrls();
		setLinks(urls);

		// A single image needs no rotation, so the timer starts only for two or more.
		if (count > 1) startTimer(AdConfig.getShowIntervalMs());
	}

	private void loadImages(String[] imageUrls){
		count = 0;
		if (imageUrls != null) {
			count = imageUrls.length;
		}
		// For example, an index of 4 carried over with 3 new images resets to 0.
		if(currentIndex>= count){
			currentIndex =0;
		}
		if (count > 0) {
			imageViews = new ImageView[count];
			for (int i = 0; i < count; i++) {
				imageViews[i] = new ImageView(context);
				imageViews[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageViews[i].setClickable(true);
				imageViews[i].setOnClickListener(this);
				Glide.with(context).load(imageUrls[i])
						.into(imageViews[i]);
			}
			showCurrent();
		}
	}

	private void setLinks(String[] targets) {
		targetUrls = targets;
	}

	private void showCurrent () {
		if(count > 0) {
			// Only the current ImageView is a child at any time.
			removeAllViews();
			addView(imageViews[currentIndex]);
			AppLog.logDebug("AdETenBanner", "reFlashView Idx:" + currentIndex);
		}
	}

	@Override
	public void onClick(View view) {
		// Links are matched to images by index, and the length check ignores taps on images
		// without a link; for example, with 3 images and 2 links, tapping the third does nothing.
		if (view == imageViews[currentIndex] && targetUrls != null && currentIndex < targetUrls.length) {
			Uri uri = Uri.parse(targetUrls[currentIndex]);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void startTimer(long milliseconds) {
		intervalMs = milliseconds;
		if(handler == null){
			// Timer tasks run on a background thread and only post messages; this Handler, bound
			// to the thread that calls startTimer, changes the views.
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 999) {
						if(isShown()) {
							if(foreground) {
								// Wraps around; with count 3 the index goes 0, 1, 2, 0.
								if (currentIndex + 1 < count) {
									currentIndex++;
								} else {
									currentIndex = 0;
								}
								showCurrent();
							}
						}
					}
					super.handleMessage(msg);
				}
			};
		}
		TimerTask timerTask = new TimerTask() {
			public void run() {
				Message message = Message.obtain();
				message.what = 999;
				if(handler != null) {
					handler.sendMessage(message);
				}
			}
		};
		// With an interval of zero or less, no task is scheduled and the images never rotate.
		if (intervalMs > 0) {
			// A daemon Timer thread does not keep the process alive.
			timer = new Timer(true);
			timer.schedule(timerTask, intervalMs, intervalMs);
		}
	}

	private void stopTimer() {
		if (handler != null) {
			// Nulling the handler makes a task that fires after this point skip sending its
			// message.
			handler = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void stop() {
		stopTimer();
	}

	public void createSlideAnimation() {
		if (slideAnimation == null) slideAnimation = new TranslateAnimation(0, 0, -height, 0);

		if (slideAnimation != null) {
			slideAnimation.setDuration(500);
			slideAnimation.setFillEnabled(true);
		}
	}

	public void setForeground(boolean visible) {
		foreground = visible;
	}
}
