package com.syronex.ui.stkchart;

import android.graphics.Rect;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;

public class StockQuoteView extends LinearLayout
{
    private StockBroadcastFilter[]      filters = new StockBroadcastFilter[1];
    private int                         dataType = 0;
    private float                       labelTextSize = 16;
    private float                       valueTextSize = 16;
    private float                       textScale = 16;
    /**
     * Starts at -1 so that a first call with a real size is not skipped by the cache check.
     */
    private int                         cachedWidth = -1;
    private int                         cachedHeight = -1;
    private Rect[][]                    bidAskRects;
    private Rect[][]                    gridRects;
    private Rect[][]                    bidAskCells;
    private Rect[][]                    tickRects;
    private Rect[][]                    cellRects;
    private Rect                        bodyRect,bodyRect2;
    private Rect                        footerRect;

    // Recomputes all cell rectangles for the given size; does nothing if the size is unchanged.
    private void layoutRects(int width,int height)
    {
        Rect                        rect = new Rect();
        int                         eachWidth, gridWidth, gridSpace, gridHeight;

        // Only a new width or height gets past this check. Changing labelTextSize or dataType
        // alone does not relayout.
        if(cachedWidth == width && cachedHeight == height)
            return;

        cachedWidth = width;
        cachedHeight = height;
        // Rounds half the label size up, so 16 and 15 both give 8. It is taken before the shrink
        // below, so gridWidth keeps the unshrunk size.
        if(labelTextSize%2 == 0)
            gridWidth = (int)(labelTextSize/2);
        else
            gridWidth = (int)(labelTextSize/2)+1;
        // A width of 0 falls back to 11 by 28 grid units, for example 88 by 224 at gridWidth 8.
        // The cache keeps the size as passed, so a repeat call with width 0 and the same height is
        // skipped.
        if(width == 0)
        {
            width = gridWidth*11;
            height = gridWidth*28;
        }
        // The shrink writes back into the size fields, so sizes only go down and later layouts
        // start from the reduced values. Example: height 240 allows 240/12-4 = 16, so a label size
        // of 18 drops by 2, and the value size and textScale drop by the same 2.
        if(dataType==1||dataType==3)
        {
            // shrink the text sizes so that 12 rows fit into the height
            if(labelTextSize>(cachedHeight / 12) - 4)
            {
                gridSpace = (int)(labelTextSize-((cachedHeight / 12) - 4));
                labelTextSize = labelTextSize-gridSpace;
                valueTextSize = valueTextSize-gridSpace;
                textScale = textScale -gridSpace;
            }
        }
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        eachWidth = rect.width()-4;
        // gridSpace is reused here as the width of the first tick column: a quarter of the width
        // left after gridWidth and 8 pixels of margin. Example: width 480 and gridWidth 8 give
        // 116.
        gridSpace = (rect.width()-gridWidth-8)/(11-7);
        // Row 0 gets absolute positions. Rows 1 to 4 copy the column edges of the row above, start
        // 2 below it and are each labelTextSize+1 high. Every Rect written here must already
        // exist, because this method only sets their fields.
        for(int i=0;i<5;i++)
        {
            if(i == 0)
            {
                // Label columns are gridWidth*5 wide. The first label and value pair ends 1 short
                // of half the width; the second pair runs to 2 short of the right edge.
                bidAskRects[0][i].left = 2;
                bidAskRects[0][i].right = gridWidth*5;
                bidAskRects[0][i].top = 14;
                bidAskRects[0][i].bottom = bidAskRects[0][i].top+(int)(labelTextSize+1);
                bidAskRects[1][i].left = bidAskRects[0][i].right+2;
                bidAskRects[1][i].right = width/2-1;
                bidAskRects[1][i].top = bidAskRects[0][i].top;
                bidAskRects[1][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[2][i].left = bidAskRects[1][i].right+2;
                bidAskRects[2][i].right = bidAskRects[2][i].left+gridWidth*5;
                bidAskRects[2][i].top = bidAskRects[0][i].top;
                bidAskRects[2][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[3][i].left = bidAskRects[2][i].right+2;
                bidAskRects[3][i].right = rect.right-2;
                bidAskRects[3][i].top = bidAskRects[0][i].top;
                bidAskRects[3][i].bottom = bidAskRects[0][i].bottom;
                // The five cells split eachWidth into fifths, each starting 2 after the previous
                // one, and the last runs to the right margin. Example: width 480 gives eachWidth
                // 476 and right edges 96, 191, 286, 381 and 478.
                bidAskCells[0][i].left = 2;
                bidAskCells[0][i].right = eachWidth*(0+1)/5+2-1;
                bidAskCells[0][i].top = 14;
                bidAskCells[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                bidAskCells[1][i].left = bidAskCells[0][i].right+1+1;
                bidAskCells[1][i].right = eachWidth*(1+1)/5+2-1;
                bidAskCells[1][i].top = bidAskCells[0][i].top;
                bidAskCells[1][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[2][i].left = bidAskCells[1][i].right+1+1;
                bidAskCells[2][i].right = eachWidth*(2+1)/5+2-1;
                bidAskCells[2][i].top = bidAskCells[0][i].top;
                bidAskCells[2][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[3][i].left = bidAskCells[2][i].right+1+1;
                bidAskCells[3][i].right = eachWidth*(3+1)/5+2-1;
                bidAskCells[3][i].top = bidAskCells[0][i].top;
                bidAskCells[3][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[4][i].left = bidAskCells[3][i].right+1+1;
                bidAskCells[4][i].right = rect.right-2;
                bidAskCells[4][i].top = bidAskCells[0][i].top;
                bidAskCells[4][i].bottom = bidAskCells[0][i].bottom;
                // The first tick row starts at 12, while its bottom follows the bid/ask cells that
                // start at 14. That makes it 2 pixels taller than the rows below it.
                tickRects[0][i].left = 2;
                tickRects[0][i].right = gridSpace+2-1;
                tickRects[0][i].top = 12;
                tickRects[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                tickRects[1][i].left = tickRects[0][i].right+2;
                tickRects[1][i].right = rect.width()/2-gridWidth-6;
                tickRects[1][i].top = tickRects[0][i].top;
                tickRects[1][i].bottom = tickRects[0][i].bottom;
                // Column 2 is centred on the mid-line with gridWidth+4 to each side, and columns 1
                // and 3 stop 2 pixels short of it.
                tickRects[2][i].left = rect.width()/2-gridWidth-4;
                tickRects[2][i].right = rect.width()/2+gridWidth+4;
                tickRects[2][i].top = tickRects[0][i].top;
                tickRects[2][i].bottom = tickRects[0][i].bottom;
                tickRects[3][i].left = rect.width()/2+gridWidth+6;
                tickRects[3][i].right = tickRects[3][i].left+eachWidth;
                tickRects[3][i].top = tickRects[0][i].top;
                tickRects[3][i].bottom = tickRects[0][i].bottom;
                tickRects[4][i].left = tickRects[3][i].right+1+1;
                tickRects[4][i].right = rect.right-2;
                tickRects[4][i].top = tickRects[0][i].top;
                tickRects[4][i].bottom = tickRects[0][i].bottom;
            }
            else
            {
                bidAskRects[0][i].left = bidAskRects[0][i-1].left;
                bidAskRects[0][i].right = bidAskRects[0][i-1].right;
                bidAskRects[0][i].top = bidAskRects[0][i-1].bottom+2;
                bidAskRects[0][i].bottom = bidAskRects[0][i].top+(int)(labelTextSize+1);
                bidAskRects[1][i].left = bidAskRects[1][i-1].left;
                bidAskRects[1][i].right = bidAskRects[1][i-1].right;
                bidAskRects[1][i].top = bidAskRects[0][i].top;
                bidAskRects[1][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[2][i].left = bidAskRects[2][i-1].left;
                bidAskRects[2][i].right = bidAskRects[2][i-1].right;
                bidAskRects[2][i].top = bidAskRects[0][i].top;
                bidAskRects[2][i].bottom = bidAskRects[0][i].bottom;
                bidAskRects[3][i].left = bidAskRects[3][i-1].left;
                bidAskRects[3][i].right = bidAskRects[3][i-1].right;
                bidAskRects[3][i].top = bidAskRects[0][i].top;
                bidAskRects[3][i].bottom = bidAskRects[0][i].bottom;
                bidAskCells[0][i].left = bidAskCells[0][i-1].left;
                bidAskCells[0][i].right = bidAskCells[0][i-1].right;
                bidAskCells[0][i].top = bidAskCells[0][i-1].bottom+2;
                bidAskCells[0][i].bottom = bidAskCells[0][i].top+(int)(labelTextSize+1);
                bidAskCells[1][i].left = bidAskCells[1][i-1].left;
                bidAskCells[1][i].right = bidAskCells[1][i-1].right;
                bidAskCells[1][i].top = bidAskCells[0][i].top;
                bidAskCells[1][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[2][i].left = bidAskCells[2][i-1].left;
                bidAskCells[2][i].right = bidAskCells[2][i-1].right;
                bidAskCells[2][i].top = bidAskCells[0][i].top;
                bidAskCells[2][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[3][i].left = bidAskCells[3][i-1].left;
                bidAskCells[3][i].right = bidAskCells[3][i-1].right;
                bidAskCells[3][i].top = bidAskCells[0][i].top;
                bidAskCells[3][i].bottom = bidAskCells[0][i].bottom;
                bidAskCells[4][i].left = bidAskCells[4][i-1].left;
                bidAskCells[4][i].right = bidAskCells[4][i-1].right;
                bidAskCells[4][i].top = bidAskCells[0][i].top;
                bidAskCells[4][i].bottom = bidAskCells[0][i].bottom;
                tickRects[0][i].left = tickRects[0][i-1].left;
                tickRects[0][i].right = tickRects[0][i-1].right;
                tickRects[0][i].top = tickRects[0][i-1].bottom+2;
                tickRects[0][i].bottom = tickRects[0][i].top+(int)(labelTextSize+1);
                tickRects[1][i].left = tickRects[1][i-1].left;
                tickRects[1][i].right = tickRects[1][i-1].right;
                tickRects[1][i].top = tickRects[0][i].top;
                tickRects[1][i].bottom = tickRects[0][i].bottom;
                tickRects[2][i].left = tickRects[2][i-1].left;
                tickRects[2][i].right = tickRects[2][i-1].right;
                tickRects[2][i].top = tickRects[0][i].top;
                tickRects[2][i].bottom = tickRects[0][i].bottom;
                tickRects[3][i].left = tickRects[3][i-1].left;
                tickRects[3][i].right = tickRects[3][i-1].right;
                tickRects[3][i].top = tickRects[0][i].top;
                tickRects[3][i].bottom = tickRects[0][i].bottom;
                tickRects[4][i].left = tickRects[4][i-1].left;
                tickRects[4][i].right = tickRects[4][i-1].right;
                tickRects[4][i].top = tickRects[0][i].top;
                tickRects[4][i].bottom = tickRects[0][i].bottom;
            }
        }
        gridHeight = tickRects[0][4].bottom-tickRects[0][0].top;
        // cellRects are 4 rows covering the same vertical span as the 5 tick rows, less a 2 pixel
        // gap after each. Example, label size 16: tick rows run from 12 to 107, so gridHeight is
        // 95/4-2 = 21 and the cell rows start at 13, 36, 59 and 82.
        gridHeight =gridHeight/4-2;
        for(int i=0;i<4;i++)
        {
            if(i == 0)
            {
                cellRects[0][i].left = tickRects[0][0].left;
                cellRects[0][i].right = tickRects[0][0].right;
                cellRects[0][i].top = tickRects[0][0].top+1;
                cellRects[0][i].bottom = cellRects[0][i].top+gridHeight;
                cellRects[1][i].left = tickRects[1][0].left;
                cellRects[1][i].right = tickRects[1][0].right;
                cellRects[1][i].top = cellRects[0][i].top;
                cellRects[1][i].bottom = cellRects[0][i].bottom;
                cellRects[2][i].left = tickRects[2][0].left;
                cellRects[2][i].right = tickRects[2][0].right;
                cellRects[2][i].top = cellRects[0][i].top;
                cellRects[2][i].bottom = cellRects[0][i].bottom;
                cellRects[3][i].left = tickRects[3][0].left;
                cellRects[3][i].right = tickRects[3][0].right;
                cellRects[3][i].top = cellRects[0][i].top;
                cellRects[3][i].bottom = cellRects[0][i].bottom;
                cellRects[4][i].left = tickRects[4][0].left;
                cellRects[4][i].right = tickRects[4][0].right;
                cellRects[4][i].top = cellRects[0][i].top;
                cellRects[4][i].bottom = cellRects[0][i].bottom;
            }
            else
            {
                cellRects[0][i].left = tickRects[0][0].left;
                cellRects[0][i].right = tickRects[0][0].right;
                cellRects[0][i].top = cellRects[0][i-1].bottom+2;
                cellRects[0][i].bottom = cellRects[0][i].top+gridHeight;
                cellRects[1][i].left = tickRects[1][0].left;
                cellRects[1][i].right = tickRects[1][0].right;
                cellRects[1][i].top = cellRects[0][i].top;
                cellRects[1][i].bottom = cellRects[0][i].bottom;
                cellRects[2][i].left = tickRects[2][0].left;
                cellRects[2][i].right = tickRects[2][0].right;
                cellRects[2][i].top = cellRects[0][i].top;
                cellRects[2][i].bottom = cellRects[0][i].bottom;
                cellRects[3][i].left = tickRects[3][0].left;
                cellRects[3][i].right = tickRects[3][0].right;
                cellRects[3][i].top = cellRects[0][i].top;
                cellRects[3][i].bottom = cellRects[0][i].bottom;
                cellRects[4][i].left = tickRects[4][0].left;
                cellRects[4][i].right = tickRects[4][0].right;
                cellRects[4][i].top = cellRects[0][i].top;
                cellRects[4][i].bottom = cellRects[0][i].bottom;
            }
        }
        for(int i=0;i<12;i++)
        {
            if(i == 0)
            {
                // Row 0 is a header gridWidth+1 high. The tops and bottoms given to rows 1 to 11
                // in this loop are replaced by the next loop; only their left and right edges are
                // kept.
                gridRects[0][i].left = 2;
                gridRects[0][i].right = gridWidth*5;
                gridRects[0][i].top = 2;
                gridRects[0][i].bottom = gridRects[0][i].top+gridWidth+1;
                gridRects[1][i].left = gridRects[0][i].right+2;
                gridRects[1][i].right = rect.right-2;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else if(i == 1)
            {
                gridRects[0][i].left = 2;
                gridRects[0][i].right = gridWidth*5;
                gridRects[0][i].top = gridRects[0][i-1].bottom+2;
                gridRects[0][i].bottom = gridRects[0][i].top+(int)(labelTextSize+1);
                gridRects[1][i].left = gridRects[0][i].right+2;
                gridRects[1][i].right = rect.right-2;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else
            {
                gridRects[0][i].left = gridRects[0][i-1].left;
                gridRects[0][i].right = gridRects[0][i-1].right;
                gridRects[0][i].top = gridRects[0][i-1].bottom+2;
                gridRects[0][i].bottom = gridRects[0][i].top+(int)(labelTextSize+1);
                gridRects[1][i].left = gridRects[1][i-1].left;
                gridRects[1][i].right = gridRects[1][i-1].right;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
        }
        // spread rows 1..11 evenly over the remaining height
        gridHeight = rect.bottom-gridRects[0][0].bottom+1-6;
        // gridSpace now holds the top of row 1, 2 below the header. Example: height 224 and
        // gridWidth 8 give header bottom 11, gridHeight 208 and start 13. Row 1 spans 13 to 30,
        // row 2 spans 32 to 49 and row 11 ends at 220.
        gridSpace = gridRects[0][0].bottom+2;
        for(int i=1;i<12;i++)
        {
            if(i == 1)
            {
                gridRects[0][i].top = gridSpace;
                gridRects[0][i].bottom = gridRects[0][i].top+gridHeight*i/11-1;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
            else
            {
                // Multiplying before dividing by 11 spreads the rounding over all rows instead of
                // piling it onto the last. Row 11 always ends at gridSpace + gridHeight - 1.
                gridRects[0][i].top = gridSpace+gridHeight*(i-1)/11+1;
                gridRects[0][i].bottom = gridSpace+gridHeight*(i+0)/11-1;
                gridRects[1][i].top = gridRects[0][i].top;
                gridRects[1][i].bottom = gridRects[0][i].bottom;
            }
        }
        // bodyRect spans both columns of row 1 and is one pixel taller. bodyRect2 and footerRect
        // are strips labelTextSize wide at its left and right ends, using the size after any
        // shrink.
        bodyRect.set(gridRects[0][1]);
        bodyRect.right = gridRects[1][1].right;
        ++bodyRect.bottom;
        bodyRect2.set(bodyRect);
        bodyRect2.right = bodyRect2.left+(int)labelTextSize;
        footerRect.set(bodyRect);
        footerRect.left = footerRect.right-(int)labelTextSize;
    }

}
