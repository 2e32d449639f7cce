/*
 * Callbacks for a stock change or a center-button tap, each given service and stock ids.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import java.util.EventListener;

public interface FlingListener extends EventListener {
    
	void onStockChanged(FlingEvent e, int svrId, int stockId);
	
	void onAlarmClick(FlingEvent e, int svrId, int stockId);
}
