package com.syronex.kernel.serviceapi;

import android.content.Context;

import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.kernel.stkseldb.StockFunctions;
import com.syronex.kernel.stksmartfilter.SmtFile;
import com.syronex.kernel.stksmartfilter.SmtFind;
import com.syronex.kernel.stksmartfilter.SmtParser;
import com.syronex.kernel.stksmartfilter.SmtRGYIndicator;
import com.syronex.kernel.stksmartfilter.TAOTCalculate;
import com.syronex.kernel.stksmartservicedata.VOLUMN_FIRST;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 選股精靈 Service API
 */
public class StkSmartApi {

    /** 找股票時設定選股條件列的Instance */
    private SmtFile smtFile = null;
    /** 選股精靈Server連乘 */
    private SmtFind smtFind = null;
    /** 技術線分析 */
    private TAOTCalculate taotCalculator = null;
    /** 分解選股條件 */
    private SmtParser smtParser = null;
    /** RGY相關技術線計算 */
    private SmtRGYIndicator rgyIndicator = null;

    /**
     * Each instance builds its own file, server, parser and calculator helpers. The instance
     * methods below therefore work on this object's helper state, while the static methods call
     * the helper classes directly. The constructor also sets up the trace DB singleton used by the
     * static trace methods.
     */
    public StkSmartApi(Context context) {
        smtFile = new SmtFile(context);
        smtFind = new SmtFind(context);
        taotCalculator = new TAOTCalculate();
        smtParser = new SmtParser();
        rgyIndicator = new SmtRGYIndicator();
        // The static trace DB methods below only call getInstance and never initialize it
        // themselves. Either this constructor or InitialTraceDB must have run before them.
        StkTraceDB.initializeInstance(context);
    }

    /**
     * This applies only to this instance's smtFile.
     */
    public void setMaxConditionNum(int MaxConditionNum) {
        smtFile.setMaxConditionNum(MaxConditionNum);
    }

    public static int getDefaultConditionNum() {
        return SmtFile.GetDefaultConditionNum();
    }

    /**
     * 備份選股精靈檔案
     *
     * @param context 傳入Context
     * @param FullPath
     * @return
     */
    public static boolean backupSmtFile(Context context, String FullPath) {
        return SmtFile.backupSmtFile(context, FullPath);
    }

    public static boolean compareDataCode() {
        return SmtFile.compareDataCode();
    }

    public static boolean copyFile(String old, String target) {
        return SmtFile.copyFile(old, target);
    }

    /**
     * 讀取交易筆數的設定值
     *
     * @param Set
     */
    public static void ReadSmartCountSetFromFile(Context context, StkSmartDef.SMART_COUNT_SET Set) {
        SmtFile.ReadSmartCountSetFromFile(context, Set);
    }

    public static void GetSmartCountSetDefaultValue(StkSmartDef.SMART_COUNT_SET Set) {
        SmtFile.GetSmartCountSetDefaultValue(Set);
    }

    public static boolean restoreSmtFile(Context context, String fullPath) {
        return SmtFile.restoreSmtFile(context, fullPath);
    }

    /**
     * 從Server讀取選股精靈設定
     *
     * @param context 傳入Context
     * @param buffer  傳入磁碟格檔案資訊
     */
    public static boolean restoreSmtFileFromServer(Context context, byte[] buffer) {
        return SmtFile.restoreSmtFileFromServer(context, buffer);
    }

    /**
     * 儲存交易筆數的設定值
     *
     * @param Set
     */
    public static boolean SaveSmartCountSetToFile(Context context, StkSmartDef.SMART_COUNT_SET Set) {
        return SmtFile.SaveSmartCountSetToFile(context, Set);
    }

    /**
     * 設定：同步交易筆數設定
     *
     * @return
     */
    public static boolean SyncCountSet() {
        return SmtFile.SyncCountSet();
    }

    /**
     * 設定：同步技術線參數設定
     *
     * @return
     */
    public static boolean SyncTekPara() {
        return SmtFile.SyncTekPara();
    }

    public static boolean SyncCondition(ST_STKSMART_AH_SYNC_CONDITION st_stksmart_ah_sync_condition) {
        return SmtFile.SyncCondition(st_stksmart_ah_sync_condition);
    }

    /********************************************************************************

     選股精靈 選股條件檔 存取

     ********************************************************************************/

    /**
     * 關閉檔案
     *
     * @return 是否成功
     */
    public boolean Close() {
        return smtFile.Close();
    }

    public boolean DeleteFile() {
        return smtFile.DeleteFile();
    }

    /**
     * 透過Index 取得條件名稱
     *
     * @param index 條件Index
     * @return 條件名稱
     */
    public String GetConditionName(int index) {
        return smtFile.GetConditionName(index);
    }

    /**
     * 取得選股精靈條件設定個數
     *
     * @return 選股精靈條件設定的筆數
     */
    public int GetTotalRecordNum() {
        return smtFile.GetTotalRecordNum();
    }

    /**
     * 開啟選股條件檔案
     *
     * @return 是否成功
     */
    public boolean Open() {
        return smtFile.Open();
    }

    /**
     * 讀出指定index的選股條件
     *
     * @param RecCondition 接收該index選股條件的物件
     * @return 是否成功
     */
    public boolean ReadRecord(StkSmartDef.REC_CONDITION RecCondition) {
        return smtFile.ReadRecord(RecCondition);
    }

    /**
     * Although this is an instance method, it calls the static SmtFile method and does not go
     * through this instance's smtFile.
     */
    public void forceRereadRecord() {
        SmtFile.forceRereadRecord();
    }

    /**
     * 重置所有設定值為「預設值」
     */
    public void RestoreDefaultCondition() {
        smtFile.RestoreDefaultCondition();
    }

    /**
     * 讀出指定index的預設選股條件
     */
    public boolean ReadDefaultCondition(int index, StkSmartDef.REC_CONDITION RecCondition) {
        return smtFile.ReadDefaultCondition(index, RecCondition);
    }

    /**
     * 寫入一筆選股條件
     *
     * @param RecCondition 儲存指定index的設定值
     * @return 是否成功
     */
    public boolean WriteRecord(StkSmartDef.REC_CONDITION RecCondition) {
        return smtFile.WriteRecord(RecCondition);
    }

    /********************************************************************************

     選股精靈 選股結果 存取

     ********************************************************************************/

