/*
 * Turns portal-service requests into bit fields and parses replies into records for
 * PortalServiceDataClient. OnEncode writes an 8-bit type and then a body through SetValue.
 * OnDecode reads an 8-bit type with GetValue, runs the matching parser, and the parser passes its
 * result on through WriteData with one of the client's WRITE_ codes. Service ids on the wire are
 * written as 6-bit pieces that are summed, where a piece of 63 means another piece follows.
 */
package com.syronex.kernel.portalservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.portalservicedata.PS_REPLY_CONNECT_STATUS;
import com.syronex.kernel.portalservicedata.PS_REPLY_LINETEST;
import com.syronex.kernel.portalservicedata.PortalServiceDataClient;

public class PortalServiceEncDecClient extends ServiceEncDecClient{

	@Override
	protected void OnEncode(int msg, Object pMsg) {
		switch(msg) {
		case PortalServiceRequestDefine.CONNECT_SERVICE: encodeServiceList((PS_REQUEST_SERVICE)pMsg); break;
		case PortalServiceRequestDefine.DS_CONNECTION_STATUS: encodeConnectStatusRequest(); break;
		case PortalServiceRequestDefine.LINETEST: encodeLineTestRequest(); break;
		}
	}

	/**
	 * Packs ids into groups of one to four. Each group holds a chunked first id, a 2-bit count
	 * minus one, a 2-bit gap minus one for each further id, and a 1-bit more-groups flag. When
	 * nCount is 0 nothing is written, not even the type. Example [5,6,9,20]: group 5 with gaps 0
	 * and 2, flag 1; then 20 alone, flag 0.
	 */
	private void encodeServiceList(PS_REQUEST_SERVICE req) {
		int left_num = req.nCount;
		int n;
		int direct_cnt;
		int service_num;
		if(req.nCount > 0) {
			SetValue(PortalServiceRequestDefine.CONNECT_SERVICE, 8);
		}
		while(left_num > 0) {
			service_num = req.nCount - left_num;
			direct_cnt = Math.min(4, left_num);
			// A group is cut before any id more than 4 above the one before it, because the gap
			// minus one must fit in 2 bits.
			for(n=1;n<direct_cnt;n++) {
				if((req.ServiceList[service_num + n-1] + 4) < req.ServiceList[service_num+n]) {
					direct_cnt = n;
					break;
				}
			}
			int rem_num = req.ServiceList[service_num];
			// Writes pieces until the remainder goes below zero, so 70 becomes 63,7 and 63 becomes
			// 63,0; the final piece below 63 is what ends the decoder's loop.
			do {
				SetValue(Math.min(rem_num, 0x3f), 6);
				rem_num -= 0x3f;
			}while(rem_num >= 0);
			
			SetValue(direct_cnt-1, 2);
			for(n=1;n<direct_cnt;n++) {
				SetValue(req.ServiceList[service_num+n] - req.ServiceList[service_num+n-1] - 1, 2);
			}
			left_num -= direct_cnt;
			if(left_num > 0) {
				SetValue(1,1);
			}
			else {
				SetValue(0,1);
			}
		}
	}
	
	private void encodeLineTestRequest() {
		SetValue(PortalServiceRequestDefine.LINETEST, 8);
	}
	
	private void encodeConnectStatusRequest() {
		SetValue(PortalServiceRequestDefine.DS_CONNECTION_STATUS, 8);
	}

	@Override
	protected boolean OnDecode() {
		// Unknown types return false after only the type byte has been read.
		int type = (int)GetValue(8);
		switch(type) {
		case 0x91: decodeServiceDisconnect();break;
		case 0x92: decodeLineTestReply();break;
		case 0x9a: decodeConnectStatusReply();break;
		default: return false;
		}
		return true;
	}
	
	private void decodeServiceDisconnect() {
		int nServiceID = 0;
		int service_div = 0;
		do {
			service_div = (int)GetValue(6);
			nServiceID += service_div;
		}while(service_div == 0x3f);
		WriteData(PortalServiceDataClient.WRITE_SERVICE_DISCONNECTD, nServiceID, null);
	}
	
	private void decodeLineTestReply() {
		PS_REPLY_LINETEST LineTest = new PS_REPLY_LINETEST();

		// The body is 40 bits: a 12-bit year, a 4-bit month, then 6 bits each for day, hour,
		// minute and second.
		LineTest.year = (int)GetValue(12);
		LineTest.month = (int)GetValue(4);
		LineTest.day = (int)GetValue(6);
		LineTest.hour = (int)GetValue(6);
		LineTest.min = (int)GetValue(6);
		LineTest.second = (int)GetValue(6);
		KernelLog.d("PortalService", "LineTest" + LineTest.hour +":" + LineTest.min + ":"+LineTest.second);
		WriteData(PortalServiceDataClient.WRITE_LINETEST, 0, LineTest);
	}
	
	private void decodeConnectStatusReply() {
		int nServiceID = 0;
		int service_div = 0;
		int service_num = 0;
		int service_count = 0;
		int next_flag = 0;
		int[] ipValues = new int[4];
		// The reply is a chain of blocks, each closed by a 1-bit continue flag and followed by an
		// END write. nServiceID is never reset, so each base id adds onto the last id of the block
		// before it.
		do {
			do {
				service_div = (int)GetValue(6);
				nServiceID += service_div;
			}while(service_div == 0x3f);
			
			// The 4-bit count allows 1 to 16 entries. Each entry adds a 3-bit delta, so base 10
			// with deltas 0 and 2 gives ids 10 and 12.
			service_count = (int)GetValue(4) + 1;
			KernelLog.d("PortalService", "ServiceCount=" + service_count);
			// One status object is refilled for every entry, which works because onConnectStatus
			// copies its fields rather than keeping it.
			PS_REPLY_CONNECT_STATUS status = new PS_REPLY_CONNECT_STATUS();
			long lValue = 0;
			long lRight = 0;
			for(service_num=0;service_num<service_count;service_num++) {
				nServiceID += (int)GetValue(3);
				status.nServiceID = nServiceID;
				lValue = GetValue(32);
				status.lIPValue = lValue;
				for(int n=0;n<4;n++) {
					lRight = lValue;
					lRight &= 0xff;
					ipValues[n] = (int)lRight;
					lValue >>= 8;
				}
				status.nPort = (int)GetValue(16);
				WriteData(PortalServiceDataClient.WRITE_DS_CONNECT_STATUS, 0, status);
			}
			
			next_flag = (int)GetValue(1);
			KernelLog.d("PortalService","NextFlag=" + next_flag);
			WriteData(PortalServiceDataClient.WRITE_DS_CONNECT_STATUS_END, 0, null);
		}while(next_flag == 1);
	}

	@Override
	public byte GetProtoVersion() {
		return 1;
	}
	
}
