/*
 * Bound flags for fund filters; BOTH's 3 is GE's 1 OR LE's 2.
 */
package com.syronex.kernel.fundservicedata;

public enum FUND_FILTER_FLAG {
	NONE(0), GE(1), LE(2), BOTH(3);

	int flag;

	private FUND_FILTER_FLAG(int flag) {
		this.flag = flag;
	}

	public int getFlag() {
		return flag;
	}
}