    /**
     * 讀取所有的選股結果清單
     *
     * @param recordCount 存放所有選股條件的搜尋結果個數
     * @return 是否成功
     */
    public static boolean ReadSearchResultCount(ArrayList<Short> recordCount) {
        return SmtFile.readSearchResultCount(recordCount);
    }

    /**
     * 讀取指定index選股結果 (數量+資料)
     *
     * @param index     選股條件的列表編號
     * @param index_buf 存放所有股票代號的索引
     * @param recordCnt 存放該次選股條件的結果數量
     * @return 該次選股條件的名字
     */
    public String ReadSearchResult(int index, byte[] index_buf, int[] recordCnt) {
        return smtFile.readSearchResult(index, index_buf, recordCnt);
    }

    /**
     * 寫入指定index選股結果
     *
     * @param index 選股條件的列表編號
     * @param title 該次選股條件的顯示標題
     * @return 是否成功
     */
    public static boolean WriteSearchResult(int index, String title) {
        return SmtFile.writeSearchResult(index, title);
    }

    /**
     * 寫入指定index選股結果
     *
     * @param index     選股條件的列表編號
     * @param title     該次選股條件的顯示標題
     * @param index_buf 該次選股條件的股票代號
     * @param recordCnt 該次選股條件的搜尋結果個數
     * @return 是否成功
     */
    public static boolean WriteSearchResult(int index, String title, byte[] index_buf, int[] recordCnt) {
        // When recordCnt is null, len is passed as -1; otherwise len is recordCnt.length. For
        // example, a three-element recordCnt gives len 3. The length of index_buf plays no part in
        // len.
        return WriteSearchResult(index, title, index_buf, recordCnt, recordCnt == null ? -1 : recordCnt.length);
    }

    /***
     * 寫入指定index選股結果
     *
     * @param index 選股條件的列表編號
     * @param title 該次選股條件的顯示標題
     * @param index_buf 該次選股條件的股票代號
     * @param recordCnt 該次選股條件的搜尋結果個數
     * @param len 股票代號陣列長度
     * @return 是否成功
     */
    public static boolean WriteSearchResult(int index, String title, byte[] index_buf, int[] recordCnt, int len) {
        return SmtFile.writeSearchResult(index, title, index_buf, recordCnt, len);
    }

    /**
     * 清除選股結果，重新建立選股結果檔
     *
     */
    public static void ClearSearchResult() {
        // The results are cleared by recreating the whole result file through
        // CreateSearchResultFile.
        SmtFile.CreateSearchResultFile();
    }

    /********************************************************************************

     找股票 function

     ********************************************************************************/

    /**
     * 收集所有使用者選股設定
     *
     * @return 搜尋條件個數
     */

    public static int FormulaConditionCollector(Context context, byte[] pSupportedList) {
        return SmtFind.FormulaConditionCollector(context, pSupportedList);
    }

    /**
     * 取得 技術線參數 預設值
     *
     * @param result
     */
    public static void GetDefaultTekParameter(StkSmartDef.TEK_PARA[] result) {
        // This delegates to the GetDefaultTekParameter3 variant of SmtFind.
        SmtFind.GetDefaultTekParameter3(result);
    }

    /**
     * 取得指定 搜尋條件參數設定值
     *
     * @param index            搜尋條件Index
     * @param bReservedSetting 是否用保留的customize複蓋預設值 true/false
     * @param result           接收參數設定值概略顯示
     * @return 是否成功
     */
    public static boolean GetPopupCondition(Context context, int index, boolean bReservedSetting, StkSmartDef.POPUP_CONDITIONS result) {
        return SmtFind.GetPopupCondition(context, index, bReservedSetting, result);
    }

    /**
     * 取得 技術線參數
     *
     * @param context
     * @param TekPara 接收技術線參數設定值概略顯示
     * @return
     */
    public static boolean getTekParameter(Context context, StkSmartDef.TEK_PARA[] TekPara) {
        return SmtFind.getTekParameter(context, TekPara);
    }

    /**
     * 取得 技術線參數
     *
     * @param context
     * @param index
     * @param TekPara
     * @return
     */
    public static boolean getTekParameter(Context context, int index, StkSmartDef.TEK_PARA TekPara) {
        return SmtFind.getTekParameter(context, index, TekPara);
    }

    /**
     * 判斷指定條件是否使用K線計算
     *
     * @param index
     * @return
     */
    public static int IsConditionUseKLineOnly(Context context, int index) {
        return SmtFind.IsConditionUseKLineOnly(context, index);
    }

    public static boolean restoreTekParameterFromServer(Context context, String TekParaBin) {
        return SmtFind.restoreTekParameterFromServer(context, TekParaBin);
    }

    /**
     * 啟動執行選股
     *
     * @param pQuery 選股的請求參數
     */
    public static void FilterStock(ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION pQuery) {
        SmtFind.FilterStock(pQuery);
    }

    /**
     * 儲存技術線參數
     *
     * @param context 傳入Context
     * @param TekPara 要儲存的技術線參數
     * @return 成功:true, 失敗:false
     */
    public static boolean saveTekParameter(Context context, StkSmartDef.TEK_PARA[] TekPara) {
        return SmtFind.saveTekParameter(context, TekPara);
    }

    /********************************************************************************

     利多利空 function

     ********************************************************************************/

    /**
     * 清除Server端的所有搜尋資訊
     *
     */
    public void ClearAllServerCondition() {
        smtFind.ClearAllServerCondition();
    }

    /**
     * 每一次搜尋啟動前，會先通知要幾筆篩選條件做結果的合併
     *
     * @param nConditionNum
     */
    public void TellGetConditionNum(int nConditionNum) {
        smtFind.TellGetConditionNum(nConditionNum);
    }

    public static boolean GetLegalPersonTrace(StkSmartDef.LEGAL_PERSON_TRACE pResult) {
        return SmtFind.GetLegalPersonTrace(pResult);
    }

    public static boolean GetVolumnFirst(VOLUMN_FIRST pResult) {
        return SmtFind.GetVolumnFirst(pResult);
    }

    /**
     * 讀出所有選股名稱
     *
     * @param context
     * @return
     */
    public static String[] readMasterSelNames(Context context) {
        return SmtFind.ReadMasterSelNames(context);
    }

