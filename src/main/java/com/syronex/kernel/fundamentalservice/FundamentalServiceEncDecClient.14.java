package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.ServiceEncDecClient;

/**
 * Turns bit-packed fundamental-service replies into reply structures and hands each one to
 * WriteData. Each GetValue call takes the next field, so the call order in every method is the
 * wire layout and must match the sender exactly.
 */
public class FundamentalServiceEncDecClient extends ServiceEncDecClient {

    /**
     * Field widths in bits, named by width and passed to GetValue.
     */
    private static final int NUM_OF_BITS_UINT32 = 32;
    private static final int NUM_OF_BITS_UINT28 = 28;
    private static final int NUM_OF_BITS_UINT27 = 27;
    private static final int NUM_OF_BITS_UINT26 = 26;
    private static final int NUM_OF_BITS_UINT24 = 24;
    private static final int NUM_OF_BITS_UINT22 = 22;
    private static final int NUM_OF_BITS_UINT21 = 21;
    private static final int NUM_OF_BITS_UINT20 = 20;
    private static final int NUM_OF_BITS_UINT16 = 16;
    private static final int NUM_OF_BITS_UINT15 = 15;
    private static final int NUM_OF_BITS_UINT14 = 14;
    private static final int NUM_OF_BITS_UINT12 = 12;
    private static final int NUM_OF_BITS_UINT11 = 11;
    private static final int NUM_OF_BITS_UINT10 = 10;
    private static final int NUM_OF_BITS_UINT8 = 8;
    private static final int NUM_OF_BITS_UINT7 = 7;
    private static final int NUM_OF_BITS_UINT6 = 6;
    private static final int NUM_OF_BITS_UINT5 = 5;
    private static final int NUM_OF_BITS_UINT4 = 4;
    private static final int NUM_OF_BITS_UINT3 = 3;
    private static final int NUM_OF_BITS_UINT2 = 2;
    private static final int NUM_OF_BITS_UINT1 = 1;
    private static long bitPosition;

