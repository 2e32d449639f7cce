/*
 * Holds two flags, expanded and pinned. Setting pinned, to true or to false, also clears expanded,
 * so both flags are true only when setExpanded(true) is called after setPinned.
 */
package com.syronex.ui.etenwidget;

public class  FlagPair {

	private boolean expanded;
	private boolean pinned;
	
	public FlagPair(boolean expanded, boolean pinned) {
		this.expanded = expanded;
		this.pinned = pinned;
	}
	
	public void setExpanded (boolean expand) {
		this.expanded = expand;
	}
	
	public void setPinned (boolean pinning) {		
		this.expanded = false; 	// pinning clears the expanded flag
		this.pinned = pinning;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public boolean isPinned () {
		return pinned;
	}
}
