/*
 * Keeps a local BankRateDB in step with a remote service reached through FundServiceDataClient.
 * OnReadData decodes an action code, fills the caller's object from the database, and for rates
 * then asks the service for fresher data; bank-static, bank-rate and BKTW-rate requests use codes
 * 33, 34 and 35. OnWriteData takes replies under those same codes, writes them to the database and
 * calls Notify with a DB_DATA_ code. Every Get, Set, Insert, Update, Delete or Reset call on
 * bankRateDb sits between open or openRead and close. OnCreate must run first, since it creates
 * bankRateDb.
 */
package com.syronex.kernel.fundservicedata;

import android.content.Context;

import com.syronex.kernel.fundservice.REQUEST_SKYENC_BANK_RATE;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_BANK_STATIC;
import com.syronex.kernel.fundservice.REQUEST_SKYENC_BKTW_RATE;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_BKTW_RATE_DATA;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_RATE_DATA;
import com.syronex.kernel.fundservice.SKYDEC_BANKRATE_STATIC_DATA;
import com.syronex.kernel.serviceapi.BANKRATE_BANK_LIST;
import com.syronex.kernel.serviceapi.BANKRATE_BANK_RATE;
import com.syronex.kernel.serviceapi.BANKRATE_BKTW_RATE;
import com.syronex.kernel.serviceapi.BANKRATE_CATEGORY_LIST;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.io.IOException;

public class BankRateDataClient {
	BankRateDB bankRateDb;
	FundServiceDataClient fundServiceClient;

	BankRateDataClient(FundServiceDataClient fGameClient) {
		fundServiceClient = fGameClient;
	}

	/**
	 * Must run before OnReadData, since bankRateDb stays null until then. An IOException from
	 * createDataBase is logged here.
	 */
	public void OnCreate(Context context) {
		bankRateDb = new BankRateDB(context);
		try {
			bankRateDb.createDataBase();
		} catch (IOException ioe) {
			// bankRateDb is already assigned by this point, so after this failure later calls
			// still use the same instance.
			FundAndroidAPI.Log(FundAndroidAPI.TAG_ERROR,
					"Create BankRateDB Fail");
		}
	}

	public void OnReadData(int actionCode, Object inObj) {
		// high byte carries the data flag, low 24 bits the function code
		int flag = actionCode >> 24;
		// Example: 0x01000FA0 gives flag 1 and fCode 0xFA0, which is 4000,
		// BANKRATE_READ_BANK_LIST.
		int fCode = actionCode & 0xffffff;

		switch (fCode) {
		case FundDataClientDef.BANKRATE_LOGIN: {
			bankRateDb.openRead();
			int staticCode = bankRateDb.GetStaticCode();
			bankRateDb.close();
			
			// A zero stored code makes login run createRTTable and read the code again; if
			// createRTTable throws, the zero code is still sent below.
			if (staticCode == 0) {
				try {
					bankRateDb.createRTTable();
					bankRateDb.openRead();
					staticCode = bankRateDb.GetStaticCode();
					bankRateDb.close();

				} catch (IOException e) {
					FundAndroidAPI.Log(FundAndroidAPI.TAG_ERROR,
							"Copy Preload BankRateDB Fail");
				}
			}
			// OnWriteData handles request code 33 with processBankStatic.
			RequestBankStatic(staticCode);
			FundAndroidAPI.Log(FundAndroidAPI.TAG_ENDEC, "BankRate Login!!");
			break;
		}
		// Unlike login, sends whatever code is stored, zero included, without rebuilding the
		// table.
		case FundDataClientDef.BANKRATE_CLIENT_RECONNECT: {
			bankRateDb.openRead();
			int staticCode = bankRateDb.GetStaticCode();
			bankRateDb.close();
			RequestBankStatic(staticCode);
			break;
		}
		// Runs createRTTable on every call, then reads the new code; here the request goes out
		// before close, while the read session is still open.
		case FundDataClientDef.BANKRATE_RT_CLEAR:
			try {
				bankRateDb.createRTTable();
			} catch (IOException e) {
				FundAndroidAPI.Log(FundAndroidAPI.TAG_ERROR,
						"Copy Preload BankRateDB Fail");
			}

			bankRateDb.openRead();
			int staticCode = bankRateDb.GetStaticCode();
			RequestBankStatic(staticCode);
			bankRateDb.close();
			break;
		case FundDataClientDef.BANKRATE_READ_BANK_LIST:
			// A null inObj makes this and each other read case do nothing.
			if (inObj != null) {
				// flag 1: the object is a remote data sender to unmarshal from and marshal back into
				if (flag == 1) {
					IStockRemoteData dataSender;
					dataSender = (IStockRemoteData) inObj;
					// CreateIStockData builds the list from the sender, the database fills it, and
					// marshallData writes it back to the same sender; for any other flag inObj is
					// the list itself and is filled in place.
					BANKRATE_BANK_LIST dataList = (BANKRATE_BANK_LIST) dataSender
							.CreateIStockData(new BANKRATE_BANK_LIST());
					processReadBankList(dataList);
					dataSender.marshallData(dataList);
				} else {
					BANKRATE_BANK_LIST dataList = (BANKRATE_BANK_LIST) inObj;
					processReadBankList(dataList);
				}

			}
			break;
		case FundDataClientDef.BANKRATE_READ_CATEGORY_LIST:
			if (inObj != null) {
				if (flag == 1) {
					IStockRemoteData dataSender;
					dataSender = (IStockRemoteData) inObj;
					BANKRATE_CATEGORY_LIST dataList = (BANKRATE_CATEGORY_LIST) dataSender
							.CreateIStockData(new BANKRATE_CATEGORY_LIST());
					processReadBankCategory(dataList);
					dataSender.marshallData(dataList);
				} else {
					BANKRATE_CATEGORY_LIST dataList = (BANKRATE_CATEGORY_LIST) inObj;
					processReadBankCategory(dataList);
				}

			}
			break;
		// Both rate cases also send a service request inside their process method, after the local
		// fill.
		case FundDataClientDef.BANKRATE_READ_BANK_RATE:
			if (inObj != null) {
				if (flag == 1) {
					IStockRemoteData dataSender;
					dataSender = (IStockRemoteData) inObj;
					BANKRATE_BANK_RATE data = (BANKRATE_BANK_RATE) dataSender
							.CreateIStockData(new BANKRATE_BANK_RATE());
					processReadBankRate(data);
					dataSender.marshallData(data);
				} else {
					BANKRATE_BANK_RATE data = (BANKRATE_BANK_RATE) inObj;
					processReadBankRate(data);
				}

			}
			break;
		case FundDataClientDef.BANKRATE_READ_BKTW_RATE:
			if (inObj != null) {
				if (flag == 1) {
					IStockRemoteData dataSender;
					dataSender = (IStockRemoteData) inObj;
					BANKRATE_BKTW_RATE data = (BANKRATE_BKTW_RATE) dataSender
							.CreateIStockData(new BANKRATE_BKTW_RATE());
					processReadBKTWRate(data);
					dataSender.marshallData(data);
				} else {
					BANKRATE_BKTW_RATE data = (BANKRATE_BKTW_RATE) inObj;
					processReadBKTWRate(data);
				}
			}
			break;
		}
	}

