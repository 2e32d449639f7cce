package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;

/**
 * Client-side cache for data that arrives in replies. Juridical-person pages are stored per day
 * slot, and volume-first records are stored per function index. Most handlers signal listeners
 * through Notify once a record is complete.
 */
public class StkSmartDataClient extends BaseDataClient {

	String dataCodePath = null;

	ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;

	ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;

	ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition = null;

	ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara = null;

	ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;

	/**
	 * Day slots filled when a juridical-person reply has u8FunctionIndex 0. fillJuridicalPerson
	 * reads the same slots, so both sides must keep that mapping.
	 */
	ST_JURIDICAL_PERSON[] juridicalPersons = null;

	/**
	 * Day slots for any other u8FunctionIndex, kept apart so the two kinds of reply never
	 * overwrite each other.
	 */
	ST_JURIDICAL_PERSON[] juridicalPersonBuffer = null;

	ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[] replenishConditionValues = null;

	ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst = null;

	ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst2 = null;

	ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst3 = null;

	ST_VOLUME_FIRST volumeFirst = null;

	ST_VOLUME_FIRST volumeFirst2 = null;

	ST_VOLUME_FIRST volumeFirst3 = null;
	/**
	 * Set only when every TEK slot from the file matches the card. After that, compareTekData
	 * returns true at once without reading either source.
	 */
	boolean computeSynced = false;
	/**
	 * Copies the cached day slot chosen by the current request's u8DayIndex into the caller's
	 * object. The slot array is picked the same way writeJuridicalPerson picked it.
	 */
	private void fillJuridicalPerson(Object object) {
		ST_JURIDICAL_PERSON NEE = (ST_JURIDICAL_PERSON) object;
		if (NEE.u8FunctionIndex == 0) {

			NEE.bUpdateFlag = juridicalPersons[juridicalPerson.u8DayIndex].bUpdateFlag;
			NEE.byServiceID = juridicalPersons[juridicalPerson.u8DayIndex].byServiceID;
			NEE.u32TotalStock = juridicalPersons[juridicalPerson.u8DayIndex].u32TotalStock;
			NEE.u8CountOfIDList = juridicalPersons[juridicalPerson.u8DayIndex].u8CountOfIDList;
			NEE.u8DataCode = juridicalPersons[juridicalPerson.u8DayIndex].u8DataCode;
			NEE.u8Day = juridicalPersons[juridicalPerson.u8DayIndex].u8Day;
			NEE.u8Month = juridicalPersons[juridicalPerson.u8DayIndex].u8Month;
			NEE.u8PageIndex = juridicalPersons[juridicalPerson.u8DayIndex].u8PageIndex;
			NEE.u8ReplyID = juridicalPersons[juridicalPerson.u8DayIndex].u8ReplyID;
			NEE.u8Year = juridicalPersons[juridicalPerson.u8DayIndex].u8Year;
			// The entry count comes from u32TotalStock, the sum over all pages, not from the last
			// page's u8CountOfIDList. It is clamped so neither IDList is overrun.
			for (int i = 0, n = copyCount(NEE.u32TotalStock, 0, juridicalPersons[juridicalPerson.u8DayIndex].IDList.length, NEE.IDList.length); i < n; i++) {
				NEE.IDList[i].byServiceID = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].byServiceID;
				NEE.IDList[i].lOneRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].lOneRiseRatio;
				NEE.IDList[i].lTwoRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].lTwoRiseRatio;
				NEE.IDList[i].nInterIDLeap = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].nInterIDLeap;
				NEE.IDList[i].u8FormatOfIDLeap = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfIDLeap;
				NEE.IDList[i].u8FormatOfOneRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfOneRiseRatio;
				NEE.IDList[i].u8FormatOfTwoRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfTwoRiseRatio;
			}
		} else {
			NEE.bUpdateFlag = juridicalPersonBuffer[juridicalPerson.u8DayIndex].bUpdateFlag;
			NEE.byServiceID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].byServiceID;
			NEE.u32TotalStock = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u32TotalStock;
			NEE.u8CountOfIDList = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8CountOfIDList;
			NEE.u8DataCode = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8DataCode;
			NEE.u8Day = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Day;
			NEE.u8Month = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Month;
			NEE.u8PageIndex = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8PageIndex;
			NEE.u8ReplyID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8ReplyID;
			NEE.u8Year = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Year;
			for (int i = 0, n = copyCount(NEE.u32TotalStock, 0, juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList.length, NEE.IDList.length); i < n; i++) {
				NEE.IDList[i].byServiceID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].byServiceID;
				NEE.IDList[i].lOneRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].lOneRiseRatio;
				NEE.IDList[i].lTwoRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].lTwoRiseRatio;
				NEE.IDList[i].nInterIDLeap = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].nInterIDLeap;
				NEE.IDList[i].u8FormatOfIDLeap = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfIDLeap;
				NEE.IDList[i].u8FormatOfOneRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfOneRiseRatio;
				NEE.IDList[i].u8FormatOfTwoRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfTwoRiseRatio;
			}
		}
	}

	/**
	 * Returns how many entries can be copied starting at index base without passing the end of
	 * either array. A negative base or a negative result gives 0. The arithmetic is done in long,
	 * so a large count or offset cannot wrap. Example: count 300, base 255, src 510, dst 400 gives
	 * min(300, 255, 145) = 145.
	 */
	private static int copyCount(long count, int base, int srcLength, int dstLength) {
		if (base < 0)
			return 0;
		long n = Math.min(count, Math.min((long) srcLength - base, (long) dstLength - base));
		return n > 0 ? (int) n : 0;
	}

	/**
	 * The parameter hides the field of the same name, which is why the field is written through
	 * this. Function index 2 goes to clientVolumeFirst and volumeFirst3, index 0 to
	 * clientVolumeFirst2 and this.volumeFirst, and index 1 to clientVolumeFirst3 and volumeFirst2.
	 */
	private void storeVolumeFirst(ST_VOLUME_FIRST volumeFirst) {
		int i;
		int n;
		if(volumeFirst.byUpdateFlag == 1 )
		{
			if(volumeFirst.byFunIndex == 2)
			{
					clientVolumeFirst.byYear = volumeFirst.byYear;
					clientVolumeFirst.byMonth = volumeFirst.byMonth;
					clientVolumeFirst.byDay = volumeFirst.byDay;
					clientVolumeFirst.byDataCode = volumeFirst.byDataCode;
					
					volumeFirst3.byFunIndex = volumeFirst.byFunIndex;
					volumeFirst3.byUpdateFlag = volumeFirst.byUpdateFlag;
					volumeFirst3.byCountOfIDList = volumeFirst.byCountOfIDList;
					volumeFirst3.byDataCode = volumeFirst.byDataCode;
					volumeFirst3.byDay = volumeFirst.byDay;
					volumeFirst3.byMonth = volumeFirst.byMonth;
					volumeFirst3.byReplyID = volumeFirst.byReplyID;
					volumeFirst3.byYear = volumeFirst.byYear;

					n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, volumeFirst3.IDList.length);
					for (i = 0; i < n; i++) {
						volumeFirst3.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
						volumeFirst3.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
						volumeFirst3.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
						volumeFirst3.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
						volumeFirst3.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
						volumeFirst3.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
						volumeFirst3.IDList[i].byFormatOfRiseRatio = volumeFirst.IDList[i].byFormatOfRiseRatio;
					}
			}
			else if(volumeFirst.byFunIndex == 0)
			{
				clientVolumeFirst2.byYear = volumeFirst.byYear;
				clientVolumeFirst2.byMonth = volumeFirst.byMonth;
				clientVolumeFirst2.byDay = volumeFirst.byDay;
				clientVolumeFirst2.byDataCode = volumeFirst.byDataCode;
				
				this.volumeFirst.byFunIndex = volumeFirst.byFunIndex;
				this.volumeFirst.byUpdateFlag = volumeFirst.byUpdateFlag;
				this.volumeFirst.byCountOfIDList = volumeFirst.byCountOfIDList;
				this.volumeFirst.byDataCode = volumeFirst.byDataCode;
				this.volumeFirst.byDay = volumeFirst.byDay;
				this.volumeFirst.byMonth = volumeFirst.byMonth;
				this.volumeFirst.byReplyID = volumeFirst.byReplyID;
				this.volumeFirst.byYear = volumeFirst.byYear;

				n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, this.volumeFirst.IDList.length);
				for (i = 0; i < n; i++) {
					this.volumeFirst.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
					this.volumeFirst.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
					this.volumeFirst.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
					this.volumeFirst.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
					this.volumeFirst.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
					this.volumeFirst.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
					this.volumeFirst.IDList[i].byFormatOfRiseRatio= volumeFirst.IDList[i].byFormatOfRiseRatio;
				}
			}
			else if(volumeFirst.byFunIndex == 1)
			{
				
				clientVolumeFirst3.byYear = volumeFirst.byYear;
				clientVolumeFirst3.byMonth = volumeFirst.byMonth;
				clientVolumeFirst3.byDay = volumeFirst.byDay;
				clientVolumeFirst3.byDataCode = volumeFirst.byDataCode;
				
				volumeFirst2.byFunIndex = volumeFirst.byFunIndex;
				volumeFirst2.byUpdateFlag = volumeFirst.byUpdateFlag;
				volumeFirst2.byCountOfIDList = volumeFirst.byCountOfIDList;
				volumeFirst2.byDataCode = volumeFirst.byDataCode;
				volumeFirst2.byDay = volumeFirst.byDay;
				volumeFirst2.byMonth = volumeFirst.byMonth;
				volumeFirst2.byReplyID = volumeFirst.byReplyID;
				volumeFirst2.byYear = volumeFirst.byYear;

				n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, volumeFirst2.IDList.length);
				for (i = 0; i < n; i++) {
					volumeFirst2.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
					volumeFirst2.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
					volumeFirst2.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
					volumeFirst2.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
					volumeFirst2.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
					volumeFirst2.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
					volumeFirst2.IDList[i].byFormatOfRiseRatio= volumeFirst.IDList[i].byFormatOfRiseRatio;
				}
			}
		}
		
		// Sent even when byUpdateFlag is not 1 or the function index matches no branch, so
		// listeners are told on every call whether or not anything was stored.
		Notify((short) 9, 0, null);
	}

	/**
	 * Merges one page of a juridical-person reply into its day slot. Replies whose u8ReplyID
	 * differs from the pending nReqID are dropped without notifying anyone.
	 */
	void writeJuridicalPerson(ST_JURIDICAL_PERSON juridicalPerson) {
		if (this.juridicalPerson.nReqID == juridicalPerson.u8ReplyID) {

			// Fills empty entries in the first six slots of both arrays, so u8DayIndex is expected
			// to be in 0..5.
			for (int i = 0; i < 6; i++) {
				if (juridicalPersons[i] == null) {
					juridicalPersons[i] = new ST_JURIDICAL_PERSON();
					juridicalPersons[i].bUpdateFlag = false;
					juridicalPersons[i].u8CountOfIDList = 0;
				}

				if (juridicalPersonBuffer[i] == null) {
					juridicalPersonBuffer[i] = new ST_JURIDICAL_PERSON();
					juridicalPersonBuffer[i].bUpdateFlag = false;
					juridicalPersonBuffer[i].u8CountOfIDList = 0;
				}
			}
			if (juridicalPerson.u8FunctionIndex == 0) {
				if (juridicalPerson.bUpdateFlag) {
					// Keeps the date of the latest reply on the request object, for either
					// function index.
					this.juridicalPerson.nYear = juridicalPerson.u8Year;
					this.juridicalPerson.nMonth = juridicalPerson.u8Month;
					this.juridicalPerson.nDay = juridicalPerson.u8Day;

					// The header fields are overwritten by every page, so after the last page they
					// hold that page's values.
					juridicalPersons[this.juridicalPerson.u8DayIndex].bUpdateFlag = juridicalPerson.bUpdateFlag;
					juridicalPersons[this.juridicalPerson.u8DayIndex].byServiceID = juridicalPerson.byServiceID;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u32TotalStock = juridicalPerson.u32TotalStock;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8CountOfIDList = juridicalPerson.u8CountOfIDList;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8DataCode = juridicalPerson.u8DataCode;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Day = juridicalPerson.u8Day;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Month = juridicalPerson.u8Month;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8PageIndex = juridicalPerson.u8PageIndex;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8ReplyID = juridicalPerson.u8ReplyID;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Year = juridicalPerson.u8Year;

					// Page p covers entries p*255 onward in both IDLists. For example, page 2
					// writes from index 510. copyCount keeps base + i inside both arrays.
					for (int i = 0, n = copyCount(juridicalPerson.u8CountOfIDList, juridicalPerson.u8PageIndex * 255, juridicalPerson.IDList.length,
							juridicalPersons[this.juridicalPerson.u8DayIndex].IDList.length); i < n; i++) {
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfOneRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfTwoRiseRatio;
					}

					// Notifies only on the last page, when the entries received so far reach the
					// total. Example: with a total of 600, pages 0 and 1 bring 255 each (510), and
					// page 2 brings 90, which makes 600 and triggers the notify.
					if (juridicalPerson.u8PageIndex * 255 + juridicalPerson.u8CountOfIDList == juridicalPerson.u32TotalStock) {
						Notify((short) 10, 0, null);
					}
				}else
					Notify((short) 10, 0, null);
			} else {
				if (juridicalPerson.bUpdateFlag) {
					this.juridicalPerson.nYear = juridicalPerson.u8Year;
					this.juridicalPerson.nMonth = juridicalPerson.u8Month;
					this.juridicalPerson.nDay = juridicalPerson.u8Day;

					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].bUpdateFlag = juridicalPerson.bUpdateFlag;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].byServiceID = juridicalPerson.byServiceID;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u32TotalStock = juridicalPerson.u32TotalStock;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8CountOfIDList = juridicalPerson.u8CountOfIDList;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8DataCode = juridicalPerson.u8DataCode;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Day = juridicalPerson.u8Day;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Month = juridicalPerson.u8Month;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8PageIndex = juridicalPerson.u8PageIndex;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8ReplyID = juridicalPerson.u8ReplyID;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Year = juridicalPerson.u8Year;

					for (int i = 0, n = copyCount(juridicalPerson.u8CountOfIDList, juridicalPerson.u8PageIndex * 255, juridicalPerson.IDList.length,
							juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList.length); i < n; i++) {
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfOneRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfTwoRiseRatio;
					}

					if (juridicalPerson.u8PageIndex * 255 + juridicalPerson.u8CountOfIDList == juridicalPerson.u32TotalStock) {
						Notify((short) 10, 0, null);
						KernelLog.d("StkSmartDataClient", "writeJuridicalPerson Notify 1");
					}
				}else{
					Notify((short) 10, 0, null);
					KernelLog.d("StkSmartDataClient", "writeJuridicalPerson Notify 2");
				}
			}

		}
	}
	
	/**
	 * Checks the TEK parameters read from the data file against those read from the card. Returns
	 * true only when all slots agree. A value of 1 for WhichOperateData makes readTekData run with
	 * its flag set to true.
	 */
	private boolean compareTekData(short WhichOperateData)
	{
		int iTmep = ST_STKSMART_AH_ENC_SYNC_TEK_PARA.MAX;
		StkSmartDef.TEK_PARA[] TekOfSmartCard = new StkSmartDef.TEK_PARA[iTmep];
		ST_STKSMART_AH_ENC_TEK_PARA_INFO[] TekOfFile = new ST_STKSMART_AH_ENC_TEK_PARA_INFO[iTmep];

		if(computeSynced)
			return true;
		for (int a = 0; a < iTmep; a++) {
			TekOfFile[a] = new ST_STKSMART_AH_ENC_TEK_PARA_INFO();
		}
		
		for ( int a = 0; a < iTmep; a ++)
		{
			TekOfSmartCard[a] = new StkSmartDef.TEK_PARA();
		}
		boolean bTemp;
		
		if(WhichOperateData == 1)
			bTemp = readTekData(TekOfFile,true);
		else
			bTemp = readTekData(TekOfFile,false);
			
		// When the file cannot be read, it is deleted and a version compare is requested, so the
		// data can be fetched again before the next comparison.
		if(!bTemp)
		{	 
			deleteFile(dataCodePath);
			requestVersionCompare(); 
			KernelLog.w("StkSmartDataClient", "compareTekData return false 1");
			return false;
		}
		StkSmartApi.getTekParameter(GetContext(), TekOfSmartCard);
		ST_STKSMART_AH_ENC_SYNC_TEK_PARA sendTekToCard = null;
		short WhichData = 0;
		for (int a = 0; a < iTmep; a++) {
			// Slot a sets bit 1 << a, only for slots 0 to 7. Example: if slots 0 and 3 differ,
			// WhichData is 0x09.
			if (!TekOfFile[a].Compare(TekOfSmartCard[a])) {
				// one bit per TEK slot that differs
				if (a == 0)
					WhichData |= 0x01;
				else if (a == 1)
					WhichData |= 0x02;
				else if (a == 2)
					WhichData |= 0x04;
				else if (a == 3)
					WhichData |= 0x08;
				else if (a == 4)
					WhichData |= 0x10;
				else if (a == 5)
					WhichData |= 0x20;
				else if (a == 6)
					WhichData |= 0x40;
				else if (a == 7)
					WhichData |= 0x80;

				if(sendTekToCard == null)
				{
					sendTekToCard = new ST_STKSMART_AH_ENC_SYNC_TEK_PARA();
					sendTekToCard.byWhichIsDefault=0;
					
				}
				// The mask is written again on each mismatch, so after the loop it holds every
				// differing slot.
				sendTekToCard.byWhichData = WhichData;
			}
		}

		if (sendTekToCard != null) {
			// Every slot is filled from the card values, not only the ones that differ.
			// byWhichData tells the receiver which slots changed.
			for (int a = 0; a < iTmep; a++) {
				sendTekToCard.TekPara[a].CopyData(TekOfSmartCard[a]);
			}
			KernelLog.w("StkSmartDataClient", "compareTekData return false 2 WhichData = " + (int) sendTekToCard.byWhichData);
			sendTekPara(sendTekToCard);
			// False means a sync message was just sent and the two sources did not yet match, so
			// computeSynced stays unset.
			return false;
		}
		else
		{	
			computeSynced = true;
			return true;
		}
	}

}
