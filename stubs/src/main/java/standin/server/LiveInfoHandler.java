// Stand-in for the live-info service (sid 37) of the market-data server: answers the keyword login
// with the financial calendar's event kinds and the calendar update with the events of
// stubs/data/basics.txt, days counted from today, as LiveInfoServiceEncDecClient decodes them.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class LiveInfoHandler implements ServiceHandler {
	static final int SID = 37;
	/** The keyword reply's sub-option carrying the calendar's event kinds. */
	private static final int CALENDAR_KINDS = 9;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		int main = (int) in.GetValue(4);
		int sub = (int) in.GetValue(4);
		BasicsData d = BasicsData.get();
		if (main == 1 && sub == 1) {
			c.send(SID, keywords(d));
		} else if (main == 2 && (sub == 1 || sub == 3)) {
			int appCode = sub == 3 ? (int) in.GetValue(26) : 0;
			c.send(SID, appCode == d.calendarCode ? new BitWriter().put(3, 4).put(1, 4).put(d.calendarCode, 26).put(0, 7)
					: week(d));
		}
	}

	/** The file code, then the event kinds: id, name (UTF-16LE) and display order; sub-option 0 ends. */
	static BitWriter keywords(BasicsData d) {
		BitWriter w = new BitWriter().put(1, 4).put(3, 2).put(d.liveFileCode, 30);
		w.put(CALENDAR_KINDS, 4).put(d.calendarKinds.size(), 10);
		for (BasicsData.CalendarKind k : d.calendarKinds)
			putText(w.put(1, 1).put(k.id, 10).put(k.name.length() - 1, 4), k.name).put(k.order, 10);
		return w.put(0, 4);
	}

	/**
	 * The whole calendar: its code and the days that have events, the first as a signed offset
	 * from today and each next one as the days after it; per day each kind with its stocks (whole
	 * 13-bit ids), kind 0 ending the day.
	 */
	static BitWriter week(BasicsData d) {
		TreeMap<Integer, List<BasicsData.CalendarEvent>> days = new TreeMap<>();
		for (BasicsData.CalendarEvent e : d.calendarEvents)
			days.computeIfAbsent(e.day, k -> new ArrayList<>()).add(e);
		BitWriter w = new BitWriter().put(3, 4).put(1, 4).put(d.calendarCode, 26).put(days.size(), 7);
		if (days.isEmpty())
			return w;
		int last = days.firstKey();
		w.put(last, 7);
		for (int day : days.keySet()) {
			w.put(1, 1).put(day - last, 10);
			last = day;
			for (BasicsData.CalendarEvent e : days.get(day)) {
				w.put(1, 1).put(e.kind, 8);
				for (int i = 0; i < e.stocks.length; i++)
					w.put(0, 1).put(2, 2).put(e.stocks[i], 13).put(i + 1 < e.stocks.length);
			}
			w.put(0, 1).put(0, 3);
		}
		return w;
	}

	private static BitWriter putText(BitWriter w, String s) {
		for (char ch : s.toCharArray())
			w.put(ch & 0xff, 8).put(ch >> 8, 8);
		return w;
	}
}
