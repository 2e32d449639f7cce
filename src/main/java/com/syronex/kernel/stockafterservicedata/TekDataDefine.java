/*
 * Gathers the shared constants for tek data storage and messaging. These include file type codes
 * that also serve as row indices into the pattern and filename tables, name columns indexed by
 * service, command and write codes, block and supply limits, primitive sizes and status flags.
 * Everything is static final, so no state is held. The one method, getAvailableSpace, reports the
 * free megabytes under the device data directory.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Environment;
import android.os.StatFs;

import com.syronex.kernel.common.KernelLog;

import java.io.File;

public class TekDataDefine
{
    /**
     * 檔案型態
     */
    public static final byte        FILE_TYPE_DAY_HIS = (byte)0x00;    // 日線歷史
    /**
     * These codes run from 0 to 5 with no gaps, which matches the six rows of gszFilePattern and
     * gszFileName below.
     */
    public static final byte        FILE_TYPE_DAY_EXT = (byte)0x01;    // 日線波段
    public static final byte        FILE_TYPE_WEK_EXT = (byte)0x02;    // 周線波段
    public static final byte        FILE_TYPE_MTH_EXT = (byte)0x03;    // 月線波段
    public static final byte        FILE_TYPE_MIN     = (byte)0x04;    // 分線
    public static final byte        FILE_TYPE_MIN_SUPPLY     = (byte)0x05;    // 分線(補發資料用)

    public static final int         FINANCE_DJI_ID = 1;                 // 道瓊

    public static final int         TAIWAN_TSE_ID = 5;      // 臺灣證券

    /**
     * This starts with a slash, so used on its own as a prefix it gives an absolute path;
     * TekWriteLog builds its log path exactly that way.
     */
    public static final String      gsFileDir = "/files/tekdata/"; // 檔案路徑

    /**
     * Both patterns are four letters long, matching PATTERN_LENGTH and the four-char sPattern
     * fields of the header classes.
     */
    public static final String      gszTwPVTablePattern = "apvt";   // Table File的識別碼
    public static final String      gszTwFactorPattern = "atfc";    // Factor File的識別碼

    public static final String      gsFileNamePVTable = "PvTable";  // PV Table File檔名
    public static final String      gsFileNameFactor = "TwFactor.dat";  // Factor File檔名

    /**
     * Index 0 is empty and indices 1 to 5 hold two-letter prefixes. The columns of both tables
     * below follow the same index; for example, column 2 starts with Op in every row.
     */
    public static final String[]    gszServName =
    {
        "",
        "Tw",
        "Op",
        "Hk",
        "Ch",
        "In"
    };


    /**
     * The table is indexed as [file type][service]. For example,
     * gszFilePattern[FILE_TYPE_DAY_EXT][1] is atwd. Every non-empty entry has PATTERN_LENGTH
     * chars, and column 0 is always empty.
     */
    public static final String[][]  gszFilePattern =
            {
                    {"", "atws", "aoph", "ahks", "achs", "ains"},   // preload
                    {"", "atwd", "aopd", "ahkd", "achd", "aind"},   // 日線波段
                    {"", "atww", "aopw", "ahkw", "achw", "ainw"},   // 周線波段
                    {"", "atwo", "aopm", "ahko", "acho", "aino"},   // 月線波段
                    {"", "atwm", "aopn", "ahkm", "achm", "ainm"},   // 分線
                    {"", "atwp", "aops", "ahkp", "achp", "ainp"},   // 分線補發
            };

    /**
     * This table uses the same indexing as gszFilePattern. In the minute row only the Op column
     * ends in .dat, so gszFileName[FILE_TYPE_MIN][1] is TwMin.
     */
    public static final String[][]  gszFileName =    //tekdata file names
            {
                    {"", "twpreload.dat", "oppreload.dat", "hkpreload.dat", "chpreload.dat", "inpreload.dat"},   // preload
                    {"", "TwDay.dat", "OpDay.dat", "HkDay.dat", "ChDay.dat", "InDay.dat"},   // 日線波段
                    {"", "TwWeek.dat", "OpWeek.dat", "HkWeek.dat", "ChWeek.dat", "InWeek.dat"},   // 周線波段
                    {"", "TwMonth.dat", "OpMonth.dat", "HkMonth.dat", "ChMonth.dat", "InMonth.dat"},   // 月線波段
                    {"", "TwMin", "OpMin.dat", "HkMin", "ChMin", "InMin"},   // 分線
                    {"", "TwMinSP.dat", "OpMinSP.dat", "HkMinSP.dat", "ChMinSP.dat", "InMinSP.dat"},   // 分線補發
            };

    /**
     * The command codes are plain ints compared by value, not an enum. The listing is not in
     * numeric order; for example, 18 is declared before 17.
     */
    public static final int         TD_COMMAND_DATA_READ = 1;
    public static final int         TD_COMMAND_DATA_YDAY_READ = 2;
    public static final int         TD_COMMAND_DATA_CLEAR = 3;
    public static final int         TD_COMMAND_DATA_VERSION_GET = 4;
    public static final int         TD_COMMAND_TEK_AP_END = 5;      // AP關閉
    public static final int         TD_COMMAND_CALLIN_MARKET_STATUS = 6;
    public static final int         TD_COMMAND_CALLIN_ONOFF_MARKET = 7;
    public static final int         TD_COMMAND_DATA_SAVE_HIGH_LOW = 7;
    public static final int         TD_COMMAND_TEK_DATA_SUPPLY = 8;
    public static final int         TD_COMMAND_DATA_READ_FACTOR = 9;
    public static final int         TD_COMMAND_SERVER_CONNECT = 10;     // server連線
    public static final int         TD_COMMAND_DATA_READ_PVTABLE = 11;
    public static final int         TD_COMMAND_DATA_READ_LAST_AVG = 12;

    public static final int		TD_COMMAND_DATA_CHANGE_PRELOAD = 13;	// 進行日線補單式
    public static final int		TD_COMMAND_DATA_CHECK_PRELOAD = 14;		// 進行日線補資料
    public static final int		TD_COMMAND_DATA_READ_ALL = 15;			// 叫回所有資料
    public static final int		TD_COMMAND_DATA_SET_SUPPLY_LIMIT = 16;	// 設定補資料的天期限制


    public static final int         TD_COMMAND_DATA_GET_ATOM_PLUS = 18;

    public static final int		TD_COMMAND_DATA_INIT_PRELOAD = 17;

    public static final int 		TD_COMMAND_DATA_READ_HIGH_LOW = 19;		// 讀取最高與最低點


	public static final int		TD_COMMAND_DATA_GET_CAPTAIN = 20;
	
	public static final int		TD_COMMAND_DATA_NOTIFY_CLEAR = 21;	
	

    // OnWrite Data
    public static final int		TD_ONWRITE_DATA_SAVE = 1;                   // 存資料
    public static final int		TD_ONWRITE_DATA_YDAY_SAVE = 2;              // 存昨收資料
    public static final int		TD_ONWRITE_DATA_FACTOR_SAVE = 3;            // 存除權息資料
    public static final int		TD_ONWRITE_DATA_NO_DATA = 4;                // 不做任何事
    public static final int		TD_ONWRITE_DATA_REQUEST_DATE = 5;
    public static final int		TD_ONWRITE_DATA_SAVE_PVTABLE = 6;           // 存PvTable


    // PV TABLE
    public static final byte        PVTABLE_WEEK = 0x00;            // PV Table Week

    public static final byte        PVTABLE_MONTH = 0x01;           // PV Table Month

    public static final short       BLOCK_PVTABLE_ID_NA = -1;       // 查無此PV Table股票


    // Day Block
    public static final byte        BLOCK_DAY_NONE_ID = 0x00;       // 沒有Block Day

    public static final byte        BLOCK_DAY_SHORT_ID = 0x01;      // Block Day短期

    public static final byte        BLOCK_DAY_MIDDLE_ID = 0x02;     // Block Day中期

    public static final byte        BLOCK_DAY_LONG_ID = 0x03;       // Block Day長期

    public static final byte        BLOCK_DAY_EXTRA_ID = 0x04;	// Block Day臨時擴展


    // Min Block
    public static final byte        BLOCK_MIN_NONE_ID = 0x00;       // 沒有Block Min

    public static final byte        BLOCK_MIN_SHORT_ID = 0x01;      // Block Min短期

    public static final byte        BLOCK_MIN_MIDDLE_ID = 0x02;     // Block Min中期

    public static final byte	BLOCK_MIN_LONG_ID = 0x03;	// Block Min長期

    public static final int         BLOCK_ID_NA = -1;               // 查無此股票

    // Block
    public static final int         BLOCK_TYPE_INDEX = 0;           // Block 索引

    public static final int         BLOCK_TYPE_BLOCK = 1;           // Block


    public static final int         BLOCK_TYPE_CONTENT = 1;         // 內容相關

    /**
     * 0x1000 is 4096, 0x4000 is 16384, and 0x7FFF is 32767, the largest value a short can hold.
     * The China default is written in decimal as 4000.
     */
    public static final short       DEFAULT_INTERNATIONAL_STOCK_NUM = 0x1000;   // Default 國際市場最大股票數
    public static final short       DEFAULT_US_STOCK_NUM = 0x4000;              // Default 美國市場最大股票數
    public static final short       DEFAULT_TAIWAN_OPTION_NUM = 0x4000;         // Default 臺灣選擇權股票數
    public static final short       DEFAULT_TAIWAN_STOCK_NUM = 0x7FFF;          // Default 臺灣股票市場數
    public static final short       DEFAULT_TAIWAN_FUTURE_NUM = 0x7FFF;         // Default 臺灣期貨股票市場數
    public static final short       DEFAULT_HONGKONG_STOCK_NUM = 0x7FFF;        // Default 香港股票市場數
    public static final short       DEFAULT_CHINA_STOCK_NUM = 4000;             // Default 大陸股票市場數


    // 與股票相關

    public static final int         STOCK_ID_LEN = 7;

    public static final int         STOCK_NAME_LEN = 8;

    public static final int         STOCK_FULL_NAME_LEN = 9;

    public static final short       HIS_INDEX_NA = -1;              // 失敗值

    /**
     * The block capacities are shorts. The largest, 4096 for the PV table, is well within the
     * short limit of 32767.
     */
    public static final short       DEFAULT_DAY_HIS_BLOCK_SIZE = 256;           // Day Block容量


    public static final short       DEFAULT_DAY_EXTEND_BLOCK_SIZE = 268;        //Day Block容量擴展

    public static final short       DEFAULT_WEEKMONTH_EXT_BLOCK_SIZE = 256;     // 波段容量

    public static final short       DEFAULT_MIN_BLOCK_SIZE = 256;               // Min Block容量

    public static final short       DEFAULT_PVTABLE_BLOCK_SIZE = 4096;          // PV Table Block容量

    public static final short       DEFAULT_FACTOR_BLOCK_SIZE = 128;            // Factor Block容量
    // 檔案

    public static final short       BLOCK_FACTOR_ID_NA = -1;        // 查無此Block

    public static final byte        FILE_MIN_VERSION = 0;           // MIN面版本號

    public static final byte        FILE_MIN_SUPPLY_VERSION = 0;    // MIN補發版本號

    public static final byte        FILE_DAY_HIS_VERSION = 1;       // DAY面版本號

    public static final byte        FILE_DAY_EXT_VERSION = 4;       // DAY EXT面版本號

    public static final byte        FILE_FACTOR_VERSION = 2;	// Factor版本號

    public static final byte        FILE_PVTABLE_VERSION = 2;       // PV Table版本號


    /**
     * These equal the byte widths of Java's byte, short, int and long types.
     */
    public static final int         BYTE_SIZE = 1;                  // Byte大小

    public static final int         SHORT_SIZE = 2;                 // Short大小

    public static final int         INT_SIZE = 4;                   // Int大小

    public static final int         LONG_SIZE = 8;                  // Long大小

    public static final int         PATTERN_LENGTH = 4;


    /**
     * Integer.MAX_VALUE, 2147483647, is larger than any eight-digit date int such as
     * PRELOAD_BEGIN_DATE, so it compares after every real date.
     */
    public static final int         DATE_NA = Integer.MAX_VALUE;    //無盡日


    public static final short       DB_DATA_AH_CLEAR = 1030;        		// 清除[個資]所有資料 (AtomHigh)

    public static final short       DB_DATA_AH_TEKDATA = 1031;

    public static final long        AVAILABLE_LIMIT = 10;


    public static final int         EARLIEST_ADJUST_YEAR = 1998;    		// 最早的複權資料年份限制

    public static final int		MAX_KLINE_YESTERDAY_REQUEST_NUM = 16;	// 最新的request最大值

    /**
     * 0x100 is 256.
     */
    public static final int		MAX_KLINE_DECODE_COUNT = 0x100;

    public static final int		MAX_SUPPLY_DAY_YEARS = 2;           	// 歷史資料的補發年份限制
    public static final int		MAX_SUPPLY_FN_DAY_YEARS = 1;        	// 選擇權歷史資料的補發年份限制
    public static final int		MAX_SUPPLY_1MIN_DAYS = 10;          	// 補1分線的補發天數限制
    public static final int		MAX_SUPPLY_5MIN_DAYS = 20;         		// 補5分線的補發天數限制
    public static final int		MAX_SUPPLY_15MIN_DAYS = 60;         	// 補15分線的補發天數限制
    public static final int		MAX_SUPPLY_30MIN_DAYS = 120;        	// 補30分線的補發天數限制
    public static final int		MAX_SUPPLY_60MIN_DAYS = 120;        	// 補60分線的補發天數限制

    public static final byte        SUPPLY_STATUS_NA = 0x00;        		// (補發)過期補發(尚未作任何處理)

    public static final byte        SUPPLY_STATUS_WAIT = 0x01;				// 尚需要做補發(等待Tick工作)

    public static final byte        SUPPLY_STATUS_ALREADY = 0x02;			// 已完成補發

    public static final int		PRELOAD_BEGIN_DATE = 20061101;			// 更新後的維護模式起始日期


    public static final int         MARKET_CLOSE = 1;					// 收盤

    public static final int         MARKET_CLEAR = 2;					// 清算

    public static final int         MARKET_OPEN = 0;					// 開盤


    public static final int         STOCK_MARKET_ON = 1;				// 股市狀態


    public static final int         STOCK_MARKET_OFF = 0;				// 股市狀態


    /**
     * 取得資料目錄的可用空間(MB), 失敗時回傳 -1
     */
    public static long getAvailableSpace()
    {
        // If an Error is thrown below, -1 is returned unchanged. Exceptions are not caught here
        // and propagate to the caller.
        long availableMb = -1L;
        try
        {
            File dataDirectory = Environment.getDataDirectory();
            StatFs fs = new StatFs(dataDirectory.getPath());
            // The cast to long comes before the multiply so the product cannot overflow an int.
            // For example, 4096-byte blocks × 1,000,000 available blocks = 4,096,000,000 bytes,
            // and dividing by 1048576 gives 3906 MB with the fraction dropped.
            availableMb = (long) fs.getBlockSize() * fs.getAvailableBlocks() / 1048576L;
            KernelLog.e("TekDataDefine", "Available MB : " + availableMb);
        }
        catch(Error e)
        {
            e.printStackTrace();
        }
        return availableMb;
    }

} // end class
