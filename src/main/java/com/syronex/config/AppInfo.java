/*
 * Fixed application constants exposed through static getters, including retry and polling limits,
 * version parts and naming strings.
 */
package com.syronex.config;

public class AppInfo {
    private static int maxRetryCount = 12;
    private static int pollIntervalMs = 390;

    private static int majorVersion = 3;
    private static int minorVersion = 1;
    private static String releaseCode = "R01";
    private static String productName = "Atom";
    private static String displayName = "股金寶";
    private static String buildDate = "2021/03/23 15:00";

    public static int getMaxRetryCount() {
        return maxRetryCount;
    }

    public static int getPollIntervalMs() {
        return pollIntervalMs;
    }

    public static int getMinorVersion() {
        return minorVersion;
    }

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static String getReleaseCode() {
        return releaseCode;
    }

    public static String getProductName() {
        return productName;
    }

    public static String getDisplayName() {
        return displayName;
    }

    public static String getBuildDate() {
        return buildDate;
    }

    /**
     * Formats the major version, a fixed 90 as the two-digit minor part, and the release code;
     * with the values here it yields V3.90 R01.
     */
    public static String getVersionString() {
        return String.format("V%d.%02d %s", majorVersion, 90, releaseCode);
    }
}
