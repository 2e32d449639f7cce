/*
 * Draws one filled dot per page in a horizontal row, with the selected page's dot in selectColor
 * and the others in grey. The dot radius is a quarter of the view height. setPageCount changes the
 * count without redrawing, while setSelectPage triggers a redraw.
 */
package com.syronex.ui.etenwidget.cyclelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawSelectCircle extends View {
    // distance between the centres of two neighbouring circles
    private static final int CIRCLE_SPACING = 24;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount = 2;
    private int selectColor = 0xffffffff;
    private int selectPageIndex = 0;

    public DrawSelectCircle(Context context) {
        super(context);
    }

    public DrawSelectCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectColor(int color) {
        this.selectColor = color;
    }
    
    public void setPageCount(int pageCount) {
    	this.pageCount = pageCount;
    }

    public void setSelectPage(int selectPage) {
        this.selectPageIndex = selectPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆心半径大小
        int radius = getHeight() / 4;
        int page = pageCount;
        int index = selectPageIndex;
        if (page > 0) {
        	int color = selectColor;
            paint.setStyle(Paint.Style.FILL);
            int x;
            // Both branches give getWidth()/2 - 12 * page. For width 200 and 3 pages, x is 64, and
            // the dots centre at 64, 88 and 112, each plus the radius.
            if (page % 2 == 0) {
                x = getWidth() / 2 - page / 2 * CIRCLE_SPACING;
            } else {
                x = (int) (getWidth() / 2 - CIRCLE_SPACING * ((page - 1) / 2 + 0.5));
            }

            for (int i = 0; i < page; i++) {
                // An index outside 0 to page-1 leaves every dot grey.
                if (i == index) {
                    paint.setColor(color);
                } else {
                    paint.setColor(0xffb5b5b5);
                }
                canvas.drawCircle(CIRCLE_SPACING * i + x + radius,
                        getHeight() / 2, radius, paint);
            }
        }
    }
}
