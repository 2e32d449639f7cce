/*
 * Decodes one pushed news-channel JSON message by its "cmd" value and gives the listener a code
 * and a payload: 0 for a switch list, 2 for a news item, 3 with a null payload for a clear
 * request, 4 for a notification and 5 for a notice. Titles, and the notification content, have
 * Unicode "other" category characters stripped. Each push payload keeps the full raw JSON in its
 * json field. Unknown commands are ignored. A missing or mistyped field makes parse throw
 * JSONException before any callback.
 */
package com.syronex.ap.push;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  開關 {"cmd":"RegSwitch","action_list":[1,2,3,4,5,6,7,8],"syncid":2489}
 *  個股新聞 {"cmd":"PushNews","title":"This is title","srcsn":112}
 *  開關重置 {“cmd”:"ClearNews"}
 *  即時通知 {"cmd":"PushNotification","context":"Context","msgno":1,"title":"Title"}
 *  盤前推播 {“cmd”:”PushNotice”, “srcsn”:112, “subcategorysn”:0, “title”:”SAMPLE TITLE”}
 */

public class NewsParser {

	private NewsListener listener;

	public NewsParser(NewsListener listener) {
		this.listener = listener;
	}

	protected void dispatch(int what, Object obj) {
		if(this.listener != null)
			this.listener.onMessage(what, obj);
	}

	public static class NewsPush {
		public final String json;
		public final String title;
		public final int srcSn;
		public NewsPush(String json, String title, int srcSn) {
			this.json = json;
			this.title = title;
			this.srcSn = srcSn;
		}
	}

	public static class NotificationPush {
		public final String json;
		public final String title;
		public final String content;
		public final int msgNo;

		public NotificationPush(String json, String title, String content, int msgNo) {
			this.json = json;
			this.title = title;
			this.content = content;
			this.msgNo = msgNo;
		}
	}

	public static class NoticePush {
		public final String json;
		public final String title;
		public final int srcSn;
		public final int subcategorySn;

		public NoticePush(String json, String title, int srcSn, int subcategorySn) {
			this.json = json;
			this.title = title;
			this.srcSn = srcSn;
			this.subcategorySn = subcategorySn;
		}
	}

	public void parse(String raw) throws JSONException {
		if(raw == null)
			return;
		JSONObject obj = new JSONObject(raw);
		String cmd = obj.getString("cmd");
		if(cmd.equals("RegSwitch")) {
			// The list is read as text and parsed again into a JSONArray, so every element must
			// convert to an int.
			String action_list = obj.getString("action_list");
			JSONArray array = new JSONArray(action_list);
			// An empty list sends no callback and leaves syncid unread.
			if(array.length() > 0) {
				int[] actionList = new int[array.length()];
				for (int i=0; i<array.length(); i++) {
					actionList[i] = array.getInt(i) ;
				}
				int syncid = obj.getInt("syncid");
				RegSwitchInfo info = new RegSwitchInfo(syncid, actionList);
				dispatch(0, info);
			}

		} else if(cmd.equals("PushNews")) {
			String title = obj.getString("title");
			// The \p{C} class covers control, format, private-use, surrogate and unassigned code
			// points, so "A\nB" becomes "AB".
			title = title.replaceAll("\\p{C}","");;                ///filter out the control characters
			int srcSn = obj.getInt("srcsn");
			NewsPush info = new NewsPush(raw, title, srcSn);
			dispatch(2, info);
		} else if(cmd.equals("ClearNews")) {
			// Listeners must accept a null payload for code 3.
			dispatch(3, null);
		} else if(cmd.equals("PushNotification")) {
			String title = obj.getString("title");
			title = title.replaceAll("\\p{C}","");;                ///filter out the control characters
			// The body is read from the key "context", not "content".
			String content = obj.getString("context");
			content = content.replaceAll("\\p{C}","");;                ///filter out the control characters
			// The msgno value is stored as msgNo in the payload.
			int type = obj.getInt("msgno");
			dispatch(4, new NotificationPush(raw, title, content, type));
		} else if(cmd.equals("PushNotice")) {
			String title = obj.getString("title");
			title = title.replaceAll("\\p{C}","");;                ///filter out the control characters
			int srcSn = obj.getInt("srcsn");
			int subcategorySn = obj.getInt("subcategorysn");
			dispatch(5, new NoticePush(raw, title, srcSn, subcategorySn));
		}
	}

	public interface NewsListener {
		public void onMessage(int what, Object obj);
	}

	public static class RegSwitchInfo {
		public final int syncId;
		/**
		 * Holds the array built in parse, not a copy.
		 */
		public final int[] actionList;

		public RegSwitchInfo(int syncid, int[] actionList) {
			this.syncId = syncid;
			this.actionList = actionList;
		}
	}

}