    /**
     * 讀取指定選股名稱的內容
     *
     * @param context
     * @param result
     * @return
     */
    public static boolean ReadMasterSelContent(Context context, ST_STKSMART_MASTER_SEL result) {
        return SmtFind.ReadMasterSelContent(context, result);
    }

    /**
     * 讀取指定選股的結果
     *
     * @param result
     * @return
     */
    public static boolean ReadMasterSelResult(ST_STKSMART_MASTER_SEL result) {
        return SmtFind.ReadMasterSelResult(result);
    }

    /**
     * 寫入一筆選股內容
     *
     * @param context
     * @param result
     * @return
     */
    public static boolean WriteMasterSelContent(Context context, ST_STKSMART_MASTER_SEL result) {
        // This delegates to SmtFind.SaveMasterSelContent.
        return SmtFind.SaveMasterSelContent(context, result);
    }

    /**
     * 檢查Token是否合法
     *
     * @param context
     * @param result
     * @return
     */
    public static boolean CheckMasterSelToken(Context context, ST_STKSMART_MASTER_SEL result) {
        // This delegates to SmtFind.CheckMasterSelContent with the same arguments.
        return SmtFind.CheckMasterSelContent(context, result);
    }

    /**
     * 刪除指定選股
     *
     * @param context 傳入Context
     * @param nIndex  選股Index
     * @return 是否成功
     */
    public static boolean DeleteMasterSelContent(Context context, int nIndex) {
        return SmtFind.DeleteMasterSelContent(context, nIndex);
    }

    /********************************************************************************

     Technical funciton

     ********************************************************************************/

    /**
     * 使用 AWSTIU_DATA_FMT 計算 AR
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalAR(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalAR(PriceArray, Length, Period);
    }


    /**
     * 傳入歷史報價計算均價線
     *
     * @param PriceArray
     * @param Length
     * @param LineNumber
     * @param PeriodType
     * @return
     */
    public boolean CalAverage(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int LineNumber, int PeriodType) {
        return taotCalculator.CalAverage(PriceArray, Length, LineNumber, PeriodType);
    }

    /**
     * 傳入歷史報價計算均價線
     *
     * @param PriceArrayRef
     * @param Length
     * @param LineNumber
     * @return
     */
    public boolean CalAverage(int PriceArrayRef, int Length, int LineNumber, int commandID, int PeriodType, int Mark) {
        return taotCalculator.CalAverage(PriceArrayRef, Length, LineNumber, commandID, PeriodType, Mark);
    }

    /**
     * 計算 賈斯汀線
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalJustin(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalJustin(PriceArray, Length, Period);
    }

    /**
     * 計算 乖離率指標 (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalBias(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        // This is the same as the four-argument overload with Offset 0.
        return CalBias(PriceArray, Length, Period, 0);
    }

    /**
     * 計算 乖離率指標 (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalBias(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Offset) {
        return taotCalculator.CalBias(PriceArray, Length, Period, Offset);
    }

    /**
     * 計算 乖離率指標 (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalBias(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int MA_Type) {
        return taotCalculator.CalBias(PriceArrayRef, Length, commandID, Period, Mark, MA_Type);
    }

    /**
     * 計算 買賣意向力指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalBR(int PriceArrayRef, int Length, int commandID, int Period, int Mark) {
        return taotCalculator.CalBR(PriceArrayRef, Length, commandID, Period, Mark);
    }

    /**
     * 計算 買賣意向力指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalBR(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalBR(PriceArray, Length, Period);
    }


    /**
     * 計算 趨向走向指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalDMI(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalDMI(PriceArray, Length, Period);
    }

    /**
     * 計算 趨向指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalDMI(int PriceArrayRef, int Length, int commandID, int Period, int Mark) {
        return taotCalculator.CalDMI(PriceArrayRef, Length, commandID, Period, Mark);
    }

    /**
     * 計算 KD (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalKD(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int FastPeriod, int OutType) {
        // This is the same as the six-argument array overload with Offset 0.
        return CalKD(PriceArray, Length, Period, 0, FastPeriod, OutType);
    }

    /**
     * 計算 KD (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalKD(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Offset, int FastPeriod, int OutType) {
        return taotCalculator.CalKD(PriceArray, Length, Period, Offset, FastPeriod, OutType);
    }

    /**
     * 計算 KD (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalKD(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int M_Param1, int M_Param2, int OutType) {
        return taotCalculator.CalKD(PriceArrayRef, Length, commandID, Period, Mark, M_Param1, M_Param2, OutType);
    }

    /**
     * 計算 Macd (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalMACD(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int PeriodParam1, int PeriodParam2, int PeriodParam3, int OutType) {
        return taotCalculator.CalMACD(PriceArray, Length, PeriodParam1, PeriodParam2, PeriodParam3, OutType);
    }

    /**
     * 計算 Macd (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalMACD(int PriceArrayRef, int Length, int commandID, int PeriodType, int Mark, int param1, int param2, int param3) {
        return taotCalculator.CalMACD(PriceArrayRef, Length, commandID, PeriodType, Mark, param1, param2, param3);
    }


    /**
     * 計算 融券維持率
     *
     * @param BtLour_Array
     * @param Length
     * @return
     */
    public boolean CalMargin(StkSmartDef.BTLOUR_DATA_FMT[] BtLour_Array, int Length, int Period, boolean Type) {
        return taotCalculator.CalMargin(BtLour_Array, Length, Period, Type);
    }

