/*
 * Parses a report message that has no "cmd" key. Any JSON object with a string "content" and an
 * int "reporttype" becomes a ReportData, together with the raw text, for the listener's onReport.
 * A null string returns quietly, a missing field throws JSONException, and with no listener the
 * result is dropped.
 */
package com.syronex.ap.push;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 這則通知內含要通知的文字訊息  {"content":"This is TEXT","reporttype":1}
 */

public class ReportParser {
	private ReportListener listener;
	public ReportParser(ReportListener listener) {
		this.listener = listener;
	}
	protected void dispatch(Object obj) {
		if(this.listener != null)
			this.listener.onReport(obj);
	}
	
	public void parse(String raw) throws JSONException {
		if(raw == null)
			return;
		JSONObject obj = new JSONObject(raw);
		String content = obj.getString("content");
		int type = obj.getInt("reporttype");
		ReportData data = new ReportData(raw, content, type);
		dispatch(data);
	}

	public interface ReportListener {
		public void onReport(Object obj);
	}

	public static class ReportData {
		public final String json;
		public final String content;
		public final int reportType;

		public ReportData(String json, String content, int reportType) {
			this.json = json;
			this.content = content;
			this.reportType = reportType;
		}
	}

}
