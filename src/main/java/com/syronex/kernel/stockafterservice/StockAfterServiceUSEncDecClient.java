/*
 * Encodes K-line requests into bit fields with SetValue, and decodes replies with GetValue,
 * handing each decoded result to WriteData. OnEncode maps a unit number to message id 16 or 17 and
 * writes that id first. OnDecode reads the 8-bit id and dispatches to a decoder. Compressed
 * replies (id 0) arrive as chunks that build up in compressedBuf over several OnDecode calls. Once
 * all bytes are in, they are inflated and each embedded message is fed back through DecodeData.
 * The chunk state lives in instance fields, so chunks must arrive in order after a header with
 * flag 0.
 */
package com.syronex.kernel.stockafterservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.stockafterservicedata.DateConvert;

import java.util.Arrays;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class StockAfterServiceUSEncDecClient extends ServiceEncDecClient {

    /**
     * Service number from OnCreate, truncated to a byte and stamped onto every decoded result.
     */
    private byte service;

    @Override
    protected void OnCreate(int nService) {
        service = (byte) nService;
    }

    @Override
    protected void OnEncode(int nUnit, Object objectRequest) {
        // 0x10: last-day query, 0x11: multi-day query
        int id = -1;
        // Units 1 and 7 both become multi-day id 17 and unit 2 becomes last-day id 16; any other
        // unit writes nothing at all.
        switch (nUnit) {
            case 2:
                id = 16;
                break;
            case 1:
                id = 17;
                break;
            case 7:
                id = 17;
                break;
        }

        if (id != -1)
            onEncode(id, objectRequest);
    }

    private void onEncode(int id, Object objectRequest) {

        KernelLog.e("TEKDEC", String.format("KlineIntl OnEncode: id=0x%02x", id));

        switch (id) {
            case 16:
                encodeLastDay((KLINE_ENCODE_LASTDAY) objectRequest);
                break;
            case 17:
                encodeMultiDay((KLINE_ENCODE_MULTIDAY) objectRequest);
                break;
        }
    }

    /**
     * Reads the 8-bit id, then the decoder for that id. Unknown ids return false; every known id
     * returns true, whatever decodeZipInfo reports.
     */
    @Override
    protected boolean OnDecode() {
        int id = (int) GetValue(8);
        boolean result = true;

        KernelLog.e("TEKDEC", String.format("KlineIntl OnDecode: id=0x%02x", id));

        switch (id) {
            case 16:
                decodeLastDayKLine();
                break;

            case 17:
                decodeMultiDayKLine();
                break;

            case 1:
                decodeQueryParam();
                break;

            case 0:
                decodeZipInfo();
                break;

            default:  result = false; break;
        }

        return result;
    }

    private void encodeLastDay(KLINE_ENCODE_LASTDAY tRequest) {

        SetValue(16, 8);

        // The year is sent as an offset from 2000 in 8 bits, so 2024 goes out as 24; month and day
        // are raw bytes.
        SetValue(tRequest.nYear - 2000, 8);
        SetValue(tRequest.byMonth, 8);
        SetValue(tRequest.byDay, 8);

        // Sorts the first byCount IDs in place in the caller's array, so the IDs go out ascending,
        // 16 bits each, after an 8-bit count.
        Arrays.sort(tRequest.pID, 0, tRequest.byCount);

        SetValue(tRequest.byCount, 8);
        for (int i = 0; i < tRequest.byCount; ++i) {
            SetValue(tRequest.pID[i], 16);
        }
    }

    private void encodeMultiDay(KLINE_ENCODE_MULTIDAY tRequest) {

        SetValue(17, 8);
        SetValue(tRequest.nID, 16);
        SetValue(tRequest.byKLineType, 8);
        // The date-request flag byte is written only for K-line types 0 to 2.
        if (tRequest.byKLineType <= 2) {
            SetValue(tRequest.bDateRequest ? 1 : 0, 8);
        }
        SetValue(tRequest.byRequestType, 8);

        // Only the first serial entry is encoded; an empty list makes get(0) throw
        // IndexOutOfBoundsException. The start year is offset from 1980, so 2024 goes out as 44.
        KLINE_ENCODE_REQUEST_SERIAL tSerial = tRequest.vRequestSearial.get(0);
        SetValue(tSerial.nStartYear - 1980, 8);
        SetValue(tSerial.byStartMonth, 8);
        SetValue(tSerial.byStartDay, 8);
        SetValue(tSerial.byForwardType, 8);
        // A record count below 1 is raised to 1 and written back into the caller's request object.
        if (tSerial.nRecords - 1 < 0) tSerial.nRecords = 1;
        SetValue(tSerial.nRecords, 16);

        KernelLog.e(
            "TEKDEC",
            String.format(
                Locale.TRADITIONAL_CHINESE, "onEncode 0x11: id=%d, type=%d, dateReq=%b, req=%d, date=%04d%02d%02d, forward=%d, rec=%d",
                tRequest.nID, tRequest.byKLineType, tRequest.bDateRequest, tRequest.byRequestType, tSerial.nStartYear, tSerial.byStartMonth, tSerial.byStartDay,
                tSerial.byForwardType, tSerial.nRecords));
    }

    /**
     * Reassembly state kept across OnDecode calls: writePos indexes compressedBuf, and receivedLen
     * sums announced chunk sizes. The capacities record how large each buffer was allocated for;
     * each buffer holds one extra byte.
     */
    private long writePos = 0;
    private long compressedLen = 0;
    private long uncompressedLen = 0;
    private boolean zipInProgress = false;
    private long receivedLen = 0;
    private long compressedCapacity = 0;
    private long uncompressedCapacity = 0;

    private byte[] compressedBuf = null;
    private byte[] uncompressedBuf = null;

    /**
     * A flag of 0 starts a transfer: a 24-bit compressed length and a 32-bit uncompressed length,
     * both nonzero. The buffer is reused when large enough and zeroed either way. Each call then
     * reads a 16-bit chunk size followed by that many bytes.
     */
    private boolean decodeZipInfo() {
        long flag = GetValue(8);
        KernelLog.e("TEKDEC", "decodeZipInfo, flag=" + flag);
        if (flag == 0) {
            long lCompressLen = GetValue(24);
            if (lCompressLen == 0) return false;
            long uncompressLen = GetValue(32);
            if (uncompressLen == 0 || uncompressLen >= Integer.MAX_VALUE) return false;

            compressedLen = lCompressLen;
            uncompressedLen = uncompressLen;
            KernelLog.e("TEKDEC", "decodeZipInfo, lCompressLen=" + lCompressLen + ", uncompressLen=" + uncompressLen);

            if (compressedCapacity < compressedLen || compressedBuf == null) {
                compressedBuf = null;
                compressedBuf = new byte[(int) compressedLen + 1];
                compressedCapacity = compressedLen;
            }
            Arrays.fill(compressedBuf, (byte) 0);
            receivedLen = 0;
            writePos = 0;
            zipInProgress = true;
        }

        // A chunk with no open transfer is rejected without reading its size.
        if (!zipInProgress) return false;
        long dataSize = GetValue(16);
        KernelLog.e("TEKDEC", "decodeZipInfo, DataSize=" + dataSize);
        // A chunk that would run past compressedLen is not copied, but its size is still added.
        // receivedLen then passes compressedLen and can no longer match it until a new header
        // resets it. Example: with length 1000, chunks of 600 and 400 reach 1000 and trigger
        // decompression.
        if (receivedLen + dataSize <= compressedLen) {
            for (int i = 0; i < dataSize; ++i) {
                long value = GetValue(8);
                compressedBuf[(int) writePos] = (byte) value;
                writePos++;
            }
        }
        receivedLen += dataSize;
        if (receivedLen == compressedLen) {
            decompressData();
            receivedLen = 0;
            zipInProgress = false;
        }
        return true;
    }

    /**
     * Inflates the whole zlib stream in one call, with output capped at uncompressedLen + 1 bytes.
     */
    private void decompressData() {
        KernelLog.e("TEKDEC", "CompressDataHandle");

        if (uncompressedLen > uncompressedCapacity || uncompressedBuf == null) {
            uncompressedBuf = null;
            uncompressedBuf = new byte[(int) uncompressedLen + 1];
            uncompressedCapacity = uncompressedLen;
        }

        int executed = 0;
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressedBuf, 0, (int) compressedLen);

        try {
            // On a DataFormatException, executed stays 0, so nothing is decoded.
            executed = decompressor.inflate(uncompressedBuf);
        } catch (DataFormatException e) {
            e.printStackTrace();
        }

        // Frees the Inflater's native resources.
        decompressor.end();

        if (executed == 0) {
            return;
        }

        DecodePacketValue pktData = new DecodePacketValue(executed, uncompressedBuf);
        int lAbsPos = pktData.GetAbsBitPos();
        // Decodes messages while at least one whole byte remains; with executed 100 the loop runs
        // while the bit position plus 8 is at most 800. It stops if a decode fails or the position
        // does not advance, which prevents an endless loop.
        while (lAbsPos + 8 <= 8L * executed) {
            boolean bResult = DecodeData(pktData);
            int lAbsPosNew = pktData.GetAbsBitPos();
            if (lAbsPos >= lAbsPosNew || !bResult) {
                break;
            }
            lAbsPos = lAbsPosNew;
        }
    }

    /**
     * Decodes the echoed parameters of a query into a date range. The start date uses the 1980
     * offset, so bytes 44, 3, 15 give 20240315.
     */
    private void decodeQueryParam() {
        KLINE_DECODE_REQUEST_DATE tRequest = new KLINE_DECODE_REQUEST_DATE();
        tRequest.byService = service;
        tRequest.lInternalID = (int) GetValue(16);
        tRequest.byKLineType = (byte) GetValue(8);
        boolean bDateRequest = GetValue(8) == 1;
        tRequest.dwDateBegin = ((int) GetValue(8) + 1980) * 10000;
        tRequest.dwDateBegin += GetValue(8) * 100;
        tRequest.dwDateBegin += GetValue(8);
        boolean bForward = GetValue(8) == 1;
        long wRecord;
        // Most cases add one to the 16-bit record value: a non-date request for type 0 with value
        // 9 gives 10. A date request for type 3 and a backward request of another type use the
        // value as is.
        if (bDateRequest) {
            wRecord = (tRequest.byKLineType == 3) ? GetValue(16) : (GetValue(16) + 1);
        } else if (tRequest.byKLineType == 0 || tRequest.byKLineType == 1 || tRequest.byKLineType == 2) {
            wRecord = GetValue(16) + 1;
        } else if (bForward) {
            wRecord = GetValue(16) + 1;
        } else {
            // backward request starts one day before the given date
            tRequest.dwDateBegin = DateConvert.DaysToDate(DateConvert.DateToDays(tRequest.dwDateBegin) - 1);
            wRecord = GetValue(16);
        }

        // A forward range runs from begin to wRecord days later via DateConvert's day counts. A
        // backward range ends at begin and starts wRecord days earlier.
        if (bForward) {
            tRequest.dwDateEnd = DateConvert.DaysToDate(DateConvert.DateToDays(tRequest.dwDateBegin) + (int) wRecord);
        } else {
            int dwDateNew = DateConvert.DaysToDate(DateConvert.DateToDays(tRequest.dwDateBegin) - (int) wRecord);
            tRequest.dwDateEnd = tRequest.dwDateBegin;
            tRequest.dwDateBegin = dwDateNew;
        }

        KernelLog
            .e("TEKDEC", String.format(Locale.TRADITIONAL_CHINESE, "DecodeQueryParam: (%d,%d) type=%d, B=%d,E=%d", tRequest.byService, tRequest.lInternalID, tRequest.byKLineType,
                tRequest.dwDateBegin, tRequest.dwDateEnd));

        WriteData(5, 0, tRequest);
    }

    /**
     * Decodes a single shared date, with year offset 2000, that applies to every record. Each
     * record is a 16-bit sequence number and five 64-bit values.
     */
    private void decodeLastDayKLine() {
        KLINE_DECODE tFinder = new KLINE_DECODE();
        tFinder.byService = service;

        tFinder.lKLineCount = (int) GetValue(8);

        // A zero count produces no WriteData call.
        if (tFinder.lKLineCount <= 0)
            return;

        int year = (int) GetValue(8) + 2000;
        int date = (year * 10000);
        int month = (int) GetValue(8);
        date += (month * 100);
        int day = (int) GetValue(8);
        date += day;

        for (int i = 0; i < tFinder.lKLineCount; ++i) {
            KLINE_DECODE_DATA tKLine = new KLINE_DECODE_DATA();
            tKLine.lDate = date;
            tKLine.lSeq = (short) GetValue(16);
            // The first record's sequence number becomes lInternalID even if that record is later
            // skipped.
            if ((i == 0))
                tFinder.lInternalID = tKLine.lSeq;

            // each value is sent as high dword followed by low dword
            long midHigh = GetValue(32);
            long midLow = GetValue(32);
            // The halves combine as high shifted 32 left OR low: high 1, low 5 give 4294967301.
            tKLine.lOpen = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lHigh = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lLow = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lClose = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lVolume = (midHigh << 32) | midLow;
            // All fields are read before the check, so a skipped record still leaves the stream at
            // the next record.
            if (tKLine.lOpen <= 0 || tKLine.lHigh <= 0 || tKLine.lLow <= 0 || tKLine.lClose <= 0 || tKLine.lVolume < 0) {
                continue;
            }
            tFinder.arrayKLine.add(tKLine);
        }

        if (tFinder.lKLineCount > 0) {
            // The count sent is the number of records kept, not the number received.
            tFinder.lKLineCount = tFinder.arrayKLine.size();
            WriteData(2, 0, tFinder);
        }
    }

    /**
     * Decodes a header: 16-bit ID, 8-bit type, and a reply type that is only logged. Types up to 2
     * add a flag byte and, when it is nonzero, a date with year offset 1980. A 16-bit record count
     * follows.
     */
    private void decodeMultiDayKLine() {
        KLINE_DECODE tFinder = new KLINE_DECODE();
        tFinder.byService = service;
        tFinder.lInternalID = GetValue(16);
        tFinder.lKLineType = GetValue(8);

        long replyType = GetValue(8);
        KernelLog.e("TEKDEC", "replyType=" + replyType);

        int minimumDate = 0;
        if (tFinder.lKLineType <= 2) {
            // date exists
            if (GetValue(8) > 0) {
                int year = (int) (GetValue(8) + 1980);
                int date = (year * 10000);
                int month = (int) GetValue(8);
                date += (month * 100);
                int day = (int) GetValue(8);
                date += day;

                minimumDate = date;
                tFinder.iMinimumDate = date;
            }
        }

        long wCount = GetValue(16);
        // A zero count still sends an empty result, so the receiver gets a reply.
        if (wCount <= 0) {
            WriteData(1, 0, tFinder);
            return;
        }

        for (int i = 0; i < wCount; ++i) {
            KLINE_DECODE_DATA tKLine = new KLINE_DECODE_DATA();
            // flush a full batch before collecting more records
            if (tFinder.arrayKLine.size() >= 350) {
                // Intermediate batches carry iMinimumDate 0; only the final WriteData restores the
                // decoded minimum date.
                tFinder.iMinimumDate = 0;
                tFinder.lKLineCount = tFinder.arrayKLine.size();
                WriteData(1, 0, tFinder);
                tFinder.arrayKLine.clear();
            }

            int year = (int) (GetValue(8) + 1980);
            int month = (int) GetValue(8);
            int day = (int) GetValue(8);
            int date = ((year * 10000) + (month * 100) + day);

            long midLow = 0, midHigh = 0;
            int time = 0;
            // Types 3 to 7 carry hour and minute bytes, read left to right, so 9 and 30 give
            // minute of day 570.
            if ((tFinder.lKLineType >= 3) && (tFinder.lKLineType <= 7)) {
                time = (int) (GetValue(8) * 60 + GetValue(8));
            }

            // each value is sent as high dword followed by low dword
            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lOpen = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lHigh = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lLow = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lClose = (midHigh << 32) | midLow;

            midHigh = GetValue(32);
            midLow = GetValue(32);
            tKLine.lVolume = (midHigh << 32) | midLow;

            // Checks run after every field is read, keeping the stream aligned. Minutes of 1440 or
            // more and invalid calendar dates are dropped along with bad prices.
            if (!DateConvert.IsDateValid(year, month, day) || time >= 24 * 60 || tKLine.lOpen <= 0 || tKLine.lHigh <= 0 || tKLine.lLow <= 0 || tKLine.lClose <= 0 || tKLine.lVolume < 0)
                continue;

            tKLine.lDate = date;
            tKLine.lMin = time;
            tFinder.arrayKLine.add(tKLine);
        }
        tFinder.iMinimumDate = minimumDate;
        tFinder.lKLineCount = tFinder.arrayKLine.size();
        WriteData(1, 0, tFinder);
    }


    /**
     * Returns protocol version 1 for every service number.
     */
    @Override
    public byte GetProtoVersion(int nService) {
        return 1;
    }
}
