/*
 * Computes text sizes for numbered levels from display metrics read once at construction. A level
 * maps to a factor times a device scale id, which is the first matching DeviceType id or else the
 * truncated xdpi. The size is then adjusted by comparing the screen with a 540×960 baseline and
 * its diagonal with 5 inches.
 */
package com.syronex.ui.scale;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.syronex.ui.common.AppLog;

public class ScreenScale {
    // 字級 18 以上的放大基準
    private static float baseScale = 3.6f;
    // 階層間距
    private static float scaleStep = 0.2f;

    private float scaleRatio;

    private int deviceScaleId;


    private int screenWidth;
    private int screenHeight;

    // 儲存當前機子的面板大小
    private float screenInches;


    ScreenScale(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        scaleRatio = computeScaleRatio2(metrics.widthPixels, metrics.heightPixels);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        deviceScaleId = findDeviceScaleId(metrics);

        double x = metrics.widthPixels / metrics.xdpi;
        double y = metrics.heightPixels / metrics.ydpi;
        screenInches = (float) Math.sqrt(x * x + y * y);

        // 紀錄螢幕尺寸和解析度(dpi)
        Log.d(getClass().getSimpleName(), "metrics.w=" + metrics.widthPixels + ", metrics.h=" + metrics.heightPixels
                + ", metrics.xdpi=" + metrics.xdpi + ", metrics.ydpi=" + metrics.ydpi
                + ", physical width=" + x + ", physical height=" + y + ", Screen Size =" + screenInches);
    }

    /**
     * Averages the width and height ratios to 540×960: 1080×1920 gives (2 + 2) / 2 = 2.0, and
     * 480×800 about 0.86.
     */
    private float computeScaleRatio2(int w, int h) {

        float a = ((float) w) / ((float) 540);
        float b = ((float) h) / ((float) 960);

        // 取出平均
        float deltaRatio = (a + b) / 2;

        AppLog.logDebug(getClass().getSimpleName(), "computeScaleRatio(" + w + ", " + h + ")=" + deltaRatio);

        return deltaRatio;
    }

    // 計算裝置編號
    private int findDeviceScaleId(DisplayMetrics metric) {

        int result = (int) metric.xdpi;

        for (DeviceType material : DeviceType.values()) {
            if (material.matches(metric)) {
                AppLog.logDebug(getClass().getSimpleName(), "device=" + material.name());
                result = material.getScaleId();
                break;
            }
        }

        return result;
    }

    /**
     * Factors: below 6 a flat 0.6; 6 to 11 rise by 0.3 (11 gives 2.1); 12 to 18 rise by 0.2 from
     * 2.4; above 18 by 0.2 from 3.6. Example: level 14 with scale id 420 gives 2.8 × 420 ×
     * 0.03937008 ≈ 46.3.
     */
    public float getTextSize(int level) {

        float result;
        if (level < 6) {
            result = (0.6f) * deviceScaleId * (float) 0.03937008;
        } else if (level < 12) {
            result = (0.6f + 0.3f * (level - 6)) * deviceScaleId * (float) 0.03937008;
        } else if (level <= 18) {
            result = (2.4f + scaleStep * (level - 12)) * deviceScaleId * (float) 0.03937008;

        } else {
            result = (baseScale + 0.2f * (level - 18)) * deviceScaleId * (float) 0.03937008;
        }

        float deltaRatio = scaleRatio;

        // Exactly 540×960 keeps the raw size. A ratio below 1 multiplies by the ratio; otherwise
        // diagonal / 5 is used: 5.5 inches gives ×1.1, 6.5 inches gives 1.3 and is capped at
        // ×1.25, and 5 inches or less returns the size unchanged.
        if (screenWidth != 540 || screenHeight != 960) {
            if (!(scaleRatio < 1.0f)) {
                // 以 5 吋為基準
                deltaRatio = screenInches / 5f;
                if (!(deltaRatio > 1f && deltaRatio < 1.25f)) {
                    if (deltaRatio >= 1.25f) {
                        //做切換讓大小一致
                        result *= 1.25f;
                    }

                    return result;
                }
            }
            result *= deltaRatio;
        }


        return result;
    }
}
