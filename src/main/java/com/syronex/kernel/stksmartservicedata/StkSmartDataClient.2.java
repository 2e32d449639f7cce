package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_DATACOMPUTE_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;

import java.io.File;

/**
 * Data client for smart stock conditions. OnReadData routes incoming commands, the send methods
 * stamp a fresh data code and issue a Request, and OnWriteData routes results by message ID.
 * Request objects are kept in fields and reused between calls.
 */
public class StkSmartDataClient extends BaseDataClient {
    private static final String TAG = "StkSmartDataClient";

    private static final 	int	COMPARE_DATECODE			=1;
    private static final 	int	SYNC_DATA			        =2;

    /**
     * These command numbers share values with the OnWriteData message IDs below; 6, 7, 9 and 10
     * appear in both sets. The two sets are matched in different methods and must not be mixed.
     */
    private static final 	int	CMD_SYNC_QueryByCon				    		=6;
    private static final 	int	CMD_SYNC_QueryUpdateRgyIndicator			=7;
    private static final 	int	CMD_SYNC_UpdateRgyIndicator			        =8;
    private static final 	int	CMD_SYNC_ClearRgyIndicator			        =9;
    private static final 	int	CMD_SYNC_ReplenishConditionValue		    =10;
    private static final 	int	CMD_SYNC_RgyIndicatorReply			        =11;
    private static final 	int	CMD_SYNC_RegisterRgyAP			            =12;

    private static final 	int	CMD_SYNC_UpdateVolumeFirst			        =19;
    private static final 	int	CMD_SYNC_GetVolumeFirst         			=20;
    private static final 	int	CMD_SYNC_JURIDICALPERSON    			    =21;
    private static final 	int	CMD_SYNC_GetJURIDICALPERSON    			    =22;

    private static final 	int	QUERY_BY_CONDITION			        		=3;

    private static final 	int	GET_IDLIST_FOR_INDICATION			        =4;
    private static final 	int	GET_IDLIST_REPLY			                =5;


    private static final 	int	REPLENISH_CONDITION_VALUE			        =6;
    private static final 	int	CLEAR_REPLENISH_CONDITION_VALUE			    =7;

    private static final 	int	GET_VOLUME_FIRST			    			=9;
    private static final 	int	GET_JURIDICAL_PERSON			    	    =10;

    String		defaultTekParaPath;
    String		backupConditionFilePath;
    String		backupDataComputeFilePath;
    String		dataCodePath;
    String		syncTekParaPath;
    String		computeFilePath;
    String		compareFilePath;

    private int conditionResId;

    String		patternText;

    ST_STKSMART_AH_ENC_COMPARE_VERSION		compareVersion = null;
    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION		singleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION		multipleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_TEK_PARA			    tekPara = null;
    ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA		dataComputePara = null;
    ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION			queryByCondition = null;
    ST_STKSMART_AH_QUERY_RGYINDICATOR			rgyIndicatorQuery = null;
    ST_STKSMART_AH_UPDATE_RGYINDICATOR			rgyIndicatorUpdate = null;
    ST_STKSMARTDATACLIENT_JURIDICAL_PERSON		juridicalPerson = null;
    ST_JURIDICAL_PERSON[]						juridicalPersons = null;
    ST_JURIDICAL_PERSON[]						juridicalPersonBuffer = null;
    ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[]	replenishConditionValues = null;

    ST_STKSMARTDATACLIENT_VOLUME_FIRST		clientVolumeFirst = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST		clientVolumeFirst2 = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST		clientVolumeFirst3 = null;
    ST_VOLUME_FIRST volumeFirst = null;
    ST_VOLUME_FIRST volumeFirst2 = null;
    ST_VOLUME_FIRST volumeFirst3 = null;

    byte lastStatus =0;
    boolean compareDone = false;
    boolean computeSynced =  false;
    boolean computeDone =  false;
    boolean computeReady =  false;
    boolean queryStopped = false;
    int rgyReplyId = -1;

    private int requestType = 0;
    private Object pendingMessage = null;
    private int requestOption = 0;

