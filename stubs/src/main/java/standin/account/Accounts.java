// Stand-in for the account database behind the app's account web API and its billing: the devices
// with their accounts, the registered members with their mobile numbers and the paid plans, read from
// stubs/data/accounts.txt; the SMS codes sent to numbers and the members registered while it runs.
package standin.account;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Accounts {
	public static final Path DEFAULT_DATA = Path.of("stubs", "data", "accounts.txt");

	/** A device's account: its number (with the check digit) and password. */
	public static class Device {
		public final long account;
		public final String password;

		Device(long account, String password) {
			this.account = account;
			this.password = password;
		}
	}

	/** A paid plan: project code, price, length in months and name. */
	public static class Plan {
		public final int code;
		public final int amount;
		public final int months;
		public final String name;

		Plan(int code, int amount, int months, String name) {
			this.code = code;
			this.amount = amount;
			this.months = months;
			this.name = name;
		}
	}

	/** A code sent by SMS: the number it went to and when. */
	static class SmsCode {
		final String code;
		final long sentAt;

		SmsCode(String code, long sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}

	private final Map<String, Device> devices = new HashMap<>();
	private final Map<Long, String> members = new HashMap<>();
	private final Map<String, SmsCode> smsCodes = new HashMap<>();
	private final Map<Long, List<String>> history = new HashMap<>();
	public final List<Plan> plans = new ArrayList<>();

	/** The data file: found from Maven's basedir, else the working directory. */
	public static Accounts load() throws IOException {
		return load(Path.of(System.getProperty("basedir", ".")).resolve(DEFAULT_DATA));
	}

	public static Accounts load(Path file) throws IOException {
		Accounts a = new Accounts();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.trim().split("\\s+", 5);
			switch (f[0]) {
			case "device":
				a.devices.put(f[1], new Device(Long.parseLong(f[2]), f[3]));
				break;
			case "member":
				a.members.put(Long.parseLong(f[1]), f[2]);
				break;
			case "plan":
				a.plans.add(new Plan(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]));
				break;
			default:
				throw new IOException("unknown line in " + file + ": " + line);
			}
		}
		return a;
	}

	public synchronized Device device(String adId) {
		return devices.get(adId);
	}

	/** The member's mobile number, or null when the account is not a registered member. */
	public synchronized String memberPhone(long account) {
		return members.get(account);
	}

	/** The same, for the serial the account service sends (the account without its check digit). */
	public synchronized String memberPhoneOfSerial(long serial) {
		for (Map.Entry<Long, String> m : members.entrySet())
			if (m.getKey() / 10 == serial)
				return m.getValue();
		return null;
	}

	/** Registration (the account web API's); a test's own call may register a member too. */
	public synchronized void register(long account, String phone) {
		members.put(account, phone);
	}

	synchronized void sendSms(String phone, String code, long now) {
		smsCodes.put(phone, new SmsCode(code, now));
	}

	synchronized SmsCode sentSms(String phone) {
		return smsCodes.get(phone);
	}

	/** A line of the transaction history of the account's serial (the account without its check digit). */
	public synchronized void addHistory(long serial, String line) {
		history.computeIfAbsent(serial, k -> new ArrayList<>()).add(line);
	}

	public synchronized List<String> history(long serial) {
		return new ArrayList<>(history.getOrDefault(serial, new ArrayList<>()));
	}

	/** The last code sent to the number (what the user reads from the SMS), or null. */
	public synchronized String smsCode(String phone) {
		SmsCode s = smsCodes.get(phone);
		return s == null ? null : s.code;
	}
}
