/*
 * Wraps a Vpon banner and a close button, which is added on first draw, in a FrameLayout overlay
 * that slides in and later slides out after a delay or a close tap. The constructor starts the ad
 * load and creates a Handler on the constructing thread. onAdLoaded, onSizeReady (fired from the
 * banner's draw after setCallBack) and setTimeout each retry scheduleAnimation, which posts
 * message 1001 to end the display. The slide-out ends by moving the overlay down and hiding the
 * banner. reload swaps in the ImageSlideView that initialize built, and refresh releases every
 * view.
 */
package com.syronex.ui.etenwidget.adbanner;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syronex.config.AppInfo;
import com.syronex.ap.market.ObstructionRegistry;
import com.syronex.ui.common.AppLog;
import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponAdSize;

/**
 * Hosts a Vpon banner in a close-button overlay and slides it in and out. The cycle starts only
 * when three things hold: setTimeout was called, the ad has loaded, and a non-zero size is known.
 * reload swaps the banner for an image slideshow.
 */
public class AdBannerView implements AdVponBanner.SizeCallback, AdControl {

    /**
     * True once reload has added the slideshow to the container; it stops a second reload from
     * adding the view twice and gates setVisible.
     */
    private boolean slideshowAttached;
    /**
     * Stays true until scheduleAnimation passes its checks; onAdLoaded retries scheduling only
     * while it is true, so a later onAdLoaded does not replay the slide-in.
     */
    private boolean pendingStart;
    /**
     * Set by onAdLoaded and never cleared; scheduleAnimation does nothing until it is true.
     */
    private boolean adLoaded;

    private CloseOverlay container;
    private Handler handler;
    private AdVponBanner vponBanner;
    private ImageSlideView slideshow;
    private Animation inAnimation;
    private Animation outAnimation;
    private int width;
    private int height;
    private ImageView closeButton;
    /**
     * Set by setTimeout and cleared by refresh; while false, no load or size event can start the
     * cycle.
     */
    private boolean started;

    /**
     * Milliseconds between each successful scheduleAnimation and the slide-out message 1001.
     */
    private long delay;
    /**
     * Length of both slides, applied only when they are next created, which is why setStatus drops
     * the existing ones.
     */
    private long duration;
    /**
     * 0 slides in from below, 1 from above, 2 from the right and 3 from the left; other values
     * create no animations.
     */
    private byte direction;

    /**
     * Ad-load failures are logged only when AppInfo reports a major version other than 3.
     */
    public boolean shouldLog() {
        return AppInfo.getMajorVersion() != 3;
    }

