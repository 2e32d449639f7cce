/*
 * Shows a connection state with two stacked icons loaded by resource name: connect_on at half
 * scale, and connect_off, whose bitmap is tinted by a color matrix chosen by the shared colorMode.
 * showOn shows the on icon and stops any pulse. setDisConnected hides the on icon, reloads the off
 * bitmap when the requested mode differs from the shared one, and starts a repeating scale pulse
 * on the off icon. release drops drawable callbacks and references, and clicks on the view go to
 * the listener.
 */
package com.syronex.ui.etenwidget.actiontitlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ConnectIndicator extends FrameLayout implements View.OnClickListener {
    private ImageView onIcon;
    private ImageView offIcon;
    private Bitmap offBitmap;
    private ConnectIndicatorListener listener;
    /**
     * Each array is a 4x5 ColorMatrix in row-major order, and the fifth value of each row is added
     * to that channel. This one adds 168 to red only, so a red value of 100 becomes 268 and is
     * clamped to 255.
     */
    private static float[] redShiftMatrix = new float[] {1, 0, 0, 0, 168, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    /**
     * Adds 168 to red and green and leaves blue and alpha unchanged.
     */
    private static float[] redGreenShiftMatrix = new float[] {1, 0, 0, 0, 168, 0, 1, 0, 0, 168, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    /**
     * Adds 168 to red, green and blue; none of the three matrices changes alpha.
     */
    private static float[] allShiftMatrix = new float[] {1, 0, 0, 0, 168, 0, 1, 0, 0, 168, 0, 0, 1, 0, 168, 0, 0, 0, 1, 0};

    public static int MODE_NORMAL = 0;
    public static int MODE_ALL = 1;
    public static int MODE_RED_GREEN = 2;
    public static int MODE_RED = 3;

    /**
     * Static, so every indicator shares the mode, and a change made through one instance is used
     * by the next off icon that any instance loads.
     */
    private static int colorMode = MODE_RED;

    public ConnectIndicator(Context context, ConnectIndicatorListener listener) {
        super(context);
        this.listener = listener;
        onIcon = new ImageView(context);
        offIcon = new ImageView(context);

        // loadOnIcon loads the off icon first. Both icons stay visible until showOn or
        // setDisConnected picks one, and offIcon is drawn on top because it is added last.
        loadOnIcon();

        addView(onIcon);
        addView(offIcon);

        setOnClickListener(this);
    }

    private Bitmap tintBitmap(Bitmap in, float[] matrix) {
        Bitmap result = null;

        // A missing or wrongly sized matrix returns null without recycling the input, and the
        // caller then falls back to the untinted drawable.
        if (matrix == null || matrix.length != 20) {
            return result;
        }

        // A color filter acts only while drawing, so the input is drawn through it onto a mutable
        // ARGB_8888 copy.
        result = in.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(null);

        ColorMatrix cm = new ColorMatrix();
        cm.set(matrix);

        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        canvas.drawBitmap(in, 0f, 0f, paint);
        // The input is recycled here, so callers must use only the returned bitmap.
        in.recycle();

        return result;
    }

    private void loadOnIcon() {
        Context ctx = getContext();

        loadOffIcon();

        if (onIcon != null) {
            int iconID = ctx.getResources().getIdentifier("connect_on", "drawable", ctx.getPackageName());

            if (iconID != 0) {
                Drawable onDrawable = ctx.getResources().getDrawable(iconID);
                onIcon.setImageDrawable(onDrawable);
                onIcon.setScaleX(0.5f);
                onIcon.setScaleY(0.5f);
            }
        }
    }

    private void loadOffIcon() {
        Context ctx = getContext();

        if (offIcon != null) {
            int iconID = ctx.getResources().getIdentifier("connect_off", "drawable", ctx.getPackageName());

            if (iconID != 0) {
                // This is null when decoding or tinting throws. For example, a resource
                // BitmapFactory cannot decode gives a null input, copy then throws
                // NullPointerException, and the catch leaves the result null.
                offBitmap = decodeIcon(ctx, iconID);

                if (offBitmap != null) {
                    offIcon.setImageBitmap(offBitmap);
                } else {
                    Drawable offDrawable = ctx.getResources().getDrawable(iconID);
                    offIcon.setImageDrawable(offDrawable);
                }
            }
        }
    }

    private Bitmap decodeIcon(Context ctx, int resID) {
        Bitmap result = null;

        try {
            Bitmap input = BitmapFactory.decodeResource(ctx.getResources(), resID);

            // Any other colorMode, including MODE_NORMAL and unknown values, keeps the decoded
            // bitmap untinted.
            if (colorMode == MODE_RED) {
                result = tintBitmap(input, redShiftMatrix);

            } else if (colorMode == MODE_RED_GREEN) {
                result = tintBitmap(input, redGreenShiftMatrix);

            } else if (colorMode == MODE_ALL) {
                result = tintBitmap(input, allShiftMatrix);

            } else {
                result = input;
            }
        } catch (Exception e) {
            //...caller falls back to the plain drawable
        }

        return result;
    }

    public void setDisConnected(int newColorMode) {
        if (offIcon != null) {

            onIcon.setVisibility(View.INVISIBLE);


            // The off bitmap is reloaded only when newColorMode differs from the shared value;
            // otherwise the current one is kept.
            if (colorMode != newColorMode) { //...if color mode change has been set...

                colorMode = newColorMode;

                loadOffIcon(); //...load off with newly set color mode...
            }

            offIcon.setVisibility(View.VISIBLE);

            // Each call starts a new pulse set on the off icon, which replaces the animation it
            // had.
            startPulse(offIcon);
        }
    }

    public void startPulse(ImageView view) {
        // Shrinks to 80% around the icon's center over 600 ms, and a repeat count of -1 repeats it
        // without end.
        ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim1.setDuration(600);
        anim1.setRepeatCount(-1);

        ScaleAnimation anim2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim2.setDuration(600);
        // The 600 ms offset holds back the grow-back until the first shrink has run.
        anim2.setStartOffset(600);
        anim2.setRepeatCount(-1);

        // false lets each child keep its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim1);
        set.addAnimation(anim2);
        set.setRepeatMode(Animation.RESTART);
        view.startAnimation(set);
    }

    public void showOn() {
        if (onIcon != null) {
            onIcon.setVisibility(View.VISIBLE);
            offIcon.setVisibility(View.INVISIBLE);

            if (offIcon != null) {
                // clearAnimation stops the endless pulse that setDisConnected started.
                offIcon.clearAnimation();
            }
        }
    }

    /**
     * The child views stay attached, and each icon reference is cleared only when that icon holds
     * a drawable.
     */
    public void release() {
        if (offIcon != null && offIcon.getDrawable() != null) {
            offIcon.getDrawable().setCallback(null);
            offIcon = null;
        }

        if (onIcon != null && onIcon.getDrawable() != null) {
            onIcon.getDrawable().setCallback(null);
            onIcon = null;
        }

        if (offBitmap != null) {
            offBitmap = null;
        }

        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the indicator itself reach the listener, and nothing is sent once release
        // has cleared it.
        if (view == this && listener != null) {
            listener.onIndicatorClicked(this);
        }
    }


    public interface ConnectIndicatorListener {
        void onIndicatorClicked(ConnectIndicator source);
    }
}
