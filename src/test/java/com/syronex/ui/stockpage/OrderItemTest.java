package com.syronex.ui.stockpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syronex.ui.stocksmartselect.StkSmtSel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page factory: the class ScreenClassRegistry names for a page id; none for another product's page. */
@RunWith(RobolectricTestRunner.class)
public class OrderItemTest {

    @Test
    public void createsTheRegisteredPageAndNoneForAnotherBuildsPage() {
        assertEquals(StkSmtSel.class, OrderItem.createPage(24).getClass());
        // 18 names a page of another product build, 0 names none
        assertNull(OrderItem.createPage(18));
        assertNull(OrderItem.createPage(0));
    }
}
