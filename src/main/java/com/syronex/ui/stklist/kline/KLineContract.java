/*
 * Host callbacks for the style picker: chart size, the style lists, the current style type and
 * action dispatch.
 */
package com.syronex.ui.stklist.kline;

public class KLineContract {

    public interface KLineHost {

        void onAction(int cmd, int p1, int p2, Object obj);

        int getChartWidth();
        int getChartHeight();
        KLineStyleList onExit();
        int getStyleType();
        int getSelectedIndex2();
    }
}
