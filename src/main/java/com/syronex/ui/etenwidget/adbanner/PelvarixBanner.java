/*
 * Runs the same slide-in and slide-out cycle as AdBannerView around a PelvarixInterstitialWrapper,
 * with a FrameLayout overlay that adds a close button on its first draw. The constructor creates
 * the wrapper, registers listeners, requests an ad and creates a Handler. scheduleAnimation runs
 * from setTimeout and needs a received ad and a positive size from initialize. Message 1001, sent
 * after the delay or on a close tap, slides the overlay out; the end of that slide moves the
 * overlay down and hides the close button. refresh destroys the wrapper and releases the overlay.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;
import com.pelvarix.ads.PelvarixAd;
import com.pelvarix.ads.PelvarixAdListener;
import com.pelvarix.ads.PelvarixAdRequest;

/**
 * Slide-in/out control like AdBannerView, wrapped around a PelvarixInterstitialWrapper. Only
 * directions 0 and 1 animate; setVisible and reload do nothing.
 */
public class PelvarixBanner implements PelvarixInterstitialWrapper.Listener, AdControl {

    /**
     * Set in the constructor and cleared once scheduleAnimation passes its checks.
     */
    private boolean pendingStart;
    /**
     * Set by onPelvarixReceiveAd; until then setTimeout schedules nothing.
     */
    private boolean adLoaded;

    private PelvarixCloseOverlay container;
    private Handler handler;
    private PelvarixInterstitialWrapper adView;
    private Animation inAnimation;
    private Animation outAnimation;
    private int width;
    private int height;
    /**
     * Created by the overlay's first draw and null before it.
     */
    private ImageView closeButton;
    /**
     * Set by setTimeout and cleared by refresh.
     */
    private boolean started;

    /**
     * Milliseconds between a successful scheduleAnimation and the slide-out message.
     */
    private long delay;
    /**
     * Applied to both slides only when they are next created.
     */
    private long duration;
    /**
     * 0 slides in from below and 1 from above; other values build no animations.
     */
    private byte direction;

    /**
     * Receipt and failure events are logged only when AppInfo reports a major version other than
     * 3.
     */
    public boolean shouldLog() {
        return AppInfo.getMajorVersion() != 3;
    }

