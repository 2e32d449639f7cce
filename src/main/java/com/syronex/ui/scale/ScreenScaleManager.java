/*
 * Holds one shared ScreenScale built by init from a Context; until init runs, getTextSize answers
 * 16 for every level.
 */
package com.syronex.ui.scale;

import android.content.Context;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;

public class ScreenScaleManager {

    public static ScreenScaleManager getInstance() {
        return raw;
    }

    private static final ScreenScaleManager raw = new ScreenScaleManager();

    private ScreenScaleManager() {
    }

    ScreenScale table;

    // 判斷是否開啟 Debug Log
    private boolean isLogEnabled() {
        // Debug logging is skipped when the app's major version is 3.
        return AppInfo.getMajorVersion() != 3;
    }

    public void init(Context context) {
        if (isLogEnabled()) {
            AppLog.logDebug(getClass().getSimpleName(), "table init");
        }

        table = new ScreenScale(context);
    }

    public float getTextSize(int level) {
        // Reading the field once keeps the null check and the call on the same instance.
        ScreenScale table = this.table;
        if (table != null) {
            return table.getTextSize(level);
        }

        // 尚未初始化時回傳預設文字尺寸
        return 16f;
    }
}
