/*
 * Parses a JSON push command that must carry cmd and ver, and passes a typed result to the
 * listener. A RegSwitch at version 2 becomes a RegSwitchInfo holding its action list and syncid,
 * sent as type 0. A PushDaren at version 1 for app "Daren" gets its condition name mapped to a
 * push id and category and is sent as a DarenMessage of type 2. Any other combination is dropped
 * without dispatch.
 */
package com.syronex.ap.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DarenCommandParser {
    private DarenCommandListener listener;
    /**
     * The version each command must carry in ver: 2 for RegSwitch, 1 for PushDaren; msgAppId must
     * equal the msgap field.
     */
    private final int regVersion = 2;
    private final int pushVersion = 1;
    private final String msgAppId = "Daren";

    public interface DarenCommandListener {
        public void onCommand(int type, Object content);
    }

    public static class RegSwitchInfo {
        public final int syncId;
        public  final int[] actionList;

        public RegSwitchInfo (int syncId, int[] list) {
            this.syncId = syncId;
            this.actionList = list;
        }
    }

    public static class DarenMessage {
        public final int type;
        public final int category;
        public final int msgNo;
        public final String json;
        public final String condName;
        public final String title;
        public final String caption;

        public DarenMessage(String json, String condName, String title, String caption, int type, int category, int msgNo) {
            this.json = json;
            this.condName = condName;
            this.title = title;
            this.caption = caption;
            this.type = type;
            this.category = category;
            this.msgNo = msgNo;
        }
    }

    public DarenCommandParser(DarenCommandListener l) {
        listener = l;
    }

    protected void dispatch(int type, Object obj) {
        if (listener != null) {
            listener.onCommand(type, obj);
        }
    }

    public void parseMessage(String message) throws JSONException {

        if (message != null) {
            JSONObject jsonObject = new JSONObject(message);
            String cmd = jsonObject.getString("cmd");
            int ver = jsonObject.getInt("ver");

             if(ver == regVersion && cmd.equals("RegSwitch")) {
                 // Read as text and parsed again as a JSON array of ints, e.g. "[3,5]" gives
                 // actionList {3, 5}.
                 String list = jsonObject.getString("action_list");
                 JSONArray jsonArray = new JSONArray(list);
                 // An empty list produces no dispatch.
                 if(jsonArray.length() > 0) {
                     int[] actionList = new int[jsonArray.length()];
                     for(int i = 0; i < jsonArray.length(); i++) {
                         actionList[i] = jsonArray.getInt(i);
                     }
                     int syncId = jsonObject.getInt("syncid"); //不知道還有沒有作用
                     RegSwitchInfo info = new RegSwitchInfo(syncId, actionList);
                     dispatch(0, info);
                 }
                 // Read outside the non-empty branch, so a RegSwitch without syncid throws
                 // JSONException even when action_list is empty.
                 int syncId = jsonObject.getInt("syncid");
             } else if(cmd.equals("PushDaren") && jsonObject.getString("msgap").equals(msgAppId) && ver == pushVersion) {
                 int msgNo = jsonObject.getInt("msgno");
                 String condName = jsonObject.getString("condname");
                 String caption = jsonObject.getString("caption");
                 String title = jsonObject.getString("title");
                 int type = -1;
                 // Maps the condition name to an index from 0 to 7; any other name leaves -1.
                 switch(condName) {
                     case "RTBEAR":
                         type = 7;
                         break;
                     case "RTBULL":
                         type = 6;
                         break;
                     case "PB":
                         type = 2;
                         break;
                     case "PS":
                         type = 5;
                         break;
                     case "RS":
                         type = 4;
                         break;
                     case "HHB":
                         type = 0;
                         break;
                     case "HLS":
                         type = 3;
                         break;
                     case "KSB":
                         type = 1;
                         break;
                     default:
                         break;
                 }
                 int pushId;
                 int categoryId;
                 // Indices 0 to 5 give push id 30 with category equal to the index; 6 and 7 give
                 // push id 31 with categories 0 and 1; -1 falls to 30/0, the same as HHB. E.g.
                 // RTBEAR gives 7, then 31/1.
                 switch(type) {
                     case 0:
                         pushId = 30;
                         categoryId = 0;
                         break;
                     case 1:
                         pushId = 30;
                         categoryId = 1;
                         break;
                     case 2:
                         pushId = 30;
                         categoryId = 2;
                         break;
                     case 3:
                         pushId = 30;
                         categoryId = 3;
                         break;
                     case 4:
                         pushId = 30;
                         categoryId = 4;
                         break;
                     case 5:
                         pushId = 30;
                         categoryId = 5;
                         break;
                     case 6:
                         pushId = 31;
                         categoryId= 0;
                         break;
                     case 7:
                         pushId = 31;
                         categoryId= 1;
                         break;
                     default:
                         pushId = 30;
                         categoryId = 0;
                         break;
                 }
                 // The push id goes into DarenMessage.type, not the condition index, and json
                 // holds the whole raw message.
                 DarenMessage darenMessage = new DarenMessage(message, condName, title, caption, pushId, categoryId, msgNo);
                 dispatch(2, darenMessage);
             }
        }
    }
}
