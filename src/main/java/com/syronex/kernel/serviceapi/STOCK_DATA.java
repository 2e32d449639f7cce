/*
 * Holds one instrument's market snapshot as public mutable fields, along with the bit constants
 * used to describe it. The field values pass between processes as a flat Android Bundle:
 * writeToRawData puts each field under its own key, and readFromRawData reads those same keys back
 * with the same types. clear() puts every field back to its starting value so one instance can be
 * reused. Prices that have no value yet hold STK_DATA_NA, and counters start at zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * The odd-lot quote sits in a separate nested object made in the constructor. clear() and
 * readFromRawData both write into that object, so OddLot must never be null.
 */
public class STOCK_DATA implements IStockData {

	/**
	 * The literal has no L suffix, so it is the int 0x80000000 widened with its sign. The stored
	 * long is -2147483648, the same value as Integer.MIN_VALUE, and not the positive 2147483648L.
	 */
	public static final long STK_DATA_NA         = 0x80000000;

	/**
	 * These int constants are bits of one status word, where each bit is a separate condition and
	 * several can be set together. Test one with (word & FLAG) != 0.
	 */
	public static final int  DB_STOCK_PRICE_UP_FG      = 0x0008;	// 漲停
	public static final int  DB_STOCK_PRICE_DN_FG      = 0x0010;	// 跌停
	public static final int  DB_STOCK_TDR_PAUSE_FG     = 0x0020;	// 證交所的暫停交易
	public static final int  DB_STOCK_IPO_FG           = 0x0040;	// IPO
	/**
	 * This status-word group uses bits 0 to 6, with values 0x01 through 0x40.
	 */
	public static final int  DB_STOCK_WARM_FG          = 0x0001;	// 警示
	public static final int  DB_STOCK_CLOSE_FG         = 0x0002;	// 收盤
	public static final int  DB_STOCK_PAUSE_FG         = 0x0004;	// 暫停交易

	/**
	 * These long constants are bits of an update mask, one bit per group of fields. They are
	 * combined with | and tested with &.
	 */
	public static final long DB_STOCK_REF  				   = 0x00000001L;
	public static final long DB_STOCK_OPEN 				   = 0x00000002L;
	public static final long DB_STOCK_CLOSE				   = 0x00000020L;
	public static final long DB_STOCK_HIGH_LOW 		   = 0x00000008L;
	public static final long DB_STOCK_BID_ASK 			   = 0x00000004L;
	public static final long DB_STOCK_VOLTOT 				   = 0x00000040L;
	public static final long DB_STOCK_VOLONE 				   = 0x00000080L;
	/**
	 * This is bit 16, just above DB_STOCK_INOUT_VOL (bit 15) and below DB_STOCK_PRICE_LIMIT (bit
	 * 17).
	 */
	public static final long DB_STOCK_TICK_TIME		       = 0x00010000L;

	/**
	 * The option bits sit at bits 29 to 31. The L suffix keeps 0x80000000L positive here, unlike
	 * STK_DATA_NA.
	 */
	public static final long DB_OPTION_CLOSE		         = 0x80000000L;
	public static final long DB_OPTION_PUT		           = 0x40000000L;
	public static final long DB_OPTION_CALL		           = 0x20000000L;

	public static final long DB_INDEX_BID_ASK_COUNT        = 0x00200000L;
	public static final long DB_INDEX_BID_ASK_SHARE        = 0x00400000L;
	public static final long DB_INDEX_UPDOWN_RATE		     = 0x02000000L;
	public static final long DB_INDEX_VOLUME_PERCENT       = 0x10000000L;
	public static final long DB_INDEX_LAST_VOLUME_RATE     = 0x08000000L;
	public static final long DB_INDEX_VOLUME_RATE          = 0x04000000L;

  /** 上漲下修 **/
	public static final long DB_INDEX_RISE_FALL_COUNT      = 0x00800000L;



	/**
	 * -1L has all 64 bits set, so a mask test against it matches every flag, including the ones
	 * above bit 31.
	 */
	public static final long DB_STOCK_ALL               = -1L;

	public static final int DB_STOCK_FLAG_MAX 					= 33;
	/**
	 * The odd-lot session bits use bits 22 to 27 of the int status word, alongside the futures
	 * bits at 17 to 21.
	 */
	public static final int DB_TSE_OTC_MP_ASK_FG 			  = 0x02000000;  // TSE 零股試撮價格揭示時段

	public static final int DB_TSE_OTC_MP_BID_FG 			  = 0x01000000; // TSE	零股試撮時段

