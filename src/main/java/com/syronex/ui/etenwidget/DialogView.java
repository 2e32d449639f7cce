/*
 * Draws a custom dialog panel: a gray rounded frame behind a dark, vertically graded inner panel
 * that holds a title, a caller-supplied content view and one or two buttons. Its size is taken
 * from the screen, at 80% of the width and 50% of the height. Callers set values through the
 * setters and then call layoutViews, which builds the whole view tree from the stored values.
 * setView, setTwoButton and setNoButton only matter before layoutViews, while the title,
 * button-text and listener setters also update widgets that already exist. getUserViewWidth and
 * getUserViewHeight report the sizes that layoutViews gives the content view.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

public class DialogView extends RelativeLayout {
    RelativeLayout innerLayout, frameLayout;
    TextView outerFrame, titleText, bodyText;
    private ResourceHelper resourceObj;
    private String sMenuTitle = "";
    /**
     * 0 is TypedValue.COMPLEX_UNIT_PX, so fontSize (the scaled value of 25) is used as raw pixels
     * for the title and buttons.
     */
    private int fontUnit = 0;
    public int fontSize = (int) ScreenScaleManager.getInstance().getTextSize(25);
    private String sPositiveText = "";
    private String sNegativeText = "";
    private boolean twoButton = false;
    private boolean noButton = false;
    /**
     * Inner panel size, set in the constructor; the frame and every child size is derived from it.
     */
    private int _width = -1, _height = -1;
    /**
     * New ids are _id plus a pre-incremented __id, so the first is 4098. In one layoutViews pass
     * the title gets 4098, the content view 4099, the positive button 4100, the negative button
     * 4101, and with noButton the content view is then given 4102.
     */
    private int _id = 4096, __id = 1;
    private View userView;
    private Button positiveButton;
    private Button negativeButton;

    private View.OnClickListener positiveBtnListener;
    private View.OnClickListener negativeBtnListener;

    Context context;

    /**
     * Example: a 1080×1920 display gives a 864×960 panel; the casts truncate fractions.
     */
    public DialogView(Context context) {
        super(context);
        this.context = context;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        _width = (int) (metrics.widthPixels * 0.8d);
        _height = (int) (metrics.heightPixels * 0.5d);
    }

    /**
     * setView must be given a non-null view first, since the button placement reads
     * userView.getId() in both branches.
     */
    public void layoutViews() {
        if (frameLayout == null)
            frameLayout = new RelativeLayout(context);
        if (outerFrame == null)
            outerFrame = new TextView(context);

        outerFrame.setBackgroundColor(Color.TRANSPARENT);
        // The frame is 10 px wider and taller than the inner panel, which is added last and
        // centered in this layout.
        outerFrame.setWidth(_width + 10);
        outerFrame.setHeight(_height + 10);

        // The eight values are x/y radius pairs for the four corners, 6 px each.
        float[] outerR = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
        RoundRectShape outterRR = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(outterRR);
        drawable.getPaint().setColor(Color.GRAY);
        frameLayout.setBackgroundDrawable(drawable);
        frameLayout.addView(outerFrame);

        LayoutParams params = new LayoutParams((_width + 10), (_height + 10));
        addView(frameLayout, params);

        if (innerLayout == null)
            innerLayout = new RelativeLayout(context);

        float[] radius = new float[] { 6, 6, 6, 6, 6, 6, 6, 6 };
        RoundRectShape shape = new RoundRectShape(radius, null, null);
        ShapeDrawable sd = new ShapeDrawable(shape);
        // The gradient runs top to bottom over the panel height, from 0xff4d4d4d to 0xff0c0c0c,
        // and is clamped past the ends.
        sd.getPaint().setShader(
                new LinearGradient(0, 0, 0, _height, new int[] { 0xff4d4d4d, 0xff0c0c0c }, null,
                        Shader.TileMode.CLAMP));

        innerLayout.setBackgroundDrawable(sd);

        if (resourceObj == null) {
            resourceObj = new ResourceHelper(context);
        }

        if (bodyText == null) {
            bodyText = new TextView(context);
        }
        // bodyText fills the whole panel and is added first, so it lies underneath the children
        // added later.
        bodyText.setWidth(_width);
        bodyText.setHeight(_height);
        innerLayout.addView(bodyText);

        if (titleText == null) {
            titleText = new TextView(context);
        }
        titleText.setId(_id + (++__id));
        titleText.setText(sMenuTitle);
        titleText.setTextColor(0xFFFFC000);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setTextSize(fontUnit, fontSize);
        titleText.setGravity(Gravity.CENTER);

        // The title takes 20% of the panel height; for 864×960 that is 864×192.
        params = new LayoutParams(_width, (int) ((double) _height * 0.2));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        innerLayout.addView(titleText, params);

        if (userView != null) {
            userView.setId(_id + (++__id));
            // The content view gets 95% of the width and 50% of the height (820×480 for 864×960),
            // directly under the title.
            params = new LayoutParams((int) ((double) _width * 0.95),
                    (int) ((double) _height * 0.5));
            params.addRule(RelativeLayout.BELOW, titleText.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            innerLayout.addView(userView, params);
        }

        if (positiveButton == null) {
            positiveButton = new Button(context);
        }
        positiveButton.setId(_id + (++__id));
        positiveButton.setText(sPositiveText);
        positiveButton.setTextColor(Color.WHITE);
        positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
        positiveButton.setTextSize(fontUnit, fontSize);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setBackgroundResource(resourceObj.getDrawableId("dialog_btn"));
        positiveButton.setOnClickListener(positiveBtnListener);

        if (negativeButton == null) {
            negativeButton = new Button(context);
        }
        negativeButton.setId(_id + (++__id));
        negativeButton.setText(sNegativeText);
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setTypeface(Typeface.DEFAULT_BOLD);
        negativeButton.setTextSize(fontUnit, fontSize);
        negativeButton.setBackgroundResource(resourceObj.getDrawableId("dialog_btn"));
        negativeButton.setOnClickListener(negativeBtnListener);

        if (twoButton) {
            // Two buttons, each 40% of the width and 20% of the height, under the content view.
            // The positive button is inset 5% from the left and the negative button sits 10% to
            // its right; for a width of 864 that gives 345 px buttons with margins of 43 and 86.
            params = new LayoutParams((int) ((double) _width * 0.4), (int) ((double) _height * 0.2));
            params.addRule(RelativeLayout.BELOW, userView.getId());
            params.topMargin = 15;
            params.leftMargin = (int) ((double) _width * 0.05);
            innerLayout.addView(positiveButton, params);

            params = new LayoutParams((int) ((double) _width * 0.4), (int) ((double) _height * 0.2));
            params.addRule(RelativeLayout.BELOW, userView.getId());
            params.addRule(RelativeLayout.RIGHT_OF, positiveButton.getId());
            params.topMargin = 15;
            params.leftMargin = (int) ((double) _width * 0.10);
            innerLayout.addView(negativeButton, params);
        } else {
            // A single centered button at 80% of the width (691 px for 864); the negative button
            // is never added in this branch.
            params = new LayoutParams((int) ((double) _width * 0.8), (int) ((double) _height * 0.2));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.BELOW, userView.getId());
            params.topMargin = 15;
            innerLayout.addView(positiveButton, params);
        }

        // Hides both buttons and enlarges the content view to 80% of the height (768 for 960),
        // replacing its earlier id and layout params.
        if (noButton) {
            positiveButton.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            if (userView != null) {
                userView.setId(_id + (++__id));
                params = new LayoutParams((int) ((double) _width * 0.95),
                        (int) ((double) _height * 0.8));
                params.addRule(RelativeLayout.BELOW, titleText.getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                userView.setLayoutParams(params);
            }
        }

        // The inner panel is exactly _width×_height and is centered inside this layout.
        params = new LayoutParams(_width, _height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(innerLayout, params);
    }

    /**
     * The title is stored for layoutViews and also written to the title view if it already exists.
     */
    public void setMenuTitle(String title) {
        this.sMenuTitle = title;

        if (null != titleText)
            titleText.setText(sMenuTitle);
    }

    /**
     * Only stored; layoutViews reads it when placing the content and the buttons.
     */
    public void setView(View contentView) {
        this.userView = contentView;
    }

    public void setTwoButton(boolean twoButton) {
        this.twoButton = twoButton;
    }

    public void setPositiveBtnText(String positiveBtnText) {
        this.sPositiveText = positiveBtnText;

        if (null != positiveButton)
            positiveButton.setText(sPositiveText);
    }

    public void setNegativeBtnText(String negativeBtnText) {
        this.sNegativeText = negativeBtnText;

        if (null != negativeButton)
            negativeButton.setText(sNegativeText);
    }

    public void setPositiveBtnOnClickListener(View.OnClickListener listener) {
        this.positiveBtnListener = listener;

        if (null != positiveButton)
            positiveButton.setOnClickListener(positiveBtnListener);
    }

    public void setNegativeBtnOnClickListener(View.OnClickListener listener) {
        this.negativeBtnListener = listener;

        if (null != negativeButton)
            negativeButton.setOnClickListener(negativeBtnListener);
    }

    public void setNoButton(boolean noButton) {
        this.noButton = noButton;
    }

    /**
     * Mirrors the 95% width that layoutViews gives the content view.
     */
    public int getUserViewWidth() {
        return (int) ((double) _width * 0.95);
    }

    /**
     * Mirrors layoutViews: 80% of the panel height when buttons are hidden, otherwise 50%.
     */
    public int getUserViewHeight() {
        return noButton ? (int) ((double) _height * 0.8) : (int) ((double) _height * 0.5);
    }
}
