package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Comparator;

public class StkSmartDataClient extends BaseDataClient {
	byte											lastStatus = 0;
	String											defaultTekParaPath;
	String											dataCodePath;
	String											syncTekParaPath;
	String											computeFilePath;
	String 											compareFilePath ;
	
	ST_STKSMART_AH_ENC_COMPARE_VERSION				compareVersion = null;
	ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION		singleCondition = null;
	ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION		multipleCondition = null;
	ST_STKSMART_AH_ENC_SYNC_TEK_PARA				tekPara = null;
	ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA		dataComputePara = null;
	ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION			queryByCondition = null;
	ST_STKSMART_AH_QUERY_RGYINDICATOR				rgyIndicatorQuery = null;
	ST_STKSMART_AH_UPDATE_RGYINDICATOR				rgyIndicatorUpdate = null;
	ST_STKSMARTDATACLIENT_JURIDICAL_PERSON			juridicalPerson = null;
	ST_JURIDICAL_PERSON[]							juridicalPersons = null;
	ST_STKSMARTDATACLIENT_VOLUME_FIRST				volumeFirst1 = null;
	ST_STKSMARTDATACLIENT_VOLUME_FIRST				volumeFirst2 = null;
	ST_STKSMARTDATACLIENT_VOLUME_FIRST				volumeFirst3 = null;
	boolean											compareDone = false;
	boolean											computeSynced = false;
	boolean											computeDone = false;
	boolean											queryStopped = false;

	/**
	 * The destination is deleted first so no bytes from an older, longer file remain. Resource IDs
	 * of 0 or below are rejected.
	 */
	private boolean copyResourceToFile(int nResID, String destFile) {
		if (nResID <= 0) {
			return false;
		}
		
		boolean bCopyOK = false;
		
		deleteFile(destFile);

		try {
			File file = new File(destFile);
			
			if (!file.exists() && !file.createNewFile()) {
				return false;
			}
			
			InputStream is = GetResourceStream(nResID);
			if (is == null) {
				return false;
			}
				
			OutputStream os = new FileOutputStream(file);
				
			int byteCount=0;
				
			byte[] bytes = new byte[1024];
				
			while((byteCount=is.read(bytes))>0)
			{
				os.write(bytes, 0, byteCount);
			}

			is.close();
			os.close();

			bCopyOK = true;
			
		} catch (FileNotFoundException e) {
			KernelLog.d("StkSmartDataClient", "FileNotFoundException");
		}
		catch (IOException e) {
			KernelLog.d("StkSmartDataClient", "IOException");
		}

		if (bCopyOK) {
			KernelLog.d("StkSmartDataClient", "Copy OK");
		}
		else {
			KernelLog.d("StkSmartDataClient", "Copy Error");
		}
		
		return bCopyOK;
	}
	
	public InputStream GetResourceStream(int nResID) {
		InputStream is = GetContext().getResources().openRawResource(nResID); 
		
		return is;
	}	

