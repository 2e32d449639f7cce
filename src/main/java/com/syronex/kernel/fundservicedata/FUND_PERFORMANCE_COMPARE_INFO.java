/*
 * Holds fund comparison figures as Strings per period and measure, with static helpers that
 * convert between a comma-joined "rank,total,average" string and a COMPARE_INFO triple.
 */
package com.syronex.kernel.fundservicedata;

public class FUND_PERFORMANCE_COMPARE_INFO {
	public static final int DATA_TYPE_PERFORMANCE_P1 = 0;
	public static final int DATA_TYPE_PERFORMANCE_P2 = 1;
	public static final int DATA_TYPE_RISK_REVENUE = 2;
	
	public String ReturnType1M;
	public String ReturnRegion1M;
	public String ReturnObjective1M;
	public String ReturnType3M;
	public String ReturnRegion3M;
	public String ReturnObjective3M;
	public String ReturnType6M;
	public String ReturnRegion6M;
	public String ReturnObjective6M;
	public String ReturnType9M;
	public String ReturnRegion9M;
	public String ReturnObjective9M;

	public String ReturnType1Y;
	public String ReturnRegion1Y;
	public String ReturnObjective1Y;
	public String ReturnType2Y;
	public String ReturnRegion2Y;
	public String ReturnObjective2Y;
	public String ReturnType3Y;
	public String ReturnRegion3Y;
	public String ReturnObjective3Y;
	public String ReturnType5Y;
	public String ReturnRegion5Y;
	public String ReturnObjective5Y;

	public String TypeReturn1Y;
	public String RegionReturn1Y;
	public String ObjectiveReturn1Y;

	public String TypeBeta;
	public String RegionBeta;
	public String ObjectiveBeta;
	
	public String TypeSharpe;
	public String RegionSharpe;
	public String ObjectiveSharpe;
	
	public String TypeDivY;
	public String RegionDivY;
	public String ObjectiveDivY;

	/**
	 * Fills all three fields only when splitting on commas gives exactly three pieces; null input
	 * or any other count yields zeros. Example: "3,120,7" gives Rank 3, TotalCount 120, Average 7.
	 * A non-integer piece makes Integer.valueOf throw NumberFormatException.
	 */
	public static COMPARE_INFO getCompareValue(String m_value) {
		COMPARE_INFO info = new COMPARE_INFO();
		if (m_value != null) {
			String[] value = m_value.split(",");
			if (value != null) {
				if (value.length == 3) {
					info.Rank = Integer.valueOf(value[0]);
					info.TotalCount = Integer.valueOf(value[1]);
					info.Average = Integer.valueOf(value[2]);
				}
			}
		}
		
		return info;
	}
	
	/**
	 * Inverse of getCompareValue: Rank 3, TotalCount 120, Average 7 becomes "3,120,7", which
	 * parses back to the same values; a null argument throws.
	 */
	public static String setCompareValue(COMPARE_INFO value) {
		String m_value = "";
		m_value = Integer.valueOf(value.Rank).toString();
		m_value = m_value + ",";
		m_value = m_value + value.TotalCount;
		m_value = m_value + ",";
		m_value = m_value + value.Average;
		return m_value;
	}
	
	/**
	 * Starts as all zeros, which is what getCompareValue returns on unparseable input.
	 */
	public static class COMPARE_INFO {
		public int Rank;
		public int TotalCount;
		public int Average;
	}
}
