// Stand-in for the app's market-data server (the "portal" the kernel's StockProcessor talks to):
// a TCP server on loopback, one thread per connection, one handler class per service id, every
// answer encoded from the data file. Run alone: java -cp target/classes standin.server.StandInServer [port] [data file]
package standin.server;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import standin.account.Accounts;
import standin.billing.Billing;

public class StandInServer implements Closeable {
	/** The port the app's setting (res/values/server.xml) points at. */
	public static final int DEFAULT_PORT = 9470;
	public static final Path DEFAULT_DATA = Path.of("stubs", "data", "market.txt");

	private final MarketData data;
	private final ServerSocket listener;
	private final Map<Integer, Supplier<ServiceHandler>> services = new TreeMap<>();
	private final Set<Connection> connections = ConcurrentHashMap.newKeySet();
	/** The account logged in on each link. */
	private final Map<Connection, Long> logins = new ConcurrentHashMap<>();
	private volatile boolean servicesOn;
	private volatile Duration trialLength;
	private final Map<String, Long> trialEnds = new ConcurrentHashMap<>();
	private final Map<Integer, CountDownLatch> held = new ConcurrentHashMap<>();
	private final Accounts accounts = Accounts.load();
	private final Billing billing = new Billing(accounts);
	private final int pushMillis = 3000;

	public StandInServer(int port, MarketData data) throws IOException {
		this.data = data;
		services.put(AccountHandler.SID, AccountHandler::new);
		services.put(1, TwStockHandler::new);
		services.put(6, TwFutureHandler::new);
		services.put(StockAlarmHandler.SID, StockAlarmHandler::new);
		services.put(IndustryHandler.SID, IndustryHandler::new);
		services.put(IFStockHandler.SID, IFStockHandler::new);
		services.put(OptionHandler.SID, OptionHandler::new);
		services.put(AlanHandler.SID, AlanHandler::new);
		for (int sid : new int[] { 3, 4, 9, 10, 11, 12 })
			services.put(sid, () -> new IntlStockHandler(sid));
		services.put(NewsHandler.SID, NewsHandler::new);
		services.put(PortalHandler.SID, PortalHandler::new);
		services.put(16, TekStockHandler::new);
		services.put(19, TekIndexHandler::new);
		services.put(MacmdHandler.SID, MacmdHandler::new);
		services.put(FundamentalHandler.SID, FundamentalHandler::new);
		services.put(StkSmartHandler.SID, StkSmartHandler::new);
		services.put(28, TekOptionHandler::new);
		services.put(29, TekFutureHandler::new);
		for (int tek : new int[] { 17, 18, 30 })
			services.put(tek, () -> new TekUsHandler(tek));
		services.put(LiveInfoHandler.SID, LiveInfoHandler::new);
		services.put(ZentcHandler.SID, ZentcHandler::new);
		services.put(FundHandler.SID, FundHandler::new);
		// push
		services.put(PushNotifyHandler.SID, PushNotifyHandler::new);
		services.put(ContractHandler.SID, ContractHandler::new);
		listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "standin-server");
		t.setDaemon(true);
		t.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path file = args.length > 1 ? Path.of(args[1]) : DEFAULT_DATA;
		StandInServer server = new StandInServer(port, MarketData.load(file));
		System.out.println("stand-in market-data server on 127.0.0.1:" + server.getPort() + " serving " + file);
		try {
			Thread.currentThread().join(); // serves until the process is stopped
		} catch (InterruptedException e) {
			server.close();
		}
	}

	private void accept() {
		while (!listener.isClosed()) {
			try {
				Socket s = listener.accept();
				Connection c = new Connection(this, s, services);
				connections.add(c);
				Thread t = new Thread(c, "standin-connection-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	void closed(Connection c) {
		connections.remove(c);
		logins.remove(c);
	}

	public int getPort() {
		return listener.getLocalPort();
	}

	public MarketData data() {
		return data;
	}

	/** Whether the paid services (the BMS service states) are reported on. Off unless a test says so. */
	public boolean servicesOn() {
		return servicesOn;
	}

	/** For tests only: report the data file's paid services on (or off again) from the next login. */
	public void switchServicesOn(boolean on) {
		servicesOn = on;
	}

	/** A login of an account on a link: each other link logged in with it is told that its account logged in elsewhere (the account service's 1/1). */
	void loggedIn(Connection c, long account) {
		for (Connection other : connections)
			if (other != c && Long.valueOf(account).equals(logins.remove(other)))
				try {
					other.send(AccountHandler.SID, new BitWriter().put(1, 4).put(1, 4));
				} catch (IOException e) {
					// that link is closing
				}
		logins.put(c, account);
	}

	/** For tests only: a service's requests are answered once the latch opens, as a slow server answers them. */
	public void hold(int sid, CountDownLatch until) {
		held.put(sid, until);
	}

	CountDownLatch held(int sid) {
		return held.get(sid);
	}

	/** For tests only: grant the trials asked for, each of this length, once a day per set of services (null: refuse them, the default). */
	public void grantTrials(Duration length) {
		trialLength = length;
	}

	Duration trialLength() {
		return trialLength;
	}

	/** The end of the day's trial of the services, which starts at its first request. */
	long trialEnd(long services) {
		return trialEnds.computeIfAbsent(LocalDate.now() + " " + services, k -> System.currentTimeMillis() + trialLength.toMillis());
	}

	/** For tests only: the broker reports the bound accounts' orders (push.txt's report lines) to every connected app. */
	public void reportOrders() {
		for (Connection c : connections)
			((ContractHandler) c.handler(ContractHandler.SID)).reported();
	}

	/** The links open now. */
	public Set<Connection> links() {
		return Set.copyOf(connections);
	}

	/** The account database the account web API and billing share (stubs/data/accounts.txt). */
	public Accounts accounts() {
		return accounts;
	}

	public Billing billing() {
		return billing;
	}

	int pushMillis() {
		return pushMillis;
	}

	@Override
	public void close() throws IOException {
		listener.close();
		for (Connection c : connections)
			c.close();
	}
}
