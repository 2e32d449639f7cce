/*
 * Holds ad settings in static fields shared across the app: parse fills them from a JSON message,
 * and the getters read them back. A message with the matching command and a non-empty ad list
 * whose length equals its declared count replaces both URL arrays together. Any other well-formed
 * message clears them.
 */
package com.syronex.ap.login;

import com.syronex.config.AppServices;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig {
    private static boolean loaded = false;
    private static String[] bannerUrls = null;
    private static String[] contentUrls = null;
    private static int adCount = 0;
    private static int showTime = 5;

    /**
     * Null input, or a message whose Cmd is not ADInfo, leaves all state untouched. ShowTime is
     * stored before the count check, so it changes even when the ads are then cleared. A JSON
     * error is printed and keeps whatever was already assigned.
     */
    public static void parse(String adText) {
        if (adText == null) return;

        try {
            JSONObject json = new JSONObject(adText);
            if (json.getString("Cmd").compareTo("ADInfo") != 0) {
                return;
            }
            showTime = json.getInt("ShowTime");
            int newCount = json.getInt("ADCount");
            JSONArray array = json.getJSONArray("ADInfo");
            int count = array.length();
            int i = 0;
            if (count > 0 && count == newCount) {
                String[] banners = new String[count];
                String[] contents = new String[count];

                while (i < count) {
                    banners[i] = array.getJSONObject(i).getString("BannerURL");
                    contents[i] = array.getJSONObject(i).getString("ContentURL");
                    i++;
                }
                bannerUrls = banners;
                contentUrls = contents;
                adCount = count;
                loaded = true;
            } else {
                adCount = 0;
                bannerUrls = null;
                contentUrls = null;
                loaded = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String[] getBannerUrls() {
        return bannerUrls;
    }

    public static long getShowIntervalMs() {
        // Converts seconds to milliseconds, so the default 5 gives 5000.
        return showTime * 1000;
    }

    public static String[] getContentUrls() {
        return contentUrls;
    }

    public static boolean hasAds() {
        return loaded && (adCount > 0);
    }

    public static boolean isServiceRunning() {
        return AppServices.isAnyServiceRunning();
    }
}
