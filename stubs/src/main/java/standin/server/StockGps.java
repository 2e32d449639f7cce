// Stand-in for the consulting service's (sid 38) stock diagnosis (consult 14) of the market-data
// server: the score titles (request 10/0), a stock's scores (10/1) and a note (10/2), each a JSON
// text as ZentcServiceDataClient parses it, built from stubs/data/basics.txt's gps lines and sent
// as ZentcServiceEncDecClient decodes it.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.LocalDate;

class StockGps {
	static final int CONSULT = 14;

	/** Answers a diagnosis request (consult 14) and says so; leaves any other request unread. */
	static boolean onRequest(Connection c, DecodePacketValue in, int sub) throws IOException {
		int bytePos = in.GetBytePos(), bitPos = in.GetBitPos();
		if (sub > 2 || in.GetValue(5) != CONSULT) {
			in.SetStartPos(bytePos, bitPos);
			return false;
		}
		in.GetValue(6);
		BasicsData d = BasicsData.get();
		BitWriter w = new BitWriter().put(10, 4).put(sub, 4).put(CONSULT, 5);
		if (sub == 0) { // the titles, when the app holds another version
			boolean current = in.GetValue(8) == d.gpsVersion;
			text(w.put(d.gpsVersion, 8), current ? "" : titles(d));
		} else if (sub == 1) {
			int id = (int) in.GetValue(15);
			String[] g = d.gps.get(id);
			w.put(id, 15).put(g == null ? 1 : 0, 1);
			if (g != null) {
				LocalDate day = Sky.day(c.data().sessions.get(1));
				text(w.put(day.getYear() - 2018, 7).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5).put(Integer.parseInt(g[2]), 3), scores(id, g));
			}
		} else {
			int no = (int) in.GetValue(8);
			String[] n = d.gpsNotes.get(no);
			text(w.put(no, 8), n == null ? "" : "{\"Title\":" + q(n[2]) + ",\"Note\":" + q(n[3]) + "}");
		}
		c.send(ZentcHandler.SID, w);
		return true;
	}

	/** The score's title and description, then each category's name, score note and row titles. */
	private static String titles(BasicsData d) {
		StringBuilder s = new StringBuilder("{\"Score\":" + q(d.gpsTitle[2]) + ",\"ScoreDesc\":" + q(d.gpsTitle[3]));
		s.append(",\"CategoryCount\":").append(d.gpsCategories.size()).append(",\"CategoryList\":[");
		for (int i = 0; i < d.gpsCategories.size(); i++) {
			String[] cat = d.gpsCategories.get(i);
			String[] rows = cat[3].split(",");
			s.append(i > 0 ? "," : "").append("{\"Name\":").append(q(cat[1])).append(",\"ScoreNote\":").append(q(cat[2]));
			s.append(",\"TitleCount\":").append(rows.length).append(",\"TitleList\":[").append(list(rows)).append("]}");
		}
		return s.append("]}").toString();
	}

	/** A stock's score and description, then per category its score, description and row values. */
	private static String scores(int id, String[] g) {
		StringBuilder s = new StringBuilder("{\"StockSeq\":" + id + ",\"Score\":" + q(g[3]) + ",\"ScoreDesc\":" + q(g[4]));
		s.append(",\"CategoryCount\":").append(g.length - 5).append(",\"CategoryList\":[");
		for (int i = 5; i < g.length; i++) {
			String[] cat = g[i].split(":", 4);
			s.append(i > 5 ? "," : "").append("{\"Name\":").append(q(cat[0])).append(",\"ScoreFlag\":1,\"Score\":").append(cat[1]);
			s.append(",\"ScoreDesc\":").append(q(cat[2])).append(",\"GPSInfoList\":[").append(list(cat[3].split(","))).append("]}");
		}
		return s.append("]}").toString();
	}

	private static String list(String[] items) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < items.length; i++)
			s.append(i > 0 ? "," : "").append(q(items[i]));
		return s.toString();
	}

	/** A JSON string; the data file writes a space as _. */
	private static String q(String s) {
		return "\"" + s.replace('_', ' ').replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** A text's length in UTF-16 units (12 bits), then its characters. */
	private static void text(BitWriter w, String s) {
		w.put(s.length(), 12).putChars(s);
	}
}