	/**
	 * Fills the caller's list in place between openRead and close; categories use the same shape
	 * below.
	 */
	protected void processReadBankList(BANKRATE_BANK_LIST dataList) {
		bankRateDb.openRead();
		bankRateDb.GetBankList(dataList);
		bankRateDb.close();
	}

	protected void processReadBankCategory(BANKRATE_CATEGORY_LIST dataList) {
		bankRateDb.openRead();
		bankRateDb.GetBankCategory(dataList);
		bankRateDb.close();
	}

	protected void processReadBankRate(BANKRATE_BANK_RATE data) {
		// A negative BankID skips both the local read and the service request.
		if (data.BankID < 0)
			return;
		bankRateDb.openRead();
		bankRateDb.GetBankRate(data);
		bankRateDb.close();
		// The local fill runs before the request, so the caller's object holds stored rates when
		// this returns; the reply comes through OnWriteData code 34.
		RequestBankRate(data);
	}

	/**
	 * Has no ID check, so every call reads locally and sends request 35.
	 */
	protected void processReadBKTWRate(BANKRATE_BKTW_RATE data) {
		bankRateDb.openRead();
		bankRateDb.GetBKTWRate(data);
		bankRateDb.close();
		RequestBKTWRate(data);
	}

	protected void RequestBankStatic(int staticCode) {
		REQUEST_SKYENC_BANK_STATIC request = new REQUEST_SKYENC_BANK_STATIC();
		request.StaticCode = staticCode;
		fundServiceClient.Request(33, request);
	}

	protected void RequestBankRate(BANKRATE_BANK_RATE data) {
		REQUEST_SKYENC_BANK_RATE requestData = new REQUEST_SKYENC_BANK_RATE();
		requestData.BankID = data.BankID;
		// Date is split as yyyymmdd: year counts from 2010, month and day become zero-based, each
		// clamped at 0. Example: 20240315 gives 14, 2, 14; a Date of 0 gives 0, 0, 0.
		requestData.DateYear = Math.max(data.Date / 10000 - 2010, 0);
		requestData.DateMonth = Math.max(data.Date % 10000 / 100 - 1, 0);
		requestData.DateDay = Math.max(data.Date % 100 - 1, 0);
		fundServiceClient.Request(34, requestData);
	}

