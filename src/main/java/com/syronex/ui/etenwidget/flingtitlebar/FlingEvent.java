/*
 * Event whose source and data field both hold the constructor argument; index starts at 0.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import java.util.EventObject;

public class FlingEvent extends EventObject {

	public int index;
	Object data;
	
	public FlingEvent(Object data) {
		super(data);
		index = 0;
		
		this.data = data;
	}
}