    /**
     * 計算 MTM (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalMTM(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int OutType, int MA_Type) {
        return taotCalculator.CalMTM(PriceArray, Length, Period, OutType, MA_Type);
    }

    /**
     * 計算 MTM (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalMTM(int PriceArrayRef, int Length, int commandID, int Period, int OutType, int Mark, int MA_Type) {
        return taotCalculator.CalMTM(PriceArrayRef, Length, commandID, Period, OutType, Mark, MA_Type);
    }

    /**
     * 計算 檔頭量指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalOBV(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length) {
        return taotCalculator.CalOBV(PriceArray, Length);
    }

    /**
     * 計算 檔頭量指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalOBV(int PriceArrayRef, int Length, int commandID, int Mark) {
        return taotCalculator.CalOBV(PriceArrayRef, Length, commandID, Mark);
    }

    /**
     * 計算 檔頭量指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalOBVX(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length) {
        return taotCalculator.CalOBVX(PriceArray, Length);
    }

    /**
     * 計算 檔頭量指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalOBVX(int PriceArrayRef, int Length, int commandID, int Mark) {
        return taotCalculator.CalOBVX(PriceArrayRef, Length, commandID, Mark);
    }


    /**
     * 計算 OSC(期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalOSC(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int MA_Type) {
        return taotCalculator.CalOSC(PriceArray, Length, Period, MA_Type);
    }

    public boolean CalOSC(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int MA_Type) {
        return taotCalculator.CalOSC(PriceArrayRef, Length, commandID, Period, Mark, MA_Type);
    }

    /**
     * 計算 威廉
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalPercentR(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        // This is the same as the four-argument array overload with Offset 0.
        return CalPercentR(PriceArray, Length, Period, 0);
    }

    /**
     * 計算 威廉 (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalPercentR(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Offset) {
        return taotCalculator.CalPercentR(PriceArray, Length, Period, Offset);
    }

    /**
     * 計算 威廉 (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalPercentR(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int MA_Type) {
        return taotCalculator.CalPercentR(PriceArrayRef, Length, commandID, Period, Mark, MA_Type);
    }

    /**
     * 計算 心理 (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalPSY(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        // This is the same as the four-argument array overload with Offset 0.
        return CalPSY(PriceArray, Length, Period, 0);
    }

    /**
     * 計算 心理 (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalPSY(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Offset) {
        return taotCalculator.CalPSY(PriceArray, Length, Period, Offset);
    }

    /**
     * 計算 心理 (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalPSY(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int MA_Type) {
        return taotCalculator.CalPSY(PriceArrayRef, Length, commandID, Period, Mark, MA_Type);
    }

    /**
     * 計算 RSI
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalRSI(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalRSI(PriceArray, Length, Period);
    }

    /**
     * 計算 RSI
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalRSI(int PriceArrayRef, int Length, int commandID, int Period, int OutType) {
        return taotCalculator.CalRSI(PriceArrayRef, Length, commandID, Period, OutType);
    }

    /**
     * 計算 使用者自訂計算式
     *
     * @param PriceArrayRef
     * @param commandID
     * @return
     */
    public int CalUserDefine(Context context, int PriceArrayRef, byte Market, int StockCode, int commandID,
                             int ElementIndex, boolean bWeekly, int nSelectedEQ, int period) {
        return taotCalculator.CalUserDefine(context, PriceArrayRef, Market, StockCode, commandID,
                ElementIndex, bWeekly, nSelectedEQ, period);
    }

    public int CalUserDefine(Context context, int PriceArrayRef, byte Market, int StockCode, int commandID, int ElementIndex, boolean bKLineOnly, int nSelectedEQ, int nPeriod, int Length) {
        // This forwards to the eleven-argument overload with calValue false. The Length argument
        // lands in that overload's offset parameter, and bKLineOnly lands in bWeekly.
        return CalUserDefine(context, PriceArrayRef, Market, StockCode, commandID, ElementIndex, bKLineOnly, nSelectedEQ, nPeriod, Length, false);
    }

    public int CalUserDefine(Context context, int PriceArrayRef, byte Market, int StockCode, int commandID,
                             int ElementIndex, boolean bWeekly, int nSelectedEQ, int period, int offset, boolean calValue) {
        // 0 is passed in the calculator's StartIndex position. This call therefore matches the
        // pKLine overload with StartIndex 0.
        return taotCalculator.CalUserDefine(context, PriceArrayRef, Market, StockCode, 0, commandID,
                ElementIndex, bWeekly, nSelectedEQ, period, offset, calValue);
    }

    public int CalUserDefine(Context context, int pKLine, byte Market, int StockCode, int StartIndex, int commandID, int ElementIndex, boolean bKLineOnly, int nSelectedEQ, int nPeriod, int Length) {
        // This forwards to the twelve-argument overload with calValue false. The Length argument
        // lands in its offset parameter, and bKLineOnly lands in bWeekly.
        return CalUserDefine(context, pKLine, Market, StockCode, StartIndex, commandID,
                ElementIndex, bKLineOnly, nSelectedEQ, nPeriod, Length, false);
    }

    public int CalUserDefine(Context context, int pKLine, byte Market, int StockCode, int StartIndex, int commandID, int ElementIndex, boolean bWeekly, int nSelectedEQ, int nPeriod, int offset, boolean calValue) {
        return taotCalculator.CalUserDefine(context, pKLine, Market, StockCode, StartIndex, commandID, ElementIndex, bWeekly, nSelectedEQ, nPeriod, offset, calValue);
    }

    /**
     * 計算 Volume ma
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalVolumeAve(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalVolumeAve(PriceArray, Length, Period);
    }

    /**
     * 計算 Volume ma
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalVolumeAve(int PriceArrayRef, int Length, int commandID, int Period, int OutType) {
        return taotCalculator.CalVolumeAve(PriceArrayRef, Length, commandID, Period, OutType);
    }

    /**
     * 計算 Volume ma (期間可設定)
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalVolumeAveX(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalVolumeAveX(PriceArray, Length, Period);
    }

    /**
     * 計算 Volume ma (期間可設定)
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalVolumeAveX(int PriceArrayRef, int Length, int commandID, int Period, int OutType) {
        return taotCalculator.CalVolumeAveX(PriceArrayRef, Length, commandID, Period, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalAlligator(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalAlligator(PriceArray, Length, Period);
    }

    /**
     * 特殊指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalAlligator(int PriceArrayRef, int Length, int commandID, int Period, int OutType) {
        return taotCalculator.CalAlligator(PriceArrayRef, Length, commandID, Period, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalBBands(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, float UpBandRatio, float DownBandRatio, int OutType) {
        return taotCalculator.CalBBands(PriceArray, Length, Period, UpBandRatio, DownBandRatio, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalBBands(int PriceArrayRef, int Length, int commandID, int Period, int Offset, float UpBandRatio, float DownBandRatio, int OutType) {
        return taotCalculator.CalBBands(PriceArrayRef, Length, commandID, Period, Offset, UpBandRatio, DownBandRatio, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalSAR(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, float Step, float Limit, int OutType) {
        return taotCalculator.CalSAR(PriceArray, Length, Period, Step, Limit, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalSAR(int PriceArrayRef, int Length, int commandID, int Period, int Offset, float Step, float Limit, int OutType) {
        return taotCalculator.CalSAR(PriceArrayRef, Length, commandID, Period, Offset, Step, Limit, OutType);
    }

    /**
     * 特殊指標
     *
     * @param PriceArray
     * @param Length
     * @return
     */
    public boolean CalCDP(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Pctr) {
        return taotCalculator.CalCDP(PriceArray, Length, Pctr);
    }

