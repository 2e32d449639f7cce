/*
 * Trial reply whose constructor zeroes the three codes and allocates 64 bytes for service indexes,
 * so each stored index must fit a byte (-128 to 127).
 */
package com.syronex.kernel.accountservicedata;

public class AS_WRITE_TRIAL_RESPOND {
	 public int nTrialTypes; // 試用類型
	 public int nTrialPeriod;  // 試用期間
	 public int nTrialState; // 試用狀態
	 public byte[] nServiceIdxs;//開放試用的功能
	 
	 public AS_WRITE_TRIAL_RESPOND(){
		 nTrialTypes = 0;
		 nTrialPeriod = 0;
		 nTrialState = 0;
		 nServiceIdxs = new byte[64];
	 }
}
