/*
 * Holds one process-wide set of static chart styling values, with sizes as floats and colors as
 * ARGB ints, that views read through the getters. setDarkMode swaps the color palette and
 * setLayoutSizes overwrites the row and column sizes. Both change what every reader sees at once,
 * so callers should set them before layout and drawing use them.
 */
package com.syronex.ui.intlfinance;

public class ChartStyle {
    static int themeId;
    static float rowHeight = 22f;
    static float nameWidth = 22f;
    static float priceWidth = 22f;
    static float changeWidth = 22f;
    static float textSize = 17f;
    static float padding = 0f;

    static float lineWidth = 0.75f;
    static float cornerRadius = 6.0f;
    static boolean darkMode = false;

    /**
     * Colors are packed ARGB; the 0xBB-prefixed ones are partly transparent and the 0xFF ones are
     * opaque.
     */
    static int colorBackground = 0xFFFFFFFF;
	static int colorNegative = 0xFFFF0000;
	static int colorText = 0xFFFFFFFF;

    static int colorPositive = 0xFF00FF00;
    static int colorHeader = 0xBB1E1E1E;
    static int colorDivider = 0xBB323232;

    static int colorGrid = 0xBB323232;
    static int colorNeutral = 0xFF969696;


    /**
     * Replaces seven of the colors as a set. colorNeutral keeps its value in both modes, and the
     * light branch restores exactly the field initializers above.
     */
    public static void setDarkMode(boolean dark){
        darkMode = dark;
        if (dark){
            colorBackground = 0xFF000000;
            colorNegative = 0xFFE61A1A;
            colorText = 0xFF000000;
            colorPositive = 0xFF009800;
            colorHeader = 0xFFFFFFFF;
            colorDivider =  0xFFe7e7e7;
            colorGrid =  0xFFFFFFFF;
        }else {
            colorBackground = 0xFFFFFFFF;
            colorNegative = 0xFFFF0000;
            colorText = 0xFFFFFFFF;
            colorPositive = 0xFF00FF00;
            colorHeader = 0xBB1E1E1E;
            colorDivider = 0xBB323232;
            colorGrid = 0xBB323232;
        }
    }

    /**
     * Overwrites the five sizes in parameter order; padding, lineWidth and cornerRadius are not
     * touched.
     */
    public static void setLayoutSizes(float updatedRowHeight,float updatedNameWidth,float updatedPriceWidth,
                                      float updatedChangeWidth,float updatedTextSize){
        rowHeight = updatedRowHeight;
        nameWidth = updatedNameWidth;
        priceWidth = updatedPriceWidth;
        changeWidth = updatedChangeWidth;
        textSize = updatedTextSize;
    }

    public static int getThemeId() {
        return themeId;
    }

    public static float getNameWidth() {
        return nameWidth;
    }

    public static float getPriceWidth() {
        return priceWidth;
    }

    public static float getChangeWidth() {
        return changeWidth;
    }

    public static float getPadding() {
        return padding;
    }

    public static float getLineWidth() {
        return lineWidth;
    }

    public static float getCornerRadius() {
        return cornerRadius;
    }
}
