/*
 * Transparent overlay that hosts a MenuPanel on the right side and closes on a tap outside it.
 * showMenu places the panel at four fifths of the width and three quarters of the height,
 * vertically centred; populateMenu fills it from a Menu. The overlay consumes every touch it
 * receives. Lifting a finger on the overlay itself removes the panel and reports onDismissed, and
 * a choice in the panel reports onDismissed and then onItemSelected.
 */
package com.syronex.ap.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class MenuOverlay extends FrameLayout 
        implements View.OnTouchListener, MenuPanel.OnMenuItemSelectedListener {

    private Context context = null;

    private MenuPanel menuView = null;

    public interface MenuListener {
        public void onItemSelected(MenuItem item);
        public void onDismissed();
    }

    private MenuListener listener;
    private Animation slideAnimation;

    public MenuOverlay(Context context, MenuListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        if (menuView == null)
            menuView = new MenuPanel(this.context, this);

        this.setBackgroundColor(Color.TRANSPARENT);
        this.setOnTouchListener(this);
    }
    
    public void setShowAnimation(int width) {
        // The animation is created once and reused
        if (this.slideAnimation == null)
            this.slideAnimation = new TranslateAnimation(width, 0, 0, 0);
        if (this.slideAnimation != null) {
            this.slideAnimation.setDuration(500);
            this.slideAnimation.setFillEnabled(true);
        }
        this.startAnimation(slideAnimation);
    }

    public void showMenu(int viewWidth, int viewHeight) {

        clearViews();

        // A 1080 by 1920 view gives an 864 by 1440 panel; integer division truncates each side.
        LayoutParams layoutParams =
                new FrameLayout.LayoutParams(viewWidth / 5 * 4,
                            viewHeight / 4 * 3,
                            Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        if(menuView != null)
            addView(menuView, layoutParams);
    }

    public void populateMenu(Menu menu) {
        if(menuView != null)
            menuView.showMenu(menu);
    }
    
    public void clearViews() {
        removeAllViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Only touches whose view is the overlay itself dismiss it, and only on ACTION_UP.
        if (v == this) {
            if (action == MotionEvent.ACTION_UP) {
                clearViews();
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        }

        // Returning true for every event consumes it, so views under the overlay get no touches
        // while it is shown.
        return true;
    }

    @Override
    public void onItemSelected(MenuItem item) {
        if (listener != null) {
            // Dismissal is reported before the item, so the listener closes the menu before it
            // handles the choice.
            listener.onDismissed();
            listener.onItemSelected(item);
        }
    }
}
