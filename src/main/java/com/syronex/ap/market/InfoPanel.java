/*
 * Adds nothing to EventDispatcher; it only passes its listener to the parent constructor.
 */
package com.syronex.ap.market;

import com.syronex.ui.common.EventDispatcher;

public class InfoPanel extends EventDispatcher {
    public InfoPanel(EventListener2 eventListener) {
        super(eventListener);
    }
}