	protected void RequestBKTWRate(BANKRATE_BKTW_RATE data) {
		REQUEST_SKYENC_BKTW_RATE requestData = new REQUEST_SKYENC_BKTW_RATE();
		requestData.DateYear = Math.max(data.Date / 10000 - 2010, 0);
		requestData.DateMonth = Math.max(data.Date % 10000 / 100 - 1, 0);
		requestData.DateDay = Math.max(data.Date % 100 - 1, 0);
		fundServiceClient.Request(35, requestData);
	}

	/**
	 * arg1 matters only for code 33, where it is narrowed to int as updateTable; other codes are
	 * ignored, and data must match each case's cast or a ClassCastException follows.
	 */
	public void OnWriteData(int requestCode, long arg1, Object data) {
		switch (requestCode) {
		case 33:
			processBankStatic((SKYDEC_BANKRATE_STATIC_DATA) data, (int) arg1);
			break;
		case 34:
			processBankRate((SKYDEC_BANKRATE_RATE_DATA) data);
			break;
		case 35:
			processBKTWRate((SKYDEC_BANKRATE_BKTW_RATE_DATA) data);
			break;
		}
	}

	protected void processBankStatic(SKYDEC_BANKRATE_STATIC_DATA data,
			int updateTable) {
		// A zero DataCode returns before opening the database, so nothing is stored or notified.
		if (data.DataCode == 0)
			return;
		bankRateDb.open();
		if (data.DeleteAll == 1) {
			bankRateDb.ResetBankStatic();
		}
		// The code is saved even when updateTable is 0, so the next login or reconnect sends it
		// although no table changed.
		bankRateDb.SetStaticCode(data.DataCode);

		if (updateTable != 0) {
			bankRateDb.DeleteBankCategory(data.CategoryDel);
			bankRateDb.InsertBankCategory(data.CategoryAdd);
			bankRateDb.DeleteBankBaseInfo(data.BankDel);
			bankRateDb.InsertBankBaseInfo(data.BankAdd);
			bankRateDb.DeleteRateBaseInfo(data.RateDel);
			bankRateDb.InsertRateBaseInfo(data.RateAdd);

		}
		bankRateDb.close();

		// Notify runs after close and only when tables were changed.
		if (updateTable != 0) {
			fundServiceClient.Notify(
					FundDataClientDef.DB_DATA_BANK_STATIC_UPDATE,
					0, null);
			FundAndroidAPI.Log(FundAndroidAPI.TAG_ENDEC,
					"Notify Bank Static Update");

		}
	}

	protected void processBankRate(SKYDEC_BANKRATE_RATE_DATA data) {
		// Non-zero Count inserts rows and always notifies with BankID; zero Count goes through
		// UpdateBankRate and notifies only when it returns true.
		if (data.Count != 0) {
			bankRateDb.open();
			bankRateDb.InsertBankRate(data);
			bankRateDb.close();
			fundServiceClient.Notify(
					FundDataClientDef.DB_DATA_BANK_RATE_UPDATE,
					data.BankID, null);
			FundAndroidAPI.Log(FundAndroidAPI.TAG_ENDEC,
					"Notify Bank Rate Update");
		} else {
			bankRateDb.open();
			boolean isUpdate = bankRateDb.UpdateBankRate(data);
			bankRateDb.close();
			if (isUpdate) {
				fundServiceClient.Notify(
						FundDataClientDef.DB_DATA_BANK_RATE_UPDATE,
						data.BankID, null);
				FundAndroidAPI.Log(FundAndroidAPI.TAG_ENDEC,
						"Bank Rate Date Update");
			}
		}
	}

	protected void processBKTWRate(SKYDEC_BANKRATE_BKTW_RATE_DATA data) {
		bankRateDb.open();
		boolean isUpdate = bankRateDb.UpdateBKTWRate(data);
		bankRateDb.close();

		// Notifies only when UpdateBKTWRate returned true, with 0 as the argument.
		if (isUpdate) {
			fundServiceClient.Notify(
					FundDataClientDef.DB_DATA_BKTW_RATE_UPDATE, 0, null);
			FundAndroidAPI.Log(FundAndroidAPI.TAG_ENDEC, "BKTW Rate Update");
		}

	}

	public boolean isBankRateReadMessage(int requestCode) {
		// && binds tighter than ||, so this accepts 4000 through 4099 or exactly 3001, covering
		// all six BANKRATE_ codes in the 4000 range.
		return requestCode >= FundDataClientDef.BANKRATE_READ_BANK_LIST
				&& requestCode <= 4099
				|| requestCode == FundDataClientDef.BANKRATE_LOGIN;
	}

	public boolean isBankRateWriteMessage(int requestCode) {
		return requestCode >= 32 && requestCode < 48;
	}

}