	public static final int DB_TSE_OTC_CLOSE_FG  			  = 0x00800000;	// TSE	零股	收盤時段

	public static final int DB_TSE_OTC_OPEN_FG   		    = 0x00400000;	// TSE	零股	開盤時段

	public static final int DB_TSE_OTC_POSTPONE_OPEN_FG = 0x04000000;	// 零股	延後開盤

	public static final int DB_TSE_OTC_POSTPONE_CLOSE_FG= 0x08000000;  // 零股 延後收盤


	public static final int DB_FUTURE_ON_DEL_FG    				 = 0x00040000;  // 期貨下市
	public static final int DB_FUTURE_OPEN_FG       		   = 0x00020000;  // 期貨開盤
	public static final int DB_FUTURE_PAUSE_FG      		   = 0x00080000; // 期貨暫停交易

	public static final int DB_FUTURE_MP_BID_FG                    = 0x00100000;//期貨交易引擎股票價的試算價

	public static final int DB_FUTURE_MP_ASK_FG                    = 0x00200000;//期貨交易引擎股票價的試算價的揭示時間

	// 合約暫停
	public static final int DB_FUTURE_CONTRACT_PAUSE_FG    = 0x10000000;
	// 期貨與合約都能用
	public static final int DB_FUT_PAUSE_PRICE_STEADY_FG   = 0x40000000;
	/**
	 * This is the int sign bit, so a word that has it set is negative. Test it with != 0 and not
	 * with > 0.
	 */
	public static final int DB_FUT_CON_PAUSE_PRICE_STEADY_FG= 0x80000000;

	/**
	 * These side codes are plain values from 0 to 3, not bits, so compare them with ==.
	 */
	public static final int DB_STOCK_UNDEFINE            = 3;

	public static final int DB_STOCK_IN_SIDE             = 1;	// 內盤
	public static final int DB_STOCK_NONE_SIDE           = 2;	// 無法判斷(試掛)
	public static final int DB_STOCK_OUT_SIDE            = 0;	// 外盤

	public static final long DB_STOCK_TICK      = 0x00080000;
	public static final long DB_STOCK_TICK_MIN  = 0x00100000;
	/**
	 * These three masks are above bit 31 (bits 32 to 34), so they only fit because the type is
	 * long with an L suffix.
	 */
	public static final long DB_STOCK_TICK_MIN_OPEN = 0x100000000L;
	public static final long DB_STOCK_D_BID_ASK = 0x400000000L;
	public static final long DB_STOCK_S_BID_ASK = 0x200000000L;

	public static final long DB_STOCK_PAUSE_TIME    = 0x00040000L;
	public static final long DB_STOCK_PRICE_LIMIT   = 0x00020000L;


	public static final int DB_STOCK_PAUSE_TRADE_FG = 0x20000000;  // TSE 暫停交易

	public static final long DB_STOCK_UP_DOWN_STOP       = 0x00000010L;
	// 額外資訊 離峰、昏睡、試掛、瞬間價格穿透(預備離峰)
	public static final int DB_STOCK_HAS_ABNORMAL_FG1 	 = 0x00004000;// 額外資訊 試搓、瞬間價格穿越
  /*瞬間價格穿越、買賣報價同步轉換到內外盤(有)、
   * 3秒鐘成交價相同罰專業投資人、3秒鐘成交價相同罰非專業投資人(有) */
	public static final int DB_STOCK_HAS_ABNORMAL_FG2    = 0x00008000;//K線異常(有)
	public static final int DB_STOCK_HAS_ABNORMAL_FG3    = 0x00010000;


	public static final long DB_STOCK_STATUS             = 0x00004000L;
	public static final long DB_STOCK_LEAP               = 0x00002000L;

	public static final long DB_STOCK_DEALCOUNT          = 0x00000100L;

	public static final long DB_STOCK_INOUT_VOL         =0x00008000L;//內外盤
	public static final long DB_STOCK_BID_ASK_SHARE		 = 0x00000200L; // 委託量
	public static final long DB_STOCK_FIVE_BID_ASK		 = 0x00000400L; // 五檔

	public static final long DB_STOCK_EPS        = 0x00000800L;
	public static final long DB_STOCK_FUTURE     = 0x00001000L;



