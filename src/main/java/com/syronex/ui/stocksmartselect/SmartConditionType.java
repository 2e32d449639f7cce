/*
 * Lists every smart-selection condition with its storage code and the limits and text used to edit
 * its number. Each value is held as an integer scaled by the constant's scale: below 10 it is a
 * whole number, and 10 or more means the integer is read as a decimal. Bounds are read through
 * getMin and getMax, which sort the two constructor limits. The range checks, error toasts,
 * formatting and string parsing all work from these sorted bounds and the scale.
 */
package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.widget.Toast;

import com.syronex.ui.etenwidget.GradientToast;

/**
 * 智能選股條件類型定義
 */
public enum SmartConditionType {
    // 空條件
    EMPTY((byte)99, "", 0, 0, 0, "", "", ""),
    
    // 監控訊息更新
    MESSAGE_UPDATE((byte)51, "", 0, 0, 0, "監控訊息更新", "", ""),
    
    // 背景監控
    BACKGROUND_MONITOR((byte)52, "", 0, 0, 0, "背景監控", "", ""),
    
    RISE_LIMIT((byte)21, "", 0, 0, 0, "漲停", "", ""),
    FALL_LIMIT((byte)22, "", 0, 0, 0, "跌停", "", ""),
    RISE_LIMIT_OFF((byte)23, "", 0, 0, 0, "漲停打開", "", ""),
    FALL_LIMIT_OFF((byte)24, "", 0, 0, 0, "跌停打開", "", ""),
    
    RISE_LIMIT_ALMOST_MEMO((byte)25, "", 3, 3, 0, "大漲 (漲5%, 跳漲3檔)", "", "(本條件不支援興櫃股票)"),
    FALL_LIMIT_ALMOST_MEMO((byte)26, "", 3, 3, 0, "大跌 (跌5%, 跳跌3檔)", "", "(本條件不支援興櫃股票)"),
    JUMP_UP((byte)27, "檔", 3, 50, 1, "跳漲", "檔", "(本條件不支援興櫃股票)"),
    JUMP_DOWN((byte)28, "檔", 3, 50, 1, "跳跌", "檔", "(本條件不支援興櫃股票)"),
    OUT_DEAL((byte)29, "次", 5, 50, 1, "連", "次外盤成交", ""),
    IN_DEAL((byte)30, "次", 5, 50, 1, "連", "次內盤成交", ""),
    OVER_BUY((byte)31, "", 25, 99, 10, "內外比 >=", "", ""),
    /**
     * Limits are given high first here; getMin and getMax sort them to 10 and 40, shown with scale
     * 100 as 0.10 to 0.40.
     */
    OVER_SELL((byte)32, "", 40, 10, 100, "內外比 <=", "", ""),
    
    TODAY_HIGH((byte)33, "", 0, 0, 0, "創今高", "", ""),
    TODAY_LOW((byte)34, "", 0, 0, 0, "創今低", "", ""),
    JUMP_UP_RAPID((byte)35, "", 2, 2, 0, "急拉股", "", ""),
    JUMP_DOWN_RAPID((byte)36, "", 2, 2, 0, "急跌股", "", ""),
    FALL_TO_RISE((byte)37, "", 0, 0, 0, "股價翻紅", "", ""),
    RISE_TO_FALL((byte)38, "", 0, 0, 0, "股價翻黑", "", ""),
    
    SELL_OVER_BUY((byte)39, "", 12, 50, 10, "賣單/買單 >=", "", ""),
    BUY_OVER_SELL((byte)40, "", 12, 50, 10, "買單/賣單 >=", "", ""),
    HUGE_VOLUME((byte)41, "", 10, 50, 1, "巨單量", "*50張", ""),
    HIGE_YESTODAY_VOLUME((byte)42, "", 2, 10, 1, "巨昨量", "％", "");

    private final byte code;
    /**
     * Suffix appended to the range hint, e.g. JUMP_UP gives 可設定3 ~ 50檔.
     */
    private final String unit;
    private final int minValue;
    private final int maxValue;
    /**
     * Divisor between the stored integer and the shown number; 10 means one decimal place, so 25
     * shows as 2.5.
     */
    private final int scale;
    private final String title;
    private final String description;
    private final String note;

