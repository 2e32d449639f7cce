/*
 * Copies a screening record to and from a Bundle by flattening nested objects into keys with an
 * index appended, such as "enable3" or "iValue12". Both methods walk the range categories and the
 * condition slots that already exist and never create them, so the constructor's allocation must
 * come first. Reading writes into those objects in place rather than replacing them. The header
 * bytes, the range, the conditions, wTotalCnt and stocks use the same keys in both directions, so
 * any new field needs a matching put and get.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundamentalservicedata.SMART_SET;
import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_MONEYKEY_WISDOM implements IStockData{

	/**
	 * One condition slot, a byte code and an int value, stored as "byCondition"+i and "iValue"+i.
	 * Being a non-static inner class, it can only be created through an enclosing instance, as the
	 * constructor does.
	 */
	public class WISDOM_CONDITION {
		public byte byCondition;
		public int iValue;
	};

	public byte byService;
	public byte bySupply;
	public byte byUnion;
	public byte bSaveSelf;
	public byte bRet;
	public byte byResrvd;
	public byte byResrvd2;
	public short wTotalCnt;// 由Server传回股票总个数

	public SMART_SET range; // 范围
	public short[] stocks; // 每批最多传回多少股票
	public WISDOM_CONDITION[] items; // 45个

	/**
	 * readFromRawData writes into the existing range and condition objects, so every condition slot
	 * must be allocated here first.
	 */
	public FS_READ_MONEYKEY_WISDOM() {
		range = new SMART_SET();
		items = new WISDOM_CONDITION[45];
		for (int i = 0; i < items.length; i++) {
			items[i] = new WISDOM_CONDITION();
		}
		stocks = new short[1024];
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		this.byService = rawData.getByte("byService");
		this.bySupply = rawData.getByte("bySupply");
		this.byUnion = rawData.getByte("byUnion");
		this.bSaveSelf = rawData.getByte("bSaveSelf");
		this.bRet = rawData.getByte("bRet");
		this.byResrvd = rawData.getByte("byResrvd");
		this.byResrvd2 = rawData.getByte("byResrvd2");

		range.count = rawData.getInt("count");

		// The loop runs a fixed 1024 times and does not use range.count. arrCategory must
		// therefore hold at least 1024 allocated entries, or the indexing throws.
		for (int i = 0; i < 1024; i++) {
			range.arrCategory[i].enable = rawData.getByte("enable" + i);
			range.arrCategory[i].selected = rawData.getByte("selected" + i);
			range.arrCategory[i].market = rawData.getByte("market" + i);
			range.arrCategory[i].category = rawData.getShort("category" + i);
		}

		// The loop follows items.length, which is 45 from the constructor. If items is resized,
		// the key set changes with it on both sides.
		for (int i = 0; i < items.length; i++) {
			items[i].byCondition = rawData.getByte("byCondition" + i);
			items[i].iValue = rawData.getInt("iValue" + i);
		}

		wTotalCnt = rawData.getShort("wTotalCnt");
		// This swaps out the 1024-element array from the constructor for the Bundle's array, which
		// is null when "stocks" is missing.
		stocks = rawData.getShortArray("stocks");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("byService", byService);
		rawData.putByte("bySupply", bySupply);
		rawData.putByte("byUnion", byUnion);
		rawData.putByte("bSaveSelf", bSaveSelf);
		rawData.putByte("bRet", bRet);
		rawData.putByte("byResrvd", byResrvd);
		rawData.putByte("byResrvd2", byResrvd2);

		rawData.putInt("count", range.count);

		for (int i = 0; i < 1024; i++) {
			rawData.putByte("enable" + i, range.arrCategory[i].enable);
			rawData.putByte("selected" + i, range.arrCategory[i].selected);
			rawData.putByte("market" + i, range.arrCategory[i].market);
			rawData.putShort("category" + i, range.arrCategory[i].category);
		}

		for (int i = 0; i < items.length; i++) {
			rawData.putByte("byCondition" + i, items[i].byCondition);
			rawData.putInt("iValue" + i, items[i].iValue);
		}

		rawData.putShort("wTotalCnt", wTotalCnt);
		rawData.putShortArray("stocks", stocks);

		return rawData;

	}

	@Override
	public int getVersion() {
		return 1;
	}

}
