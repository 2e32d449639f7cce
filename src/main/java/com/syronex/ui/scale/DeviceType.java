/*
 * Lists reference devices by nominal pixel size, physical size in inches and a scale id;
 * ScreenScale walks the constants and takes the scale id of the first one whose matches accepts
 * the display.
 */
package com.syronex.ui.scale;

import android.util.DisplayMetrics;

// 裝置尺寸定義
enum DeviceType {

    DEVICE_NONE(0, 0, 0, 0, 0);

    // Constructor
    DeviceType(int nominalWidth, int nominalHeight, int nominalWidthInches, int nominalHeightInches, int scaleId) {
        this.nominalWidth = nominalWidth;
        this.nominalHeight = nominalHeight;
        this.nominalWidthInches = nominalWidthInches;
        this.nominalHeightInches = nominalHeightInches;
        this.scaleId = scaleId;
    }

    public int getScaleId() {
        return scaleId;
    }

    // 像素面板大小
    private final int nominalWidth;
    private final int nominalHeight;
    // 實體大小(吋)
    private final int nominalWidthInches;
    private final int nominalHeightInches;
    // 實體解析度
    private final int scaleId;

    /**
     * Compares nominal pixels per inch with device pixels divided by dpi, within 0.1 on each axis.
     * For DEVICE_NONE both nominal ratios are 0/0, which is NaN, so the test fails.
     */
    public boolean matches(DisplayMetrics metric) {
        // 計算比較基準裝置的長寬比例
        float nominalWidthRatio = this.nominalWidth / (float) this.nominalWidthInches;
        float nominalHeightRatio = this.nominalHeight / (float) this.nominalHeightInches;
        // 計算裝置解析度
        float targetWidthRatio = metric.widthPixels / metric.xdpi;
        float targetHeightRatio = metric.heightPixels / metric.ydpi;

        // 允許 0.1 吋的差異
        if (Math.abs((nominalWidthRatio - targetWidthRatio)) <= 0.1 && Math.abs((nominalHeightRatio - targetHeightRatio)) <= 0.1) {
            return true;
        }

        return false;
    }
}