    /**
     * Decodes one operating-indicator reply: a 15-bit StockID followed by twelve optional blocks
     * in fixed order (TR106, TR108, TR103, R3, EPS, TR408, TR501, TR502, TR505, TR608, TR610,
     * TR607). Reordering blocks or statements shifts every later field.
     */
    private boolean writeOpeIndicators() {
        FS_REPLY_OPE_INDICATORS tmp = new FS_REPLY_OPE_INDICATORS();
        tmp.StockID = (int) GetValue(NUM_OF_BITS_UINT15);

        // Each indicator block starts with a presence bit. When it is 1, the block carries a
        // current pair and a last pair, each as a year-month followed by a width-coded value. When
        // it is 0, no further bits of the block are read.
        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            // Year-month is packed as a 7-bit year offset from 2000 plus a 4-bit month, combined
            // as yyyymm. Offset 24 and month 3 give (24+2000)*100+3 = 202403. The offset covers
            // 2000..2127, and the month is not range-checked.
            tmp.TR106YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR106YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            // The 2-bit flag selects the value width; for this block 0 means 15 bits, 1 means 21,
            // 2 means 28 and 3 means 32. Because the flag only takes 0..3, exactly one branch
            // always runs. The width tables differ from block to block, so each block's table must
            // match the sender.
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR106 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR106YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR106YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR106 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            // Absent indicators get year-month 0 and value 0x80000000, which is Integer.MIN_VALUE.
            // In Java 0x80000000 is already an int literal, so the cast on the other blocks does
            // not change the value.
            tmp.TR106YM = 0;
            tmp.TR106 = 0x80000000;
            tmp.LastTR106YM = 0;
            tmp.LastTR106 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR108YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR108YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR108 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR108YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR108YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR108 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR108YM = 0;
            tmp.TR108 = (int) 0x80000000;
            tmp.LastTR108YM = 0;
            tmp.LastTR108 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR103YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR103YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.TR103 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR103YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR103YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastTR103 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR103YM = 0;
            tmp.TR103 = (int) 0x80000000;
            tmp.LastTR103YM = 0;
            tmp.LastTR103 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.R3YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.R3YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The R3 width table (11, 14, 26, 32) differs from TR103's (11, 20, 26, 32) even
            // though the blocks look alike.
            if (Flag == 0)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 2)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.R3 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastR3YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastR3YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT11, true);
            else if (Flag == 1)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 2)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastR3 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.R3YM = 0;
            tmp.R3 = (int) 0x80000000;
            tmp.LastR3YM = 0;
            tmp.LastR3 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.EPSYM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.EPSYM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The EPS table starts at 8 bits, the narrowest first width of any block here.
            if (Flag == 0)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 2)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT24, true);
            else if (Flag == 3)
                tmp.EPS = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastEPSYM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastEPSYM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 2)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT24, true);
            else if (Flag == 3)
                tmp.LastEPS = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.EPSYM = 0;
            tmp.EPS = (int) 0x80000000;
            tmp.LastEPSYM = 0;
            tmp.LastEPS = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR408YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR408YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 1)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.TR408 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR408YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR408YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT14, true);
            else if (Flag == 1)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT20, true);
            else if (Flag == 2)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT26, true);
            else if (Flag == 3)
                tmp.LastTR408 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR408YM = 0;
            tmp.TR408 = (int) 0x80000000;
            tmp.LastTR408YM = 0;
            tmp.LastTR408 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR501YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR501YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // TR501, TR502 and TR505 use the one-argument GetValue, while the other value fields
            // pass true as a second argument. The form is chosen per field, so a copied block must
            // keep the form of the field it reads.
            if (Flag == 0)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.TR501 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR501YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR501YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.LastTR501 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR501YM = 0;
            tmp.TR501 = (int) 0x80000000;
            tmp.LastTR501YM = 0;
            tmp.LastTR501 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR502YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR502YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.TR502 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR502YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR502YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT15);
            else if (Flag == 1)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT21);
            else if (Flag == 2)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT27);
            else if (Flag == 3)
                tmp.LastTR502 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR502YM = 0;
            tmp.TR502 = (int) 0x80000000;
            tmp.LastTR502YM = 0;
            tmp.LastTR502 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR505YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR505YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT12);
            else if (Flag == 1)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT22);
            else if (Flag == 3)
                tmp.TR505 = (int) GetValue(NUM_OF_BITS_UINT32);

            tmp.LastTR505YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR505YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT12);
            else if (Flag == 1)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT22);
            else if (Flag == 3)
                tmp.LastTR505 = (int) GetValue(NUM_OF_BITS_UINT32);
        } else {
            tmp.TR505YM = 0;
            tmp.TR505 = (int) 0x80000000;
            tmp.LastTR505YM = 0;
            tmp.LastTR505 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR608YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR608YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR608 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR608YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR608YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR608 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR608YM = 0;
            tmp.TR608 = (int) 0x80000000;
            tmp.LastTR608YM = 0;
            tmp.LastTR608 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR610YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR610YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.TR610 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR610YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR610YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT15, true);
            else if (Flag == 1)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT21, true);
            else if (Flag == 2)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT28, true);
            else if (Flag == 3)
                tmp.LastTR610 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR610YM = 0;
            tmp.TR610 = (int) 0x80000000;
            tmp.LastTR610YM = 0;
            tmp.LastTR610 = (int) 0x80000000;
        }

        if (((int) GetValue(NUM_OF_BITS_UINT1)) == 1) {
            tmp.TR607YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.TR607YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            long Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT12, true);
            else if (Flag == 2)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT16, true);
            else if (Flag == 3)
                tmp.TR607 = (int) GetValue(NUM_OF_BITS_UINT32, true);

            tmp.LastTR607YM = (((int) (GetValue(NUM_OF_BITS_UINT7) + 2000)) * 100);
            tmp.LastTR607YM += ((int) GetValue(NUM_OF_BITS_UINT4));
            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT8, true);
            else if (Flag == 1)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT12, true);
            else if (Flag == 2)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT16, true);
            else if (Flag == 3)
                tmp.LastTR607 = (int) GetValue(NUM_OF_BITS_UINT32, true);
        } else {
            tmp.TR607YM = 0;
            tmp.TR607 = (int) 0x80000000;
            tmp.LastTR607YM = 0;
            tmp.LastTR607 = (int) 0x80000000;
        }

        // By this point every block has been either read or defaulted, so all fields of tmp are
        // set before tmp is passed on.
        WriteData(0xC220, 1, tmp);
        return true;
    }

    /**
     * Decodes a broker in/out code reply: a 2-bit flag, followed by a 32-bit code only when the
     * flag is 0.
     */
    private boolean writeBrokerInoutCode() {
        FS_REPLY_BROKER_INOUT_CODE tmp = new FS_REPLY_BROKER_INOUT_CODE();
        tmp.wFlag = (short) (GetValue(NUM_OF_BITS_UINT2));

        // For any nonzero flag, no code bits follow and wDataCode is set to 0, so the next reply
        // starts right after the flag.
        if (tmp.wFlag == 0)
            tmp.wDataCode = (int) GetValue(NUM_OF_BITS_UINT32);
        else
            tmp.wDataCode = 0;

        WriteData(0x0C00, tmp.wFlag, tmp);
        return true;
    }

    /**
     * Builds an unsigned value from byteCount whole bytes read from the stream. A count of 0 reads
     * nothing and yields 0.
     */
    private long readLittleEndianValue(int byteCount) {
        long value = 0;

        for (int i = 0; i < byteCount; i++) {
            // Bytes arrive least significant first. For byteCount 2 with bytes 0x34 then 0x12, the
            // result is 0x34 + 0x12*256 = 0x1234 (4660). Each term is a byte times a power of two,
            // so the double product is exact and converts back to long without loss for up to 7
            // bytes.
            value += (long) (GetValue(NUM_OF_BITS_UINT8) * Math.pow(0x100, i));
        }

        return value;
    }

    /**
     * Decodes a broker in/out reply for stocks: broker ID, sort column and range, a start date, an
     * optional end date and up to 31 per-stock entries.
     */
    private boolean writeBrokerInoutForStk() {
        FS_REPLY_BROKER_INOUT_FOR_STK tmp = new FS_REPLY_BROKER_INOUT_FOR_STK();
        tmp.wBrokerID = (short) GetValue(NUM_OF_BITS_UINT15);
        tmp.bySorCol = (byte) GetValue(NUM_OF_BITS_UINT2);
        tmp.bySortRange = (byte) GetValue(NUM_OF_BITS_UINT3);

        // The year is a 6-bit offset from 2010, so it covers 2010..2073. Month (4 bits) and day (5
        // bits) are taken as sent, with no range check. Example: 14, 3 and 9 give 2024-03-09.
        tmp.wSYear = (short) (GetValue(NUM_OF_BITS_UINT6) + 2010);
        tmp.wSMonth = (short) GetValue(NUM_OF_BITS_UINT4);
        tmp.wSDay = (short) GetValue(NUM_OF_BITS_UINT5);
        // The end date is present only when bySortRange is nonzero. Otherwise no bits are read for
        // it, and wEYear, wEMonth and wEDay keep whatever the new object holds.
        if (tmp.bySortRange != 0) {
            tmp.wEYear = (short) (GetValue(NUM_OF_BITS_UINT6) + 2010);
            tmp.wEMonth = (short) GetValue(NUM_OF_BITS_UINT4);
            tmp.wEDay = (short) GetValue(NUM_OF_BITS_UINT5);
        }
        // wCount is 5 bits, so it ranges over 0..31. With 0 the loop reads nothing, and WriteData
        // receives a count of 0.
        tmp.wCount = (short) GetValue(NUM_OF_BITS_UINT5);

        // The loop fills aryData[i] in place without creating elements. aryData must therefore
        // already hold wCount non-null entries, and the 5-bit count can reach 31.
        for (int i = 0; i < tmp.wCount; i++) {
            tmp.aryData[i].wStockID = (short) GetValue(NUM_OF_BITS_UINT15);

            long Flag = GetValue(NUM_OF_BITS_UINT2);
            // The 2-bit flag picks the width of the next field: 0 gives 10 bits, 1 gives 16, 2
            // gives 24 and anything else 32. Volumes and record counts below use the same scheme.
            if (Flag == 0)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lAskVolume = GetValue(NUM_OF_BITS_UINT32);

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lBidVolume = GetValue(NUM_OF_BITS_UINT32);

            // Each amount is a 1-bit scale flag, then a 3-bit byte count (0..7), then that many
            // bytes. The flag is read before the count but applied only after the bytes, so the
            // read order stays flag, count, bytes. Example: flag 1, count 2 and bytes 0xE8 0x03
            // give 1000, which is stored as 1,000,000.
            Flag = GetValue(NUM_OF_BITS_UINT1);
            int length = (int) GetValue(NUM_OF_BITS_UINT3);
            tmp.aryData[i].lAskAmount = readLittleEndianValue(length);
            if (Flag == 1) {
                tmp.aryData[i].lAskAmount = tmp.aryData[i].lAskAmount * 1000;
            }

            Flag = GetValue(NUM_OF_BITS_UINT1);
            length = (int) GetValue(NUM_OF_BITS_UINT3);
            tmp.aryData[i].lBidAmount = readLittleEndianValue(length);
            if (Flag == 1) {
                tmp.aryData[i].lBidAmount = tmp.aryData[i].lBidAmount * 1000;
            }

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lAskRecord = GetValue(NUM_OF_BITS_UINT32);

            Flag = GetValue(NUM_OF_BITS_UINT2);
            if (Flag == 0)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT10);
            else if (Flag == 1)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT16);
            else if (Flag == 2)
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT24);
            else
                tmp.aryData[i].lBidRecord = GetValue(NUM_OF_BITS_UINT32);
        }

        WriteData(0x0C02, tmp.wCount, tmp);

        return true;
    }
}
