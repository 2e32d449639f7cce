package com.syronex.kernel.generalservicedata;

import com.syronex.kernel.common.BaseDataClient;

import java.io.File;

/**
 * Data client of the General service (41): it holds the stores under files/Service41, keeps the
 * day's market states from the date record, and sends the quotation requests of a broadcast
 * filter.
 */
public class GeneralServiceDataClient extends BaseDataClient {

	/**
	 * Market states of the day from the date record (1000): listed from TSStatus, OTC from
	 * TFStatus.
	 */
	public static class TODAY {
		public int listedStatus;
		public int otcStatus;
	}

	public TODAY m_Today = new TODAY();

	private GeneralStockNameData nameData = null;
	private GeneralStockData stockData = null;
	private GeneralStockMinTick minTick = null;
	private GeneralProcessAPRequestStockData requestData = null;

	@Override
	protected void OnCreate(int sid) {
		String dir = "data/data/" + GeneralAndroidAPI.getPackageName(this) + "/files/Service41";
		new File(dir).mkdirs();

		nameData = new GeneralStockNameData(this, 0, dir, dir, false);
		stockData = new GeneralStockData(this, GeneralStockDefine.E_STOCK_MAX, dir, false);
		minTick = new GeneralStockMinTick(this, 0, dir, false);
		requestData = new GeneralProcessAPRequestStockData(this, GeneralStockDefine.E_STOCK_MAX);
	}

	@Override
	protected void OnWriteData(int id, long data, Object dataInf) {
		if (id == 1000 && dataInf instanceof GEN_WRITE_SKYDEC_STOCK_DATE_TIME) {
			GEN_WRITE_SKYDEC_STOCK_DATE_TIME dateTime = (GEN_WRITE_SKYDEC_STOCK_DATE_TIME) dataInf;
			m_Today.listedStatus = dateTime.TSStatus;
			m_Today.otcStatus = dateTime.TFStatus;
		}
	}

	@Override
	protected void OnReadData(int id, Object dataInf) {
		if (requestData == null)
			return;
		if (id == GeneralStockDataClientDef.STK_GEN_STKLISTCHG && dataInf instanceof GenStockBroadcastFilter) {
			requestData.requestBroadcast((GenStockBroadcastFilter) dataInf, false);
		} else if (id == GeneralStockDataClientDef.RENEW_SERVICE_CONNECTED) {
			// after a reconnect every request is sent again
			requestData.Clear();
		}
	}

	public GEN_STRUCT_STOCK_DATA GetStkSavePtr(int serviceID, int internalID) {
		return stockData == null ? null : stockData.GetStkSavePtr(serviceID, internalID);
	}

	/**
	 * Time (minutes) of the last minute tick held for the stock, 0 when there is none.
	 */
	public int SearchMinTickEndTime(int serviceID, int internalID) {
		if (minTick == null)
			return 0;
		minTick.GetTickInfo(serviceID, internalID);
		int count = minTick.GetDealCount(serviceID, internalID);
		if (count <= 0)
			return 0;
		GEN_STRUCT_STOCK_MIN_TICK tick = new GEN_STRUCT_STOCK_MIN_TICK();
		minTick.GetDealTick(count - 1, tick);
		return tick.Time < 0 ? 0 : tick.Time;
	}

	public int GetDiffTime(int serviceID, int internalID) {
		return nameData == null ? 0 : nameData.GetDiffTime(serviceID, internalID);
	}

	/**
	 * Length of a C-style string: the chars before the first 0, or the whole array.
	 */
	public static int strlen(char[] str) {
		if (str == null)
			return 0;
		int len = 0;
		while (len < str.length && str[len] != 0)
			len++;
		return len;
	}

	public static int strcmp(char[] a, char[] b) {
		int la = strlen(a), lb = strlen(b);
		for (int i = 0; i < la && i < lb; i++) {
			if (a[i] != b[i])
				return a[i] - b[i];
		}
		return la - lb;
	}

	/**
	 * True when the C-style string needle occurs in haystack.
	 */
	public static boolean strstr(char[] haystack, char[] needle) {
		return new String(haystack, 0, strlen(haystack)).contains(new String(needle, 0, strlen(needle)));
	}
}
