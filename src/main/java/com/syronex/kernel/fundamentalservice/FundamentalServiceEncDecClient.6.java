package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.fundamentalservicedata.DateConvert;
import java.util.Arrays;

/**
 * Decodes one bit-packed reply stream. Every handler reads its fields with GetValue in the exact
 * order they sit in the stream, so moving, adding or skipping a read shifts every later field.
 * Results are passed to WriteData with a reply code from 160 to 177.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {
    private boolean readSubRequest() {
        boolean b_Reg = true;

        // The 4-bit sub-request picks the handler. Codes with no case (0x0D to 0x0F) read nothing
        // more and return true.
        int w_SubRequest = (int) GetValue(4);
        switch (w_SubRequest) {
            // ACK
            case 0x00:
                b_Reg = sendAck();
                break;

            // Sub-requests 0x01 and 0x02 share one layout and reply 161, so they cannot be told
            // apart after this point.
            case 0x01:              // 0001
                b_Reg = sendDataUpdate();
                break;

            case 0x02:              // 0010
                b_Reg = sendDataUpdate();
                break;

            case 0x03:              // 0011
                b_Reg = sendDataStatus();
                break;

            // 取得基本資料
            case 0x04:              // 0100
                b_Reg = sendBaseData();
                break;

            case 0x05:              // 0101
                b_Reg = sendDataStatusExt();
                break;

            case 0x06:              // 0110
                b_Reg = sendBaseDataFlags();
                break;

            // 0x07 and 0x08 share one layout. The code is passed on so readBrokerStatus can choose
            // reply 167 or 168.
            case 0x07:              // 0111
                b_Reg = readBrokerStatus(w_SubRequest);
                break;
            case 0x08:              // 1000
                b_Reg = readBrokerStatus(w_SubRequest);
                break;
            case 0x09:              // 1001
                b_Reg = readBrokerStatusAlt();
                break;
            // 0x0A and 0x0B share one layout and reply 170.
            case 0x0A:              // 1010
                b_Reg = sendFOptUpdate();
                break;
            case 0x0B:              // 1011
                b_Reg = sendFOptUpdate();
                break;
            case 0x0C:          // 1100
                b_Reg = finishDataReceive();
                break;
        }

        return b_Reg;
    }

    private boolean sendDataUpdate() {
        // 取得協定資料結構
        FS_REPLY_DATAUPDATEINF st_DataUpdateInf = new FS_REPLY_DATAUPDATEINF();

        // 初始化資料
        st_DataUpdateInf.wMarketID = 0;
        st_DataUpdateInf.wCategoryID = 0;
        st_DataUpdateInf.wInternalId = 0;

        // 取得資料更新日期
        st_DataUpdateInf.wDate = readDateValue();

        // 取得更新代碼
        st_DataUpdateInf.wUpdateCode = (int) GetValue(31);

        // 傳回資料
        WriteData(161, 0, st_DataUpdateInf);
        return true;
    }

    /**
     * Reply 163. The start year is a 7-bit offset from 1980, so it covers 1980 to 2107. Month and
     * day are raw 4-bit and 5-bit fields with no range check. The end day offset is 8 bits (0 to
     * 255) when the flag is 0, otherwise 16 bits.
     */
    private boolean sendDataStatus() {
        // 取得資料結構
        FS_REPLY_DATA_STATUS st_DataStatus = new FS_REPLY_DATA_STATUS();

        // 取得內部代碼
        st_DataStatus.wInternalId = (int) GetValue(15);

        // 取得資料分類
        st_DataStatus.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_DataStatus.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_DataStatus.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_DataStatus.byStartDay = (byte) GetValue(5);

        // 依長度旗標，取得8或16位元的結束日距
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_DataStatus.wEndDayLeap = (int) GetValue(8);
        } else {
            st_DataStatus.wEndDayLeap = (int) GetValue(16);
        }

        // 傳回資料
        WriteData(163, 0, st_DataStatus);

        return true;
    }

    /**
     * Reply 164, with the same start date encoding as sendDataStatus. The record count is 9 bits
     * (at most 511) when the flag is 0, otherwise 16 bits.
     */
    private boolean sendBaseData() {
        // 取得資料結構
        FS_REQUEST_BASEDATA st_RequestData = new FS_REQUEST_BASEDATA();

        // 取得內部代碼
        st_RequestData.dwInternalId = (int) GetValue(15);

        // 取得資料分類
        st_RequestData.sub0x4.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_RequestData.sub0x4.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_RequestData.sub0x4.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_RequestData.sub0x4.byStartDay = (byte) GetValue(5);

        // 取得要取得的資料類型
        st_RequestData.sub0x4.byRequestType = (byte) GetValue(1);

        // 依長度旗標，取得9或16位元的記錄數
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_RequestData.sub0x4.nRecords = (short) GetValue(9);
        } else {
            st_RequestData.sub0x4.nRecords = (short) GetValue(16);
        }

        // 傳回資料
        WriteData(164, 0, st_RequestData);

        return true;
    }

    /**
     * Same layout as sendDataStatus; only the reply code (165) differs, so keep the two in step.
     */
    private boolean sendDataStatusExt() {
        // 取得資料結構
        FS_REPLY_DATA_STATUS st_DataStatus = new FS_REPLY_DATA_STATUS();

        // 取得內部代碼
        st_DataStatus.wInternalId = (int) GetValue(15);

        // 取得資料分類
        st_DataStatus.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_DataStatus.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_DataStatus.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_DataStatus.byStartDay = (byte) GetValue(5);

        // 依長度旗標，取得8或16位元的結束日距
        int dwScaleType = (int) GetValue(1);
        if (dwScaleType == 0) {
            st_DataStatus.wEndDayLeap = (int) GetValue(8);
        } else {
            st_DataStatus.wEndDayLeap = (int) GetValue(16);
        }

        // 傳回資料
        WriteData(165, 0, st_DataStatus);

        return true;
    }

    /**
     * Reply 166. The header matches sendBaseData, but its single request-type bit is replaced by
     * six 1-bit flags read in this order: foreign vol, foreign rate, foreign buy/sell, self,
     * trust, three-corp. The count then follows as in sendBaseData.
     */
    private boolean sendBaseDataFlags() {
        // 取得資料結構
        FS_REQUEST_BASEDATA st_RequestData = new FS_REQUEST_BASEDATA();

        // 取得內部代碼
        st_RequestData.dwInternalId = (int) GetValue(15);

        // 取得資料分類
        st_RequestData.sub0x5.nDataType = (short) GetValue(2);

        // 取得開始日期的年份
        st_RequestData.sub0x5.wStartYear = (int) (GetValue(7) + 1980);

        // 取得開始日期的月份
        st_RequestData.sub0x5.byStartMonth = (byte) GetValue(4);

        // 取得開始日期的日期
        st_RequestData.sub0x5.byStartDay = (byte) GetValue(5);

        // 取得要取得的資料類型
        int dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignVol = false;
        else
            st_RequestData.sub0x5.bIsForeignVol = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignRate = false;
        else
            st_RequestData.sub0x5.bIsForeignRate = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsForeignBuySell = false;
        else
            st_RequestData.sub0x5.bIsForeignBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsSelfBuySell = false;
        else
            st_RequestData.sub0x5.bIsSelfBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsTrustBuySell = false;
        else
            st_RequestData.sub0x5.bIsTrustBuySell = true;

        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0)
            st_RequestData.sub0x5.bIsThreeCorpBuySell = false;
        else
            st_RequestData.sub0x5.bIsThreeCorpBuySell = true;

        // 依長度旗標，取得9或16位元的記錄數
        dwRequestType = (int) GetValue(1);
        if (dwRequestType == 0) {
            st_RequestData.sub0x5.nRecords = (short) GetValue(9);
        } else {
            st_RequestData.sub0x5.nRecords = (short) GetValue(16);
        }

        // 傳回資料
        WriteData(166, 0, st_RequestData);

        return true;
    }

    private boolean readBrokerStatus(int dwSubType) {
        // 取得資料結構
        FS_REPLY_BROKERSTATUS st_BrokerStatus = new FS_REPLY_BROKERSTATUS();
        st_BrokerStatus.dwSubType = dwSubType;

        // 依據子命令類型，取得回傳命令
        int ReplyCode = 168;
        // Only 0x07 gets 167; any other sub-type gets 168.
        if (dwSubType == 0x07) {
            ReplyCode = 167;
        }

        // 取得更新旗標
        st_BrokerStatus.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        long dwData = st_BrokerStatus.dwUpdateFlag;
        // A cleared update flag ends the record. The reply is still written with only sub-type and
        // flag set, but false is returned.
        if (dwData == 0) {
            // 若沒更新資料，則直接發送。
            WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
            return false;
        }

        // 取得資料代碼
        st_BrokerStatus.dwDataCode = (int) GetValue(24);

        // 取得清單數量，長度代碼0~3分別對應2、4、6、8位元
        int wSubCode = (int) GetValue(2);
        // wSubCode is 2 bits, so one branch always matches. The largest count is 255, in the 8-bit
        // form.
        if (wSubCode == 0) {
            dwData = GetValue(2);
        } else if (wSubCode == 1) {
            dwData = GetValue(4);
        } else if (wSubCode == 2) {
            dwData = GetValue(6);
        } else if (wSubCode == 3) {
            dwData = GetValue(8);
        }
        st_BrokerStatus.dwCount = (int) dwData;
        // A count larger than BrokerList returns false and writes no reply.
        if (st_BrokerStatus.dwCount > st_BrokerStatus.BrokerList.length) {
            return false;
        }

        // 取得券商清單，長度代碼0~3分別對應4、5、7、8位元
        for (int ii = 0; ii < st_BrokerStatus.dwCount; ii++) {
            // Each broker code has its own 2-bit length code. For example, code 2 is followed by a
            // 7-bit value.
            wSubCode = (int) GetValue(2);
            if (wSubCode == 0) {
                dwData = GetValue(4);
            } else if (wSubCode == 1) {
                dwData = GetValue(5);
            } else if (wSubCode == 2) {
                dwData = GetValue(7);
            } else if (wSubCode == 3) {
                dwData = GetValue(8);
            }
            st_BrokerStatus.BrokerList[ii] = (int) dwData;
        }

        // 傳回資料
        WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
        return true;
    }

    /**
     * Same layout as readBrokerStatus, but broker codes are wider (9, 10, 12 or 14 bits). The
     * reply is always 169 and the sub-type is recorded as 0x09.
     */
    private boolean readBrokerStatusAlt() {
        final int BROKERCODE_LENCODE9 = 0;
        final int BROKERCODE_LENCODE10 = 1;
        final int BROKERCODE_LENCODE12 = 2;
        final int BROKERCODE_LENCODE14 = 3;

        // 取得資料結構
        FS_REPLY_BROKERSTATUS st_BrokerStatus = new FS_REPLY_BROKERSTATUS();
        st_BrokerStatus.dwSubType = 0x09;
        int ReplyCode = 169;

        // 取得更新旗標
        st_BrokerStatus.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        long dwData = st_BrokerStatus.dwUpdateFlag;
        if (dwData == 0) {
            // 若沒更新資料，則直接發送。
            WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
            return false;
        }

        // 取得資料代碼
        st_BrokerStatus.dwDataCode = (int) GetValue(24);

        // 取得清單數量，長度代碼0~3分別對應2、4、6、8位元
        int wSubCode = (int) GetValue(2);
        if (wSubCode == 0) {
            dwData = GetValue(2);
        } else if (wSubCode == 1) {
            dwData = GetValue(4);
        } else if (wSubCode == 2) {
            dwData = GetValue(6);
        } else if (wSubCode == 3) {
            dwData = GetValue(8);
        }
        st_BrokerStatus.dwCount = (int) dwData;
        if (st_BrokerStatus.dwCount > st_BrokerStatus.BrokerList.length) {
            return false;
        }

        // 取得券商清單
        for (int ii = 0; ii < st_BrokerStatus.dwCount; ii++) {
            wSubCode = (int) GetValue(2);
            if (wSubCode == BROKERCODE_LENCODE9) {
                dwData = GetValue(9);
            } else if (wSubCode == BROKERCODE_LENCODE10) {
                dwData = GetValue(10);
            } else if (wSubCode == BROKERCODE_LENCODE12) {
                dwData = GetValue(12);
            } else if (wSubCode == BROKERCODE_LENCODE14) {
                dwData = GetValue(14);
            }
            st_BrokerStatus.BrokerList[ii] = (int) dwData;
        }

        // 傳回資料
        WriteData(ReplyCode, st_BrokerStatus.dwUpdateFlag, st_BrokerStatus);
        return true;
    }

    /**
     * Same as sendDataUpdate, except it fills wFOptDate and a 14-bit wFOptCode instead of the
     * plain date and update code. Reply 170.
     */
    private boolean sendFOptUpdate() {
        // 取得協定資料結構
        FS_REPLY_DATAUPDATEINF st_DataUpdateInf = new FS_REPLY_DATAUPDATEINF();

        // 初始化資料
        st_DataUpdateInf.wMarketID = 0;
        st_DataUpdateInf.wCategoryID = 0;
        st_DataUpdateInf.wInternalId = 0;

        // 取得資料更新日期
        st_DataUpdateInf.wFOptDate = readDateValue();

        // 取得更新代碼
        st_DataUpdateInf.wFOptCode = (int) GetValue(14);

        // 傳回資料
        WriteData(170, 0, st_DataUpdateInf);
        return true;
    }

    /**
     * Stores one chunk. The buffered packet is decoded only when the summed chunk lengths
     * (bitLength) equal the announced total (bitPosition), both are positive and the transfer is
     * still initialized. The return value comes from receiveDataChunk, not from the decode.
     */
    private boolean finishDataReceive() {
        boolean bReceiveEnd = receiveDataChunk();

        // 資料全部收齊後，才解開暫存的封包
        if (FundamentalServiceEncDecClient.bitPosition > 0) {
            if (FundamentalServiceEncDecClient.bitLength > 0) {
                if (FundamentalServiceEncDecClient.bitPosition == FundamentalServiceEncDecClient.bitLength &&
                        FundamentalServiceEncDecClient.initialized) {
                    decodeBufferedData();
                }
            }
        }

        return bReceiveEnd;
    }

    // --- Chunk receive state for finishDataReceive ---

    private static boolean initialized;
    /**
     * This state is static, so all instances share one buffer and one transfer in progress.
     * bitCache is the buffer size in bytes minus its extra byte. bitPosition is the announced
     * total in bytes, bitLength the sum of chunk lengths seen, and bitCount the next write index.
     */
    private static byte[] buffer;
    private static long bitCache;
    private static long bitPosition;
    private static long bitLength;
    private static long bitCount;

    /**
     * Layout: a 1-bit start flag, a 20-bit total byte count when the flag is set (at most
     * 1,048,575), then a 12-bit chunk length (at most 4095) and that many bytes.
     */
    private boolean receiveDataChunk() {
        long dwData;

        // 取得初始化旗標
        if (GetValue(1) == 1) {
            dwData = GetValue(20);
            // A zero total returns false before any state changes, so an earlier transfer is left
            // as it was.
            if (dwData == 0) {
                return false;
            }

            // 若bitCache可以容納dwData則保持位置，否則配置出dwData的空間
            if (FundamentalServiceEncDecClient.bitCache < dwData || FundamentalServiceEncDecClient.bitPosition == 0 || FundamentalServiceEncDecClient.buffer == null) {
                if (FundamentalServiceEncDecClient.buffer != null) {
                    FundamentalServiceEncDecClient.buffer = null;
                }

                // 配置資料空間，長度會比實際傳入的還大1個byte
                FundamentalServiceEncDecClient.buffer = new byte[(int) dwData + 1];

                if (FundamentalServiceEncDecClient.buffer == null) {
                    return false;
                }

                Arrays.fill(FundamentalServiceEncDecClient.buffer, (byte) 0);

                FundamentalServiceEncDecClient.bitCache = dwData;
                FundamentalServiceEncDecClient.bitPosition = dwData;
            } else {
                Arrays.fill(FundamentalServiceEncDecClient.buffer, (byte) 0);
                FundamentalServiceEncDecClient.bitPosition = dwData;
            }

            // 完成初始化工作
            FundamentalServiceEncDecClient.initialized = true;
            // Starting a transfer resets both counters, which drops any partial earlier transfer.
            FundamentalServiceEncDecClient.bitLength = 0;
            FundamentalServiceEncDecClient.bitCount = 0;
        }

        // 若尚未初始化，則不處理資料
        if (!FundamentalServiceEncDecClient.initialized) {
            return false;
        }

        // 取得資料長度後，整個位元複製到資料集中，另外記錄長度
        dwData = GetValue(12);
        // A chunk that would run past the total is not copied, but its length is still added, so
        // the check below abandons the transfer. For example, total 100 with 90 received and a
        // 20-byte chunk gives 110 > 100.
        if (FundamentalServiceEncDecClient.bitLength + dwData <= FundamentalServiceEncDecClient.bitPosition) {
            for (int ii = 0; ii < dwData; ii++) {
                int wValue = (int) GetValue(8);
                FundamentalServiceEncDecClient.buffer[(int) FundamentalServiceEncDecClient.bitCount] = (byte) wValue;
                FundamentalServiceEncDecClient.bitCount++;
            }
        }
        FundamentalServiceEncDecClient.bitLength += dwData;

        // 若長度大於儲存空間，則停止記錄空間
        if (FundamentalServiceEncDecClient.bitLength > FundamentalServiceEncDecClient.bitPosition) {
            // Later chunks are ignored until a new start flag arrives, yet true is still returned
            // for this chunk.
            FundamentalServiceEncDecClient.initialized = false;
            FundamentalServiceEncDecClient.bitLength = 0;
        }

        return true;
    }

    /**
     * Decodes every packet held in the assembled buffer, one DecodeData call per packet.
     */
    private void decodeBufferedData() {
        long dwData;

        dwData = FundamentalServiceEncDecClient.bitPosition;

        // 取得可以解封包的空間
        DecodePacketValue dpValue = new DecodePacketValue((int) dwData, FundamentalServiceEncDecClient.buffer);

        // 開始執行解封包，資料空間最後會有1個byte的冗餘，所以不取得
        int dwOldPos = dpValue.GetAbsBitPos();
        // Stops once fewer than 8 bits remain. For example, 100 bytes give 800 bits, so no packet
        // starts past bit 792.
        while ((dwOldPos + 8) <= (dwData * 8)) {
            // 封包解封
            boolean breg = DecodeData(dpValue);
            int dwNewPos = dpValue.GetAbsBitPos();

            // 若解封包後位置有前進且成功，則繼續，否則停止
            if ((dwOldPos < dwNewPos) && breg) {
                dwOldPos = dwNewPos;
            } else {
                break;
            }
        }

        // Clearing these stops finishDataReceive from decoding the same buffer twice. buffer and
        // bitCache are kept for reuse.
        FundamentalServiceEncDecClient.initialized = false;
        FundamentalServiceEncDecClient.bitLength = 0;
    }

    /**
     * Reply 160 carries the 4-bit main code as WriteData's second argument and has no payload.
     */
    private boolean sendAck() {
        // 取得回傳資料
        int wMainCode = (int) GetValue(4);

        // 回傳資料
        WriteData(160, wMainCode, null);

        return true;
    }

    /**
     * 4-bit sub-type; codes 0x06 to 0x0F read nothing. Handler results are ignored and true is
     * always returned.
     */
    private boolean dispatchFOptReply() {
        // 取得次命令代碼
        int dwSubType = (int) GetValue(4);

        // 依據次命令代碼來執行次命令動作
        switch (dwSubType) {
            case 0x00:            // 0000
                sendFOptNameInfo();
                break;

            case 0x01:            // 0001
                sendFOptLegal();
                break;

            case 0x02:            // 0010
                readBlockTrade();
                break;

            case 0x03:            // 0011
                readTcallPut();
                break;

            case 0x04:            // 0100
                readOshort();
                break;

            case 0x05:            // 0101
                readTopt();
                break;
        }

        return true;
    }

    /**
     * Reply 176. The update flag is 1 bit, so a nonzero flag is always 1. The reply is written
     * even when the flag is 0, with no entries filled.
     */
    private boolean sendFOptNameInfo() {
        // 取得回傳物件
        FS_REPLY_FOPT_NAME_INFO st_ReplyFOptInfo = new FS_REPLY_FOPT_NAME_INFO();

        // 取得更新旗標
        st_ReplyFOptInfo.dwUpdateFlag = (int) GetValue(1);

        // 依據更新旗標，判斷後續流程
        if (st_ReplyFOptInfo.dwUpdateFlag != 0) {
            // 若有更新資料，則繼續取得資料
            if (st_ReplyFOptInfo.dwUpdateFlag == 1) {
                // 取得資料代碼
                long dwData = GetValue(24);
                st_ReplyFOptInfo.dwDataCode = (int) dwData;

                // 取得更新數量
                int dwSubType = (int) GetValue(1);
                // The count is 4 bits (at most 15) when the flag is 0, otherwise 6 bits (at most
                // 63).
                if (dwSubType == 0) {
                    dwData = GetValue(4);
                } else if (dwSubType == 1) {
                    dwData = GetValue(6);
                }
                st_ReplyFOptInfo.dwCount = (int) dwData;
                // Too many entries returns false and writes no reply.
                if (st_ReplyFOptInfo.dwCount > st_ReplyFOptInfo.strNameInfo.length) {
                    return false;
                }

                // 取得名稱清單
                for (int ii = 0; ii < st_ReplyFOptInfo.dwCount; ii++) {
                    // 取得名稱的內部代號
                    st_ReplyFOptInfo.strNameInfo[ii].dwInternalID = (int) GetValue(6);

                    // 取得合約代碼
                    dwData = GetValue(3);
                    // The contract ID length comes from a 3-bit field, so it is at most 7. The
                    // name length comes from a 4-bit field, so it is at most 15.
                    readAsciiString(st_ReplyFOptInfo.strNameInfo[ii].sContractID, (int) dwData);

                    // 取得名稱
                    dwData = GetValue(4);
                    readUtf16String(st_ReplyFOptInfo.strNameInfo[ii].sName, dwData);

                    // 取得資料旗標
                    dwSubType = (int) GetValue(1);
                    if (dwSubType == 0) {
                        st_ReplyFOptInfo.strNameInfo[ii].dwDataFlag = (int) GetValue(8);
                    } else if (dwSubType == 1) {
                        st_ReplyFOptInfo.strNameInfo[ii].dwDataFlag = (int) GetValue(14);
                    }

                    // 取得標的物內部代號
                    dwData = GetValue(8);
                    st_ReplyFOptInfo.strNameInfo[ii].dwStockID = (int) dwData;
                }
            }
        }

        // 回傳資料
        WriteData(176, st_ReplyFOptInfo.dwUpdateFlag, st_ReplyFOptInfo);

        return true;
    }

    /**
     * Reply 177. The header is a 1-bit reply type, a 3-bit FSI type, a 6-bit internal ID, a base
     * date held in aryData[0] (7-bit year offset from 1980, month, day), a 4-bit field mask and a
     * 5-bit record count (0 to 31).
     */
    private boolean sendFOptLegal() {
        // 取得回傳物件
        FS_REPLY_FOPT_LEGAL st_Legal = new FS_REPLY_FOPT_LEGAL();

        // 取得封包內容
        long dwData = GetValue(1);
        st_Legal.byReplyType = (byte) dwData;

        dwData = GetValue(3);
        st_Legal.byFSIType = (byte) dwData;

        dwData = GetValue(6);
        st_Legal.wInternalId = (short) dwData;

        // 基期日期
        st_Legal.aryData[0].wYear = (int) (GetValue(7) + 1980);
        st_Legal.aryData[0].byMonth = (byte) GetValue(4);
        st_Legal.aryData[0].byDay = (byte) GetValue(5);

        // 取得使用欄位與記錄數
        long dwFlag = GetValue(4);
        st_Legal.byUsedFields = (byte) dwFlag;
        dwData = GetValue(5);
        st_Legal.wRecord = (short) dwData;

        // 若沒有記錄，則直接回傳
        if (st_Legal.wRecord == 0) {
            // With no records, reply 177 is still written, but false is returned.
            WriteData(177, st_Legal.wRecord, st_Legal);
            return false;
        }

        // More records than aryData holds returns false and writes no reply.
        if (st_Legal.wRecord < 0 || st_Legal.wRecord > st_Legal.aryData.length) {
            return false;
        }

        // 取得起始日期
        int dwDate = DateConvert.LDateToDays(st_Legal.aryData[0].wYear * 10000 + st_Legal.aryData[0].byMonth * 100 + st_Legal.aryData[0].byDay);

        // 依據封包資料，取得內部資料結構
        for (int ii = 0; ii < st_Legal.wRecord; ii++) {
            // 取得日期
            if (GetValue(1) == 0) {
                // Day offsets are 4 bits (0 to 15) when the bit is 0, otherwise 8 bits (0 to 255).
                dwData = (int) GetValue(4);
            } else {
                dwData = (int) GetValue(8);
            }

            // 第0筆時，日期為原始日期，第1筆後，則需要加上日期間隔1天
            if (ii == 0) {
                // The first offset counts from the base date. Each later offset counts from the
                // previous record's date plus one day, so offsets 0, 0, 2 from day D give D, D+1,
                // D+4. Record 0's date overwrites the base date in aryData[0].
                dwData = dwDate + dwData;
            } else {
                dwData = dwDate + dwData + 1;
            }
            dwDate = (int) dwData;

            // 將天數轉回日期
            dwData = DateConvert.DaysToLDate((int) dwData);
            // DaysToLDate returns yyyymmdd, e.g. 20240305 splits into 2024, 3 and 5.
            st_Legal.aryData[ii].wYear = (int) (dwData / 10000);
            dwData = dwData % 10000;
            st_Legal.aryData[ii].byMonth = (byte) (dwData / 100);
            st_Legal.aryData[ii].byDay = (byte) (dwData % 100);

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x01) > 0) {
                // 取出lTLongVol資料
                dwFlag = GetValue(2);
                // Field groups are read in mask-bit order 0x01, 0x02, 0x04, 0x08, each as long
                // then short, followed by the close price. This order must match the stream.
                // Length code 0 marks an absent field, stored as -2147483648. For volumes, codes
                // 1, 2 and 3 select 10, 18 or 32 bits.
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        // A value is a delta only when the previous record holds a value, and the
                        // same flag is passed to GetValue. After an absent record the next value
                        // is absolute: 100, +5, absent, 40 gives 100, 105, -2147483648, 40.
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTLongVol != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTLongVol = dwData + st_Legal.aryData[ii - 1].lTLongVol;
                    } else {
                        st_Legal.aryData[ii].lTLongVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTLongVol = -2147483648;
                }

                // 取出lTShortVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTShortVol != -2147483648);
                    }

                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTShortVol = dwData + st_Legal.aryData[ii - 1].lTShortVol;
                    } else {
                        st_Legal.aryData[ii].lTShortVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTShortVol = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x02) > 0) {
                // 取出lOLongVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOLongVol != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOLongVol = dwData + st_Legal.aryData[ii - 1].lOLongVol;
                    } else {
                        st_Legal.aryData[ii].lOLongVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOLongVol = -2147483648;
                }

                // 取出lOShortVol資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOShortVol != -2147483648);
                    }

                    if (dwFlag == 1) {
                        dwData = GetValue(10, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOShortVol = dwData + st_Legal.aryData[ii - 1].lOShortVol;
                    } else {
                        st_Legal.aryData[ii].lOShortVol = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOShortVol = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x04) > 0) {
                // 取出lTLongValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTLongValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        // Value fields use 18, 24 or 32 bits instead of the 10, 18 or 32 used for
                        // volumes.
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTLongValue = dwData + st_Legal.aryData[ii - 1].lTLongValue;
                    } else {
                        st_Legal.aryData[ii].lTLongValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTLongValue = -2147483648;
                }

                // 取出lTShortValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lTShortValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lTShortValue = dwData + st_Legal.aryData[ii - 1].lTShortValue;
                    } else {
                        st_Legal.aryData[ii].lTShortValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lTShortValue = -2147483648;
                }
            }

            // 取得各種欄位資料
            if ((st_Legal.byUsedFields & 0x08) > 0) {
                // 取出lOLongValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOLongValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOLongValue = dwData + st_Legal.aryData[ii - 1].lOLongValue;
                    } else {
                        st_Legal.aryData[ii].lOLongValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOLongValue = -2147483648;
                }

                // 取出lOShortValue資料
                dwFlag = GetValue(2);
                if (dwFlag != 0) {
                    // 若前一筆資料存在，則本筆為差值
                    boolean bIsNotFirst = false;
                    if (ii > 0) {
                        bIsNotFirst = (st_Legal.aryData[ii - 1].lOShortValue != -2147483648);
                    }

                    // 依長度代碼取出資料，若為差值則累加前一筆
                    if (dwFlag == 1) {
                        dwData = GetValue(18, bIsNotFirst);
                    } else if (dwFlag == 2) {
                        dwData = GetValue(24, bIsNotFirst);
                    } else {
                        dwData = GetValue(32, bIsNotFirst);
                    }
                    if (bIsNotFirst) {
                        st_Legal.aryData[ii].lOShortValue = dwData + st_Legal.aryData[ii - 1].lOShortValue;
                    } else {
                        st_Legal.aryData[ii].lOShortValue = dwData;
                    }
                } else {
                    st_Legal.aryData[ii].lOShortValue = -2147483648;
                }
            }

            // 取得收盤價
            dwFlag = GetValue(2);
            // The close price is always absolute, never a delta. It uses the 18, 24 or 32-bit
            // lengths and the same absent marker.
            if (dwFlag != 0) {
                if (dwFlag == 1) {
                    dwData = GetValue(18);
                } else if (dwFlag == 2) {
                    dwData = GetValue(24);
                } else {
                    dwData = GetValue(32);
                }
                st_Legal.aryData[ii].lClosePrice = dwData;
            } else {
                st_Legal.aryData[ii].lClosePrice = -2147483648;
            }
        }

        // 回傳資料
        WriteData(177, st_Legal.wRecord, st_Legal);

        return true;
    }

}
