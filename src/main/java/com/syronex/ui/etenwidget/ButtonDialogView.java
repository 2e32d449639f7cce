/*
 * Builds a dialog panel as a RelativeLayout sized to the display: a gray rounded frame, a gradient
 * content layer over it, a title strip, an optional caller-supplied view and a bar of one, two or
 * three buttons. Callers store texts, listeners, flags and the custom view through the setters,
 * then call build(), which creates the child views once and restyles, re-identifies and re-adds
 * them on every call. Text and listener setters also update a title or button that already exists,
 * while the layout flags and the custom view apply only at the next build(). getUserViewWidth and
 * getUserViewHeight report the space build() gives the custom view, so the caller can size it
 * beforehand.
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

public class ButtonDialogView extends RelativeLayout {

    private int dialogWidth;
    private int dialogHeight;

    private String menuTitle = "";
    /**
     * Passed as the unit argument of TextView.setTextSize; 0 is TypedValue.COMPLEX_UNIT_PX, so
     * textSize is read as raw pixels.
     */
    private int titleTextSize = 0;
    /**
     * Pixel size for the title and all buttons, taken from ScreenScaleManager for 22 and cut to an
     * int; it is public, so a caller can change it before build().
     */
    public int textSize = (int) ScreenScaleManager.getInstance().getTextSize(22);

    private String positiveText = "";
    private String negativeText = "";
    private String defaultText = "";

    /**
     * Read by build(): threeButton wins over twoButton, and with neither only the positive button
     * is added; noButton then hides positive and negative whatever the count.
     */
    private boolean twoButton = false;
    private boolean threeButton = false;
    private boolean noButton = false;

    /**
     * Ids are idBase plus a pre-incremented idCounter, so the first id handed out is 0x1002, and
     * the counter never resets, so each build() gives its views new ids. With a custom view, the
     * first build numbers title, custom view, positive, negative and default as 0x1002 to 0x1006.
     */
    private int idBase = 0x1000;
    private int idCounter = 1;

    private ResourceHelper resources;

    Context context;

    RelativeLayout outerLayout;
    RelativeLayout innerLayout;
    RelativeLayout buttonLayout;
    TextView messageView;

    private Button positiveBtn;
    private Button negativeBtn;
    private Button defaultBtn;

    private View userView;

    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;
    private View.OnClickListener defaultClickListener;

    /**
     * Takes the dialog size from the display in pixels, so every fraction used by build() and the
     * size getters is a share of the whole screen; the size is set only here.
     */
    public ButtonDialogView(Context context) {
        super(context);
        this.context = context;

        // Get size of screen
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        dialogWidth = metrics.widthPixels;
        dialogHeight = metrics.heightPixels;
    }

    public void build() {
        // A later build adds the kept views again, so first take them out of the earlier one
        if (innerLayout != null) {
            removeView(outerLayout);
            removeView(innerLayout);
            // Emptying innerLayout and the old buttonLayout detaches title, custom view and
            // buttons, since Android throws if a view that still has a parent is added again
            // below.
            innerLayout.removeAllViews();
            buttonLayout.removeAllViews();
        }
        // Setup the outer frame
        if (outerLayout == null) {
            outerLayout = new RelativeLayout(context);
        }
        // Outer and inner layers both start at the full dialog size; onSizeChanged later makes the
        // inner one 6 px smaller so the gray frame shows around it.
        LayoutParams lp = new LayoutParams(dialogWidth, dialogHeight);

        // RoundRectShape reads the eight radii as x/y pairs for the four corners; null inset and
        // inner radii give a filled shape with no hole.
        float[] radii = new float[8];
        for (int i = 0; i < 8; i++) {
            radii[i] = 6;
        }
        RoundRectShape rr = new RoundRectShape(radii, null, null);
        ShapeDrawable sd = new ShapeDrawable(rr);

        // set its paint color to gray
        sd.getPaint().setColor(Color.GRAY);

        outerLayout.setBackgroundDrawable(sd);
        addView(outerLayout, lp);

        // Setup the inner layout
        if (innerLayout == null) {
            innerLayout = new RelativeLayout(context);
        }

        lp = new LayoutParams(
                dialogWidth, dialogHeight);
        // Centering matters once onSizeChanged shrinks the inner layer: it leaves an equal 3 px
        // band of the outer frame on each side.
        lp.addRule(CENTER_IN_PARENT);

        if (resources == null) {
            resources = new ResourceHelper(context);
        }
        RoundRectShape contentRR = new RoundRectShape(radii, null, null);
        ShapeDrawable dr = new ShapeDrawable(contentRR);

        // Vertical gradient between the two colors from y 0 to y dialogHeight; CLAMP repeats the
        // edge colors beyond that range.
        dr.getPaint().setShader(new LinearGradient(0, 0, 0, dialogHeight, new int[]{0xFF4D4D4D, 0xFF0C0C0C}, null, Shader.TileMode.CLAMP));
        innerLayout.setBackgroundDrawable(dr);
        addView(innerLayout, lp);

        // add the message view
        if (messageView == null) {
            messageView = new TextView(context);
        }
        messageView.setId(idBase + ++idCounter);
        messageView.setText(menuTitle);
        messageView.setTextColor(0xFFFFC000);
        messageView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView.setTextSize(titleTextSize, textSize);
        messageView.setGravity(Gravity.CENTER);

        // Title strip is full width and 10% of the height at the top of the inner layer; the rows
        // below hang from its id.
        lp = new LayoutParams(dialogWidth, (int) (dialogHeight * 0.1));
        lp.addRule(CENTER_HORIZONTAL);
        innerLayout.addView(messageView, lp);

        // add CustomView
        if (userView != null)   {
            // Custom view gets 95% of the width and 70% of the height under the title, the same
            // sizes getUserViewWidth and getUserViewHeight report when noButton is off.
            userView.setId(idBase + ++idCounter);
            lp = new LayoutParams(
                    (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.7));
            lp.addRule(RelativeLayout.BELOW, messageView.getId());
            lp.addRule(CENTER_HORIZONTAL);
            innerLayout.addView(userView, lp);
        }

        // Setup the buttons
        if (positiveBtn == null) {
            positiveBtn = new Button(context);
        }
        positiveBtn.setId(idBase + ++idCounter);
        positiveBtn.setText(positiveText);
        positiveBtn.setTextColor(Color.WHITE);
        positiveBtn.setTypeface(Typeface.DEFAULT_BOLD);
        positiveBtn.setTextSize(titleTextSize, textSize);
        positiveBtn.setGravity(Gravity.CENTER);
        positiveBtn.setPadding(0, 0, 0, 0);
        // All three buttons use the drawable id ResourceHelper returns for dialog_btn as their
        // background.
        positiveBtn.setBackgroundResource(resources.getDrawableId("dialog_btn"));
        // A null listener leaves the button without a click handler; the field is kept, so a later
        // setter call or build() can still attach one.
        positiveBtn.setOnClickListener(positiveClickListener);

        if (negativeBtn == null) {
            negativeBtn = new Button(context);
        }
        negativeBtn.setId(idBase + ++idCounter);
        negativeBtn.setText(negativeText);
        negativeBtn.setTextColor(Color.WHITE);
        negativeBtn.setTypeface(Typeface.DEFAULT_BOLD);
        negativeBtn.setTextSize(titleTextSize, textSize);
        negativeBtn.setPadding(0, 0, 0, 0);
        negativeBtn.setBackgroundResource(resources.getDrawableId("dialog_btn"));
        negativeBtn.setOnClickListener(negativeClickListener);

        if (defaultBtn == null) {
            defaultBtn = new Button(context);
        }
        defaultBtn.setId(idBase + ++idCounter);
        defaultBtn.setText(defaultText);
        defaultBtn.setTextColor(Color.WHITE);
        defaultBtn.setTypeface(Typeface.DEFAULT_BOLD);
        defaultBtn.setTextSize(titleTextSize, textSize);
        defaultBtn.setPadding(0, 0, 0, 0);
        defaultBtn.setBackgroundResource(resources.getDrawableId("dialog_btn"));
        defaultBtn.setOnClickListener(defaultClickListener);

        // RelativeLayout for buttons
        buttonLayout = new RelativeLayout(context);

        // Button bar: 95% of the width and 13% of the height, 5 px below the custom view (the
        // title without one), on a dark gray rounded background with 25 px corners.
        LayoutParams lpButtonLayout = new LayoutParams(
                (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.13));
        lpButtonLayout.addRule(RelativeLayout.BELOW, userView != null ? userView.getId() : messageView.getId());
        lpButtonLayout.addRule(CENTER_HORIZONTAL);
        lpButtonLayout.topMargin = 5;

        RoundRectShape buttonLayoutRR = new RoundRectShape(new float[]{25,25,25,25,25,25,25,25}, null, null);
        ShapeDrawable buttonLayoutSD = new ShapeDrawable(buttonLayoutRR);
        buttonLayoutSD.getPaint().setColor(Color.DKGRAY);
        buttonLayout.setBackgroundDrawable(buttonLayoutSD);

        // Show the buttons
        innerLayout.addView(buttonLayout, lpButtonLayout);

        // Three buttons, each 25% wide and 8% high with a 5% left margin, chained left to right as
        // positive, negative, default through RIGHT_OF: 3 × (5% + 25%) = 90% of the width inside
        // the 95% bar. Here lpDefault places the positive button and lpPositive the default one.
        if (threeButton) {
            RelativeLayout.LayoutParams lpDefault = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.25), (int) (dialogHeight * 0.08));
            lpDefault.addRule(CENTER_VERTICAL);
            lpDefault.leftMargin = (int) (dialogWidth * 0.05);
            buttonLayout.addView(positiveBtn, lpDefault);

            RelativeLayout.LayoutParams lpNegative = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.25), (int) (dialogHeight * 0.08));
            lpNegative.addRule(RelativeLayout.RIGHT_OF, positiveBtn.getId());
            lpNegative.addRule(CENTER_VERTICAL);
            lpNegative.leftMargin = (int) (dialogWidth * 0.05);
            buttonLayout.addView(negativeBtn, lpNegative);

            RelativeLayout.LayoutParams lpPositive = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.25), (int) (dialogHeight * 0.08));
            lpPositive.addRule(RelativeLayout.RIGHT_OF, negativeBtn.getId());
            lpPositive.addRule(CENTER_VERTICAL);
            lpPositive.leftMargin = (int) (dialogWidth * 0.05);
            buttonLayout.addView(defaultBtn, lpPositive);
        } else {
            // Two buttons of 30% each, positive after a 10% left margin and negative 15% to its
            // right, 85% of the width in all; the default button is not added.
            if (twoButton) {
                RelativeLayout.LayoutParams lpPositive = new RelativeLayout.LayoutParams(
                        (int) (dialogWidth * 0.3), (int) (dialogHeight * 0.08));
                lpPositive.addRule(CENTER_VERTICAL);
                lpPositive.leftMargin = (int) (dialogWidth * 0.1);
                buttonLayout.addView(positiveBtn, lpPositive);

                RelativeLayout.LayoutParams lpNegative = new RelativeLayout.LayoutParams(
                        (int) (dialogWidth * 0.3), (int) (dialogHeight * 0.08));
                lpNegative.addRule(RelativeLayout.RIGHT_OF, positiveBtn.getId());
                lpNegative.addRule(CENTER_VERTICAL);
                lpNegative.leftMargin = (int) (dialogWidth * 0.15);
                buttonLayout.addView(negativeBtn, lpNegative);
            } else {
                // One button: only the positive one, 80% wide and as tall as the bar itself (13%),
                // centered horizontally with a 5 px top margin.
                RelativeLayout.LayoutParams lpDefault = new RelativeLayout.LayoutParams(
                        (int) (dialogWidth * 0.8), (int) (dialogHeight * 0.13));
                lpDefault.addRule(CENTER_HORIZONTAL);
                lpDefault.topMargin = 5;
                buttonLayout.addView(positiveBtn, lpDefault);
            }
        }

        // Hide the buttons if needed
        if (noButton) {
            positiveBtn.setVisibility(View.GONE);
            negativeBtn.setVisibility(View.GONE);

            // The custom view takes the buttons' space: its params are replaced with 95% by 80%,
            // the size getUserViewHeight reports with noButton set. On a 1920 px high screen its
            // height grows from 1344 to 1536 px.
            if (userView != null) {
                userView.setId(idBase + ++idCounter);
                lp = new LayoutParams(
                        (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.8));
                lp.addRule(RelativeLayout.BELOW, messageView.getId());
                lp.addRule(CENTER_HORIZONTAL);
                userView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Stored for the next build(); once the title view exists, the new text shows at once.
     */
    public void setMenuTitle(String title) {
        menuTitle = title;
        if (messageView != null) {
            messageView.setText(menuTitle);
        }
    }

    /**
     * Applies only at the next build(), which adds the view to the inner layer, so it must have no
     * other parent by then.
     */
    public void setView(View content) {
        userView = content;
    }

    /**
     * Flag setters like this one change only the next build(); a dialog already built keeps its
     * layout.
     */
    public void setTwoButton(boolean twoButton) {
        this.twoButton = twoButton;
    }

    public void setThreeButton(boolean threeButton) {
        this.threeButton = threeButton;
    }

    /**
     * Same pattern for every text and listener setter: the value is kept for build(), and an
     * existing button is updated right away, so these work before or after build().
     */
    public void setPositiveBtnText(String title) {
        positiveText = title;
        if (positiveBtn != null) {
            positiveBtn.setText(positiveText);
        }
    }

    public void setNegativeBtnText(String title) {
        negativeText = title;
        if (negativeBtn != null) {
            negativeBtn.setText(negativeText);
        }
    }

    public void setDefaultBtnText(String title) {
        defaultText = title;
        if (defaultBtn!= null) {
            defaultBtn.setText(defaultText);
        }
    }

    public void setPositiveBtnOnClickListener(android.view.View.OnClickListener onC) {
        positiveClickListener = onC;
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(positiveClickListener);
        }
    }

    public void setNegativeBtnOnClickListener(android.view.View.OnClickListener onC) {
        negativeClickListener = onC;
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(negativeClickListener);
        }
    }

    public void setDefaultBtnOnClickListener(android.view.View.OnClickListener onC) {
        defaultClickListener = onC;
        if (defaultBtn != null) {
            defaultBtn.setOnClickListener(defaultClickListener);
        }
    }

    public void setNoButton(boolean noButton) {
        this.noButton = noButton;
    }

    /**
     * Space the custom view will get, for callers that lay it out before build(): on a 1080 × 1920
     * screen, 1026 × 1344, or 1026 × 1536 with noButton.
     */
    public int getUserViewWidth() {
        return (int) (dialogWidth * 0.95);
    }

    public int getUserViewHeight() {
        return noButton ? (int) (dialogHeight * 0.8) : (int) (dialogHeight * 0.7);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
       // Makes the inner layer 6 px smaller than the new size so that, centered, it leaves 3 px of
       // the gray outer frame on each side; build() must have run first, as innerLayout is created
       // there.
       innerLayout.getLayoutParams().width = w - 6;
       innerLayout.getLayoutParams().height = h - 6;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
