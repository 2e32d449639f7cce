/*
 * Reads versioned switch and condition-push messages and gives the listener a code and a payload.
 * A version-2 "RegSwitch" with a non-empty list becomes an ActionListInfo with code 0. A version-1
 * "PushJustin2" whose "msgap" equals "Justin" and whose condition name is known becomes a
 * CondPushInfo with code 2. Any other combination sends nothing. The condition name sets an index
 * and how many days the item is displayed.
 */
package com.syronex.ap.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchPushParser {
    private SwitchListener listener;
    /**
     * The version each kind of message must carry; for example, a RegSwitch with ver 1 is ignored.
     */
    private final int regSwitchVersion = 2;
    private final int pushVersion = 1;
    private final String msgapValue = "Justin";

    public SwitchPushParser(SwitchListener listener) {
        this.listener = listener;
    }

    protected void dispatch(int what, Object obj) {
        if(this.listener != null)
            this.listener.onSwitchMessage(what, obj);
    }

    public void parse(String raw) throws JSONException {
        if(raw == null)
            return;

        JSONObject obj = new JSONObject(raw);
        String cmd = obj.getString("cmd");
        // cmd and ver are read for every message, so a message lacking either key throws even if
        // its command would be ignored.
        int ver = obj.getInt("ver");

        // If this test fails, the next test reads "msgap" only when cmd is "PushJustin2", and it
        // throws if that key is absent, even when ver is not 1.
        if(ver == regSwitchVersion && cmd.equals("RegSwitch")) {
            String action_list = obj.getString("action_list");
            JSONArray array = new JSONArray(action_list);
            // An empty list dispatches nothing.
            if(array.length() > 0) {
                int[] actionList = new int[array.length()];
                for (int i=0; i<array.length(); i++) {
                    actionList[i] = array.getInt(i) ;
                }
                int syncid = obj.getInt("syncid");
                ActionListInfo al = new ActionListInfo(syncid, actionList);
                dispatch(0, al);
            }

            int syncid = obj.getInt("syncid");

        } else if(cmd.equals("PushJustin2") && obj.getString("msgap").equals(msgapValue)
                && ver == pushVersion) {
            int msgNo = obj.getInt("msgno");
            String condName = obj.getString("condname");
            String caption = obj.getString("caption");
            String title = obj.getString("title");

            int condIndex;
            // Display days default to 30; the two AI conditions use 33 instead.
            int numOfDays = 30;
            // COND01 to COND06 map to indexes 0–5, and AISHORT and AIBAND reuse 0 and 1, so
            // condIndex alone does not identify the condition. For example, "COND03" gives index 2
            // with 30 days, and "AIBAND" gives index 1 with 33 days.
            switch(condName) {
                case "COND01":
                    condIndex=0;
                    break;
                case "COND02":
                    condIndex=1;
                    break;
                case "COND03":
                    condIndex=2;
                    break;
                case "COND04":
                    condIndex=3;
                    break;
                case "COND05":
                    condIndex=4;
                    break;
                case "COND06":
                    condIndex=5;
                    break;
                case "AISHORT":
                    condIndex=0;
                    numOfDays = 33;
                    break;
                case "AIBAND":
                    condIndex=1;
                    numOfDays = 33;
                    break;
                default:
                    condIndex=-1;
                    break;
            }

            // An unknown name leaves -1, and the message is dropped.
            if(condIndex != -1) {
                CondPushInfo cpi = new CondPushInfo(raw, condName, title, caption, numOfDays, condIndex, msgNo);
                dispatch(2, cpi);
            }
        }

    }

    public interface SwitchListener {
        public void onSwitchMessage(int what, Object obj);
    }


    public static class CondPushInfo {
        public final String json;
        public final String condName;
        public final String title;
        public final String caption;
        public final int condIndex;
        public final int msgNo;
        public final int displayDays;
        /**
         * The argument order puts displayDays before condIndex and msgNo.
         */
        public CondPushInfo(String json, String condName, String title, String caption,
                            int displayDays, int condIndex, int msgNo) {
            this.json = json;
            this.condName = condName;
            this.title = title;
            this.msgNo = msgNo;
            this.caption = caption;
            this.displayDays = displayDays;
            this.condIndex = condIndex;
        }
    }

    public static class ActionListInfo {
        public final int[] actionList;
        public final int syncId;

        public ActionListInfo(int syncid, int[] actionList) {
            this.syncId = syncid;
            this.actionList = actionList;
        }
    }

}