    // 私有建構函數
    SmartConditionType(byte code, String unit, int minValue, int maxValue, int scale, 
            String title, String description, String note) {
        this.code = code;
        this.unit = unit;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.scale = scale;
        this.title = title;
        this.description = description;
        this.note = note;
    }

    public byte getCode() { return code; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getNote() { return note; }

    /**
     * 是否有數值範圍
     */
    public boolean hasRange() {
        // False when both limits are equal, as for the 0/0 constants and for the 3/3 and 2/2 ones,
        // which therefore have no adjustable span.
        return getMin() != getMax();
    }
    
    /**
     * 取得可設定的範圍說明文字
     */
    public String formatRangeHint() {
        // Reads the bounds through getMin and getMax, so they are sorted. For
        // OVER_BUY this gives 可設定2.5 ~ 9.9.
        if (scale < 10) {
            // 整數格式
            return String.format("可設定%d ~ %d%s", getMin(), getMax(), unit);
        } else {
            // 小數格式
            int minInt = getMin() / scale;
            int minFrac = getMin() % scale;
            int maxInt = getMax() / scale;
            int maxFrac = getMax() % scale;
            return String.format("可設定%d.%d ~ %d.%d%s", minInt, minFrac, maxInt, maxFrac, unit);
        }
    }
    
    /**
     * 取得數值範圍大小
     */
    public int rangeSpan() {
        // Always zero or more, since getMin and getMax are sorted; JUMP_UP gives 50 - 3 = 47.
        return getMax() - getMin();
    }

    // ===== 數值範圍方法 =====
    
    /**
     * 取得最小值 (考慮min/max是否反轉)
     */
    public int getMin() {
        // The short cast keeps only 16 bits; every limit in this enum lies far inside that range.
        return (short) Math.min(minValue, maxValue);
    }
    
    /**
     * 取得最大值 (考慮min/max是否反轉)
     */
    public int getMax() {
        return (short) Math.max(minValue, maxValue);
    }

    // ===== 數值驗證方法 =====
    
    /**
     * 驗證並修正輸入值
     * @param value 輸入值
     * @param context 用於顯示錯誤訊息的Context，可以為null
     * @return 修正後的值
     */
    public int clampValue(int value, Context context) {
        // Out-of-range input is pulled to the nearest bound, e.g. JUMP_UP 60 becomes 50, and a
        // toast is shown only when a context is given.
        if (value < getMin()) {
            value = getMin();
            if (context != null) {
                showTooLowError(context);
            }
        } else if (value > getMax()) {
            value = getMax();
            if (context != null) {
                showTooHighError(context);
            }
        }
        return value;
    }
    
    /**
     * 驗證輸入值是否在有效範圍內
     * @param value 輸入值
     * @param context 用於顯示錯誤訊息的Context，可以為null
     * @return true=有效, false=無效
     */
    public boolean isValueInRange(int value, Context context) {
        // Same bounds as clampValue, but the value is left unchanged and only the verdict is
        // returned.
        if (value < getMin()) {
            if (context != null) {
                showTooLowError(context);
            }
            return false;
        }
        if (value > getMax()) {
            if (context != null) {
                showTooHighError(context);
            }
            return false;
        }
        return true;
    }
    
    /**
     * 顯示數值過小錯誤訊息
     */
    private void showTooLowError(Context context) {
        String message;
        if (scale < 10) {
            message = String.format("輸入範圍有誤!!輸入不得小於%d", getMin());
        } else {
            // With scale 10 the bound is split into whole and tenth digits, e.g. OVER_BUY min 25
            // gives 不得小於2.5.
            int minInt = getMin() / scale;
            int minFrac = getMin() % scale;
            message = String.format("輸入範圍有誤!!輸入不得小於%d.%d", minInt, minFrac);
        }
        if (context != null) {
            GradientToast.makeMessageNoIcon(context, message, Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 顯示數值過大錯誤訊息
     */
    private void showTooHighError(Context context) {
        String message;
        if (scale < 10) {
            message = String.format("輸入範圍有誤!!輸入不得大於%d", getMax());
        } else {
            int maxInt = getMax() / scale;
            int maxFrac = getMax() % scale;
            message = String.format("輸入範圍有誤!!輸入不得大於%d.%d", maxInt, maxFrac);
        }
        if (context != null) {
            GradientToast.makeMessageNoIcon(context, message, Toast.LENGTH_LONG).show();
        }
    }

    // ===== 數值格式轉換方法 =====
    
    /**
     * 將整數值格式化為顯示字串
     * 例如: scale 為 10 時 456 -> "45.6"
     */
    public String formatValue(int intValue) {
        // Splits by scale, e.g. OVER_BUY with 456 gives 45 and 6, printed as "45.6"; scales below
        // 10 print the plain integer.
        if (scale < 10) {
            // 整數格式
            return String.format("%d", intValue);
        } else {
            // 小數格式 
            return String.format("%d.%d", (intValue / scale), (intValue % scale));
        }
    }

    /**
     * 驗證輸入字串格式是否正確
     * @param value 輸入字串
     * @param context 用於顯示錯誤訊息的Context，可以為null
     * @return true=格式正確, false=格式錯誤
     */
    public boolean validateInput(String value, Context context) {
        // Decimal conditions accept anything Float.valueOf parses, so "2.5" passes for OVER_BUY,
        // while "2.5" fails Integer.valueOf for JUMP_UP.
        boolean isDecimal = isDecimal();
        String errorMessage = "輸入數字格式不合法!!!";
        boolean isValid = false;
        
        try {
            if (isDecimal) {
                Float.valueOf(value);
            } else {
                Integer.valueOf(value);
            }
            isValid = true;
            // Clearing the message on success means the toast below fires only when parsing threw.
            errorMessage = "";
        } catch (Exception e) {
            // 捕獲所有異常，不僅限於 NumberFormatException
            isValid = false;
        }
        
        if (context != null && errorMessage.length() > 0) {
            GradientToast.makeMessageNoIcon(context, errorMessage, Toast.LENGTH_LONG).show();
        }
        return isValid;
    }
    
    /**
     * 解析並調整小數位數
     * @param value 輸入字串 (例如 "45.6" 或 "456")
     * @return 依 scale 調整後的整數值
     */
    public int parseScaled(String value) {
        int result = 0;
        int scaleCount = 0;
        boolean hasDecimal = false;
        
        // 解析數字字串
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch >= '0' && ch <= '9') {
                result = result * 10 + (ch - '0');
                if (hasDecimal) {
                    // scaleCount becomes 1 at the point and grows tenfold per fractional digit,
                    // ending as 10 to the number of decimals read: "4.56" gives 100.
                    scaleCount *= 10;
                }
            } else if (ch == '.') {
                // 遇到小數點，開始計算小數位數
                hasDecimal = true;
                scaleCount = 1; 
            }
        }
        
        // 調整小數位數以符合此條件的 scale
        if (scaleCount < 10 && !isDecimal()) {
            // 不需要處理小數點
        } else if (scaleCount != scale) {
            if (scaleCount < scale) {
                // 小數部分不夠，需要補0
                for (int i = scaleCount + 1; i < scale; i *= 10) {
                    result *= 10;
                }
            } else {
                // 小數部分太多，需要截斷
                for (int i = scale; i < scaleCount; i *= 10) {
                    result /= 10;
                }
            }
        }
        
        return result;
    }
    
    /**
     * 是否為小數格式
     */
    public boolean isDecimal() {
        return scale >= 10;
    }

    /**
     * 取得最小值與最大值格式化後較長者的字串長度
     */
    public int maxTextLength() {
        // Compares the formatted bounds, e.g. OVER_BUY "2.5" and "9.9" give 3, and JUMP_UP "3" and
        // "50" give 2.
        String minStr = formatValue(getMin());
        String maxStr = formatValue(getMax());
        return Math.max(minStr.length(), maxStr.length());
    }
}