    /**
     * 特殊指標
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalCDP(int PriceArrayRef, int Length, int commandID, int Period, int OutType) {
        return taotCalculator.CalCDP(PriceArrayRef, Length, commandID, Period, OutType);
    }

    /**
     * 計算 CCI指標 , 資料週期與期間可設定
     *
     * @param ArrayRef
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalCCI(StkSmartDef.AWSTIU_DATA_FMT[] ArrayRef, int Length, int Period, int Hold) {
        // The array form passes Length last, after Period and Hold. The int-reference overload
        // below keeps Length second.
        return taotCalculator.CalCCI(ArrayRef, Period, Hold, Length);
    }

    /**
     * 計算 CCI指標 , 資料週期與期間可設定
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalCCI(int PriceArrayRef, int Length, int commandID, int Period, int Mark, int TmpType) {
        return taotCalculator.CalCCI(PriceArrayRef, Length, commandID, Period, Mark, TmpType);
    }

    /**
     * 計算 VR
     *
     * @param ArrayRef
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalVR(StkSmartDef.AWSTIU_DATA_FMT[] ArrayRef, int Length, int Period) {
        // Period is passed before Length here, the reverse of this method's own parameter order.
        return taotCalculator.CalVR(ArrayRef, Period, Length);
    }

    /**
     * 計算 VR
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalVR(int PriceArrayRef, int Length, int commandID, int Period, int Offset) {
        return taotCalculator.CalVR(PriceArrayRef, Length, commandID, Period, Offset);
    }

    /**
     * 計算 VR
     *
     * @param ArrayRef
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalVRX(StkSmartDef.AWSTIU_DATA_FMT[] ArrayRef, int Length, int Period) {
        // Period is passed before Length here, the reverse of this method's own parameter order.
        return taotCalculator.CalVRX(ArrayRef, Period, Length);
    }

    /**
     * 計算 VR
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalVRX(int PriceArrayRef, int Length, int commandID, int Period, int Offset) {
        return taotCalculator.CalVRX(PriceArrayRef, Length, commandID, Period, Offset);
    }

    public boolean CalKDJ(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int PriceArraySize, int Length, int Period1, int Period2, int Period3) {
        // This is the same as the seven-argument array overload with Offset 0.
        return CalKDJ(PriceArray, PriceArraySize, Length, 0, Period1, Period2, Period3);
    }

    /**
     * 計算 KDJ (兩次平滑)
     *
     * @param PriceArray
     * @param PriceArraySize
     * @param Period1
     * @param Period2
     * @param Period3
     * @return
     */
    public boolean CalKDJ(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int PriceArraySize, int Length, int Offset, int Period1, int Period2, int Period3) {
        return taotCalculator.CalKDJ(PriceArray, PriceArraySize, Length, Offset, Period1, Period2, Period3);
    }

    public boolean CalKDJ(int PriceArray, int PriceArraySize, int commandID, int Period1, int Period2, int Period3, int Mark, int Param1, int Param2) {
        return taotCalculator.CalKDJ(PriceArray, PriceArraySize, commandID, Period1, Period2, Period3, Mark, Param1, Param2);
    }

    /**
     * 計算 BBI (多空指標)
     *
     * @param PriceArray
     * @param PriceArraySize
     * @param Length
     * @param Period1
     * @param Period2
     * @param Period3
     * @param Period4
     * @return
     */
    public boolean CalBBI(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int PriceArraySize, int Length, int Period1, int Period2, int Period3, int Period4) {
        return taotCalculator.CalBBI(PriceArray, PriceArraySize, Length, Period1, Period2, Period3, Period4);
    }

    /**
     * 計算 BBI (多空指標)
     *
     * @param PriceArray
     * @param ArraySize
     * @param PeriodA
     * @param PeriodB
     * @param PeriodC
     * @param PeriodD
     * @return
     */
    public boolean CalBBI(int PriceArray, int ArraySize, int commandID, int PeriodA, int PeriodB, int PeriodC, int PeriodD, int Mark, int MA_type) {
        return taotCalculator.CalBBI(PriceArray, ArraySize, commandID, PeriodA, PeriodB, PeriodC, PeriodD, Mark, MA_type);
    }

    public boolean CalFastKD(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int PeriodK) {
        // This is the same as the five-argument array overload with Offset 0.
        return CalFastKD(PriceArray, Length, Period, 0, PeriodK);
    }

    /**
     * 計算 FastKD
     *
     * @param PriceArray
     * @param Length
     * @param PeriodK
     * @return
     */
    public boolean CalFastKD(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Offset, int PeriodK) {
        return taotCalculator.CalFastKD(PriceArray, Length, Period, Offset, PeriodK);
    }

    /**
     * 計算 FastKD
     *
     * @param PriceArrayRef
     * @param Length
     * @param PeriodK
     * @return
     */
    public boolean CalFastKD(int PriceArrayRef, int Length, int commandID, int PeriodK, int Offset, int Mark, int MA_Type) {
        return taotCalculator.CalFastKD(PriceArrayRef, Length, commandID, PeriodK, Offset, Mark, MA_Type);
    }

    /**
     * 計算 ROC(區間變動率)
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalROC(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalROC(PriceArray, Length, Period);
    }

    /**
     * 計算 ROC
     *
     * @param PriceArrayRef
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalROC(int PriceArrayRef, int Length, int commandID, int Period, int Mark) {
        return taotCalculator.CalROC(PriceArrayRef, Length, commandID, Period, Mark);
    }

    /**
     * 計算 EMV
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalEMV(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period) {
        return taotCalculator.CalEMV(PriceArray, Length, Period);
    }

    /**
     * 計算 EMV
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalEMV(int PriceArrayRef, int Length, int commandID, int Param1, int Param2) {
        return taotCalculator.CalEMV(PriceArrayRef, Length, commandID, Param1, Param2);
    }

    /**
     * 計算 Acc
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalACC(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Mode) {
        return taotCalculator.CalACC(PriceArray, Length, Period, Mode);
    }

    /**
     * 計算 Acc
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalACC(int PriceArrayRef, int Length, int commandID, int Param1, int Param2, int Param3) {
        return taotCalculator.CalACC(PriceArrayRef, Length, commandID, Param1, Param2, Param3);
    }

    /**
     * 計算 McGinley
     *
     * @param PriceArray
     * @param Length
     * @param Period
     * @return
     */
    public boolean CalMIKE(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int Period, int Mode) {
        return taotCalculator.CalMIKE(PriceArray, Length, Period, Mode);
    }

