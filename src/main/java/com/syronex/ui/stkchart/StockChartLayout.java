package com.syronex.ui.stkchart;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.ui.common.CanvasPainter;

public class StockChartLayout extends LinearLayout {
    private int mainDotNum;
    private int baseScale;
    private int mainDownStopDecimal;
    private int cachedKey = Integer.MIN_VALUE;
    private long eventMask = 111L;
    private Handler uiHandler = null;
    /**
     * Badge gradients: barColors is used behind prices in the up color, activeColors behind all
     * others.
     */
    private int[] barColors = {-4383708, -9437184, -4383708};
    private int[] activeColors = {-16742400, -16756736, -16742400};

    private STOCK_NAME_INFO stockInfo = null;
    private STOCK_NAME_INFO lastNameInfo = null;
    private STOCK_DATA stockData = null;
    private STOCK_TICK_ALL tickAll = null;

    private CanvasPainter painter = new CanvasPainter();

    private int backgroundColor = -16777216;
    private int displayMode = Integer.MIN_VALUE;
    private boolean dualMode = false;
    private int dataType = 0;
    private int detailMode = 0;
    /**
     * Bounded to 0 to 2 by the vertical swipe paging.
     */
    private int lastDisplayMode = 0;
    private boolean futureSpread = false;
    private float labelTextSize = 16.0F;
    private float valueTextSize = 16.0F;

    /**
     * Index of the first tick shown, moved in steps of 5 by vertical swipes.
     */
    private int indexAxisStart = 0;
    private int downX = 0;
    private int gridLeft = 0;
    private int downY = 0;
    private int gridRight = 0;

    private Rect[][] priceCellRects;
    private Rect[][] cellRects;
    private Rect bodyRect;
    private Rect bodyRect2;
    private Rect footerRect;

    /**
     * Requires stockData, stockInfo (see displayMode 1), priceCellRects rows up to [2][4] and
     * cellRects up to [4][3] to be set before drawing.
     */
    private void drawQuotes2(Canvas canvas) {
        Rect rect = getRect();
        Rect rect2 = getRect();
        short s;
        int emptyColor;
        // -1 is opaque white, so the "---" placeholders are black on a white background and white
        // on any other.
        if (this.backgroundColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }
        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8f);
        this.painter.setCenterVertical(true);
        this.painter.setOffset((short) 3, (short) 0);

        // Number of decimal digits to drop from the raw prices
        this.mainDotNum = baseScale;
        if (mainDownStopDecimal > mainDotNum) {
            mainDownStopDecimal = mainDotNum;
        }
        int initialDecimals = mainDotNum - mainDownStopDecimal;
        mainDotNum = mainDownStopDecimal;

