/*
 * Maps one stock's indicator set to and from a Bundle, with each field stored under a key that
 * matches its own name. The header fields bSupply, nRetV and StockID are followed by twelve
 * indicator groups. Each group has four ints: a YM field, its value, and a Last pair for the
 * matching earlier entry. Every field is a primitive, so nothing has to be allocated, and
 * readFromRawData can run on a freshly constructed object.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_OPE_INDICATORS implements IStockData {

	/**
	 * Set to Integer.MIN_VALUE. No code in this class writes it into any field, so a key missing
	 * from the Bundle reads back as 0, not as this value.
	 */
	public static int DATA_NA = Integer.MIN_VALUE;

	public boolean bSupply;// 是否本地提供，客户端不用关心
	public short nRetV;// 返回错误码0： 正常， < 0 资料还在下载中
	public int StockID;// 所查的股票ID
	/**
	 * Each group from here down repeats the same four-int layout: the YM field, the value, then
	 * the Last YM and Last value. Keep that order when adding a code so that both methods stay
	 * easy to check against each other.
	 */
	public int TR106YM;
	public int TR106;
	public int LastTR106YM;
	public int LastTR106;
	public int TR108YM;
	public int TR108;
	public int LastTR108YM;
	public int LastTR108;
	public int TR103YM;
	public int TR103;
	public int LastTR103YM;
	public int LastTR103;
	public int R3YM;
	public int R3;
	public int LastR3YM;
	public int LastR3;
	public int EPSYM;
	public int EPS;
	public int LastEPSYM;
	public int LastEPS;
	public int TR408YM;
	public int TR408;
	public int LastTR408YM;
	public int LastTR408;
	public int TR501YM;
	public int TR501;
	public int LastTR501YM;
	public int LastTR501;
	public int TR502YM;
	public int TR502;
	public int LastTR502YM;
	public int LastTR502;
	public int TR505YM;
	public int TR505;
	public int LastTR505YM;
	public int LastTR505;
	public int TR608YM;
	public int TR608;
	public int LastTR608YM;
	public int LastTR608;
	public int TR610YM;
	public int TR610;
	public int LastTR610YM;
	public int LastTR610;
	public int TR607YM;
	public int TR607;
	public int LastTR607YM;
	public int LastTR607;

	/**
	 * Leaves every field at 0 or false. All members are primitives, so there is nothing to
	 * allocate before reading.
	 */
	public FS_READ_OPE_INDICATORS() {

	}

	/**
	 * Reads all 51 keys: three header fields plus twelve groups of four. Bundle's primitive
	 * getters return their default for a missing key, so a field whose key is absent becomes 0
	 * (false for bSupply) instead of keeping its earlier value.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		this.bSupply = rawData.getBoolean("bSupply");
		// nRetV is a short, so the value has to be stored with putShort. An entry put with putInt
		// under this key reads back as 0.
		this.nRetV = rawData.getShort("nRetV");
		this.StockID = rawData.getInt("StockID");
		this.TR106YM = rawData.getInt("TR106YM");
		this.TR106 = rawData.getInt("TR106");
		this.LastTR106YM = rawData.getInt("LastTR106YM");
		this.LastTR106 = rawData.getInt("LastTR106");
		this.TR108YM = rawData.getInt("TR108YM");
		this.TR108 = rawData.getInt("TR108");
		this.LastTR108YM = rawData.getInt("LastTR108YM");
		this.LastTR108 = rawData.getInt("LastTR108");
		this.TR103YM = rawData.getInt("TR103YM");
		this.TR103 = rawData.getInt("TR103");
		this.LastTR103YM = rawData.getInt("LastTR103YM");
		this.LastTR103 = rawData.getInt("LastTR103");
		this.R3YM = rawData.getInt("R3YM");
		this.R3 = rawData.getInt("R3");
		this.LastR3YM = rawData.getInt("LastR3YM");
		this.LastR3 = rawData.getInt("LastR3");
		this.EPSYM = rawData.getInt("EPSYM");
		this.EPS = rawData.getInt("EPS");
		this.LastEPSYM = rawData.getInt("LastEPSYM");
		this.LastEPS = rawData.getInt("LastEPS");
		this.TR408YM = rawData.getInt("TR408YM");
		this.TR408 = rawData.getInt("TR408");
		this.LastTR408YM = rawData.getInt("LastTR408YM");
		this.LastTR408 = rawData.getInt("LastTR408");
		this.TR501YM = rawData.getInt("TR501YM");
		this.TR501 = rawData.getInt("TR501");
		this.LastTR501YM = rawData.getInt("LastTR501YM");
		this.LastTR501 = rawData.getInt("LastTR501");
		this.TR502YM = rawData.getInt("TR502YM");
		this.TR502 = rawData.getInt("TR502");
		this.LastTR502YM = rawData.getInt("LastTR502YM");
		this.LastTR502 = rawData.getInt("LastTR502");
		this.TR505YM = rawData.getInt("TR505YM");
		this.TR505 = rawData.getInt("TR505");
		this.LastTR505YM = rawData.getInt("LastTR505YM");
		this.LastTR505 = rawData.getInt("LastTR505");
		this.TR608YM = rawData.getInt("TR608YM");
		this.TR608 = rawData.getInt("TR608");
		this.LastTR608YM = rawData.getInt("LastTR608YM");
		this.LastTR608 = rawData.getInt("LastTR608");
		this.TR610YM = rawData.getInt("TR610YM");
		this.TR610 = rawData.getInt("TR610");
		this.LastTR610YM = rawData.getInt("LastTR610YM");
		this.LastTR610 = rawData.getInt("LastTR610");
		this.TR607YM = rawData.getInt("TR607YM");
		this.TR607 = rawData.getInt("TR607");
		this.LastTR607YM = rawData.getInt("LastTR607YM");
		this.LastTR607 = rawData.getInt("LastTR607");
	}

	/**
	 * Writes the same 51 keys that readFromRawData consumes, so a Bundle built here and read back
	 * restores every field. Adding an indicator needs a field, a put here and a get there, all
	 * with the identical key string.
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		// Here bSupply is stored under its own name, while several sibling classes in this package
		// use "Supply". Keys cannot be copied between classes without checking.
		rawData.putBoolean("bSupply", bSupply);
		rawData.putShort("nRetV", nRetV);
		rawData.putInt("StockID", StockID);
		rawData.putInt("TR106YM", TR106YM);
		rawData.putInt("TR106", TR106);
		rawData.putInt("LastTR106YM", LastTR106YM);
		rawData.putInt("LastTR106", LastTR106);
		rawData.putInt("TR108YM", TR108YM);
		rawData.putInt("TR108", TR108);
		rawData.putInt("LastTR108YM", LastTR108YM);
		rawData.putInt("LastTR108", LastTR108);
		rawData.putInt("TR103YM", TR103YM);
		rawData.putInt("TR103", TR103);
		rawData.putInt("LastTR103YM", LastTR103YM);
		rawData.putInt("LastTR103", LastTR103);
		rawData.putInt("R3YM", R3YM);
		rawData.putInt("R3", R3);
		rawData.putInt("LastR3YM", LastR3YM);
		rawData.putInt("LastR3", LastR3);
		rawData.putInt("EPSYM", EPSYM);
		rawData.putInt("EPS", EPS);
		rawData.putInt("LastEPSYM", LastEPSYM);
		rawData.putInt("LastEPS", LastEPS);
		rawData.putInt("TR408YM", TR408YM);
		rawData.putInt("TR408", TR408);
		rawData.putInt("LastTR408YM", LastTR408YM);
		rawData.putInt("LastTR408", LastTR408);
		rawData.putInt("TR501YM", TR501YM);
		rawData.putInt("TR501", TR501);
		rawData.putInt("LastTR501YM", LastTR501YM);
		rawData.putInt("LastTR501", LastTR501);
		rawData.putInt("TR502YM", TR502YM);
		rawData.putInt("TR502", TR502);
		rawData.putInt("LastTR502YM", LastTR502YM);
		rawData.putInt("LastTR502", LastTR502);
		rawData.putInt("TR505YM", TR505YM);
		rawData.putInt("TR505", TR505);
		rawData.putInt("LastTR505YM", LastTR505YM);
		rawData.putInt("LastTR505", LastTR505);
		rawData.putInt("TR608YM", TR608YM);
		rawData.putInt("TR608", TR608);
		rawData.putInt("LastTR608YM", LastTR608YM);
		rawData.putInt("LastTR608", LastTR608);
		rawData.putInt("TR610YM", TR610YM);
		rawData.putInt("TR610", TR610);
		rawData.putInt("LastTR610YM", LastTR610YM);
		rawData.putInt("LastTR610", LastTR610);
		rawData.putInt("TR607YM", TR607YM);
		rawData.putInt("TR607", TR607);
		rawData.putInt("LastTR607YM", LastTR607YM);
		rawData.putInt("LastTR607", LastTR607);
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