    /**
     * 計算 McGinley
     *
     * @param PriceArrayRef
     * @param Length
     * @return
     */
    public boolean CalMIKE(int PriceArrayRef, int Length, int commandID, int Param1, int Param2, int Param3) {
        return taotCalculator.CalMIKE(PriceArrayRef, Length, commandID, Param1, Param2, Param3);
    }

    /**
     * 計算 PUBU (可設定三組均線)
     *
     * @param PriceArray
     * @param ArrayLength
     * @param PeriodA
     * @param PeriodB
     * @param PeriodC
     * @return
     */
    public boolean CalPUBU(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int ArrayLength, int PeriodA, int PeriodB, int PeriodC, int MA_typeA, int MA_typeB, int MA_typeC, int Shift) {
        return taotCalculator.CalPUBU(PriceArray, ArrayLength, PeriodA, PeriodB, PeriodC, MA_typeA, MA_typeB, MA_typeC, Shift);
    }

    /**
     * 計算 PUBU
     *
     * @param PriceArrayRef
     * @param Length
     * @param PeriodA
     * @param PeriodB
     * @param PeriodC
     * @return
     */
    public boolean CalPUBU(int PriceArrayRef, int Length, int commandID, int PeriodA, int PeriodB, int PeriodC, int PeriodD, int PeriodE, int MA_type1, int MA_type2, int shift) {
        return taotCalculator.CalPUBU(PriceArrayRef, Length, commandID, PeriodA, PeriodB, PeriodC, PeriodD, PeriodE, MA_type1, MA_type2, shift);
    }

    public boolean CalThreePass(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int dummy) {
        return taotCalculator.CalThreePass(PriceArray, Length, dummy);
    }

    public boolean CalThreePass(int PriceArrayRef, int Length, int commandID, int dummy, int param) {
        return taotCalculator.CalThreePass(PriceArrayRef, Length, commandID, dummy, param);
    }

    /**
     * 取得個股壓力線資料
     *
     * @param nMarket     單獨模式時,指定的市場別,
     * @param StockCode   單獨模式時,指定的股票代號,
     * @param bAnyPeriod  是否任意日
     * @param bStockFirst 呼叫來源是選股精靈單獨選股，股票先行
     * @param isPro
     * @return
     */
    public int CalStockPressure(Context context, byte nMarket, short StockCode, byte bAnyPeriod, boolean bStockFirst, boolean isPro) {
        return taotCalculator.CalStockPressure(context, nMarket, StockCode, bAnyPeriod, bStockFirst, isPro);
    }

    public boolean CalCowherd(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length) {
        return taotCalculator.CalCowherd(PriceArray, Length);
    }

    public boolean CalCowherd(int PriceArrayRef, int Length, int commandID, int Param1) {
        return taotCalculator.CalCowherd(PriceArrayRef, Length, commandID, Param1);
    }

    public boolean CalGirlWeaver(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length) {
        return taotCalculator.CalGirlWeaver(PriceArray, Length);
    }

    public boolean CalGirlWeaver(int PriceArrayRef, int Length, int commandID, int Param1) {
        return taotCalculator.CalGirlWeaver(PriceArrayRef, Length, commandID, Param1);
    }

    /**
     * 取出選股精靈計算的技術線內容, 直接存到[pOutput]
     * @param outputRef
     * @param pOutput
     * @param ArraySize
     * @return
     */
    public int GetCalValueDirectly(int outputRef, int[] pOutput, int ArraySize) {
        return taotCalculator.GetCalValueDirectly(outputRef, pOutput, ArraySize);
    }

    /***
     * 取出選股精靈計算的技術線內容
     * @param pResult
     * @param ArraySize
     * @return 取得的資料筆數
     */
    public int GetCalValue(int outputRef, float[] pResult, int ArraySize) {
        // This reads results from the technical-line calculator. The four-argument GetCalValue
        // with a boolean reads RGY results from rgyIndicator instead, so the overload chosen
        // decides the source.
        return taotCalculator.GetCalValue(outputRef, pResult, ArraySize);
    }

    /***
     * 取出選股精靈計算的技術線內容
     * @param pResult
     * @param ArraySize
     * @return 取得的資料筆數
     */
    public int GetCalValueX(float[] pResult, int ArraySize) {
        return taotCalculator.GetCalValueX(pResult, ArraySize);
    }

    /***
     * 取得，技術線指標的存取筆數
     * @param outputRef
     * @return
     */
    public int GetCalValueCnt(int outputRef) {
        return taotCalculator.GetCalValueCnt(outputRef);
    }

    public int GetCalValueCntX() {
        // A fixed 0 is passed; this wrapper offers no way to choose another value.
        return taotCalculator.GetCalValueCntX(0);
    }


    /********************************************************************************

     選股條件解析 function

     ********************************************************************************/
    /**
     * 給定搜尋條件結構，分解搜尋條件
     *
     * @param pResult 分解後的搜尋條件指針
     * @return 指令錄條件個數
     */
    public int SyntaxCondition(StkSmartDef.TOKEN[] pResult) {
        return smtParser.SyntaxCondition(pResult);
    }


    /********************************************************************************

     RGY Signal

     ********************************************************************************/
    /**
     * 計算 AH KeyVal
     *
     * @param PriceArray
     * @param Length
     * @param Mark
     * @return
     */
    public boolean CalAHKeyVal(StkSmartDef.AWSTIU_DATA_FMT[] PriceArray, int Length, int NumberOfCompare, int Mark) {
        return rgyIndicator.CalAHKeyVal(PriceArray, Length, NumberOfCompare, Mark);
    }


    /**
     * 計算個股 RGY 訊號
     *
     * @param pPriceArray
     * @param Length
     * @param nMode
     * @return
     */
    public boolean CalRGYSignal(StkSmartDef.AWSTIU_DATA_FMT[] pPriceArray, int Length, int nMode, int nCalRGYData) {
        return rgyIndicator.CalRGYSignal(pPriceArray, Length, nMode, nCalRGYData);
    }


