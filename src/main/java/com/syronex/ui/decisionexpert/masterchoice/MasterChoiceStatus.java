/*
 * Holds one boolean flag array for each of five condition categories, with 8, 6, 40, 12 and 6
 * entries, 72 flags in all. toBundle and fromBundle move the five arrays into and out of an
 * Android Bundle under five fixed keys. If a key is missing from the Bundle, getBooleanArray
 * returns null, and the matching field becomes null instead of a default-sized array.
 */
package com.syronex.ui.decisionexpert.masterchoice;

import android.os.Bundle;

public class MasterChoiceStatus {
    boolean[] marketFlags = new boolean[8];
    boolean[] basicFlags = new boolean[6];
    boolean[] chipFlags = new boolean[40];
    boolean[] financialFlags = new boolean[12];
    boolean[] profitsFlags = new boolean[6];

    public static Bundle toBundle(MasterChoiceStatus status) {
        Bundle bundle = new Bundle();
        bundle.putBooleanArray("MarketFace", status.marketFlags);
        bundle.putBooleanArray("BasicFace", status.basicFlags);
        bundle.putBooleanArray("ChipsFace", status.chipFlags);
        bundle.putBooleanArray("FinancialFace", status.financialFlags);
        bundle.putBooleanArray("ProfitsFace", status.profitsFlags);
        return bundle;
    }

    public static MasterChoiceStatus fromBundle(Bundle bundle) {
        MasterChoiceStatus status = new MasterChoiceStatus();
        status.marketFlags = bundle.getBooleanArray("MarketFace");
        status.basicFlags = bundle.getBooleanArray("BasicFace");
        status.chipFlags = bundle.getBooleanArray("ChipsFace");
        status.financialFlags = bundle.getBooleanArray("FinancialFace");
        status.profitsFlags = bundle.getBooleanArray("ProfitsFace");
        return status;
    }
}
