/*
 * Holds a short count, nHole, and a 32-slot array of _sHoleRange entries whose slots start null;
 * Init does nothing here.
 */
package com.syronex.kernel.ifstockservicedata;

import com.syronex.kernel.common.StructObject;

public class _StockHole extends StructObject {
	public short nHole; 
	public _sHoleRange[] sRange = new _sHoleRange[32];
	
	public _StockHole() {
	}
	
	@Override
	public void Init() {
	}
}
