// Stand-in for a broker's trading gateway, which can't be had: an HTTP server on loopback that
// answers the packets of the connectors' common base ETPubs ("|FN=<function>|A1=..|A2=.." with
// the order's signature fields after them) with the text the order screens read. It keeps users,
// accounts, branches, holdings, orders and deals from its data file and from what it is sent, so
// an order placed shows in the order query and a cancel takes it out. Values are computed from the
// holdings' costs and the market-data stand-in's quotes (market.txt beside the data file). Its own
// certificate authority (a key made at start) issues the certificates applied for, with BouncyCastle.
// Run alone: java -cp target/classes standin.gateway.BrokerGateway [port] [data file]
package standin.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import standin.server.MarketData;

public class BrokerGateway implements Closeable {
	public static final Path DEFAULT_DATA = Path.of("stubs", "data", "broker.txt");

	/** One line of the data file, or one order or deal added since: its '|'-separated fields. */
	static class Row {
		final String[] f;

		Row(String... f) {
			this.f = f;
		}
	}

	private final List<Row> users = new ArrayList<>(), accounts = new ArrayList<>(), branches = new ArrayList<>(),
			holdings = new ArrayList<>(), futureTerms = new ArrayList<>(), balances = new ArrayList<>(), positions = new ArrayList<>(), orders = new ArrayList<>(), deals = new ArrayList<>(),
			overseas = new ArrayList<>(), lots = new ArrayList<>(), sbOrders = new ArrayList<>(), sbDeals = new ArrayList<>(), sbFees = new ArrayList<>(),
			banks = new ArrayList<>(), withdrawals = new ArrayList<>(), certificates = new ArrayList<>(), projects = new ArrayList<>(),
			brokers = new ArrayList<>();
	private final List<String> received = new ArrayList<>();
	private final HttpServer server;
	private final MarketData quotes;
	private int nextOrder = 1;
	/** The key of the gateway's certificate authority, which signs the certificates it issues. */
	private final KeyPair authority;
	private long nextSerial = System.currentTimeMillis();