    /**
     * 計算 RT KeyVal
     */
    public boolean CalRTKeyVal(byte Market, short StockCode, float[] pK, int nPeriodK) {
        return rgyIndicator.CalRTKeyVal(Market, StockCode, pK, nPeriodK);
    }

    /**
     * 計算 RT 個股 RGY 訊號
     *
     * @param Period1
     * @param Period2
     * @param AHKeyArray
     * @param GSignal
     * @return
     */
    public boolean CalRTSignal(byte Market, short StockCode, byte Period1, byte Period2, int[] AHKeyArray, int[] GSignal) {
        return rgyIndicator.CalRTSignal(Market, StockCode, Period1, Period2, AHKeyArray, GSignal);
    }

    /**
     * 計算 RT 股票報價 RGY 訊號
     *
     * @param AHKeyArray
     * @param TimeArray
     * @param nSize
     * @return
     */
    public boolean CalRTSignalAll(byte Market, short StockCode, int[] AHKeyArray, int[] TimeArray, int nSize) {
        return rgyIndicator.CalRTSignalAll(Market, StockCode, AHKeyArray, TimeArray, nSize);
    }

    /**
     * 取出 AH 指標或訊號燈指標
     *
     * @param LineMode
     * @param pResult
     * @param nNumberofKeep
     * @param Mode
     * @return
     */
    public int GetCalValue(int LineMode, float[] pResult, int nNumberofKeep, boolean Mode) {
        // This reads from rgyIndicator, not taotCalculator. Its count comes from
        // GetRGYCalValueCnt, not GetCalValueCnt.
        return rgyIndicator.GetCalValue(LineMode, pResult, nNumberofKeep, Mode);
    }

    /**
     * 取得，技術線指標的存取筆數
     *
     * @param LineMode
     * @return
     */
    public int GetRGYCalValueCnt(int LineMode) {
        return rgyIndicator.GetCalValueCnt(LineMode);
    }


    public static boolean SendRGYIndicatorQuery(ST_STKSMART_AH_QUERY_RGYINDICATOR pQuery) {
        return SmtRGYIndicator.SendRGYIndicatorQuery(pQuery);
    }

    public static boolean GetRGYIndicatorQueryResult(ST_STKSMART_AH_UPDATE_RGYINDICATOR pResult) {
        return SmtRGYIndicator.GetRGYIndicatorQueryResult(pResult);
    }

    public static boolean StopUpdateRGYIndicator() {
        return SmtRGYIndicator.StopUpdateRGYIndicator();
    }

    public static boolean RegisterRGYAPStatus(ST_STKSMART_AH_REGISTER_RGY_AP pInfo) {
        return SmtRGYIndicator.RegisterRGYAPStatus(pInfo);
    }

    public static boolean ReSendRGYIndicatorQuery() {
        return SmtRGYIndicator.ReSendRGYIndicatorQuery();
    }

    public boolean CalStockLightValue(byte[] DataArray, short[] StockCodeArray, int AmoundOfStock, int[] TimeData, int[] OldData, boolean bKeepOldData) {
        return rgyIndicator.CalStockLightValue(DataArray, StockCodeArray, AmoundOfStock, TimeData, OldData, bKeepOldData);
    }

    /**
     * 計算指定 StockCode 之 訊號燈及其他資訊
     *
     * @param context
     * @param Market       市場
     * @param StockCode    股票代號
     * @param TimeInteger  計算時間
     * @param OldData      上次計算的值
     * @param Temp         暫存空間
     * @param CalData      計算空間
     * @param ResultData   結果儲存空間
     * @param bGetPriceNow 取得的價格
     * @return
     */

    public int CalMobileDiagnosis(Context context, byte Market, short StockCode, int[] TimeInteger, int[] OldData, int[] Temp, int[] ResultData, float[] bGetPriceNow, int[] CalData) {
        return rgyIndicator.CalMobileDiagnosis(context, Market, StockCode, TimeInteger, OldData, Temp, ResultData, bGetPriceNow, CalData);
    }

    public int CalMobileDiagnosis(Context context, byte Market, short StockCode, int[] TimeInteger, int[] OldData, int[] Temp, int[] ResultData, float[] bGetPriceNow, int[] CalData, boolean bFirst) {
        return rgyIndicator.CalMobileDiagnosis(context, Market, StockCode, TimeInteger, OldData, Temp, ResultData, bGetPriceNow, CalData, bFirst);
    }

