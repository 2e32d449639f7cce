/*
 * Drives SelectionStore's static calls in sequence: setMode picks which slot is in use,
 * setSnapshot or setIndexedSnapshot stores a DisplayState there, setBounds or setTripleBounds
 * moves the current stock, and isReady, copySnapshotTo and getIndex read it back. saveState and
 * restoreState keep and bring back a whole selection. The store's state outlives a single test,
 * and each test calls setMode before it writes.
 */
package com.syronex.ui.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The current stock and its list as pages hand them on through SelectionStore. */
public class SelectionStoreTest {

    /**
     * Builds a list whose entries all share one service, e.g. list(1, 2330, 2330, 2317, 2454)
     * gives count 3, stockSeqs {2330, 2317, 2454}, serviceIds {1, 1, 1} and current stock 2330.
     */
    private static DisplayState list(int serviceId, int stockSeq, int... seqs) {
        DisplayState data = new DisplayState();
        data.serviceId = serviceId;
        data.stockSeq = stockSeq;
        data.count = seqs.length;
        data.serviceIds = new int[seqs.length];
        data.stockSeqs = seqs.clone();
        for (int i = 0; i < seqs.length; i++) {
            data.serviceIds[i] = serviceId;
        }
        return data;
    }

    @Test
    public void nextPageReadsTheStockAndListTheLastPageStored() {
        SelectionStore.setMode(1);
        DisplayState sent = list(1, 2330, 2330, 2317, 2454);
        SelectionStore.setSnapshot(sent);
        // Changing the sent array after storing it shows the store keeps its own copy: the list
        // read back still begins with 2330.
        sent.stockSeqs[0] = 9999;
        // the list page moves to another stock of its list
        SelectionStore.setBounds(1, 2317);

        assertTrue(SelectionStore.isReady());
        DisplayState read = new DisplayState();
        SelectionStore.copySnapshotTo(read);
        assertEquals(2317, read.stockSeq);
        assertArrayEquals(new int[] {2330, 2317, 2454}, read.stockSeqs);
        // No list position was given in this sequence, and getIndex reports -1.
        assertEquals(-1, SelectionStore.getIndex());
    }

    @Test
    public void eachModeKindKeepsItsOwnStockAndOptionsNeedTheirThirdValue() {
        SelectionStore.setMode(1);
        SelectionStore.setSnapshot(list(1, 2330, 2330));
        SelectionStore.setMode(5);
        SelectionStore.setSnapshot(list(6, 100, 100, 101));
        // The mode 5 snapshot did not replace the one stored under mode 1, so switching back reads
        // 2330 again.
        SelectionStore.setMode(1);
        DisplayState read = new DisplayState();
        SelectionStore.copySnapshotTo(read);
        assertEquals(2330, read.stockSeq);

        SelectionStore.setMode(4);
        DisplayState option = list(2, 7, 7);
        option.optionCps = new int[] {0};
        SelectionStore.setSnapshot(option);
        // A snapshot carrying optionCps is not ready until setTripleBounds supplies the third
        // value.
        assertFalse(SelectionStore.isReady());
        SelectionStore.setTripleBounds(2, 7, 1);
        assertTrue(SelectionStore.isReady());

        SelectionStore.setMode(0);
        assertFalse(SelectionStore.isReady());
    }

    @Test
    public void savedStateComesBackOnceAfterAnotherPageChangedIt() {
        SelectionStore.setMode(1);
        SelectionStore.setIndexedSnapshot(2, list(1, 2330, 2330, 2317));
        // Keeps mode 1 with index 2 and its two-stock list, so the mode 5 snapshot written next
        // can be undone.
        SelectionStore.saveState(7);

        SelectionStore.setMode(5);
        SelectionStore.setSnapshot(list(6, 100, 100));
        SelectionStore.restoreState();

        assertEquals(1, SelectionStore.getMode());
        assertEquals(2, SelectionStore.getIndex());
        DisplayState read = new DisplayState();
        SelectionStore.copySnapshotTo(read);
        assertArrayEquals(new int[] {2330, 2317}, read.stockSeqs);
        // The saved position reads 0 after the restore, not the 7 passed to saveState.
        assertEquals(0, SelectionStore.getSavedPosition());

        // The first restore uses up what was saved: a second call leaves mode 0.
        SelectionStore.restoreState();
        assertEquals(0, SelectionStore.getMode());
    }
}
