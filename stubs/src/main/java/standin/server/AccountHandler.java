// Stand-in for the account service (sid 0, BMS) of the market-data server: checks the login against
// the data file's account and password, answers with the paid-service list (all off unless a
// test switched them on) and the login result, and refuses trials (as AccountServiceEncDecClient
// encodes and decodes them). A login tells the account's other links that it logged in elsewhere.
package standin.server;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;

public class AccountHandler implements ServiceHandler {
	static final int SID = 0;
	/** BMS_LOGIN_RESULT.LOGIN_RESULT_USERID_INVALID: the account or its password is wrong. */
	static final int RESULT_USERID_INVALID = 2;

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
			in.GetValue(2);
			in.GetValue(2);
			c.send(SID, new BitWriter().put(8, 4).put(3, 4).put(3, 2).put(in.GetValue(32), 32).put(in.GetValue(32), 32).put(1, 2).put(0, 8).put(1, 2));
			break;
		default:
			break;
		}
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
			w.put(p.type, 6).put(p.deadline / 10000 - 2008, 7).put(p.deadline / 100 % 100, 4).put(p.deadline % 100, 5);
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
