// Stand-in for the news service (sid 32) of the market-data server: the category table (the login's
// mapping list), the news date, the per-category counts, today's titles and article texts, read
// from the stand-in's news data file (stubs/data/news.txt) and encoded as NewsServiceEncDecClient
// decodes them. It keeps no history before today and pushes only the titles that a count request
// names; nothing goes to an account whose paid services are off.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class NewsHandler implements ServiceHandler {
	static final int SID = 32;
	/** The news data file, beside the market data file of the project's stubs/data. */
	static final Path FILE = Path.of(System.getProperty("basedir", "."), "stubs", "data", "news.txt");
	/** Bytes of article text per message; a longer text goes on in numbered follow-up messages. */
	static final int CHUNK = 3000;
	private static News data;

	/** A category row: source, category and sub category ids, the app's menu group and item, its name. */
	static class Category {
		int source, main, sub, menu, item;
		String name;
	}

	/** A news item of today: its serial over all news, in its main category and in its sub category. */
	static class Item {
		int source, main, sub, serial, mainSerial, subSerial, minute;
		String title, text;
	}

	static class News {
		int table;
		final List<Category> categories = new ArrayList<>();
		final List<Item> items = new ArrayList<>();
	}

	static synchronized News data() {
		if (data == null) {
			try {
				data = load(FILE);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return data;
	}

	/** Lines: "table <code>", "category <source> <main> <sub> <group> <item> <name>", "news <source> <main> <sub> <hh:mm> <title> | <text>". */
	static News load(Path file) throws IOException {
		News d = new News();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\s+", 7);
			switch (f[0]) {
			case "table":
				d.table = Integer.parseInt(f[1]);
				break;
			case "category":
				Category c = new Category();
				c.source = Integer.parseInt(f[1]);
				c.main = Integer.parseInt(f[2]);
				c.sub = Integer.parseInt(f[3]);
				c.menu = Integer.parseInt(f[4]);
				c.item = Integer.parseInt(f[5]);
				c.name = f[6];
				d.categories.add(c);
				break;
			case "news":
				f = line.split("\\s+", 6);
				Item n = new Item();
				n.source = Integer.parseInt(f[1]);
				n.main = Integer.parseInt(f[2]);
				n.sub = Integer.parseInt(f[3]);
				n.minute = Integer.parseInt(f[4].substring(0, 2)) * 60 + Integer.parseInt(f[4].substring(3));
				String[] t = f[5].split("\\s*\\|\\s*", 2);
				n.title = t[0];
				n.text = t.length > 1 ? t[1].replace("\\n", "\n") : "";
				n.serial = d.items.size() + 1;
				for (Item o : d.items) {
					if (o.source == n.source && o.main == n.main) {
						n.mainSerial = Math.max(n.mainSerial, o.mainSerial);
						if (o.sub == n.sub)
							n.subSerial = Math.max(n.subSerial, o.subSerial);
					}
				}
				n.mainSerial++;
				n.subSerial++;
				d.items.add(n);
				break;
			default:
				throw new IOException("unknown line in " + file + ": " + line);
			}
		}
		return d;
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		if (!c.server().servicesOn())
			return;
		News d = data();
		switch ((int) in.GetValue(8)) {
		case 0x01: // LOGIN: category code, mapping-table code, device, version
			long categoryCode = in.GetValue(30);
			long tableCode = in.GetValue(30);
			boolean changed = categoryCode != d.table || tableCode != d.table;
			List<BitWriter> out = new ArrayList<>();
			out.add(new BitWriter().put(0, 4).put(1, 4).put(d.table, 30).put(changed).put(changed).put(d.table, 30));
			LocalDate day = LocalDate.now();
			out.add(new BitWriter().put(1, 4).put(0, 4).put(0, 4).put(day.getYear() - 2000, 6).put(day.getMonthValue(), 4).put(day.getDayOfMonth(), 5));
			if (changed)
				out.add(mappingList(d));
			c.send(SID, out);
			break;
		case 0x25: // QUERY_RT_NEWS_COUNT, push flag on: the listed categories' titles of today pushed (the app stores them), then their counts
			if (in.GetValue(1) == 0)
				break;
			int n = (int) in.GetValue(6);
			BitWriter w = new BitWriter().put(1, 4).put(1, 4).put(n, 6);
			List<Item> listed = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				int source = (int) in.GetValue(4), main = (int) in.GetValue(6), sub = (int) in.GetValue(7);
				int count = 0;
				for (Item it : d.items)
					if (it.source == source && it.main == main && it.sub == sub) {
						count++;
						listed.add(it);
					}
				w.put(source, 4).put(main, 6).put(sub, 7).put(0, 1).put(1, 1);
				if (count < 64)
					w.put(1, 2).put(count, 6);
				else
					w.put(2, 2).put(count - 64, 10);
			}
			c.send(SID, titles(listed));
			c.send(SID, w);
			break;
		case 0x21: // QUERY_RT_NEWS_TITLE: a run of serials counted back (negative) or on from the start
			c.send(SID, titles(select(d, in)));
			break;
		case 0x22: // QUERY_RT_NEWS_CONTENT
			int serial = (int) in.GetValue(16);
			int type = (int) in.GetValue(3);
			int[] ids = ids(in, type);
			for (Item it : d.items)
				if (it.serial == serial && matches(it, type, ids))
					c.send(SID, content(it));
			break;
		case 0x61: // QUERY_GET_HIS_NEWS_DATE_AND_COUNT: no day before today is kept
			c.send(SID, new BitWriter().put(7, 4).put(1, 4).put(in.GetValue(4), 4).put(in.GetValue(6), 6).put(in.GetValue(7), 7).put(0, 8));
			break;
		default: // the compress flag, push registration, preload and the rest need no answer
			break;
		}
	}

	/** The ids a request's serial type names: 0 none, 1 source, 2 and its category, 3 and its sub category. */
	private static int[] ids(DecodePacketValue in, int type) {
		int[] ids = new int[3];
		int[] widths = { 4, 6, 7 };
		if (type == 0)
			in.GetValue(1);
		for (int i = 0; i < type && i < 3; i++)
			ids[i] = (int) in.GetValue(widths[i]);
		return ids;
	}

	private static boolean matches(Item it, int type, int[] ids) {
		return (type < 1 || it.source == ids[0]) && (type < 2 || it.main == ids[1]) && (type < 3 || it.sub == ids[2]);
	}

	/** The items a title request names: by serial (types 0 and 1), main serial (2) or sub serial (3). */
	private static List<Item> select(News d, DecodePacketValue in) {
		int start = (int) in.GetValue(16);
		int count = (int) in.GetValue(5, true);
		int type = (int) in.GetValue(3);
		int[] ids = new int[3];
		int[] widths = { 4, 6, 7 };
		for (int i = 0; i < type && i < 3; i++)
			ids[i] = (int) in.GetValue(widths[i]);
		int from = count < 0 ? start + count + 1 : start;
		int to = count < 0 ? start : start + count - 1;
		List<Item> out = new ArrayList<>();
		for (Item it : d.items) {
			int s = type == 3 ? it.subSerial : type == 2 ? it.mainSerial : it.serial;
			if (matches(it, type, ids) && s >= from && s <= to)
				out.add(it);
		}
		return out;
	}

	/**
	 * RT news titles (1/2) in mode 3, one message per category, or more where its titles outgrow a
	 * frame: the first item's serials, then per item the time, serial and main-serial steps (the sub
	 * serial steps by one), level, content flag and title.
	 */
	private static List<BitWriter> titles(List<Item> items) {
		List<BitWriter> out = new ArrayList<>();
		List<Item> run = new ArrayList<>();
		for (Item it : items) {
			run.add(it);
			if (run.size() > 1 && (it.source != run.get(0).source || it.main != run.get(0).main || it.sub != run.get(0).sub
					|| it.subSerial != run.get(run.size() - 2).subSerial + 1 || titleRun(run).bitLength() > Connection.MAX_PAYLOAD_BITS)) {
				run.remove(run.size() - 1);
				out.add(titleRun(run));
				run.clear();
				run.add(it);
			}
		}
		if (!run.isEmpty())
			out.add(titleRun(run));
		return out;
	}

	private static BitWriter titleRun(List<Item> run) {
		Item first = run.get(0);
		BitWriter w = new BitWriter().put(1, 4).put(2, 4).put(3, 3).put(first.minute, 11).put(0, 16);
		w.put(first.serial, 16).put(first.mainSerial, 16).put(first.subSerial, 10);
		w.put(first.source, 4).put(first.main, 6).put(first.sub, 7);
		int minute = first.minute, serial = first.serial, mainSerial = first.mainSerial;
		for (int i = 0; i < run.size(); i++) {
			Item it = run.get(i);
			signed(w, it.minute - minute, 5, 11);
			w.put(0, 1).put(0, 7);
			signed(w, it.serial - serial, 6, 12);
			signed(w, it.mainSerial - mainSerial, 5, 10);
			minute = it.minute;
			serial = it.serial;
			mainSerial = it.mainSerial;
			w.put(0, 3).put(0, 1).put(!it.text.isEmpty()).put(0, 1);
			byte[] title = it.title.getBytes(StandardCharsets.UTF_16LE);
			w.putSized(title.length, 4, 6, 9, 12);
			for (byte b : title)
				w.put(b & 0xff, 8);
			w.put(i + 1 < run.size());
		}
		return w;
	}

	/** A 1-bit selector, then v in the narrow width if it fits, else in the wide one. */
	private static void signed(BitWriter w, int v, int narrow, int wide) {
		boolean fits = v < (1 << (narrow - 1)) && v >= -(1 << (narrow - 1));
		w.put(!fits).put(v, fits ? narrow : wide);
	}

	/** RT news content: the first part (1/3) with the item's ids, then follow-ups (1/4), each numbered. */
	private static List<BitWriter> content(Item it) {
		byte[] text = it.text.getBytes(StandardCharsets.UTF_16LE);
		List<BitWriter> out = new ArrayList<>();
		BitWriter w = new BitWriter().put(1, 4).put(3, 4).put(it.source, 4).put(it.main, 6).put(it.sub, 7);
		w.put(it.serial, 16).put(it.mainSerial, 16).put(it.subSerial, 10).put(0, 1);
		int part = 0;
		for (int off = 0; ; off += CHUNK) {
			int len = Math.min(CHUNK, text.length - off);
			w.putSized(len, 6, 8, 10, 12);
			for (int i = 0; i < len; i++)
				w.put(text[off + i] & 0xff, 8);
			boolean more = off + len < text.length;
			w.put(more);
			if (!more)
				break;
			w.put(++part, 8);
			out.add(w);
			w = new BitWriter().put(1, 4).put(4, 4).put(part, 8).put(0, 1);
		}
		out.add(w);
		return out;
	}

	/**
	 * The category table (0/5) as one list: per row the ids, the app's menu group and item, and
	 * "name;parameter" in UTF-16 (low byte first) with its byte length.
	 */
	private static BitWriter mappingList(News d) {
		BitWriter w = new BitWriter().put(0, 4).put(5, 4).put(d.categories.size() - 1, 7);
		for (Category c : d.categories) {
			w.put(c.source, 4).put(c.main, 6).put(c.sub, 7).put(c.menu, 6).put(c.item, 7);
			byte[] name = c.name.getBytes(StandardCharsets.UTF_16LE);
			w.put(name.length, 6);
			for (byte b : name)
				w.put(b & 0xff, 8);
		}
		return w.put(0, 1);
	}
}