	/**
	 * The n in each "=n" note corresponds to bit n+6. For example, =1 is 0x80 (bit 7) and =7 is
	 * 0x2000 (bit 13).
	 */
	public static final int DB_STOCK_WARNING_FG1	  = 0x00000080;  //=1  價格暫停後回復
	public static final int DB_STOCK_WARNING_FG2	  = 0x00000100;  //=2 累計更正
	public static final int DB_STOCK_WARNING_FG3  	  = 0x00000200;     //=3 證交所延後試撮
	public static final int DB_STOCK_WARNING_FG4  	  = 0x00000400;  //=4 未訂定最優限價集合
	public static final int DB_STOCK_WARNING_FG5  	  = 0x00000800;  //=5 瞬間成交價異常
	public static final int DB_STOCK_WARNING_FG6  	  = 0x00001000;  //=6 試撮價大偏差
	public static final int DB_STOCK_WARNING_FG7  	  = 0x00002000;    //=7 證交所撮合時段壓制

	public static final long DB_STOCK_PRICE_VOL_TABLE = 0x01000000L;
	/////////////////////////////////////////////

	public byte       ServiceID = 0;              /* 伺服器編號 */
	public int        StkSeq = 0;                 /* 股票序號 */
	public boolean    OddFlag = false;            /* 是否為零股 true 是、false 否*/
	public STOCK_ODD_LOT      OddLot = null;
	/**
	 * Holds the DB_STOCK_* update bits, defined as long constants above.
	 */
	public long        InfoFlag = 0;               /* 哪個欄位有更新  DB_STOCK_XXX*/
	public int         Leap = 0;
	public long       lUpdateQueryFg = 0;

	/**
	 * Price fields start as STK_DATA_NA so that "no value" can be told apart from a real zero.
	 * Volume and amount fields start at 0 instead.
	 */
	public long       Refp 					= STK_DATA_NA; //參考價
	public long       Bid  					= STK_DATA_NA; //買價(叫價)
	public long       Ask  					= STK_DATA_NA; //賣(叫價)
	public long       Open 					= STK_DATA_NA; //開盤
	public long       High 					= STK_DATA_NA; //最高
	public long       Low  					= STK_DATA_NA; //最低
	public long       Close					= STK_DATA_NA; //收盤
	public long       UpStop				= STK_DATA_NA; //最高限價
	public long       DownStop			= STK_DATA_NA; //最低限價
	public long 			VolTot				= 0; //成交總量
	public int        StkStatus				 ; //股票狀態
	public long 			VolOne				= 0; //成交單量
	public long   	 	TotPrice			= 0; //總成金
	public long       AverPrice			= STK_DATA_NA; //平均價

	public int        InOutStatus    ;    /* 內外盤狀態 DB_STOCK_XXX*/
	public long       VolInSide      ;    /* 內盤成交量 單位：股*/
	public long       VolOutSide     ;    /* 外盤成交量 單位：股*/
	public long       OpenInterest;
	public long       TickTime = 0; //成交時間
	public int        PriceLimit = 0; //1 漲停 2 跌停
	public long       PauseTime = 0;          /* 價格暫停時間 format YYYYMMDDHHMMSS yyyy MM dd H m s */
	public long       StartTime = 0;

	public long       BidShare = 0;           /* 委買量 單位：股 */
	public long       AskShare = 0;           /* 委賣量 單位：股 */
	public int        DealCount = 0;          /* 成交累積筆數 */
	public long       EPS = 0;                /* 每股盈餘(參考值) */

	/**
	 * Integer.MIN_VALUE is the same number as STK_DATA_NA, so these int futures fields use the
	 * same "no value" marker as the long prices.
	 */
	public int        TermHigh = Integer.MIN_VALUE;  /* 期貨交易日歷史高點 */
	public int        TermLow = Integer.MIN_VALUE;   /* 期貨交易日歷史低點 */
	public int        Settlement = Integer.MIN_VALUE;   /* 期貨結算價 */

	public boolean    PostPone;               /* 是否為延後撮合 */
	public boolean    PostPoneOpen;           /* 是否為延後開盤 */
	public int        SuspendTime = 0;             /* 暫停時間(恢復交易時間)*/
	/////////下面為五檔/////////
	public long       SBidPrice = STK_DATA_NA; //五檔最佳買價
	public long       SAskPrice= STK_DATA_NA; //五檔最佳賣價
	public long       DBidPrice = STK_DATA_NA; //五檔最佳買價
	public long       DAskPrice= STK_DATA_NA; //五檔最佳賣價

	public long       DBidShare = 0; //五檔買筆數
	public long       DAskShare = 0; //五檔賣筆數

	public long				MulVolTot 		 = 0;    //連續撮合 總量


