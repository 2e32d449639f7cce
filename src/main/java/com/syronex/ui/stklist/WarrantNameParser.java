package com.syronex.ui.stklist;

import com.syronex.ui.common.AppLog;

public class WarrantNameParser {
    private String original = "";
    private String baseName = "";
    private String code = "";
    private String digit1 = "";
    private String digit2 = "";
    private String digit3 = "";
    private String suffix = "";

    /**
     * 解析參數 。
     *
     * @param name the name
     * @return the string
     */
    public String setOriginal(String name) {
        // A null name is ignored and the previous value is returned. Fields are never cleared, so
        // an invalid or short name leaves earlier values in place.
        if (name != null) {
            this.original = name;
            parseFields(original);
        }
        return original;
    }

    /**
     * 是否為有效的權證格式。
     *
     * @return true, if is valid
     */
    public boolean isValid() {
        // A name passes only if it has at least 7 characters, enough for every field.
        return (original.length() >= 7);
    }

    /**
     * 取得Base Name。
     *
     * @return the base name
     */
    public String getBaseName() {
        return baseName;
    }

    /**
     * 取得代號。
     *
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * 取得第1碼。
     *
     * @return the digit1
     */
    public String getDigit1() {
        return digit1;
    }

    /**
     * 取得第2碼。
     *
     * @return the digit2
     */
    public String getDigit2() {
        return digit2;
    }

    /**
     * 取得第3碼。
     *
     * @return the digit3
     */
    public String getDigit3() {
        return digit3;
    }

    /**
     * 取得後綴。
     *
     * @return the suffix
     */
    public String getSuffix() {
        return suffix;
    }

    private void parseFields(String name) {
        if (!isValid())
            return;

        // Fields are cut from the end: a 2-char suffix, then digit3, digit2, digit1, then a 2-char
        // code, with the rest as baseName. For example, "XY12345AB" gives baseName "XY", code
        // "12", digits "3", "4", "5" and suffix "AB". Names under 7 characters are not valid and
        // are not parsed.
        try {
            int length = name.length();
            suffix = name.substring(length - 2, length);
            digit3 = name.substring(length - 2 - 1, length - 2);
            digit2 = name.substring(length - 2 - 1 - 1, length - 2 - 1);
            digit1 = name.substring(length - 2 - 1 - 1 - 1, length - 2 - 1
                    - 1);
            code = name.substring(length - 2 - 1 - 1 - 1 - 2, length - 2 - 1
                    - 1 - 1);
            baseName = name.substring(0, length - 2 - 1 - 1 - 1 - 2);
        } catch (Exception e) {
            AppLog.logError("stklist",
                    "WarrantNameUtility parseEachCharField() exception, m_sOriginal = "
                            + original);
        }
    }
}
