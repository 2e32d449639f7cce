/*
 * Stores up to 128 investee entries for one stock in a Bundle, each keyed by its index. DataCount
 * tells how many indexed entries are present. readFromRawData fills the INVEST objects that the
 * constructor allocated, in place, so that allocation must happen first.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_REINVEST implements IStockData {

	public class INVEST {
		public String InvestName;// 机构名称
		public int NetAsst;
		public int Incoma;
		public int Share;
		public int InvPct;// 投资比例
	};

	public boolean bSupply;// 是否本地提供，客户端不用关心
	public short nRetV;// 返回错误码0： 正常， < 0 资料还在下载中
	public int StockID;
	public int Date;

	public INVEST[] array;
	public int DataCount;

	public FS_READ_REINVEST() {
		array = new INVEST[128];
		for (int i = 0; i < array.length; i++) {
			array[i] = new INVEST();
		}
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		this.bSupply = rawData.getBoolean("bSupply");
		this.nRetV = rawData.getShort("nRetV");
		this.StockID = rawData.getInt("StockID");
		this.Date = rawData.getInt("Date");
		this.DataCount = rawData.getInt("DataCount");

		// If the Bundle claims more entries than the array holds, reading stops at 128 and
		// DataCount is capped there; a stored DataCount of 200 leaves 128 entries and DataCount
		// 128. A negative count reads no entries.
		for (int i = 0; i < DataCount; i++) {
			// more entries than the array holds
			if (i >= array.length) {
				DataCount = array.length;
				break;
			}
			// getString returns null for a missing key, so InvestName may be null after reading.
			this.array[i].InvestName = rawData.getString("InvestName" + i);
			this.array[i].NetAsst = rawData.getInt("NetAsst" + i);
			this.array[i].Incoma = rawData.getInt("Incoma" + i);
			this.array[i].Share = rawData.getInt("Share" + i);
			this.array[i].InvPct = rawData.getInt("InvPct" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putBoolean("bSupply", bSupply);
		rawData.putShort("nRetV", nRetV);
		rawData.putInt("StockID", StockID);
		rawData.putInt("Date", Date);
		rawData.putInt("DataCount", DataCount);

		// Only entries below DataCount are written, so slots still holding values from an earlier,
		// larger read never reach the Bundle.
		for (int i = 0; i < DataCount; i++) {
			// more entries than the array holds
			if (i >= array.length) {
				--DataCount;
				break;
			}

			rawData.putString("InvestName" + i, array[i].InvestName);
			rawData.putInt("NetAsst" + i, array[i].NetAsst);
			rawData.putInt("Incoma" + i, array[i].Incoma);
			rawData.putInt("Share" + i, array[i].Share);
			rawData.putInt("InvPct" + i, array[i].InvPct);
		}

		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
