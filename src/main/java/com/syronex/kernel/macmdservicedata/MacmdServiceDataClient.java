/*
 * Keeps group, product, price and top-three data in a local database reached through MacmdFile,
 * and links incoming commands to that store and to outgoing requests. OnWriteData stores pushed
 * data and, for some commands, announces the change with Notify. OnReadData fills a structure from
 * the store, either in place or, for replies, through an IStockRemoteData that creates and
 * marshalls it. Each helper except deleteDatabase opens macmdFile, does its work, closes it and
 * ignores SQLException. The maCmdStaticCode field is loaded on create and on login, replaced on
 * each update status and sent in the login request. requestPriceHistory reads stored prices and,
 * when asked to, requests the missing range from the server.
 */
package com.syronex.kernel.macmdservicedata;

import android.database.SQLException;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.macmdservice.COMM_UPDATE_STATUS;
import com.syronex.kernel.macmdservice.GROUP_BASE_DATA;
import com.syronex.kernel.macmdservice.MacmdServiceDefine;
import com.syronex.kernel.macmdservice.PRODUCT_BASE_DATA;
import com.syronex.kernel.macmdservice.REPLY_PRODUCT_PRICE;
import com.syronex.kernel.macmdservice.REQUEST_LOGIN;
import com.syronex.kernel.macmdservice.REQUEST_SINGLE_PRODUCT;
import com.syronex.kernel.serviceapi.MACMD_ALL_GROUP;
import com.syronex.kernel.serviceapi.MACMD_ALL_PRODUCT;
import com.syronex.kernel.serviceapi.MACMD_CLEARPRICE_DATA;
import com.syronex.kernel.serviceapi.MACMD_CMD_RELSTK_DATA;
import com.syronex.kernel.serviceapi.MACMD_GROUP;
import com.syronex.kernel.serviceapi.MACMD_PRICE_DATA;
import com.syronex.kernel.serviceapi.MACMD_PRODUCT;
import com.syronex.kernel.serviceapi.TOPTHREE_COMMODITY;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.util.Calendar;

public class MacmdServiceDataClient extends BaseDataClient {

	/**
	 * Opened and closed around each operation, so no connection stays open between calls.
	 */
	private MacmdFile	macmdFile;
	
	/**
	 * Cached static code: applyUpdateStatus clears the tables only when this is nonzero, and
	 * requestLogin sends it to the server.
	 */
	private int			maCmdStaticCode;
	
	@Override
	protected void OnCreate(int userParams) {
		// If open or the read throws SQLException, the field keeps its default of 0; close sits
		// outside the try so it runs either way.
		macmdFile = new MacmdFile(GetContext());
		try {
			macmdFile.open();
			maCmdStaticCode = macmdFile.getMaCmdStaticCode();
		} catch (SQLException e) {
		}
		macmdFile.close();
	}

	@Override
	protected void OnWriteData(int commandCode, long flags, Object pData) {
		// Command codes are plain literals. For the clear commands, flags carries the group id,
		// cut down to int.
		switch (commandCode) {
		case 1:
			applyUpdateStatus((COMM_UPDATE_STATUS)pData);
			break;
			
		case 22:
			writeGroup((GROUP_BASE_DATA)pData);
			break;
			
		case 23:
			writeProduct((PRODUCT_BASE_DATA)pData);
			break;
			
		case 6:
			// Codes 6 and 7 differ only in the group type byte (0 or 1), as do 8 and 9 below.
			clearGroupData((int)flags, (byte)0);
			break;
			
		case 7:
			clearGroupData((int)flags, (byte)1);
			break;
			
		case 8:
			clearProductAndPriceData((int)flags, (byte)0);
			break;
			
		case 9:
			clearProductAndPriceData((int)flags, (byte)1);
			break;
		
		case 24:
			writePrice((REPLY_PRODUCT_PRICE)pData);
			break;
			
		case 18:
			checkPrice((REPLY_PRODUCT_PRICE)pData);
			break;

		case 21:
			writeTopThreeCommodity((TOPTHREE_COMMODITY)pData);
			break;
			
		case 17:
			{
				// Codes 17, 19 and 20 touch no storage; they only send notifications 10, 12 and 13
				// with no data.
				int flag = 0;
				
				Notify((short)10, flag, null);				
			}
			break;
			
		case 19:
			Notify((short)12, 0, null);
			break;
			
		case 20:
			Notify((short)13, 0, null);
			break;
		}	
	}