    /***
     * 計算指定股票訊號燈指標
     * @param Market
     * @param StockCode
     * @param bGetPriceNow
     * @param TimeIntegers
     * @param OldDatas
     * @param isRealTime
     * @param TemP
     * @param ResultDatas
     * @param CalData
     * @return
     */
    public int[] CalMobileDiagnosisMulti(Context context, byte Market, short StockCode, int[] TimeIntegers, int[] OldDatas, int[] TemP, int[] ResultDatas, float[] bGetPriceNow, int[] CalData, boolean isRealTime, boolean isPro) {
        return rgyIndicator.CalMobileDiagnosisMulti(context, Market, StockCode, TimeIntegers, OldDatas, TemP, ResultDatas, bGetPriceNow, CalData, isRealTime, isPro);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //  STK_TRACE trace DB function
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public static void InitialTraceDB(Context context) {
        StkTraceDB.initializeInstance(context);
    }

    /**
     * 讀取 STK_TRACE - from trace DB
     * 取出所有追蹤內容
     *
     * @param sortType
     * @param result   ArrayList<STK_TRACE_ITEM>
     * @return 是否讀到資料
     */
    public static boolean ReadTraceList(int sortType, ArrayList<STK_TRACE_ITEM> result) {
        // Each trace DB wrapper opens the singleton before its one DB call and closes it right
        // after. No wrapper leaves the singleton open when it returns normally.
        StkTraceDB.getInstance().open();
        // This is true only when readTraceList reports a count above zero. A read that works but
        // finds no rows still returns false.
        boolean nResult = (StkTraceDB.getInstance().readTraceList(sortType, result) > 0);
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 儲存 STK_TRACE
     *
     * @param autoInsertMode - 當【清單】沒有該支新股票代號時，是否自動新增到清單內
     * @param tableItem      - table item
     * @param traceList      - 股票追蹤內容的資料
     * @param needToKLineSelList
     * @return 是否成功
     */
    public static boolean SaveTraceTable(boolean autoInsertMode, STK_TRACE_TABLE_ITEM tableItem, ArrayList<STK_TRACE_ITEM> traceList, boolean needToKLineSelList) {
        StkTraceDB.getInstance().open();
        boolean nResult;
        nResult = StkTraceDB.getInstance().saveTraceTable(autoInsertMode, tableItem, traceList, needToKLineSelList);
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 儲存 STK_TRACE 【清單】內容
     *
     * @param sortType  - 清單的種類 List
     * @param traceList - 股票追蹤內容的資料
     * @return 是否成功
     */
    public static boolean SaveTraceList(int sortType, ArrayList<STK_TRACE_ITEM> traceList) {
        StkTraceDB.getInstance().open();
        boolean nResult;
        nResult = StkTraceDB.getInstance().saveTraceList(sortType, traceList);
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 讓APP可以完全清空【TRACE】DB 內容
     *
     * @return
     */
    public static boolean ClearTraceTable() {
        StkTraceDB.getInstance().open();
        boolean nResult;
        nResult = StkTraceDB.getInstance().clearTraceTable();
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 讀取 LogInID 的【K線選清單】資料
     *
     * @param logInID     負責此次請求的帳本ID
     * @param sessionTime Session 紀錄的時間
     * @param pageNum     即將取得第幾頁的資訊
     * @param list        ArrayList<STK_KLINESEL_ITEM>
     * @return  取得筆數
     */
    public static int ReadKLineSelList(int logInID, int sessionTime, int pageNum, ArrayList<STK_KLINESEL_ITEM> list) {
        StkTraceDB.getInstance().open();
        int nResult;
        nResult = StkTraceDB.getInstance().readKLineSelList(logInID, sessionTime, pageNum, list);
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 儲存K線選清單
     *
     * @param logInID    負責此次請求的帳本ID
     * @param sessionKey Session key
     * @param list       ArrayList<STK_KLINESEL_ITEM>
     * @return  儲存成功與否
     */
    public static boolean SaveKLineSelList(int logInID, int sessionKey, ArrayList<STK_KLINESEL_ITEM> list) {
        StkTraceDB.getInstance().open();
        boolean nResult;
        nResult = StkTraceDB.getInstance().saveKLineSelList(logInID, sessionKey, list);
        StkTraceDB.getInstance().close();
        return nResult;
    }

    /**
     * 負責刪除特定帳本的某只股票項目
     *
     * @param logInID     負責此次請求的帳本ID
     * @param sortType 刪除表格類別
     * @param stockID  股票ID來源
     * @return  一律為 false
     */
    public static boolean DeleteTraceItem(int logInID, int sortType, int stockID) {
        StkTraceDB.getInstance().open();
        // The outcome of deleteTraceItem is not used.
        StkTraceDB.getInstance().deleteTraceItem(logInID, sortType, stockID);
        StkTraceDB.getInstance().close();
        // This returns false on every call, whatever the delete did, so callers cannot tell from
        // it whether the delete succeeded.
        return false;
    }


    /////////////////////////////////////////////////////////////////////////////
    //
    //  備份選股精靈資訊
    //
    /////////////////////////////////////////////////////////////////////////////
    public static JSONObject BackupStkSmartJSONObject(Context context) {
        // The settings-file part is stored under "Object1" and the trace DB part under "Object2".
        // RestoreStkSmartFromJSONObject reads the same two keys, so the names must stay in step.
        JSONObject Object1 = SmtFile.GetJSONObject(context);
        JSONObject Object2 = StkTraceDB.GetSmtTraceJSONObject(context);
        JSONObject AllObject = new JSONObject();
        try {
            // Android's JSONObject.put removes the mapping when the value is null. A part that
            // comes back null is therefore simply absent, and the restore skips it.
            AllObject.put("Object1", Object1);
            AllObject.put("Object2", Object2);
        } catch (JSONException e) {
            // A JSONException is only logged here. The object returned may then hold only the
            // parts added before the failure.
            e.printStackTrace();
        }
        return AllObject;
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  還原選股精靈資訊
    //
    /////////////////////////////////////////////////////////////////////////////
    public static boolean RestoreStkSmartFromJSONObject(Context context, JSONObject AllObject) throws JSONException {
        // This starts as true, so a JSON object holding neither key restores nothing and still
        // reports success.
        boolean Result = true;
        JSONObject Object1 = null;
        JSONObject Object2 = null;

        // getJSONObject throws JSONException if the value under a present key is not an object.
        // That exception reaches the caller before either part is restored.
        if (AllObject.has("Object1"))
            Object1 = AllObject.getJSONObject("Object1");
        if (AllObject.has("Object2"))
            Object2 = AllObject.getJSONObject("Object2");

        if (Object1 != null) {
            // &= does not short-circuit, so the trace DB restore below still runs when this one
            // returns false. The overall result is false if either restore returns false.
            Result &= SmtFile.RestoreFromJSONObject(context, Object1);
        }
        if (Object2 != null) {
            Result &= StkTraceDB.RestoreSmtTraceFromJSONObject(context, Object2);
        }
        return Result;
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  點選K線習慣選清單
    //
    /////////////////////////////////////////////////////////////////////////////
    public static JSONObject GetKLineSelJSONObject(Context context) {
        return StkTraceDB.GetKLineSelJSONObject(context);
    }

    public static boolean RestoreKLineSelFromJSONObject(Context context, JSONObject object) {
        // This is the counterpart of GetKLineSelJSONObject and expects the object that method
        // produced.
        return StkTraceDB.RestoreKLineSelFromJSONObject(context, object);
    }

    /////////////////////////////////////////////////////////////////////////////
    //
    //  智慧選股
    //
    /////////////////////////////////////////////////////////////////////////////
    public static JSONObject GetWiseSelJSONObject(Context context) {
        // The WiseSel backup is the MasterSel JSON from StockFunctions;
        // RestoreWiseSelFromJSONObject reads the same form back.
        return StockFunctions.GetMasterSelJSONObject(context);
    }

    public static boolean RestoreWiseSelFromJSONObject(Context context, JSONObject object) {
        return StockFunctions.RestoreMasterSelFromJSONObject(context, object);
    }
}
