/*
 * Turns client requests into a bit-packed stream and parses server replies back into data objects,
 * all through the SetValue and GetValue calls inherited from ServiceEncDecClient. OnEncode picks a
 * writer by a CdmpServiceReadDefine option code. Each writer starts with a 4-bit main option and a
 * 4-bit sub option from CdmpServiceRequestDefine, then writes its body fields in a fixed order and
 * width. OnDecode reads the same two-part header, dispatches on CdmpServiceReplyDefine codes, and
 * each decoder reads its fields in wire order before handing the filled object to WriteData under
 * a CdmpServiceWriteDefine code. Fields carry no tags, so any change to a width or to the order
 * must match the peer.
 */
package com.syronex.kernel.cdmpservice;

import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_AD_ADD_INFO;
import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_AD_ADD_ITEM;
import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_AD_CONTEXT_INFO;
import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_AD_DEL_INFO;
import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_AD_PIC_INFO;
import com.syronex.kernel.cdmpservicedata.CDMP_WRITE_LOGIN;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;

import java.io.UnsupportedEncodingException;

public class CdmpServiceEncDecClient extends ServiceEncDecClient{
	
	/**
	 * An option code with no case falls to default and writes nothing, not even a header.
	 */
	@Override
	protected void OnEncode(int nOption, Object pObject) {
		switch(nOption)
		{
			case CdmpServiceReadDefine.CDMP_USER_LOGIN_INFO:
				encodeLogin((CDMP_REQUEST_LOGIN) pObject);
				break;
			case CdmpServiceReadDefine.CDMP_USER_AD_CONTENT_SYNC:
				encodeAdNoList((CDMP_REQUEST_AD_NO_LIST)pObject);
				break;
			case CdmpServiceReadDefine.CDMP_USER_AD_CONTENT_PIC:
				encodeAdPic((CDMP_REQUEST_AD_PIC)pObject);
				break;
			case CdmpServiceReadDefine.CDMP_USER_AD_CONTEXT:
				encodeAdContext((CDMP_REQUEST_AD_CONTEXT)pObject);
				break;
			case CdmpServiceReadDefine.CDMP_USER_AD_READDATA:
				encodeReadData((CDMP_REQUEST_AD_READ_DATA)pObject);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Login body after the 0/0 header: device ID in 8 bits, version in 16, type in 4, then three
	 * 8-bit counts.
	 */
	private void encodeLogin(CDMP_REQUEST_LOGIN data){
		CDMP_REQUEST_LOGIN loginInfo = data;
		int i = 0;
		
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_LOGIN, 4);
		SetValue(0, 4);		
		SetValue(loginInfo.nDeviceID, 8);	
		SetValue(loginInfo.nVersion, 16);
		SetValue(loginInfo.nType, 4);
		
		/* 서비스번호							*/
		loginInfo.nCount = 0;
		// With nCount forced to zero, this loop and the warning-service loop after it write no
		// numbers, and both lists go out empty.
		SetValue(loginInfo.nCount, 8);
		for(i=0;i<loginInfo.nCount;i++)
			SetValue(loginInfo.serviceNo[i], 8);
		
		/* 경보서비스번호							*/
		loginInfo.nWarnServiceCount = 0;
		SetValue(loginInfo.nWarnServiceCount, 8);
		for(i=0;i<loginInfo.nCount;i++)
			SetValue(loginInfo.warnServiceNo[i], 8);
		
		loginInfo.nCategoryCount = 0;
		SetValue(loginInfo.nCategoryCount, 8);
	}
	
	/**
	 * Sends the 8-bit count, the first content number in full 16 bits, then each later number as
	 * its difference from the one before. Each difference gets a 2-bit size code (0, 1, 2 or 3)
	 * followed by 4, 6, 8 or 16 bits. The smallest width that holds the difference is chosen, so
	 * closely ascending numbers take few bits.
	 */
	private void encodeAdNoList(CDMP_REQUEST_AD_NO_LIST data){
		CDMP_REQUEST_AD_NO_LIST adNoList = data;
		int i = 0;
		
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT, 4);
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT_SYNC, 4);
		
		SetValue(adNoList.nCount, 8);		
		
