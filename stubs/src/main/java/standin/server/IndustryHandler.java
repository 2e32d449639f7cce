// Stand-in for the industry service (sid 27) of the market-data server, its category part as
// IndustryLinkEncDecClient encodes and decodes it: the category tree (ids, names, parents) under a
// data code, a category's stocks and a stock's categories, all read from stubs/data/industry.txt
// beside the data file.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndustryHandler implements ServiceHandler {
	static final int SID = 27;

	/** One category: its id, parent id (null for a root), layer, search flag, name and stock codes. */
	static class Category {
		String id, parent, name;
		int layer, search;
		List<String> stocks = new ArrayList<>();
	}

	private List<Category> categories;
	private long code;

	private List<Category> categories(MarketData d) {
		if (categories == null) {
			categories = new ArrayList<>();
			try {
				List<String> lines = Files.readAllLines(d.file.resolveSibling("industry.txt"), StandardCharsets.UTF_8);
				code = lines.hashCode() & 0x7FFFFFFFL | 1; // the data code: any change of the file changes it
				for (String line : lines) {
					String[] f = line.trim().split("\\s+");
					if (!f[0].equals("industry"))
						continue;
					Category k = new Category();
					k.id = f[1];
					k.parent = f[2].equals("-") ? null : f[2];
					k.layer = Integer.parseInt(f[3]);
					k.search = Integer.parseInt(f[4]);
					k.name = f[5];
					k.stocks.addAll(Arrays.asList(f).subList(6, f.length));
					categories.add(k);
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return categories;
	}

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int op = (int) in.GetValue(4);
		if (c.server().servicesOn() && op == Petitions.REQUEST) // basics: the underwriting
			Petitions.onRequest(c, in);
		if (!c.server().servicesOn() || op != 4)
			return;
		List<Category> all = categories(c.data());
		switch ((int) in.GetValue(4)) {
		case 1: { // the tree: nothing when the app holds this data code, else ids and names, then parents
			boolean current = in.GetValue(32) == code;
			BitWriter w = new BitWriter().put(4, 4).put(1, 4).put(current ? 0 : code, 32).put(current ? 0 : code, 32);
			if (current) {
				c.send(SID, w);
				break;
			}
			w.put(all.size() - 1, 16);
			for (Category k : all)
				id(w, k.id).put(k.name.length() - 1, 5).putChars(k.name).put(k.search, 1).put(k.layer, 2);
			List<Category> children = new ArrayList<>(all);
			children.removeIf(k -> k.parent == null);
			BitWriter maps = new BitWriter().put(4, 4).put(3, 4).put(children.size() - 1, 16);
			for (Category k : children)
				id(id(maps, k.id), k.parent);
			c.send(SID, List.of(w, maps));
			break;
		}
		case 2: { // a category's stocks
			String id = readId(in);
			BitWriter w = id(new BitWriter().put(4, 4).put(2, 4), id);
			List<String> stocks = new ArrayList<>();
			for (Category k : all)
				if (k.id.equals(id))
					stocks = k.stocks;
			w.put(stocks.size(), 16);
			for (String s : stocks)
				w.put(s.length() - 1, 3).putChars(s);
			c.send(SID, w);
			break;
		}
		case 3: { // a stock's categories
			int len = (int) in.GetValue(3) + 1;
			StringBuilder stock = new StringBuilder();
			for (int i = 0; i < len; i++)
				stock.append((char) in.GetValue(16));
			List<Category> of = new ArrayList<>(all);
			of.removeIf(k -> !k.stocks.contains(stock.toString()));
			BitWriter w = new BitWriter().put(4, 4).put(4, 4).put(len - 1, 3).putChars(stock.toString()).put(of.size(), 16);
			for (Category k : of)
				id(w, k.id);
			c.send(SID, w);
			break;
		}
		default:
			break;
		}
	}

	/** A category id: 8 characters, NUL-padded. */
	private static BitWriter id(BitWriter w, String id) {
		for (int i = 0; i < 8; i++)
			w.put(i < id.length() ? id.charAt(i) : 0, 16);
		return w;
	}

	private static String readId(DecodePacketValue in) {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			char ch = (char) in.GetValue(16);
			if (ch != 0)
				id.append(ch);
		}
		return id.toString();
	}
}
