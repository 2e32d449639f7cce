/*
 * Copies the self-defined trend settings of 12 numbered slots between stored settings and one flat
 * JSONObject. Each slot holds three entries, and each entry has a name, a trend and a sideway
 * amplitude plus seven candle sets of amplitude, open, high, low and close. Keys join a field name
 * to the slot, entry and set numbers written as plain digits. fromJson writes every slot back to
 * storage.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class KLineTrendSerializer {
    public KLineTrendSerializer(Context context) {
        this.context = context;
    }

    private Context context;

    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        for (int slotID = 0; slotID < 12; slotID++) {
            String slotName = String.valueOf(slotID);
            KLineStyleItem styleItem = new KLineStyleItem(context);
            // Each slot is read from its own stored key, "KLineData_SelfTrend" followed by the
            // slot number.
            styleItem.loadSettings("KLineData_SelfTrend" + slotName);

            for (int itemIndex = 0; itemIndex < 3; itemIndex++) {
                // Keys stay distinct without separators: slots 0 to 9 give two-digit entry keys
                // and slots 10 and 11 give three-digit ones, so slot 11, entry 2, set 6 yields
                // "amplitude1126".
                String keyIndex = slotName + String.valueOf(itemIndex);
                String name = styleItem.getName(itemIndex);
                int trend = styleItem.detail.getTrend(itemIndex);
                int amplitude = styleItem.detail.getSidewayAmplitude(itemIndex);

                try {
                    result.put("name" + keyIndex, name);
                    result.put("trend" + keyIndex, trend);
                    result.put("sidewayAmplitude" + keyIndex, amplitude);
                } catch (Exception e) {
                    // A failed put is only logged, so the object can lack that entry's keys while
                    // the loop carries on.
                    e.printStackTrace();
                }

                for (int setValueID = 0; setValueID < 7; setValueID++) {
                    String setIndex = keyIndex + String.valueOf(setValueID);
                    CandleStore store = styleItem.detail.items.get(setValueID);
                    int a = store.getAmplitude(itemIndex);
                    int o = store.getOpen(itemIndex);
                    int h = store.getHigh(itemIndex);
                    int l = store.getLow(itemIndex);
                    int c = store.getClose(itemIndex);
                    try {
                        result.put("amplitude" + setIndex, a);
                        result.put("open" + setIndex, o);
                        result.put("high" + setIndex, h);
                        result.put("low" + setIndex, l);
                        result.put("close" + setIndex, c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public void fromJson(JSONObject json) {
        if (json == null) return;

        for (int slotID = 0; slotID < 12; slotID++) {
            String slotName = String.valueOf(slotID);
            // A fresh item is filled instead of the stored one being loaded, so any field whose
            // keys are missing or invalid keeps the new item's default, which replaces the stored
            // value on save.
            KLineStyleItem styleItem = new KLineStyleItem(context);

            for (int itemIndex = 0; itemIndex < 3; itemIndex++) {
                String keyIndex = slotName + String.valueOf(itemIndex);
                try {
                    // All three values are read before any is set, so one missing key leaves the
                    // whole entry at its defaults.
                    String name = json.getString("name" + keyIndex);
                    int trend = json.getInt("trend" + keyIndex);
                    int amplitude = json.getInt("sidewayAmplitude" + keyIndex);

                    styleItem.setName(itemIndex, name);
                    styleItem.detail.setTrend(itemIndex, trend);
                    styleItem.detail.setSidewayAmplitude(itemIndex, amplitude);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                for (int setValueID = 0; setValueID < 7; setValueID++) {
                    String setIndex = keyIndex + String.valueOf(setValueID);
                    CandleStore store = styleItem.detail.items.get(setValueID);
                    try {
                        // All five numbers are read before storing, so a candle set is applied
                        // whole or not at all.
                        int a = json.getInt("amplitude" + setIndex);
                        int o = json.getInt("open" + setIndex);
                        int h = json.getInt("high" + setIndex);
                        int l = json.getInt("low" + setIndex);
                        int c = json.getInt("close" + setIndex);
                        store.setAmplitude(itemIndex, a);
                        store.setCandle(itemIndex, o, h, l, c);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Every slot is saved, even one with no keys in the JSON, overwriting what was stored
            // there.
            styleItem.saveSettings("KLineData_SelfTrend" + slotName);
        }
    }
}
