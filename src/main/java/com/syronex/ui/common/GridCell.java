/*
 * Holds one grid item: an id, row and column indexes, a color kind and an optional payload, all
 * fixed at construction. It also holds a mutable position that setPosition can change later. The
 * shorter constructors set the omitted ints to 0 and the payload to null.
 */
package com.syronex.ui.common;

public final class GridCell {
	public final int itemId;
	public final int rowIndex;
	public final int columnIndex;
	public final int colorKind;
	public final Object payload;
	public int position;

	public GridCell(int itemId, int rowIndex, int columnIndex, int colorKind, Object payload) {
		this.itemId = itemId;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		this.colorKind = colorKind;
		this.payload = payload;
	}

	public GridCell(int itemId) {
		this.itemId = itemId;
		this.rowIndex = 0;
		this.columnIndex = 0;
		this.colorKind = 0;
		this.payload = null;
	}

	public GridCell(int itemId, int rowIndex) {
		this.itemId = itemId;
		this.rowIndex = rowIndex;
		this.columnIndex = 0;
		this.colorKind = 0;
		this.payload = null;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
