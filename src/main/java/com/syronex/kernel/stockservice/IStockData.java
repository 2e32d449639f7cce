/*
 * Versioned data that can be encoded to a Bundle and decoded from one.
 */
package com.syronex.kernel.stockservice;

import android.os.Bundle;

public interface IStockData {
	int getVersion();
	void readFromRawData(Bundle raw);
	Bundle writeToRawData();
};