    @Override
    protected void OnCreate(int options) {
        // getIdentifier returns 0 when the package has no raw resource named "smartcondition".
        conditionResId = GetContext().getResources()
                .getIdentifier("smartcondition", "raw", GetContext().getPackageName());

        // 全局变量初始化
        if (compareVersion!=null)compareVersion = null;
        if (singleCondition!=null)singleCondition = null;
        if (tekPara!=null)tekPara = null;
        if (dataComputePara!=null)dataComputePara = null;
        if (multipleCondition!=null)dataComputePara = null;
        if (rgyIndicatorUpdate!=null)rgyIndicatorUpdate = null;

        // The three flags start true on every create. requestVersionCompare clears all three when
        // no data code is stored, and the cancel and sync handlers each clear one.
        compareDone = true;
        computeSynced =  true;
        computeDone =  true;
        //volume_first
        if (clientVolumeFirst == null) {
            // Each buffer is created only when absent, so a repeated OnCreate keeps the existing
            // objects and their values. New buffers start with all fields at zero.
            clientVolumeFirst = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst.byYear =0;
            clientVolumeFirst.byMonth =0;
            clientVolumeFirst.byDay = 0;
            clientVolumeFirst.byDataCode = 0;
        }
        if (clientVolumeFirst2 == null) {
            clientVolumeFirst2 = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst2.byYear =0;
            clientVolumeFirst2.byMonth =0;
            clientVolumeFirst2.byDay = 0;
            clientVolumeFirst2.byDataCode = 0;
        }
        if (clientVolumeFirst3 == null) {
            clientVolumeFirst3 = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst3.byYear =0;
            clientVolumeFirst3.byMonth =0;
            clientVolumeFirst3.byDay = 0;
            clientVolumeFirst3.byDataCode = 0;
        }

        if (volumeFirst3 == null) {
            volumeFirst3 = new ST_VOLUME_FIRST();
            volumeFirst3.byUpdateFlag = 0;
            volumeFirst3.byFunIndex = 0;
            volumeFirst3.byCountOfIDList = 0;
        }
        if (volumeFirst == null) {
            volumeFirst = new ST_VOLUME_FIRST();
            volumeFirst.byUpdateFlag = 0;
            volumeFirst.byFunIndex = 0;
            volumeFirst.byCountOfIDList = 0;
        }
        if (volumeFirst2 == null) {
            volumeFirst2 = new ST_VOLUME_FIRST();
            volumeFirst2.byUpdateFlag = 0;
            volumeFirst2.byFunIndex = 0;
            volumeFirst2.byCountOfIDList = 0;
        }


        if(replenishConditionValues ==null)
        {
            // Every slot is filled at creation, so elements of this array are never null.
            replenishConditionValues = new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[3];
            for(int i=0;i<replenishConditionValues.length;i++){
                replenishConditionValues[i]= new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE();
            }
        }
        if(juridicalPerson == null){
            juridicalPerson =  new ST_STKSMARTDATACLIENT_JURIDICAL_PERSON();
        }

        if (juridicalPersons == null) {
            // Slots here stay null, unlike replenishConditionValues.
            juridicalPersons = new ST_JURIDICAL_PERSON[6];
        }
        if(juridicalPersonBuffer == null){
            juridicalPersonBuffer =  new ST_JURIDICAL_PERSON[6];
        }

        String patternText = "data/data/" + GetContext().getPackageName()
                + "/files/";
        // mkdir creates only the last path element, so files/ must exist before StkSmart/ is made.
        // The return values are not checked.
        File file = new File(patternText);
        if (!file.exists()) {
            file.mkdir();
        }
        patternText = patternText + "StkSmart/";
        file = new File(patternText);
        if (!file.exists()) {
            file.mkdir();
        }

        // The local patternText shadows the field. All seven paths sit in the StkSmart directory,
        // for example "data/data/<package>/files/StkSmart/TekParaDefault.DAT".
        this.patternText = new String(patternText);
        this.defaultTekParaPath = new String(this.patternText
                + "TekParaDefault.DAT");
        this.backupConditionFilePath = new String(this.patternText
                + "SmartAH2Default.DAT");
        this.backupDataComputeFilePath = new String(this.patternText
                + "CountSetDefault.DAT");

        this.dataCodePath = new String(this.patternText
                + "StksmartDataCode.DAT");
        this.syncTekParaPath = new String(this.patternText
                + "TekParaSync.DAT");
        this.computeFilePath = new String(this.patternText
                + "SmartAH2Sync.DAT");
        this.compareFilePath = new String(this.patternText
                + "CountSetSync.DAT");


    }

