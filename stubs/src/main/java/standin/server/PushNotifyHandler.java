// Stand-in for the push-notify service (sid 8) of the market-data server: answers the notify
// center's request with every exclusive message of stubs/data/push.txt that is still valid (the
// whole list, so the app clears what it held), each as the JSON text the app's notify database
// reads, as PushNotifyServiceEncDecClient decodes them; the news pushed as warnings ("PushNews"), items
// of the news data file that push.txt names. Other application names get an empty list.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class PushNotifyHandler implements ServiceHandler {
	static final int SID = 8;
	static final Path FILE = Path.of(System.getProperty("basedir", "."), "stubs", "data", "push.txt");
	/** The application name of the exclusive messages (GroupNotifyPage asks for it). */
	static final String AP_NAME = "PushNotification";
	/** The application name of the news pushed as warnings (NewsFinance asks for it). */
	static final String NEWS_AP_NAME = "PushNews";

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (in.GetValue(4) != 0 || in.GetValue(4) != 0)
			return;
		StringBuilder apName = new StringBuilder();
		for (long i = in.GetValue(5); i > 0; i--)
			apName.append((char) in.GetValue(7));
		in.GetValue(32); // the messages the app holds: it gets the whole list anyway
		in.GetValue(32); // the messages it dropped as expired
		LocalDateTime now = LocalDateTime.now();
		BitWriter w = new BitWriter().put(0, 4).put(0, 4).put(1, 1).put(apName.length(), 5);
		for (char ch : apName.toString().toCharArray())
			w.put(ch, 7);
		w.put(now.getYear() - 2017, 6).put(now.getMonthValue(), 4).put(now.getDayOfMonth(), 5)
				.put(now.getHour(), 5).put(now.getMinute(), 6).put(now.getSecond(), 6);
		List<String[]> messages = AP_NAME.equals(apName.toString()) ? messages(now.toLocalDate())
				: NEWS_AP_NAME.equals(apName.toString()) ? pushedNews(now.toLocalDate()) : List.of();
		w.put(messages.size(), 32);
		for (String[] m : messages) {
			LocalDate end = LocalDate.parse(m[0]);
			w.put(end.getYear() - 2017, 6).put(end.getMonthValue(), 4).put(end.getDayOfMonth(), 5);
			w.put(m[1].length(), 12).putChars(m[1]);
		}
		c.send(SID, w);
	}

	/** The valid messages as (last day, JSON text), from the lines "message <no> <days ago> <hh:mm> <valid days> <category> <type> <title> | <text>". */
	static List<String[]> messages(LocalDate today) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(FILE, StandardCharsets.UTF_8)) {
			if (!line.startsWith("message "))
				continue;
			String[] f = line.split(" ", 8);
			String[] title = f[7].split(" \\| ", 2);
			LocalDate sent = today.minusDays(Integer.parseInt(f[2]));
			LocalDate end = sent.plusDays(Integer.parseInt(f[4]));
			if (end.isBefore(today))
				continue;
			String json = "{\"ver\":1,\"cmd\":\"PushNotification\",\"msgno\":" + f[1]
					+ ",\"starttime\":" + stamp(sent, f[3]) + ",\"endtime\":" + stamp(end, "23:59")
					+ ",\"category\":" + quote(f[5]) + ",\"title\":" + quote(title[0])
					+ ",\"contexttype\":" + f[6] + ",\"context\":" + quote(title[1].replace("\\n", "\n")) + "}";
			list.add(new String[] { end.toString(), json });
		}
		return list;
	}

	/**
	 * The news pushed today as warnings, valid through today, from the lines "pushnews <source> <serial> <level>"
	 * naming items of the news service's data file, each as the JSON the app's news store reads.
	 */
	static List<String[]> pushedNews(LocalDate today) throws IOException {
		List<String[]> list = new ArrayList<>();
		for (String line : Files.readAllLines(FILE, StandardCharsets.UTF_8)) {
			if (!line.startsWith("pushnews "))
				continue;
			String[] f = line.split(" ");
			for (NewsHandler.Item it : NewsHandler.data().items)
				if (it.source == Integer.parseInt(f[1]) && it.serial == Integer.parseInt(f[2]))
					list.add(new String[] { today.toString(), "{\"cmd\":\"PushNews\",\"srcid\":" + it.source + ",\"maincategoryid\":" + it.main
							+ ",\"subcategoryid\":" + it.sub + ",\"srcsn\":" + it.serial + ",\"maincategorysn\":" + it.mainSerial
							+ ",\"subcategorysn\":" + it.subSerial + ",\"level\":" + f[3] + ",\"date\":" + stamp(today, "").substring(0, 8)
							+ ",\"time\":" + it.minute + ",\"hascontent\":" + (it.text.isEmpty() ? 0 : 1) + ",\"title\":" + quote(it.title) + "}" });
		}
		return list;
	}

	/** yyyyMMddHHmm, the app's message time. */
	private static String stamp(LocalDate day, String hhmm) {
		return day.toString().replace("-", "") + hhmm.replace(":", "");
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
