/*
 * Defines the numeric codes and size limits for a fundamentals data service: main request and
 * reply group codes, the sub codes inside each group, status codes, and caps on how many items a
 * reply can carry. Every member is a static int, and there are no methods or instance state. Most
 * request codes have a reply code with the same value, for example REQUEST_TREND_CHIPS and
 * REPLY_TREND_CHIPS are both 6. Values repeat across groups and sometimes within one group, so a
 * sub code such as 2 can only be interpreted once the group code it came with is known.
 */
package com.syronex.kernel.serviceapi;

//基本面服务请求，关键字
//REQUEST	- request
//REPLY		- reply
public class FundamentalServiceRequestDefine {

    //绝对，相对长度
    public static final int MAX_HOLDER_NAME_LEN = 32;

    /**
     * Same 32 limit as MAX_HOLDER_NAME_LEN, but kept as its own constant, so changing either one
     * does not affect the other.
     */
    public static final int MAX_PRODUCT_NAME_LEN = 32;

    /**
     * With MAX_HOLDER_NAME_LEN, a full holder list holds at most 5 × 32 = 160 name length in
     * total.
     */
    public static final int MAX_HOLDER_NUM = 5;

    public static final int MAX_PRODUCT_NUM = 30;

    /**
     * The monthly and seasonal income caps are both 64, but they are separate constants, so one
     * history length can change without the other.
     */
    public static final int MAX_MONTHLY_INCOME_NUM = 64;

    public static final int MAX_SEASON_INCOME_NUM = 64;

    public static final int MAX_MASS_ITEM_NUM = 20;         //主力筹码分数

    /**
     * As a Java int, 0xFFFFFFFF is -1, so a signed comparison treats this value as -1 and not as
     * 4294967295.
     */
    public static final int DWORD_MAX_VALUE = 0xFFFFFFFF;
    /**
     * 0x80000000 equals Integer.MIN_VALUE, -2147483648, and every other int is greater than it. A
     * plain minimum or sort over raw values therefore puts NA entries first unless they are
     * filtered out.
     */
    public static final int STK_DATA_NA = 0x80000000;			//任何Int32数据NA值

    public static final int MAX_BROKER_INOUT = 16;			    //营业分点分数
    /**
     * The broker in/out limits differ by request kind: 32 for statistics, 64 for the power
     * request, 16 per broker and 32 for history.
     */
    public static final int MAX_BROTER_INOUT_COUNT = 32;        //交易统计中券商买卖超
    public static final int MAX_BROTER_INOUT_POWER_COUNT = 64;  //主力 请求REQUEST_BROKER_INOUT_FOR_POWER 峰值
    public static final int MAX_BROTER_INOUT_FOR_BROTER_COUNT = 16; //查詢特定券商分点买卖超 请求REQUEST_BROKER_INOUT_FOR_BROKER
    public static final int MAX_BROTER_INOUT_HISTORY_COUNT = 32; //查詢特定券商买卖超 请求REQUEST_BROKER_INOUT_FOR_STK

    /**
     * CATEGORY_SELF is 1023, one below this bound, and CATEGORY_ALL equals it at 1024, so both
     * group numbers sit at the top of the range.
     */
    public static final int STK_GROUP_MAX = 1024;
    //关注群组号
    public static final int CATEGORY_SELF = 1023;
    //全部群组号
    public static final int CATEGORY_ALL = 1024;

    /**
     * The reinvest, statement, China invest and long-term invest caps are all powers of two, from
     * 16 up to 512.
     */
    public static final int MAX_REINVEST_COUNT = 128;
    public static final int MAX_STATEMENT_COUNT = 16;
    public static final int MAX_CHINA_INVEST_COUNT = 256;
    public static final int MAX_LONG_TERM_INVEST_COUNT = 512;

    /**
     * 8192 is 2^13, the largest positive limit in this class.
     */
    public static final int MAX_DELETE_COUNT = 8192;

    public static final int MAX_FOPT_BLOCK_COUNT = 32;        //外资持股
    public static final int MAX_FOPT_TOPT_COUNT = 512;         //转融通
    public static final int MAX_FOPT_TCALL_PUT_COUNT = 32;     //公司买回
    public static final int MAX_FOPT_LEGAL_COUNT = 32;         //三大法人买卖超排名
    /**
     * These two caps belong to the same FOPT family as the block, TOPT, TCALL_PUT and legal caps
     * above, and allow 128 and 64 entries.
     */
    public static final int MAX_FOPT_OSHORT_COUNT = 128;
    public static final int MAX_FOPT_NAME_COUNT = 64;

