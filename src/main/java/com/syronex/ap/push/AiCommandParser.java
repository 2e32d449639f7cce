/*
 * Turns a JSON push message into a typed event for a listener. The "cmd" field picks the case:
 * "AISwitch" reads action and syncid into a SwitchInfo sent as type 0, and "AIPromote" reads time
 * and content into a PromoteInfo sent as type 2. Any other cmd, or a null message, dispatches
 * nothing.
 */
package com.syronex.ap.push;

import org.json.JSONException;
import org.json.JSONObject;

public class AiCommandParser {
    private AiCommandListener listener;

    public interface AiCommandListener {
        public void onAiCommand(int type, Object content);
    }

    public static class SwitchInfo {
        public final int action;
        public final int syncId;

        /**
         * Takes syncId before action, the reverse of the field order; parseMessage passes them in
         * this order.
         */
        public SwitchInfo(int syncId, int action) {
            this.syncId = syncId;
            this.action = action;
        }
    }

    public static class PromoteInfo {
        public final String time;
        public final String content;

        public PromoteInfo(String time, String content) {
            this.time = time;
            this.content = content;
        }
    }

    public AiCommandParser(AiCommandListener l) {
        listener = l;
    }

    protected void dispatch(int type, Object obj) {
        if (listener != null) {
            listener.onAiCommand(type, obj);
        }
    }

    public void parseMessage(String message) throws JSONException {

        if (message != null) {
            // A malformed string or a missing or mistyped key throws JSONException to the caller,
            // and nothing is dispatched.
            JSONObject jsonObject = new JSONObject(message);
            String cmd = jsonObject.getString("cmd");
            if (cmd.equals("AISwitch")) {
                int action = jsonObject.getInt("action");
                int syncid = jsonObject.getInt("syncid");
                SwitchInfo info = new SwitchInfo(syncid, action);
                dispatch(0, info);
            } else if (cmd.equals("AIPromote")) {
                String time = jsonObject.getString("time");
                String content = jsonObject.getString("content");
                PromoteInfo info = new PromoteInfo(time, content);
                dispatch(2, info);
            }
        }
    }
}
