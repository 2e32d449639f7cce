/*
 * Weather reply holder: announcement header fields and 16 city entries, each with eight
 * per-session slots held in parallel arrays.
 */
package com.syronex.kernel.liveinfoservice;

public class LI_REPLY_TW_WEAHER {
	public int uAnncDate;
	public int uAnncMinutes;
	public int uCityCounts;
	public static final int WEATHER_MAX = 16;
	
	/**
	 * Index i of every array here describes the same session, so all eight arrays must be written
	 * at the same index together.
	 */
	public class LIVEINFO_WEATHER {
		/**
		 * A static member is allowed in this inner class because it is a compile-time constant.
		 */
		public static final byte SUB_WEATHER_MAX	= 8;
		public int uCityID;
		public int uSessions;
		public int[] uLower = new int[SUB_WEATHER_MAX];
		public int[] uHigher = new int[SUB_WEATHER_MAX];
		public int[] uPrecipitation = new int[SUB_WEATHER_MAX];
		public int[] uForecastDate = new int[SUB_WEATHER_MAX];
		public int[] uForecastTimeS = new int[SUB_WEATHER_MAX];
		public int[] uForecastTimeE = new int[SUB_WEATHER_MAX];
		public int[] uWeatherID = new int[SUB_WEATHER_MAX];
		public int[] uComforIndexID = new int[SUB_WEATHER_MAX];
	}
	
	public LIVEINFO_WEATHER[] Data;
	/**
	 * Zeroes the header and fills all 16 entries, so Data never holds null slots.
	 */
	public LI_REPLY_TW_WEAHER() {
		uAnncDate = 0;
		uAnncMinutes = 0;
		uCityCounts = 0;
		Data = new LIVEINFO_WEATHER[WEATHER_MAX];
		for(int i=0; i<WEATHER_MAX; i++) Data[i] = new LIVEINFO_WEATHER();
	}
}