    public AdBannerView(Context context) {
        super();
        slideshowAttached = false;
        AppLog.logDebug(this.getClass().getSimpleName(), "AdBanner(" + context + ")");
        started = false;

        LayoutInflater.from(context);
        container = new CloseOverlay(context);
        context
                .getResources()
                .getIdentifier("pelvarixBannerXML", "id",
                        context.getPackageName());

        // Must run before setCallBack and addView, because both use the vponBanner field it
        // assigns.
        loadVponBanner(context);

        // Registering here makes the banner report its drawn width and height once, which reaches
        // onSizeReady.
        vponBanner.setCallBack(this);

        container.addView(vponBanner, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        pendingStart = true;
        started = false;
        adLoaded = false;
        vponBanner.setAdListener(new VponAdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (shouldLog()) {
                    AppLog.logDebug(AdBannerView.this.getClass()
                            .getSimpleName(),
                            "onAdFailedToLoad(), erroCode=" + errorCode);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                // Records the load first so that a later setTimeout or onSizeReady can pass the
                // check; only a load that arrives before the cycle has started retries scheduling
                // here.
                adLoaded = true;
                if (pendingStart) {
                    scheduleAnimation();
                }
            }

        });

        // The no-argument Handler binds to the constructing thread's Looper, so the slide-out
        // started from a message runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 1001 arrives after the delay posted by scheduleAnimation, or at once from a
                // close-button tap.
                if (msg.what == 1001) {
                    if ((vponBanner != null) && (outAnimation != null)) {
                        container.clearAnimation();
                        container.startAnimation(outAnimation);
                        // The container goes INVISIBLE as the slide-out starts; only
                        // setEnabled(true) or reload shows it again.
                        setEnabled(false);
                    }
                } else if (msg.what == 1002) {
                    if (vponBanner != null) {
                        vponBanner
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        };
    }

    @Override
    public View getSelfView() {
        // Callers place this overlay, not the banner, in their layout; it holds the banner, the
        // close button and, after reload, the slideshow.
        return container;
    }

    @Override
    public void initialize(Context context, int width, int height) {
        // These values let scheduleAnimation run before the banner has drawn; onSizeReady
        // overwrites them with the banner's measured size.
        this.width = width;
        this.height = height;
        // The slideshow is built here but only added to the container by reload.
        slideshow = new ImageSlideView(context, this.width, this.height);
    }

    @Override
    public void reset() {
        // Cancels only the pending slide-out; a running animation and the started flag are left as
        // they are.
        if (handler != null) {
            handler.removeMessages(1001);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Has no effect until reload has attached the slideshow.
        if (slideshowAttached && slideshow != null) {
            slideshow.setForeground(visible);
        }
    }

    @Override
    public void refresh() {
        if (handler != null) {
            // Tears the control down: the cleared and nulled handler ignores later close taps, and
            // the views are dropped, so calls made afterwards find null fields and show nothing.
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

        if (vponBanner != null) {
            vponBanner.destroy();
            vponBanner = null;
        }
        if (slideshow != null) {
            slideshow.stop();
            slideshow = null;
        }
        if (container != null) {
            container.releaseViews();
            container = null;
        }
    }

    @Override
    public void setStatus(byte dir, long time) {
        // Dropping the animations makes the next scheduleAnimation rebuild them with the new
        // direction and duration; a slide in progress is cancelled.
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
        // INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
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
        // With the banner gone, the handler, scheduleAnimation and onOutAnimationEnd all see a
        // null vponBanner and stop driving the slide cycle.
        if (vponBanner != null) {
            container.removeView(vponBanner);
            vponBanner.destroy();
            vponBanner = null;
            // Gives the container an opaque fill behind the slideshow once the banner is removed.
            container.setBackgroundColor(0xff272727);
        }
        if (slideshow != null) {
            // FrameLayout rejects adding a child that already has a parent, so the flag lets
            // reload run more than once.
            if (!slideshowAttached) {
                container.addView(slideshow, new FrameLayout.LayoutParams(width, height,
                        Gravity.CENTER));
            }
            container.setVisibility(View.VISIBLE);
            slideshowAttached = true;
        }
    }

    @Override
    public void setTimeout(long time) {
        // If the ad or the size is not ready yet, onAdLoaded or onSizeReady calls
        // scheduleAnimation again later.
        started = true;
        delay = time;
        scheduleAnimation();
    }

    private void scheduleAnimation() {
        // For example, setTimeout(5000) with the ad loaded and a 320x50 size slides the overlay in
        // over duration ms and slides it out 5 s later; a later onSizeReady replays both.
        if (started && adLoaded && width > 0 && height > 0) {
            if (handler != null) {
                // Removing first leaves a single pending slide-out, so repeated calls push the
                // deadline back instead of stacking messages.
                handler.removeMessages(1001);
                handler.sendEmptyMessageDelayed(1001, delay);
            }

            if (vponBanner != null) {
                if (inAnimation == null) {
                    createInAnimation();
                }
                if (outAnimation == null) {
                    createOutAnimation();
                }

                // onOutAnimationEnd leaves the banner INVISIBLE, so a new cycle must show it again
                // before sliding in.
                if (vponBanner.getVisibility() == View.INVISIBLE) {
                    vponBanner
                            .setVisibility(View.VISIBLE);
                }
                if (inAnimation != null) {
                    container.clearAnimation();
                    container.startAnimation(inAnimation);
                }
            }
            pendingStart = false;
        }
    }

    /**
     * Starts one banner length off-screen and ends at the resting position; for example, direction
     * 0 with height 50 moves from a y offset of 50 to 0, and the close button appears when it
     * ends.
     */
    private void createInAnimation() {
        if (vponBanner != null) {
            if (direction == 0) {
                inAnimation = new TranslateAnimation(0, 0, height, 0);
            } else if (direction == 1) {
                inAnimation = new TranslateAnimation(0, 0, -height, 0);
            } else if (direction == 2) {
                inAnimation = new TranslateAnimation(width, 0, 0, 0);
            } else if (direction == 3) {
                inAnimation = new TranslateAnimation(-width, 0, 0, 0);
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
     * Moves from the resting position to one length away on the side the banner entered from; for
     * example, direction 0 with height 50 ends 50 px lower.
     */
    private void createOutAnimation() {
        if (direction == 0) {
            outAnimation = new TranslateAnimation(0, 0, 0, height);
        } else if (direction == 1) {
            outAnimation = new TranslateAnimation(0, 0, 0, -height);
        } else if (direction == 2) {
            outAnimation = new TranslateAnimation(0, width, 0, 0);
        } else if (direction == 3) {
            outAnimation = new TranslateAnimation(0, -width, 0, 0);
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
     * An Animation moves only the drawing and fillAfter is not set, so the overlay would snap
     * back; layoutOut moves its real bounds, and the banner and close button are hidden.
     */
    private void onOutAnimationEnd() {
        if (vponBanner != null) {
            layoutOut();
            closeButton.setVisibility(View.INVISIBLE);
            vponBanner.setVisibility(View.INVISIBLE);
        }
    }

    private void layoutOut() {
        if (vponBanner != null) {
            // For example, width 320 and height 50 give bounds (0, 50, 320, 100), one height below
            // the top for every direction.
            int right = width;
            int bottom = height;
            container.layout(0, bottom, right, bottom + height);
        }
    }

    @Override
    public void onSizeReady(int width, int height) {
        // The banner's drawn size replaces the values from initialize, so both slides match the
        // banner's real size.
        this.width = width;
        this.height = height;
        scheduleAnimation();
    }

    private void loadVponBanner(Context context) {
        vponBanner = new AdVponBanner(context, "YOUR_VPON_BANNER_ID", VponAdSize.SMART_BANNER);
        VponAdRequest.Builder builder = new VponAdRequest
                .Builder();
        // Each view in ObstructionRegistry is registered on the request as a friendly obstruction
        // with purpose OTHER.
        SparseArray<View> obstructions = ObstructionRegistry.getObstructions();
        for (int i = 0, size = obstructions.size(); i < size; i++) {
            builder.addFriendlyObstruction(obstructions.valueAt(i), VponAdRequest.FriendlyObstructionPurpose.OTHER, "");
        }
        // With auto-refresh on, the banner keeps loading new ads; this does not change adLoaded or
        // pendingStart.
        builder.setAutoRefresh(true);
        vponBanner.loadAd(builder.build());
    }

    /**
     * A FrameLayout that creates its close button on the first draw, using the display density,
     * and stores it in the outer closeButton field so that both slides can show and hide it.
     */
    private class CloseOverlay extends FrameLayout {

        public CloseOverlay(Context context) {
            super(context);

            // Clearing the shared field makes the first dispatchDraw of a new overlay create its
            // own button.
            closeButton = null;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);

            if (closeButton == null) {
                float scale = getContext().getResources().getDisplayMetrics().density;
                // 25 dp in pixels; for example, density 2.0 gives a 50 px square.
                int iconSize = (int) (25 * scale);

                closeButton = new ImageView(getContext());

                Context context = getContext().getApplicationContext();
                // The drawable is looked up by name at runtime; getIdentifier returns 0 when no
                // such resource exists, which leaves the button without a background.
                int id = context
                        .getResources()
                        .getIdentifier(
                                "bt_close",
                                "drawable",
                                context.getPackageName());

                closeButton.setBackgroundResource(id);
                // It starts hidden and is shown only when a slide-in ends.
                closeButton.setVisibility(View.INVISIBLE);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handler != null) {
                            // Sends the slide-out message immediately, so a tap ends the display
                            // the same way the timeout does.
                            handler.sendEmptyMessage(1001);
                        }
                    }
                });

                // It is added last, so it sits on top of the banner at the right edge, vertically
                // centred.
                addView(closeButton, new LayoutParams(iconSize, iconSize,
                        Gravity.CENTER_VERTICAL | Gravity.RIGHT));

            }
        }

        /**
         * Detaching the drawable callbacks means the drawables no longer point back to the button
         * once the views are removed.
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