    public static final int MAX_ANALYSIS_DATA_COUNT = 16;      //Count of analysis

    //买回股份排行峰值
    public static final int MAX_COMPANY_BUY_INVENTORY_COUNT = 256;
    //Epld峰值
    public static final int MAX_COMPANY_EPLD_COUNT = 256;
    /**
     * Same 256 cap as the buy inventory and EPLD limits above, kept as a separate constant.
     */
    public static final int MAX_COMPANY_ETSCD_COUNT = 256;
    //董监事排行峰值
    public static final int MAX_COMPANY_SUPERVISORS_COUNT = 512;
    //股权转让(董监)排行峰值
    public static final int MAX_COMPANY_TRANSFER_COUNT = 2047;

    //warrant service info
    public static final int MAX_WARRANT_SERVICE_COUNT = 2048;
    /**
     * 0x7F is 127, the largest value a signed Java byte can hold.
     */
    public static final int MAX_WARRANT_SERVICE_BROKER_COUNT = 0x7F;

    //Broker Inout error info
    public static int BROKER_INOUT_OK = 0;              //Success
    /**
     * These status values, and BROKER_INOUT_OK above, are static but not final. They are read at
     * run time instead of being inlined, and they cannot be used as case labels in a switch.
     */
    public static int BROKER_INOUT_NO_DATA = 1;         //Receieve NO_DATA
    public static int BROKER_INOUT_NAME_FAILED = 2;    //Insert Table error
    public static int BROKER_INOUT_NO_INDEX = 3;

    public static int BROKER_INOUT_NO_BLOCK = 4;            //No Broker Type
    public static int BROKER_INOUT_READ_FILE_FAILED = 5;    //Read config file error
    public static int BROKER_INOUT_DATA_ERROR = 6;          //Receieve data error


    /**
     * 255 is the largest value an unsigned 8-bit count can hold.
     */
    public static final int MAX_BRANCH_DECODE_COUNT = 255;

    /**
     * Evaluates to 128 at compile time.
     */
    public static final int MAX_EPS_NUM = 32 * 4;

    /**
     * 9 is also the value of REPLY_BASEDATA_EXCLUDE_DIVIDEND_RIGHT and
     * REPLY_BASEDATA_M568_FINANCE_RATE, so code that branches on 9 must already know which level
     * of the reply it is reading.
     */
    public static final int REPLY_BASEDATA_M568 = 9;    //REPLY月营收
    /**
     * As in the other reply groups, 0 means no data. Sub codes 1 to 4 cover income, and the group
     * continues at REPLY_BASEDATA_M568_ASSETS with 5 to 9.
     */
    public static final int REPLY_BASEDATA_M568_NO_DATA = 0;
    public static final int REPLY_BASEDATA_M568_COUNT_MONTHLY_INCOME = 1;//查询近N期月营收
    public static final int REPLY_BASEDATA_M568_SEASON_INCOME = 2;//季营收
    public static final int REPLY_BASEDATA_M568_MONTHLY_COINCOME = 3;//月累计营收
    public static final int REPLY_BASEDATA_M568_COUNT_MONTHLY_COINCOME = 4;//月累计营收
    //REPLY基本资料
    public static final int REPLY_BASEDATA = 1;
    /**
     * Base data sub codes run from 1 to 15 after the no-data code 0.
     */
    public static final int REPLY_BASEDATA_NO_DATA = 0;
    public static final int REPLY_BASEDATA_CAPITAL = 1;        // 股本
    public static final int REPLY_BASEDATA_OFFERING_EPS = 2;   // 现金增资每股数
    public static final int REPLY_BASEDATA_FINANCIAL_ANALYSIS = 3;//执行长财务分析
    public static final int REPLY_BASEDATA_MARGIN_SHORT = 4;       //主动融资融券
    public static final int REPLY_BASEDATA_LEGAL_PERSON = 5;   //外资持股
    public static final int REPLY_BASEDATA_MONTHLY_INCOME = 6; //月营业收入
    public static final int REPLY_BASEDATA_COUNT_MONTHLY_INCOME = 7;   //查询近N期月营业收入
    public static final int REPLY_BASEDATA_SEASON_INCOME = 8;   //季营业收入
    public static final int REPLY_BASEDATA_EXCLUDE_DIVIDEND_RIGHT = 9; //除权除息
    public static final int REPLY_BASEDATA_BROKER_MAP = 10;
    public static final int REPLY_BASEDATA_BROKER_INOUT = 11;
    public static final int REPLY_BASEDATA_BASE_ANALYSIS = 12;//基本分析
    public static final int REPLY_BASEDATA_STOCK_CHART = 13;  //个股走势图
    public static final int REPLY_BASEDATA_STOCK_DIVIDEND = 14; //股本配发
    public static final int REPLY_BASEDATA_NO_WARRANT = 15;   //查询此股无权证
    /**
     * Shares the value 10 with REPLY_BASEDATA_BROKER_MAP, so a switch over this group cannot list
     * both as separate cases.
     */
    public static final int REPLY_BASEDATA_DATAUPDATE = 10;    //在线更新资料更新时间

