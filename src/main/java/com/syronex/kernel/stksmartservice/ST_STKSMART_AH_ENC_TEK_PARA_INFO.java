/*
 * Holds one set of 21 short parameters: six fixed-length arrays (lengths 3, 2, 2, 3, 2 and 2) and
 * nine single values. Both constructors allocate the arrays, so any instance can be compared or
 * filled at once. Compare checks all 21 values against another instance or a StkSmartDef.TEK_PARA
 * and is true only when every pair matches. CopyData writes the source's values into this
 * instance's own arrays and never takes the source's array references. GetShortCount reports the
 * fixed value count.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.serviceapi.StkSmartDef;

public class ST_STKSMART_AH_ENC_TEK_PARA_INFO {
    /**
     * The trailing numbers are the array lengths both constructors allocate; Compare and CopyData
     * read and write exactly those indexes.
     */
    public short[] TekMA;//3
    public short[] TekMV;//2
    public short[] TekRSI;//2
    public short TekKD;
    public short[] TekMACD;//3
    public short TekBias;
    public short[] TekMTM;//2
    public short[] TekOSC;//2
    public short TekDMI;
    public short TekR;
    public short TekPSY;
    public short TekAR;
    public short TekBR;

    /**
     * Arrays start zero-filled and the single values stay 0, so CopyData can write into a fresh
     * instance right away.
     */
    public ST_STKSMART_AH_ENC_TEK_PARA_INFO() {
        TekMA = new short[3];
        TekMV = new short[2];
        TekRSI = new short[2];
        TekMACD = new short[3];
        TekMTM = new short[2];
        TekOSC = new short[2];
    }

    /**
     * Each int is cast to short, which keeps only its low 16 bits, so 65537 is stored as 1 and
     * 40000 as -25536.
     */
    public ST_STKSMART_AH_ENC_TEK_PARA_INFO(int TekMA0, int TekMA1, int TekMA2, int TekMV0, int TekMV1, int TekRSI0, int TekRSI1, int TekKD, int TekMACD0, int TekMACD1, int TekMACD2, int TekBias, int TekMTM0, int TekMTM1, int TekOSC0, int TekOSC1, int TekDMI, int TekR, int TekPSY, int TekAR, int TekBR) {
        // The arrays must exist before the element stores below, or those stores throw
        // NullPointerException.
        TekMA = new short[3];
        TekMV = new short[2];
        TekRSI = new short[2];
        TekMACD = new short[3];
        TekMTM = new short[2];
        TekOSC = new short[2];
        this.TekMA[0] = (short) TekMA0;
        this.TekMA[1] = (short) TekMA1;
        this.TekMA[2] = (short) TekMA2;
        this.TekMV[0] = (short) TekMV0;
        this.TekMV[1] = (short) TekMV1;
        this.TekRSI[0] = (short) TekRSI0;
        this.TekRSI[1] = (short) TekRSI1;
        this.TekKD = (short) TekKD;
        this.TekMACD[0] = (short) TekMACD0;
        this.TekMACD[1] = (short) TekMACD1;
        this.TekMACD[2] = (short) TekMACD2;
        this.TekBias = (short) TekBias;
        this.TekMTM[0] = (short) TekMTM0;
        this.TekMTM[1] = (short) TekMTM1;
        this.TekOSC[0] = (short) TekOSC0;
        this.TekOSC[1] = (short) TekOSC1;
        this.TekDMI = (short) TekDMI;
        this.TekR = (short) TekR;
        this.TekPSY = (short) TekPSY;
        this.TekAR = (short) TekAR;
        this.TekBR = (short) TekBR;
    }

    /**
     * True only when all 21 values match; a null btp throws NullPointerException at the first
     * access.
     */
    public boolean Compare(ST_STKSMART_AH_ENC_TEK_PARA_INFO btp) {
        if ((TekMA[0] == btp.TekMA[0]) && (TekMA[1] == btp.TekMA[1]) && (TekMA[2] == btp.TekMA[2])
                && (TekMV[0] == btp.TekMV[0]) && (TekMV[1] == btp.TekMV[1])
                && (TekRSI[0] == btp.TekRSI[0]) && (TekRSI[1] == btp.TekRSI[1])
                && (TekKD == btp.TekKD)
                && (TekMACD[0] == btp.TekMACD[0]) && (TekMACD[1] == btp.TekMACD[1]) && (TekMACD[2] == btp.TekMACD[2])
                && (TekBias == btp.TekBias)
                && (TekMTM[0] == btp.TekMTM[0]) && (TekMTM[1] == btp.TekMTM[1])
                && (TekOSC[0] == btp.TekOSC[0]) && (TekOSC[1] == btp.TekOSC[1])
                && (TekDMI == btp.TekDMI)
                && (TekR == btp.TekR)
                && (TekPSY == btp.TekPSY)
                && (TekAR == btp.TekAR)
                && (TekBR == btp.TekBR))
            return true;
        else
            return false;
    }

    /**
     * Same test against TEK_PARA, written as early exits that return false at the first differing
     * group and true only after every group matches.
     */
    public boolean Compare(StkSmartDef.TEK_PARA tp) {
        if ((TekMA[0] != tp.TekMA[0]) || (TekMA[1] != tp.TekMA[1]) || (TekMA[2] != tp.TekMA[2])
                || (TekMV[0] != tp.TekMV[0]) || (TekMV[1] != tp.TekMV[1])
                || (TekRSI[0] != tp.TekRSI[0]) || (TekRSI[1] != tp.TekRSI[1]))
            return false;
        if (TekKD != tp.TekKD) return false;
        if ((TekMACD[0] != tp.TekMACD[0]) || (TekMACD[1] != tp.TekMACD[1]) || (TekMACD[2] != tp.TekMACD[2]))
            return false;
        if (TekBias != tp.TekBias) return false;
        if ((TekMTM[0] != tp.TekMTM[0]) || (TekMTM[1] != tp.TekMTM[1])
                || (TekOSC[0] != tp.TekOSC[0]) || (TekOSC[1] != tp.TekOSC[1]))
            return false;
        if (TekDMI != tp.TekDMI) return false;
        if (TekR != tp.TekR) return false;
        if (TekPSY != tp.TekPSY) return false;
        if (TekAR != tp.TekAR) return false;
        if (TekBR != tp.TekBR) return false;
        return true;
    }

    /**
     * Copies element by element into this instance's arrays, so later changes to btp's arrays
     * don't show up here.
     */
    public void CopyData(ST_STKSMART_AH_ENC_TEK_PARA_INFO btp) {
        TekMA[0] = btp.TekMA[0];
        TekMA[1] = btp.TekMA[1];
        TekMA[2] = btp.TekMA[2];
        TekMV[0] = btp.TekMV[0];
        TekMV[1] = btp.TekMV[1];
        TekRSI[0] = btp.TekRSI[0];
        TekRSI[1] = btp.TekRSI[1];
        TekKD = btp.TekKD;
        TekMACD[0] = btp.TekMACD[0];
        TekMACD[1] = btp.TekMACD[1];
        TekMACD[2] = btp.TekMACD[2];
        TekBias = btp.TekBias;
        TekMTM[0] = btp.TekMTM[0];
        TekMTM[1] = btp.TekMTM[1];
        TekOSC[0] = btp.TekOSC[0];
        TekOSC[1] = btp.TekOSC[1];
        TekDMI = btp.TekDMI;
        TekR = btp.TekR;
        TekPSY = btp.TekPSY;
        TekAR = btp.TekAR;
        TekBR = btp.TekBR;
    }

    /**
     * Mirrors the copy above but reads from a TEK_PARA; every one of the 21 values is overwritten.
     */
    public void CopyData(StkSmartDef.TEK_PARA btp) {
        TekMA[0] = btp.TekMA[0];
        TekMA[1] = btp.TekMA[1];
        TekMA[2] = btp.TekMA[2];
        TekMV[0] = btp.TekMV[0];
        TekMV[1] = btp.TekMV[1];
        TekRSI[0] = btp.TekRSI[0];
        TekRSI[1] = btp.TekRSI[1];
        TekKD = btp.TekKD;
        TekMACD[0] = btp.TekMACD[0];
        TekMACD[1] = btp.TekMACD[1];
        TekMACD[2] = btp.TekMACD[2];
        TekBias = btp.TekBias;
        TekMTM[0] = btp.TekMTM[0];
        TekMTM[1] = btp.TekMTM[1];
        TekOSC[0] = btp.TekOSC[0];
        TekOSC[1] = btp.TekOSC[1];
        TekDMI = btp.TekDMI;
        TekR = btp.TekR;
        TekPSY = btp.TekPSY;
        TekAR = btp.TekAR;
        TekBR = btp.TekBR;
    }

    /**
     * 21 is the sum 3+2+2+1+3+1+2+2+1+1+1+1+1 of the values above; it has to change if a field is
     * added.
     */
    public int GetShortCount() {
        return 21;
    }
}