    public PelvarixBanner(Context context) {
        super();
        AppLog.logDebug(this.getClass().getSimpleName(), "AdBanner(" + context
                + ")");
        started = false;
        String id = "YOUR_PELVARIX_BANNER_ID";
        container = new PelvarixCloseOverlay(context);
        // Loading starts in the constructor, so onPelvarixReceiveAd may arrive before setTimeout.
        adView = new PelvarixInterstitialWrapper(context, id, "TW");
        // Registers this object as the wrapper's Listener.
        adView.setListener(this);
        pendingStart = true;
        started = false;
        adLoaded = false;

        adView.setAdListener(new PelvarixAdListener() {
            @Override
            public void onPelvarixDismissScreen(PelvarixAd view) {
                if (shouldLog()) {
                    AppLog.logDebug(PelvarixBanner.this.getClass()
                            .getSimpleName(), "onDismissScreen()");
                }
            }

            @Override
            public void onPelvarixFailedToReceiveAd(PelvarixAd view, PelvarixAdRequest.PelvarixErrorCode errorcode) {
                if (shouldLog()) {
                    AppLog.logDebug(PelvarixBanner.this.getClass()
                            .getSimpleName(),
                            "onFailedToReceiveAd(), erroCode=" + errorcode.toString());
                }
            }

            @Override
            public void onPelvarixLeaveApplication(PelvarixAd view) {
                if (shouldLog()) {
                    AppLog.logDebug(PelvarixBanner.this.getClass()
                            .getSimpleName(), "onLeaveApplication()");
                }
            }

            @Override
            public void onPelvarixPresentScreen(PelvarixAd view) {
                if (shouldLog()) {
                    AppLog.logDebug(PelvarixBanner.this.getClass()
                            .getSimpleName(), "onPresentScreen()");
                }
            }

            @Override
            public void onPelvarixReceiveAd(PelvarixAd view) {
                if (shouldLog()) {
                    AppLog.logDebug(PelvarixBanner.this.getClass()
                            .getSimpleName(), "onReceiveAd()");
                }
                // Only records the receipt; the slide-in starts from a setTimeout call made after
                // this point.
                adLoaded = true;
                if (pendingStart) {
                }
            }
        });
        // The listener is registered before loading, so an early result still reaches it.
        adView.loadAd(new PelvarixAdRequest());
        // Bound to the constructing thread's Looper; unlike AdBannerView, the slide-out does not
        // make the container INVISIBLE, so only the slide and layoutOut take it away.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    if ((adView != null) && (outAnimation != null)) {
                        container.clearAnimation();
                        container.startAnimation(outAnimation);
                    }
                }
            }
        };
    }

    @Override
    public View getSelfView() {
        // Callers place this overlay in their layout.
        return container;
    }

    @Override
    public void initialize(Context context, int _width, int _height) {
        // The only source of width and height here, so scheduleAnimation waits until positive
        // values are passed in.
        width = _width;
        height = _height;
    }

    @Override
    public void reset() {
        // Cancels only the pending slide-out; a running animation keeps going.
        if (handler != null) {
            handler.removeMessages(1001);
        }
    }

    @Override
    public void refresh() {
        // Once the handler is nulled and the views are released, later calls find null fields and
        // start nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        started = false;

        if (inAnimation != null) {
            inAnimation.cancel();
            inAnimation = null;
        }
        if (outAnimation != null) {
            outAnimation.cancel();
            outAnimation = null;
        }

        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (container != null) {
            container.releaseViews();
            container = null;
        }
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void setStatus(byte dir, long time) {
        // Dropping the animations makes the next scheduleAnimation rebuild them with the new
        // direction and duration.
        if (inAnimation != null) {
            inAnimation.cancel();
            inAnimation = null;
        }
        if (outAnimation != null) {
            outAnimation.cancel();
            outAnimation = null;
        }
        this.direction = dir;
        this.duration = time;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // INVISIBLE hides the overlay but keeps its layout space.
        if (container != null) {
            if (enabled) {
                container.setVisibility(View.VISIBLE);
            } else {
                container.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void reload() {
    }

    @Override
    public void setTimeout(long time) {
        // Called before an ad is received, it only records the delay and the started flag.
        started = true;
        delay = time;
        scheduleAnimation();
    }

    private void scheduleAnimation() {
        // For example, initialize(480, 75), direction 1 and setTimeout(3000) after receipt slide
        // the overlay down from 75 px above, then back up 3 s later.
        if (started && adLoaded && width > 0 && height > 0) {
            if (handler != null) {
                // Removing first leaves one pending slide-out, so repeated calls push the deadline
                // back.
                handler.removeMessages(1001);
                handler.sendEmptyMessageDelayed(1001, delay);
            }

            if (adView != null) {
                if (inAnimation == null) {
                    createInAnimation();
                }
                if (outAnimation == null) {
                    createOutAnimation();
                }

                if (adView != null) {
                    container.clearAnimation();
                    container.startAnimation(inAnimation);
                }
            }
            // Later calls still repost the slide-out and replay the slide-in.
            pendingStart = false;
        }
    }

    /**
     * Direction 0 starts one height below the resting position and 1 starts one height above; when
     * the slide ends, the close button is shown.
     */
    private void createInAnimation() {
        if (adView != null) {
            if (direction == 0) {
                inAnimation = new TranslateAnimation(0, 0, height, 0);
            } else if (direction == 1) {
                inAnimation = new TranslateAnimation(0, 0, -height, 0);
            }

            if (inAnimation != null) {
                inAnimation.setDuration(duration);
                inAnimation.setFillEnabled(true);

                inAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (closeButton.getVisibility() == View.INVISIBLE) {
                            closeButton.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Mirrors the slide-in; for example, direction 0 with height 75 ends 75 px lower.
     */
    private void createOutAnimation() {
        if (direction == 0) {
            outAnimation = new TranslateAnimation(0, 0, 0, height);
        } else if (direction == 1) {
            outAnimation = new TranslateAnimation(0, 0, 0, -height);
        }

        if (outAnimation != null) {
            outAnimation.setDuration(duration);
            outAnimation.setFillEnabled(true);

            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    onOutAnimationEnd();
                }
            });
        }
    }

    /**
     * fillAfter is not set, so the overlay would snap back; layoutOut moves its real bounds
     * instead. The wrapper's own visibility is left unchanged here.
     */
    private void onOutAnimationEnd() {
        if (adView != null) {
            layoutOut();
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For example, width 480 and height 75 give bounds (0, 75, 480, 150).
     */
    private void layoutOut() {
        if (adView != null) {
            int right = width;
            int bottom = height;
            container.layout(0, bottom, right, bottom + height);
        }
    }

    /**
     * The same close-button overlay as in AdBannerView, but it sets its own full-size layout
     * params.
     */
    private class PelvarixCloseOverlay extends FrameLayout {
        public PelvarixCloseOverlay(Context context) {
            super(context);

            // A parent that adds this view without explicit params uses these, so the overlay
            // fills it and centres its content.
            setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // Clearing the shared field makes this overlay's first draw create a new button.
            closeButton = null;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            if (closeButton == null) {
                float scale = getContext().getResources().getDisplayMetrics().density;
                // 25 dp in pixels; for example, density 1.5 gives a 37 px square after truncation.
                int iconSize = (int) (25 * scale);

                closeButton = new ImageView(getContext());

                Context context = getContext().getApplicationContext();
                int id = context
                        .getResources()
                        .getIdentifier(
                                "bt_close",
                                "drawable",
                                context.getPackageName());

                closeButton.setBackgroundResource(id);
                // Hidden until a slide-in ends.
                closeButton.setVisibility(View.INVISIBLE);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the slide-out message at once, ending the display as the timeout
                        // would.
                        if (handler != null) {
                            handler.sendEmptyMessage(1001);
                        }
                    }
                });

                addView(closeButton, new LayoutParams(iconSize, iconSize,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));
            }
        }

        /**
         * Detaches the drawable callbacks before removing the views, so the drawables no longer
         * point back to the button.
         */
        public void releaseViews() {
            if (closeButton != null) {
                if (closeButton.getBackground() != null) {
                    closeButton.getBackground().setCallback(null);
                }
                if (closeButton.getDrawable() != null) {
                    closeButton.getDrawable().setCallback(null);
                }
            }
            removeAllViews();
        }
    }

}