    @Override
    protected void OnReadData(int MessageID, Object msg) {
        // High byte carries the conversion flag, the low 24 bits the command
        int messageType = MessageID>>24;
        // Together with the shift above, 0x01000006 splits into messageType 1 and command 6. The
        // shift is signed, so a high byte of 0x80 or more gives a negative messageType.
        int command = MessageID & 0xFFFFFF;

        Object retMsg = null;

        try
        {
            KernelLog.d(TAG, "OnReadData"+" isConvert = " + messageType + " Option = " + command);
            retMsg = createStockData(messageType, command, msg);

            switch (command)
            {
                // Commands 1 to 4 are matched by literal value and reset lastStatus. The other
                // commands leave lastStatus unchanged.
                case 1:
                    // 版本变化
                    lastStatus = 0;
                    requestVersionCompare();
                    resendRgyIndicator();
                    break;
                case 2:
                    if (retMsg != null) {
                        lastStatus = 0;
                        handleConditionSync(retMsg);
                    }
                    break;
                case 3:
                    lastStatus = 0;
                    cancelVersionUpdate();
                    break;
                case 4:
                    lastStatus = 0;
                    cancelTekParaUpdate();
                    break;
                case CMD_SYNC_QueryByCon:
                    if (retMsg != null) {
                        queryByCondition(retMsg);
                    }
                    break;
                case CMD_SYNC_QueryUpdateRgyIndicator:
                    if (retMsg != null) {
                        queryRgyIndicator(retMsg);
                    }
                    break;
                case CMD_SYNC_UpdateRgyIndicator:
                    if (retMsg != null) {
                        fillUpdateRgyIndicator(retMsg);
                    }
                    break;
                case CMD_SYNC_ClearRgyIndicator:
                    clearRgyIndicator();
                    break;
                case CMD_SYNC_ReplenishConditionValue:
                    if (retMsg != null) {
                        replenishConditionValue(retMsg);
                    }
                    break;
                case CMD_SYNC_RgyIndicatorReply:
                    resendRgyIndicator();
                    break;
                case CMD_SYNC_RegisterRgyAP:
                    if (retMsg != null) {
                        onRegisterRgyAp(retMsg);
                    }
                    break;
                case CMD_SYNC_UpdateVolumeFirst:
                    if (retMsg != null) {
                        // Notification 11 is posted before the volume-first data is sent.
                        Notify((short)11, 0,null);
                        sendVolumeFirst((ST_STKSMARTDATACLIENT_VOLUME_FIRST) retMsg);
                    }
                    break;
                case CMD_SYNC_GetVolumeFirst:
                    if (retMsg != null) {
                        fillVolumeFirst((ST_VOLUME_FIRST)retMsg);
                    }
                    break;
                case CMD_SYNC_JURIDICALPERSON:
                    if (retMsg != null) {
                        requestJuridicalPerson(retMsg);
                    }
                    break;
                case CMD_SYNC_GetJURIDICALPERSON:
                    if (retMsg != null) {
                        fillJuridicalPerson(retMsg);
                    }
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // This runs after every command, even when a handler threw, because the catch above only
        // prints the trace. retMsg is null when createStockData returned null or threw.
        marshallRemoteData(retMsg);

    }

    /**
     * retCode is not consulted; the handler is chosen by messageID alone. A result of the wrong
     * type in the two cast cases throws ClassCastException, which the catch prints.
     */
    @Override
    protected void OnWriteData(int messageID, long retCode, Object result) {
        try {
            KernelLog.d(TAG, "OnWriteData"+" messageID = " + messageID);
            switch (messageID) {
                case COMPARE_DATECODE:
                    onCompareDateCodeResult(result);
                    break;
                case SYNC_DATA:
                    onSyncDataResult(result);
                    break;
                case QUERY_BY_CONDITION:
                    onQueryResult(result);
                    break;
                case GET_IDLIST_FOR_INDICATION:
                case GET_IDLIST_REPLY:
                    onQueryRgyResult(result, messageID);
                    break;
                case REPLENISH_CONDITION_VALUE:
                case CLEAR_REPLENISH_CONDITION_VALUE:
                    onReplenishConditionResult(result, messageID);
                    break;
                case GET_VOLUME_FIRST:
                    storeVolumeFirst((ST_VOLUME_FIRST)result);
                    break;
                case GET_JURIDICAL_PERSON:
                    writeJuridicalPerson((ST_JURIDICAL_PERSON)result);
                    break;
                default:
                    break;
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelVersionUpdate()
    {
        short dataCode = readStoredShort();
        // Without a stored data code the cancel does nothing: no flag changes, no compare and no
        // notification.
        if (dataCode == -1) {
            return;
        }
        computeSynced = false;
        compareTekData((short) 3);
        // Notification 13 is posted only after the tek compare has been issued.
        Notify((short)13, 0,null);

    }
    private void cancelTekParaUpdate() {
        short dataCode = readStoredShort();
        // Without a stored data code, computeDone keeps its value and no compare runs.
        if (dataCode == -1) {
            return;
        }
        computeDone =  false;
        compareComputeData((short) 3);
    }

    private void handleConditionSync(Object msg)
    {
        short dataCode = readStoredShort();
        // Without a stored data code the sync is ignored and compareDone keeps its value.
        if (dataCode == -1) {
            return;
        }
        compareDone = false;
        ST_STKSMART_AH_SYNC_CONDITION syncRecv = (ST_STKSMART_AH_SYNC_CONDITION) msg;
        // bConditionDef takes precedence over nConditionNo. When it is set, resetSync runs and no
        // condition is sent.
        if (syncRecv.bConditionDef)
        {
            resetSync();
            return;
        }
        else
        {
            if (syncRecv.nConditionNo != 0)
            {
                StkSmartApi mApi = new StkSmartApi(GetContext());
                // With no records the API is closed and nothing is sent, but compareDone has
                // already been cleared above.
                if (mApi.GetTotalRecordNum() <= 0) {
                    mApi.Close();
                    return;
                }

                StkSmartDef.REC_CONDITION cond = new StkSmartDef.REC_CONDITION();
                cond.nNo = syncRecv.nConditionNo;
                mApi.ReadRecord(cond);
                mApi.Close();
                ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION syncSendSingle = new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
                syncSendSingle.TokenInfo.nConditionNo = cond.nNo;
                syncSendSingle.TokenInfo.nTokenNum = cond.nTokenNum;

                // This copy runs over the full tokenCon length rather than nTokenNum, so
                // pTokenTable must hold at least that many entries.
                for(int i=0; i<syncSendSingle.TokenInfo.tokenCon.length; i++)
                {
                    syncSendSingle.TokenInfo.tokenCon[i].u16SymbolType =cond.pTokenTable[i].u16SymbolType;
                    syncSendSingle.TokenInfo.tokenCon[i].u16Symbol =cond.pTokenTable[i].u16Symbol;
                    syncSendSingle.TokenInfo.tokenCon[i].u16Period = cond.pTokenTable[i].u16Period;
                    syncSendSingle.TokenInfo.tokenCon[i].s16Days =cond.pTokenTable[i].s16Days;
                    syncSendSingle.TokenInfo.tokenCon[i].s32Para =cond.pTokenTable[i].s64Para;

                }

                sendSingleCondition(syncSendSingle);
            }
            else
            {
                // A condition number of 0 skips the record lookup and goes to
                // compareConditionData2 instead.
                compareConditionData2((short) 3);
                return;
            }
        }
    }

    private void requestVersionCompare()
    {
        compareAllData();
        short dataCode = readStoredShort();
        boolean needCompare = true;
        // Any negative value counts as "no stored code" here, while the cancel and sync handlers
        // test only for -1.
        if (dataCode < 0) {
            needCompare = false;
        }
        if (!needCompare) {
            compareDone = false;
            computeSynced = false;
            computeDone = false;
            // With no stored data code, 255 is sent as the version. The send methods never
            // generate 255, so this value cannot be confused with a generated code.
            dataCode = 255;
        }

        if (compareVersion == null)
            compareVersion = new ST_STKSMART_AH_ENC_COMPARE_VERSION();
        compareVersion.byDataCode = dataCode;
        compareVersion.byStockFuture = 0;
        Request(1,compareVersion);
    }

    private void sendSingleCondition(Object msg)
    {
        ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION syncSingle =
                (ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION) msg;
        // The next data code is the stored maximum plus one, wrapped so it stays within 0..254. A
        // maximum of 253 gives 254, and 254 gives 255, which is reset to 0. sendTekPara,
        // sendDataComputePara and sendMultipleCondition repeat this rule, so keep all four in
        // step.
        int dataCode = getMaxDataCode();
        ++dataCode;

        if (dataCode >= 255)
        {
            dataCode = 0;

        }
        // The new code is written back into the caller's object as well as into the copy that is
        // sent.
        syncSingle.byDataCode = (short)dataCode;
        if (singleCondition == null) singleCondition = new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
        singleCondition.byDataCode = syncSingle.byDataCode;
        singleCondition.TokenInfo.nConditionNo = syncSingle.TokenInfo.nConditionNo;
        singleCondition.TokenInfo.nTokenNum = syncSingle.TokenInfo.nTokenNum;
        KernelLog.d(TAG, "syncSingleCondition"+" ConditionNo = " + singleCondition.TokenInfo.nConditionNo);
        // The copy is bounded by nTokenNum, which must not exceed the length of tokenCon.
        // singleCondition is reused, so slots at or past nTokenNum keep values from an earlier
        // request.
        for (int i = 0; i < syncSingle.TokenInfo.nTokenNum; i++)
        {
            singleCondition.TokenInfo.tokenCon[i].u16SymbolType = syncSingle.TokenInfo.tokenCon[i].u16SymbolType;
            singleCondition.TokenInfo.tokenCon[i].u16Symbol = syncSingle.TokenInfo.tokenCon[i].u16Symbol;
            singleCondition.TokenInfo.tokenCon[i].u16Period = syncSingle.TokenInfo.tokenCon[i].u16Period;
            singleCondition.TokenInfo.tokenCon[i].s16Days = syncSingle.TokenInfo.tokenCon[i].s16Days;
            singleCondition.TokenInfo.tokenCon[i].s32Para = syncSingle.TokenInfo.tokenCon[i].s32Para;
        }
        Request(2,singleCondition);
    }

    private void sendTekPara(Object msg)
    {
        int maxTek = ST_STKSMART_AH_ENC_SYNC_TEK_PARA.MAX;
        ST_STKSMART_AH_ENC_SYNC_TEK_PARA syncTek = (ST_STKSMART_AH_ENC_SYNC_TEK_PARA) msg;
        ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tek = new ST_STKSMART_AH_ENC_TEK_PARA_INFO[maxTek];
        for(int i=0;i<maxTek;i++){
            tek[i] =  new ST_STKSMART_AH_ENC_TEK_PARA_INFO();
        }
        int dataCode = getMaxDataCode();
        ++dataCode;
        // 0xff is 255, the same bound used by the other send methods.
        if (dataCode >= 0xff){
            dataCode = 0;
        }
        syncTek.byDataCode = (short)dataCode;
        syncTek.byWhichIsDefault=0;
        if (tekPara == null)  tekPara = new ST_STKSMART_AH_ENC_SYNC_TEK_PARA();
        tekPara.byDataCode = syncTek.byDataCode;
        tekPara.byWhichIsDefault = syncTek.byWhichIsDefault;
        tekPara.byWhichData = syncTek.byWhichData;
        // Slots 0 to 7 are copied, so both TekPara arrays must hold at least eight entries.
        tekPara.TekPara[0].CopyData(syncTek.TekPara[0]);
        tekPara.TekPara[1].CopyData(syncTek.TekPara[1]);
        tekPara.TekPara[2].CopyData(syncTek.TekPara[2]);
        tekPara.TekPara[3].CopyData(syncTek.TekPara[3]);
        tekPara.TekPara[4].CopyData(syncTek.TekPara[4]);
        tekPara.TekPara[5].CopyData(syncTek.TekPara[5]);
        tekPara.TekPara[6].CopyData(syncTek.TekPara[6]);
        tekPara.TekPara[7].CopyData(syncTek.TekPara[7]);
        Request(3,tekPara);
    }


    private void sendDataComputePara(Object msg)
    {
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO defaultInfo = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA syncDataComputePara =
                (ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA) msg;
        int dataCode = (int)getMaxDataCode();
        ++dataCode;
        if (dataCode >= 255)
        {
            dataCode = 0;

        }
        syncDataComputePara.byDataCode = (short)dataCode;
        loadDataComputeInfo(defaultInfo, true);
        // IsDefault is the result of comparing the incoming parameters with defaultInfo, which
        // loadDataComputeInfo fills with its flag set to true. Only the four count fields are
        // copied into the request.
        syncDataComputePara.IsDefault = defaultInfo.Compare(syncDataComputePara.DataComputePara);
        if (dataComputePara == null) dataComputePara = new ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA();
        dataComputePara.byDataCode = syncDataComputePara.byDataCode;
        dataComputePara.IsDefault = syncDataComputePara.IsDefault;
        dataComputePara.DataComputePara.s16DayNum = syncDataComputePara.DataComputePara.s16DayNum;
        dataComputePara.DataComputePara.s16WeekNum = syncDataComputePara.DataComputePara.s16WeekNum;
        dataComputePara.DataComputePara.s16MonthNum = syncDataComputePara.DataComputePara.s16MonthNum;
        dataComputePara.DataComputePara.s16MinNum = syncDataComputePara.DataComputePara.s16MinNum;
        Request(4,dataComputePara);
    }

    private void sendMultipleCondition(Object msg)
    {
        ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION syncMulti =
                (ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION) msg;
        int dataCode = (int)getMaxDataCode();
        ++dataCode;
        if (dataCode >= 255)
        {
            dataCode = 0;
        }
        syncMulti.byDataCode =(short) dataCode;
        if (multipleCondition == null) multipleCondition = new ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION();
        multipleCondition.byDataCode = syncMulti.byDataCode;
        multipleCondition.byTokenListLength = syncMulti.byTokenListLength;

        if (multipleCondition.TokenInfo != null && syncMulti.TokenInfo != null) {
            // Exactly five condition entries are copied, so both TokenInfo arrays need at least
            // five elements. If either array is null, only the data code and list length are sent.
            for (int i = 0; i < 5; i++)
            {
                multipleCondition.TokenInfo[i].nConditionNo = syncMulti.TokenInfo[i].nConditionNo;
                multipleCondition.TokenInfo[i].nTokenNum = syncMulti.TokenInfo[i].nTokenNum;
                for (int j = 0; j < syncMulti.TokenInfo[i].nTokenNum; j++)
                {
                    multipleCondition.TokenInfo[i].tokenCon[j].u16SymbolType = syncMulti.TokenInfo[i].tokenCon[j].u16SymbolType;
                    multipleCondition.TokenInfo[i].tokenCon[j].u16Symbol = syncMulti.TokenInfo[i].tokenCon[j].u16Symbol;
                    multipleCondition.TokenInfo[i].tokenCon[j].u16Period = syncMulti.TokenInfo[i].tokenCon[j].u16Period;
                    multipleCondition.TokenInfo[i].tokenCon[j].s16Days = syncMulti.TokenInfo[i].tokenCon[j].s16Days;
                    multipleCondition.TokenInfo[i].tokenCon[j].s32Para = syncMulti.TokenInfo[i].tokenCon[j].s32Para;
                }
            }
        }
        Request(5,multipleCondition);
    }

}