		for(i=0;i<adNoList.nCount;i++)
		{
			if(i == 0)
			{
				SetValue(adNoList.adContentNo[i], 16);
			}
			else
			{
				// Example for the list 100, 105, 150, 400: 100 goes out in 16 bits; 5 is below 16,
				// so code 0 and 4 bits; 45 is below 64, so code 1 and 6 bits; 250 is below 256, so
				// code 2 and 8 bits.
				int nDiff = adNoList.adContentNo[i] - adNoList.adContentNo[i-1];
				/* 이전으로부터의 차이값이 작아질수록	*/
				/* 코드를 작게 해주어		*/
				/* 파라미터를 줄인다.			*/
				if(nDiff < 16)
				{
					SetValue(0, 2);
					SetValue(nDiff, 4);
				}
				else if(nDiff < 64)
				{
					SetValue(1, 2);
					SetValue(nDiff, 6);
				}
				else if(nDiff < 256)
				{
					SetValue(2, 2);
					SetValue(nDiff, 8);
				}
				else if(nDiff < 65536)
				{
					SetValue(3, 2);
					SetValue(nDiff, 16);
				}
			}
		}
	}
	
	/**
	 * Picture request body: the 16-bit content number, then nType in a single bit.
	 */
	private void encodeAdPic(CDMP_REQUEST_AD_PIC data){
		CDMP_REQUEST_AD_PIC pic = data;
		
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT, 4);
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT_PIC, 4);
		
		SetValue(pic.nADContentNo, 16);
		SetValue(pic.nType, 1);		
	}
	
	private void encodeAdContext(CDMP_REQUEST_AD_CONTEXT data){
		CDMP_REQUEST_AD_CONTEXT context = data;
		
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT, 4);
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTEXT, 4);
		
		SetValue(context.nADContentNo, 16);		
	}
	
	/**
	 * Body is a 16-bit count, then 48 bits per entry: content number (16), date (16), hour (8) and
	 * minute (8).
	 */
	private void encodeReadData(CDMP_REQUEST_AD_READ_DATA data){
		CDMP_REQUEST_AD_READ_DATA readDateTimes = data;
		int i = 0;
		
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_CONTENT, 4);
		SetValue(CdmpServiceRequestDefine.CDMP_REQUEST_AD_READDATA, 4);
		
		SetValue(readDateTimes.nCount, 16);
		for(i=0;i<readDateTimes.nCount;i++)
		{
			SetValue(readDateTimes.readDateTimes[i].nADContentNo, 16);
			SetValue(readDateTimes.readDateTimes[i].nDate, 16);
			SetValue(readDateTimes.readDateTimes[i].nHour, 8);
			SetValue(readDateTimes.readDateTimes[i].nMinute, 8);
		}
	}

	@Override
	protected boolean OnDecode() {
		// Same 4-bit main and 4-bit sub header that each encoder writes first.
		byte nMainOption = (byte)GetValue(4);
		byte nSubOption = (byte)GetValue(4);
		
		KernelLog.d("CDMP SERVER OPTION","0x"+nMainOption+"-"+nSubOption);
		
		// Only an unknown main option gives false. An unknown sub option under main option 7 still
		// returns true, having read nothing past the header.
		boolean ret = true;
		
		switch(nMainOption)
		{
			case CdmpServiceReplyDefine.CDMP_REPLY_LOGIN_INFO:
				// Under main option 0, only sub option 1 has a body to decode.
				if(nSubOption == 1)
				{
					decodeLogin();
				}
				break;
			case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT:
			
				switch(nSubOption){
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_SYNC_OK:
						decodeAdSync();
						break;
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTEXT:
						decodeAdContext();
						break;	
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_ADD:
						decodeAdAdd(CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_ADD);
						break;
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_SLOT:
						decodeAdAdd(CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_SLOT);
						break;
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_DEL:
						decodeAdDel(CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_DEL);
						break;
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_UNSLOT:
						decodeAdDel(CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_UNSLOT);
						break;
					case CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_PIC:
						decodeAdPic();
						break;
					default:
						break;					
				}			
				break;
			default:
				ret = false;
				break;
		}
		
		return ret;
	}
	
	/**
	 * Reads three 32-bit values and one 16-bit date, then forwards them as one login record.
	 */
	private void decodeLogin(){
		CDMP_WRITE_LOGIN writeLogin = new CDMP_WRITE_LOGIN();
		writeLogin.nServiceMenuVer = GetValue(32);
		writeLogin.nServiceInfoVer = GetValue(32);
		writeLogin.nSyncADDate = GetValue(32);
		writeLogin.nServiceDate = (int)GetValue(16);
		
		WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_LOGIN_INFO_FOR_AD,0,writeLogin);
	}
	
	/**
	 * Reads a text of units 2-byte UTF-16 code units. With no byte-order mark, Java decodes UTF-16
	 * as big-endian, so the first byte of each unit is the high byte. Every Java platform must
	 * support UTF-16, so the catch is not expected to run.
	 */
	private String readUnicode(int units) {
		// With units of zero, the array is empty and the result is an empty string.
		byte temp[] = new byte[units * 2];
		for(int j=0; j<units; j++)
		{
			temp[2*j] = (byte)GetValue(8);
			temp[2*j+1] = (byte)GetValue(8);
		}
		try {
			return new String(temp,"UTF-16");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Both the add and the slot replies share this layout. The 8-bit count allows at most 255
	 * items.
	 */
	private void decodeAdAdd(long msgType){
		int i = 0;
		
		CDMP_WRITE_AD_ADD_INFO adInfo = new CDMP_WRITE_AD_ADD_INFO();
		adInfo.nCount = (int)GetValue(8);
		
		// Every item is created before any field is read. A count of zero still yields an empty
		// array that gets forwarded.
		adInfo.data = new CDMP_WRITE_AD_ADD_ITEM[adInfo.nCount];
		for(i=0; i<adInfo.nCount; i++)
		{
			adInfo.data[i] = new CDMP_WRITE_AD_ADD_ITEM();
		}
		
		for(i=0; i<adInfo.nCount; i++)
		{
			adInfo.data[i].nAdContentNo = (int)GetValue(16);
			adInfo.data[i].nPositionNo = (short)GetValue(8);
			adInfo.data[i].nTime = (short)GetValue(8);
			// Name lengths count 2-byte units, so a banner length of 3 reads 6 bytes. The title
			// length that follows is only 6 bits wide, 63 units at most.
			adInfo.data[i].nBannerNameLen = (short)GetValue(8);
			
			String BannerName = readUnicode(adInfo.data[i].nBannerNameLen);
			
			adInfo.data[i].sBannerName = BannerName;
			adInfo.data[i].nTitleLen = (short)GetValue(6);
			
			String Title = readUnicode(adInfo.data[i].nTitleLen);
			
			adInfo.data[i].sTitle = Title;
			adInfo.data[i].nStartTime = (int)GetValue(16);
			adInfo.data[i].nEndTime = (int)GetValue(16);
		}
		
		// msgType only selects which write code carries the same decoded object.
		if(msgType == CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_ADD)
			WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_ADD,0,adInfo);
		else if(msgType == CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_SLOT)
			WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_SLOT,0,adInfo);
	}
	
	/**
	 * Reads in order: content number (16), type (1), total size (16), file name length (8) and the
	 * name, pack count (8), pack number (8), pack size (16), then pack-size bytes of picture data.
	 */
	private void decodeAdPic(){
		int i = 0;
		
		CDMP_WRITE_AD_PIC_INFO picInfo = new CDMP_WRITE_AD_PIC_INFO();
		picInfo.nADContentNo = (int)GetValue(16);
		picInfo.nType = (short)GetValue(1);
		picInfo.nTotalSize = (int)GetValue(16);
		picInfo.nFileNameLen = (short)GetValue(8);
		
		String FileName = readUnicode(picInfo.nFileNameLen);
		
		picInfo.sFileName = FileName;
		picInfo.nTotalPackCount = (short)GetValue(8);
		picInfo.nPackNum = (short)GetValue(8);
		picInfo.nPackSize = (int)GetValue(16);
		
		// With a pack size of zero, picData is not allocated here and the loop below reads
		// nothing.
		if(picInfo.nPackSize > 0)
			picInfo.picData = new byte[picInfo.nPackSize];
		
		for(i=0; i< picInfo.nPackSize; i++)
			picInfo.picData[i] = (byte)GetValue(8);
		
		WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_PIC,0,picInfo);
	}
	
	/**
	 * The delete and unslot replies share one layout: an 8-bit count followed by that many 16-bit
	 * content numbers.
	 */
	private void decodeAdDel(long msgType){
		int i = 0;
		
		CDMP_WRITE_AD_DEL_INFO delInfo = new CDMP_WRITE_AD_DEL_INFO();
		delInfo.nCount = (short)GetValue(8);
		
		// With a count of zero, no array is allocated here and no numbers are read.
		if(delInfo.nCount > 0)
		{
			delInfo.adNo = new int[delInfo.nCount];
		}
				
		for(i=0; i<delInfo.nCount; i++)
			delInfo.adNo[i] = (int)GetValue(16);
		
		if(msgType == CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_DEL)
			WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_DEL,0,delInfo);
		else if(msgType == CdmpServiceReplyDefine.CDMP_REPLY_AD_CONTENT_UNSLOT)
			WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_UNSLOT,0,delInfo);
	}
	
	/**
	 * The sync reply has no body, so only the write code is passed, with a null object.
	 */
	private void decodeAdSync() {
		WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTENT_SYNC_OK,0,null);
	}
	
	/**
	 * Reads a 6-bit provider name length, which caps the name at 63 units, and then the name. A
	 * 16-bit text length and the text follow.
	 */
	private void decodeAdContext() {
		CDMP_WRITE_AD_CONTEXT_INFO contextInfo = new CDMP_WRITE_AD_CONTEXT_INFO();
		contextInfo.nAdContentNo = (int)GetValue(16);
		contextInfo.nCPNameLen = (short)GetValue(6);
		String CPName = readUnicode(contextInfo.nCPNameLen);
		
		contextInfo.sCPName = CPName;
		// The full int read here is what sizes the text read below.
		int nContextLen = (int)GetValue(16);
		contextInfo.nContextLen = (short)nContextLen;
		
		String context = readUnicode(nContextLen);
		
		contextInfo.sContext = context;
		WriteData(CdmpServiceWriteDefine.CDMP_ONWRITE_AD_CONTEXT,0,contextInfo);
	}
	
	@Override
	protected void OnCreate(int nOption) {

	}

	@Override
	public byte GetProtoVersion() {
		// Fixed protocol version this codec reports.
		return 5;
	}
}
