/*
 * Package-private record of a dated data code with an averaging span, a trend value, high and low
 * values, bounds, two reference values and a record count.
 */
package com.syronex.kernel.zentcservicedata;

public class ZENTC_DB_MONEY_TREND_FILE_DATA {
 short dataYear;
 short dataMonth;
 short dataDay;
 int dataCode;
 short averageDays;
 int trendValue;
 short highValue;
 short lowValue;
 short upperBound;
 short lowerBound;
 short referenceValue;    //參考值
 short referenceValue2;    //參考值2
 int recordCount;
}
