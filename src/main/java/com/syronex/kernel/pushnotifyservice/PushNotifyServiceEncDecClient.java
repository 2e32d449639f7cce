/*
 * Turns push-notify requests into a bit-packed message and parses bit-packed replies into
 * PN_REPLY_PUSH_NOTIFY objects, which are handed on through WriteData. Every message begins with a
 * 4-bit main option and a 4-bit sub-option: sub-option 0 is a plain reply, and sub-option 1 is one
 * chunk of a zlib-compressed block. Chunks are gathered across successive OnDecode calls in the
 * instance fields. Once the declared compressed size is reached, the block is inflated and its
 * contents are fed back through DecodeData one message at a time. GetValue and SetValue work in
 * bits, so field widths here must match the server's layout exactly.
 */
package com.syronex.kernel.pushnotifyservice;

import com.syronex.kernel.common.DecodePacketValue;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.PN_HISTORY_DATA;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PushNotifyServiceEncDecClient extends ServiceEncDecClient {
    private final String logTag = "PushNotify";
    /**
     * Compressed and uncompressed sizes announced by the chunk whose flag is 0; both stay fixed
     * until the block is inflated or dropped.
     */
    private int mTotalZipSize = 0;
    private int mTotalDataSize = 0;
    /**
     * Number of compressed bytes received so far for the current block; it is also the write index
     * into mCompressData.
     */
    private int mServerDataSize = 0;
    private byte[] mCompressData = null;
    private byte[] mDecompressData = null;
    /**
     * Reader over the inflated block, alive only while that block's messages are being decoded.
     */
    private DecodePacketValue mDecoederCheck = null;

    public PushNotifyServiceEncDecClient() {
    }

    @Override
    protected void OnEncode(int nId, Object Data) {
        try {
            KernelLog.d(logTag, "OnEncode msg id = " + nId);
            switch (nId) {
                case PushNotifyDefine.ENC_PUSH_NOTIFY_DATA: {
                    EncPushNotifyData((PN_REQUEST_PUSH_NOTIFY) Data);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean OnDecode() {
        try {
            // Reads both 4-bit option fields first; main option 0 with sub-option 0 or 1 are the
            // only handled cases.
            int nMainOpt = (int) GetValue(4);
            int nSubOpt = (int) GetValue(4);

            KernelLog.d(logTag, "OnDecode mainOption = " + nMainOpt + ", subOption = " + nSubOpt);

            if (nMainOpt == 0) {
                switch (nSubOpt) {
                    case 0:
                        DecPushNotifyData();
                        break;
                    case 1:
                        deUnZipData();
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void EncPushNotifyData(PN_REQUEST_PUSH_NOTIFY Data) {
        // Header of 4-bit main and sub-options, both 0, the same pair OnDecode routes to the plain
        // reply parser.
        SetValue(0, 4);
        SetValue(0, 4);
        int nLen = Data.ApName.length();
        // A 5-bit length field holds 0 to 31, and each character then takes 7 bits, so the name is
        // expected to be short ASCII.
        SetValue(nLen, 5);
        for (int ii = 0; ii < nLen; ii++) {
            SetValue(Data.ApName.charAt(ii), 7);
        }
        // Counts are narrowed to int before being written as 32-bit fields.
        SetValue((int) Data.MsgCount, 32);
        SetValue((int) Data.DelCount, 32);
    }


    @Override
    public byte GetProtoVersion() {
        return 2;
    }

    /**
     * Reads, in order: a 1-bit clear flag, a 5-bit name length, 7-bit name characters, the packed
     * server time, a 32-bit entry count, then each entry's packed end date and length-prefixed
     * UTF-16 content.
     */
    private void DecPushNotifyData() {
        PN_REPLY_PUSH_NOTIFY ReplyData = new PN_REPLY_PUSH_NOTIFY();

        ReplyData.ClearFlag = (int) GetValue(1);
        int ApNameLen = (int) GetValue(5);
        StringBuffer ApName = new StringBuffer("");
        for (int nI = 0; nI < ApNameLen; nI++) {
            char wChar = (char) GetValue(7);
            ApName.append(wChar);
        }
        ReplyData.ApName = ApName.toString();
        // Java evaluates operands left to right, so the six reads happen in the written order;
        // fields a to f give (a+2017)·10^10 + b·10^8 + c·10^6 + d·10^4 + e·100 + f, with each
        // field after the first filling two decimal digits.
        ReplyData.ServerTime = (GetValue(6) + 2017) * 10000000000L + GetValue(4) * 100000000L + GetValue(5) * 1000000L + GetValue(5) * 10000L + GetValue(6) * 100L + GetValue(6);
        long lHistoryCount = GetValue(32);
        for (int nI = 0; nI < lHistoryCount; nI++) {
            PN_HISTORY_DATA HistoryData = new PN_HISTORY_DATA();
            // Same scheme as the server time but with three fields: (a+2017)·10000 + b·100 + c, an
            // eight-digit number.
            HistoryData.EndTime = (int) ((GetValue(6) + 2017) * 10000 + GetValue(4) * 100 + GetValue(5));
            // The name buffer is reused for content and must be emptied first, or the previous
            // entry's text would be prepended.
            ApName.setLength(0);
            // The 12-bit length counts UTF-16 units, not bytes; an entry with length 0 or all-zero
            // bytes keeps its default Content but is still added to the list.
            long lLen = GetValue(12);
            if (lLen > 0) {
                if (readEncodedString(ApName, lLen)) {
                    HistoryData.Content = ApName.toString();
                }
            }
            ReplyData.PushNotifyList.add(HistoryData);
        }

        // Hands the finished reply on, tagged with DEC_PUSH_NOTIFY_DATA.
        WriteData(PushNotifyDefine.DEC_PUSH_NOTIFY_DATA, 0L, ReplyData);
    }

    private void deUnZipData() {
        int nCmdFlag = 0;
        int nI = 0;
        // Flag 0 opens a new block and carries the two 32-bit totals before its data; other flags
        // continue the block already started.
        nCmdFlag = (int) GetValue(8);
        if (nCmdFlag == 0) {
            mTotalZipSize = (int) GetValue(32);
            mTotalDataSize = (int) GetValue(32);
            mServerDataSize = 0;

            KernelLog.e(logTag, "deUnZipData TotalZipSize = " + mTotalZipSize + ", TotalDataSize = " + mTotalDataSize);

            // Negative totals, for example a 32-bit value above Integer.MAX_VALUE cast to int,
            // abandon the block and skip this chunk's data.
            if (mTotalZipSize < 0 || mTotalDataSize < 0) {
                mTotalZipSize = 0;
                mTotalDataSize = 0;
                mCompressData = null;
                mDecompressData = null;
                return;
            }
            mCompressData = new byte[0];
            mDecompressData = null;
        }

        int DataSize = (int) GetValue(16);
        // A chunk that would overrun the declared compressed size is ignored without reading its
        // bytes, and the partial block stays as it was.
        if (mServerDataSize + DataSize > mTotalZipSize) {
            return;
        }
        int nNeededSize = mServerDataSize + DataSize;
        // Grows the buffer to the larger of the needed size and double the current length, capped
        // at total+1. Example with total 5000 and chunks of 1200, 1200, 1200, 1200 and 200: the
        // length goes 0→1200→2400→4800, then the last chunk needs 5000, and max(5000, 9600) is
        // capped to 5001.
        if (nNeededSize > 0 && mCompressData.length < nNeededSize) {
            long lNewSize = Math.min((long) mTotalZipSize + 1, Math.max((long) nNeededSize, (long) mCompressData.length * 2));
            mCompressData = Arrays.copyOf(mCompressData, (int) lNewSize);
        }
        for (nI = 0; nI < DataSize; nI++) {
            mCompressData[mServerDataSize++] = (byte) GetValue(8);
        }

        KernelLog.d(logTag, "deUnZipData ServerDataSize = " + mServerDataSize + ", DataSize = " + DataSize);

        // The block is complete only when the byte count matches exactly; it is then inflated, and
        // all block state is reset whether or not inflation succeeded.
        if (mServerDataSize == mTotalZipSize) {
            KernelLog.e(logTag, "Start Compress ServerDataSize = " + mServerDataSize + ", mTotalZipSize = " + mTotalZipSize);
            long lDecompressedSize = 0;
            Inflater mInflater = new Inflater();
            mInflater.setInput(mCompressData, 0, mTotalZipSize);
            ByteArrayOutputStream mInflateOut = new ByteArrayOutputStream();
            byte[] mInflateBuf = new byte[1024];
            try {
                // Output is capped at one byte beyond the declared size, so a stream longer than
                // announced stops early and fails the exact-size check below.
                while (!mInflater.finished() && mInflateOut.size() <= mTotalDataSize) {
                    int nReadLen = mInflater.inflate(mInflateBuf, 0, (int) Math.min((long) mInflateBuf.length, (long) mTotalDataSize + 1 - mInflateOut.size()));
                    // Getting no output while the inflater wants more input or a preset dictionary
                    // means the data cannot go further, so the loop stops instead of spinning.
                    if (nReadLen == 0 && (mInflater.needsInput() || mInflater.needsDictionary())) {
                        break;
                    }
                    mInflateOut.write(mInflateBuf, 0, nReadLen);
                }
                lDecompressedSize = mInflateOut.size();
            } catch (DataFormatException e) {
                e.printStackTrace();
            }
            mInflater.end();

            // Only a result exactly matching the announced size is decoded; a format error leaves
            // the size at 0.
            if (lDecompressedSize == mTotalDataSize) {
                // The copy is one byte longer than the data, ending in a zero byte, while the
                // reader is given only the real length.
                mDecompressData = Arrays.copyOf(mInflateOut.toByteArray(), (int) lDecompressedSize + 1);
                int nOldAbsPos = 0;
                int nNewALAbsPos = 0;
                boolean bProcFlag = false;
                KernelLog.d(logTag, "CompressDataHandle decompresser = " + mTotalDataSize);
                mDecoederCheck = new DecodePacketValue((int) lDecompressedSize, mDecompressData);
                nOldAbsPos = mDecoederCheck.GetAbsBitPos();
                // Decodes packed messages back to back while at least one whole byte of bits
                // remains. It stops when DecodeData reports failure or the bit position fails to
                // advance, which prevents an endless loop on a message that reads nothing.
                while (nOldAbsPos + 8 <= lDecompressedSize * 8) {
                    bProcFlag = DecodeData(mDecoederCheck);
                    nNewALAbsPos = mDecoederCheck.GetAbsBitPos();
                    if ((nOldAbsPos >= nNewALAbsPos) || !bProcFlag) {
                        break;
                    }
                    nOldAbsPos = mDecoederCheck.GetAbsBitPos();
                }
                mDecoederCheck = null;
            }

            mServerDataSize = 0;
            mTotalZipSize = 0;
            mTotalDataSize = 0;
            mCompressData = null;
            mDecompressData = null;
        }
        return;
    }

    /**
     * Reads lLen two-byte units and appends their decoded text to Data even when every byte is
     * zero; it returns false only in that all-zero case, so the caller can leave the content
     * unset.
     */
    private boolean readEncodedString(StringBuffer Data, long lLen) {
        int ReallLen = (int) (lLen * 2);
        byte[] ReadBuffer = new byte[ReallLen + 1];
        int nNullCount = 0;
        for (int nI = 0; nI < (lLen * 2); nI++) {
            long Value = GetValue(8);
            ReadBuffer[nI] = (byte) Value;
            if (Value == 0) {
                nNullCount++;
            }
        }

        Data.append(convertByteArrayToString(ReadBuffer, ReallLen));

        if (nNullCount == (lLen * 2)) {
            return false;
        }

        return true;
    }

    /**
     * Decodes UTF-16 two bytes at a time; the "UTF-16" charset treats bytes without a byte-order
     * mark as big-endian, so 00 41 gives "A". A high surrogate with room for two more bytes is
     * decoded as a four-byte pair, so the code point is not split. readBytes is expected to be
     * even.
     */
    public String convertByteArrayToString(byte[] buffer, int readBytes) {
        int UNICODE_WORD = 2;
        byte[] tmp = new byte[UNICODE_WORD];
        String result = "";
        for (int i = 0; i < readBytes; i += UNICODE_WORD) {
            int nWordLen = UNICODE_WORD;
            if (Character.isHighSurrogate((char) (((buffer[i] & 0xFF) << 8) | (buffer[i + 1] & 0xFF))) && i + 2 * UNICODE_WORD <= readBytes) {
                nWordLen = 2 * UNICODE_WORD;
            }
            tmp = Arrays.copyOfRange(buffer, i, i + nWordLen);
            // Skips the extra unit consumed by a surrogate pair.
            i += nWordLen - UNICODE_WORD;
            try {
                result += new String(tmp, "UTF-16");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }
        return result;
    }
}
