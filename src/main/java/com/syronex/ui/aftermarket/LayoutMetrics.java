/*
 * Holds a set of integer layout sizes and offsets for this package, stored in package-private
 * fields. The constructor fills them with fixed defaults, and -1 is the default for several of
 * them.
 */
package com.syronex.ui.aftermarket;

public class LayoutMetrics {
    int amountHeight;
    int amountWidth;
    int amountX;
    int changeHeight;
    int changeWidth;
    int flags;
    int leftMargin;
    int nameHeight;
    int nameWidth;
    int priceHeight;
    int priceWidth;
    int rowSpacing;
    int statusHeight;
    int statusMargin;
    int statusOffset;
    int statusSpacing;
    int statusWidth;
    int topMargin;
    int tradeHeight;
    int tradeOffset;
    int tradeSpacing;
    int tradeWidth;
    int volumeHeight;
    int volumeWidth;

    /**
     * Fields not assigned here, such as flags, keep Java's default of 0.
     */
    public LayoutMetrics() {
        this.leftMargin = 0;
        this.topMargin = 0;
        this.nameWidth = 10;
        this.nameHeight = 41;
        this.priceWidth = -1;
        this.priceHeight = 10;
        this.changeWidth = 41;
        this.changeHeight = -1;
        this.volumeWidth = 10;
        this.volumeHeight = 41;
        this.amountWidth = -1;
        this.amountX = 10;
        this.amountHeight = 41;
        this.rowSpacing = -1;
        this.tradeWidth = 20;
        this.tradeHeight = 41;
        this.tradeSpacing = -1;
        this.tradeOffset = 20;
        this.statusSpacing = 41;
        this.statusSpacing = -1;
        this.statusWidth = -1;
        this.statusHeight = 30;
        this.statusOffset = 41;
        this.statusMargin = -1;
    }
}