    /**
     * These continue the M568 sub codes after 4 and run from 5 to 9, in the same order as
     * REQUEST_BASEDATA_M568_ASSETS through REQUEST_BASEDATA_M568_FINANCE_RATE.
     */
    public static final int REPLY_BASEDATA_M568_ASSETS = 5;
    public static final int REPLY_BASEDATA_M568_BALANCE_SHEET = 6;
    public static final int REPLY_BASEDATA_M568_INCOME_STATEMENT = 7;
    public static final int REPLY_BASEDATA_M568_CASH_FLOW = 8;
    public static final int REPLY_BASEDATA_M568_FINANCE_RATE = 9;

    //基本面服务子封包
    public static final int REPLY_BROKER = 0;
    /**
     * Sub codes 1 to 3 add, modify and delete records, and 7 to 9 carry status, pushed status and
     * version. No code in this group takes 4 to 6.
     */
    public static final int REPLY_BROKER_NO_DATA = 0;       //Receive no data
    public static final int REPLY_BROKER_ADD = 1;           //增加封包
    public static final int REPLY_BROKER_MODIFY = 2;        //修改封包
    public static final int REPLY_BROKER_DELETE = 3;        //删除封包
    public static final int REPLY_BROKER_STATUS = 7;        //服务状态响应
    public static final int REPLY_BROKER_STATUS_PUSH = 8;   //服务状态推送
    public static final int REPLY_BROKER_VERSION = 9;       //券商档案版本
    /**
     * REPLY_BROKER_INOUT_SUB, REPLY_BROKER_INOUT_CODE and REPLY_BROKER all equal 0, the same value
     * as the no-data code above.
     */
    public static final int REPLY_BROKER_INOUT_SUB = 0;
    public static final int REPLY_BROKER_INOUT_CODE = 0;
    public static final int REPLY_BROKER_INOUT_FOR_STK = 2;
    public static final int REPLY_BROKER_INOUT_FOR_BROKER = 3;  //查询特定券商分点买卖超依循个股名称
    public static final int REPLY_BROKER_INOUT_FOR_DETAIL = 4;
    public static final int REPLY_BROKER_INOUT_FOR_POWER = 5; //查询指定族群主力
    /**
     * Broker in/out reply group 12, the same value as REPLY_PACKS_DATA.
     */
    public static final int REPLY_BROKER_INOUT = 12;

    /**
     * The sync codes come in pairs that are not numbered by kind: SYNC_FULL is 1 with SYNC_FULL1
     * at 4, and ALL is 3 with ALL1 at 5.
     */
    public static final int REQUEST_BROKER = 0;
    public static final int REQUEST_BROKER_SYNC_FULL = 1;
    public static final int REQUEST_BROKER_SYNC_FULL1 = 4;
    public static final int REQUEST_BROKER_SYNC_PART = 2;    //Sync by ID
    public static final int REQUEST_BROKER_ALL = 3;
    public static final int REQUEST_BROKER_ALL1 = 5;
    public static final int REQUEST_BROKER_CODE = 6;
    public static final int REQUEST_BROKER_VERSION = 7;     //券商档案版本