	@Override
	protected void OnReadData(int commandCode, Object pData) {
		// The high byte marks a reply and the low 24 bits hold the command, e.g. 0x01000005 gives
		// isReply true and wCmd 5.
		boolean isReply = (commandCode >> 24) != 0;
		int wCmd = commandCode & 0x00FFFFFF;
		// For a reply, pData is the remote channel; otherwise pData is itself the structure to
		// fill.
		IStockRemoteData remoteData = isReply ? (IStockRemoteData)pData : null;
		
		switch (wCmd) {
		case MacmdServiceDefine.MACMD_COMMAND_LOGIN:
			requestLogin();
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_REQ_TOPTHREE:
			requestRefresh();
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_GROUP:
			{
				MACMD_GROUP group = null;
				// For a remote reply, a fresh object is created through remoteData, filled from
				// the store, then sent back by marshallData; a local caller's object is filled in
				// place. Every read case below follows this pattern.
				if (remoteData != null) {
					group = (MACMD_GROUP)remoteData.CreateIStockData(new MACMD_GROUP());
					readGroup(group);
					remoteData.marshallData(group);
				} else {
					group = (MACMD_GROUP)pData;
					readGroup(group);
				}
			}
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_PRODUCT:
			{
				MACMD_PRODUCT product = null;
				if (remoteData != null) {
					product = (MACMD_PRODUCT)remoteData.CreateIStockData(new MACMD_PRODUCT());
					readProduct(product);
					remoteData.marshallData(product);
				} else {
					product = (MACMD_PRODUCT)pData;
					readProduct(product);
				}
			}
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_ALLGROUP:
			{
				MACMD_ALL_GROUP allGroup = null;
				if (remoteData != null) {
					allGroup = (MACMD_ALL_GROUP)remoteData.CreateIStockData(new MACMD_ALL_GROUP());
					readAllGroup(allGroup);
					remoteData.marshallData(allGroup);
				} else {
					allGroup = (MACMD_ALL_GROUP)pData;
					readAllGroup(allGroup);
				}
			}
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_ALLPRODUCT:
			{
				MACMD_ALL_PRODUCT allProduct = null;
				if (remoteData != null) {
					allProduct = (MACMD_ALL_PRODUCT)remoteData.CreateIStockData(new MACMD_ALL_PRODUCT());
					readAllProduct(allProduct);
					remoteData.marshallData(allProduct);
				} else {
					allProduct = (MACMD_ALL_PRODUCT)pData;
					readAllProduct(allProduct);
				}
			}
			break;	
		
		case MacmdServiceDefine.MACMD_COMMAND_READ_PRODUCTBYGROUP:
			{
				MACMD_ALL_PRODUCT allProduct = null;
				if (remoteData != null) {
					allProduct = (MACMD_ALL_PRODUCT)remoteData.CreateIStockData(new MACMD_ALL_PRODUCT());
					readProductByGroup(allProduct);
					remoteData.marshallData(allProduct);
				} else {
					allProduct = (MACMD_ALL_PRODUCT)pData;
					readProductByGroup(allProduct);
				}
			}
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_CMDRELSTK:
			{
				MACMD_CMD_RELSTK_DATA cmdRelStk = null;
				if (remoteData != null) {
					cmdRelStk = (MACMD_CMD_RELSTK_DATA)remoteData.CreateIStockData(new MACMD_CMD_RELSTK_DATA());
					readCmdRelStk(cmdRelStk);
					remoteData.marshallData(cmdRelStk);
				} else {
					cmdRelStk = (MACMD_CMD_RELSTK_DATA)pData;
					readCmdRelStk(cmdRelStk);
				}
			}
			break;

		case MacmdServiceDefine.MACMD_COMMAND_CLEAR_PRICE:
			{
				MACMD_CLEARPRICE_DATA clearPriceData = null;
				if (remoteData != null) {
					clearPriceData = (MACMD_CLEARPRICE_DATA)remoteData.CreateIStockData(new MACMD_CLEARPRICE_DATA());
					clearPriceByRecord(clearPriceData);
					remoteData.marshallData(clearPriceData);
				} else {
					clearPriceData = (MACMD_CLEARPRICE_DATA)pData;
					clearPriceByRecord(clearPriceData);
				}
			}
			break;	
			
		case MacmdServiceDefine.MACMD_COMMAND_CLEAR_ALLDATA:
			// Deletes the whole store without the open/close pair the other commands use.
			deleteDatabase();
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_PRICE:
			{
				MACMD_PRICE_DATA priceHistoryData = null;
				if (remoteData != null) {
					priceHistoryData = (MACMD_PRICE_DATA)remoteData.CreateIStockData(new MACMD_PRICE_DATA());
					requestPriceHistory(priceHistoryData);
					remoteData.marshallData(priceHistoryData);
				} else {
					priceHistoryData = (MACMD_PRICE_DATA)pData;
					requestPriceHistory(priceHistoryData);
				}		
			}
			break;
			
		case MacmdServiceDefine.MACMD_COMMAND_READ_TOPTHREE:
			{
				TOPTHREE_COMMODITY topThreeCommodity = null;
				if (remoteData != null) {
					topThreeCommodity = (TOPTHREE_COMMODITY)remoteData.CreateIStockData(new TOPTHREE_COMMODITY());
					readTopThreeCommodity(topThreeCommodity);
					remoteData.marshallData(topThreeCommodity);
				} else {
					topThreeCommodity = (TOPTHREE_COMMODITY)pData;
					readTopThreeCommodity(topThreeCommodity);
				}
			}
			break;
		}
	}