	/**
	 * Creating the odd-lot holder here lets clear() and readFromRawData write into it without
	 * checking for null.
	 */
	public STOCK_DATA() {
		OddLot = new STOCK_ODD_LOT();
	}

	/**
	 * Puts every field back to the value it had at construction, using STK_DATA_NA for prices and
	 * Integer.MIN_VALUE for TermHigh, TermLow and Settlement. The OddLot object stays the same
	 * instance and is reset in place.
	 */
	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		OddFlag = false;

		InfoFlag = 0;
		lUpdateQueryFg = 0;

		Refp = STK_DATA_NA;
		Bid  = STK_DATA_NA;
		Ask  = STK_DATA_NA;
		Open = STK_DATA_NA;
		High = STK_DATA_NA;
		Low  = STK_DATA_NA;
		Close= STK_DATA_NA;
		UpStop=STK_DATA_NA;
		DownStop=STK_DATA_NA;
		VolTot=0;
		VolOne=0;
		TotPrice=0;
		AverPrice=STK_DATA_NA;

		BidShare=0;
		AskShare=0;
		DealCount=0;
		Leap = 0;
		StkStatus = 0;
		InOutStatus = 0;
		VolInSide = 0;    /* 內盤成交量 單位：股*/
		VolOutSide = 0;   /* 外盤成交量 單位：股*/

		TickTime = 0;
		PriceLimit = 0;

		StartTime = 0;
		PauseTime = 0;

		EPS = 0;
		TermHigh = Integer.MIN_VALUE;
		TermLow = Integer.MIN_VALUE;
		OpenInterest = 0;
		Settlement = Integer.MIN_VALUE;
		SuspendTime = 0;
		PostPone = false;
		PostPoneOpen = false;

		SBidPrice = STK_DATA_NA;
		SAskPrice= STK_DATA_NA;
		DBidPrice = STK_DATA_NA;
		DAskPrice= STK_DATA_NA;

		DBidShare=0;
		DAskShare=0;

		MulVolTot = 0;