	public BrokerGateway(int port, Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			Row row = new Row(java.util.Arrays.copyOfRange(f, 1, f.length));
			switch (f[0]) {
			case "U": users.add(row); break;
			case "A": accounts.add(row); break;
			case "B": branches.add(row); break;
			case "H": holdings.add(row); break;
			case "O": orders.add(row); nextOrder++; break;
			case "D": deals.add(row); break;
			case "X": overseas.add(row); break;
			case "L": lots.add(row); break;
			case "S": row.f[9] = day(row.f[9]); row.f[11] = row.f[11].isEmpty() ? "" : day(row.f[11]); sbOrders.add(row); break;
			case "Y": row.f[3] = day(row.f[3]); sbDeals.add(row); break;
			case "R": sbFees.add(row); break;
			case "W": banks.add(row); break;
			case "V": row.f[4] = day(row.f[4]); withdrawals.add(row); break;
			case "C": break;
			case "N": break;
			case "E": brokers.add(row); break;
			case "G": futureTerms.add(row); break;
			case "M": balances.add(row); break;
			case "P": positions.add(row); break;
			case "K": row.f[3] = day(row.f[3]); certificates.add(row); break;
			case "J": projects.add(row); break;
			default: throw new IOException("unknown line in " + data + ": " + line);
			}
		}
		quotes = MarketData.load(data.resolveSibling("market.txt"));
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			authority = generator.generateKeyPair();
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BrokerGateway gateway = new BrokerGateway(Integer.parseInt(args[0]), args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA);
		System.out.println("stand-in broker gateway on 127.0.0.1:" + gateway.getPort());
	}

	/**
	 * The data code of the brokers' branch tables (the C line), then the brokers the B lines give
	 * tables of; empty without a C line.
	 */
	public static List<Integer> branchTables(Path data) throws IOException {
		List<Integer> brokers = new ArrayList<>();
		Integer code = null;
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals("C"))
				code = Integer.parseInt(f[1]);
			else if (f[0].equals("B") && !brokers.contains(Integer.parseInt(f[1])))
				brokers.add(Integer.parseInt(f[1]));
		}
		if (code == null)
			return new ArrayList<>();
		brokers.add(0, code);
		return brokers;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The packets received so far, in order. */
	public synchronized List<String> received() {
		return new ArrayList<>(received);
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		String reply = answer(body.toString(StandardCharsets.UTF_8));
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** Splits "|key=value|key=value" into its fields; a repeated key keeps its first value. */
	static Map<String, String> fields(String packet) {
		Map<String, String> m = new HashMap<>();
		for (String part : packet.split("\\|")) {
			int eq = part.indexOf('=');
			if (eq > 0)
				m.putIfAbsent(part.substring(0, eq), part.substring(eq + 1));
		}
		return m;
	}

	synchronized String answer(String packet) {
		received.add(packet);
		Map<String, String> p = fields(packet);
		String fn = p.getOrDefault("FN", "");
		String a1 = p.getOrDefault("A1", ""), a2 = p.getOrDefault("A2", ""), a3 = p.getOrDefault("A3", "");
		switch (fn) {
		case "Auth":
			return user(a1, a2, a3) != null ? "0@登入成功" : "[Talkwith]身份證字號或密碼錯誤";
		case "GetTotalAccount": {
			if (user(a1, a2, a3) == null)
				return "[Talkwith]身份證字號或密碼錯誤";
			StringBuilder sb = new StringBuilder();
			for (Row a : accounts)
				if (a.f[0].equals(a1) && a.f[1].equals(a2))
					sb.append(a.f[2]).append('@').append(a.f[3]).append('@').append(user(a2, a3).f[3]).append('@').append(a.f[4])
							.append(a.f.length > 6 ? "@" + a.f[5] + "@" + a.f[6] : "").append('!');
			return sb.toString();
		}
		case "ChangePassword": {
			Row u = user(account(a2) != null ? account(a2).f[1] : a2, a3);
			if (u == null)
				return "[Talkwith]密碼錯誤";
			u.f[2] = p.getOrDefault("A4", "");
			return "0@變更密碼成功";
		}
		case "GetCertStatus": {
			// the certificate authority's record of the id's certificate: "id@@status@@@@opened (1)", status 0 valid,
			// 31 ending within the 30 days of renewal, 30 ended; with none, code 66521 (not applied for)
			Row k = certificate(p.getOrDefault("BK", "0"), a1);
			// broker 006's authority (TWCA) answers "id@" and the download state: 10 apply (none, or ended) and 01
			// extend (ending within 30 days), each with a new key; 00 valid
			if (Integer.parseInt(p.getOrDefault("BK", "0")) == 6)
				return a1 + "@" + (k == null || k.f[3].compareTo(today()) < 0 ? "10" : k.f[3].compareTo(day("-30")) < 0 ? "01" : "00");
			if (k == null)
				return "[66521]" + a1 + "@憑證未申請";
			return String.join("@", a1, "", k.f[3].compareTo(today()) < 0 ? "30" : k.f[3].compareTo(day("-30")) < 0 ? "31" : "0", "", "", "", "1");
		}
		case "ApplyCert":
		case "ReNewCert":
			// a certificate for the request's key (A2: PKCS#10 in Base64); a renewal needs a certificate of the id's
			// (A1: the id, or "id&branch" from a TWCA apply)
			if (fn.equals("ReNewCert") && certificate(p.getOrDefault("BK", "0"), a1.split("&")[0]) == null)
				return "[Talkwith]查無憑證資料";
			return issue(p.getOrDefault("BK", "0"), a1.split("&")[0], a2);
		case "GetCert": {
			// the certificate the authority issued to the id (K line): the PKCS#12 file, in Base64
			for (Row k : certificates)
				if (Integer.parseInt(k.f[0]) == Integer.parseInt(p.getOrDefault("BK", "0")) && k.f[1].equals(a1) && !k.f[2].isEmpty())
					return k.f[2];
			return "[Talkwith]查無憑證資料";
		}
		case "GetProjectID":
			// the broker's project code for accounts opened through the app (J line)
			for (Row j : projects)
				if (Integer.parseInt(j.f[0]) == Integer.parseInt(a1.isEmpty() ? "0" : a1))
					return j.f[1];
			return "[Talkwith]此功能尚未開放";
		case "GetBroker": {
			// the supported brokers (E lines), each served at this gateway's address
			StringBuilder sb = new StringBuilder();
			String host = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/talkwith";
			for (Row b : brokers)
				sb.append(b.f[0]).append('@').append(b.f[1]).append('@').append(host).append('!');
			return sb.toString();
		}
		case "GetBranch": {
			StringBuilder sb = new StringBuilder();
			for (Row b : branches)
				if (Integer.parseInt(b.f[0]) == Integer.parseInt(p.getOrDefault("BK", "0")))
					sb.append(b.f[1]).append('@').append(b.f[2]).append('@').append(b.f[3]).append('!');
			return sb.toString();
		}
		}
		// Everything else acts for one trading account ("id&account" in A2) and checks its password.
		Row account = account(a2);
		if (account == null)
			return "[Talkwith]帳號不存在";
		if (user(account.f[1], a3) == null)
			return "[Talkwith]密碼錯誤";
		String acc = account.f[3];
		switch (fn) {
		case "StkSubmitOrder":
		case "FutSubmitOrder":
			return submit(acc, p.getOrDefault("A4", "").split(","), fn.startsWith("Fut"));
		case "StkCancelChangeOrder":
		case "FutCancelChangeOrder":
			return cancel(acc, p.getOrDefault("A4", "").split(","), fn.startsWith("Fut"));
		case "StkQueryOrder":
			return queryOrders(acc, p.getOrDefault("A5", "1"));
		case "FutQueryOrder":
			return queryFutureOrders(acc);
		case "StkQueryReply":
			return queryDeals(acc);
		case "FutQueryReply":
			return queryFutureDeals(acc);
		case "FutQueryInventory":
			return futurePositions(acc);
		case "FutQueryFinance":
			return futureFinance(acc);
		case "StkQueryInventory":
			return inventory(acc);
		case "SBStkQueryInventory":
			return overseasInventory(acc);
		case "SBGetStockInfo":
			for (Row l : lots)
				if (l.f[1].equals(p.getOrDefault("A4", "")))
					return l.f[2] + "@" + l.f[3];
			return "[Talkwith]查無此商品";
		case "SBStkSubmitOrder":
			return sbSubmit(acc, p.getOrDefault("A4", "").split(","));
		case "SBCancelChangeOrder":
			return sbCancel(acc, p.getOrDefault("A4", "").split(","));
		case "SBStkQueryOrder":
			return sbOrders(acc, false);
		case "SBGTCQueryOrder":
			return sbOrders(acc, true);
		case "SBStkQueryReply":
			return sbDealRows(acc, p.getOrDefault("A4", "0"), -1);
		case "SBHistoryQueryReply":
			return sbDealRows(acc, p.getOrDefault("A4", "0"), Integer.parseInt(p.getOrDefault("A5", "0")));
		case "SBHistoryQueryOrder":
			return sbHistoryOrders(acc, p.getOrDefault("A4", "0"), Integer.parseInt(p.getOrDefault("A5", "0")));
		case "SBStkPayment":
			return sbStatement(acc, p.getOrDefault("A6", "0"), Integer.parseInt(p.getOrDefault("A4", "0")) - 1);
		case "SBQueryBankRemain":
			return sbBalance(acc, p.getOrDefault("A4", "1"), p.getOrDefault("A5", "0"));
		case "SBQueryWithdraw":
			return sbWithdrawals(acc);
		case "SBWithdrawApply":
			return sbWithdraw(acc, p.getOrDefault("A4", ""), p.getOrDefault("A5", "0"));
		case "SBWithdrawDelete":
			return sbWithdrawCancel(acc, p.getOrDefault("A5", ""));
		case "StkPayment":
			return statement(acc);
		case "StkMaintenanceRatio":
			return maintenance(acc);
		case "StkUnrealizedIncome":
			return unrealized(acc, p.getOrDefault("A4", "0"));
		case "StkRealizedIncome":
			return realized(acc, p.getOrDefault("A4", "0"));
		default:
			return "[Talkwith]此功能尚未開放";
		}
	}

	private Row user(String id, String password) {
		return user(null, id, password);
	}

	/** The user of the broker ("008"; null for any) with the id and password. */
	private Row user(String broker, String id, String password) {
		for (Row u : users)
			if ((broker == null || u.f[0].equals(broker)) && u.f[1].equals(id) && u.f[2].equals(password))
				return u;
		return null;
	}

	/** The account of "id&account", of the account number alone, or of "account&branch name" (the withdrawal query's). */
	private Row account(String key) {
		String[] k = key.split("&");
		String no = k.length > 1 ? k[1] : k[0];
		for (Row a : accounts)
			if (a.f[3].equals(no) || a.f[3].equals(k[0]))
				return a;
		return null;
	}

	/** The broker's last record of a certificate of the id (a K line or one issued since), or null. */
	private Row certificate(String broker, String id) {
		Row found = null;
		for (Row k : certificates)
			if (Integer.parseInt(k.f[0]) == Integer.parseInt(broker) && k.f[1].equals(id))
				found = k;
		return found;
	}

	/**
	 * The certificate (Base64 DER) for the subject and key of a PKCS#10 request whose signature holds, signed
	 * by the gateway's authority and ending a year on; kept as the id's certificate.
	 */
	private String issue(String broker, String id, String request) {
		try {
			PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(request));
			if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(csr.getSubjectPublicKeyInfo())))
				return "[Talkwith]憑證申請資料簽章錯誤";
			Calendar end = Calendar.getInstance();
			end.add(Calendar.YEAR, 1);
			end.set(Calendar.HOUR_OF_DAY, 23);
			end.set(Calendar.MINUTE, 59);
			byte[] cert = new X509v3CertificateBuilder(new X500Name("CN=Stand-in Broker CA"), BigInteger.valueOf(nextSerial++), new Date(),
					end.getTime(), csr.getSubject(), csr.getSubjectPublicKeyInfo())
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(authority.getPrivate())).getEncoded();
			certificates.add(new Row(broker, id, "", new SimpleDateFormat("yyyyMMdd").format(end.getTime())));
			return Base64.getEncoder().encodeToString(cert);
		} catch (Exception e) {
			return "[Talkwith]憑證申請資料格式錯誤";
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** A deal's date: yyyymmdd as written, or days before today (0 today, 1 yesterday). */
	private static String day(String d) {
		return d.length() == 8 ? d : new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - Long.parseLong(d) * 86400000L));
	}

	/** The stock's last price in the market data, in money (its cost when the market lists none). */
	private BigDecimal price(String code, BigDecimal cost) {
		for (MarketData.Quote q : quotes.stocks)
			if (q.code.equals(code))
				return q.close;
		return cost;
	}

	/** The holding's cost per share, in money. */
	private static BigDecimal cost(Row h) {
		return new BigDecimal(h.f.length > 4 ? h.f[4] : "0");
	}

	private Row holding(String acc, String code) {
		for (Row h : holdings)
			if (h.f[0].equals(acc) && h.f[1].equals(code))
				return h;
		return null;
	}

	private static String percent(BigDecimal part, BigDecimal whole) {
		return whole.signum() == 0 ? "0" : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A new order. Stock fields: code, date, serial, trade type, cancel/change, market, side, order
	 * type, order class, price type, condition, volume, unit, price (x10000). Futures fields start
	 * with serial and date, then the contract symbol; side is field 16, volume 19, price 21.
	 */
	private String submit(String acc, String[] o, boolean futures) {
		String code = futures ? o[2] : o[0];
		String side = futures ? o[16] : o[6];
		// a combined order (commodity type 3) or a futures spread (4) names its second leg's symbol, month, strike, call or
		// put and side beside the first's
		boolean combo = futures && (o[11].equals("3") || o[11].equals("4"));
		long shares = futures ? Long.parseLong(o[19]) : Long.parseLong(o[11]) * Math.max(1, Long.parseLong(o[12]));
		String price = futures ? o[21] : o[13];
		if (shares <= 0)
			return "[Talkwith]委託數量錯誤";
		String no = String.format("A%04d", nextOrder++);
		String time = new SimpleDateFormat("HHmmss").format(new Date());
		orders.add(combo ? new Row(acc, no, code + "|" + o[3], side + "|" + o[17], String.valueOf(shares), price, "0", "0", today(), time, "委託成功",
				o[11], o[4] + "|" + o[5], o[11].equals("3") ? o[8] + "|" + o[9] : "", o[6] + "|" + o[7]) : futures ? new Row(acc, no, code, side, String.valueOf(shares), price, "0", "0", today(), time, "委託成功",
				o[11], o[4], o[8], o[6]) : new Row(acc, no, code, side, String.valueOf(shares), price, "0", "0", today(), time, "委託成功"));
		return "委託成功@" + today() + "@" + no + "@0!";
	}

	/** Cancels the rest of the order (cancel/change 1), or takes volume x unit off it (2). */
	private String cancel(String acc, String[] o, boolean futures) {
		String no = (futures ? o[0] : o[2]).split("&")[0];
		for (Row r : orders) {
			if (!r.f[0].equals(acc) || !r.f[1].equals(no))
				continue;
			long left = Long.parseLong(r.f[4]) - Long.parseLong(r.f[6]) - Long.parseLong(r.f[7]);
			long cut = futures || o[4].equals("1") ? left : Long.parseLong(o[11]) * Math.max(1, Long.parseLong(o[12]));
			if (cut <= 0 || cut > left)
				return "[Talkwith]可取消數量不足";
			r.f[7] = String.valueOf(Long.parseLong(r.f[7]) + cut);
			r.f[10] = cut == left ? "已取消" : "已改量";
			return "委託成功@" + today() + "@" + no + "@0!";
		}
		return "[Talkwith]委託書號不存在";
	}

	/**
	 * "count!" then one "sequence@order no@type@code@qty@note@dealt@cancelled@price@time@status@
	 * date (ROC yyyMMdd)@session (1 in the day)@0@ROD" row per order. Query type 6 lists every order, the others those with a part
	 * still open.
	 */
	private String queryOrders(String acc, String type) {
		List<String> rows = new ArrayList<>();
		for (Row r : orders) {
			long left = Long.parseLong(r.f[4]) - Long.parseLong(r.f[6]) - Long.parseLong(r.f[7]);
			if (!r.f[0].equals(acc) || (left <= 0 && !type.equals("6")))
				continue;
			rows.add(String.join("@", r.f[1], r.f[1], r.f[3].equals("B") ? "1" : "2", r.f[2], r.f[4],
					r.f[10] + "&" + r.f[10], r.f[6], r.f[7], r.f[5], r.f[9], r.f[10],
					String.valueOf(Integer.parseInt(r.f[8]) - 19110000), "1", "0", "ROD"));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The futures and options orders: "count!" then one "sequence@order no@side (1 buy, 2 sell)@0&kind
	 * (F futures, O option, X combined options, Y futures spread: side and leg fields "first|second")&symbol&month&call or put&strike x10000@lots@status@dealt@cancelled@price@
	 * time@date (ROC yyyMMdd)@trade date@1 (intraday)@0@0@session (0 day: the market data holds no night
	 * session)" row per order.
	 */
	private String queryFutureOrders(String acc) {
		List<String> rows = new ArrayList<>();
		for (Row r : orders) {
			if (!r.f[0].equals(acc) || r.f.length < 15)
				continue;
			List<String> strikes = new ArrayList<>(), sides = new ArrayList<>();
			for (String leg : r.f[14].split("\\|", -1))
				strikes.add(String.valueOf(Math.round(Double.parseDouble(leg.isBlank() ? "0" : leg) * 10000)));
			for (String leg : r.f[3].split("\\|"))
				sides.add(leg.equals("B") ? "1" : "2");
			String contract = String.join("&", "0", r.f[11].equals("3") ? "X" : r.f[11].equals("4") ? "Y" : r.f[11].equals("2") ? "O" : "F", r.f[2], r.f[12], r.f[13], String.join("|", strikes));
			String price = String.valueOf(Long.parseLong(r.f[5]) / 10000.0);
			String roc = String.valueOf(Integer.parseInt(r.f[8]) - 19110000);
			rows.add(String.join("@", r.f[1], r.f[1], String.join("|", sides), contract, r.f[4], r.f[10], r.f[6], r.f[7],
					price, r.f[9], roc, roc, "1", "0", "0", "0"));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/** "count!" then one "order no@type@code@qty@price@value@remark@time" row per deal. */
	private String queryDeals(String acc) {
		List<String> rows = new ArrayList<>();
		for (Row d : deals) {
			if (!d.f[0].equals(acc))
				continue;
			long value = Long.parseLong(d.f[4]) * Long.parseLong(d.f[5]) / 10000;
			rows.add(String.join("@", d.f[1], d.f[3].equals("B") ? "1" : "2", d.f[2], d.f[4], d.f[5], String.valueOf(value), "成交", d.f[7]));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/** "<0>!", "<1>!" and "<2>!" sections (cash, margin, short) of "count!" and "code@qty|qty|0" rows. */
	private String inventory(String acc) {
		StringBuilder sb = new StringBuilder();
		for (String category : new String[] { "0", "1", "2" }) {
			List<String> rows = new ArrayList<>();
			for (Row h : holdings)
				if (h.f[0].equals(acc) && h.f[3].equals(category))
					rows.add(h.f[1] + "@" + h.f[2] + "|" + h.f[2] + "|0");
			sb.append('<').append(category).append(">!").append(rows.size()).append('!');
			for (String r : rows)
				sb.append(r).append('!');
		}
		return sb.toString();
	}

	/**
	 * The sub-brokerage inventory: "count!" then one "market@code@yesterday@bought today@sold
	 * today@dealt buy@dealt sell@now@currency" row per overseas holding; nothing has traded today.
	 */
	private String overseasInventory(String acc) {
		List<String> rows = new ArrayList<>();
		for (Row x : overseas)
			if (x.f[0].equals(acc))
				rows.add(String.join("@", x.f[1], x.f[2], x.f[3], "0", "0", "0", "0", x.f[3], x.f[4]));
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The statement: "count!" then one "date (ROC yyyMMdd)@@type@code@shares@price x10000@amount@fee@tax@
	 * collateral@margin@interest@short fee@lending fee@tax payment@total" row per deal, fee 0.1425% and
	 * tax 0.3% of the amount on a sale; a cash deal has no collateral, margin, interest or lending.
	 */
	private String statement(String acc) {
		List<String> rows = new ArrayList<>();
		for (Row d : deals) {
			if (!d.f[0].equals(acc))
				continue;
			long amount = Long.parseLong(d.f[4]) * Long.parseLong(d.f[5]) / 10000;
			long fee = amount * 1425 / 1000000;
			long tax = d.f[3].equals("S") ? amount * 3 / 1000 : 0;
			long net = d.f[3].equals("S") ? amount - fee - tax : -(amount + fee);
			String roc = String.valueOf(Integer.parseInt(day(d.f[6])) - 19110000);
			rows.add(String.join("@", roc, "", d.f[3].equals("B") ? "1" : "2", d.f[2], d.f[4], d.f[5], String.valueOf(amount),
					String.valueOf(fee), String.valueOf(tax), "0", "0", "0", "0", "0", "0", String.valueOf(net)));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The maintenance rate: "count!account rate!" then one "shares@type (3 margin, 4 short)@code@cost x100@
	 * price x100@loan@margin@collateral@guarantee@rate" row per margin (category 1) or short (2) holding.
	 * A margin purchase borrows 60% of its cost against the shares' value; a short sale deposits 90% of
	 * its proceeds as margin and keeps the proceeds as guarantee against the shares' value.
	 */
	private String maintenance(String acc) {
		List<String> rows = new ArrayList<>();
		BigDecimal held = BigDecimal.ZERO, owed = BigDecimal.ZERO;
		for (Row h : holdings) {
			if (!h.f[0].equals(acc) || h.f[3].equals("0"))
				continue;
			BigDecimal shares = new BigDecimal(h.f[2]), cost = cost(h), price = price(h.f[1], cost);
			BigDecimal value = shares.multiply(price), paid = shares.multiply(cost);
			BigDecimal loan = BigDecimal.ZERO, margin = BigDecimal.ZERO, collateral = BigDecimal.ZERO, guarantee = BigDecimal.ZERO;
			String rate;
			if (h.f[3].equals("1")) {
				loan = paid.multiply(new BigDecimal("0.6")).setScale(0, java.math.RoundingMode.DOWN);
				collateral = value;
				rate = percent(collateral, loan);
				held = held.add(collateral);
				owed = owed.add(loan);
			} else {
				margin = paid.multiply(new BigDecimal("0.9")).setScale(0, java.math.RoundingMode.DOWN);
				guarantee = paid.setScale(0, java.math.RoundingMode.DOWN);
				rate = percent(margin.add(guarantee), value);
				held = held.add(margin).add(guarantee);
				owed = owed.add(value);
			}
			rows.add(String.join("@", h.f[2], h.f[3].equals("1") ? "3" : "4", h.f[1], cents(cost), cents(price), plain(loan), plain(margin),
					plain(collateral), plain(guarantee), rate));
		}
		return rows.size() + "!" + percent(held, owed) + "!" + String.join("!", rows);
	}

	private static String cents(BigDecimal money) {
		return money.movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	private static String plain(BigDecimal money) {
		return money.setScale(0, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The unrealized profit: "count!" then one "shares@type@code@profit@percent" row per holding at the
	 * quote's price (query 0: the holdings, type 1 cash, 3 margin buy, 9 short sale) or per buy dealt today
	 * (query 1, type 1); nothing for query 2 (day-trade sales not yet bought back).
	 */
	private String unrealized(String acc, String query) {
		List<String> rows = new ArrayList<>();
		if (query.equals("0")) {
			for (Row h : holdings) {
				if (!h.f[0].equals(acc))
					continue;
				BigDecimal shares = new BigDecimal(h.f[2]), cost = cost(h);
				BigDecimal profit = price(h.f[1], cost).subtract(cost).multiply(shares);
				if (h.f[3].equals("2"))
					profit = profit.negate();
				rows.add(String.join("@", h.f[2], h.f[3].equals("0") ? "1" : h.f[3].equals("1") ? "3" : "9", h.f[1], plain(profit),
						percent(profit, cost.multiply(shares))));
			}
		} else if (query.equals("1")) {
			for (Row d : deals) {
				if (!d.f[0].equals(acc) || !d.f[3].equals("B") || !day(d.f[6]).equals(today()))
					continue;
				BigDecimal shares = new BigDecimal(d.f[4]), cost = new BigDecimal(d.f[5]).movePointLeft(4);
				BigDecimal profit = price(d.f[2], cost).subtract(cost).multiply(shares);
				rows.add(String.join("@", d.f[4], "1", d.f[2], plain(profit), percent(profit, cost.multiply(shares))));
			}
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * Today's realized profit: "count!" then one "shares@type (6 cash sale)@code@profit@percent@price x100"
	 * row per sale dealt today out of a holding (query 0), against the holding's cost, less the fee
	 * (0.1425% of each side) and the tax (0.3% of the sale); nothing for the day trades (queries 1, 2).
	 */
	private String realized(String acc, String query) {
		List<String> rows = new ArrayList<>();
		for (Row d : deals) {
			Row h = holding(acc, d.f[2]);
			if (!query.equals("0") || !d.f[0].equals(acc) || !d.f[3].equals("S") || h == null || !day(d.f[6]).equals(today()))
				continue;
			BigDecimal shares = new BigDecimal(d.f[4]), price = new BigDecimal(d.f[5]).movePointLeft(4);
			BigDecimal bought = cost(h).multiply(shares), sold = price.multiply(shares);
			BigDecimal charges = bought.add(sold).multiply(new BigDecimal("0.001425")).add(sold.multiply(new BigDecimal("0.003")));
			BigDecimal profit = sold.subtract(bought).subtract(charges);
			rows.add(String.join("@", d.f[4], "6", d.f[2], plain(profit), percent(profit, bought), cents(price)));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/** A futures contract's terms (the G line): point value, original and maintenance margin per lot. */
	private Row terms(String contract) {
		for (Row g : futureTerms)
			if (g.f[0].equals(contract))
				return g;
		return new Row(contract, "0", "0", "0");
	}

	/** The futures month's last price, or the option's (call or put at the strike), in the market data. */
	private BigDecimal futurePrice(String contract, String month, String cp, String strike, BigDecimal cost) {
		for (MarketData.Quote q : quotes.futures)
			if (contract.equals(q.code) && Integer.parseInt(month) == q.year * 100 + q.month)
				return q.close;
		for (String[] k : quotes.lines.getOrDefault("optcontract", List.of()))
			if (k[2].equals(contract))
				for (String[] q : quotes.lines.getOrDefault("optquote", List.of()))
					if (q[1].equals(k[1]) && q[2].equals(month) && q[4].equals(cp) && new BigDecimal(q[3]).compareTo(new BigDecimal(strike)) == 0)
						return new BigDecimal(q[9]);
		return cost;
	}

	/**
	 * The futures deals (D lines of the futures account, the code a contract and its month, e.g.
	 * TXF202612): "count!" then one "order no&@type (51 buy, 52 sell)@0&code&name&branch&&account@0&lots@
	 * price&decimals@@@0&time@session (0 day)@trade date&deal date (ROC yyyMMdd)" row per deal.
	 */
	private String queryFutureDeals(String acc) {
		List<String> rows = new ArrayList<>();
		Row account = account(acc);
		for (Row d : deals) {
			if (!d.f[0].equals(acc))
				continue;
			String contract = d.f[2].substring(0, 3), month = d.f[2].substring(3);
			String name = contract;
			for (MarketData.Contract k : quotes.contracts)
				if (k.code.equals(contract))
					name = k.name + month.substring(4);
			BigDecimal price = new BigDecimal(d.f[5]).movePointLeft(4).stripTrailingZeros();
			price = price.setScale(Math.max(0, price.scale()));
			String roc = String.valueOf(Integer.parseInt(day(d.f[6])) - 19110000);
			rows.add(String.join("@", d.f[1] + "&", d.f[3].equals("B") ? "51" : "52", String.join("&", "0", d.f[2], name, account.f[2], "", acc),
					"0&" + d.f[4], price.unscaledValue() + "&" + price.scale(), "", "", "0&" + d.f[7], "0", roc + "&" + roc));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The open positions (P lines): "0!futures count!" then one "side@0&F&contract&month@lots@average
	 * price x10000" row per futures position, "!!options count!" and one "side@0&O&contract&month&call or
	 * put&strike x10000@lots@average premium x10000" row per option position.
	 */
	private String futurePositions(String acc) {
		List<String> futures = new ArrayList<>(), options = new ArrayList<>();
		for (Row p : positions) {
			if (!p.f[0].equals(acc))
				continue;
			String price = new BigDecimal(p.f[6]).movePointRight(4).toBigInteger().toString();
			if (p.f[1].equals("F"))
				futures.add(String.join("@", p.f[4], String.join("&", "0", "F", p.f[2], p.f[3]), p.f[5], price));
			else
				options.add(String.join("@", p.f[4], String.join("&", "0", "O", p.f[2], p.f[3], p.f[7],
						new BigDecimal(p.f[8]).movePointRight(4).toBigInteger().toString()), p.f[5], price));
		}
		return "0!" + futures.size() + "!" + String.join("!", futures) + (futures.isEmpty() ? "" : "!") + "!" + options.size() + "!"
				+ String.join("!", options);
	}

	/**
	 * The financial query: "0!@@@@" and the values of the futures account's 18 rows joined by '&':
	 * previous balance, deposits, fees and tax (the 0.002% futures tax on today's deals), closed profit,
	 * premiums, today's balance, the futures' floating profit at the quotes, original margin, securities
	 * pledged, maintenance margin, day-trade saving, added margin, available margin (equity less original
	 * margin), premiums held for orders, the options' floating profit, their market value, the total
	 * equity (equity and the options' value) and the risk indicator (total equity over original margin, %).
	 */
	private String futureFinance(String acc) {
		BigDecimal previous = BigDecimal.ZERO, deposits = BigDecimal.ZERO, tax = BigDecimal.ZERO, floating = BigDecimal.ZERO;
		BigDecimal original = BigDecimal.ZERO, maintenance = BigDecimal.ZERO, optionFloating = BigDecimal.ZERO, optionValue = BigDecimal.ZERO;
		for (Row m : balances)
			if (m.f[0].equals(acc)) {
				previous = new BigDecimal(m.f[1]);
				deposits = new BigDecimal(m.f[2]);
			}
		for (Row d : deals)
			if (d.f[0].equals(acc) && day(d.f[6]).equals(today())) {
				BigDecimal point = new BigDecimal(terms(d.f[2].substring(0, 3)).f[1]);
				tax = tax.add(new BigDecimal(d.f[5]).movePointLeft(4).multiply(point).multiply(new BigDecimal(d.f[4])).multiply(new BigDecimal("0.00002")));
			}
		tax = tax.setScale(0, java.math.RoundingMode.HALF_UP);
		for (Row p : positions) {
			if (!p.f[0].equals(acc))
				continue;
			Row g = terms(p.f[2]);
			BigDecimal lots = new BigDecimal(p.f[5]), cost = new BigDecimal(p.f[6]);
			BigDecimal now = futurePrice(p.f[2], p.f[3], p.f[7], p.f[8].isEmpty() ? "0" : p.f[8], cost);
			BigDecimal profit = now.subtract(cost).multiply(lots).multiply(new BigDecimal(g.f[1]));
			if (p.f[4].equals("S"))
				profit = profit.negate();
			if (p.f[1].equals("F")) {
				floating = floating.add(profit);
				original = original.add(lots.multiply(new BigDecimal(g.f[2])));
				maintenance = maintenance.add(lots.multiply(new BigDecimal(g.f[3])));
			} else {
				optionFloating = optionFloating.add(profit);
				optionValue = optionValue.add(now.multiply(lots).multiply(new BigDecimal(g.f[1])));
			}
		}
		BigDecimal balance = previous.add(deposits).subtract(tax), equity = balance.add(floating), total = equity.add(optionValue);
		BigDecimal risk = original.signum() == 0 ? BigDecimal.ZERO : total.multiply(BigDecimal.valueOf(100)).divide(original, 2, java.math.RoundingMode.HALF_UP);
		BigDecimal[] values = { previous, deposits, tax, BigDecimal.ZERO, BigDecimal.ZERO, balance, floating, original, BigDecimal.ZERO,
				maintenance, BigDecimal.ZERO, BigDecimal.ZERO, equity.subtract(original), BigDecimal.ZERO, optionFloating, optionValue, total, risk };
		StringBuilder sb = new StringBuilder();
		for (BigDecimal v : values)
			sb.append(sb.length() > 0 ? "&" : "").append(v.toPlainString());
		return "0!@@@@" + sb;
	}

	/**
	 * A sub-brokerage order (the stock fields, then ANY 0 or AON 1 and the GTC end date yyyymmdd):
	 * kept as account, order no, market (1 US, 2 HK), code, side (1 buy, 2 sell), shares, price x10000,
	 * order type (0 ANY, 6 AON, plus 10 for GTC), cancelled, date, time, GTC end date.
	 */
	private String sbSubmit(String acc, String[] o) {
		if (Long.parseLong(o[11]) <= 0)
			return "[Talkwith]委託數量錯誤";
		String gtc = o.length > 15 && o[15].matches("\\d{8}") ? o[15] : "";
		int type = (o.length > 14 && o[14].equals("1") ? 6 : 0) + (gtc.isEmpty() ? 0 : 10);
		String no = String.format("S%04d", nextOrder++);
		sbOrders.add(new Row(acc, no, o[5].equals("U") ? "1" : "2", o[0], o[6].equals("S") ? "2" : "1", o[11], o[13], String.valueOf(type), "0",
				today(), new SimpleDateFormat("HHmmss").format(new Date()), gtc));
		return "委託成功@" + today() + "@" + no + "@0!";
	}

	/** Cancels the order's open shares (cancel/change 1) or brings them down to the volume sent (2). */
	private String sbCancel(String acc, String[] o) {
		String no = o[2].split("&")[0];
		for (Row r : sbOrders) {
			if (!r.f[0].equals(acc) || !r.f[1].equals(no))
				continue;
			long left = sbLeft(r);
			long cut = o[4].equals("1") ? left : left - Long.parseLong(o[11]);
			if (cut <= 0 || cut > left)
				return "[Talkwith]可取消數量不足";
			r.f[8] = String.valueOf(Long.parseLong(r.f[8]) + cut);
			return "委託成功@" + today() + "@" + no + "@0!";
		}
		return "[Talkwith]委託書號不存在";
	}

	/**
	 * The sub-brokerage orders of today (or the GTC ones): "count!" then one "order no@market@side@code@
	 * shares open@status@@@price (x10000 in the US, x100 in HK)@@order type@@1 open or 2 done@date@GTC end
	 * or date@@date@time@currency" row per order.
	 */
	private String sbOrders(String acc, boolean gtc) {
		List<String> rows = new ArrayList<>();
		for (Row r : sbOrders) {
			if (!r.f[0].equals(acc) || (gtc ? r.f[11].isEmpty() : !r.f[9].equals(today())))
				continue;
			long left = sbLeft(r);
			rows.add(String.join("@", r.f[1], r.f[2], r.f[4], r.f[3], String.valueOf(left), sbStatus(r), "", "", sbPrice(r.f[2], r.f[6]), "", r.f[7], "",
					left > 0 ? "1" : "2", r.f[9], r.f[11].isEmpty() ? r.f[9] : r.f[11], "", r.f[9], r.f[10], currency(r.f[2])));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	private static String currency(String market) {
		return market.equals("1") ? "USD" : "HKD";
	}

	/** A price x10000 as the overseas screens read it: x10000 in the US, x100 in HK. */
	private static String sbPrice(String market, String price) {
		return market.equals("1") ? price : String.valueOf(Long.parseLong(price) / 100);
	}

	/** The order's deals (Y lines). */
	private List<Row> sbDealsOf(Row order) {
		List<Row> list = new ArrayList<>();
		for (Row y : sbDeals)
			if (y.f[0].equals(order.f[1]))
				list.add(y);
		return list;
	}

	private long sbDealt(Row order) {
		long dealt = 0;
		for (Row y : sbDealsOf(order))
			dealt += Long.parseLong(y.f[1]);
		return dealt;
	}

	/** The order's shares neither dealt nor cancelled. */
	private long sbLeft(Row order) {
		return Long.parseLong(order.f[5]) - sbDealt(order) - Long.parseLong(order.f[8]);
	}

	private String sbStatus(Row order) {
		long dealt = sbDealt(order), left = sbLeft(order);
		return left > 0 ? (dealt > 0 ? "部分成交" : order.f[8].equals("0") ? "委託成功" : "已減量") : dealt > 0 ? "已成交" : "已取消";
	}

	/** A deal's amount: shares at its price (x10000), in the market's currency. */
	private static BigDecimal sbAmount(Row deal) {
		return new BigDecimal(deal.f[2]).movePointLeft(4).multiply(new BigDecimal(deal.f[1]));
	}

	/** The broker's fee on the amount, at the market's rate (R line), to the cent. */
	private BigDecimal sbFee(String market, BigDecimal amount) {
		for (Row r : sbFees)
			if (r.f[0].equals(market))
				return amount.multiply(new BigDecimal(r.f[1])).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP);
		return BigDecimal.ZERO.setScale(2);
	}

	/** What the deal pays (a buy, negative: amount and fee) or brings in (a sale: amount less fee). */
	private BigDecimal sbNet(Row order, Row deal) {
		BigDecimal amount = sbAmount(deal), fee = sbFee(order.f[2], amount);
		return order.f[4].equals("1") ? amount.add(fee).negate() : amount.subtract(fee);
	}

	/**
	 * Whether the date (yyyymmdd) falls in the period: -1 today; 0 the day before, 1 a week, 2 a month,
	 * 3 three months back, up to yesterday.
	 */
	private static boolean inPeriod(String date, int period) {
		if (period < 0)
			return date.equals(today());
		java.util.Calendar from = java.util.Calendar.getInstance();
		if (period < 2)
			from.add(java.util.Calendar.DATE, period == 0 ? -1 : -7);
		else
			from.add(java.util.Calendar.MONTH, period == 2 ? -1 : -3);
		return date.compareTo(new SimpleDateFormat("yyyyMMdd").format(from.getTime())) >= 0 && date.compareTo(today()) < 0;
	}

	/** The account's orders in the market (0 any) and its deals in the period, each deal with its order. */
	private List<Row[]> sbDealsIn(String acc, String market, int period) {
		List<Row[]> list = new ArrayList<>();
		for (Row o : sbOrders)
			if (o.f[0].equals(acc) && (market.equals("0") || o.f[2].equals(market)))
				for (Row y : sbDealsOf(o))
					if (inPeriod(y.f[3], period))
						list.add(new Row[] { o, y });
		return list;
	}

	/**
	 * The deals of today (period -1) or of a past period: "count!" then one "order no@side@code@shares@
	 * price@amount x10000@date@time@order type@estimated fee@market@currency" row per deal.
	 */
	private String sbDealRows(String acc, String market, int period) {
		List<String> rows = new ArrayList<>();
		for (Row[] d : sbDealsIn(acc, market, period)) {
			BigDecimal amount = sbAmount(d[1]);
			rows.add(String.join("@", d[0].f[1], d[0].f[4], d[0].f[3], d[1].f[1], sbPrice(d[0].f[2], d[1].f[2]),
					amount.movePointRight(4).toBigInteger().toString(), d[1].f[3], d[1].f[4], d[0].f[7], sbFee(d[0].f[2], amount).toPlainString(),
					d[0].f[2], currency(d[0].f[2])));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The orders of a past period: "count!" then one "order no@market@side@code@shares@status@dealt@
	 * cancelled@price@@order type@average deal price@1 open or 2 done@date@GTC end@@date@time@@currency" row
	 * per order.
	 */
	private String sbHistoryOrders(String acc, String market, int period) {
		List<String> rows = new ArrayList<>();
		for (Row o : sbOrders) {
			if (!o.f[0].equals(acc) || !(market.equals("0") || o.f[2].equals(market)) || !inPeriod(o.f[9], period))
				continue;
			long dealt = sbDealt(o);
			BigDecimal value = BigDecimal.ZERO;
			for (Row y : sbDealsOf(o))
				value = value.add(new BigDecimal(y.f[2]).multiply(new BigDecimal(y.f[1])));
			String average = dealt == 0 ? "0" : sbPrice(o.f[2], value.divide(BigDecimal.valueOf(dealt), 0, java.math.RoundingMode.HALF_UP).toString());
			rows.add(String.join("@", o.f[1], o.f[2], o.f[4], o.f[3], o.f[5], sbStatus(o), String.valueOf(dealt), o.f[8], sbPrice(o.f[2], o.f[6]), "",
					o.f[7], average, sbLeft(o) > 0 ? "1" : "2", o.f[9], o.f[11], "", o.f[9], o.f[10], "", currency(o.f[2])));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The statement of today (period -1) or a past period: "count!" then one "date@market@code@side@shares@
	 * amount@price x1000000@fee@tax@stamp duty@exchange fee@remittance fee@management fee@service fee@
	 * levy@net@settlement date@currency" row per deal; the deal settles two days on (the balance's T-1 and
	 * T-2 in transit). The data holds the broker's fee alone: the other charges are 0.
	 */
	private String sbStatement(String acc, String market, int period) {
		List<String> rows = new ArrayList<>();
		for (Row[] d : sbDealsIn(acc, market, period)) {
			BigDecimal amount = sbAmount(d[1]);
			java.util.Calendar settle = java.util.Calendar.getInstance();
			try {
				settle.setTime(new SimpleDateFormat("yyyyMMdd").parse(d[1].f[3]));
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(e);
			}
			settle.add(java.util.Calendar.DATE, 2);
			rows.add(String.join("@", d[1].f[3], d[0].f[2], d[0].f[3], d[0].f[4], d[1].f[1], amount.toPlainString(),
					new BigDecimal(d[1].f[2]).movePointRight(2).toBigInteger().toString(), sbFee(d[0].f[2], amount).toPlainString(),
					"0", "0", "0", "0", "0", "0", "0", sbNet(d[0], d[1]).toPlainString(), new SimpleDateFormat("yyyyMMdd").format(settle.getTime()),
					currency(d[0].f[2])));
		}
		return rows.size() + "!" + String.join("!", rows);
	}

	/**
	 * The market's balance, amounts in hundredths joined by '&': currency, available for orders (the
	 * currency's bank balance less the amount held), the amount held for buy orders open today (today's and
	 * GTC orders), T-1 and T-2 in
	 * transit (what the deals of one and two days ago pay or bring in), then the bank balances (W lines) in
	 * TWD, HKD, USD, AUD, EUR, GBP, NZD, JPY, CNY and ZAR. In the layout of a market settled through the
	 * broker's account (1, the app's view of the account) the third field is what may be withdrawn: the
	 * bank balance less the withdrawals applied for and not yet paid.
	 */
	private String sbBalance(String acc, String market, String layout) {
		BigDecimal held = BigDecimal.ZERO, t1 = BigDecimal.ZERO, t2 = BigDecimal.ZERO;
		for (Row o : sbOrders) {
			if (!o.f[0].equals(acc) || !o.f[2].equals(market))
				continue;
			if (o.f[4].equals("1") && (o.f[9].equals(today()) || o.f[11].compareTo(today()) >= 0))
				held = held.add(new BigDecimal(o.f[6]).movePointLeft(4).multiply(BigDecimal.valueOf(sbLeft(o))));
			for (Row y : sbDealsOf(o)) {
				if (y.f[3].equals(day("1")))
					t1 = t1.add(sbNet(o, y));
				if (y.f[3].equals(day("2")))
					t2 = t2.add(sbNet(o, y));
			}
		}
		BigDecimal withdrawable = bank(acc, currency(market));
		for (Row v : withdrawals)
			if (v.f[0].equals(acc) && v.f[2].equals(currency(market)) && v.f[6].equals("已申請"))
				withdrawable = withdrawable.subtract(new BigDecimal(v.f[3]));
		List<String> fields = new ArrayList<>(List.of(currency(market), cents(bank(acc, currency(market)).subtract(held)),
				cents(layout.equals("1") ? withdrawable : held), cents(t1), cents(t2)));
		for (String c : new String[] { "TWD", "HKD", "USD", "AUD", "EUR", "GBP", "NZD", "JPY", "CNY", "ZAR" })
			fields.add(cents(bank(acc, c)));
		return String.join("&", fields);
	}

	private BigDecimal bank(String acc, String currency) {
		for (Row w : banks)
			if (w.f[0].equals(acc) && w.f[1].equals(currency))
				return new BigDecimal(w.f[2]);
		return BigDecimal.ZERO;
	}

	/**
	 * The withdrawals (V lines): "count!" then one "1 (may be cancelled) or 0@date@time (HHmmss)@currency@amount in
	 * hundredths@status@withdrawal no" row each; one not yet paid (已申請) may be cancelled.
	 */
	private String sbWithdrawals(String acc) {
		List<String> rows = new ArrayList<>();
		for (Row v : withdrawals)
			if (v.f[0].equals(acc))
				rows.add(String.join("@", v.f[6].equals("已申請") ? "1" : "0", v.f[4], v.f[5], v.f[2],
						cents(new BigDecimal(v.f[3])), v.f[6], v.f[1]));
		return rows.size() + "!" + String.join("!", rows);
	}

	/** A withdrawal applied for (amount as typed) from the account's bank balance in the currency (a W line). */
	private String sbWithdraw(String acc, String currency, String amount) {
		if (banks.stream().noneMatch(w -> w.f[0].equals(acc) && w.f[1].equals(currency)))
			return "[Talkwith]查無出金銀行帳戶";
		String no = String.format("W%04d", withdrawals.size() + 1);
		withdrawals.add(new Row(acc, no, currency, amount, today(), new SimpleDateFormat("HHmmss").format(new Date()), "已申請"));
		return "出金申請成功@" + today() + "@" + no + "!";
	}

	/** Cancels the account's withdrawal of that number while it is not yet paid. */
	private String sbWithdrawCancel(String acc, String no) {
		for (Row v : withdrawals) {
			if (!v.f[0].equals(acc) || !v.f[1].equals(no))
				continue;
			if (!v.f[6].equals("已申請"))
				return "[Talkwith]此筆出金無法取消";
			v.f[6] = "已取消";
			return "出金取消成功@" + today() + "@" + no + "!";
		}
		return "[Talkwith]出金單號不存在";
	}
}
