/*
 * Bundles a request's two type bytes with parameter groups held in inner classes, plus a plain int
 * for sub0x7. Copy writes each value of this object into the matching fields of the target. It
 * assigns into the target's existing group objects rather than replacing them, so those objects
 * must already exist. Only the sub0x6 array is bounded: copying stops at the source count or at
 * the target array length, whichever comes first.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_WARRANT_SERVICE extends RequestData {

	public byte subTypes;
	public byte SubServerOp;

	public class ENCODE_WARRANT_SUB2
	{
		public short wYearPart; // short类型
		public byte byMonthPart; // byte类型
		public byte byDayPart; // byte类型
	}

	public class ENCODE_WARRANT_SUB4 {
		public byte byItemOptions; // byte类型
		public byte byRange; // byte类型
	};

	public class ENCODE_WARRANT_SUB5 {
		public short wSyncID;
		public short wBrokerID;
		public short wTargetIID; // short类型
		
		public byte byCommitRate; // byte类型
		public byte byPriceRate; // byte类型
		public byte byRemainDay; // byte类型
		public byte byLeverage; // byte类型
		public byte byDiffEven; // byte类型
		public byte byAivolt; // byte类型
		public byte byAvolt; // byte类型
		public byte byIVHV; // byte类型
		public byte byOutVol; // byte类型
		public byte byABRate; // byte类型
	};

	public class ENCODE_WARRANT_SUB6 {
		public short wCount;
		public int[] array = new int[1024];
	};

	public class ENCODE_WARRANT_SUB7 {
		public int IID;
	};

	/**
	 * The groups are non-static inner classes, so each one is built here bound to this enclosing
	 * request.
	 */
	public ENCODE_WARRANT_SUB2 sub0x2 = new ENCODE_WARRANT_SUB2();
	public ENCODE_WARRANT_SUB4 sub0x4 = new ENCODE_WARRANT_SUB4();
	public ENCODE_WARRANT_SUB5 sub0x5 = new ENCODE_WARRANT_SUB5();
	public ENCODE_WARRANT_SUB6 sub0x6 = new ENCODE_WARRANT_SUB6();
	public int sub0x7 = 0;

	@Override
	protected void Copy(RequestData rData) {
		FS_REQUEST_WARRANT_SERVICE dData = (FS_REQUEST_WARRANT_SERVICE) rData;
		dData.subTypes = subTypes;
		dData.SubServerOp = SubServerOp;

		dData.sub0x2.wYearPart = sub0x2.wYearPart;
		dData.sub0x2.byMonthPart = sub0x2.byMonthPart;
		dData.sub0x2.byDayPart = sub0x2.byDayPart;

		dData.sub0x4.byItemOptions = sub0x4.byItemOptions;
		dData.sub0x4.byRange = sub0x4.byRange;

		dData.sub0x5.wSyncID = sub0x5.wSyncID;
		dData.sub0x5.wBrokerID = sub0x5.wBrokerID;
		dData.sub0x5.wTargetIID = sub0x5.wTargetIID;
		dData.sub0x5.byCommitRate = sub0x5.byCommitRate;
		dData.sub0x5.byPriceRate = sub0x5.byPriceRate;
		dData.sub0x5.byRemainDay = sub0x5.byRemainDay;
		dData.sub0x5.byLeverage = sub0x5.byLeverage;
		dData.sub0x5.byDiffEven = sub0x5.byDiffEven;
		dData.sub0x5.byAivolt = sub0x5.byAivolt;
		dData.sub0x5.byAvolt = sub0x5.byAvolt;
		dData.sub0x5.byIVHV = sub0x5.byIVHV;
		dData.sub0x5.byOutVol = sub0x5.byOutVol;
		dData.sub0x5.byABRate = sub0x5.byABRate;

		if (dData.sub0x6.wCount <= dData.sub0x6.array.length)
		{
			dData.sub0x6.wCount = sub0x6.wCount;
		} else {
			dData.sub0x6.wCount = 0;
		}

		if (dData.sub0x6.array != null) {
			// With a source wCount of 3, indices 0 to 2 are copied; a zero or negative count
			// copies nothing, and a count above 1024 stops at the end of the array.
			for (int i = 0; (i < sub0x6.wCount) && (i < dData.sub0x6.array.length); ++i) {
				dData.sub0x6.array[i] = sub0x6.array[i];
			}
		}

		dData.sub0x7 = sub0x7;

	}
}
