/*
 * A header strip with two tab-like buttons, sort/delete and alert settings, plus a delete-all
 * check button. Each press sends the handler a message whose arg1 says what was pressed. Call
 * setHandle and setHeaderMode before setup, since setup builds every view from the mode and the
 * text size. In mode 30 the sort tab is left out and the check is placed at the right in a
 * RelativeLayout.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.ui.etenwidget.CheckableButton;

public class ListHeaderView extends LinearLayout {

    /**
     * The two drawables are the selected and unselected tab looks. On each tab press they are
     * swapped between the buttons.
     */
    private ShapeDrawable sortBackground;
    private ShapeDrawable warningBackground;
    Handler handler;
    LinearLayout contentLayout;
    LinearLayout rowLayout;
    TextView sortButton;
    TextView warningButton;
    LinearLayout.LayoutParams warningParams;
    public CheckableButton  deleteCheck;
    AutoFitTextView titleButton;
    private float textSize;
    private Context context;
    private int buttonHeight;
    final int sortCode = 8;
    final int alertCode = 7;
    final int defaultCode = 6;
    int spacing = 25;

    private int headerMode;
    /**
     * Starts true to match the sort tab, which is first drawn with the selected background.
     */
    private boolean sortSelected = true;

    public ListHeaderView(Context context) {
        super(context);
        this.context = context;
    }
    private void buildButtons(int w, int h) {

        rowLayout = null;
        rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Tab height is 1.5 × text size, e.g. 20 px → 30. The selected tab gets 10 px more height
        // and a top margin of 12 instead of 17, so it stands above the other.
        buttonHeight = (int)((float)textSize + (float)textSize/2);

        final LinearLayout.LayoutParams sortParams = new LinearLayout.LayoutParams((int)(textSize * 5), buttonHeight + 10);
        sortButton = null;
        sortButton = new TextView(context);
        sortButton.setGravity(Gravity.CENTER);
        sortButton.setText("排序刪除");
        sortButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        sortButton.setTextColor(Color.WHITE);

        sortBackground = new ShapeDrawable(new RoundRectShape(new float[] {6,6, 6, 6,0,0,0,0 }, null, null));
        sortBackground.getPaint().setColor(0xBB323332);
        StockListHelper.setBackgroundCompat(sortButton, sortBackground);

        if(headerMode != 30) {
            rowLayout.addView(sortButton, sortParams);
        }
        // The params object stays attached to the added view, so margins set after addView still
        // apply at the next layout.
        sortParams.setMargins(5,12,0,1);

        if(headerMode != 30) {
            sortButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sizes change only when moving from the alert tab. Repeated presses on the
                    // sort tab just re-send the message and reapply the colors.
                    if (sortSelected == false) {
                        sortButton.setHeight(buttonHeight);
                        sortParams.setMargins(5, 12, 0, 1);
                        sortParams.height = buttonHeight + 10;

                        warningButton.setHeight(buttonHeight);
                        warningParams.setMargins(0, 17, 10, 1);
                        warningParams.height = buttonHeight;
                    }

                    sortSelected = true;
                    StockListHelper.setBackgroundCompat(sortButton, sortBackground);
                    StockListHelper.setBackgroundCompat(warningButton, warningBackground);

                    // arg1 6013 reports the sort tab. The handler must be set through setHandle
                    // before any press.
                    Message msg = Message.obtain();
                    msg.arg1 = 6013;
                    handler.sendMessage(msg);

                    sortButton.setTextColor(Color.WHITE);
                    warningButton.setTextColor(0xFFB5B5B5);
                }
            });
        }
        warningButton = new TextView(context);
        warningParams = new LinearLayout.LayoutParams((int) (textSize * 5), (int)((float)textSize + (float)textSize/2));
        warningButton.setGravity(Gravity.CENTER);
        warningButton.setText("警示設定");
        warningButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        warningButton.setTextColor(0xFFB5B5B5);

        warningBackground = new ShapeDrawable(new RoundRectShape(new float[] {6,6, 6, 6,0,0,0,0 }, null, null));
        warningBackground.getPaint().setColor(0xFF4F4F4F);
        StockListHelper.setBackgroundCompat(warningButton, warningBackground);

        rowLayout.addView(warningButton, warningParams);

        warningParams.setMargins(0,17,10,1);
        warningButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirror of the sort tab handler: the alert tab grows, the sort tab shrinks, and
                // arg1 6014 is sent.
                if (sortSelected) {
                    sortButton.setHeight(buttonHeight);
                    sortParams.setMargins(5,17,0,1);
                    sortParams.height = buttonHeight ;

                    warningButton.setHeight(buttonHeight);
                    warningParams.setMargins(0,12,10,1);
                    warningParams.height = buttonHeight + 10;
                }

                // The alert tab takes the selected drawable and the sort tab the unselected one.
                StockListHelper.setBackgroundCompat(sortButton, warningBackground);
                StockListHelper.setBackgroundCompat(warningButton, sortBackground);
                sortSelected  = false;

                Message msg = Message.obtain();
                msg.arg1 = 6014;
                handler.sendMessage(msg);

                sortButton.setTextColor(0xFFB5B5B5);
                warningButton.setTextColor(Color.WHITE);
            }
        });

        if(headerMode != 30) {
            int height = (int)(textSize + (float)textSize/2);
            // An empty weighted layout that takes the spare width, which pushes the delete check
            // to the right end.
            final LinearLayout btn39 = new LinearLayout(context);
            final LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            addParams.weight = 1;
            rowLayout.addView(btn39, addParams);
            final LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams((int)(textSize * 3), height);

            deleteCheck = new CheckableButton(context);
            deleteCheck.setGravity(Gravity.CENTER);
            deleteCheck.setText("全刪");
            deleteCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            deleteCheck.setTextColor(Color.BLACK);
            rowLayout.addView(deleteCheck, checkParams);

            // Set after addView on the same params object, so they still take effect.
            checkParams.topMargin = 7;
            checkParams.rightMargin = 7;
        } else {
            // Mode 30 has no spacer. A RelativeLayout filling the row aligns the check to the
            // right and centers it vertically.
            RelativeLayout deleteLayout = new RelativeLayout (context);
            RelativeLayout .LayoutParams rl = new RelativeLayout .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            RelativeLayout .LayoutParams rl2 = new RelativeLayout .LayoutParams((int)(textSize*3), (int)((float)textSize + (float)textSize/2));

            rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl2.addRule(RelativeLayout.CENTER_VERTICAL);

            deleteCheck = new CheckableButton(context);
            deleteCheck.setGravity(Gravity.CENTER);
            deleteCheck.setText("全刪");
            deleteCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            deleteCheck.setTextColor(Color.BLACK);
            deleteLayout.addView(deleteCheck, rl2);

            rowLayout.addView(deleteLayout, rl);
        }

        deleteCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    // what and arg1 both carry 6011. The button is marked checked after the
                    // message is sent.
                    Message msg = Message.obtain();
                    msg.what =  6011;
                    msg.arg1 = 6011;
                    handler.sendMessage(msg);
                deleteCheck.setChecked(true);
            }
        });

        // INVISIBLE hides the alert tab but keeps its space in the row when
        // AppInfo.getMaxRetryCount returns 22 or 23.
        if(AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
            warningButton.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams params2;
        params2 = new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.addView(rowLayout, params2);
    }

    public void reset () {
    }
    /**
     * deleteCheck exists only after setup has run.
     */
    public void setDelCheck(boolean check) { deleteCheck.setChecked(check); }
    public void setAddCheck(boolean check) {}

    public void setHandle(Handler handler) {
        this.handler = handler;
    }

    public void setTitleName(String name) {}

    /**
     * The text size is stored before buildButtons because every button size comes from it. h/6 is
     * passed as the row height. Each call adds a new content layout.
     */
    public  void setup(int w, int h, float textSize) {

        int subH = h / 6;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        setLayoutParams(params);

        addView(contentLayout, params);

        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        this.textSize = textSize;
        buildButtons(w, subH);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Read only inside buildButtons, so it takes effect only when set before setup.
     */
    public void setHeaderMode(int mode) {
        headerMode = mode;
    }

    public AutoFitTextView getTitleButton() { return titleButton;}
}