	// Keeps the file if its header is valid and its flag is set; otherwise rewrites a fresh header.
	private boolean initPatternFile(String szPatternFileName) {
		try {
			RandomAccessFile file = new RandomAccessFile(szPatternFileName, "rw");
			// The length check runs first so an empty file is never read. isValidHeader leaves the
			// pointer after the tag, so readBoolean reads the flag byte.
			if (0 < file.length() && isValidHeader(file) && file.readBoolean()) {
				file.close();
				return true;
			}
			
			file.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// Layout: type byte 4, UTF tag, flag true, then four shorts of -1. The method returns true
		// even if this write fails.
		try {
			RandomAccessFile file = new RandomAccessFile(szPatternFileName, "rw");
			file.seek(0);
			file.writeByte(4);
			file.writeUTF("ETENSTKSMARTPATTERN");
			file.writeBoolean(true);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	/**
	 * On success the file pointer is left just past the tag, where callers read their fields. A
	 * short or unreadable file gives false.
	 */
	private boolean isValidHeader(RandomAccessFile raf) {
		boolean bRet = false;
		try {
			raf.seek(0);
			byte byType = raf.readByte();
			String szHead = raf.readUTF();
			
			if (4 == byType) {
				if (0 == szHead.compareTo("ETENSTKSMARTPATTERN")) {
					bRet = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * This file holds the header followed by one short, with no flag. An invalid header deletes
	 * the file, and both that case and an empty file give -1.
	 */
	private short readStoredShort() {
		short ret = -1;
		try {
			RandomAccessFile raf = new RandomAccessFile(dataCodePath, "rw");
			if (0 < raf.length()) {
				if (false == isValidHeader(raf)) {
					raf.close();
					deleteFile(dataCodePath);
					return -1;
				}
				else {
					ret = raf.readShort();
				}
			}
			
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Writing starts at offset 0 and overwrites only the header and the short. Only the low 16
	 * bits of n are kept.
	 */
	private boolean writeStoredShort(int n) {
		boolean ret = false;
		
		try {
			RandomAccessFile raf = new RandomAccessFile(dataCodePath, "rw");
				
			raf.seek(0);
			raf.writeByte(4);
			raf.writeUTF("ETENSTKSMARTPATTERN");
			raf.writeShort(n);
			raf.close();
			
			ret = true;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	private short getMaxDataCode() {
		// Returns the highest data code among pending items. With none pending it falls back to
		// the stored code, which is -1 when the file is empty or invalid.
		short ret = -1;
		if (null == singleCondition && 
			null == multipleCondition && 
			null == tekPara          &&
			null == dataComputePara) {
			ret = readStoredShort();
		}
		else {
			if (null != singleCondition) {
				if (singleCondition.byDataCode >= ret) {
					ret = singleCondition.byDataCode;
				}
			}
			
			if (null != multipleCondition) {
				if (multipleCondition.byDataCode >= ret) {
					ret = multipleCondition.byDataCode;
				}
			}
			
			if (null != tekPara) {
				if (tekPara.byDataCode >= ret) {
					ret = tekPara.byDataCode;
				}
			}
			
			if (null != dataComputePara) {
				if (dataComputePara.byDataCode >= ret) {
					ret = dataComputePara.byDataCode;
				}
			}
		}
		return ret;
	}

	private void onCompareDateCodeResult(Object object) {
		ST_STKSMART_AH_DEC_COMPARE_RESULT result = (ST_STKSMART_AH_DEC_COMPARE_RESULT)object;
		// Results whose data code differs from the pending compare request are ignored.
		if (null != compareVersion && compareVersion.byDataCode == result.nDataCode) {
			KernelLog.d("StkSmartDataClient", "writeCompareDateCodeResult bResult = " + result.bResult + " DataCode = " + result.nDataCode);
			
			if (result.bResult) {
				if (255 == compareVersion.byDataCode) {
					writeSyncData(syncTekParaPath);
					
					ensurePatternFile(computeFilePath);
					
					initPatternFile(compareFilePath);
					
					// The stored code is written as 255 before syncAllData runs.
					writeStoredShort(255);

					KernelLog.w("StkSmartDataClient", "writeCompareDateCodeResult 1 call syncAllData");
					syncAllData();
				}
				else {
					KernelLog.w("StkSmartDataClient", "writeCompareDateCodeResult 2 call syncAllData");
					syncAllData();
				}
				
				compareVersion = null;
			}
			else {
				compareVersion = null;
				
				// clear all cache data and sync new data
				deleteFile(syncTekParaPath);
				deleteFile(computeFilePath);
				deleteFile(compareFilePath);
				deleteFile(dataCodePath);
				
				compareDone = false;
				computeSynced = false;
				computeDone = false;
				
				requestVersionCompare();
			}
		}
	}

	private void onSyncDataResult(Object object) {
		ST_STKSMART_AH_DEC_SYNC_RESULT result;
		
		result = (ST_STKSMART_AH_DEC_SYNC_RESULT)object;
		if (!result.bResult) {
			lastStatus++;
		}

		KernelLog.d("StkSmartDataClient", "writeSyncDataResult bResult = " + result.bResult + " gu8SynErrCount = " + lastStatus);
		
		// Failures are counted before the reply is matched to a pending item. The third failure
		// runs resetSync once, and any later reply is ignored because the count stays above 3.
		if (lastStatus == 3) {// 失败不超过3次
			resetSync();
			return;
		}
		else if(lastStatus > 3) {// syn over 3 times
			return;
		}
		
		
		// The first pending item whose code matches takes the reply. On success it is written, its
		// code is stored, and it is cleared before the next sync starts.
		if (null != singleCondition && singleCondition.byDataCode == result.nDataCode) {
			if (!result.bResult) {
				compareConditionData2((short)3);
			}
			else {
				writeSyncData(singleCondition);
				writeStoredShort(singleCondition.byDataCode);
				singleCondition = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 1 call syncAllData");
				syncAllData();
			}
		}
		else if (null != tekPara && tekPara.byDataCode == result.nDataCode) {
			if (!result.bResult) {
				compareTekData((short)3);
			}
			else {
				writeSyncData(tekPara.TekPara);
				writeStoredShort(tekPara.byDataCode);
				tekPara = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 2 call syncAllData");
				syncAllData();
			}
		}
		else if (null != dataComputePara && dataComputePara.byDataCode == result.nDataCode) {
			if (!result.bResult) {
				compareComputeData((short)3);
			}
			else
			{
				writeSyncData(dataComputePara.DataComputePara);
				writeStoredShort(dataComputePara.byDataCode);
				dataComputePara = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 3 call syncAllData");
				syncAllData();
			}
		}
		else if (null != multipleCondition && multipleCondition.byDataCode == result.nDataCode) {
			if (!result.bResult) {
				compareConditionData2((short)3);
			}
			else {
				writeSyncData(multipleCondition);
				writeStoredShort(multipleCondition.byDataCode);
				multipleCondition = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 4 call syncAllData");
				syncAllData();
			}
		}
	}
	
	private void onQueryResult(Object object) {
		ST_STKSMART_AH_DEC_QUERY_RESULT result;
		
		result = (ST_STKSMART_AH_DEC_QUERY_RESULT)object;
		
		// 非强制停止的前提下必须要申请过List才可以
		if (queryStopped || null == queryByCondition || queryByCondition.byReqID != result.nReplyID) {
			return;
		}
		
		// Parts are appended after the entries already collected, so each part must fit the
		// remaining room. With a capacity of 100 and 90 stored, at most 10 are accepted. A larger
		// part is dropped whole and sends no notification.
		if (result.nCountOfIDList < 0 || result.nCountOfIDList > result.IDList.length
				|| queryByCondition.nCountOfIDList < 0
				|| result.nCountOfIDList > queryByCondition.IDList.length - queryByCondition.nCountOfIDList) {
			KernelLog.w("StkSmartDataClient", "writeQueryResult invalid Count = " + result.nCountOfIDList);
			return;
		}
	
		if (!queryStopped) {
			queryByCondition.bIsReply = true;
			for (int i = 0; i < result.nCountOfIDList; i++) {
				queryByCondition.IDList[i + queryByCondition.nCountOfIDList].nServiceID = result.IDList[i].nServiceID;
				queryByCondition.IDList[i + queryByCondition.nCountOfIDList].nInternalID = (short) result.IDList[i].nInterIDLeap;
			}
			
			queryByCondition.nCountOfIDList += result.nCountOfIDList;
			
			// Only the part with end flag 1 sends the completion notice. Earlier parts just
			// accumulate.
			if (1 == result.u8EndFlag && queryByCondition.byReqID == result.nReplyID) {
				KernelLog.w("StkSmartDataClient", "writeQueryResult Notify = STKSMARTDATACLIENT_MSG_QUERY_COMPLETE  Count = " + result.nCountOfIDList);
				
				queryByCondition.bIsReply = true;
				
				Notify((short) 1049, 0, null);
			}
			else if(queryByCondition.byReqID != result.nReplyID) {
				queryByCondition.byServiceID = 0;
				queryByCondition.byReqID = 0;
				queryByCondition.nConditionNo = 0;
				queryByCondition.bFaveStockFlag = false;
				queryByCondition.nCategoryCount = 0;
				for (int i = 0; i < queryByCondition.CateGoryList.length; i++) {
					queryByCondition.CateGoryList[i].dwMarketID = 0;
					queryByCondition.CateGoryList[i].dwCategoryID = 0;
				}
			}
		}
	}

	// Orders entries that are not new before new ones, each group by sequence id.
	class RgyIndicatorComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT r1 = (ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o1;
			ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT r2 = (ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o2;
			
			if (r1.bIsNew == r2.bIsNew) {
				if (r1.nSequenceID < r2.nSequenceID) {
					return -1;
				}
				else if (r1.nSequenceID > r2.nSequenceID) {
					return 1;
				}
				else {
					return 0;
				}
			}
			else {
				if (r1.bIsNew) {
					return 1;
				}
				else if (r2.bIsNew) {
					return -1;
				}
				else {
					return 0;
				}
			}
		}
	}
	
	void onQueryRgyResult(Object obj, int difference) {
		ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT result;
	
		result = (ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT)obj;
		
		// rgyReplyId starts at -1, so replies are ignored until a request sets it.
		if (result.nReplyID != rgyReplyId)
			return;
		
		if (null == rgyIndicatorQuery)
			return;
		
		if (result.nCountOfIDList < 0 || result.nCountOfIDList > result.IDList.length)
			return;
		
		if (null != rgyIndicatorUpdate) {
			// clear cached list
			rgyIndicatorUpdate = null;
		}

		rgyIndicatorUpdate = new ST_STKSMART_AH_UPDATE_RGYINDICATOR();
		
		// If the result is larger than the local list, no list is kept and no notice is sent.
		if (result.nCountOfIDList > rgyIndicatorUpdate.IDList.length) {
			rgyIndicatorUpdate = null;
			return;
		}
		
		rgyIndicatorUpdate.bSortFlag = result.bIsSort;
		rgyIndicatorUpdate.nCountOfIDList = result.nCountOfIDList;
		rgyIndicatorUpdate.nReqID = result.nReplyID;
		
		for (int i = 0 ; i < result.nCountOfIDList; i++) {
			rgyIndicatorUpdate.IDList[i].nServiceID = result.IDList[i].nServiceID;
			
			// Format 3 carries an absolute internal ID. A later delta entry still builds on it.
			if (3 == result.IDList[i].nFormatOfIDLeap) {
				rgyIndicatorUpdate.IDList[i].nInternalID = (short) result.IDList[i].nInterIDLeap;
			}
			else {
				if (0 == i) {
					rgyIndicatorUpdate.IDList[i].nInternalID = (short) result.IDList[i].nInterIDLeap;
				}
				else {
					// Any format other than 3 carries a leap from the previous decoded ID, and the
					// first entry is absolute. For example, leaps 100, 2, 5 give 100, 102, 107.
					// The short cast wraps past 32767.
					rgyIndicatorUpdate.IDList[i].nInternalID = (short) (rgyIndicatorUpdate.IDList[i - 1].nInternalID + result.IDList[i].nInterIDLeap);
				}
			}
		
			rgyIndicatorUpdate.IDList[i].nSequenceID = result.IDList[i].nSequenceID;
			rgyIndicatorUpdate.IDList[i].bIsNew = result.IDList[i].bIsNew;
			rgyIndicatorUpdate.IDList[i].u8Signal = result.IDList[i].u8Signal;
			rgyIndicatorUpdate.IDList[i].u32Point = result.IDList[i].u32Point;
			
			KernelLog.w("StkSmartDataClient", "writeQueryRGYResult1 InternalID = " + rgyIndicatorUpdate.IDList[i].nInternalID + " nSequenceID = " + rgyIndicatorUpdate.IDList[i].nSequenceID);
		}
		
		// Sort only after all IDs are decoded. Delta IDs depend on arrival order, so sorting first
		// would add each leap to the wrong predecessor.
		if (result.nCountOfIDList > 0)
			Arrays.sort(rgyIndicatorUpdate.IDList, 0, result.nCountOfIDList, new RgyIndicatorComparator());
		
		for (int i = 0 ; i < result.nCountOfIDList; i++) {
			KernelLog.w("StkSmartDataClient", "writeQueryRGYResult2 InternalID = " + rgyIndicatorUpdate.IDList[i].nInternalID + " nSequenceID = " + rgyIndicatorUpdate.IDList[i].nSequenceID);
		}
		
		KernelLog.w("StkSmartDataClient", "writeQueryRGYResult CountOfIDList = " + rgyIndicatorUpdate.nCountOfIDList);
		
		// Other difference values build the list without notifying.
		if (4 == difference) {
			Notify((short) 1050, 0, null);
		}
		else if (5 == difference) {
			Notify((short) 1051, 0, null);
		}
	}
	
	int		rgyReplyId = -1;
	
	private void onReplenishConditionResult(Object object, int difference) {
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE result;
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pCondition;
		
		result = (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)object;
		
		pCondition = findReplenishCondition(result);
		
		// Difference 7 clears the slot and notifies whether or not the reply matches it.
		if (7 == difference) {
			pCondition.byServiceID = 0;
			pCondition.byIsReplenish = 0;
			pCondition.nInternalID = 0;
			pCondition.byKLineType = 0;
			pCondition.byFunctionIndex = 0;
			pCondition.nRecords = 0;
			pCondition.nDataCount = 0;

			for (int i = 0; i < pCondition.DataList.length; i++) {
				pCondition.DataList[i] = 0;
			}
			
			Notify((short) 1053, 0, null);
		}
		else {
			// The reply is applied only when it targets this slot's service, internal ID and
			// K-line type and its count fits both lists. Otherwise it is dropped without notice.
			if (pCondition.byServiceID == result.byServiceID && pCondition.nInternalID == result.nInternalID && pCondition.byKLineType == result.byKLineType
					&& result.nDataCount >= 0 && result.nDataCount <= result.DataList.length && result.nDataCount <= pCondition.DataList.length) {
				pCondition.nDataCount = result.nDataCount;
				// data arrives newest last; store it in reverse order
				for (int i = result.nDataCount - 1; i >= 0; i--) {
					// For example, count 3 with [a, b, c] stores [c, b, a], so index 0 holds the
					// last value received.
					pCondition.DataList[result.nDataCount - 1 - i] = result.DataList[i];
				}
				
				Notify((short) 1052, result.nInternalID, null);
			}
		}
	}
	
	/**
	 * Layout: header, flag, count byte, then 21 shorts (42 bytes) per entry. It returns true only
	 * when the whole read finishes. An early end leaves earlier entries filled but returns false.
	 */
	private boolean readTekData(ST_STKSMART_AH_ENC_TEK_PARA_INFO [] tekData, boolean bDefault) {
		boolean bRet = false;
		try {
			RandomAccessFile raf;
			
			if (bDefault) {
				raf = new RandomAccessFile(defaultTekParaPath, "rw");
			}
			else {				
				raf = new RandomAccessFile(syncTekParaPath, "rw");
			}
			
			if (0 < raf.length()) {
				raf.seek(0);
				raf.readByte();
				raf.readUTF();
								
				raf.readBoolean();
				
				byte byCount = raf.readByte();
				
				KernelLog.d("StkSmartDataClient", "getTekData Count = " + byCount);
				
				for (int i = 0; i < byCount; i++) {
					if (null != tekData[i]) {
						tekData[i].TekMA[0] = raf.readShort();
						tekData[i].TekMA[1] = raf.readShort();
						tekData[i].TekMA[2] = raf.readShort();
						
						tekData[i].TekMV[0] = raf.readShort();
						tekData[i].TekMV[1] = raf.readShort();
						
						tekData[i].TekRSI[0] = raf.readShort();
						tekData[i].TekRSI[1] = raf.readShort();
						
						tekData[i].TekKD = raf.readShort();
						
						tekData[i].TekMACD[0] = raf.readShort();
						tekData[i].TekMACD[1] = raf.readShort();
						tekData[i].TekMACD[2] = raf.readShort();
						
						tekData[i].TekBias = raf.readShort();
						
						tekData[i].TekMTM[0] = raf.readShort();
						tekData[i].TekMTM[1] = raf.readShort();
						
						tekData[i].TekOSC[0] = raf.readShort();
						tekData[i].TekOSC[1] = raf.readShort();
						
						tekData[i].TekDMI = raf.readShort();
						
						tekData[i].TekR = raf.readShort();
						
						tekData[i].TekPSY = raf.readShort();
						
						tekData[i].TekAR = raf.readShort();
						tekData[i].TekBR = raf.readShort();
					}
				}
				bRet = true;
			}
			
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

}