    /**
     * 192 sits next to 193 for REQUEST_WARRANT_SERVICE and 194 for REQUEST_COMPANY_DATA. Its sub
     * codes 2 to 5 match REPLY_BROKER_INOUT_FOR_STK through REPLY_BROKER_INOUT_FOR_POWER one to
     * one.
     */
    public static final int REQUEST_BROKER_INOUT = 192;
    public static final int REQUEST_BROKER_INOUT_FOR_STK = 2;
    public static final int REQUEST_BROKER_INOUT_FOR_BROKER = 3;   //查询特定券商分点买卖超依循个股名称
    public static final int REQUEST_BROKER_INOUT_FOR_DETAIL = 4;
    public static final int REQUEST_BROKER_INOUT_FOR_POWER = 5; //查询指定族群主力

    /**
     * 15 is 2^4 - 1, the largest value a 4-bit field holds.
     */
    public static final int BITS_4_MAX_VALUE = 15;     //REQUEST_BROKER_INOUT_FOR_BROKER 设为此值，用来表示全部

    /**
     * Company reply values repeat heavily. 0 appears twice, 2 appears as REPLY_COMPANY_SUB,
     * REPLY_COMPANY_BASIC and REPLY_COMPANY_BALANCE_SHEET, and 1, 3, 4 and 5 each appear twice.
     */
    public static final int REPLY_COMPANY_DATE = 0;
    public static final int REPLY_COMPANY_DATA_BUY_INVENTORY = 7;  //重购股份
    public static final int REPLY_COMPANY_NO_DATA = 0;
    public static final int REPLY_COMPANY_BUSY = 1;
    public static final int REPLY_COMPANY_DATA_EPLD = 5;
    public static final int REPLY_COMPANY_DATA_ETSCD = 6;          //海外目创请求
    public static final int REPLY_COMPANY_SUB = 2;
    public static final int REPLY_COMPANY_BASIC = 2;
    public static final int REPLY_COMPANY_ASSETS = 1;
    public static final int REPLY_COMPANY_BALANCE_SHEET = 2;
    public static final int REPLY_COMPANY_INCOME_STATEMENT = 3;
    public static final int REPLY_COMPANY_SUPERVISORS = 3;
    public static final int REPLY_COMPANY_CASH_FLOW = 4;
    public static final int REPLY_COMPANY_TRANSFER = 4;    //董监事转让
    public static final int REPLY_COMPANY_FINANCE_RATE = 5;
    /**
     * Codes 16 to 19 equal REQUEST_COMPANY_DATA_BALANCE_SHEET through
     * REQUEST_COMPANY_DATA_FINANCE_RATE value for value.
     */
    public static final int REPLY_COMPANY_DATA_BALANCE_SHEET = 16;
    public static final int REPLY_COMPANY_DATA_INCOME_STATEMENT = 17; //盈收分析
    public static final int REPLY_COMPANY_DATA_CASH_FLOW = 18;
    public static final int REPLY_COMPANY_DATA_FINANCE_RATE = 19;


    /**
     * REPLY_FINANCIAL pairs with REQUEST_FINANCIAL_STATEMENTS at 2, and REPLY_OPE_INDICATORS pairs
     * with REQUEST_OPE_INDICATORS at 32.
     */
    public static final int REPLY_FINANCIAL = 2;
    public static final int REPLY_OPE_INDICATORS = 32;
    /**
     * The invest replies 20 to 22 match REQUEST_LONG_TERM_INVEST, REQUEST_CHINA_INVEST and
     * REQUEST_REINVEST.
     */
    public static final int REPLY_REINVEST = 22;                    // 新增 重大投资
    public static final int REPLY_CHINA_INVEST = 21;                // 新增 中国投资
    public static final int REPLY_LONG_TERM_INVEST = 20;            // 长期投资

