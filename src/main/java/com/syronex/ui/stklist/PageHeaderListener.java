/*
 * Callback that sets the header title by server id and records a page.
 */
package com.syronex.ui.stklist;

public interface PageHeaderListener {
    public void setHeadTitle(int stockServerId);
    public void setOldPage(int page);
}
