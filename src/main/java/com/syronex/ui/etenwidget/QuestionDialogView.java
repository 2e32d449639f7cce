/*
 * Builds a question dialog panel as a RelativeLayout: a gray rounded container with a transparent
 * frame view, and, centered in it, a gradient content layer with a title strip, an optional
 * question icon beside the title, an optional caller view and one or two text buttons. The
 * building happens in onBackPressed(), which creates the views once and on each call clears,
 * restyles, re-identifies and re-adds them. Setters store texts, listeners, flags and sizes; text
 * and listener setters also update views that already exist, while flags, the custom view and the
 * text size apply at the next onBackPressed(). The size getters report the custom view's space
 * ahead of time.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

public class QuestionDialogView extends RelativeLayout {

    private int dialogWidth;
    private int dialogHeight;

    private String menuTitle = "";
    /**
     * Unit for TextView.setTextSize, 0 being TypedValue.COMPLEX_UNIT_PX, until setTitleTextSize
     * replaces it.
     */
    private int titleTextSize = 0;
    /**
     * Pixel size for title and buttons, from ScreenScaleManager for 25; onBackPressed() may shrink
     * it and keeps the smaller value.
     */
    public int textSize = (int) ScreenScaleManager.getInstance().getTextSize(25);

    private String positiveText = "";
    private String negativeText = "";

    private boolean twoButton = false;
    private boolean noButton = false;

    /**
     * Ids are idBase plus a pre-incremented idCounter, starting at 0x1002 and never reset, so each
     * build gives fresh ids; on the first build the title gets 0x1002 and the icon 0x1003.
     */
    private int idBase = 0x1000;
    private int idCounter = 1;

    private ResourceHelper resources;

    Context context;

    TextView frameView;
    TextView menuTitleView;
    TextView messageView;
    RelativeLayout contentLayout;
    RelativeLayout container;

    private View questionIconView;
    private TextView positiveBtnView;
    private TextView negativeBtnView;

    private View userView;

    /**
     * When false the icon is still built and added, but set to GONE.
     */
    private boolean questionEnabled = false;

    private View.OnClickListener positiveClickListener;
    private View.OnClickListener negativeClickListener;
    private View.OnClickListener questionClickListener;

    /**
     * Hides the title and gives the custom view 80% of the height; it is applied only when a
     * custom view is set.
     */
    private boolean noMenuTitle = false;

    /**
     * Default size is 80% of each display dimension in pixels, e.g. 864 × 1536 on a 1080 × 1920
     * screen.
     */
    public QuestionDialogView(Context context) {
        super(context);
        this.context = context;

        // Get size of screen
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        dialogWidth = (int) (metrics.widthPixels * 0.8);
        dialogHeight = (int) (metrics.heightPixels * 0.8);
    }

    /**
     * Explicit dialog size in pixels, used in place of the display share; every fraction in
     * onBackPressed() and the getters scales from it.
     */
    public QuestionDialogView(Context context, int w, int h) {
        super(context);
        this.context = context;

        dialogWidth = w;
        dialogHeight = h;
    }

    public void onBackPressed() {
        // A later build adds the kept views again, so first take them out of the earlier one
        if (container != null) {
            removeView(container);
            // Emptying container and contentLayout detaches frame, content, title, icon, custom
            // view and buttons, so they can be added again without Android rejecting a view that
            // still has a parent.
            container.removeAllViews();
            contentLayout.removeAllViews();
        }
        // Setup the outer frame
        if (container == null) {
            container = new RelativeLayout(context);
        }
        if (frameView == null) {
            frameView = new TextView(context);
        }

        frameView.setBackgroundColor(Color.TRANSPARENT);
        // Frame and container are 10 px larger than the content layer, which is centered in them,
        // leaving a 5 px gray border: 864 × 1536 content sits in an 874 × 1546 container.
        frameView.setWidth(dialogWidth + 10);
        frameView.setHeight(dialogHeight + 10);

        // make a rounded shape with 6 as radius
        float[] radii = new float[8];
        for (int i=0; i<8; i++) {
            radii[i] = 6;
        }
        RoundRectShape rr = new RoundRectShape(radii,null,null);
        ShapeDrawable sd = new ShapeDrawable(rr);

        // set its paint color to gray
        sd.getPaint().setColor(Color.GRAY);

        container.setBackgroundDrawable(sd);

        // add the outer frame
        container.addView(frameView);
        addView(container, new LayoutParams(dialogWidth + 10, dialogHeight + 10));

        // Setup the content panel
        if (contentLayout == null) {
            contentLayout = new RelativeLayout(context);
        }

        RoundRectShape contentRR = new RoundRectShape(radii, null, null);
        ShapeDrawable dr = new ShapeDrawable(contentRR);

        dr.getPaint().setShader(new LinearGradient(0, 0, 0, dialogHeight, new int[]{0xFF4D4D4D, 0xFF0C0C0C}, null, Shader.TileMode.CLAMP));
        contentLayout.setBackgroundDrawable(dr);

        // add the message view
        if(resources == null) {
            resources = new ResourceHelper(context);
        }

        if (messageView == null) {
            messageView = new TextView(context);
        }
        // A blank TextView the size of the whole content area, added first so it lies beneath
        // every later child; its text is never set in this class.
        messageView.setWidth(dialogWidth);
        messageView.setHeight(dialogHeight);
        contentLayout.addView(messageView);

        // add Title
        if (menuTitleView == null) {
            menuTitleView = new TextView(context);
        }
        menuTitleView.setId(idBase + ++idCounter);
        menuTitleView.setText(menuTitle);
        menuTitleView.setTextColor(0xFFFFC000);
        menuTitleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Keeps the icon, a square of 1.5 × textSize, inside the title strip of 10% of the height.
        // With height 480 the strip is 48 px; textSize 40 would need 60, so textSize becomes
        // (int)(48 × 0.6666) = 31 and the icon 46. The field is overwritten, so the buttons and
        // later builds use the smaller size too.
        if((textSize * 1.5) > ((int) (dialogHeight * 0.1))){
            textSize =  (int) (dialogHeight * 0.1 * 0.6666);
        }
        menuTitleView.setTextSize(titleTextSize, textSize);
        menuTitleView.setGravity(Gravity.CENTER);

        // The title width wraps its text so the icon can sit directly to its right.
        LayoutParams lpText = new LayoutParams(
                LayoutParams.WRAP_CONTENT, (int) (dialogHeight * 0.1));
        lpText.addRule(CENTER_HORIZONTAL);
        contentLayout.addView(menuTitleView, lpText);

        // add Question Icon
        if(questionIconView == null){
            questionIconView = new View(context);
        }
        questionIconView.setId(idBase + ++idCounter);
        questionIconView.setBackgroundResource(resources.getDrawableId("question_icon"));
        questionIconView.setOnClickListener(questionClickListener);
        LayoutParams lpQuestion = new LayoutParams((int) (textSize * 1.5), (int) (textSize * 1.5));
        lpQuestion.addRule(RIGHT_OF, menuTitleView.getId());
        // Centers the icon vertically in the title strip: a 48 px strip and a 46 px icon give a
        // top margin of 1.
        lpQuestion.topMargin = (((int) (dialogHeight * 0.1)) - ((int) (textSize * 1.5))) / 2;
        lpQuestion.leftMargin = 10;
        contentLayout.addView(questionIconView, lpQuestion);

        if(questionEnabled) {
            questionIconView.setVisibility(View.VISIBLE);
        } else {
            questionIconView.setVisibility(View.GONE);
        }

        // add CustomView
        if (userView != null)   {
            userView.setId(idBase + ++idCounter);
            LayoutParams lpItem;
            // Without a title the custom view takes 80% of the height, otherwise 70%; either way
            // it is anchored below the title's id.
            if(noMenuTitle) {
                menuTitleView.setVisibility(View.GONE);
                lpItem = new LayoutParams(
                        (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.8));
            } else {
                menuTitleView.setVisibility(View.VISIBLE);
                lpItem = new LayoutParams(
                        (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.7));
            }
            lpItem.addRule(RelativeLayout.BELOW, menuTitleView.getId());
            lpItem.addRule(CENTER_HORIZONTAL);
            contentLayout.addView(userView, lpItem);
        }

        // add Positive Button
        if(positiveBtnView == null) {
            positiveBtnView = new TextView(context);
        }
        positiveBtnView.setId(idBase + ++idCounter);
        positiveBtnView.setText(positiveText);
        positiveBtnView.setTextColor(Color.WHITE);
        positiveBtnView.setTypeface(Typeface.DEFAULT_BOLD);
        positiveBtnView.setTextSize(titleTextSize, textSize);
        positiveBtnView.setGravity(Gravity.CENTER);
        // Buttons are TextViews using the drawable id ResourceHelper returns for dialog_btn as
        // background, and they act through their click listeners.
        positiveBtnView.setBackgroundResource(resources.getDrawableId("dialog_btn"));
        positiveBtnView.setOnClickListener(positiveClickListener);

        // add Negative Button
        if(negativeBtnView == null) {
            negativeBtnView = new TextView(context);
        }
        negativeBtnView.setId(idBase + ++idCounter);
        negativeBtnView.setText(negativeText);
        negativeBtnView.setTextColor(Color.WHITE);
        negativeBtnView.setTypeface(Typeface.DEFAULT_BOLD);
        negativeBtnView.setTextSize(titleTextSize, textSize);
        negativeBtnView.setGravity(Gravity.CENTER);
        negativeBtnView.setBackgroundResource(resources.getDrawableId("dialog_btn"));
        negativeBtnView.setOnClickListener(negativeClickListener);

        // Show the buttons, below the custom view or, without one, below the title
        int aboveId = userView != null ? userView.getId() : menuTitleView.getId();
        // Two buttons, each 40% wide and 13% high: positive after a 5% left margin, negative to
        // its right after a 10% gap, 95% of the width in all; both anchor below the same row, not
        // below each other.
        if (twoButton) {
            RelativeLayout.LayoutParams lpPositive = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.4), (int) (dialogHeight * 0.13));
            lpPositive.addRule(RelativeLayout.BELOW, aboveId);
            lpPositive.topMargin = 5;
            lpPositive.leftMargin = (int) (dialogWidth * 0.05);
            contentLayout.addView(positiveBtnView, lpPositive);

            RelativeLayout.LayoutParams lpNegative = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.4), (int) (dialogHeight * 0.13));
            lpNegative.addRule(RelativeLayout.BELOW, aboveId);
            lpNegative.addRule(RelativeLayout.RIGHT_OF, positiveBtnView.getId());
            lpNegative.topMargin = 5;
            lpNegative.leftMargin = (int) (dialogWidth * 0.1);
            contentLayout.addView(negativeBtnView, lpNegative);
        } else {
            // One button: only the positive one is added, 80% wide and centered; the negative view
            // is styled but not attached.
            RelativeLayout.LayoutParams lpPositive = new RelativeLayout.LayoutParams(
                    (int) (dialogWidth * 0.8), (int) (dialogHeight * 0.13));
            lpPositive.addRule(RelativeLayout.BELOW, aboveId);
            lpPositive.addRule(CENTER_HORIZONTAL);
            lpPositive.topMargin = 5;
            contentLayout.addView(positiveBtnView, lpPositive);
        }

        if(noButton) {
            positiveBtnView.setVisibility(View.GONE);
            negativeBtnView.setVisibility(View.GONE);

            // Without buttons the custom view takes their space: its params become 95% by 80%,
            // matching getUserViewHeight with noButton set.
            if (userView != null)   {
                userView.setId(idBase + ++idCounter);
                LayoutParams lpItem = new LayoutParams(
                        (int) (dialogWidth * 0.95), (int) (dialogHeight * 0.8));
                lpItem.addRule(RelativeLayout.BELOW, menuTitleView.getId());
                lpItem.addRule(CENTER_HORIZONTAL);
                userView.setLayoutParams(lpItem);
            }
        }

        // Show the message and buttons
        LayoutParams lpMain = new LayoutParams(dialogWidth, dialogHeight);
        lpMain.addRule(CENTER_IN_PARENT);
        // Content goes in last, after all its children are placed, centered in the container over
        // the frame view.
        container.addView(contentLayout, lpMain);
    }

    /**
     * Stored for the next build, and shown at once if the title view exists.
     */
    public void setMenuTitle(String title) {
        menuTitle = title;
        if (menuTitleView != null) {
            menuTitleView.setText(menuTitle);
        }
    }

    public void setView(View content) {
        userView = content;
    }

    public void setTwoButton(boolean twoButton) {
        this.twoButton = twoButton;
    }

    /**
     * Same pattern for each text and listener setter: the value is kept for onBackPressed(), and
     * an existing view is updated right away.
     */
    public void setPositiveBtnText(String title) {
        positiveText = title;
        if (positiveBtnView!= null) {
            positiveBtnView.setText(positiveText);
        }
    }

    public void setNegativeBtnText(String title) {
        negativeText = title;
        if (negativeBtnView != null) {
            negativeBtnView.setText(negativeText);
        }
    }

    public void setPositiveBtnOnClickListener(android.view.View.OnClickListener onC) {
        positiveClickListener = onC;
        if (positiveBtnView != null) {
            positiveBtnView.setOnClickListener(positiveClickListener);
        }
    }

    public void setNegativeBtnOnClickListener(android.view.View.OnClickListener onC) {
        negativeClickListener = onC;
        if (negativeBtnView != null) {
            negativeBtnView.setOnClickListener(negativeClickListener);
        }
    }

    public void setNoButton(boolean noButton) {
        this.noButton = noButton;
    }

    /**
     * Read only at the next onBackPressed(), which shows or hides the icon to match.
     */
    public void  setQuestionButton(boolean set) {
        this.questionEnabled = set;
    }

    /**
     * onBackPressed() reapplies the stored listener on every build, and an icon that already
     * exists gets it here at once.
     */
    public void  setQuestionBtnOnClickListener(android.view.View.OnClickListener onC) {
        questionClickListener = onC;
        if(questionIconView != null) {
            questionIconView.setOnClickListener(questionClickListener);
        }
    }

    /**
     * With the 864 × 1536 default from a 1080 × 1920 screen, width is 820 and height 1075, or 1228
     * with noButton.
     */
    public int getUserViewWidth() {
        return (int) (dialogWidth * 0.95);
    }

    public int getUserViewHeight() {
        return noButton ? (int) (dialogHeight * 0.8) : (int) (dialogHeight * 0.7);
    }

    /**
     * The first argument becomes the TextView.setTextSize unit, the second the size;
     * onBackPressed() may still shrink the size to fit the title strip.
     */
    public void setTitleTextSize(int displayMetrics, int textSize) {
        titleTextSize = displayMetrics;
        this.textSize = textSize;
    }

    public void setNoMenuTitle(boolean noMenu) {
        noMenuTitle = noMenu;
    }
}