    /**
     * The sub codes under 194 repeat the company reply values; for example,
     * REQUEST_COMPANY_DATA_BUY_INVENTORY and REPLY_COMPANY_DATA_BUY_INVENTORY are both 7.
     */
    public static final int REQUEST_COMPANY_DATA = 194;
    public static final int REQUEST_OPE_INDICATORS = 32;           //营运指标
    public static final int REQUEST_COMPANY_ASSETS = 1;
    public static final int REQUEST_COMPANY_BALANCE_SHEET = 2;
    public static final int REQUEST_COMPANY_INCOME_STATEMENT = 3;
    public static final int REQUEST_COMPANY_DATA_BUY_INVENTORY = 7;   //重购股份排行
    public static final int REQUEST_COMPANY_DATA_EPLD = 5;
    public static final int REQUEST_COMPANY_DATA_ETSCD = 6;        //海外目创请求
    public static final int REQUEST_COMPANY_DATA_BASIC = 2;
    public static final int REQUEST_COMPANY_DATA_SUPERVISORS = 3;
    public static final int REQUEST_COMPANY_DATA_TRANSFER = 4;     //股权转让(董监)排行
    public static final int REQUEST_COMPANY_FINANCE_RATE = 5;
    public static final int REQUEST_COMPANY_CASH_FLOW = 4;
    public static final int REQUEST_COMPANY_DATA_BALANCE_SHEET = 16;
    public static final int REQUEST_COMPANY_DATA_INCOME_STATEMENT = 17;
    public static final int REQUEST_COMPANY_DATA_CASH_FLOW = 18;
    public static final int REQUEST_COMPANY_DATA_FINANCE_RATE = 19;

    public static final int REQUEST_FINANCIAL_STATEMENTS = 2;

    public static final int REQUEST_REINVEST = 22;                 // 新增 重大投资查询
    public static final int REQUEST_CHINA_INVEST = 21;             // 新增 中国投资查询
    public static final int REQUEST_LONG_TERM_INVEST = 20;         // 长期投资查询

    /**
     * Codes 23 to 27 continue directly after REPLY_REINVEST at 22 and match
     * REQUEST_FIVE_FORCES_ANALYSIS_I through _V value for value.
     */
    public static final int REPLY_FIVE_FORCES_ANALYSIS_I = 23;     //五力模型I
    public static final int REPLY_FIVE_FORCES_ANALYSIS_II = 24;    //五力模型II
    public static final int REPLY_FIVE_FORCES_ANALYSIS_III = 25;   //五力模型III
    public static final int REPLY_FIVE_FORCES_ANALYSIS_IV = 26;    //五力模型IV
    public static final int REPLY_FIVE_FORCES_ANALYSIS_V = 27;     //五力模型V

    public static final int REQUEST_FIVE_FORCES_ANALYSIS_I = 23;   //五力模型I
    public static final int REQUEST_FIVE_FORCES_ANALYSIS_II = 24;  //五力模型II
    public static final int REQUEST_FIVE_FORCES_ANALYSIS_III = 25; //五力模型III
    public static final int REQUEST_FIVE_FORCES_ANALYSIS_IV = 26;  //五力模型IV
    public static final int REQUEST_FIVE_FORCES_ANALYSIS_V = 27;   //五力模型V

    /**
     * REPLY_FOPT and REQUEST_FOPT are both 11, and REPLY_FOPT_DATAUPDATE_STATUS_PUSH also equals
     * 11 at the sub level.
     */
    public static final int REPLY_FOPT = 11;
    public static final int REPLY_FOPT_SYNC = 0;
    public static final int REPLY_FOPT_LEGAL = 1;
    public static final int REPLY_FOPT_BLOCK_TRADE = 2;
    public static final int REPLY_FOPT_TCALL_PUT = 3;
    public static final int REPLY_FOPT_OSHORT = 4;
    public static final int REPLY_FOPT_TOPT = 5;
    /**
     * The data update status replies sit at 10 and 11, apart from the content codes 0 to 5.
     */
    public static final int REPLY_FOPT_DATAUPDATE_STATUS = 10;
    public static final int REPLY_FOPT_DATAUPDATE_STATUS_PUSH = 11;
    //operator
    public static final int REQUEST_FOPT = 11;
    //sub flag
    public static final int REQUEST_FOPT_SYNC_FULL = 0;
    /**
     * Request sub codes 1 to 5 match REPLY_FOPT_LEGAL through REPLY_FOPT_TOPT value for value. 0
     * requests a full sync, and REPLY_FOPT_SYNC answers it.
     */
    public static final int REQUEST_FOPT_LEGAL = 1;
    public static final int REQUEST_FOPT_FBLOCK_TRADE = 2;
    public static final int REQUEST_FOPT_TCALL_PUT = 3;
    public static final int REQUEST_FOPT_OSHORT = 4;
    public static final int REQUEST_FOPT_TOPT = 5;

