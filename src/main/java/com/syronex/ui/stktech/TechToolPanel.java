/*
 * Horizontal strip of chart control buttons that turns taps into message codes for two handlers.
 * From left to right it holds block-move left, a zoom_out-image button, a mode toggle (left out
 * when chartInfo.kind is 6), a zoom_in-image button and block-move right. Taps and long presses
 * post empty messages with fixed what codes to the tool-panel handler, and every release or cancel
 * posts code 1 one second later. The toggle also sends what 4 to the frame handler and swaps the
 * button images. The strip starts invisible.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class TechToolPanel extends LinearLayout
{
    private Button checkChartButton;
    private Button moveLeftButton;
    private Button moveRightButton;
    private Button blockMoveLeftButton;
    private Button blockMoveRightButton;
    /**
     * Settings panel whose kind and movePriceMode decide which buttons exist and which images they
     * start with.
     */
    private StkTechPanel chartInfo = null;
    /**
     * Receives every button's what code, so it must be set before any button is touched because
     * the listeners post to it directly.
     */
    private Handler toolPanelHandler = null;
    /**
     * Receives only the toggle's what 4 message.
     */
    private Handler frameHandler = null;

    public TechToolPanel(Context context, StkTechPanel chartInfo)
    {
        super(context);
        this.chartInfo = chartInfo;

        // Drawables are looked up by name in this package, and the final ones are captured by the
        // toggle's click listener.
        final int check_tech_chart = context.getResources().getIdentifier("check_tech_chart", "drawable",
                context.getPackageName());
        final int move_tech_chart = context.getResources().getIdentifier("move_tech_chart", "drawable",
                context.getPackageName());
        final int tech_move_left = context.getResources().getIdentifier("tech_move_left", "drawable",
                context.getPackageName());
        final int tech_move_right = context.getResources().getIdentifier("tech_move_right", "drawable",
                context.getPackageName());
        int zoom_out = context.getResources().getIdentifier("zoom_out", "drawable",
                context.getPackageName());
        int zoom_in = context.getResources().getIdentifier("zoom_in", "drawable",
                context.getPackageName());
        final int tech_blockmoving_left = context.getResources().getIdentifier("tech_blockmoving_left", "drawable",
                context.getPackageName());
        final int tech_blockmoving_right = context.getResources().getIdentifier("tech_blockmoving_right", "drawable",
                context.getPackageName());

        blockMoveLeftButton = new Button(context);
        blockMoveLeftButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Block move left posts what 10 at once.
                toolPanelHandler.sendEmptyMessageDelayed(10, 0);
            }
        });
        // Returning false leaves the event unconsumed, so the button still handles it and fires
        // its click. Release or cancel queues code 1 for one second later.
        blockMoveLeftButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP)
                {
                    toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
                }
                return flag;
            }

        });
        moveRightButton = new Button(context);
        moveRightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Tap posts 5 and long press posts 6. The long-press listener returns false, so
                // Android still delivers the click when the finger lifts.
                toolPanelHandler.sendEmptyMessageDelayed(5, 0);
            }
        });
        moveRightButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View arg0)
            {
                toolPanelHandler.sendEmptyMessageDelayed(6, 0);
                return false;
            }
        });
        moveRightButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP)
                {
                    toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
                }
                return flag;
            }

        });
        moveLeftButton = new Button(context);
        moveLeftButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Mirror of the right button: tap posts 2, long press posts 3.
                toolPanelHandler.sendEmptyMessageDelayed(2, 0);
            }
        });
        moveLeftButton.setOnLongClickListener(new OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                toolPanelHandler.sendEmptyMessageDelayed(3, 0);
                return false;
            }
        });
        moveLeftButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP)
                {
                    toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
                }
                return flag;
            }

        });
        // Kind 6 gets no toggle, so checkChartButton stays null, and later uses in this
        // constructor repeat the same test.
        if (6 != chartInfo.kind)
        {
            checkChartButton = new Button(context);
            checkChartButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The message targets frameHandler, which must therefore be set before the
                    // first tap.
                    Message localMessage = Message.obtain(frameHandler);
                    localMessage.what = 4;
                    // The panel only reads movePriceMode; nothing in this class writes it. In mode
                    // 1 the toggle sends arg1 2 and shows the images the constructor uses for the
                    // other mode. Otherwise it sends arg1 1 and shows the mode-1 images.
                    if (1 == TechToolPanel.this.chartInfo.movePriceMode)
                    {
                        localMessage.arg1 = 2;
                        checkChartButton.setBackgroundResource(check_tech_chart);
                        // blockMoveRightButton is created after this listener, but it exists by
                        // the time any tap arrives.
                        blockMoveRightButton.setBackgroundResource(tech_move_right);
                        blockMoveLeftButton.setBackgroundResource(tech_move_left);
                    }
                    else
                    {
                        localMessage.arg1 = 1;
                        checkChartButton.setBackgroundResource(move_tech_chart);
                        blockMoveRightButton.setBackgroundResource(tech_blockmoving_right);
                        blockMoveLeftButton.setBackgroundResource(tech_blockmoving_left);
                    }
                    // Code 8 goes to the tool-panel handler before what 4 is sent to the frame
                    // handler.
                    toolPanelHandler.sendEmptyMessageDelayed(8, 0);
                    localMessage.sendToTarget();
                }
            });
            checkChartButton.setOnLongClickListener(new OnLongClickListener()
            {

                @Override
                public boolean onLongClick(View arg0)
                {
                    // Long press on the toggle posts what 0.
                    toolPanelHandler.sendEmptyMessageDelayed(0, 0);
                    return false;
                }
            });
            checkChartButton.setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    boolean flag = false;
                    if (event.getAction() == MotionEvent.ACTION_CANCEL
                            || event.getAction() == MotionEvent.ACTION_UP)
                    {
                        toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    return flag;
                }

            });
        }
        blockMoveRightButton = new Button(context);
        blockMoveRightButton.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Block move right posts what 9 at once.
                toolPanelHandler.sendEmptyMessageDelayed(9, 0);
            }
        });
        blockMoveRightButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean flag = false;
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP)
                {
                    toolPanelHandler.sendEmptyMessageDelayed(1, 1000);
                }
                return flag;
            }

        });
        // Mode 1 pairs move_tech_chart on the toggle with the block-moving arrows, and any other
        // mode pairs check_tech_chart with the plain move arrows.
        moveRightButton.setBackgroundResource(zoom_in);
        if (6 != chartInfo.kind)
        {
            if (1 == chartInfo.movePriceMode)
            {
                checkChartButton.setBackgroundResource(move_tech_chart);
            }
            else
            {
                checkChartButton.setBackgroundResource(check_tech_chart);
            }
        }
        moveLeftButton.setBackgroundResource(zoom_out);
        // In the default horizontal orientation, the add order fixes the left-to-right layout.
        addView(blockMoveLeftButton);
        addView(moveLeftButton);
        if (6 != chartInfo.kind)
        {
            addView(checkChartButton);
        }
        addView(moveRightButton);
        addView(blockMoveRightButton);
        if (1 == chartInfo.movePriceMode)
        {
            blockMoveRightButton.setBackgroundResource(tech_blockmoving_right);
            blockMoveLeftButton.setBackgroundResource(tech_blockmoving_left);
        }
        else
        {
            blockMoveRightButton.setBackgroundResource(tech_move_right);
            blockMoveLeftButton.setBackgroundResource(tech_move_left);
        }
        // Starts hidden; nothing in this class makes it visible.
        setVisibility(View.INVISIBLE);
    }

    public void setToolPanelHandler(Handler handler)
    {
        this.toolPanelHandler = handler;
    }

    public void setFrameHandler(Handler handler)
    {
        this.frameHandler = handler;
    }

    /**
     * 일괄이동
     */
    public void updateButtonImagesForBlockMove() {
        // Applies the mode-1 image set from construction. checkChartButton exists only when kind
        // is not 6, so call this only for such panels.
        int move_tech_chart = getContext().getResources().getIdentifier("move_tech_chart", "drawable",
                getContext().getPackageName());
        int tech_blockmoving_left = getContext().getResources().getIdentifier("tech_blockmoving_left", "drawable",
                getContext().getPackageName());
        int tech_blockmoving_right = getContext().getResources().getIdentifier("tech_blockmoving_right", "drawable",
                getContext().getPackageName());

        checkChartButton.setBackgroundResource(move_tech_chart);
        blockMoveRightButton.setBackgroundResource(tech_blockmoving_right);
        blockMoveLeftButton.setBackgroundResource(tech_blockmoving_left);
    }

    /**
     * 직접조회
     */
    public void updateButtonImagesForCheck() {
        // Applies the other mode's image set, the same one the toggle shows after a tap in mode 1,
        // with the same kind precondition.
        int check_tech_chart = getContext().getResources().getIdentifier("check_tech_chart", "drawable",
                getContext().getPackageName());
        int tech_move_left = getContext().getResources().getIdentifier("tech_move_left", "drawable",
                getContext().getPackageName());
        int tech_move_right = getContext().getResources().getIdentifier("tech_move_right", "drawable",
                getContext().getPackageName());

        checkChartButton.setBackgroundResource(check_tech_chart);
        blockMoveRightButton.setBackgroundResource(tech_move_right);
        blockMoveLeftButton.setBackgroundResource(tech_move_left);
    }
}