		// Resets the existing odd-lot object through its own clear() instead of making a new one,
		// so other code holding a reference to it still sees the same object.
		OddLot.clear();
	}

	/**
	 * Each key and getter type must match the put call in writeToRawData. A missing key, or one
	 * read with the wrong type, gives the Bundle default (0 or false) and not the field's starting
	 * value.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		this.ServiceID=rawData.getByte("ServiceID");
		this.StkSeq=rawData.getInt("StkSeq");
		this.OddFlag=rawData.getBoolean("OddFlag");
		this.InfoFlag=rawData.getLong("InfoFlag");
		this.lUpdateQueryFg=rawData.getLong("lUpdateQueryFg");
		this.Refp=rawData.getLong("Refp");
		this.Bid=rawData.getLong("Bid");
		this.Ask=rawData.getLong("Ask");
		this.Open=rawData.getLong("Open");
		this.High=rawData.getLong("High");
		this.Low=rawData.getLong("Low");
		this.Close=rawData.getLong("Close");
		this.UpStop=rawData.getLong("UpStop");
		this.DownStop=rawData.getLong("DownStop");
		this.VolTot=rawData.getLong("VolTot");
		this.VolOne=rawData.getLong("VolOne");
		this.TotPrice=rawData.getLong("TotPrice");
		this.AverPrice=rawData.getLong("AverPrice");
		this.BidShare=rawData.getLong("BidShare");
		this.AskShare=rawData.getLong("AskShare");
		this.DealCount=rawData.getInt("DealCount");
		this.Leap=rawData.getInt("Leap");
		this.StkStatus=rawData.getInt("StkStatus");
		this.InOutStatus=rawData.getInt("InOutStatus");
		this.VolInSide=rawData.getLong("VolInSide");
		this.VolOutSide=rawData.getLong("VolOutSide");
		this.TickTime=rawData.getLong("TickTime");
		this.PriceLimit=rawData.getInt("PriceLimit");
		this.StartTime=rawData.getLong("StartTime");
		this.PauseTime=rawData.getLong("PauseTime");
		this.EPS=rawData.getLong("EPS");
		// If the key is absent, TermHigh becomes 0 rather than Integer.MIN_VALUE, and the same
		// happens to TermLow and Settlement.
		this.TermHigh=rawData.getInt("TermHigh");
		this.TermLow=rawData.getInt("TermLow");
		this.OpenInterest=rawData.getLong("OpenInterest");
		this.Settlement=rawData.getInt("Settlement");
		this.SuspendTime=rawData.getInt("SuspendTime");
		this.PostPone=rawData.getBoolean("PostPone");
		this.PostPoneOpen=rawData.getBoolean("PostPoneOpen");
		this.SBidPrice=rawData.getLong("SBidPrice");
		this.SAskPrice=rawData.getLong("SAskPrice");
		this.DBidPrice=rawData.getLong("DBidPrice");
		this.DAskPrice=rawData.getLong("DAskPrice");
		this.DBidShare=rawData.getLong("DBidShare");
		this.DAskShare=rawData.getLong("DAskShare");
		this.MulVolTot=rawData.getLong("MulVolTot");
		// Odd-lot keys carry an "OddLot" prefix so they do not collide with the top-level ones.
		// For example, OddLot.Ask is stored under "OddLotAsk", while Ask is stored under "Ask".
		this.OddLot.Ask=rawData.getLong("OddLotAsk");
		this.OddLot.AskShare=rawData.getLong("OddLotAskShare");
		this.OddLot.Bid=rawData.getLong("OddLotBid");
		this.OddLot.BidShare=rawData.getLong("OddLotBidShare");
		this.OddLot.Deal=rawData.getLong("OddLotDeal");
		this.OddLot.Volume=rawData.getLong("OddLotVolume");
	}

	/**
	 * Builds a new flat Bundle on every call, with one key per field and the nested odd-lot values
	 * spread into prefixed keys. Any field added to the class needs matching lines here, in
	 * readFromRawData and in clear().
	 */
	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();

		rawData.putByte("ServiceID", ServiceID);

		rawData.putInt("StkSeq", StkSeq);

		rawData.putBoolean("OddFlag", OddFlag);

		rawData.putLong("InfoFlag", InfoFlag);

		rawData.putLong("lUpdateQueryFg", lUpdateQueryFg);

		rawData.putLong("Refp", Refp);

		rawData.putLong("Bid", Bid);

		rawData.putLong("Ask", Ask);

		rawData.putLong("Open", Open);

		rawData.putLong("High", High);

		rawData.putLong("Low", Low);

		rawData.putLong("Close", Close);

		rawData.putLong("UpStop", UpStop);

		rawData.putLong("DownStop", DownStop);

		rawData.putLong("VolTot", VolTot);

		rawData.putLong("VolOne", VolOne);

		rawData.putLong("TotPrice", TotPrice);

		rawData.putLong("AverPrice", AverPrice);

		rawData.putLong("BidShare", BidShare);

		rawData.putLong("AskShare", AskShare);

		rawData.putInt("DealCount", DealCount);

		rawData.putInt("Leap", Leap);

		rawData.putInt("StkStatus", StkStatus);

		rawData.putInt("InOutStatus", InOutStatus);

		rawData.putLong("VolInSide", VolInSide);

		rawData.putLong("VolOutSide", VolOutSide);

		rawData.putLong("TickTime", TickTime);

		rawData.putInt("PriceLimit", PriceLimit);

		rawData.putLong("StartTime", StartTime);

		rawData.putLong("PauseTime", PauseTime);

		rawData.putLong("EPS", EPS);

		rawData.putInt("TermHigh", TermHigh);

		rawData.putInt("TermLow", TermLow);

		rawData.putLong("OpenInterest", OpenInterest);

		rawData.putInt("Settlement", Settlement);

		rawData.putInt("SuspendTime", SuspendTime);

		rawData.putBoolean("PostPone", PostPone);

		rawData.putBoolean("PostPoneOpen", PostPoneOpen);

		rawData.putLong("SBidPrice", SBidPrice);

		rawData.putLong("SAskPrice", SAskPrice);

		rawData.putLong("DBidPrice", DBidPrice);

		rawData.putLong("DAskPrice", DAskPrice);

		rawData.putLong("DBidShare", DBidShare);

		rawData.putLong("DAskShare", DAskShare);

		rawData.putLong("MulVolTot", MulVolTot);

		rawData.putLong("OddLotAsk", OddLot.Ask);

		rawData.putLong("OddLotAskShare", OddLot.AskShare);

		rawData.putLong("OddLotBid", OddLot.Bid);

		rawData.putLong("OddLotBidShare", OddLot.BidShare);

		rawData.putLong("OddLotDeal", OddLot.Deal);

		rawData.putLong("OddLotVolume", OddLot.Volume);

		return rawData;
	}

	/**
	 * Returns the constant 1, the same value STOCK_DATAX reports.
	 */
	@Override
	public int getVersion() {
		return 1;
	}

}