        // Draw the frame and dividers of the middle column
        rect.set(priceCellRects[2][0]);
        rect.right++;
        rect.top++;
        rect.bottom = priceCellRects[2][4].bottom + 1;
        painter.fillRect(-1128192, rect);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][0].top,
                priceCellRects[2][0].left - 1, priceCellRects[2][4].bottom + 1, false);
        painter.drawLine(-4868683, priceCellRects[2][0].right + 1, priceCellRects[2][0].top,
                priceCellRects[2][0].right + 1, priceCellRects[2][4].bottom + 1, false);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][0].top,
                priceCellRects[2][0].right + 1, priceCellRects[2][0].top, false);
        painter.drawLine(-4868683, priceCellRects[2][0].left - 1, priceCellRects[2][4].bottom + 1,
                priceCellRects[2][0].right + 1, priceCellRects[2][4].bottom + 1, false);
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][1].bottom + 1,
                cellRects[2][0].right + 1, cellRects[2][1].bottom + 1, false);
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][2].top - 1,
                cellRects[2][0].right + 1, cellRects[2][2].top - 1, false);
        painter.drawLine(-16777216, cellRects[2][0].left - 1, cellRects[2][2].top,
                cellRects[2][0].right + 1, cellRects[2][2].top, false);

        // "最" at cellRects[2][0]
        rect.set(cellRects[2][0]);
        // swapAlignMode returns the previous mode. Restoring it after each draw keeps every cell
        // independent of the one before.
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u6700", (short) 2);
        painter.setAlignMode(s);
        // "佳" at cellRects[2][1]
        rect.set(cellRects[2][1]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u4f73", (short) 2);
        painter.setAlignMode(s);
        // "衍" at cellRects[2][2]
        rect.set(cellRects[2][2]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u884d", (short) 2);
        painter.setAlignMode(s);
        // "生" at cellRects[2][3]
        rect.set(cellRects[2][3]);
        s = painter.swapAlignMode((short) 0);
        painter.drawClippedText(-16777216, (short) labelTextSize, rect, "\u751f", (short) 2);
        painter.setAlignMode(s);

        // "委買價" at cellRects[1][0]
        rect.set(cellRects[1][0]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Bid price at cellRects[1][1]
        rect.set(cellRects[1][1]);
        rect.left += 4;
        rect.right -= 4;
        // Integer.MIN_VALUE means there is no price and "   ---" is shown instead. The share cells
        // use 0 as their empty value.
        if (stockData.Bid != -2147483648L) {
            long price = stockData.Bid;
            int color;
            // Above Refp, or exactly UpStop, uses the up color. Equal to Refp and not DownStop
            // uses the level color. Below Refp, or at DownStop, uses green, in a darker shade when
            // the background is white (-1).
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            // A price at its limit gets a gradient badge behind it
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                // The badge starts from the whole cell, not the 4-pixel inset rect, and is cut to
                // the width of "999999" at label size, kept against the right edge. A cell
                // narrower than that keeps its full width.
                rect2.set(cellRects[1][1]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.right - textWidth;
                if (edge > rect2.left) {
                    rect2.left = edge;
                }
                // The gradient depends on the color picked above: barColors for the up color,
                // activeColors for anything else. The text is then drawn in -1 over the badge.
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            // Integer division truncates, so the dropped digits are discarded, not rounded: 123459
            // with two digits dropped gives 1234. The int cast happens only after this, so the
            // shortened value must fit in an int.
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            // The sign mode is turned on only around this draw and reset to 0 afterwards, so
            // labels and share cells are drawn without it.
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 2);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買量" at cellRects[0][0]
        rect.set(cellRects[0][0]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Bid share at cellRects[0][1]
        rect.set(cellRects[0][1]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.BidShare != 0L) {
            long share = stockData.BidShare;
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買價" at cellRects[1][2]
        rect.set(cellRects[1][2]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Derivative bid price at cellRects[1][3]
        rect.set(cellRects[1][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DBidPrice != -2147483648L) {
            long price = stockData.DBidPrice;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                rect2.set(cellRects[1][3]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.right - textWidth;
                if (edge > rect2.left) {
                    rect2.left = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 2);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委買量" at cellRects[0][2]
        rect.set(cellRects[0][2]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8cb7\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Derivative bid share at cellRects[0][3]
        rect.set(cellRects[0][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DBidShare != 0L) {
            long share = stockData.DBidShare;
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣價" at cellRects[3][0]
        rect.set(cellRects[3][0]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Ask price at cellRects[3][1]
        rect.set(cellRects[3][1]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.Ask != -2147483648L) {
            long price = stockData.Ask;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                // Same as the bid side, except the badge keeps the cell's left edge and is trimmed
                // on the right.
                rect2.set(cellRects[3][1]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.left + textWidth;
                if (edge < rect2.right) {
                    rect2.right = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣量" at cellRects[4][0]
        rect.set(cellRects[4][0]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u91cf", (short) 6);
        painter.setAlignMode(s);
        // AskShare at cellRects[4][1]
        rect.set(cellRects[4][1]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.AskShare != 0L) {
            long share = stockData.AskShare;
            s = painter.swapAlignMode((short) 2);
            // stockInfo is read only when displayMode is 1, because of the short-circuit. In that
            // mode it must be non-null. Market 5 in that mode gets the abbreviated share format.
            if (displayMode != 1 || stockInfo.StockName.StockMarket != 5) {
                painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            } else {
                painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) share, (short) 6);
            }
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣價" at cellRects[3][2]
        rect.set(cellRects[3][2]);
        s = painter.swapAlignMode((short) 1);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u50f9", (short) 6);
        painter.setAlignMode(s);
        // Derivative ask price at cellRects[3][3]
        rect.set(cellRects[3][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DAskPrice != -2147483648L) {
            long price = stockData.DAskPrice;
            int color;
            if (price <= stockData.Refp && price != stockData.UpStop) {
                if (price >= stockData.Refp && price != stockData.DownStop) {
                    color = -10185235;
                } else if (backgroundColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }
            if ((price >= stockData.UpStop || price <= stockData.DownStop) && stockData.UpStop != -2147483648L
                    && stockData.DownStop != -2147483648L && displayMode != 5
                    && stockData.PriceLimit == 1 || price == 1L && price == stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }
                rect2.set(cellRects[3][3]);
                short textWidth = painter.measureText((short) labelTextSize, "999999");
                int edge = rect2.left + textWidth;
                if (edge < rect2.right) {
                    rect2.right = edge;
                }
                if (color == -1237980) {
                    painter.fillGradientRoundRect(barColors, 3, rect2, (short) 0);
                } else {
                    painter.fillGradientRoundRect(activeColors, 3, rect2, (short) 0);
                }
                color = -1;
            }
            for (int n = 0; n < initialDecimals; n++) {
                price /= 10L;
            }
            painter.setSignMode((short) 1);
            s = painter.swapAlignMode((short) 1);
            painter.drawIntValue(color, (short) valueTextSize, rect, (int) price, (short) 6, (short) mainDotNum, false);
            painter.setAlignMode(s);
            painter.setSignMode((short) 0);
        } else {
            s = painter.swapAlignMode((short) 1);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }

        // "委賣量" at cellRects[4][2]
        rect.set(cellRects[4][2]);
        s = painter.swapAlignMode((short) 2);
        painter.drawClippedText(-1, (short) labelTextSize, rect, "\u59d4\u8ce3\u91cf", (short) 6);
        painter.setAlignMode(s);
        // Derivative ask share at cellRects[4][3]
        rect.set(cellRects[4][3]);
        rect.left += 4;
        rect.right -= 4;
        if (stockData.DAskShare != 0L) {
            long share = stockData.DAskShare;
            s = painter.swapAlignMode((short) 2);
            if (displayMode != 1 || stockInfo.StockName.StockMarket != 5) {
                painter.drawIntValue(-1128192, (short) valueTextSize, rect, (int) share, (short) 6, (short) 0, false);
            } else {
                painter.drawAbbreviatedInt(-1128192, (short) valueTextSize, rect, (int) share, (short) 6);
            }
            painter.setAlignMode(s);
        } else {
            s = painter.swapAlignMode((short) 2);
            painter.drawClippedText(emptyColor, (short) labelTextSize, rect, "   ---", (short) 6);
            painter.setAlignMode(s);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        int areaHit = 0;
        try {
            int action = motionEvent.getAction();

            int xPos = (int) motionEvent.getX();
            int yPos = (int) motionEvent.getY();

            // Area click callback
            if ((dataType == 1 || dataType == 3) && action == 0) {

                if (xPos > bodyRect2.left && xPos < bodyRect2.right
                        && yPos > bodyRect2.top && yPos < bodyRect2.bottom) {
                    // The hit is recorded even with no handler, so this touch-down does not start
                    // a swipe.
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message m = new Message();
                        m.what = 202;
                        uiHandler.sendMessage(m);
                    }

                } else if (xPos > footerRect.left && xPos < footerRect.right
                        && yPos > footerRect.top && yPos < footerRect.bottom) {
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message m = new Message();
                        m.what = 203;
                        uiHandler.sendMessage(m);
                    }

                } else if (xPos > bodyRect.left && xPos < bodyRect.right
                        && yPos > bodyRect.top && yPos < bodyRect.bottom) {
                    areaHit = 1;
                    if (uiHandler != null) {
                        Message banner = new Message();
                        banner.what = 201;
                        uiHandler.sendMessage(banner);
                    }

                }
            }

            // areaHit is local, so it can only be 1 on the touch-down that hit an area. A later
            // ACTION_UP (1) still runs the swipe code against the stored down point.
            if (dualMode && areaHit == 0) {
                if (action == 0) {
                    downX = xPos;
                    downY = yPos;
                } else if (action == 1) {
                    // gridLeft and gridRight hold the X and Y of the lift point. They are compared
                    // with downX and downY.
                    gridLeft = xPos;
                    gridRight = yPos;
                    if (dataType == 0) {
                        int a;
                        int b;
                        if (downX > gridLeft) {
                            a = downX;
                            b = gridLeft;
                        } else {
                            a = gridLeft;
                            b = downX;
                        }
                        int deltaX = a - b;
                        if (downY > gridRight) {
                            a = downY;
                            b = gridRight;
                        } else {
                            a = gridRight;
                            b = downY;
                        }
                        // Vertical swipe pages the tick list, horizontal swipe switches the detail view
                        if (a - b > deltaX && detailMode == 7) {
                            // An upward swipe of more than 30 pixels steps indexAxisStart forward
                            // by 5, capped at nCount - 5, or 0 when there are 5 or fewer ticks.
                            // With nCount 12 and a start of 5, 10 is capped to 7. lastDisplayMode
                            // counts down, so at most two pages forward are allowed.
                            if (downY > gridRight && downY - gridRight > 30) {
                                if (lastDisplayMode > 0) {
                                    // tickAll must be non-null whenever a vertical page can
                                    // happen.
                                    int maxStart = tickAll.nCount > 0 ? tickAll.nCount - 1 : tickAll.nCount;
                                    indexAxisStart += 5;
                                    if (indexAxisStart > ((maxStart - 5) + 1)) {
                                        indexAxisStart = tickAll.nCount > 5 ? tickAll.nCount - 5 : 0;
                                    }
                                    lastDisplayMode--;
                                    invalidate();
                                }
                            } else if (gridRight > downY && gridRight - downY > 30) {
                                int maxStart2;
                                if (lastDisplayMode < 2) {
                                    maxStart2 = tickAll.nCount > 0 ? tickAll.nCount : tickAll.nCount;
                                    if (indexAxisStart < 5) {
                                        indexAxisStart = 0;
                                    } else {
                                        indexAxisStart -= 5;
                                    }
                                    lastDisplayMode++;
                                    invalidate();
                                }
                            }
                        } else {
                            // A leftward swipe cycles forward: 0 to 5, then to 6 (or straight to 7
                            // when displayMode is 2), 7, 8, and 9 only for displayMode 6 without
                            // futureSpread, then back to 0. Any other value is left unchanged but
                            // still redrawn.
                            if (downX > gridLeft && downX - gridLeft > 30) {
                                if (detailMode == 0) {
                                    detailMode = 5;
                                } else if (detailMode == 5) {
                                    if (displayMode == 2) {
                                        detailMode = 7;
                                    } else {
                                        detailMode = 6;
                                    }
                                } else if (detailMode == 6) {
                                    detailMode = 7;
                                } else if (detailMode == 7) {
                                    detailMode = 8;
                                } else if (detailMode == 8) {
                                    if (displayMode == 6 && !futureSpread) {
                                        detailMode = 9;
                                    } else {
                                        detailMode = 0;
                                    }
                                } else if (detailMode == 9) {
                                    detailMode = 0;
                                }
                                // Landing on mode 7 calls refresh() instead of invalidate().
                                if (detailMode == 7) {
                                    refresh();
                                } else {
                                    invalidate();
                                }
                            } else if (gridLeft > downX && gridLeft - downX > 30) {
                                if (detailMode == 9) {
                                    detailMode = 8;
                                } else if (detailMode == 8) {
                                    detailMode = 7;
                                } else if (detailMode == 7) {
                                    if (displayMode == 2) {
                                        detailMode = 5;
                                    } else {
                                        detailMode = 6;
                                    }
                                } else if (detailMode == 6) {
                                    detailMode = 5;
                                } else if (detailMode == 5) {
                                    detailMode = 0;
                                } else if (detailMode == 0) {
                                    if (displayMode == 6 && !futureSpread) {
                                        detailMode = 9;
                                    } else {
                                        detailMode = 8;
                                    }
                                }
                                if (detailMode == 7) {
                                    refresh();
                                } else {
                                    invalidate();
                                }
                            }
                        }
                    } else if (dataType == 2) {
                        // Detail modes 0 to 3 cycle in both directions. Any swipe past 30 pixels
                        // redraws even if the mode did not change.
                        if (downX > gridLeft && downX - gridLeft > 30) {
                            if (detailMode == 0) {
                                detailMode = 1;
                            } else if (detailMode == 1) {
                                detailMode = 2;
                            } else if (detailMode == 2) {
                                detailMode = 3;
                            } else if (detailMode == 3) {
                                detailMode = 0;
                            }
                            invalidate();
                        } else if (gridLeft > downX && gridLeft - downX > 30) {
                            if (detailMode == 3) {
                                detailMode = 2;
                            } else if (detailMode == 2) {
                                detailMode = 1;
                            } else if (detailMode == 1) {
                                detailMode = 0;
                            } else if (detailMode == 0) {
                                detailMode = 3;
                            }
                            invalidate();
                        }
                    }
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();

            return true;
        }

        return true;
    }

    public void refresh2() {
        reloadData();
    }

}
