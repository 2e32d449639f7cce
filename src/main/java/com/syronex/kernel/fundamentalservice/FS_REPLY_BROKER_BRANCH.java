/*
 * Reply record for one broker, with 255 stock and 255 future branch slots all built by the
 * constructor. InitData then clears every value so the record can be reused without reallocating.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BROKER_BRANCH
{
	public class DECODE_BRANCH
	{
		public	int 		wInternalID = 0;
		public	StringBuffer sBranchID = new StringBuffer("");
		public 	StringBuffer sBranchName = new StringBuffer("");
	}

	public 	int 		dwStaticCode;
	public 	StringBuffer sBrokerID = new StringBuffer("");
	public 	int			wStockCnt;
	public 	int 		wFutureCnt;
	public 	StringBuffer sBrokerName = new StringBuffer("");
	public 	DECODE_BRANCH stockBranch[] = new DECODE_BRANCH[255];
	public 	DECODE_BRANCH futureBranch[] = new DECODE_BRANCH[255];

	public FS_REPLY_BROKER_BRANCH() {
		for ( int i=0; i<255; i++ ) {
			stockBranch[i] = new DECODE_BRANCH();
			futureBranch[i] = new DECODE_BRANCH();
		}
	}
	/**
	 * Clears each buffer with setLength(0) instead of replacing it, so any reference held
	 * elsewhere to one of these StringBuffers sees it emptied.
	 */
	public void InitData()
	{
		dwStaticCode = 0;
		sBrokerID.setLength(0);
		wStockCnt = 0;
		wFutureCnt = 0;
		sBrokerName.setLength(0);
		for ( int i=0; i<255; i++ ) {
			stockBranch[i].wInternalID = 0;
			stockBranch[i].sBranchID.setLength(0);
			stockBranch[i].sBranchName.setLength(0);
			futureBranch[i].wInternalID = 0;
			futureBranch[i].sBranchID.setLength(0);
			futureBranch[i].sBranchName.setLength(0);
		}
	}
}