    //主力筹看
    public static final int REQUEST_TREND_CHIPS = 6;
    /**
     * Request and reply share group code 6 and the same category sub codes 1 to 5, with 0 kept for
     * no data.
     */
    public static final int REPLY_TREND_CHIPS = 6;
    public static final int REPLY_TREND_CHIPS_NO_DATA = 0;
    public static final int REQUEST_TREND_CHIPS_FOREIGN = 1;           //外资
    public static final int REQUEST_TREND_CHIPS_TRUST = 2;             //信投
    public static final int REQUEST_TREND_CHIPS_SELF = 3;              //自营
    public static final int REQUEST_TREND_CHIPS_MAIN = 4;              //主力
    public static final int REQUEST_TREND_CHIPS_MARGIN = 5;         //融资
    public static final int REPLY_TREND_CHIPS_FOREIGN = 1;
    public static final int REPLY_TREND_CHIPS_TRUST = 2;
    public static final int REPLY_TREND_CHIPS_SELF = 3;
    public static final int REPLY_TREND_CHIPS_MAIN = 4;
    public static final int REPLY_TREND_CHIPS_MARGIN = 5;
    public static final int MAX_CHIPS_ITEM_NUM = 3;
    public static final int MAX_CHIPS_ITEMTYPE_NUM = 8;
    /**
     * This is a plain literal, not computed from MAX_CHIPS_ITEM_NUM and MAX_CHIPS_ITEMTYPE_NUM, so
     * changing either of those leaves it at 24.
     */
    public static final int MAX_DECODE_CHIPS_ITEM = 24;     //8*3

    //营收趋势
    public static final int REQUEST_TREND_PROFIT = 5;
    /**
     * The trend groups use codes 4 to 7 (stock 4, profit 5, chips 6, industry 7), and 8 follows
     * for wisdom choice.
     */
    public static final int REPLY_TREND_PROFIT = 5;
    public static final int REPLY_TREND_PROFIT_N0_DATA = 0;
    public static final int REQUEST_TREND_PROFIT_MONTH_INCOME = 1;          //月营收
    public static final int REQUEST_TREND_PROFIT_GROSS_RATE = 2;            //毛利率
    public static final int REQUEST_TREND_PROFIT_NET_RATE = 3;              //净利率
    public static final int REQUEST_TREND_PROFIT_PER_STOCK = 4;             //每股盈馀
    public static final int REPLY_TREND_PROFIT_MONTH_INCOME = 1;
    public static final int REPLY_TREND_PROFIT_GROSS_RATE = 2;
    public static final int REPLY_TREND_PROFIT_NET_RATE = 3;
    public static final int REPLY_TREND_PROFIT_PER_STOCK = 4;
    public static final int MAX_PROFIT_ITEM_NUM = 3;
    public static final int MAX_PROFIT_ITEMTYPE_NUM = 6;
    /**
     * This is a plain literal, not derived from MAX_PROFIT_ITEM_NUM or MAX_PROFIT_ITEMTYPE_NUM, so
     * edits to those do not carry over here.
     */
    public static final int MAX_DECODE_PROFIT_ITEM = 20;

    public static final int REQUEST_TREND_STOCK = 4; //个股资讯
    public static final int REPLY_TREND_STOCK = 4;
    public static final int REPLY_TREND_STOCK_NO_DATA = 0;
    public static final int REQUEST_TREND_STOCK_ANALYSIS = 1; //个股分析
    public static final int REQUEST_TREND_STOCK_DIFFERENT = 2; //动向预测
    public static final int REQUEST_TREND_STOCK_SYNTHESIS = 3;
    public static final int REPLY_TREND_STOCK_ANALYSIS = 1;
    public static final int REPLY_TREND_STOCK_DIFFERENT = 2;
    public static final int REPLY_TREND_STOCK_SYNTHESIS = 3;
    public static final int MAX_STOCK_NUM = 64;

    public static final int REQUEST_TREND_INDUSTRY = 7; //重要产业
    public static final int REPLY_TREND_INDUSTRY = 7;
    public static final int REPLY_TREND_INDUSTRY_NO_DATA = 0;
    public static final int REQUEST_TREND_INDUSTRY_TREND = 1;
    public static final int REPLY_TREND_INDUSTRY_TREND = 1;
    public static final int REQUEST_TREND_INDUSTRIES_TREND = 2;
    public static final int REPLY_TREND_INDUSTRIES_TREND = 2;

