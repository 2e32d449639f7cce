/*
 * Declares the callback interface a host implements to expose the current index, page count, a
 * KLineStyleItem source, command bar visibility and command dispatch.
 */
package com.syronex.ui.stklist.kline;

public class KLineContract2 {
    public interface Host {
        int getCurrentIndex();

        int getPageCount();

        KLineStyleItem getDataSource();

        void setCommandBarVisibility(int visibility);

        void onCommand(int opcode, int param1, int param2, Object argument);
    }
}
