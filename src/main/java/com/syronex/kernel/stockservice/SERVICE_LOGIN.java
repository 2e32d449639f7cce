/*
 * Carries a login request: connection endpoints and priority, user ID, password, login type,
 * version numbers and basic service IDs. readFromRawData and writeToRawData map fields one-to-one
 * onto Bundle keys spelled like the fields, while Copy gives another instance its own array and
 * strings. specifyConnectType and connectType take part in neither Bundle method.
 */
package com.syronex.kernel.stockservice;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;

import java.util.Arrays;

public class SERVICE_LOGIN extends RequestData implements IStockData {
	public boolean specifyConnectType = false;
	public int connectType;
	public byte byConnectIPPriority;
	public String strSpecifyLocalIP = null;
	public int nSpecifyLocalPort;
	public String strSpecifyRemoteIP = null;
	public int nSpecifyRemotePort;
	/**
	 * Length of nBasicServIDList as built here and as rebuilt by Copy.
	 */
	public static final int BASIC_SERV_LIST_COUNT_MAX	=10;
	public static byte CONNECT_PRIORITY_SPECIFYIP_XML = (byte)0x01;
	/**
	 * Not initialized, so it starts at 0; neither priority constant is final.
	 */
	public static byte CONNRCT_PRIORITY_XML_SPECIFYIP;
	public long lUserID;
	public String strPassword = null;
	public byte byLoginType;
	public int  nVersionState;
	public int 	nVersionMajor;
	public int 	nVersionMinMinor;
	public int	nVersionSub;
	
	public int nBasicServiceID=0;							//请求那种基础服务:行情.金融
	public int nBasicServIDList[] = new int[BASIC_SERV_LIST_COUNT_MAX];			//此用户所拥有的基础服务列表
	
	/**
	 * Every list slot starts at -1 instead of Java's default 0.
	 */
	public SERVICE_LOGIN() {
		Arrays.fill(nBasicServIDList, -1);
 	}

	@Override
	protected void Copy(RequestData req){	
		// A request of any other runtime type throws ClassCastException here.
		SERVICE_LOGIN reqName = (SERVICE_LOGIN)req;

		// A null list, possible after readFromRawData finds no key, is replaced by ten fresh -1
		// slots; otherwise clone gives the target its own array.
		if( null != nBasicServIDList) {
			reqName.nBasicServIDList = nBasicServIDList.clone();
		}else {
			reqName.nBasicServIDList = new int[BASIC_SERV_LIST_COUNT_MAX];
			Arrays.fill(reqName.nBasicServIDList, -1);
		}
		// Null IPs become empty strings in the copy, but a null password stays null.
		if( null != strSpecifyLocalIP)
			reqName.strSpecifyLocalIP = new String(strSpecifyLocalIP);
		else
			reqName.strSpecifyLocalIP = "";
		if( null != strSpecifyRemoteIP)
			reqName.strSpecifyRemoteIP = new String(strSpecifyRemoteIP);
		else
			reqName.strSpecifyRemoteIP = "";
		if( null != strPassword)
			reqName.strPassword = new String(strPassword);
		else
			reqName.strPassword = null;
	}

	/**
	 * Keys absent from the Bundle leave 0 in numeric fields and null in the strings and the array.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		byConnectIPPriority = rawData.getByte("byConnectIPPriority");
		strSpecifyLocalIP = rawData.getString("strSpecifyLocalIP");
		nSpecifyLocalPort = rawData.getInt("nSpecifyLocalPort");
		strSpecifyRemoteIP = rawData.getString("strSpecifyRemoteIP");
		nSpecifyRemotePort = rawData.getInt("nSpecifyRemotePort");
		lUserID = rawData.getLong("lUserID");
		strPassword = rawData.getString("strPassword");
		byLoginType = rawData.getByte("byLoginType");
		nVersionState = rawData.getInt("nVersionState");
		nVersionMajor = rawData.getInt("nVersionMajor");
		nVersionMinMinor = rawData.getInt("nVersionMinMinor");
		nVersionSub = rawData.getInt("nVersionSub");
		nBasicServiceID = rawData.getInt("nBasicServiceID");
		nBasicServIDList = rawData.getIntArray("nBasicServIDList");
	}
	/**
	 * Builds a new Bundle on each call; null strings and a null array are stored as null values.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle ret = new Bundle();
		ret.putByte("byConnectIPPriority", byConnectIPPriority);
		ret.putString("strSpecifyLocalIP", strSpecifyLocalIP);
		ret.putInt("nSpecifyLocalPort", nSpecifyLocalPort);
		ret.putString("strSpecifyRemoteIP", strSpecifyRemoteIP);
		ret.putInt("nSpecifyRemotePort", nSpecifyRemotePort);
		ret.putLong("lUserID", lUserID);
		ret.putString("strPassword", strPassword);
		ret.putByte("byLoginType", byLoginType);
		ret.putInt("nVersionState", nVersionState);
		ret.putInt("nVersionMajor", nVersionMajor);
		ret.putInt("nVersionMinMinor", nVersionMinMinor);
		ret.putInt("nVersionSub", nVersionSub);
		ret.putInt("nBasicServiceID", nBasicServiceID);
		ret.putIntArray("nBasicServIDList", nBasicServIDList);
		return ret;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}

}
