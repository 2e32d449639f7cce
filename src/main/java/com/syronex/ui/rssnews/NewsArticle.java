/*
 * Converts a publication date string into a Chinese-locale display string and then into a sortable
 * number. parsePubDate reads fixed character positions, builds a Calendar and stores the formatted
 * result in pubDate. getSortKey reads that stored text at fixed positions, so it needs a
 * successful parsePubDate first. Parse failures are only logged and leave pubDate unchanged.
 */
package com.syronex.ui.rssnews;

import com.syronex.ui.common.AppLog;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NewsArticle {
	public String pubDate;
	public String title;
	public URL link;
	public String author;
	public String summary;
	public boolean read = false;
	public boolean favorite = false;
	
	/**
	 * Static, so one value is shared by every article; NewsDetailView writes the index of the item
	 * it is showing here.
	 */
	public static int selectedIndex;

	public void parsePubDate(String input) {
		// 0123456789012345678901234567890
		// Wed, 08 Sep 2010 13:10:15 +0000
		// Mon, 13 Sep 2010 11:02:25 GMT
		try {
			int yyyy = Integer.valueOf(input.substring(12, 16)); // 2010
			// Positions 5-6 hold the day of month, and this value is passed as the day argument of
			// the Date built below.
			int mm = Integer.valueOf(input.substring(5, 7)); // 08
			int hh = Integer.valueOf(input.substring(17, 19)); // 13
			int mi = Integer.valueOf(input.substring(20, 22)); // 10
			int ss = Integer.valueOf(input.substring(23, 25)); // 15
			// Month names are compared exactly, so "Dec" and any unrecognised name both fall
			// through to 12.
			int monNumber = 12;
			if (input.substring(8, 11).equals("Jan")) monNumber = 1;
			else if (input.substring(8, 11).equals("Feb")) monNumber = 2;
			else if (input.substring(8, 11).equals("Mar")) monNumber = 3;
			else if (input.substring(8, 11).equals("Apr")) monNumber = 4;
			else if (input.substring(8, 11).equals("May")) monNumber = 5;
			else if (input.substring(8, 11).equals("Jun")) monNumber = 6;
			else if (input.substring(8, 11).equals("Jul")) monNumber = 7;
			else if (input.substring(8, 11).equals("Aug")) monNumber = 8;
			else if (input.substring(8, 11).equals("Sep")) monNumber = 9;
			else if (input.substring(8, 11).equals("Oct")) monNumber = 10;
			else if (input.substring(8, 11).equals("Nov")) monNumber = 11;
			Calendar calendar = Calendar.getInstance();
			// Date takes year minus 1900 and a zero-based month, read in the default time zone:
			// 2010 Sep 08 becomes Date(110, 8, 8, 13, 10, 15).
			calendar.setTime(new Date(yyyy - 1900, monNumber - 1, mm, hh, mi, ss));
			// Only inputs containing GMT are shifted by 8 hours; numeric offsets such as +0000 are
			// not read.
			if (input.contains("GMT")) calendar.add(Calendar.HOUR, 8);
			String dayOfWeek = "";
			int rawDate = calendar.get(Calendar.DAY_OF_WEEK);
			if (rawDate == 2) dayOfWeek = "星期一";
			else if (rawDate == 3) dayOfWeek = "星期二";
			else if (rawDate == 4) dayOfWeek = "星期三";
			else if (rawDate == 5) dayOfWeek = "星期四";
			else if (rawDate == 6) dayOfWeek = "星期五";
			else if (rawDate == 7) dayOfWeek = "星期六";
			else dayOfWeek = "星期日";
			// The day name is spliced into the pattern as literal text. hh is the 12-hour clock,
			// and a prints the am/pm marker that getSortKey checks at positions 27-28.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  " + dayOfWeek + "  hh:mm:ss  a", Locale.CHINESE);
			this.pubDate = sdf.format(calendar.getTime());
		} catch (NumberFormatException e) {
			AppLog.logError("article pubDate1", e.toString());
		} catch (StringIndexOutOfBoundsException e) {
			AppLog.logError("article pubDate2", e.toString());
		} catch (Exception e) {
			AppLog.logError("article pubDate3", e.toString());
		}
	}

	/**
	 * Rebuilds a 24-hour yyyyMMddHHmmss number from pubDate, e.g. 2010-09-08 01:10:15 下午 gives
	 * 20100908011015 + 120000 = 20100908131015. Throws if pubDate is null or shorter than the
	 * layout below.
	 */
	public long getSortKey() {
		// 01234567890123456789012345678901
		// 0000-00-00  xxx  00:00:00  上午
		// 0000-00-00  xxx  00:00:00  下午
		// hh gives 12 for the first hour of either half of the day, which is hour 00 in the key.
		long twelve = pubDate.substring(17, 19).equals("12") ? 120000 : 0;
		if (this.pubDate.substring(27, 29).equals("上午")) {
			// am
			return Long.valueOf(pubDate.substring(0, 4)
					+ pubDate.substring(5, 7)
					+ pubDate.substring(8, 10)
					+ pubDate.substring(17, 19)
					+ pubDate.substring(20, 22)
					+ pubDate.substring(23, 25)) - twelve;
		} else {
			// pm
			return Long.valueOf(pubDate.substring(0, 4)
					+ pubDate.substring(5, 7)
					+ pubDate.substring(8, 10)
					+ pubDate.substring(17, 19)
					+ pubDate.substring(20, 22)
					+ pubDate.substring(23, 25))
					+ 120000 - twelve;
		}
	}
}
