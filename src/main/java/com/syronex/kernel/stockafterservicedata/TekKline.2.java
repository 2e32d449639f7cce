package com.syronex.kernel.stockafterservicedata;

import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ_ALL;
import java.util.Collections;

public class TekKline {
	private static String logTag = "TekKline";

	private void trimToEndTime(TEK_STK_DATA_READ curDatas) {
		if (curDatas.TekDateEnd == -1) {
			return;
		}

		int pos = -1;
		// TekMinEnd sits in the hour-minute digits, so it must match each entry's key of
		// date*10000 + hour*100 + minute.
		long endTime = curDatas.TekDateEnd * 10000L + curDatas.TekMinEnd;
		// leading entries later than the end time
		for (int i = 0; i < curDatas.TekDataPos && mGET_DATE(curDatas.TekDataPtr[i]) * 10000L
				+ curDatas.TekDataPtr[i].StkHour * 100 + curDatas.TekDataPtr[i].StkMin > endTime; i++) {
			pos = i;
		}

		if (pos > -1) { // 数据向前移
			// The trimmed entries are rotated to the array's tail rather than dropped, and the
			// count shrinks by the number moved.
			int delPos = moveRangeToEnd(curDatas.TekDataPtr, 0, pos);
			curDatas.TekDataPos -= delPos;
		}
	}

	private int moveRangeToEnd(Object[] array, int beginPos, int endPos) {
		// A range already ending at the last slot needs no move, but its size is still returned.
		if ((beginPos != array.length - 1) && (endPos != array.length - 1)) {
			int len = endPos - beginPos + 1;
			int lenLeft = array.length - len;

			Object[] dstObjects = new Object[len];

			System.arraycopy(array, beginPos, dstObjects, 0, len);
			System.arraycopy(array, endPos + 1, array, beginPos, lenLeft);
			System.arraycopy(dstObjects, 0, array, beginPos + lenLeft, len);
		}

		return endPos - beginPos + 1;
	}

	private void compressData(TEK_STK_DATA_READ curDatas, int kPeriod) {
		short oldPos = curDatas.TekDataNum;
		TEK_STK_DATA_READ tempDatas = new TEK_STK_DATA_READ();

		if ((kPeriod != 1) && (kPeriod != 2)) {// 1 周K, 2月K, 其他并非用此处理
			return;
		}

		int i, k;
		int newPos = -1;
		int tempPos = 0;

		// Walking from the high index down, each group's slot is overwritten last by its
		// lowest-index entry.
		for (i = oldPos - 1; i >= 0; i--) { // 从后向前压

			if (kPeriod == 1) { // 周线
				int date = mGET_DATE(curDatas.TekDataPtr[i]);
				if (tempPos != (DateConvert.DateToDays(date) / 7)) {
					tempPos = DateConvert.DateToDays(date) / 7;
					newPos++;
				}

				tempDatas.TekDataPtr[newPos] = curDatas.TekDataPtr[i];
			} else if (kPeriod == 2) { // 月线
				int date = mGET_DATE(curDatas.TekDataPtr[i]);
				// Assuming date is yyyymmdd, date / 100 is yyyymm, so one group per calendar
				// month.
				if (tempPos != (date / 100)) {
					newPos++;
					tempPos = date / 100;
				}

				tempDatas.TekDataPtr[newPos] = curDatas.TekDataPtr[i];
			}

		}

		curDatas.TekDataNum = curDatas.TekDataPos = (short) (newPos + 1);
		// Temp slots fill from the high end, so copy them back reversed to keep the input order.
		for (k = 0; k < curDatas.TekDataNum; k++) {
			curDatas.TekDataPtr[k] = tempDatas.TekDataPtr[curDatas.TekDataNum - 1 - k];
		}
	}

	private void compressAllData(TEK_STK_DATA_READ_ALL curDatasAll, int kPeriod) {
		short oldPos = curDatasAll.TekDataNum;
		TEK_STK_DATA_READ_ALL tempDatas = new TEK_STK_DATA_READ_ALL();

		if ((kPeriod != 1) && (kPeriod != 2)) {// 1 周K, 2月K, 其他并非用此处理
			return;
		}

		int i;
		int newPos = -1;
		int tempPos = 0;

		for (i = oldPos - 1; i >= 0; i--) { // 从后向前压

			if (kPeriod == 1) { // 周线
				int date = mGET_DATE(curDatasAll.TekDataPtr.get(i));
				if (tempPos != (DateConvert.DateToDays(date) / 7)) {
					tempPos = DateConvert.DateToDays(date) / 7;
					newPos++;
				} else {
					// A repeated week or month replaces the group's last element, leaving one
					// entry per group.
					tempDatas.TekDataPtr.remove(newPos);
				}

				tempDatas.TekDataPtr.add(curDatasAll.TekDataPtr.get(i));
			} else if (kPeriod == 2) { // 月线
				int date = mGET_DATE(curDatasAll.TekDataPtr.get(i));
				if (tempPos != (date / 100)) {
					newPos++;
					tempPos = date / 100;
				} else {
					tempDatas.TekDataPtr.remove(newPos);
				}

				tempDatas.TekDataPtr.add(curDatasAll.TekDataPtr.get(i));
			}
		}

		curDatasAll.TekDataNum = curDatasAll.TekDataPos = (short) (newPos + 1);
		curDatasAll.TekDataPtr.clear();
		curDatasAll.TekDataPtr.addAll(tempDatas.TekDataPtr);

		CompTekDate compTekDate = new CompTekDate(true, false);
		Collections.sort(curDatasAll.TekDataPtr, compTekDate);
	}

}
