/*
 * Keeps portal-service state fed by the decoder and answers reads from the rest of the app.
 * OnWriteData sends each WRITE_ code to a handler that updates the disconnect flags, the last
 * line-test time or the connection list, and then raises the matching notification. OnReadData
 * copies the state into caller-supplied output objects selected by PortalServiceReadDefine codes.
 * Unknown op codes are ignored on both paths.
 */
package com.syronex.kernel.portalservicedata;

import android.text.format.Time;

import com.syronex.kernel.common.BaseDataClient;

import java.util.Vector;

public class PortalServiceDataClient extends BaseDataClient {
	public static final int WRITE_SERVICE_DISCONNECTD = 1;
	public static final int WRITE_LINETEST = 2;
	public static final int WRITE_DS_CONNECT_STATUS = 3;
	public static final int WRITE_DS_CONNECT_STATUS_END = 4;
	
	/**
	 * Indexed by service id, with 256 slots; a flag is set on disconnect and nothing here ever
	 * clears it.
	 */
	private boolean[] disconnectedServices = null;

	/**
	 * Entries are kept in first-seen order and are updated in place, never removed; that order is
	 * the order readConnectionList pages through.
	 */
	private Vector<PS_DS_CONNECTION> connections = new Vector<PS_DS_CONNECTION>(8);
	
	/**
	 * Starts with the device's local time at construction, with month shifted to 1 to 12 because
	 * Time counts months from 0, until the first reply overwrites it.
	 */
	static private class LineTestTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int minute;
		public int second;
		public LineTestTime() {
			Time time = new Time();
			time.setToNow();
			year = time.year;
			month = time.month + 1;
			day = time.monthDay;
			hour = time.hour;
			minute = time.minute;
			second = time.second;
		}
	}
	private LineTestTime lineTestTime = new LineTestTime();
	/**
	 * Stays 0 until the first line-test reply, so a reader can tell that no reply has arrived yet.
	 */
	private long lastLineTestMillis;
	
	public PortalServiceDataClient() {
		disconnectedServices = new boolean[256];
		for(int n=0;n<256;n++) {
			disconnectedServices[n] = false;
		}
		lastLineTestMillis = 0;
	}

	/**
	 * Ids of 256 or more are dropped, and no notification is sent for them.
	 */
	private void onServiceDisconnected(int nServiceID) {
		if(nServiceID < disconnectedServices.length) {
			disconnectedServices[nServiceID] = true;
			this.Notify(PortalServiceNotifyDefine.MESSAGE_DS_DISCONNECTD, nServiceID, null);
		}
	}
	
	private void onLineTestReply(PS_REPLY_LINETEST reply) {
		lastLineTestMillis = System.currentTimeMillis();
		lineTestTime.year = reply.year;
		lineTestTime.month = reply.month;
		lineTestTime.day = reply.day;
		lineTestTime.hour = reply.hour;
		lineTestTime.minute = reply.min;
		lineTestTime.second = reply.second;
		this.Notify(PortalServiceNotifyDefine.MESSAGE_DS_LINETEST_REPLY, 0, null);
	}
	
	/**
	 * Updates the entry with a matching id, or appends a new one, so repeated status replies do
	 * not duplicate services.
	 */
	private void onConnectStatus(PS_REPLY_CONNECT_STATUS status) {
		PS_DS_CONNECTION connection = null;
		for(PS_DS_CONNECTION conn:connections) {
			if(conn.serviceId == status.nServiceID) {
				connection = conn;
				break;
			}
		}
		if(connection == null) {
			connection = new PS_DS_CONNECTION();
			connections.add(connection);
		}
		connection.serviceId = status.nServiceID;
		connection.ipValue = status.lIPValue;
		connection.port = status.nPort;
		this.Notify(PortalServiceNotifyDefine.MESSAGE_DS_CONNECT_STATUS, status.nServiceID, null);
	}
	
	private void onConnectStatusEnd() {
		this.Notify(PortalServiceNotifyDefine.MESSAGE_DS_CONNECT_STATUS_END, 0, null);
	}

	private void readLastLineTest(PS_READ_LINETEST od) {
		od.year = lineTestTime.year;
		od.month = lineTestTime.month;
		od.day = lineTestTime.day;
		od.hour = lineTestTime.hour;
		od.min = lineTestTime.minute;
		od.second = lineTestTime.second;
		od.lLastRecvLineTestMillis = lastLineTestMillis;
	}
	
	/**
	 * n counts the non-null entries, and rows are filled from index byDataStartIndex onward.
	 * Example with six entries: start 0 gives rows 0 to 3 and bNext true; start 4 gives two rows
	 * and bNext false.
	 */
	private void readConnectionList(PS_READ_DS_CONNECTION_LIST od) {
		int n = 0;
		long v = 0;
		long[] ps_n= new long[4];
		
		od.byDataCount = 0;
		od.bNext = false;
		
		for(PS_DS_CONNECTION conn:connections) {
			if(conn == null) {
				continue;
			}
			if(n >= od.byDataStartIndex) {
				if(od.list == null) {
					od.bNext = true;
					break;
				}
				if(od.byDataCount >= od.list.length) {
					od.bNext = true;
					break;
				}
				od.list[od.byDataCount].sServiceID = (short)conn.serviceId;
				// Rows are reused between reads, so the old address text must be cleared before
				// appending.
				od.list[od.byDataCount].strIP.delete(0, od.list[od.byDataCount].strIP.length());
				v = conn.ipValue;
				for(int i=0;i<4;i++) {
					long lData = v;
					lData &= 0xff;
					ps_n[i] = lData;
					v >>= 8;
				}
				for(int i=3;i>=0;i--) {
					od.list[od.byDataCount].strIP.append(ps_n[i]);
					if(i > 0) {
						od.list[od.byDataCount].strIP.append(".");
					}
				}
				od.list[od.byDataCount].nPort = conn.port;
				od.byDataCount++;
			}
			n++;
		}
	}
	
	@Override
	protected void OnWriteData(int op, long lparm, Object data) {
		switch(op) {
		case WRITE_SERVICE_DISCONNECTD: onServiceDisconnected((int)lparm); break;
		case WRITE_LINETEST: onLineTestReply((PS_REPLY_LINETEST)data); break;
		case WRITE_DS_CONNECT_STATUS: onConnectStatus((PS_REPLY_CONNECT_STATUS)data);break;
		case WRITE_DS_CONNECT_STATUS_END: onConnectStatusEnd();break;
		}
	}

	@Override
	protected void OnReadData(int op, Object data) {
		switch(op) {
		case PortalServiceReadDefine.LAST_LINETEST: readLastLineTest((PS_READ_LINETEST)data); break;
		case PortalServiceReadDefine.DS_CONNECTION_LIST: readConnectionList((PS_READ_DS_CONNECTION_LIST)data); break;
		}
	}

}
