/*
 * Public holder for one token: four short values and one int, set directly or through the int
 * constructor, which keeps only the low 16 bits of the first four arguments.
 */
package com.syronex.kernel.stksmartservice;

public class ST_STKSMART_AH_ENC_TOKEN {
    public short u16SymbolType;
    public short u16Symbol;
    public short u16Period;
    public short s16Days;
    public int s32Para;

    public ST_STKSMART_AH_ENC_TOKEN() {
    }

    public ST_STKSMART_AH_ENC_TOKEN(int u16SymbolType, int u16Symbol, int u16Period, int s16Days, int s32Para) {
        this.u16SymbolType = (short) u16SymbolType;
        this.u16Symbol = (short) u16Symbol;
        this.u16Period = (short) u16Period;
        this.s16Days = (short) s16Days;
        this.s32Para = s32Para;
    }
}
