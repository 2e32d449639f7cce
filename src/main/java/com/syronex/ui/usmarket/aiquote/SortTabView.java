/*
 * Draws a tab label as a TextView, with an underline roughly as wide as the text when the tab is
 * selected. setSelected records the state in its own flag, and onDraw checks that flag after
 * normal text drawing.
 */
package com.syronex.ui.usmarket.aiquote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.TextView;

public class SortTabView extends TextView {
    /**
     * Kept separately from the View state, and set in setSelected, so onDraw can decide whether to
     * add the underline.
     */
    private boolean selected = false;

    public SortTabView(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean sel) {
        selected = sel;
        super.setSelected(sel);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //取得文字內容
        CharSequence text = this.getText();

        //若選定且文字長度>0
        if (selected && text.length() > 0) {
            // Only reached when selected and the text is not empty, so an empty label never gets a
            // line.
            Rect bounds = new Rect();
            Rect viewBounds = new Rect();
            Paint paint = new Paint();

            paint.setTextSize(this.getTextSize());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(-16730130);
            paint.setStrokeWidth(2); //藍色below line粗細
            paint.getTextBounds(text.toString(), 0, text.length(), bounds); //依內容設置
            getLocalVisibleRect(viewBounds);

            // Centres the line on the text and pads it by 15 pixels on each side. For example,
            // with a 200-pixel view and 60-pixel text, cx is 70 and the line runs from 55 to 145.
            int offset = (bounds.width() / 2);
            int cx = (viewBounds.width() / 2) - offset; //底部線的x起點

            viewBounds.left = cx - 15;
            viewBounds.right = viewBounds.left + bounds.width() + 30;
            // Drawn on the last pixel row, at getHeight() - 1.
            canvas.drawLine(viewBounds.left, getHeight() - 1, viewBounds.right, getHeight() - 1, paint);
        }
    }
}
