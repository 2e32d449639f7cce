// Stand-in for the billing behind the account service's online payment (sid 0, requests 54 and 55 as
// AccountServiceEncDecClient encodes them): the pay list holds the data file's plans, the member's
// mobile number and the invoice details last sent; every payment request is recorded, and a card
// payment is answered unpaid unless a test's own call (markPaid) has marked the payment done, which
// then also reports the paid services on. An invoice upload (project 0, no card) is stored and accepted.
package standin.billing;

import com.syronex.kernel.common.DecodePacketValue;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.account.Accounts;
import standin.server.BitWriter;
import standin.server.Connection;

public class Billing {
	static final int SID = 0;

	/** One payment request as the app sent it. */
	public static class Request {
		public long serial;
		public int product, project, invoiceType, invoiceIdno;
		public long cardNo, cardExpiry;
		public String invoiceTitle, invoiceAddress, phoneCode, heartCode;
	}

	private final Accounts accounts;
	private final List<Request> requests = new ArrayList<>();
	private Request invoice;
	private boolean paid;

	public Billing(Accounts accounts) {
		this.accounts = accounts;
	}

	/** For tests only: the next card payment is done (and the paid services are reported on from then). */
	public synchronized void markPaid() {
		paid = true;
	}

	/** The payment requests received so far, in order. */
	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	/** Request 54 (pay list of a product) or 55 (pay or upload an invoice); in stands after the message id. */
	public synchronized void onRequest(Connection c, int msg, DecodePacketValue in) throws IOException {
		long serial = (in.GetValue(2) << 32) | in.GetValue(32);
		if (msg == 54) {
			c.send(SID, payList(serial));
			return;
		}
		Request r = new Request();
		r.serial = serial;
		r.product = (int) in.GetValue(6);
		r.project = (int) in.GetValue(32);
		r.cardNo = (in.GetValue(22) << 32) | in.GetValue(32);
		r.cardExpiry = in.GetValue(20);
		r.invoiceTitle = chars(in, (int) in.GetValue(6));
		r.invoiceIdno = (int) in.GetValue(32);
		r.invoiceAddress = chars(in, (int) in.GetValue(8));
		r.invoiceType = (int) in.GetValue(2);
		r.phoneCode = chars(in, (int) in.GetValue(6));
		r.heartCode = chars(in, (int) in.GetValue(4));
		requests.add(r);
		invoice = r;
		Accounts.Plan plan = plan(r.project);
		String when = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new java.util.Date());
		BitWriter w = new BitWriter().put(3, 4).put(2, 4);
		if (r.project == 0 && r.cardNo == 0) {
			w.put(1, 1).put(0, 4).put(0, 32);
		} else if (plan == null || !paid) {
			String why = plan == null ? "無此方案" : "尚未付款";
			accounts.addHistory(serial, when + " " + (plan == null ? r.project : plan.name) + " 信用卡 " + why);
			w.put(0, 1).put(why.length(), 7).putChars(why).put(0, 32);
		} else {
			accounts.addHistory(serial, when + " " + plan.name + " " + plan.amount + "元 信用卡 付款完成");
			paid = false;
			c.server().switchServicesOn(true);
			String auth = String.format("%06d", requests.size());
			w.put(1, 1).put(auth.length(), 4).putChars(auth).put(expiry(plan.months), 32);
		}
		c.send(SID, w);
	}

	private Accounts.Plan plan(int code) {
		for (Accounts.Plan p : accounts.plans)
			if (p.code == code)
				return p;
		return null;
	}

	private static String chars(DecodePacketValue in, int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++)
			s.append((char) in.GetValue(16));
		return s.toString();
	}

	private static int expiry(int months) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
	}

	/** ONLINE_PAY_LIST (3/3): the plans with their store barcodes, the card and invoice on file, the member's number. */
	private BitWriter payList(long serial) {
		BitWriter w = new BitWriter().put(3, 4).put(3, 4).put(accounts.plans.size(), 4);
		if (accounts.plans.isEmpty())
			return w;
		Request inv = invoice != null ? invoice : new Request();
		String phone = accounts.memberPhoneOfSerial(serial);
		w.put(0, 22).put(0, 32).put(0, 20);
		str(w, inv.invoiceTitle, 6).put(inv.invoiceIdno, 32);
		str(w, inv.invoiceAddress, 8);
		str(w, phone, 5).put(inv.invoiceType, 2);
		str(w, inv.phoneCode, 6);
		str(w, inv.heartCode, 4);
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DAY_OF_MONTH, 7);
		String dueDate = new SimpleDateFormat("yyMMdd").format(due.getTime());
		for (Accounts.Plan p : accounts.plans) {
			w.put(p.code, 32);
			str(w, p.name, 8).put(p.amount, 16).put(expiry(p.months), 32);
			str(w, dueDate + "6" + p.code, 5);
			str(w, String.valueOf(serial), 5);
			str(w, dueDate.substring(2) + String.format("%09d", p.amount), 5);
		}
		return w;
	}

	private static BitWriter str(BitWriter w, String s, int lenBits) {
		if (s == null)
			s = "";
		return w.put(s.length(), lenBits).putChars(s);
	}
}