    public static final int MAX_INDUSTRY_ITEM_NUM = 5;
    public static final int MAX_INDUSTRY_ITEMTYPE_NUM = 8;
    /**
     * Like the chips total, this is written as a literal and does not follow changes to
     * MAX_INDUSTRY_ITEM_NUM or MAX_INDUSTRY_ITEMTYPE_NUM.
     */
    public static final int MAX_DECODE_INDUSTRY_ITEM = 40;  //8*5

    public static final int MAX_CONDITION_COUNT = 64;

    public static final int REQUEST_WISDOM_CHOICE = 8; //万用选股
    public static final int REPLY_WISDOM_CHOICE = 8;
    public static final int REPLY_WISDOM_CHOICE_NO_DATA = 0;
    public static final int REQUEST_WISDOM_CHOICE_RESULT = 1; //循序链表
    public static final int REPLY_WISDOM_CHOICE_RESULT = 1;
    public static final int REQUEST_WISDOM_MULTI_CHOICE = 2; //循序链表多版本
    public static final int REPLY_WISDOM_MULTI_CHOICE = 2;

    //权证服务
    public static final int REQUEST_WARRANT_SERVICE = 193;
    /**
     * Warrant request sub codes 2 and 4 to 7 have reply codes of the same value. No warrant code
     * here takes 3.
     */
    public static final int REQUEST_WARRANT_SERVICE_STK = 2;
    public static final int REQUEST_WARRANT_SERVICE_HOT = 4;
    public static final int REQUEST_WARRANT_SERVICE_FILTER = 5;
    public static final int REQUEST_WARRANT_SERVICE_INFO = 6;
    public static final int REQUEST_WARRANT_BASIC_INFO = 7;
    public static final int REPLY_WARRANT_SERVICE_DATE = 0;
    /**
     * REPLY_WARRANT_SERVICE_SUB and REPLY_WARRANT_SERVICE_BUSY both equal 1.
     */
    public static final int REPLY_WARRANT_SERVICE_SUB = 1;
    public static final int REPLY_WARRANT_SERVICE_BUSY = 1;
    public static final int REPLY_WARRANT_SERVICE_STK = 2;
    public static final int REPLY_WARRANT_SERVICE_HOT = 4;
    public static final int REPLY_WARRANT_SERVICE_FILTER = 5;
    public static final int REPLY_WARRANT_SERVICE_INFO = 6;
    public static final int REPLY_WARRANT_BASIC_INFO = 7;

    //RankingFuction
    public static final int REQUEST_MARGINSHORT_RANKING = 3;
    /**
     * Ranking sub codes run from 1 to 11, and each has a REPLY_RANKING code of the same value; for
     * 1, that reply is REPLY_RANKING_MARGINSHORT.
     */
    public static final int REQUEST_RANKING_MARGIN_SHORT = 1;      //查询融券排行
    public static final int REQUEST_RANKING_LEGAL_PERSON = 2;      //查询外资持股排行
    public static final int REQUEST_RANKING_MONTHLY_INCOME = 3;    //查询月营收排行
    public static final int REQUEST_RANKING_COUNT_MONTHLY_INCOME = 4;     //查询累计月营收排行
    public static final int REQUEST_RANKING_SEASON_INCOME = 5;            //查询季营收排行
    public static final int REQUEST_RANKING_MAIN_POWER = 6;               //查询主力进出排行
    public static final int REQUEST_RANKING_TOTAL = 7;       //总排行
    public static final int REQUEST_RANKING_EXCLUDE_DIVIDEND_RIGHT = 8; //查询除权除息排行
    public static final int REQUEST_RANKING_WARRANT = 9;                //查询认购认售排行
    public static final int REQUEST_RANKING_PROFIT = 10;
    public static final int REQUEST_RANKING_FOREIGN = 11; //外资排行

    public static final int REPLY_RANKING_NO_DATA = 0;
    public static final int REPLY_RANKING_MARGINSHORT = 1;       //融券回报
    public static final int REPLY_RANKING_LEGAL_PERSON = 2;
    /**
     * Group code 3 shares its value with REPLY_RANKING_MONTHLY_INCOME at the sub level.
     */
    public static final int REPLY_MARGINSHORT_RANKING = 3;
    public static final int REPLY_RANKING_MONTHLY_INCOME = 3;
    public static final int REPLY_RANKING_COUNT_MONTHLY_INCOME = 4;
    public static final int REPLY_RANKING_SEASON_INCOME = 5;
    public static final int REPLY_RANKING_MAIN_POWER = 6;
    public static final int REPLY_RANKING_TOTAL = 7;
    public static final int REPLY_RANKING_EXCLUDE_DIVIDEND_RIGHT = 8; //查询除权除息排行
    public static final int REPLY_RANKING_WARRANT = 9;                //查询认购认售排行
    public static final int REPLY_RANKING_PROFIT = 10;
    public static final int REPLY_RANKING_FOREIGN = 11;                 //外资排行