	private void requestRefresh() {
		// Sends request 4 with no payload.
		Request(4, null);
	}
	
	private void readTopThreeCommodity(TOPTHREE_COMMODITY topThreeCommodity) {
		try {
			macmdFile.open();
			macmdFile.readTopThreeCommodity(topThreeCommodity);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void writeTopThreeCommodity(TOPTHREE_COMMODITY topThreeCommodity) {
		try {
			macmdFile.open();
			// Notification 14 goes out only when the write reports success.
			if (macmdFile.writeTopThreeCommodity(topThreeCommodity))
				Notify((short)14, 0, 0);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}

	private void applyUpdateStatus(COMM_UPDATE_STATUS updateStatus) {				
		try {
			macmdFile.open();
			// UpdateFlag 0 with a nonzero cached code wipes groups, products and prices of both
			// types before the new code is stored. If any clear throws, the new code is neither
			// written nor cached, so the next update tries the wipe again.
			if (updateStatus.UpdateFlag == 0) {
				if (maCmdStaticCode != 0) {
					macmdFile.clearGroupData(0, 0);
					macmdFile.clearGroupData(0, 1);
					macmdFile.clearProductData(0, (byte)0);
					macmdFile.clearProductData(0, (byte)1);
					macmdFile.clearPriceData(0, (byte)0);
					macmdFile.clearPriceData(0, (byte)1);
				}
			}
			
			maCmdStaticCode = updateStatus.StaticCode;
			macmdFile.writeMaCmdStaticCode(maCmdStaticCode);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}

	private void writeGroup(GROUP_BASE_DATA groupBaseData) {	
		try {
			macmdFile.open();
			// Notification 1 goes out, with the group's Type as the flag, only if the write
			// succeeds; writeProduct uses 3 the same way.
			if (macmdFile.writeGroup(groupBaseData)) {
				int commandCode = 1;
				Notify((short)commandCode, groupBaseData.Type, groupBaseData);
			}
		} catch (SQLException e) {
		}
		macmdFile.close();
	}

	private void writeProduct(PRODUCT_BASE_DATA productBaseData) {
		try {
			macmdFile.open();
			if (macmdFile.writeProduct(productBaseData)) {
				int commandCode = 3;
				Notify((short)commandCode, productBaseData.Type, productBaseData);
			}
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void clearGroupData(int groupId, byte groupType) {
		try {
			macmdFile.open();
			macmdFile.clearGroupData(groupId, groupType);
		} catch (SQLException e) {
		}
		macmdFile.close();		
	}
	
	private void clearProductAndPriceData(int groupId, byte groupType) {
		try {
			macmdFile.open();
			// Products are cleared before prices, for the same group id and type.
			macmdFile.clearProductData(groupId, groupType);
			macmdFile.clearPriceData(groupId, groupType);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void writePrice(REPLY_PRODUCT_PRICE productPrice) {	
		try {
			macmdFile.open();
			// Unlike checkPrice, storing a price sends no notification.
			macmdFile.writePrice(productPrice);			
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void checkPrice(REPLY_PRODUCT_PRICE productPrice) {	
		try {
			macmdFile.open();
			macmdFile.checkPrice(productPrice);		
			// Runs only if checkPrice did not throw, and passes the same price object on.
			Notify((short)11, 0, productPrice);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void requestLogin(){
		try {
			macmdFile.open();
			// Reloads the code from the store; if that fails, the cached value is sent instead.
			maCmdStaticCode = macmdFile.getMaCmdStaticCode();
		} catch (SQLException e) {
		}
		macmdFile.close();		
		
		REQUEST_LOGIN loginData = new REQUEST_LOGIN();		
		loginData.staticCode = maCmdStaticCode;
		Request(1, loginData);		
	}
	
	private void readGroup(MACMD_GROUP group) {	
		try {
			macmdFile.open();
			macmdFile.readGroup(group);
		} catch (SQLException e) {
		}
		macmdFile.close();		
	}
	
	private void readAllGroup(MACMD_ALL_GROUP allGroup) {
		try {
			macmdFile.open();
			macmdFile.readAllGroup(allGroup);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void readProduct(MACMD_PRODUCT product) {
		try {
			macmdFile.open();
			macmdFile.readProduct(product);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void readAllProduct(MACMD_ALL_PRODUCT allProduct) {
		try {
			macmdFile.open();
			macmdFile.readAllProduct(allProduct);
		} catch (SQLException e) {
		}
		macmdFile.close();	
	}
	
	private void readProductByGroup(MACMD_ALL_PRODUCT allProduct) {
		try {
			macmdFile.open();
			macmdFile.readProductByGroup(allProduct);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void readCmdRelStk(MACMD_CMD_RELSTK_DATA cmdRelStk) {
		try {
			macmdFile.open();
			macmdFile.readCmdRelStk(cmdRelStk);
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void clearPriceByRecord(MACMD_CLEARPRICE_DATA clearPriceData) {	
		try {
			macmdFile.open();
			// The record's InternalID and Type act as the group id and type for the price clear.
			macmdFile.clearPriceData(clearPriceData.InternalID, clearPriceData.Type);			
		} catch (SQLException e) {
		}
		macmdFile.close();
	}
	
	private void deleteDatabase() {
		macmdFile.deleteDatabase();		
	}
	
	/**
	 * Returns early, with no request, if reading throws or IsSupply is false. When result is true,
	 * it asks for the periods after the first stored record; otherwise it asks for a default range
	 * tied to the current date. Type 1 goes out as request 3 and Type 0 as request 2.
	 */
	private void requestPriceHistory(MACMD_PRICE_DATA priceHistoryData) {
		
		boolean result = false;
		try {
			macmdFile.open();
			result = macmdFile.readPrice(priceHistoryData);
		} catch (SQLException e) {
			macmdFile.close();
			return;
		}	
		macmdFile.close();
		
		if (!priceHistoryData.IsSupply) {
			return;
		}
		
		REQUEST_SINGLE_PRODUCT requestSingleProduct = new REQUEST_SINGLE_PRODUCT();
		// Sent only in the daily case with no stored data, as a second, shorter request.
		REQUEST_SINGLE_PRODUCT requestSingleProductMonth = new REQUEST_SINGLE_PRODUCT();
		
		Calendar nowDate = Calendar.getInstance();
		int maxYear = nowDate.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get 1 to 12, matching the stored records.
		int maxMonth = nowDate.get(Calendar.MONTH) + 1;
		int maxDayWeek = nowDate.get(Calendar.DAY_OF_MONTH);
		
		requestSingleProduct.Type = priceHistoryData.Type;
		// InternalID is narrowed to short to fit the request field.
		requestSingleProduct.InternalID = (short)priceHistoryData.InternalID;
		requestSingleProduct.DataType = priceHistoryData.DataType;
		requestSingleProduct.RequestType = 0;
		requestSingleProduct.PriceType = priceHistoryData.PriceType;
		
		requestSingleProductMonth.Type = priceHistoryData.Type;
		requestSingleProductMonth.InternalID = (short)priceHistoryData.InternalID;
		requestSingleProductMonth.DataType = priceHistoryData.DataType;
		requestSingleProductMonth.RequestType = 0;
		requestSingleProductMonth.PriceType = priceHistoryData.PriceType;
		
		if (result) {			
			if (priceHistoryData.Type == 1) {
				// Only PriceData[0] is read to find where the stored data ends.
				short dataYear = priceHistoryData.PriceData[0].Year;
				byte dataMonth = priceHistoryData.PriceData[0].Month;
				byte dataDayWeek = priceHistoryData.PriceData[0].DayWeek;
				requestSingleProduct.ForwardType = 1;
				
				if (requestSingleProduct.DataType == 0) {
					nowDate.set(dataYear, dataMonth, dataDayWeek);	
					nowDate.set(Calendar.YEAR, dataYear);
					nowDate.set(Calendar.MONTH, dataMonth - 1);					
					nowDate.set(Calendar.DAY_OF_MONTH, dataDayWeek);
					// Moves to the day after the record, e.g. the last day of month 1 becomes day
					// 1 of month 2. The add rolls over month and year ends.
					nowDate.add(Calendar.DATE, 1);
					// Years travel as a byte offset from 2000.
					requestSingleProduct.StartYear = (byte)(nowDate.get(Calendar.YEAR) - 2000);
					requestSingleProduct.StartMonth = (byte)(nowDate.get(Calendar.MONTH) + 1);
					requestSingleProduct.StartDayWeek = (byte)(nowDate.get(Calendar.DAY_OF_MONTH));
					requestSingleProduct.Records = 255;
				} else if (requestSingleProduct.DataType == 1) {
					nowDate.set(Calendar.YEAR, dataYear);
					nowDate.set(Calendar.MONTH, dataMonth - 1);
					nowDate.set(Calendar.WEEK_OF_MONTH, dataDayWeek);
					// Weekly data moves one week forward from the record's week of month.
					nowDate.add(Calendar.WEEK_OF_MONTH, 1);
					requestSingleProduct.StartYear = (byte)(nowDate.get(Calendar.YEAR) - 2000);
					requestSingleProduct.StartMonth = (byte)(nowDate.get(Calendar.MONTH) + 1);
					requestSingleProduct.StartDayWeek = (byte)(nowDate.get(Calendar.WEEK_OF_MONTH));
					requestSingleProduct.Records = 255;
				} else if (requestSingleProduct.DataType == 2) {
					nowDate.set(Calendar.YEAR, dataYear);
					nowDate.set(Calendar.MONTH, dataMonth - 1);
					nowDate.set(Calendar.DAY_OF_MONTH, 1);	//set first day of month
					// From day 1, one month ahead, so a record in month 12 gives StartMonth 1 and
					// a StartYear one higher.
					nowDate.add(Calendar.MONTH, 1);
					requestSingleProduct.StartYear = (byte)(nowDate.get(Calendar.YEAR) - 2000);
					requestSingleProduct.StartMonth = (byte)(nowDate.get(Calendar.MONTH) + 1);					
					requestSingleProduct.Records = 60;
					
					// E.g. a record in month 3 of last year with the current month 1 gives 12 + (1
					// - 3) = 10, plus 1, so 11 records. Zero or less means the record's month is
					// after the current one, and nothing is requested.
					int monthDiff = monthsBetween(dataYear, dataMonth, maxYear, maxMonth) + 1;
					
					if (monthDiff > 0) {
						requestSingleProduct.Records = (short)monthDiff;
					} else {
						return;
					}
				}				
				
				Request(3, requestSingleProduct);
			} else if (priceHistoryData.Type == 0) {
				short dataYear = priceHistoryData.PriceData[0].Year;
				byte dataMonth = priceHistoryData.PriceData[0].Month;	
				
				// Same month count as the Type 1 monthly branch, but here a non-positive count
				// just skips the request without returning.
				int monthDiff = monthsBetween(dataYear, dataMonth, maxYear, maxMonth) + 1;
				
				if (monthDiff > 0) {
					nowDate.set(Calendar.YEAR, dataYear);
					nowDate.set(Calendar.MONTH, dataMonth - 1);
					nowDate.set(Calendar.DAY_OF_MONTH, 1);	//set first day of month
					nowDate.add(Calendar.MONTH, 1);
					requestSingleProduct.StartYear = (byte)(nowDate.get(Calendar.YEAR) - 2000);
					requestSingleProduct.StartMonth = (byte)(nowDate.get(Calendar.MONTH) + 1);
					requestSingleProduct.ForwardType = 1;					
					requestSingleProduct.Records = (short)monthDiff;
					Request(2, requestSingleProduct);	
				}
			}
		} else {
			if (priceHistoryData.Type == 1) {				
				if (requestSingleProduct.DataType == 0) {
					requestSingleProduct.Records = 255;
					// Daily with no stored data: the year request starts at today's month and day
					// one year back, with ForwardType 1 and 255 records. The 30-record month
					// request starts today with ForwardType 0 and is sent first.
					requestSingleProduct.StartYear = (byte)(maxYear - 2000 - 1);
					requestSingleProduct.StartMonth = (byte)maxMonth;
					requestSingleProduct.ForwardType = 1;
					requestSingleProduct.StartDayWeek = (byte)maxDayWeek;
					requestSingleProductMonth.Records = 30;
					requestSingleProductMonth.StartYear = (byte)(maxYear - 2000);
					requestSingleProductMonth.StartMonth = (byte)maxMonth;
					requestSingleProductMonth.ForwardType = 0;					
					requestSingleProductMonth.StartDayWeek = (byte)maxDayWeek;
					//request the recent month first, the year is requested below
					Request(3, requestSingleProductMonth);
				} else if (requestSingleProduct.DataType == 1) {
					requestSingleProduct.Records = 255;
					requestSingleProduct.StartYear = (byte)(maxYear - 2000);
					requestSingleProduct.StartMonth = (byte)maxMonth;
					requestSingleProduct.ForwardType = 0;
					// The start is the current week of the month rather than the day of the month.
					requestSingleProduct.StartDayWeek = (byte)nowDate.get(Calendar.WEEK_OF_MONTH);	// week of month
				} else if (requestSingleProduct.DataType == 2) {
					// Monthly with no stored data: 60 records from the current month, with
					// ForwardType 0.
					requestSingleProduct.Records = 60;
					requestSingleProduct.StartYear = (byte)(maxYear - 2000);
					requestSingleProduct.StartMonth = (byte)maxMonth;
					requestSingleProduct.ForwardType = 0;
				}
				
				// Sent for every Type 1 case here, after the extra month request in the daily
				// case.
				Request(3, requestSingleProduct);
			} else if (priceHistoryData.Type == 0) {
				requestSingleProduct.StartYear = (byte)(maxYear - 2000);
				requestSingleProduct.StartMonth =(byte)maxMonth;
				requestSingleProduct.ForwardType = 0;
				// Type 0 with no stored data always asks for 60 months from the current month.
				requestSingleProduct.Records = 60;
				
				Request(2, requestSingleProduct);
			}	
		}
	}
	
	/** 
	 * @return number of months from dataYear/dataMonth to nowYear/nowMonth,
	 *         ex. dataYear=2012, dataMonth=2, nowYear=2013, nowMonth=1 returns 11
	 **/
	private int monthsBetween(int dataYear, int dataMonth, int nowYear, int nowMonth) {
		// Negative when the data month comes after the current month.
		return (nowYear - dataYear) * 12 + (nowMonth - dataMonth);
	}
}
