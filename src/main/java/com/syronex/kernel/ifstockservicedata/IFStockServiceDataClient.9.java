package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.ifstockservice.IFRTAndroidAPI;
import com.syronex.kernel.ifstockservice.SKYDEC_FINANCE_DATE_TIME;
import com.syronex.kernel.ifstockservice.SKYENC_FIN_TICKSERIAL_BY_TIME;
import com.syronex.kernel.ifstockservice.SKY_FIN_DATA_STATUS;
import com.syronex.kernel.serviceapi.FINANCE_CLOSE_TYPE;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TICK_SERIAL_TIME;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.kernel.stockstep.DEFINITION_STEPTABLE;
import com.syronex.kernel.stockstep._STEPTABLE;
import com.syronex.kernel.twstockservicedata.TwnRTStockNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class IFStockServiceDataClient extends BaseDataClient 
{
	private int serviceId;
	private short flagValue;
	private String dataDir;
	private CTickSerialbyTime tickSerialByTime;
	public boolean m_bLoadResRawFile;//是否重新加载raw中的文件到本地cache dir
	private StockBroadcastFilter broadcastFilter;
	private IFDataLog dataLog;
	private final String pathPrefix;
	private final String fileName;
	private final String fileType;
	private final String fileVersion;
	private final String fileTag;
	private CTwnRTProcessAPRequestStockData requestProcessor;
	private CStockMarketInfo marketInfo;
	private CStockStepTable stepTable;
	private CStockName stockName;
	private CMarketCategory marketCategory;
	private CSpecialMarketCategory specialMarketCategory;
	private CStockTick stockTick;
	private CStockRTPriceList rtPriceList;
	private CSpecialStockName specialStockName;
	private SKYDEC_FINANCE_DATE_TIME dateTime;
	private StockBroadcastFilter registerFilter;
	private boolean closeType;
	private TwnRTStockNumber stockNumber;
	private TwnRTStockNumber altStockNumber;
	private TwnRTStockNumber lastTradeDayNumber;
	private long timeValue;

	/**
	 * With closeType set, a stock whose name lookup fails or whose StockAttrib is 1 returns early
	 * and keeps its old Serial. A stock with no market ID gets Serial -1.
	 */
	private void fillTickSerial(TICK_SERIAL_TIME txd) {
		int StockSeq = txd.StockSeq, Time = txd.Time;
		
		if ( this.closeType ) {////是否在关盘的时候处理tick序列
			STOCK_NAME_INFO StockInfo = new STOCK_NAME_INFO(); 
			StockInfo.StockSeq = StockSeq;
			if (!this.stockName.GetStockName(StockInfo)) return;
			if (StockInfo.StockName.StockAttrib == 1) return;
		}
		
		if ( ! this.stockName.GetMarketID(StockSeq, stockNumber) )
		{
			txd.Serial = -1;
			return;
		}
		
		// stockNumber is read here before the next call reuses it as an output, so this line must
		// stay first.
		short MarketID = stockNumber.getShort();
		this.marketInfo.GetMarketLastTradeDay(MarketID, stockNumber, altStockNumber, lastTradeDayNumber);
		
		// The three parts are packed as decimal digits: first*10000 + second*100 + third, so 12, 3
		// and 4 give 120304. The second and third parts must stay below 100 or they spill into the
		// next digits.
		int LastTradeDay = stockNumber.getInt() * 10000 + altStockNumber.getInt() * 100 + lastTradeDayNumber.getInt();
		
		// StockSeq and Time are narrowed to short for the lookup.
		txd.Serial = this.tickSerialByTime.getSerialbyTime((short)StockSeq, LastTradeDay, (short)Time);		
		// A miss sends request 6 for this stock and time. Serial stays -1 until that request is
		// answered.
		if ( txd.Serial ==  - 1 )////如果发现找不到，就发起请求request
		{
			SKYENC_FIN_TICKSERIAL_BY_TIME fin_by_time = 
					new SKYENC_FIN_TICKSERIAL_BY_TIME();
			fin_by_time.wInternalID = (short)StockSeq;
			fin_by_time.Time = Time;
			Request( 6, fin_by_time );
		} 
	}

	private void saveSerialByTime() {
		
		if ( this.tickSerialByTime == null ) return;
		
		// An empty table removes the file instead of writing it.
		if ( this.tickSerialByTime.isEmpty() ) {
			File f = new File(this.dataDir + "SerialByTime");
		    f.delete();
		    return;
		}

		ObjectOutputStream oos = null;
		try {
			FileOutputStream out = new FileOutputStream(this.dataDir + "SerialByTime");
			oos = new ObjectOutputStream(out);
			oos.writeObject(this.tickSerialByTime);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (oos!=null) oos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any read failure yields a new empty table, so this never returns null.
	 */
	private CTickSerialbyTime loadSerialByTime() {

		ObjectInputStream ois = null;
		CTickSerialbyTime serialByTime = null;
		try {
			FileInputStream in = new FileInputStream(this.dataDir + "SerialByTime");
			ois = new ObjectInputStream(in);
			serialByTime = (CTickSerialbyTime) ois.readObject();
		} catch(Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if (ois!=null) ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (serialByTime == null ) serialByTime = new CTickSerialbyTime();
		return serialByTime;
	}

	private void fillNearestFuture(INDEX_NEAREST_FUTURE s) {
		s.StkSeq = this.stockName.GetIndexNearestFuture(s.IndexSeq);
	}

	/**
	 * sync datafile step table to native step table.
	 */
	private void syncStepTables() {
		
		CStockStepTable.STRUCT_STEPTABLE [] bytbl = this.stepTable.m_StepTableList;
		int tblcnt = bytbl.length;
			
		// No more than TABLE_PRICE_STEP_ID_MAX tables are passed on. A null source entry becomes a
		// default _STEPTABLE.
		if ( tblcnt > DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX ) 
			tblcnt = DEFINITION_STEPTABLE.TABLE_PRICE_STEP_ID_MAX;
			

		_STEPTABLE [] tbl = new _STEPTABLE[tblcnt];
		for(int i=0; i < tbl.length; i++) {
			tbl[i] = new _STEPTABLE();
			if ( bytbl[i] == null ) continue;
			
			tbl[i].bHasData = bytbl[i].bHasData; 
			tbl[i].byDotNum = bytbl[i].byDotNum; 
			tbl[i].byStepRangeCount = bytbl[i].byStepRangeCount; 

			// The copy stops at the smallest of byStepRangeCount and both nLeapRealValue lengths.
			// The other arrays use the same index, so they must be at least as long.
			for(int j=0; j < bytbl[i].byStepRangeCount; j++) {
				
				if ( j >= tbl[i].nLeapRealValue.length ) {
					break;
				}

				if ( j >= bytbl[i].nLeapRealValue.length ) {
					break;
				}
				
				tbl[i].nLeapRealValue[j] = bytbl[i].nLeapRealValue[j];
				tbl[i].nStartRealValue[j] = bytbl[i].nStartRealValue[j];
				tbl[i].nEndRealValue[j] = bytbl[i].nEndRealValue[j];
				tbl[i].nStartValue[j] = bytbl[i].nStartValue[j];
				tbl[i].nEndValue[j] = bytbl[i].nEndValue[j];
			}
		}
			
		CStkStep.SyncStaticMarketStepInfoFromService(tbl, this.serviceId);
	}

	private void saveRequestAndPacket(IF_STRUCT_PACKET_DATA ifpd) {
		this.dataLog.SaveRequestFile(ifpd);
		this.dataLog.SavePacketFile(ifpd);
	}
	
	/**
	   * 設置收盤數據顯示.
	   */
	private void setCloseType(FINANCE_CLOSE_TYPE CloseType) {
		
		// Runs only on a change. The price list takes the new flag before the reload, and the flag
		// is saved last.
		if( closeType != CloseType.CloseType ) {
			
			
			this.closeType = CloseType.CloseType;
			this.rtPriceList.setCloseType(this.closeType);
			this.reloadPriceData();
			this.saveSettingData();
		}
	}
	
@Override
public void Notify(short iCallingID, int lParam, Object vParam) {
		
		super.Notify(iCallingID, lParam, vParam);
		
	}

	/**
	 * Only the pattern stops at its first NUL; the text is scanned over its whole array. An empty
	 * pattern always matches.
	 */
	public static boolean strstr(char [] text, char [] pattern) {
		int patternLen = IFStockServiceDataClient.strlen(pattern);
		int textLen = text.length - patternLen;
		int i, j;
		
		if ( textLen < 0 ) return false;
		
		for( i = 0; i <= textLen; i++ ) {
			for( j = 0; j < patternLen; j++ )	
				if ( text[i + j ] != pattern[j] ) break;

			if ( j == patternLen ) return true;
		}
		return false;
	}
	
	public static int strlen(char[] ch) {
		int i;
		for(i = 0; i < ch.length; i++) if ( ch[i] == 0 ) break;  
		return i;
	}

	//大於ascii 128算二個字元
	public static int strwidth(char[] ch) {
		int i, len = 0;
		for(i = 0; i < ch.length; i++) {
			if ( ch[i] == 0 ) break;
			len += ch[i] >= 128 ? 2 : 1;
		}  
		return len;
	}
	
	/**
	 * Length decides first, so any longer string compares greater whatever its characters. For
	 * example, "aa" is greater than "b".
	 */
	public static int strcmp(char[] s1, char[] s2) {
		int s1len, s2len;
		
		s1len = IFStockServiceDataClient.strlen(s1); 
		s2len = IFStockServiceDataClient.strlen(s2);
		
		if ( s1len != s2len ) 
			return s1len > s2len ? 1 : (s1len < s2len ? -1 : 0);

		//相同長度才比較
		int n = 0;
		for(int i = 0; i < s2len && i < s1len; i++ ) {
			if ( s1[i] > s2[i] ) {
				n = 1;
			} else if ( s1[i] < s2[i] ) {
				n = -1;
			}
			
			if ( n != 0 ) break;
		}
		
		return n; 
	}
	
	/**
	 * Returns true when the first len chars are equal. Returns false if either array is shorter
	 * than len; len 0 gives true.
	 */
	public static boolean memcmp(char[] s1, char[] s2, int len) {
		
		if ( s1.length < len || s2.length < len ) return false;
		
		int i;
		
		for( i = 0; i < len; i++ ) 
			if ( s1[i] != s2[i] ) break;
		
		if ( i == len ) return true;
		
		return false;		
	}
	
	/**
	 * Reads an optional leading sign and the digits after it. "  -12abc" gives -12. Input with no
	 * digits, a lone sign, or an int overflow gives 0.
	 */
	public static int atoi( String str ) {
		int iret = 0;
		
		if ( str == null || str.trim().length() == 0  ) return iret;

		str = str.trim();
		
		int i, len = str.length();
		
		//尋找數字和+- ,數字僅限在字串頭和+- 號後面
		for( i = 0; i < len; i++ ) {
			char c = str.charAt(i); 
			if ( i == 0 && ( c == '+' || c == '-' ) ) continue;    
			if ( c >= '0' && c <= '9' ) continue;
			break;
		}

		len = i;
		try {
			//去掉開頭的+號
			if ( str.charAt(0) == '+' ) {
				str = str.substring(1);
				len--;
			}
			
			iret = Integer.parseInt( str.substring(0, len) );			
		} catch( Exception e ) {
			iret = 0;
		}

		return iret;
	}
	/**
	 * After this, methods that use these fields must not run until the fields are set again.
	 */
	public void deleteClassMemory() {
	    if ( requestProcessor != null )  requestProcessor =null;
	   
	    if ( marketInfo != null )  marketInfo = null;
	    if ( stepTable != null ) stepTable = null;
	    if ( stockName != null ) stockName = null;
	    if ( marketCategory != null ) marketCategory = null;
	    if ( specialMarketCategory != null ) specialMarketCategory = null;
	    if ( stockTick != null ) stockTick = null;
	    
	    if ( rtPriceList != null ) rtPriceList = null;
	    
	    if ( specialStockName != null ) specialStockName = null;
	    if ( broadcastFilter != null ) broadcastFilter = null;
		if ( registerFilter != null ) registerFilter = null;
	    if ( dateTime != null ) dateTime = null;
 }
	/**
	 * True if any of the six preloads is not OK. All six fields must be non-null.
	 */
	private boolean isPreLoadIncomplete() {
		if(!stockName.PreLoadFileOK() ||
				!marketInfo.PreLoadFileOK() || 
				!marketCategory.PreLoadFileOK() || 
				!specialMarketCategory.PreLoadFileOK() ||
				!specialStockName.PreLoadFileOK() || 
				!stepTable.PreLoadFileOK()) return true;
		return false;
	}
	private  boolean saveTradeDate(SKYDEC_FINANCE_DATE_TIME fdt)
	{
		TradeDateHeader tdh = new TradeDateHeader();
		boolean deleteRet = false;
		String fullpath = this.dataDir + "tradedateinfo";
		File file = new File(fullpath);
		if (!file.exists())
		{
		    try {
				file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		}
		
		RandomAccessFile raffile = null;
		try {
			raffile = new RandomAccessFile(fullpath, "rw");
		} catch (FileNotFoundException e) {
			return false;
		}
		
		// The 9-byte header with status 3 goes at offset 0, then fdt's bytes. The file is not
		// truncated, so bytes past the new end stay.
		try
		{
			raffile.seek(0);
			tdh.status = 3;
			raffile.write(tdh.toBytes());
		}
		catch (IOException e) {
			deleteRet = true;
		}
		try {
			raffile.write(fdt.getBytes());
		} catch (IOException e) {
			deleteRet = true;
		}
		
		try {
			raffile.close();
		} catch (IOException e) {
		}
		
		// If either write failed, the file is deleted and false returned, so no partial record is
		// left.
		if(deleteRet)
		{
			file.delete();
			return false;
		}
		return true;
	}
	private class BidAskHistory {
        int[] idBuf = new int[128];
        int[] endValues = new int[128];
        int[] countBuf = new int[128];
        int[][] priceBuf = new int[128][2];
        int[][] rangeEnds = new int[128][2];

        public BidAskHistory() {
        }
    }
	/**
	 * Overwrites fullpathname. Returns false when the resource is missing or an IOException
	 * occurs. Copying stops when read returns 0 or -1.
	 */
	public boolean copyResToFile(String resname, String defType, String fullpathname) {
		
		boolean bRet = false;
		try {
			File file = new File(fullpathname);
			
			InputStream is = IFRTAndroidAPI.GetResourceStream(this, resname, defType);
			
			if ( is == null ) return false;
			
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length = 0;
			while (0 < (length = is.read(buffer)))
				  os.write(buffer, 0, length);
			is.close();
			os.close();
			bRet = true;
		} catch(IOException e) { } 

		return bRet;
	}
	
	private void updateRawFileFlag() {
		String fullpathname = this.dataDir + "rawversion";
		int flag = -1;
		
		// The flag stays true unless the file's first byte is 1. Writing 1 afterwards makes the
		// next call find it false.
		m_bLoadResRawFile = true;
		//檔案存在就判斷raw版本
		if ( new File( fullpathname ).exists() ) {
			InputStream is;
			
			try {
				is = new FileInputStream( fullpathname );
				flag = is.read();
				is.close();
			} catch (IOException e) {
			}
			
			if ( flag != -1 && flag == 1 ) m_bLoadResRawFile = false;		
		}
		
		//不需要在lookup時從raw載入
		if ( m_bLoadResRawFile ) {
			try {
				OutputStream os = new FileOutputStream(fullpathname);
				os.write(1);
				os.close();
			} catch (IOException e) {
			}			
		}
	}
	
	/**
	 * A first byte of 1 sets closeType. Any other byte gives false. A missing, empty or unreadable
	 * file gives false and is rewritten.
	 */
	private void loadSettingData() {
		String fullpathname = this.dataDir + "ifsettingdata";
		int flag = -1;
		boolean bsave = false; 
		
		//檔案存在就讀取設定
		if ( new File( fullpathname ).exists() ) {
			InputStream is;
			
			try {
				is = new FileInputStream( fullpathname );
				flag = is.read();
				is.close();
			} catch (IOException e) {
			}
			
			if ( flag == -1 ) bsave = true;
			
			if ( flag == 1 ) this.closeType = true;
			else this.closeType = false;
		} else {
			
			this.closeType = false;
			bsave = true;
		}
		
		//需要儲存
		if ( bsave ) this.saveSettingData();		
	}
	
	/**
	 * The file holds one byte, 1 or 0, and each save overwrites it.
	 */
	private void saveSettingData() {
		String fullpathname = this.dataDir + "ifsettingdata";
		int flag = this.closeType ? 1 : 0;
		
		try {
			OutputStream os = new FileOutputStream(fullpathname);
			os.write(flag);
			os.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Integer.MIN_VALUE marks an absent price. If both digit1 prices are absent, the result is 2.
	 */
	private int classifyPriceLevel(long levelprice, long digit1Up, long digit1Down,
			long digit2Up, long digit2Down ) {
		if ( digit1Up == Integer.MIN_VALUE && digit1Down == Integer.MIN_VALUE ) return 2;
		
		if ( digit1Down != Integer.MIN_VALUE ) {
			if ( digit1Up == Integer.MIN_VALUE || digit2Up == levelprice ) return 1;
			
			if ( digit2Down != levelprice ) {
				if ( levelprice == digit1Up ) return 1;
				if ( levelprice != digit1Down ) return 2;
			}
		}
		
		return 0;
	}
	
	/*
	 * 資料狀態辨別
	 * */
	private void onDataStatus(SKY_FIN_DATA_STATUS status) {
	}
	
	/*
	 * 資料讀取控制.
	 * */
	private void onAccessSelect(STOCKDATA_ACCESS_SELECT value) {
	}
	
	private boolean canAccessLevelPrice(STOCKDATA_ACCESS_LEVELPRICE len) {
		
		return true;
	 }
	
	private static class TradeDateHeader {
		public TradeDateHeader() {
		}
		
		public byte [] buffer = null;
		
		private IFStockMath m_codec = new IFStockMath(null);
		byte status = 0;
		
		int dateStamp = 0;
	    int dateCount = 0;
	    
	    public boolean fromBytes(byte[] src, int offset) {
	    	// fromBytes needs offset + 9 bytes; otherwise it returns false and leaves the fields
	    	// unchanged.
	    	if ( src.length < this.getSize() + offset ) return false;
	    	
	    	m_codec.init(src, offset);
	    	status = m_codec.getByte();
	    	dateStamp = m_codec.getInt();
	    	dateCount = m_codec.getInt();
	    	
	    	return true;
	    }


	    /**
	     * The buffer is reused, so the returned array is overwritten by the next toBytes call.
	     */
	    public byte[] toBytes() {
	    	if ( buffer == null ) buffer = new byte[this.getSize()];
	    	
	    	m_codec.init(buffer, 0);
	    	m_codec.setByte(status);
	    	m_codec.setInt(dateStamp);
	    	m_codec.setInt(dateCount);
	    	return buffer;
	    }


	    /**
	     * The 9 bytes are one status byte and two 4-byte ints.
	     */
	    public static int getSize() {
	        return 9;
	    }
	}
	//end of TradeDateHeader
}
