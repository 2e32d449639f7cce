// Stand-in for the account service (sid 0, BMS) of the market-data server: checks the login against
// the data file's account and password, answers with the paid-service list (all off unless a
// test switched them on) and the login result, and refuses trials (as AccountServiceEncDecClient
// encodes and decodes them) unless a test grants them: then a daily trial of the test's length, whose
// end the link is told of, or a first use of services with no deadline, in days, which become their deadline.
// A login tells the account's other links that it logged in elsewhere.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.time.Duration;

public class AccountHandler implements ServiceHandler {
	static final int SID = 0;
	/** BMS_LOGIN_RESULT.LOGIN_RESULT_USERID_INVALID: the account or its password is wrong. */
	static final int RESULT_USERID_INVALID = 2;
	/** The trial this link runs: its services and its end (ms), 0 when none. */
	private long trialServices;
	private long trialEnd;

	@Override
	public void onRequest(Connection c, DecodePacketValue in) throws IOException {
		int msg = (int) in.GetValue(8);
		switch (msg) {
		case 9: // LOGIN
		case 40: // ACCOUNT_QUERY
			boolean ok = accountMatches(c.data(), in);
			if (msg == 40) {
				if (ok)
					c.send(SID, serviceList(c));
				break;
			}
			// The service list goes first: the kernel picks the services to connect when the
			// result arrives.
			if (ok)
				c.send(SID, serviceList(c));
			c.send(SID, new BitWriter().put(0, 4).put(0, 4).put(ok ? 0 : RESULT_USERID_INVALID, 4).put(0, 1).put(0, 1));
			if (ok)
				c.server().loggedIn(c, c.data().account);
			break;
		case 10: // LOGIN_EXPIRED (the payment page's login): the result alone, no project
			c.send(SID, new BitWriter().put(0, 4).put(8, 4).put(accountMatches(c.data(), in) ? 0 : RESULT_USERID_INVALID, 4)
					.put(0, 1).put(0, 1).put(0, 2).put(0, 1));
			break;
		case 54: // ONLINE_PAYLIST_QUERY_ATOM
		case 55: // ONLINE_PAY_ATOM
			c.server().billing().onRequest(c, msg, in);
			break;
		case 131: // TRIAL: refused: the services asked for, as a daily trial already used today (state 1), no minutes
			in.GetValue(2);
			in.GetValue(32);
			in.GetValue(6);
			int trialType = (int) in.GetValue(2);
			in.GetValue(2);
			long services = in.GetValue(32) << 32 | in.GetValue(32);
			Duration length = c.server().trialLength();
			if (length == null) {
				c.send(SID, trialReply(services, 1, 0, 1));
				break;
			}
			// granted by a test: a first-use trial (request type 1) of services the account's projects give no deadline,
			// answered as the first-use reply (type 0) with its days, which become the projects' deadline
			if (trialType == 1) {
				int days = (int) Math.min(255, (length.toMillis() + 86399999) / 86400000);
				boolean first = true;
				for (MarketData.Project p : c.data().projects)
					for (int s : p.services)
						first &= p.deadline == 0 || (services >>> s & 1) == 0;
				if (!first) {
					c.send(SID, trialReply(services, 1, 0, 1));
					break;
				}
				int last = Integer.parseInt(java.time.LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
				for (MarketData.Project p : c.data().projects)
					for (int s : p.services)
						if ((services >>> s & 1) != 0)
							p.deadline = last;
				c.send(SID, trialReply(services, 0, days, 2));
				break;
			}
			// granted by a test: a daily trial of the services (state 2, in trial) until the day's trial of them ends, then used (state 1)
			long end = c.server().trialEnd(services);
			boolean over = end <= System.currentTimeMillis();
			c.send(SID, trialReply(services, 1, minutes(length), over ? 1 : 2));
			if (!over) {
				trialServices |= services;
				trialEnd = end;
			}
			break;
		default:
			break;
		}
	}

	/** The trial's end: the trial update (type 2) tells the app that its trial of the services is used up (state 1). */
	@Override
	public void onTick(Connection c) throws IOException {
		if (trialEnd == 0 || System.currentTimeMillis() < trialEnd)
			return;
		c.send(SID, trialReply(trialServices, 2, minutes(c.server().trialLength()), 1));
		trialServices = 0;
		trialEnd = 0;
	}

	/** TRIAL_RESPOND (8/3): a 64-bit mask of the services, the trial's type, its length, its state. */
	private static BitWriter trialReply(long services, int type, int period, int state) {
		return new BitWriter().put(8, 4).put(3, 4).put(3, 2).put(services >>> 32, 32).put(services & 0xFFFFFFFFL, 32).put(type, 2).put(period, 8).put(state, 2);
	}

	private static int minutes(Duration length) {
		return (int) Math.min(255, (length.toMillis() + 59999) / 60000);
	}

	/** Serial (the account without its check digit) 2 + 32 bits, password length 4, characters 8 bits each. */
	private static boolean accountMatches(MarketData d, DecodePacketValue in) {
		long serial = (in.GetValue(2) << 32) | in.GetValue(32);
		int n = (int) in.GetValue(4);
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < n; i++)
			password.append((char) in.GetValue(8));
		return serial == d.account / 10 && password.toString().equals(d.password);
	}

	/**
	 * ACCOUNT_INFO_LIST (2/0): screen and broker flags, then each project with its deadline and
	 * services (index steps of 3 bits from the project type, on bit), then no points.
	 */
	private static BitWriter serviceList(Connection c) {
		BitWriter w = new BitWriter().put(2, 4).put(0, 4).put(0, 1).put(0, 1);
		MarketData d = c.data();
		// a project past its deadline stays off
		int today = Integer.parseInt(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()));
		w.put(!d.projects.isEmpty());
		for (int i = 0; i < d.projects.size(); i++) {
			MarketData.Project p = d.projects.get(i);
			// no deadline yet (0: neither paid nor tried) goes out as the app's own mark for it, 2008/3/1 (the year is 7 bits from 2008)
			int deadline = p.deadline == 0 ? 20080301 : p.deadline;
			w.put(p.type, 6).put(deadline / 10000 - 2008, 7).put(deadline / 100 % 100, 4).put(deadline % 100, 5);
			w.put(p.services.length, 4);
			int last = p.type;
			for (int s : p.services) {
				w.put(s - last, 3).put(c.server().servicesOn() && p.deadline >= today);
				last = s;
			}
			w.put(i + 1 < d.projects.size());
		}
		return w.put(0, 2);
	}
}
