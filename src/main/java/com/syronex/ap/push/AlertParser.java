/*
 * Turns one pushed alert message, given as JSON text, into a typed object and passes it to the
 * listener with a numeric code: "AlertSwitch" yields an AlertSwitchInfo with code 0, and
 * "PushAlert" yields an AlertPush with code 2. Any other "cmd" value is dropped without a
 * callback. If a field is missing or has the wrong type, org.json throws JSONException out of
 * parse, so nothing is dispatched for that message.
 */
package com.syronex.ap.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"cmd":"AlertSwitch","action":1,"syncid":2819}
 * {"cmd":"PushAlert","title":"測試主旨","content":"測試內容","stockservice":1000,"stockiid":80173}
 */

public class AlertParser{

    private AlertListener listener;

    public AlertParser(AlertListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, parse still checks the message, but the result is discarded.
     */
    protected void dispatch(int what, Object obj) {
        if(this.listener != null)
            this.listener.onAlertMessage(what, obj);
    }

    public void parse(String raw) throws JSONException {
        if(raw == null)
            return;

        JSONObject obj = new JSONObject(raw);
        String cmd = obj.getString("cmd");

        if(cmd.equals("AlertSwitch")) {
            int action = obj.getInt("action");
            int syncId = obj.getInt("syncid");
            // The argument order is syncId first, then action, which is the reverse of the order
            // the fields are read.
            AlertSwitchInfo info = new AlertSwitchInfo(syncId, action);
            dispatch(0, info);
        } else if(cmd.equals("PushAlert")) {
            String title = obj.getString("title");
            String content = obj.getString("content");
            int stockService = obj.getInt("stockservice");
            int stockIid = obj.getInt("stockiid");
            AlertPush push = new AlertPush(title, content, stockService, stockIid);
            dispatch(2, push);
        }

    }
    public interface AlertListener {
        public void onAlertMessage(int what, Object obj);
    }


    public static class AlertPush {
        public final String title;
        public final String content;
        public final int stockService;
        public final int stockIid;
        public AlertPush(String title, String content, int stockService, int stockIid) {
            this.title = title;
            this.content = content;
            this.stockService = stockService;
            this.stockIid = stockIid;
        }
    }

    public static class AlertSwitchInfo {
        public final int action;
        public final int syncId;
        public AlertSwitchInfo(int syncid, int action) {
            this.syncId = syncid;
            this.action = action;
        }
    }
}
