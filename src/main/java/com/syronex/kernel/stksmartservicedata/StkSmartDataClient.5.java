package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_DATACOMPUTE_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TOKEN_INFO;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Drives the sync of tek, data-compute and condition data against the synced copy. The gb*OK flags
 * cache a successful compare, so each step is checked again only after its flag is cleared.
 */
public class StkSmartDataClient extends BaseDataClient {
    private static final String LOG_TAG = "StkSmartDataClient";

    // File paths
    String defaultTekParaPath;
    String backupConditionFilePath;
    String backupDataComputeFilePath;
    String dataCodePath;
    String computeFilePath;

    // Cached message data
    ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;
    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara = null;
    ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = null;

    ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION queryByCondition = null;
    ST_STKSMART_AH_QUERY_RGYINDICATOR rgyIndicatorQuery = null;
    ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;
    ST_JURIDICAL_PERSON[] juridicalPersons = null;

    // Sync state
    byte gu8SynErrCount = 0;
    boolean gbDataCodeOK = false;
    boolean gbTekDataOK = false;

    // Compares the user's conditions with the synced ones and sends up to five changed conditions
    private boolean compareConditionData2(short sDataSourcePath) {
        ST_STKSMART_AH_ENC_TOKEN_INFO userCondition = new ST_STKSMART_AH_ENC_TOKEN_INFO();
        StkSmartDef.REC_CONDITION zCondition = new StkSmartDef.REC_CONDITION();
        ST_STKSMART_AH_ENC_TOKEN_INFO[] goUserCondition = new ST_STKSMART_AH_ENC_TOKEN_INFO[5];
        StkSmartApi zStkSmartApi = new StkSmartApi(GetContext());

        // Once a compare has passed, later calls skip the record scan until the flag is cleared.
        if (gbDataCodeOK)
            return true;

        int userConNum = zStkSmartApi.GetTotalRecordNum();
        KernelLog.d(LOG_TAG, "compareConditionData DataSource = " + sDataSourcePath
                + " userConNum = " + userConNum);

        // The api is closed before the file is read because this branch returns without reaching
        // the close after the scan.
        if (userConNum <= 0) {
            zStkSmartApi.Close();
            // Zero-condition case: rely on the flag stored in the compute file
            boolean flag = false;
            try {
                // The compute file starts with a byte, then a UTF string, then the flag. The flag
                // stays false on an empty file or an IOException, which leads to a new version
                // compare.
                RandomAccessFile comFile = new RandomAccessFile(computeFilePath, "rw");
                if (comFile.length() > 0) {
                    comFile.seek(0L);
                    comFile.readByte();
                    comFile.readUTF();
                    flag = comFile.readBoolean();
                } else {
                    flag = false;
                }
                comFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (flag) {
                gbDataCodeOK = true;
                return true;
            } else {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        }

        int tmpCount = 0;
        int readIdx = 0;
        // Record numbers run from 1 to 100, which matches the 0..100 bound checked on nConditionNo
        // below.
        while (readIdx < 100) {
            readIdx++;
            zCondition.nNo = readIdx;
            zStkSmartApi.ReadRecord(zCondition);

            // Any load failure drops the data code file and asks for a version compare instead of
            // syncing a partial set.
            if (sDataSourcePath == 1) {
                if (!loadTokenInfo(readIdx, userCondition, true)) {
                    deleteFile(dataCodePath);
                    requestVersionCompare();
                    return false;
                }
            } else {
                if (!loadTokenInfo(readIdx, userCondition, false)) {
                    deleteFile(dataCodePath);
                    requestVersionCompare();
                    return false;
                }
            }

            // A differing token count marks the whole condition as changed without comparing
            // tokens.
            if (zCondition.nTokenNum != userCondition.nTokenNum) {
                goUserCondition[tmpCount] = new ST_STKSMART_AH_ENC_TOKEN_INFO();
                goUserCondition[tmpCount].nConditionNo = readIdx;
                goUserCondition[tmpCount].nTokenNum = zCondition.nTokenNum;
                int k = 0;
                while (k < zCondition.nTokenNum) {
                    goUserCondition[tmpCount].tokenCon[k].u16SymbolType = zCondition.pTokenTable[k].u16SymbolType;
                    goUserCondition[tmpCount].tokenCon[k].u16Symbol = zCondition.pTokenTable[k].u16Symbol;
                    goUserCondition[tmpCount].tokenCon[k].u16Period = zCondition.pTokenTable[k].u16Period;
                    goUserCondition[tmpCount].tokenCon[k].s16Days = zCondition.pTokenTable[k].s16Days;
                    goUserCondition[tmpCount].tokenCon[k].s32Para = zCondition.pTokenTable[k].s64Para;
                    k++;
                }
                // tmpCount never passes 5, because the check after each record ends the scan
                // there. The byte cast therefore keeps the value.
                tmpCount = (byte) (tmpCount + 1);
            } else {
                int l = 0;
                // Only the first nTokenNum - 1 tokens are compared, so the final token takes no
                // part in this check. The first mismatch records the condition once and leaves the
                // token loop.
                while (l < userCondition.nTokenNum - 1) {
                    if (userCondition.tokenCon[l].u16SymbolType == zCondition.pTokenTable[l].u16SymbolType
                            && userCondition.tokenCon[l].u16Symbol == zCondition.pTokenTable[l].u16Symbol
                            && userCondition.tokenCon[l].u16Period == zCondition.pTokenTable[l].u16Period
                            && userCondition.tokenCon[l].s16Days == zCondition.pTokenTable[l].s16Days
                            && userCondition.tokenCon[l].s32Para == zCondition.pTokenTable[l].s64Para) {
                        l++;
                    } else {
                        KernelLog.d(LOG_TAG, "condition u16SymbolType = "
                                + userCondition.tokenCon[l].u16SymbolType
                                + " u16Symbol = " + userCondition.tokenCon[l].u16Symbol
                                + " u16Period = " + userCondition.tokenCon[l].u16Period
                                + " s16Days = " + userCondition.tokenCon[l].s16Days
                                + " s32Para = " + userCondition.tokenCon[l].s32Para);
                        KernelLog.d(LOG_TAG, "userCondition u16SymbolType = "
                                + zCondition.pTokenTable[l].u16SymbolType
                                + " u16Symbol = " + zCondition.pTokenTable[l].u16Symbol
                                + " u16Period = " + zCondition.pTokenTable[l].u16Period
                                + " s16Days = " + zCondition.pTokenTable[l].s16Days
                                + " s32Para = " + zCondition.pTokenTable[l].s64Para);

                        goUserCondition[tmpCount] = new ST_STKSMART_AH_ENC_TOKEN_INFO();
                        goUserCondition[tmpCount].nConditionNo = readIdx;
                        goUserCondition[tmpCount].nTokenNum = zCondition.nTokenNum;
                        int m = 0;
                        while (m < zCondition.nTokenNum) {
                            goUserCondition[tmpCount].tokenCon[m].u16SymbolType = zCondition.pTokenTable[m].u16SymbolType;
                            goUserCondition[tmpCount].tokenCon[m].u16Symbol = zCondition.pTokenTable[m].u16Symbol;
                            goUserCondition[tmpCount].tokenCon[m].u16Period = zCondition.pTokenTable[m].u16Period;
                            goUserCondition[tmpCount].tokenCon[m].s16Days = zCondition.pTokenTable[m].s16Days;
                            goUserCondition[tmpCount].tokenCon[m].s32Para = zCondition.pTokenTable[m].s64Para;
                            m++;
                        }
                        tmpCount = (byte) (tmpCount + 1);
                        break;
                    }
                }
            }

            // At most five changed conditions go out per call. The rest are found on later calls
            // after these are synced.
            if (tmpCount == 5) break;
        }

        zStkSmartApi.Close();

        // With no differences the compare is cached, and the next calls skip the scan.
        if (tmpCount == 0) {
            gbDataCodeOK = true;
            return true;
        } else {
            boolean invalid = false;
            // Each collected entry must have a condition number in 0..100, at most 61 tokens and a
            // last token of symbol type 122. nTokenNum must be at least 1 here, because zero would
            // index -1 and throw.
            for (int n = 0; n < tmpCount; n++) {
                if (goUserCondition[n].nConditionNo < 0 || goUserCondition[n].nConditionNo > 100) {
                    invalid = true;
                }
                if (goUserCondition[n].nTokenNum > 61) {
                    invalid = true;
                }
                if (goUserCondition[n].tokenCon[goUserCondition[n].nTokenNum - 1].u16SymbolType != 122) {
                    invalid = true;
                }
            }

            // One bad entry discards the whole batch and resets the sync instead of sending the
            // valid ones.
            if (invalid) {
                for (int p = 0; p < 5; p++) {
                    if (goUserCondition[p] != null) {
                        goUserCondition[p] = null;
                    }
                }
                resetSync();
                return false;
            }

            // tmpCount is 2 to 5 here, because zero returned above.
            if (tmpCount != 1) {
                // Multiple condition sync
                ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition =
                        new ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION();
                multipleCondition.byTokenListLength = (byte) tmpCount;
                int q = 0;
                while (q < tmpCount) {
                    multipleCondition.TokenInfo[q].nConditionNo = goUserCondition[q].nConditionNo;
                    multipleCondition.TokenInfo[q].nTokenNum = goUserCondition[q].nTokenNum;
                    int r = 0;
                    while (r < goUserCondition[q].nTokenNum) {
                        multipleCondition.TokenInfo[q].tokenCon[r].u16SymbolType = goUserCondition[q].tokenCon[r].u16SymbolType;
                        multipleCondition.TokenInfo[q].tokenCon[r].u16Symbol = goUserCondition[q].tokenCon[r].u16Symbol;
                        multipleCondition.TokenInfo[q].tokenCon[r].u16Period = goUserCondition[q].tokenCon[r].u16Period;
                        multipleCondition.TokenInfo[q].tokenCon[r].s16Days = goUserCondition[q].tokenCon[r].s16Days;
                        multipleCondition.TokenInfo[q].tokenCon[r].s32Para = goUserCondition[q].tokenCon[r].s32Para;
                        r++;
                    }
                    q++;
                }
                sendMultipleCondition(multipleCondition);
            } else {
                // Single condition sync
                if (goUserCondition[0] != null) {
                    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition =
                            new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
                    singleCondition.TokenInfo.nConditionNo = goUserCondition[0].nConditionNo;
                    singleCondition.TokenInfo.nTokenNum = goUserCondition[0].nTokenNum;
                    int j = 0;
                    while (j < goUserCondition[0].nTokenNum) {
                        singleCondition.TokenInfo.tokenCon[j].u16SymbolType = goUserCondition[0].tokenCon[j].u16SymbolType;
                        singleCondition.TokenInfo.tokenCon[j].u16Symbol = goUserCondition[0].tokenCon[j].u16Symbol;
                        singleCondition.TokenInfo.tokenCon[j].u16Period = goUserCondition[0].tokenCon[j].u16Period;
                        singleCondition.TokenInfo.tokenCon[j].s16Days = goUserCondition[0].tokenCon[j].s16Days;
                        singleCondition.TokenInfo.tokenCon[j].s32Para = goUserCondition[0].tokenCon[j].s32Para;
                        j++;
                    }
                    sendSingleCondition(singleCondition);
                }
            }

            for (int p = 0; p < 5; p++) {
                if (goUserCondition[p] != null) {
                    goUserCondition[p] = null;
                }
            }
            // Returns false after sending so that syncAllData waits for the reply before moving
            // on.
            return false;
        }
    }

    // compareComputeData
    private boolean compareComputeData(short sDataSourcePath) {
        // The fields are zeroed first, so anything the read does not fill counts as unchecked with
        // zero counts.
        StkSmartDef.SMART_COUNT_SET zSmartCountSet = new StkSmartDef.SMART_COUNT_SET();
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO computeData = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO defData = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = new ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA();

        zSmartCountSet.bChecked = false;
        zSmartCountSet.s16DayNum = 0;
        zSmartCountSet.s16WeekNum = 0;
        zSmartCountSet.s16MonthNum = 0;
        zSmartCountSet.s16MinNum = 0;
        zSmartCountSet.u8Reserved = 0;
        StkSmartApi.ReadSmartCountSetFromFile(GetContext(), zSmartCountSet);

        // The saved settings are read even when the cached flag makes this return early.
        if (gbTekDataOK)
            return true;

        // Only path 1 loads with true. Every other path value loads with false.
        if (sDataSourcePath == 1) {
            if (!loadDataComputeInfo(computeData, true)) {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        } else {
            if (!loadDataComputeInfo(computeData, false)) {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        }

        // If the user never checked custom counts, the target is the default set loaded with true.
        // Otherwise it is the saved user counts.
        if (!zSmartCountSet.bChecked) {
            // Not checked - compare with default
            loadDataComputeInfo(defData, true);
            if (computeData.s16DayNum != defData.s16DayNum
                    || computeData.s16WeekNum != defData.s16WeekNum
                    || computeData.s16MonthNum != defData.s16MonthNum
                    || computeData.s16MinNum != defData.s16MinNum) {
                dataComputePara.DataComputePara.s16DayNum = defData.s16DayNum;
                dataComputePara.DataComputePara.s16WeekNum = defData.s16WeekNum;
                dataComputePara.DataComputePara.s16MonthNum = defData.s16MonthNum;
                dataComputePara.DataComputePara.s16MinNum = defData.s16MinNum;
                // Sends the target values, not the current ones, and returns false until the
                // compare matches on a later call.
                sendDataComputePara(dataComputePara);
                return false;
            }
        } else {
            // Checked - compare with saved settings
            if (computeData.s16DayNum != zSmartCountSet.s16DayNum
                    || computeData.s16WeekNum != zSmartCountSet.s16WeekNum
                    || computeData.s16MonthNum != zSmartCountSet.s16MonthNum
                    || computeData.s16MinNum != zSmartCountSet.s16MinNum) {
                dataComputePara.DataComputePara.s16DayNum = zSmartCountSet.s16DayNum;
                dataComputePara.DataComputePara.s16WeekNum = zSmartCountSet.s16WeekNum;
                dataComputePara.DataComputePara.s16MonthNum = zSmartCountSet.s16MonthNum;
                dataComputePara.DataComputePara.s16MinNum = zSmartCountSet.s16MinNum;
                sendDataComputePara(dataComputePara);
                return false;
            }
        }

        gbTekDataOK = true;
        return true;
    }

    // syncAllData
    private void syncAllData() {
        // Runs the steps in a fixed order: tek, then compute, then condition. Each stops the chain
        // when it returns false, so a later step runs only after the earlier ones have matched.
        KernelLog.w(LOG_TAG, "syncAllData gu8SynErrCount = " + gu8SynErrCount);
        // Sync stops once more than three errors are counted. Counts 0 to 3 still proceed.
        if (gu8SynErrCount > 3) {
            return;
        }
        if (!compareTekData((short) 3)) {
            KernelLog.w(LOG_TAG, "compareTekData = false");
            return;
        }
        if (!compareComputeData((short) 3)) {
            KernelLog.w(LOG_TAG, "compareComputeData = false");
            return;
        }
        if (!compareConditionData2((short) 3)) {
            KernelLog.w(LOG_TAG, "compareConditionData() = false");
            return;
        }
        // The pending query is resent on every call until its reply flag is set, and is then
        // dropped.
        if (queryByCondition != null) {
            KernelLog.w(LOG_TAG, "gpQueryByCondition.bIsReply = " + queryByCondition.bIsReply);
            if (queryByCondition.bIsReply) {
                queryByCondition = null;
            } else {
                sendQueryByCondition(queryByCondition);
            }
        } else {
            KernelLog.w(LOG_TAG, "gpQueryByCondition = null");
        }
    }

    // Makes sure the default tek para, condition and data compute files are present
    private boolean checkDefaultDataFiles() {
        boolean tekParaOk = ensureDefaultTekParaFile(defaultTekParaPath);
        if (!tekParaOk) {
            return tekParaOk;
        }
        boolean conditionOk = ensureBackupConditionFile(backupConditionFilePath);
        if (!conditionOk) {
            return conditionOk;
        }
        boolean dataComputeOk = ensureBackupDataComputeFile(backupDataComputeFilePath);
        if (!dataComputeOk) {
            return dataComputeOk;
        }
        return true;
    }

    // Writes zeroed default technical parameters unless a valid file with its default flag set exists
    private boolean ensureDefaultTekParaFile(String path) {
        ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tekArray = {
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)};
        try {
            // Mode "rw" creates a missing file with length 0, which falls through to the rewrite.
            RandomAccessFile tekFile = new RandomAccessFile(path, "rw");
            if (tekFile.length() > 0L && checkFileHeader(tekFile) && tekFile.readBoolean()) {
                tekFile.close();
                return true;
            }
            tekFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Layout: a version byte 4, a UTF signature (2-byte length + 19 bytes), a default flag
            // and an entry count byte, then 21 shorts per entry. That gives 1 + 21 + 1 + 1 = 24
            // header bytes plus 8 * 21 * 2 = 336 data bytes, 360 bytes in all. "rw" does not
            // truncate, so bytes past 360 in an older, longer file remain.
            RandomAccessFile tekFile = new RandomAccessFile(path, "rw");
            tekFile.seek(0L);
            tekFile.writeByte(4);
            tekFile.writeUTF("ACMESTKSMARTPATTERN");
            tekFile.writeBoolean(true);
            // The count is written as one byte, so the array must hold at most 127 entries to read
            // back as a positive byte.
            tekFile.writeByte(tekArray.length);
            for (int j = 0; j < tekArray.length; j++) {
                // The order of these 21 fields is the file format. Readers must use the same
                // order.
                tekFile.writeShort(tekArray[j].TekMA[0]);
                tekFile.writeShort(tekArray[j].TekMA[1]);
                tekFile.writeShort(tekArray[j].TekMA[2]);
                tekFile.writeShort(tekArray[j].TekMV[0]);
                tekFile.writeShort(tekArray[j].TekMV[1]);
                tekFile.writeShort(tekArray[j].TekRSI[0]);
                tekFile.writeShort(tekArray[j].TekRSI[1]);
                tekFile.writeShort(tekArray[j].TekKD);
                tekFile.writeShort(tekArray[j].TekMACD[0]);
                tekFile.writeShort(tekArray[j].TekMACD[1]);
                tekFile.writeShort(tekArray[j].TekMACD[2]);
                tekFile.writeShort(tekArray[j].TekBias);
                tekFile.writeShort(tekArray[j].TekMTM[0]);
                tekFile.writeShort(tekArray[j].TekMTM[1]);
                tekFile.writeShort(tekArray[j].TekOSC[0]);
                tekFile.writeShort(tekArray[j].TekOSC[1]);
                tekFile.writeShort(tekArray[j].TekDMI);
                tekFile.writeShort(tekArray[j].TekR);
                tekFile.writeShort(tekArray[j].TekPSY);
                tekFile.writeShort(tekArray[j].TekAR);
                tekFile.writeShort(tekArray[j].TekBR);
            }
            tekFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }
}
