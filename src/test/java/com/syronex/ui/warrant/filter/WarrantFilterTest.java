package com.syronex.ui.warrant.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The warrant filter's rows: the text a row shows for the index its menu sends. */
public class WarrantFilterTest {
    @Test
    public void volatilityRowShowsTheTenPercentBucketOfEachIndex() {
        assertEquals("40% ~ 50%", new WarrantFilterItem(null, 0, 1008, 5, null).getValueName());
        assertEquals("60%以上", new WarrantFilterItem(null, 0, 1009, 7, null).getValueName());
    }
}
