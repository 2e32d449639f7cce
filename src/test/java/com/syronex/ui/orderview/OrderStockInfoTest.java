package com.syronex.ui.orderview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A price's text moved into the integer form orders carry. */
public class OrderStockInfoTest {
    @Test
    public void digitsPastTheScaleFactorAreCut() {
        assertEquals(1234, OrderStockInfo.toScaledLong(12.345f, 2));
    }
}
