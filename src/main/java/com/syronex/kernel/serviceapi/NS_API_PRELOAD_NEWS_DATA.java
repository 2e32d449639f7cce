/*
 * Packs a preloaded news item (its serial number, title, content and read flag) into a Bundle and
 * unpacks it, using each field's name as its key; the read and write methods must use the same
 * keys and types.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_PRELOAD_NEWS_DATA implements IStockData {
	public byte isRead;
	public short serials;
	public String title;
	public String content;

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		this.serials = bundle.getShort("serials");
		this.title = bundle.getString("title");
		this.content = bundle.getString("content");
		this.isRead = bundle.getByte("isRead");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putShort("serials", this.serials);
		bundle.putString("title", this.title);
		bundle.putString("content", this.content);
		bundle.putByte("isRead", this.isRead);
		return bundle;
	}

}