    public static final int MAX_RANK = 300;

    /**
     * The update codes come in status and pushed-status pairs: general at 1 and 2, margin at 3 and
     * 4, legal at 5 and 6.
     */
    public static final int REPLY_DATAUPDATE_STATUS = 1;
    public static final int REPLY_DATAUPDATE_STATUS_PUSH = 2;   // Push
    public static final int REPLY_DATAUPDATE_MARGIN_DATE = 3;   //融资融券排行更新时间
    public static final int REPLY_DATAUPDATE_STATUS_MARGIN = 4;
    public static final int REPLY_DATAUPDATE_LEGAL_DATE = 5;    //公司法说日历更新时间
    public static final int REPLY_DATAUPDATE_STATUS_LEGAL = 6;

    /**
     * Base data requests share group code 1 with REPLY_BASEDATA, and sub codes 1 to 9 match the
     * reply sub codes. From 10 on they differ: REQUEST_BASEDATA_BROKER_INOUT is 10, but
     * REPLY_BASEDATA_BROKER_INOUT is 11.
     */
    public static final int REQUEST_BASEDATA = 1;
    public static final int REQUEST_BASEDATA_BROKER_INOUT = 10; //券商进出
    public static final int REQUEST_BASEDATA_TARGET_WARRANT_1 = 11;//查询此股票的认购认售(近月)
    public static final int REQUEST_BASEDATA_TARGET_WARRANT_2 = 12;//查询此股票的认购认售(无限制)
    public static final int REQUEST_BASEDATA_STOCK_DIVIDEND = 13;//查询股本配发
    public static final int REQUEST_BASEDATA_CAPITAL = 1;  //查询股本增减变动
    public static final int REQUEST_BASEDATA_OFFERING_EPS = 2;  //查询现金增资每股
    public static final int REQUEST_BASEDATA_FINANCIAL_ANALYSIS = 3; //查询执行长财务分析
    public static final int REQUEST_BASEDATA_MARGIN_SHORT = 4; //查询主动融资融券
    public static final int REQUEST_BASEDATA_LEGAL_PERSON = 5; //查询外资持股
    public static final int REQUEST_BASEDATA_MONTHLY_INCOME = 6; //查询月营业收入
    public static final int REQUEST_BASEDATA_COUNT_MONTHLY_INCOME = 7;//查询累计月营业收入
    public static final int REQUEST_BASEDATA_SEASON_INCOME = 8;//查询季营业收入
    public static final int REQUEST_BASEDATA_EXCLUDE_DIVIDEND_RIGHT = 9;//查询除权除息
    /**
     * Equal to REQUEST_BASEDATA_EXCLUDE_DIVIDEND_RIGHT just above, both 9.
     */
    public static final int REQUEST_BASEDATA_M568 = 9;
    /**
     * M568 request sub codes 1 to 9 equal the REPLY_BASEDATA_M568 sub codes in order.
     */
    public static final int REQUEST_BASEDATA_M568_COUNT_MONTHLY_INCOME = 1;//查询月营收
    public static final int REQUEST_BASEDATA_M568_SEASON_INCOME = 2;   //季营收
    public static final int REQUEST_BASEDATA_M568_MONTHLY_COINCOME = 3;//月累计营收
    public static final int REQUEST_BASEDATA_M568_COUNT_MONTHLY_COINCOME = 4;//月累计营收
    public static final int REQUEST_BASEDATA_M568_ASSETS = 5;
    public static final int REQUEST_BASEDATA_M568_BALANCE_SHEET = 6;
    public static final int REQUEST_BASEDATA_M568_INCOME_STATEMENT = 7;
    public static final int REQUEST_BASEDATA_M568_CASH_FLOW = 8;
    public static final int REQUEST_BASEDATA_M568_FINANCE_RATE = 9;

    public static final int REPLY_PACKS_DATA = 12;                      //共享封包

}
