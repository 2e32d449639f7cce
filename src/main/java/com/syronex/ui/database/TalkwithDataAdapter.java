/*
 * Stores the app's broker, branch, account, certificate and settings data in one SQLite file. A
 * caller builds the adapter with a Context, calls open() to get the writable handle kept in the
 * database field, calls the load and save methods, and ends with close(). Broker IDs appear in two
 * forms: a three-digit base ID and a raised ID formed with the stock offset constant, so most
 * account queries match either form and the SQL joins subtract 100 to pair a raised ID with its
 * base row. The nested DatabaseHelper creates and seeds the tables on first open, and the updateDb
 * and upgradeDatabaseV methods rebuild tables in place to add columns, each ending by writing a
 * new Setting.DBVersion. Most methods turn SQLException, IllegalStateException and
 * IllegalMonitorStateException into a fresh SQLException with no message.
 */
package com.syronex.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syronex.kernel.common.BrokerDefine;
import com.syronex.kernel.talkwith.ProtocolDef;
import java.util.TreeMap;
import java.util.Vector;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;
import com.syronex.config.AppInfo;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.ui.common.AppLog;
import java.util.Date;

public class TalkwithDataAdapter {
	/**
	 * Writable handle assigned by open(); each query method below reads it directly, so open()
	 * must run before any of them, and after close() it must not be used until open() runs again.
	 */
	private SQLiteDatabase database;
	/**
	 * Created anew on each open() call and closed by close(); it owns the connection behind the
	 * database field.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Tag passed to AppLog when DatabaseHelper.onUpgrade warns that it is dropping every table.
	 */
	private String logTag = "TalkwithDataAdapter";
	/**
	 * Schema version handed to SQLiteOpenHelper, which calls onUpgrade only when the file's stored
	 * version is lower; with this fixed at 1, later schema changes go through the updateDb and
	 * upgradeDatabaseV methods instead, each of which writes a new Setting.DBVersion.
	 */
	private int version = 1;

	/**
	 * Running record of the account IDs that saveAccount inserted or updated, joined with +=;
	 * clearUnlistedAccounts tests each stored ID against it with indexOf. It starts as null, so
	 * the first append yields text beginning with the word null, which matches none of the
	 * uppercase single-letter IDs. This class never clears it, so a caller that wants a fresh
	 * batch must reset this public field itself.
	 */
	public String account = null;
	/**
	 * Upper bound on stored accounts, equal to the sixteen single-letter IDs 'A' through 'P' that
	 * nextFreeId can hand out.
	 */
	final int maxAccounts = 16;
	/**
	 * Scratch flags for nextFreeId, indexed by letter minus 'A'; they are cleared and refilled on
	 * every call because the array is shared across calls.
	 */
	boolean usedIds[] = new boolean[maxAccounts];
	/**
	 * Kept for creating DatabaseHelper in open() and for the string-resource lookups in
	 * insertDefaultBrokers.
	 */
	private Context context;

	/**
	 * Stores the context only; no file is touched until open().
	 */
	public TalkwithDataAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Opens or creates the database file; on first use getWritableDatabase runs
	 * DatabaseHelper.onCreate, which builds and seeds every table. Returns this so construction
	 * and opening can be chained in one expression.
	 */
	public TalkwithDataAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		try {
			// getWritableDatabase also runs onCreate or onUpgrade when the stored schema version
			// calls for it, so the first call can take noticeably longer than later ones.
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			// One retry only: the helper is closed and the open is attempted a second time; if
			// that attempt also fails, its exception reaches the caller and the database field
			// stays unassigned.
			e.printStackTrace();
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}

	/**
	 * Closes the helper and with it the database handle; every exception is swallowed, including
	 * the NullPointerException raised when open() never ran, so this can be called unconditionally
	 * during cleanup.
	 */
	public void close() {
		try {
			dbHelper.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Writes the code into DataCode of every Setting row, since the statement has no WHERE clause;
	 * onCreate seeds exactly one row there. The number is spliced inside quotes, so the column
	 * holds it as text, which hasDataCodeAtLeast and getDataCode read back.
	 */
	public void setDataCode(long dataCode) {
		try {
			String sql = "UPDATE Setting SET" + " DataCode='" + dataCode + "'";
			database.execSQL(sql);
		} catch (SQLException e) {
			// Each handler throws a new, empty SQLException, so callers see only the exception
			// type and lose the underlying message and stack trace; most methods in this class
			// repeat this pattern.
			throw new SQLException();
		} catch (IllegalStateException e) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e) {
			throw new SQLException();
		} finally {
		}
	}

	/**
	 * Reads every DataCode value and returns true when any non-empty one parses to a number at
	 * least as large as the argument; with no rows or only blank values the result stays false.
	 * Example: a stored '7' with dataCode 5 gives 7 >= 5, so true; with dataCode 9 it gives false.
	 */
	public boolean hasDataCodeAtLeast(long dataCode) {
		boolean hasData = false;
		try {
			Cursor cursor = database.rawQuery(
					"SELECT DataCode From Setting", null);
			while (cursor.moveToNext()) {
				// Null and empty values are skipped before parsing, so blank codes count as absent
				// rather than raising NumberFormatException; any other non-numeric text still
				// raises it, and the handler below rethrows it without a message.
				if (cursor.getString(0) != null
						&& cursor.getString(0).compareTo("") != 0
						&& Long.parseLong(cursor.getString(0)) >= dataCode)
					hasData = true;
			}
			cursor.close();
		} catch (SQLException e) {

			throw new SQLException();
		} catch (NumberFormatException e) {
			throw new NumberFormatException();
		} catch (IllegalStateException e) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e) {
			throw new SQLException();
		} finally {

		}
		// Stays false unless some row passed the comparison inside the loop.
		return hasData;
	}

	/**
	 * Writes the built-in broker rows through the database passed in rather than the field,
	 * because onCreate calls it while getWritableDatabase is still running and open() has not yet
	 * assigned the field. Each row holds the three-digit ID, a short prefix of the
	 * BrokerDefine.BrokerNameList entry at the same numeric index, and a host string read from an
	 * app string resource whose name is looked up at run time.
	 */
	public void insertDefaultBrokers(SQLiteDatabase database) {
		// getIdentifier returns 0 for a name with no resource and getString(0) then throws
		// Resources.NotFoundException, so every resource name below must exist in the package or
		// creating the database fails.
		Resources resource = context.getResources();
		// Each row is ID, name prefix and host. The BrokerNameList index equals the row's numeric
		// ID, e.g. row "012" reads entry 12; every prefix takes two characters except row "003",
		// which takes three.
		String defaultBroker[][] = { { "002",
				BrokerDefine.BrokerNameList[2]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"CAPITAL_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "003",
				BrokerDefine.BrokerNameList[3]
						.substring(0, 3),
				resource.getString(resource.getIdentifier(
						"SINOPAC_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "008",
				BrokerDefine.BrokerNameList[8]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"MEGA_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "011",
				BrokerDefine.BrokerNameList[11]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"MASTERLINK_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "012",
				BrokerDefine.BrokerNameList[12]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"KGI_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "017",
				BrokerDefine.BrokerNameList[17]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"FUBON_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "018",
				BrokerDefine.BrokerNameList[18]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"ESUN_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "020",
				BrokerDefine.BrokerNameList[20]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"IBTS_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "024",
				BrokerDefine.BrokerNameList[24]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"GCSC_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) },

		{ "006",
				BrokerDefine.BrokerNameList[6]
						.substring(0, 2),
				resource.getString(resource.getIdentifier(
						"ENTRUST_FORMAL_GATEWAY_ADDR", "string",
						context.getPackageName())) }

		};

		// One INSERT per row. SQLiteOpenHelper runs onCreate inside a transaction, so a failure
		// here also undoes the tables created earlier in onCreate. Only BrokerID, BrokerName and
		// HostIP are written, which is the three-column BrokerInf that onCreate builds.
		for (int i = 0; i < defaultBroker.length; i++) {
			String sql = String
					.format("INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP) VALUES ('%s', '%s', '%s')",
							defaultBroker[i][0], defaultBroker[i][1],
							defaultBroker[i][2]);
			database.execSQL(sql);
		}
	}

	/**
	 * Replaces the name and host of an existing broker while keeping its OneByOne value. It reads
	 * that value from the last row with the ID, deletes every row with the ID and inserts one
	 * fresh row, so duplicates collapse into a single row. An unknown ID writes nothing: the
	 * transaction is never marked successful and endTransaction has nothing to roll back.
	 */
	public void updateBroker(String brokerID, String brokerName, String hostIP) {
		String sql = "", oneByOne = "";
		Cursor cursor;

		database.beginTransaction();
		try {
			// The bound argument is compared as text, so it must match the stored form exactly,
			// e.g. "012" rather than "12".
			sql = "SELECT * FROM BrokerInf WHERE " + "BrokerID=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(brokerID) });

			// This method never adds a broker; only an ID already present in BrokerInf is
			// rewritten.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Column 3 of SELECT * is OneByOne in the four-column BrokerInf that
					// updateDb11 builds, and this read relies on that layout; with several
					// matching rows the last one's value survives the loop.
					oneByOne = new String(cursor.getString(3));
				}
				// Deleting and then inserting, instead of issuing an UPDATE, is what merges
				// several rows for the same ID into one.
				sql = "DELETE FROM BrokerInf WHERE " + "BrokerID=?";
				database.execSQL(sql,
						new Object[] { String.valueOf(brokerID) });
				ContentValues conVal = new ContentValues();
				conVal.put("BrokerID", brokerID);
				conVal.put("BrokerName", brokerName);
				conVal.put("HostIP", hostIP);
				conVal.put("OneByOne", oneByOne);
				database.insert("BrokerInf", null, conVal);
				// Marked only inside the found branch, so the delete and insert commit together or
				// not at all.
				database.setTransactionSuccessful();
			}
			cursor.close();
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e) {
			throw new SQLException();
		} finally {
			// endTransaction commits when setTransactionSuccessful ran and rolls back otherwise,
			// including while a converted exception is being thrown.
			database.endTransaction();
		}
	}

/**
 * Swaps the whole broker table for the given list in one transaction, so an exception leaves the
 * previous rows in place. The BrokerAccount fields are stored as userId to BrokerID, branchCode to
 * BrokerName, sessionKey to HostIP and token to OneByOne, the same mapping loadBrokers reads back,
 * so the two methods round-trip.
 */
public void replaceAllBrokers(Vector<BrokerAccount> brokerAccount) {
	String sql = "";

	database.beginTransaction();
	try {
		// Every existing row goes first, so an empty vector leaves BrokerInf empty and still
		// commits.
		sql = "DELETE FROM BrokerInf";
		database.execSQL(sql);

		for (int i = 0; i < brokerAccount.size(); i++) {
			sql = "INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP, OneByOne) VALUES (?, ?, ?, ?)";

			// String.valueOf turns a null field into the four-letter text null, not SQL NULL, so
			// such a row is still written.
			database.execSQL(sql, new Object[] {
					String.valueOf(brokerAccount.get(i).userId),
					String.valueOf(brokerAccount.get(i).branchCode),
					String.valueOf(brokerAccount.get(i).sessionKey),
					String.valueOf(brokerAccount.get(i).token) });
		}
		// Marked after the loop, so a failure on any row rolls back the delete and every insert
		// before it.
		database.setTransactionSuccessful();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
		database.endTransaction();
	}
}

/**
 * Appends one BrokerAccount per BrokerInf row, ordered by the BrokerID text, without clearing the
 * vector first. Columns are read by position from SELECT *, so the order BrokerID, BrokerName,
 * HostIP, OneByOne of updateDb11's table is assumed; name and host land in branchCode and
 * sessionKey, matching how replaceAllBrokers writes them.
 */
public void loadBrokers(Vector<BrokerAccount> brokerAccount) {
	Cursor cursor;
	try {
		cursor = database.rawQuery("SELECT * FROM BrokerInf"
				+ " ORDER BY BrokerID", null);

		while (cursor.moveToNext()) {
			BrokerAccount account = new BrokerAccount();
			// The numeric ID drops the padding while userId keeps it: "012" gives brokerId 12 and
			// userId "012". A non-numeric ID throws NumberFormatException, which none of the
			// handlers here catch.
			account.brokerId = Integer
					.parseInt(cursor.getString(0));
			account.userId = new String(cursor.getString(0));
			account.branchCode = new String(cursor.getString(1));
			account.sessionKey = new String(cursor.getString(2));
			account.token = new String(cursor.getString(3));
			brokerAccount.add(account);
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e1) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
}

/**
 * Same row mapping as loadBrokers, restricted to one broker. The integer is padded to three digits
 * before matching, so 12 finds "012" and 112 finds "112"; an ID stored with any other width is not
 * found.
 */
public void loadBrokersById(int brokerId,
		Vector<BrokerAccount> brokerAccount) {
	Cursor cursor;
	try {

		String query = "SELECT * FROM BrokerInf WHERE BrokerID='%03d'";
		String sql = String.format(query, brokerId);
		cursor = database.rawQuery(sql, null);

		while (cursor.moveToNext()) {
			BrokerAccount account = new BrokerAccount();
			account.brokerId = Integer
					.parseInt(cursor.getString(0));
			account.userId = new String(cursor.getString(0));
			account.branchCode = new String(cursor.getString(1));
			account.sessionKey = new String(cursor.getString(2));
			account.token = new String(cursor.getString(3));
			brokerAccount.add(account);
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e1) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
}

/**
 * Lists the accounts whose stored BrokerID parses to exactly brokerId, each as a
 * CertificateChecker whose fields act as slots: name holds UserAccount.ID, certType BrokerID,
 * commonName Account, organization Password, department UserName, issuer BranchID, email
 * BrokerAccount, subject the broker name, countryCode the branch name and lastResult IsStock. The
 * query returns every account and the filter runs in Java, so an account under a raised ID is kept
 * only when that raised number itself is passed.
 */
public void loadAccountsByBroker(int brokerId,
		Vector<CertificateChecker> accounts) {
	CertificateChecker account;
	Cursor cursor;
	try {
		// stock broker IDs are stored offset by 100 from the broker's own ID
		cursor = database
				.rawQuery(
						"SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, "
								+ "UserAccount.Password, UserAccount.UserName, UserAccount.BranchID, "
								+ "UserAccount.BrokerAccount, BrokerInf.BrokerName, BrokerBranchID.BranchName,"
								+ "Certificate.FilePath, Certificate.Password, Certificate.P1toP7,"
								+ "Certificate.BeginDate, Certificate.ExpiredDate, UserAccount.IsStock FROM UserAccount "
								+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID "
								+ "AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
								+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
								+ "LEFT JOIN Certificate ON (Certificate.BrokerID=UserAccount.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(Certificate.BrokerID AS INTEGER)) "
								+ "AND UserAccount.Account = Certificate.Account ORDER BY UserAccount.ID",
						null);

		// The LEFT JOINs keep every account even without a branch, broker or certificate match,
		// but a row multiplies when several partners match, for example when BrokerInf holds both
		// a base ID and its raised twin, or when an account has several Certificate rows; such an
		// account is then added once per joined row.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				account = new CertificateChecker();
				account.name = cursor.getString(0);
				account.certType = cursor.getString(1);
				account.commonName = cursor.getString(2);
				account.organization = cursor.getString(3);
				account.department = cursor.getString(4);
				account.issuer = cursor.getString(5);
				account.email = cursor.getString(6);
				account.subject = cursor.getString(7);
				account.countryCode = cursor.getString(8);
				// Index 14 is UserAccount.IsStock; the certificate columns at 9 to 13 are selected
				// but not copied by this method.
				account.lastResult = cursor.getInt(14);
				// Compares the parsed stored ID with the argument; a NULL or non-numeric BrokerID
				// throws NumberFormatException out of the method, since no handler here catches
				// it.
				if (brokerId == Integer.parseInt(account.certType))
					accounts.add(account);
			}
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
}

/**
 * Scans every joined account row and reports whether one under a base broker ID already holds this
 * exact login account. A row counts only when its parsed BrokerID equals brokerId and its Account
 * equals userId character for character; an empty table or no match gives false, and repeated join
 * rows do not matter because the result is a single flag.
 */
public boolean hasAccount(int brokerId, String userId) {
	boolean hasDup = false;
	Cursor cursor;
	try {
		cursor = database
				.rawQuery(
						"SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, "
								+ "UserAccount.Password, UserAccount.UserName, UserAccount.BranchID, "
								+ "UserAccount.BrokerAccount, BrokerInf.BrokerName, BrokerBranchID.BranchName,"
								+ "Certificate.FilePath, Certificate.Password, Certificate.P1toP7,"
								+ "Certificate.BeginDate, Certificate.ExpiredDate FROM UserAccount "
								+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID "
								+ "AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
								+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
								+ "LEFT JOIN Certificate ON (Certificate.BrokerID=UserAccount.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(Certificate.BrokerID AS INTEGER)) "
								+ "AND UserAccount.Account = Certificate.Account ORDER BY UserAccount.ID",
						null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String broker_ID = cursor.getString(1), user_ID = cursor
						.getString(2);

				// Rows are split by the stock offset constant, and only IDs below it can set the
				// flag; a NULL or non-numeric BrokerID throws NumberFormatException here.
				if (Integer.parseInt(broker_ID) < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
					if (brokerId == Integer.parseInt(broker_ID)
							&& userId.compareTo(user_ID) == 0)
						hasDup = true;
				} else {
					// stock broker accounts are compared but not counted as duplicates
					if (brokerId + 100 == Integer.parseInt(broker_ID)) {
						userId.compareTo(user_ID);
					}
				}
			}
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
	return hasDup;
}

/**
 * Appends every joined account row, ordered by ID, with the same field slots as
 * loadAccountsByBroker but no broker filter; an account repeats once per extra certificate or
 * broker match the joins produce.
 */
public void loadAccounts(Vector<CertificateChecker> accounts) {
	CertificateChecker account;
	Cursor cursor;
	try {
		cursor = database
				.rawQuery(
						"SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, "
								+ "UserAccount.Password, UserAccount.UserName, UserAccount.BranchID, "
								+ "UserAccount.BrokerAccount, BrokerInf.BrokerName, BrokerBranchID.BranchName,"
								+ "Certificate.FilePath, Certificate.Password, Certificate.P1toP7,"
								+ "Certificate.BeginDate, Certificate.ExpiredDate, UserAccount.IsStock FROM UserAccount "
								+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID "
								+ "AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
								+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
								+ "LEFT JOIN Certificate ON (Certificate.BrokerID=UserAccount.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(Certificate.BrokerID AS INTEGER)) "
								+ "AND UserAccount.Account = Certificate.Account ORDER BY UserAccount.ID",
						null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				account = new CertificateChecker();
				account.name = cursor.getString(0);
				account.certType = cursor.getString(1);
				account.commonName = cursor.getString(2);
				account.organization = cursor.getString(3);
				account.department = cursor.getString(4);
				account.issuer = cursor.getString(5);
				account.email = cursor.getString(6);
				account.subject = cursor.getString(7);
				account.countryCode = cursor.getString(8);
				account.lastResult = cursor.getInt(14);
				accounts.add(account);
			}
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
}

/**
 * Fills a map keyed by broker ID plus login account with one CertificateChecker per key, adding
 * certificate details when both the certificate path and password are present. Column 14
 * CertCheckSum goes to locality, 15 KeySet to certData, 16 Serial to serialNumber and 17 IsStock
 * to lastResult; the other slots match loadAccounts. There is no ORDER BY, so when the joins give
 * several rows for one key, whichever SQLite returns first is kept.
 */
public void loadAccountMap(
		TreeMap<String, CertificateChecker> accountMap) {
	CertificateChecker account;
	Cursor cursor;
	try {
		cursor = database
				.rawQuery(
						"SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, "
								+ "UserAccount.Password, UserAccount.UserName, UserAccount.BranchID, "
								+ "UserAccount.BrokerAccount, BrokerInf.BrokerName, BrokerBranchID.BranchName,"
								+ "Certificate.FilePath, Certificate.Password, Certificate.P1toP7,"
								+ "Certificate.BeginDate, Certificate.ExpiredDate, "
								+ "Certificate.CertCheckSum, Certificate.KeySet,Certificate.Serial,  UserAccount.IsStock FROM UserAccount "
								+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID "
								+ "AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
								+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
								+ "LEFT JOIN Certificate ON (Certificate.BrokerID=UserAccount.BrokerID "
								+ "OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(Certificate.BrokerID AS INTEGER)) "
								+ "AND UserAccount.Account = Certificate.Account ",
						null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				account = new CertificateChecker();
				account.name = cursor.getString(0);
				account.certType = cursor.getString(1);
				account.commonName = cursor.getString(2);
				account.organization = cursor.getString(3);
				account.department = cursor.getString(4);
				account.issuer = cursor.getString(5);
				account.email = cursor.getString(6);
				account.subject = cursor.getString(7);
				account.countryCode = cursor.getString(8);
				account.lastResult = cursor.getInt(17);
				// Base IDs are used as stored, already three-digit when saveAccount wrote them;
				// raised IDs have the constant subtracted and are padded again, so an account
				// saved under either form of a broker lands on the same key.
				String key;
				// key is the three-digit broker ID (stock offset removed) followed by the account
				if (Integer.parseInt(account.certType) < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX)
					key = account.certType + account.commonName;
				else
					key = String
							.format("%03d", Integer.parseInt(account.certType)
							- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX)
							+ account.commonName;

				// Path and password are copied only when non-NULL; otherwise CertificateChecker's
				// own initial values remain, and the test just below calls compareTo on them, so
				// those initial values must not be null.
				if (cursor.getString(9) != null)
					account.certPath = cursor.getString(9);
				if (cursor.getString(10) != null)
					account.certPassword = cursor.getString(10);
				// Certificate details are filled only when both path and password are non-empty;
				// an account without a stored certificate keeps its default dates, flags and
				// serial.
				if (account.certPath.compareTo("") != 0 && account.certPassword.compareTo("") != 0) {
					// P1toP7 is parsed into flags only when present and non-empty; other
					// non-numeric text throws NumberFormatException, which is not caught here.
					if (cursor.getString(11) != null && cursor.getString(11).compareTo("") != 0)
						account.flags = Integer.parseInt(cursor
								.getString(11));
					account.setNotBefore(cursor.getString(12));
					account.setNotAfter(cursor.getString(13));
					account.locality = cursor.getString(14);
					account.certData = cursor.getString(15);
					account.serialNumber = cursor.getString(16);
				}
				// Only the first row for a key is stored, and entries the caller already put in
				// the map are never overwritten.
				if (accountMap.get(key) == null)
					accountMap.put(key, account);
			}
		}
		cursor.close();
	} catch (SQLException e) {
		throw new SQLException();
	} catch (IllegalStateException e) {
		throw new SQLException();
	} catch (IllegalMonitorStateException e) {
		throw new SQLException();
	} finally {
	}
}


	/**
	 * Loads the account whose ID equals IDNum into mydata and returns how many joined rows
	 * matched; 0 means not found and mydata is left untouched. When the joins yield several rows
	 * the count exceeds 1 but only the first row is read. Compared with loadAccountMap, this
	 * SELECT adds US and HK at 17 and 18 and puts IsStock at 15 and KeySet at 16, so any index
	 * change here must follow this column list.
	 */
	public int loadAccount(CertificateChecker mydata, String IDNum) {
		String SQLState;
		Cursor cur;
		int queryNum = 0;

		try {
			SQLState = "SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, UserAccount.Password, UserAccount.UserName, "
					+ "UserAccount.BranchID, UserAccount.BrokerAccount, BrokerInf.BrokerName, "
					+ "BrokerBranchID.BranchName,"
					+ "Certificate.FilePath, Certificate.Password, Certificate.P1toP7,"
					+ "Certificate.BeginDate, Certificate.ExpiredDate, Certificate.CertCheckSum, "
					+ "UserAccount.IsStock, Certificate.KeySet, UserAccount.US, UserAccount.HK FROM UserAccount "
					+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
					+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
					+ "LEFT JOIN Certificate ON (Certificate.BrokerID=UserAccount.BrokerID OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(Certificate.BrokerID AS INTEGER)) AND UserAccount.Account = Certificate.Account "
					+ "WHERE UserAccount.ID =?";

			// Query data
			cur = database.rawQuery(SQLState, new String[] { String.valueOf(IDNum) });

			// getCount runs the query and counts every joined row, e.g. one account with two
			// matching certificate rows gives 2.
			queryNum = cur.getCount();
			// Move cursor to first row
			if (queryNum > 0) {
				// moveToNext from the initial before-first position lands on the first row.
				cur.moveToNext();
				// Right now cursor is on the first row
				mydata.name = cur.getString(0);
				mydata.certType = cur.getString(1);
				mydata.commonName = cur.getString(2);
				mydata.organization = cur.getString(3);
				mydata.department = cur.getString(4);
				mydata.issuer = cur.getString(5);
				mydata.email = cur.getString(6); // Store broker account to member variable email.
				mydata.subject = cur.getString(7); // Save broker name to subject
				mydata.countryCode = cur.getString(8);
				// Index 15 is IsStock in this query, not CertCheckSum as in loadAccountMap.
				mydata.lastResult = cur.getInt(15);

				// NULL path or password become empty strings, so the compareTo test below always
				// has a string to work on, even for an account with no certificate row.
				if (cur.getString(9) != null) {
					
					mydata.certPath = cur.getString(9);
					
				} else {
					mydata.certPath = "";
				}

				if (cur.getString(10) != null) {
					mydata.certPassword = cur.getString(10);
					
				} else {
					mydata.certPassword = "";
				}
				
				// US and HK go into retryCount and stage; for rows carried over by updateDb10
				// those columns are NULL and getInt returns 0.
				mydata.retryCount = cur.getInt(17);
				mydata.stage = cur.getInt(18);
				// Save certificate information to mydata if certPath and certPassword are not empty.
				if (mydata.certPath.compareTo("") != 0 && mydata.certPassword.compareTo("") != 0) {
					// Same P1toP7 rule as loadAccountMap: parsed into flags only when present and
					// non-empty.
					if (cur.getString(11) != null && cur.getString(11).compareTo("") != 0) {
						mydata.flags = Integer.parseInt(cur.getString(11));
						
					}

					mydata.setNotBefore(cur.getString(12));
					mydata.setNotAfter(cur.getString(13));
					// Index 14 is CertCheckSum and index 16 KeySet here, stored in locality and
					// certData as loadAccountMap does.
					mydata.locality = cur.getString(14);
					
					mydata.certData = cur.getString(16);
				}
			}

			// Close the cursor
			cur.close();

			return queryNum;

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
	}

	/**
	 * Appends one AccountInfo per account, ordered by ID. There is no certificate join, so
	 * certificate rows cannot multiply the output, though a broker with both a base and a raised
	 * BrokerInf row still can. Integer columns IsStock, US and HK read as 0 when NULL.
	 */
	public void listAccounts(Vector<AccountInfo> accounts) {
		String SQLState;
		Cursor cur;

		try {
			SQLState = "SELECT UserAccount.ID, UserAccount.BrokerAccount,UserAccount.BranchID,UserAccount.IsStock, "
					+ "UserAccount.BrokerID,BrokerBranchID.BranchName, BrokerInf.BrokerName, UserAccount.Account, UserAccount.US, UserAccount.HK "
					+ "FROM UserAccount "
					+ "LEFT JOIN BrokerBranchID ON UserAccount.BrokerID=BrokerBranchID.BrokerID AND UserAccount.BranchID=BrokerBranchID.InnerBranchID "
					+ "LEFT JOIN BrokerInf ON (UserAccount.BrokerID=BrokerInf.BrokerID OR (CAST(UserAccount.BrokerID AS INTEGER)-100)=CAST(BrokerInf.BrokerID AS INTEGER)) "
					+ "ORDER BY ID";

			// Query data
			cur = database.rawQuery(SQLState, null);

			// Rebuild list
			while (cur.moveToNext()) {
				AccountInfo temp = new AccountInfo();
				temp.id = cur.getString(0);
				temp.accountNo = cur.getString(1);
				temp.branchCode = cur.getString(2);
				temp.accountType = cur.getInt(3);
				temp.brokerId = cur.getString(4);
				// Without a BrokerBranchID row for this broker and branch, the name falls back to
				// the code itself, so a BranchID absent from the branch list is shown as its raw
				// code.
				if (cur.getString(5) != null) {
					temp.branchName = cur.getString(5);
				} else {
					temp.branchName = temp.branchCode;
				}
				temp.brokerName = cur.getString(6);
				temp.accountName = cur.getString(7);
				temp.us = cur.getInt(8);
				temp.hk = cur.getInt(9);
				accounts.add(temp);
			}

			// Close the cursor
			cur.close();
			return;
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
	}

	/**
	 * Collects inner branch code to branch name for both forms of the broker, base and raised, in
	 * one query. The base form is the ID below the stock offset constant and the raised one is
	 * that plus the constant, both padded to three digits; the else branch runs only when brokerId
	 * is at least the constant, so the subtraction never goes negative. The TreeMap sorts by code
	 * and, when a code appears under both forms, keeps the row read last.
	 */
	public void loadBranches(int brokerId, TreeMap<String, String> branches) {
		String brokerPk;
		String brokerPk2;
		String SQLState;
		Cursor cur;

		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			// The seed data pairs IDs such as "018" and "118", which the SQL joins elsewhere treat
			// as one broker by subtracting 100.
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		try {
			SQLState = "SELECT InnerBranchID, BranchName FROM BrokerBranchID WHERE BrokerID=? OR BrokerID=?";
			// Query data
			cur = database.rawQuery(SQLState, new String[] { brokerPk, brokerPk2 });

			while (cur.moveToNext()) {

				branches.put(new String(cur.getString(0)), new String(
						cur.getString(1)));
			}

			cur.close();
			return;

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
	}

	/**
	 * Returns the ID of the stored account matching login account, branch and broker account under
	 * one broker form, or an empty string when none does; with several matches the last row wins.
	 * Matching is exact text equality, so a stored NULL BranchID or BrokerAccount never matches.
	 */
	public String findAccountId(int brokerId, int isStock, String account,
			String branchId, String brokerAccount) {
		String brokerPk, brokerPk2;
		String SQLState;
		Cursor cur;
		String queryString = "";

		// Build broker ID.
		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		try {
			SQLState = "SELECT ID from UserAccount WHERE Account=? AND BrokerID=? AND BranchID=? AND BrokerAccount=?";

			// Query data
			if (isStock == 1 || isStock == 3) {
				cur = database.rawQuery(SQLState, new String[] { String.valueOf(account), brokerPk,
						String.valueOf(branchId), String.valueOf(brokerAccount) });
			} else {
				cur = database.rawQuery(SQLState, new String[] { String.valueOf(account), brokerPk2,
						String.valueOf(branchId), String.valueOf(brokerAccount) });
			}

			// queryString is overwritten on each row, so the last matching row decides the result.
			int queryNo = cur.getCount();
			// Move cursor to first row
			if (queryNo > 0) {
				while (cur.moveToNext()) {
					queryString = cur.getString(0);
				}

			}

			cur.close();
			return queryString;

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
	}

	/**
	 * Inserts or updates one account inside a transaction and returns 1 for a new row, 2 for an
	 * update, or 0 when all sixteen IDs are taken. Both write paths append the ID to the public
	 * account field so clearUnlistedAccounts can later tell which rows this batch touched. The
	 * update keeps the stored BrokerID and IsStock and changes only password, name, US and HK.
	 */
	public int saveAccount(int brokerId, String account, String password,
			String branchID, String brokerAccount, String name, int ISstock,
			int us, int hk) {
		String brokerPk;
		String brokerPk2;
		String SQLState;
		String accountID;
		int success = 1;

		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX
					+ brokerId);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		// Begin a transaction
		database.beginTransaction();

		try {

			// Looked up with the same stock flag that decides the stored broker form below, so
			// saving the same account again finds its own row instead of adding a second one.
			accountID = findAccountId(brokerId, ISstock, account, branchID,
					brokerAccount);
			// 1. Process the user account.
			// If the account does not exist, insert it
			if (accountID.equals("")) {
				// Find empty ID
				accountID = nextFreeId();
				// nextFreeId returns an empty string once sixteen accounts exist; then nothing is
				// inserted, success becomes 0, and the transaction is still marked successful with
				// no change.
				if (!accountID.equals("")) {
					ContentValues data = new ContentValues();

					data.put("ID", accountID);
					data.put("Account", account);
					data.put("Password", password);
					data.put("BrokerAccount", brokerAccount);
					data.put("UserName", name);
					data.put("BranchID", branchID);
					// IsStock 1 and every value other than 1 or 2 are stored under the base broker
					// form, 2 under the raised form; the other values are written as the text '3'.
					// Example: ISstock 0 stores IsStock '3' under the base ID.
					if (ISstock == 1) {
						data.put("IsStock", "1");
						data.put("BrokerID", brokerPk);
					} else if (ISstock == 2) {
						data.put("IsStock", "2");
						data.put("BrokerID", brokerPk2);
					} else {
						data.put("IsStock", "3");
						data.put("BrokerID", brokerPk);
					}
					data.put("US", us);
					data.put("HK", hk);

					// US and HK land in the two columns updateDb10 adds to UserAccount.
					database.insert("UserAccount", null, data);
					this.account += accountID;
					success = 1;
				} else {
					success = 0;
				}
			}
			// The account is existed. Update data.
			else {
				// The WHERE repeats login account, branch and broker account next to the ID, so
				// only the row findAccountId just matched is touched.
				SQLState = "UPDATE UserAccount SET Password=? , UserName=? , US=? , HK=?"
						+ " WHERE ID=? AND Account=? AND BranchID=? AND BrokerAccount=?";
				database.execSQL(SQLState, new Object[] { String.valueOf(password),
						String.valueOf(name), String.valueOf(us), String.valueOf(hk),
						accountID, String.valueOf(account), String.valueOf(branchID),
						String.valueOf(brokerAccount) });
				// Appended here too, so an updated account also counts as listed in
				// clearUnlistedAccounts.
				this.account += accountID;
				success = 2;
			}

			// Transaction is successful, finishing it
			database.setTransactionSuccessful();

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		} finally {
			// End the transaction
			database.endTransaction();
		}

		// 0 when every ID was taken, 1 after an insert, 2 after an update.
		return success;
	}

	
	/**
	 * After a batch of saveAccount calls, strips the branch and broker account from this login
	 * account's rows, under either broker form, whose ID the batch did not append to the account
	 * field. BrokerAccount becomes the four-letter text 'null', not SQL NULL, so findAccountId no
	 * longer matches those rows by their old key and loadBrokerAccounts returns that text for
	 * them. These updates run outside any transaction.
	 */
	public void clearUnlistedAccounts(int brokerId, String account) {
		String brokerPk;
		String brokerPk2;
		String SQLState;
		Cursor cur;
		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		// Select current account list from database
		SQLState = "SELECT ID FROM UserAccount WHERE (BrokerID = ? OR BrokerID = ?) AND Account = ?";

		// Query data
		cur = database.rawQuery(SQLState, new String[] { brokerPk, brokerPk2, String.valueOf(account) });

		int queryNum = cur.getCount();
		// Move cursor to first row
		if (queryNum > 0) {
			while (cur.moveToNext()) {
				// indexOf is a substring test, which is exact here because every ID is one letter;
				// e.g. with account holding "nullAC", row B is stripped while rows A and C are
				// kept.
				String id = cur.getString(0);
				// Accounts not saved or updated lose their branch and broker account
				if (this.account.indexOf(id) == -1) {
					SQLState = "UPDATE UserAccount SET BranchID ='',BrokerAccount='null' WHERE ID=?";
					database.execSQL(SQLState, new Object[] { id });
				}
			}
		}
		cur.close();

		database.beginTransaction();
		database.endTransaction();
	}

	/**
	 * Picks the lowest unused single-letter account ID from 'A' to 'P', or returns an empty string
	 * once sixteen rows exist. Every stored ID must start with an uppercase letter in that range,
	 * because its first byte minus 65 indexes usedIds directly. Example: stored IDs A, B and D set
	 * flags 0, 1 and 3, and the first clear flag, 2, becomes "C".
	 */
	private String nextFreeId() {
		Cursor cur;
		int count;
		String SQLState;
		SQLState = "SELECT ID from UserAccount ORDER BY ID";
		cur = database.rawQuery(SQLState, null);
		count = cur.getCount();

		// 0x10 is sixteen, the same bound as maxAccounts, checked before any flag is touched.
		if (count < 0x10) {
			int accountIdx;
			// Flags are reset on each call because the array is a field reused between calls.
			for (int idx = 0; idx < 16; ++idx) {
				usedIds[idx] = false;
			}
			// IDs are single letters starting at 'A'
			while (cur.moveToNext()) {
				accountIdx = cur.getString(0).getBytes()[0] - 65;
				usedIds[accountIdx] = true;
			}

			cur.close();

			for (int idx = 0; idx < 16; ++idx) {
				if (!usedIds[idx]) {
					// 65 is the code of 'A', so index idx maps back to the letter idx places after
					// it.
					return String.format("%c", 65 + idx);
				}
			}
		} else {
			cur.close();
		}

		return "";
	}

	/**
	 * Removes the account row with this ID only; its certificate and order rows stay until
	 * deleteCertificate and deleteOrders are called. An unknown ID changes nothing.
	 */
	public void deleteAccount(String id) {
		String SQLState;
		try {

			SQLState = "delete from UserAccount WHERE ID=?";
			database.execSQL(SQLState, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
		return;
	}

	/**
	 * Counts this login account's rows under either broker form; the cursor is opened only to read
	 * its row count.
	 */
	public int countAccounts(int brokerId, String account) {
		String brokerPk;
		String brokerPk2;
		String SQLState;
		Cursor cur;
		int queryNum = 0;

		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		try {
			SQLState = "SELECT * from UserAccount" + " WHERE Account=? AND (BrokerID=? OR BrokerID=?)";
			// Query data
			cur = database.rawQuery(SQLState, new String[] { String.valueOf(account), brokerPk, brokerPk2 });
			queryNum = cur.getCount();
			cur.close();
			return queryNum;
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}
	}

	/**
	 * Deletes the certificate rows for this login account stored under the base broker form; a
	 * raised ID is first brought down by the constant, matching how the account joins pair
	 * UserAccount's ID minus 100 with Certificate.BrokerID.
	 */
	public void deleteCertificate(int brokerId, String account) {
		String brokerIdpk;
		String SQLState;
		
		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerIdpk = String.format("%03d", brokerId);
		} else {
			brokerIdpk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		}
				try {
					// Delete stock certificate
					SQLState = "delete from Certificate WHERE "
							+ "Account=? AND BrokerID=?";
					database.execSQL(SQLState, new Object[] { String.valueOf(account), brokerIdpk });

				} catch (SQLException e) {
					throw new SQLException();
				} catch (IllegalStateException e1) {
					throw new SQLException();
				} catch (IllegalMonitorStateException e2) {
					throw new SQLException();
				}
	}

	/**
	 * Deletes the order rows for one account ID from OrderRecord when the broker ID is below the
	 * stock offset constant and from FuOrderRecord otherwise. The table name comes from those two
	 * fixed strings, so only the ID needs binding.
	 */
	public void deleteOrders(int brokerId, String id) {
		String orderTable;

		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			orderTable = "OrderRecord";
		} else {
			orderTable = "FuOrderRecord";
		}

		try {
			String SQLState = "delete from " + orderTable + " WHERE ID=?";
			database.execSQL(SQLState, new Object[] { String.valueOf(id) });
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}

		return;

	}

	/**
	 * Sets the same password on every row of this login account under either broker form, inside
	 * one transaction, and returns 1 whenever no exception is thrown. Updating Password while
	 * iterating leaves Account and BrokerID unchanged, so the cursor still selects the same rows
	 * as it advances.
	 */
	public int updatePasswordByAccount(int brokerId, String account,
			String password) {
		int flag = 1;
		String brokerPk;
		String brokerPk2;
		String SQLState;
		Cursor cur;
		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		// Begin a transaction
		database.beginTransaction();
		try {
			SQLState = "SELECT ID from UserAccount" + " WHERE Account=? AND (BrokerID=? OR BrokerID=?)";
			// Query data
			cur = database.rawQuery(SQLState, new String[] { String.valueOf(account), brokerPk, brokerPk2 });
			while (cur.moveToNext()) {
				SQLState = "UPDATE UserAccount SET " + "Password=? WHERE ID=?";
				database.execSQL(SQLState, new Object[] { String.valueOf(password), String.valueOf(cur.getString(0)) });
			}
			cur.close();
			// Transaction is successful, finishing it
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		} finally {
			// End the transaction
			database.endTransaction();
		}

		return flag;
	}

	/**
	 * Same as updatePasswordByAccount, but rows are chosen by broker account and branch instead of
	 * login account, again across both broker forms; returns 1 whenever no exception is thrown.
	 */
	public int updatePasswordByBrokerAccount(int brokerId, String branchId,
			String brokerAccount, String password) {
		int flag = 1;
		String brokerPk;
		String brokerPk2;
		String SQLState;
		Cursor cur;
		if (brokerId < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX) {
			brokerPk = String.format("%03d", brokerId);
			brokerPk2 = String.format("%03d", brokerId
					+ ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
		} else {
			brokerPk = String.format("%03d", brokerId
					- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX);
			brokerPk2 = String.format("%03d", brokerId);
		}

		// Begin a transaction
		database.beginTransaction();
		try {
			SQLState = "SELECT ID from UserAccount" + " WHERE BrokerAccount=? AND BranchID=?"
					+ " AND (BrokerID=? OR BrokerID=?)";
			// Query data
			cur = database.rawQuery(SQLState, new String[] { String.valueOf(brokerAccount),
					String.valueOf(branchId), brokerPk, brokerPk2 });
			while (cur.moveToNext()) {
				SQLState = "UPDATE UserAccount SET " + "Password=? WHERE ID=?";
				database.execSQL(SQLState, new Object[] { String.valueOf(password), String.valueOf(cur.getString(0)) });
			}
			cur.close();
			// Transaction is successful, finishing it
			database.setTransactionSuccessful();
		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		} finally {
			// End the transaction
			database.endTransaction();
		}

		return flag;
	}

	/**
	 * Replaces the certificate record for one login account and broker ID text: deletes existing
	 * rows for the pair, then inserts a new one, in one transaction. BrokerID is stored exactly as
	 * given, so the caller picks the form that later deletes and joins will look for. DeviceID,
	 * CSR and KeySet are left NULL, and the Serial column exists only in the table layout
	 * upgradeDatabaseV6 builds.
	 */
	public void saveCertificate(String brokerId, String account, String path,
			String password, String noBefore, String noAfter,
			String certChecksum, int isDownloadP1toP7, String serial) {

		// Begin a transaction
		database.beginTransaction();
		try {

			// Delete the old data
			database.execSQL("DELETE FROM Certificate WHERE Account=? AND BrokerID=?",
					new Object[] { String.valueOf(account), String.valueOf(brokerId) });

			// Timestamp text with fixed-width fields at one-second resolution, stored as SaveDate.
			String saveDate = DateFormat.format("yyyyMMddhhmmss", new Date())
					.toString();

			// Create a ContentValues instance
			ContentValues values = new ContentValues();

			// Prepare data
			values.put("Account", account);
			values.put("BrokerID", brokerId);
			values.put("FilePath", path);
			values.put("Password", password);
			values.put("BeginDate", noBefore);
			values.put("ExpiredDate", noAfter);
			values.put("CertCheckSum", certChecksum);
			// P1toP7 is later parsed into the flags field by loadAccount and loadAccountMap, and
			// updateCertificateChecksum sets it to '1'.
			values.put("P1toP7", isDownloadP1toP7);
			values.put("SaveDate", saveDate);
			values.put("Serial", serial);

			// Inserting data
			database.insert("Certificate", null, values);

			// Transaction is successful, finishing it
			database.setTransactionSuccessful();

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		} finally {
			// End the transaction
			database.endTransaction();
		}
	}

	/**
	 * Same delete-then-insert as saveCertificate, additionally storing DeviceID, CSR and KeySet;
	 * loadCertificate reads these back into its four holders and loadAccount exposes KeySet as
	 * certData.
	 */
	public void saveTwcaCertificate(String brokerId, String account, String path,
			String password, String noBefore, String noAfter,
			String certChecksum, int isDownloadP1toP7, String deviceId,
			String csrInfo, String keyInfo, String serial) {

		// Begin a transaction
		database.beginTransaction();
		try {

			// Delete the old data
			database.execSQL("DELETE FROM Certificate WHERE Account=? AND BrokerID=?",
					new Object[] { String.valueOf(account), String.valueOf(brokerId) });

			String saveDate = DateFormat.format("yyyyMMddhhmmss", new Date())
					.toString();
			// Create a ContentValues instance
			ContentValues values = new ContentValues();

			// Prepare data
			values.put("Account", account);
			values.put("BrokerID", brokerId);
			values.put("FilePath", path);
			values.put("Password", password);
			values.put("BeginDate", noBefore);
			values.put("ExpiredDate", noAfter);
			values.put("CertCheckSum", certChecksum);
			values.put("P1toP7", isDownloadP1toP7);
			values.put("SaveDate", saveDate);
			values.put("DeviceID", deviceId);
			values.put("CSR", csrInfo);
			values.put("KeySet", keyInfo);
			values.put("Serial", serial);

			// Inserting data
			database.insert("Certificate", null, values);
			// Transaction is successful, finishing it
			database.setTransactionSuccessful();

		} catch (SQLException e) {
			// Only this handler logs the underlying error before replacing it.
			AppLog.logDebug("Order","[setTwcaCertificate]"+e.toString());
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		} finally {
			// End the transaction
			database.endTransaction();
		}
	}

	/**
	 * Marks the certificate for this account and broker text with P1toP7 '1' and the new checksum;
	 * with no matching row nothing changes and no error is raised.
	 */
	public void updateCertificateChecksum(String brokerId, String account, String newChecksum) {
		String SQLState;

		try {
			// Update new checksum
			SQLState = "UPDATE Certificate SET P1toP7='1', CertCheckSum=? WHERE Account=? AND BrokerID=?";
			database.execSQL(SQLState, new Object[] { String.valueOf(newChecksum),
					String.valueOf(account), String.valueOf(brokerId) });

		} catch (SQLException e) {
			throw new SQLException();
		} catch (IllegalStateException e1) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e2) {
			throw new SQLException();
		}

		return;
	}
    public String text = null;
    
    /**
     * Appends one order record stamped with the current time, then trims the table, all in one
     * transaction. The return is 0 when a row with identical Records and the same timestamp
     * already existed, meaning the same text was saved within the same second, and 1 otherwise;
     * the row is inserted in both cases.
     */
    public int saveOrderRecord(String sAccount, String sRecords)
    {
        int rst=1;

        database.beginTransaction();
        try {
            String sSQL;
            Cursor cursor;
            ContentValues cvData;
            int length;

            String SaveDate = DateFormat.format("yyyyMMddhhmmss", new Date()).toString();  


            // OrderRecords is a separate table from OrderRecord; deleteOrders and clearUserData
            // never touch it.
            sSQL="SELECT * from OrderRecords WHERE Records=? AND SaveDate=?";
            cursor=database.rawQuery(sSQL, new String[]{String.valueOf(sRecords), SaveDate});
            // A hit only changes the return code; the insert below still happens.
            if(cursor.getCount()>0)
            {
                rst=0;
            }
            cursor.close();


            cvData=new ContentValues();
            cvData.put("Account", sAccount);
            cvData.put("Records", sRecords);
            cvData.put("SaveDate", SaveDate);
           
            database.insert("OrderRecords", null, cvData);  

         
            // keep at most 50 records: drop the oldest one
            cursor=database.rawQuery("SELECT Account, SaveDate from OrderRecords ORDER BY SaveDate ASC", null);
            // The count includes the row just inserted, so the trim starts on the fifty-first row.
            length=cursor.getCount();
            // Deletes every row sharing the oldest timestamp, which can be more than one row, and
            // trims only once per call; e.g. with 51 rows whose oldest two share a SaveDate, both
            // go and 49 remain.
            if(length>50)
            {
                cursor.moveToNext();
                sSQL="DELETE FROM OrderRecords WHERE SaveDate=?";
                database.execSQL(sSQL, new Object[]{String.valueOf(cursor.getString(1))});
            }
            cursor.close();

            // Marked only after the trim, so the insert and the trim commit together.
            database.setTransactionSuccessful();   
            
        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }finally{
            database.endTransaction();
        }

        return rst;
    }
    
    /**
     * Returns EnterPassErrorCounts of the last Setting row as an int, or 0 when there are no rows.
     * The query runs before the try, so its own failures propagate unconverted, and a non-numeric
     * value throws NumberFormatException, which none of the handlers catch.
     */
    public int getEnterPassErrorCount()
    {
        int i=0;
        Cursor cursor;
        cursor=database.rawQuery("SELECT EnterPassErrorCounts from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                i=Integer.parseInt(cursor.getString(0));
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return i;
    }
    
    /**
     * Writes the count into every Setting row; only SQLException is converted here.
     */
    public void setEnterPassErrorCount(int iCount)
    {
        String sSQL;

        try {
            sSQL="UPDATE Setting SET EnterPassErrorCounts='"+iCount+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
    }
    
    /**
     * Returns true when the last row's CheckEnterPassPwdStatus parses to 1 and false for any other
     * number; with no rows it stays true. onCreate seeds 1, so a fresh database reports true.
     */
    public boolean getCheckEnterPassPwdStatus()
    {
        boolean bRst=true;
        Cursor cursor;
        cursor=database.rawQuery("SELECT CheckEnterPassPwdStatus from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                int nRst = Integer.parseInt(cursor.getString(0));
                if(nRst==1)
                    bRst=true;
                else
                    bRst=false;
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return bRst;
    }
    
    /**
     * Stores 1 for true and 0 for false, the values getCheckEnterPassPwdStatus tests for.
     */
    public void setCheckEnterPassPwdStatus(boolean bStatus)
    {
        int iStatus=0;
        String sSQL;
        if(bStatus)
            iStatus=1;
        try {
            sSQL="UPDATE Setting SET CheckEnterPassPwdStatus='"+iStatus+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    /**
     * Copies LoginDate into nState[0] and LoginErrorCounts into nState[1] from the last Setting
     * row; the array needs at least two slots and keeps its old values when there are no rows.
     * Both columns must hold integer text or parsing throws.
     */
    public void loadLoginState(int[] nState)
    {
        Cursor cursor;
        cursor=database.rawQuery("SELECT LoginDate, LoginErrorCounts from Setting", null);

        try {
            while (cursor.moveToNext())
            {
                nState[0]=Integer.parseInt(cursor.getString(0));
                nState[1]=Integer.parseInt(cursor.getString(1));
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }
    
    /**
     * Writes both slots back into every Setting row, the inverse of loadLoginState.
     */
    public void saveLoginState(int[] nState)
    {
        String sSQL;

        try {
            sSQL="UPDATE Setting SET LoginDate='"+nState[0]+"', LoginErrorCounts='"+nState[1]+"'";
            database.execSQL(sSQL);
        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    /**
     * Erases user data: all accounts, all certificates and both OrderRecord and FuOrderRecord, and
     * zeroes the two error counters. Broker rows, branch rows, the other settings and the
     * OrderRecords history stay. The statements run outside a transaction, so a failure part way
     * leaves the earlier deletes applied.
     */
    public void clearUserData()
    {

        try {
            database.execSQL("delete from UserAccount");
            database.execSQL("delete from Certificate");
            database.execSQL("UPDATE Setting SET EnterPassErrorCounts='0', LoginErrorCounts='0'");
            database.execSQL("DELETE FROM OrderRecord");
            database.execSQL("DELETE FROM FuOrderRecord");

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
    }

    /**
     * Total number of stored accounts; saveAccount inserts no more once this reaches sixteen.
     */
    public int countUserAccounts()
    {
        try {

            Cursor cursor;
            cursor=database.rawQuery("SELECT * From UserAccount", null);

            int iLen;
            iLen=cursor.getCount();

            cursor.close();
            return iLen;

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

    }

    /**
     * Returns the last non-empty DBVersion and DataCode joined by '@', e.g. "5@7"; a value with no
     * non-empty row shows as the text null. The string is assembled in finally, so it is built
     * even while an exception is being thrown, though the caller then gets the exception instead.
     */
    public String getDbVersionAndDataCode()
    {
        String sDBVersionAndDataCode;
        String sDBVersion=null;
        String sDataCode=null;
        try {

            Cursor cursor;


            // The two columns are read with separate queries, each keeping its own last non-empty
            // value.
            cursor=database.rawQuery("SELECT DBVersion From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDBVersion=cursor.getString(0);
            }
            cursor.close();


            cursor=database.rawQuery("SELECT DataCode From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }
        finally{
            sDBVersionAndDataCode=sDBVersion+"@"+sDataCode;
        }

        return sDBVersionAndDataCode;
    }
    
   /**
    * Deletes every branch row whose BrokerID text equals the argument; rows under the other form
    * of the same broker are untouched.
    */
   public void deleteBrokerBranches(String sBrokerID){
     String sSQL="delete from BrokerBranchID where BrokerID =?";
     
     database.beginTransaction();
     try {
      database.execSQL(sSQL, new Object[]{String.valueOf(sBrokerID)});
         database.setTransactionSuccessful();
     }finally{
      database.endTransaction();
     }
   }
   
   /**
    * Adds one branch row with no duplicate check, so inserting the same branch twice stores two
    * rows; loadBranches(int) then keeps one per code while findOuterBranchId returns the last
    * match.
    */
   public void insertBrokerBranch(String sBrokerID, String sBranchInnerID, String sBranchOuterID, String sBranchName){
     String strSQL="INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (?, ?, ?, ?)";
     
     database.beginTransaction();
     try {
      database.execSQL(strSQL, new Object[]{String.valueOf(sBrokerID), String.valueOf(sBranchInnerID), String.valueOf(sBranchOuterID), String.valueOf(sBranchName)});
         database.setTransactionSuccessful();
     }finally{
      database.endTransaction();
     }
   }
   
   /**
    * Stores the number as unpadded decimal text, e.g. 8 becomes '8', whereas setBrokerId(String)
    * stores the text as given; getBrokerId returns whichever text was written last. The statement
    * has no WHERE, so every BrokerBranchIDSetting row changes.
    */
   public void setBrokerId(int nBrokerId){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET BrokerID="+"'"+Integer.toString(nBrokerId)+"'"; 
    
    database.beginTransaction();
    try {   
     database.execSQL(strSQL); 
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }
   
   public void setBrokerId(String sBrokerId){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET BrokerID=?"; 
    
    database.beginTransaction();
    try {   
     database.execSQL(strSQL, new Object[]{String.valueOf(sBrokerId)}); 
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }
   
   /**
    * Returns the last non-empty BrokerID of BrokerBranchIDSetting, or null when every value is
    * empty; onCreate seeds the text "0".
    */
   public String getBrokerId(){
    String strSQL;
    Cursor cursor;
    String sBrokerId=null;
    
    try {
     
     strSQL="SELECT BrokerID FROM BrokerBranchIDSetting"; 
     cursor=database.rawQuery(strSQL, null);
     while (cursor.moveToNext()){
          if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
              continue;
          sBrokerId=cursor.getString(0);
     }
     cursor.close();   

    } catch (SQLException e) {
    throw new SQLException();
    }
    catch(IllegalStateException e){
    throw new SQLException();
    }
    catch(IllegalMonitorStateException e){
    throw new SQLException();
    }
    
    return sBrokerId;
   }
   
    /**
     * Maps a branch code to its outer code for one broker, accepting either the outer or the inner
     * code; returns the last match or an empty string. Example from the seed rows: broker "111"
     * with code "A05" gives "0180", and broker "011" with "5925" gives "5925", since inner and
     * outer codes coincide there. A SQLException is swallowed, so a failed query also yields an
     * empty string.
     */
    public String findOuterBranchId(String sBrokerId, String sBranchId){
     String strSQL;
     Cursor cursor;
     String sOuterBranchId="";
     
     try {
      
      strSQL="SELECT OuterBranchID FROM BrokerBranchID WHERE BrokerID = ? AND "
        +"(OuterBranchID=? OR InnerBranchID =?)";
      cursor=database.rawQuery(strSQL, new String[]{String.valueOf(sBrokerId), String.valueOf(sBranchId), String.valueOf(sBranchId)});
      if(cursor.getCount()>0){
        while(cursor.moveToNext()){
             sOuterBranchId=cursor.getString(0);
        }
      }
      cursor.close();   

     } catch (SQLException e) {
     }
     catch(IllegalStateException e){
     throw new SQLException();
     }
     catch(IllegalMonitorStateException e){
     throw new SQLException();
     }
     
     return sOuterBranchId;
    }

    /**
     * Reads the last non-empty DataCode from BrokerBranchIDSetting, not from Setting; getDataCode
     * reads the Setting column instead. Returns null when every value is empty.
     */
    public String getBrokerDataCode()
    {
        String strSQL;
        Cursor cursor;
        String sDataCode=null;

        try {

            strSQL="SELECT DataCode FROM BrokerBranchIDSetting";
            cursor=database.rawQuery(strSQL, null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return sDataCode;
    }

    /**
     * Writes the code into every BrokerBranchIDSetting row as bound text.
     */
    public void setBrokerDataCode(String sDataCode){
    String strSQL;
              strSQL="UPDATE BrokerBranchIDSetting SET DataCode=?";

    database.beginTransaction();
    try {
     database.execSQL(strSQL, new Object[]{String.valueOf(sDataCode)});
     database.setTransactionSuccessful();
    } finally{
     database.endTransaction();
    }
   }

    /**
     * Returns Setting.DataCode as text, the same column hasDataCodeAtLeast compares numerically;
     * null when every value is empty.
     */
    public String getDataCode()
    {
        String strSQL;
        Cursor cursor;
        String sDataCode=null;

        try {

            strSQL="SELECT DataCode FROM Setting";
            cursor=database.rawQuery(strSQL, null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                sDataCode=cursor.getString(0);
            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return sDataCode;
    }

    /**
     * Binds the code as text, whereas setDataCode(long) splices it into the SQL; both write every
     * Setting row. Each failure is logged before being replaced.
     */
    public void setDataCode(String sDataCode){
            String strSQL;
       strSQL="UPDATE Setting SET DataCode=?";

        AppLog.logDebug("Order", "[sSQL]"+strSQL);

        database.beginTransaction();
        try {
         database.execSQL(strSQL, new Object[]{String.valueOf(sDataCode)});
         database.setTransactionSuccessful();
        } catch (SQLException e) {
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            AppLog.logDebug("Order", e.toString());
            throw new SQLException();
        }finally{
         database.endTransaction();
        }
   }
  
   /**
    * Tells whether BrokerInf has a row for the broker, mapping a raised ID down first. The check
    * is strictly above 100, so "112" becomes "012" while "100" stays as it is. IDs at or below 100
    * are used unchanged and must already be three-digit text to match; e.g. "12" finds nothing
    * even when "012" exists.
    */
   public boolean brokerExists(String sBrokerId){
    String strSQL;
    Cursor cursor;
    boolean bRst;
    int nBranchIDLen;
    
    // A non-numeric ID throws NumberFormatException before any database work.
    int nBrokerID = Integer.parseInt(sBrokerId);
    if(nBrokerID > 100){// branch codes above 100 map to a broker ID
    	nBrokerID -= 100;//convert
    	sBrokerId = String.format("%03d",nBrokerID);
    }
    
    
          // A transaction around a single read; marking it successful commits nothing.
          database.beginTransaction();
    try {
      strSQL="SELECT * FROM BrokerInf WHERE BrokerID=?"; 
      cursor=database.rawQuery(strSQL, new String[]{sBrokerId});

      // Only the row count matters; the columns themselves are never read.
      nBranchIDLen=cursor.getCount();
      cursor.close();
      if(nBranchIDLen>0)
       bRst=true;
      else
       bRst=false;
      database.setTransactionSuccessful();  
    } catch (SQLException e) {
    throw new SQLException();
    }
    catch(IllegalStateException e){
    throw new SQLException();
    }
    catch(IllegalMonitorStateException e){
    throw new SQLException();
    }finally{
     database.endTransaction();
    }
    return bRst;
   }
   
   /**
    * Returns the last non-empty DBVersion parsed as a long, or 0 when none exists. Each update
    * method below ends by writing a new DBVersion, so this value shows which of them have run.
    */
   public long getDbVersion()
   {
       long dbVer=0;
        try {

            Cursor cursor;


            cursor=database.rawQuery("SELECT DBVersion From Setting", null);
            while (cursor.moveToNext())
            {
                if(cursor.getString(0) == null || cursor.getString(0).compareTo("")==0)
                    continue;
                dbVer=Long.parseLong(cursor.getString(0));

            }
            cursor.close();

        } catch (SQLException e) {
            throw new SQLException();
        }
        catch(NumberFormatException e){
            throw new NumberFormatException();
        }
        catch(IllegalStateException e){
            throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
            throw new SQLException();
        }

        return dbVer;
   }
   
    /**
     * Resets P1toP7 to '0' for every certificate stored under "011" and writes the new DBVersion,
     * both in one transaction.
     */
    public void upgradeDatabaseV4()
    {
        try {
          database.beginTransaction();
          String strSQL="UPDATE Certificate SET P1toP7='0' WHERE BrokerID = '011'";
          database.execSQL(strSQL);

          strSQL="UPDATE Setting SET DBVersion='2013051000'";
          database.execSQL(strSQL);
          database.setTransactionSuccessful();
          AppLog.logDebug("Order", "[UpdateDB4]: " + strSQL);

        } catch (SQLException e) {
    throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }

    }
  
    /**
     * Rebuilds Certificate with DeviceID, CSR and KeySet added by replacing the table: copy rows
     * into Certificate_tmp, drop, recreate with the wider column list, copy back, drop the
     * temporary table. Carried rows get NULL in the new columns. SQLite includes table creation
     * and drops in transactions, so a failure anywhere restores the previous layout and rows.
     */
    public void upgradeDatabaseV5()
    {
        try {
            database.beginTransaction();

            //Check if there has certificate
            Cursor cursor = database.rawQuery("SELECT * FROM Certificate", null);
            // Counting first lets an empty table skip the temporary copy; the drop and recreate
            // below run either way.
            int nCerCount = cursor.getCount();
            cursor.close();

            //Create temp table
            if(nCerCount > 0)
            {
                // The temporary table mirrors the nine columns of the current Certificate.
                String strSQL = "CREATE TABLE Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate)";
                database.execSQL(strSQL);
                //Transfer data into temp table
                strSQL = "INSERT INTO Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate) SELECT Certificate.Account,Certificate.BrokerID,Certificate.FilePath,Certificate.Password,Certificate.P1toP7,Certificate.CertCheckSum,Certificate.BeginDate,Certificate.ExpiredDate,Certificate.SaveDate FROM Certificate";
                database.execSQL(strSQL);
            }
            //Drop old create new
            String strSQL = "DROP TABLE Certificate";
            // Dropped even when empty, because the wider column list only arrives by recreating
            // the table.
            database.execSQL(strSQL);
            // Twelve columns: the previous nine plus DeviceID, CSR and KeySet.
            strSQL = "CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet)";
            database.execSQL(strSQL);

            //Transfer data into new create table
            if(nCerCount > 0){
                // Only the previous nine columns are copied back, so the three new ones stay NULL.
                strSQL = "INSERT INTO Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate) SELECT Certificate_tmp.Account,Certificate_tmp.BrokerID,Certificate_tmp.FilePath,Certificate_tmp.Password,Certificate_tmp.P1toP7,Certificate_tmp.CertCheckSum,Certificate_tmp.BeginDate,Certificate_tmp.ExpiredDate,Certificate_tmp.SaveDate FROM Certificate_tmp";
                database.execSQL(strSQL);
                //DROP temp table
                strSQL = "DROP TABLE Certificate_tmp";
                database.execSQL(strSQL);
            }

            strSQL = "UPDATE Setting SET DBVersion='2013102200'";
            database.execSQL(strSQL);

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB5 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB5 Error]" + e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }
    }

    /**
     * Same rebuild as upgradeDatabaseV5, this time adding Serial to the twelve-column layout; V5
     * must have run first, because the copy reads DeviceID, CSR and KeySet.
     */
    public void upgradeDatabaseV6()
    {
        try {
            database.beginTransaction();

            //Check if there has certificate
            Cursor cursor = database.rawQuery("SELECT * FROM Certificate", null);
            int nCerCount = cursor.getCount();
            cursor.close();

            //Create temp table
            if(nCerCount > 0)
            {
                // The temporary table mirrors the twelve columns V5 created.
                String strSQL = "CREATE TABLE Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet)";
                database.execSQL(strSQL);

                //Transfer data into temp table
                strSQL = "INSERT INTO Certificate_tmp (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet) SELECT Certificate.Account,Certificate.BrokerID,Certificate.FilePath,Certificate.Password,Certificate.P1toP7,Certificate.CertCheckSum,Certificate.BeginDate,Certificate.ExpiredDate,Certificate.SaveDate, Certificate.DeviceID, Certificate.CSR, Certificate.KeySet FROM Certificate";
                AppLog.logDebug("Order", "[strSQL]" + strSQL);
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 1]" + strSQL);
            }
            //Drop old create new
            String strSQL = "DROP TABLE Certificate";
            database.execSQL(strSQL);
            // Thirteen columns: the twelve from V5 plus Serial.
            strSQL = "CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet, Serial)";
            database.execSQL(strSQL);

            //Transfer data into new create table
            if(nCerCount > 0){
                strSQL = "INSERT INTO Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate, DeviceID, CSR, KeySet) SELECT Certificate_tmp.Account,Certificate_tmp.BrokerID,Certificate_tmp.FilePath,Certificate_tmp.Password,Certificate_tmp.P1toP7,Certificate_tmp.CertCheckSum,Certificate_tmp.BeginDate,Certificate_tmp.ExpiredDate,Certificate_tmp.SaveDate, Certificate_tmp.DeviceID, Certificate_tmp.CSR, Certificate_tmp.KeySet FROM Certificate_tmp";
                AppLog.logDebug("Order", "[strSQL]" + strSQL);
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 2]" + strSQL);
                //DROP temp table
                strSQL = "DROP TABLE Certificate_tmp";
                database.execSQL(strSQL);
                // Carried rows then all get the fixed text '----' as Serial; rows saved later get
                // the serial passed to saveCertificate or saveTwcaCertificate.
                strSQL = "UPDATE Certificate set Serial = '----'";
                database.execSQL(strSQL);
                AppLog.logDebug("Order", "[test 3]" + strSQL);
            }

            strSQL = "UPDATE Setting SET DBVersion='2014052001'";
            database.execSQL(strSQL);

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB5 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB5 Error]" + e.toString());
            throw new SQLException();
        }
        catch(IllegalStateException e){
    throw new SQLException();
        }
        catch(IllegalMonitorStateException e){
    throw new SQLException();
        } finally {
            database.endTransaction();
    }
    }

    /**
     * File name of the database in the app's database directory.
     */
    private static final String DATABASE_NAME = "AndroidTalkwith";


    /**
     * Creates and seeds the schema on first open; it is an inner class so onCreate can call the
     * adapter's insertDefaultBrokers and read its version and logTag fields.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Used by open(): the fixed file name and the adapter's schema version.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, version);
        }


        /**
         * Alternate constructor that opens another file name at another schema version.
         */
        DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Builds the first layout of nine tables with untyped columns, so values keep whatever
         * type they were written with, then seeds one Setting row, one BrokerBranchIDSetting row,
         * the default brokers and the branch list. Columns added later by the update methods are
         * not created here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // create Setting table
            db.execSQL("CREATE TABLE Setting (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)");

            // create BrokerBranchIDSetting table
            db.execSQL("CREATE TABLE BrokerBranchIDSetting (BrokerID, DataCode)");

            // create Certificate table
            db.execSQL("CREATE TABLE Certificate (Account, BrokerID, FilePath, Password, P1toP7, CertCheckSum, BeginDate, ExpiredDate, SaveDate)");

            // create BrokerInf table
            db.execSQL("CREATE TABLE BrokerInf (BrokerID, BrokerName, HostIP)");

            // create BrokerBranchID table
            db.execSQL("CREATE TABLE BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName)");

            // create UserAccount table
            db.execSQL("CREATE TABLE UserAccount(ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock)");

            // create OrderRecords table
            db.execSQL("CREATE TABLE OrderRecords(Account, Records, SaveDate)");

            // create OrderRecord table
            db.execSQL("CREATE TABLE OrderRecord (ID,StkID,OrderType,Price,Volumn,OrderStatus,Date,Time,PreOrder)");

            // create FuOrderRecord table
            db.execSQL("CREATE TABLE FuOrderRecord (ID,TradeType,Goods,Price,Volumn,Commission,DealDate,DealPrice, CallPut, BuySell, Position, OrderStatus, Date, Time, ServID, StkSeq, StkID ,PreOrder)");

            // Insert default data for Setting
            db.execSQL(String.format("INSERT INTO Setting" +
                    " (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)" +
                    " VALUES ('%d','%d','%d','%d','%d','%d','%d')",
                    2012032000L, 0, 20120320, 0, 0, 1, 1));

            // Insert default data for BrokerBranchIDSetting
            db.execSQL(String.format("INSERT INTO BrokerBranchIDSetting" +
                    " (BrokerID, DataCode) VALUES ('%s', '%s')",
                    "0", "1211270"));

            // Passes this db because the adapter's database field is assigned only after
            // getWritableDatabase returns.
            insertDefaultBrokers(db);

            // Insert default data for BrokerBranchID
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"108\", \"098\", \"0300\", \"總公司\")");
            // Each branch row is broker ID text, inner code, outer code and display name. Rows are
            // grouped by broker, and both the base and the raised ID of a broker can carry their
            // own list, which loadBranches(int) reads together.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\", \"000\", \"7000\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"001\", \"7001\",\"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"003\", \"7003\",\"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"004\", \"7004\",\"東高\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"005\", \"7005\",\"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"006\", \"7006\",\"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"007\", \"7007\",\"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"008\", \"7008\",\"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"009\", \"7009\",\"景美\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"052\", \"700B\",\"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"053\", \"700C\",\"來福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"054\", \"700D\",\"西螺\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"055\", \"700E\",\"斗南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"056\", \"700F\",\"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"057\", \"700G\",\"麻豆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"058\", \"700H\",\"東門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"059\", \"700I\",\"北高\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"060\", \"700J\",\"公益\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"061\", \"700K\",\"新營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"062\", \"700L\",\"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"063\", \"700M\",\"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"064\", \"700N\",\"埔墘\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"065\", \"700P\",\"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"067\", \"700R\",\"小港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"068\", \"700S\",\"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"070\", \"700U\",\"桃鶯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"071\", \"700V\",\"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"073\", \"700W\",\"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"088\", \"700X\",\"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"099\", \"700Y\",\"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"075\", \"700Z\",\"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"077\", \"700a\",\"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"022\", \"700b\",\"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"023\", \"700c\",\"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"024\", \"700d\",\"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"025\", \"700e\",\"東台\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"026\", \"700f\",\"鹿港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"027\", \"700g\",\"南門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"028\", \"700h\",\"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"029\", \"700i\",\"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"086\", \"700j\",\"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"031\", \"700k\",\"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"036\", \"700p\",\"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"037\", \"700q\",\"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"038\", \"700r\",\"寶成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"039\", \"700s\",\"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"008\",\"043\", \"700w\",\"新莊\")");
            // Rows under "111" share one outer code while each inner code differs, so
            // findOuterBranchId returns the same outer code for every branch of this broker.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"000\", \"0180\", \"期貨\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"999\", \"0180\", \"期貨自營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A00\", \"0180\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A01\", \"0180\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A02\", \"0180\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A03\", \"0180\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A04\", \"0180\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A05\", \"0180\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A06\", \"0180\", \"四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A07\", \"0180\", \"林園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A08\", \"0180\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A09\", \"0180\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A10\", \"0180\", \"緯城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A11\", \"0180\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A12\", \"0180\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A13\", \"0180\", \"大昌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A14\", \"0180\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A16\", \"0180\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A17\", \"0180\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A18\", \"0180\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A19\", \"0180\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A21\", \"0180\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A22\", \"0180\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A23\", \"0180\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A24\", \"0180\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A25\", \"0180\", \"同大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A26\", \"0180\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A28\", \"0180\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A30\", \"0180\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A31\", \"0180\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A32\", \"0180\", \"吉利\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A33\", \"0180\", \"草屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A34\", \"0180\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A35\", \"0180\", \"安南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A36\", \"0180\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A37\", \"0180\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A38\", \"0180\", \"烏日\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A39\", \"0180\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A40\", \"0180\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A42\", \"0180\", \"中原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A44\", \"0180\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A45\", \"0180\", \"府中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A47\", \"0180\", \"大裕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A48\", \"0180\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A49\", \"0180\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A50\", \"0180\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A52\", \"0180\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A53\", \"0180\", \"城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A56\", \"0180\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A57\", \"0180\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A58\", \"0180\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A59\", \"0180\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A60\", \"0180\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"A61\", \"0180\", \"文心\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B02\", \"0180\", \"中農證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B05\", \"0180\", \"北城證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B07\", \"0180\", \"北城雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B08\", \"0180\", \"東興證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B12\", \"0180\", \"富隆綜合\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B13\", \"0180\", \"通營證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B70\", \"0180\", \"彰銀證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B71\", \"0180\", \"彰銀南台\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B72\", \"0180\", \"彰銀七賢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B73\", \"0180\", \"彰東台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B74\", \"0180\", \"彰銀台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"B75\", \"0180\", \"福邦證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"C98\", \"0180\", \"投顧全委\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"C99\", \"0180\", \"期經\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D10\", \"0180\", \"玉山證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D11\", \"0180\", \"玉山雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D12\", \"0180\", \"玉山新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D13\", \"0180\", \"玉山城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D14\", \"0180\", \"玉山松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D15\", \"0180\", \"玉山仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D16\", \"0180\", \"玉山台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D17\", \"0180\", \"玉山嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D18\", \"0180\", \"玉山高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D19\", \"0180\", \"玉山土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D20\", \"0180\", \"玉山台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D21\", \"0180\", \"玉山台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D22\", \"0180\", \"玉山士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D23\", \"0180\", \"玉山南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"D24\", \"0180\", \"玉山左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F01\", \"0180\", \"金鼎敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F02\", \"0180\", \"金鼎台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F03\", \"0180\", \"金鼎桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F04\", \"0180\", \"金鼎高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F05\", \"0180\", \"金鼎台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F06\", \"0180\", \"金鼎新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F07\", \"0180\", \"金鼎松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F08\", \"0180\", \"金鼎士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F09\", \"0180\", \"金鼎中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F10\", \"0180\", \"金鼎彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F11\", \"0180\", \"金鼎新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F12\", \"0180\", \"金鼎中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F13\", \"0180\", \"金鼎信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F14\", \"0180\", \"金鼎潭子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F15\", \"0180\", \"金鼎基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F16\", \"0180\", \"金鼎嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F17\", \"0180\", \"金鼎苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F18\", \"0180\", \"金鼎屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F19\", \"0180\", \"金鼎萬華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F20\", \"0180\", \"金鼎鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F21\", \"0180\", \"金鼎大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F22\", \"0180\", \"金鼎員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F23\", \"0180\", \"金鼎土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F24\", \"0180\", \"金鼎五福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F25\", \"0180\", \"金鼎和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F26\", \"0180\", \"金鼎崇德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F28\", \"0180\", \"金鼎建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F29\", \"0180\", \"金鼎城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F30\", \"0180\", \"金鼎四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F31\", \"0180\", \"金鼎館前\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F32\", \"0180\", \"金鼎中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F33\", \"0180\", \"金鼎遠東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F35\", \"0180\", \"金鼎府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F36\", \"0180\", \"金鼎城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"F37\", \"0180\", \"金鼎三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G01\", \"0180\", \"第一證券\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G02\", \"0180\", \"第一建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G03\", \"0180\", \"第一城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G04\", \"0180\", \"第一高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"111\", \"G05\", \"0180\", \"第一館前\")");
            // Rows under "011" use the same text as inner and outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5920\", \"5920\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5921\", \"5921\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5922\", \"5922\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5923\", \"5923\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5924\", \"5924\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5925\", \"5925\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5926\", \"5926\", \"四維\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5927\", \"5927\", \"林園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5928\", \"5928\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"5929\", \"5929\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592A\", \"592A\", \"緯城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592B\", \"592B\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592C\", \"592C\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592D\", \"592D\", \"大昌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592E\", \"592E\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592G\", \"592G\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592H\", \"592H\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592I\", \"592I\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592J\", \"592J\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592L\", \"592L\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592M\", \"592M\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592N\", \"592N\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592O\", \"592O\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592P\", \"592P\", \"同大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Q\", \"592Q\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592S\", \"592S\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592U\", \"592U\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592V\", \"592V\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592W\", \"592W\", \"吉利\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592X\", \"592X\", \"草屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Y\", \"592Y\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592Z\", \"592Z\", \"安南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592a\", \"592a\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592b\", \"592b\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592c\", \"592c\", \"烏日\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592d\", \"592d\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592e\", \"592e\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592g\", \"592g\", \"中原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592i\", \"592i\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592j\", \"592j\", \"府中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592l\", \"592l\", \"大裕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592m\", \"592m\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592n\", \"592n\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592o\", \"592o\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592q\", \"592q\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592r\", \"592r\", \"城東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592u\", \"592u\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592v\", \"592v\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592w\", \"592w\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592x\", \"592x\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592y\", \"592y\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"011\", \"592z\", \"592z\", \"文心\")");
            // Branch list for "020"; inner and outer codes match.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1090\", \"1090\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1091\", \"1091\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1093\", \"1093\", \"埔里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1095\", \"1095\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1096\", \"1096\", \"龍潭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"1097\", \"1097\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109A\", \"109A\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109K\", \"109K\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"020\", \"109T\", \"109T\", \"自營\")");
            // Two rows under "102" whose inner codes differ but share one outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"102\", \"0000\", \"0200\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"102\", \"0002\", \"0200\", \"台中\")");
            // Branch list for "002"; some codes differ only by letter case, e.g. "918C" and
            // "918c", and SQLite's default text comparison is case-sensitive, so they are separate
            // branches.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"910T\", \"910T\", \"自營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9100\", \"9100\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9182\", \"9182\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9183\", \"9183\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9184\", \"9184\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9185\", \"9185\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9186\", \"9186\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9187\", \"9187\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9188\", \"9188\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9189\", \"9189\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918A\", \"918A\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918B\", \"918B\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918C\", \"918C\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918c\", \"918c\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918D\", \"918D\", \"東門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918d\", \"918d\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918E\", \"918E\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918e\", \"918e\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918F\", \"918F\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918G\", \"918G\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918g\", \"918g\", \"大甲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918H\", \"918H\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918I\", \"918I\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918i\", \"918i\", \"竹南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918J\", \"918J\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918K\", \"918K\", \"東湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918k\", \"918k\", \"西屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9108\", \"9108\", \"海山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918L\", \"918L\", \"建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918M\", \"918M\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918P\", \"918P\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918R\", \"918R\", \"大直\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918s\", \"918s\", \"丹鳳\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9105\", \"9105\", \"高盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918u\", \"918u\", \"瑞豐\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918W\", \"918W\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918X\", \"918X\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918x\", \"918x\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"918z\", \"918z\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"910D\", \"910D\", \"大興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9103\", \"9103\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9101\", \"9101\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9131\", \"9131\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9132\", \"9132\", \"成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9133\", \"9133\", \"新興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9134\", \"9134\", \"開元\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9135\", \"9135\", \"經國\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9136\", \"9136\", \"西松\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9137\", \"9137\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9138\", \"9138\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"9139\", \"9139\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913A\", \"913A\", \"上新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913B\", \"913B\", \"新壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913C\", \"913C\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913D\", \"913D\", \"潭子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913E\", \"913E\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913e\", \"913e\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913F\", \"913F\", \"文化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913G\", \"913G\", \"苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913g\", \"913g\", \"南三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913H\", \"913H\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913I\", \"913I\", \"萬華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913J\", \"913J\", \"五甲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913j\", \"913j\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913K\", \"913K\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913M\", \"913M\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913N\", \"913N\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913R\", \"913R\", \"五福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913U\", \"913U\", \"崇德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913W\", \"913W\", \"遠東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"002\", \"913Y\", \"913Y\", \"館前\")");
            // Branch list for "018"; the "118" rows after it repeat the same names with
            // three-digit inner codes.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8840\", \"8840\", \"經紀部\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8841\", \"8841\", \"雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8842\", \"8842\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8843\", \"8843\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8844\", \"8844\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8845\", \"8845\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8846\", \"8846\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8847\", \"8847\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8848\", \"8848\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"8849\", \"8849\", \"台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884A\", \"884A\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884B\", \"884B\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884C\", \"884C\", \"南東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884D\", \"884D\", \"左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884E\", \"884E\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884F\", \"884F\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884G\", \"884G\", \"金華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884H\", \"884H\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884I\", \"884I\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884J\", \"884J\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"018\", \"884K\", \"884K\", \"板橋\")");
            // Rows under "118" all carry one outer code, so every branch here maps to it in
            // findOuterBranchId.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"000\", \"S884\", \"經紀部\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"001\", \"S884\", \"雙和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"002\", \"S884\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"003\", \"S884\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"004\", \"S884\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"005\", \"S884\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"006\", \"S884\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"007\", \"S884\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"008\", \"S884\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"009\", \"S884\", \"台大\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"010\", \"S884\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"011\", \"S884\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"012\", \"S884\", \"南東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"013\", \"S884\", \"左營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"014\", \"S884\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"015\", \"S884\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"016\", \"S884\", \"金華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"017\", \"S884\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"018\", \"S884\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"019\", \"S884\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"118\", \"020\", \"S884\", \"板橋\")");
            // Branch list for "024"; inner and outer codes match.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5720\", \"5720\", \"經紀\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5721\", \"5721\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5722\", \"5722\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5723\", \"5723\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5724\", \"5724\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5725\", \"5725\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5726\", \"5726\", \"重南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5727\", \"5727\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5728\", \"5728\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"5729\", \"5729\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572A\", \"572A\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572B\", \"572B\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572C\", \"572C\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572D\", \"572D\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572E\", \"572E\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572G\", \"572G\", \"三峽\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572Y\", \"572Y\", \"民族\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572H\", \"572H\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572F\", \"572F\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572Q\", \"572Q\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572R\", \"572R\", \"蘆洲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572S\", \"572S\", \"五股\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572P\", \"572P\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572L\", \"572L\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572U\", \"572U\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572V\", \"572V\", \"土城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572I\", \"572I\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572K\", \"572K\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572h\", \"572h\", \"館前\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572J\", \"572J\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572N\", \"572N\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572M\", \"572M\", \"北投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572W\", \"572W\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572X\", \"572X\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572w\", \"572w\", \"鴻福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572x\", \"572x\", \"八德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"024\", \"572y\", \"572y\", \"大溪\")");
            // A single row under "117" whose code is seven characters, longer than the others.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"117\", \"F026000\", \"F026000\", \"期貨\")");
            // Branch list for "017"; inner and outer codes match.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9600\", \"9600\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9602\", \"9602\", \"溪湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9604\", \"9604\", \"陽明\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9607\", \"9607\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9608\", \"9608\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"960T\", \"960T\", \"自營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9611\", \"9611\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9614\", \"9614\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9615\", \"9615\", \"木柵\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9616\", \"9616\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9617\", \"9617\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9618\", \"9618\", \"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9621\", \"9621\", \"花蓮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9622\", \"9622\", \"園區\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9623\", \"9623\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9624\", \"9624\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9625\", \"9625\", \"竹東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9627\", \"9627\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9628\", \"9628\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9629\", \"9629\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9631\", \"9631\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9634\", \"9634\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9636\", \"9636\", \"環北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9645\", \"9645\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9646\", \"9646\", \"埔墘\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9647\", \"9647\", \"華信\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9648\", \"9648\", \"林森\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9649\", \"9649\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9651\", \"9651\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9652\", \"9652\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9653\", \"9653\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9654\", \"9654\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9655\", \"9655\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9656\", \"9656\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9657\", \"9657\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9658\", \"9658\", \"建國\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9659\", \"9659\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"965K\", \"965K\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"965U\", \"965U\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9661\", \"9661\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9663\", \"9663\", \"營業\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9664\", \"9664\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9665\", \"9665\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9666\", \"9666\", \"南屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9667\", \"9667\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9668\", \"9668\", \"小北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9669\", \"9669\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"966F\", \"966F\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9671\", \"9671\", \"八德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9672\", \"9672\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9673\", \"9673\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9676\", \"9676\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9677\", \"9677\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9678\", \"9678\", \"北投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9679\", \"9679\", \"金山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9682\", \"9682\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9685\", \"9685\", \"蘭陽\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9686\", \"9686\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9687\", \"9687\", \"礁溪\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9689\", \"9689\", \"重慶\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9692\", \"9692\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9693\", \"9693\", \"新營\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9694\", \"9694\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9695\", \"9695\", \"民雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9697\", \"9697\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"9699\", \"9699\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"017\", \"969C\", \"969C\", \"北港\")");
            // Branch list for "012"; inner and outer codes match.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9201\", \"9201\", \"陽明\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9202\", \"9202\", \"中港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9203\", \"9203\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9204\", \"9204\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9205\", \"9205\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9206\", \"9206\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9207\", \"9207\", \"永和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9208\", \"9208\", \"桃園成功\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9209\", \"9209\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9211\", \"9211\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9212\", \"9212\", \"東港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9213\", \"9213\", \"板新\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9214\", \"9214\", \"彰化和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9215\", \"9215\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9216\", \"9216\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9217\", \"9217\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9218\", \"9218\", \"大直\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9221\", \"9221\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9222\", \"9222\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9223\", \"9223\", \"豐中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9224\", \"9224\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9225\", \"9225\", \"內埔\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9226\", \"9226\", \"汐止\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9227\", \"9227\", \"城中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9228\", \"9228\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9229\", \"9229\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9231\", \"9231\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9232\", \"9232\", \"建成\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9233\", \"9233\", \"長庚\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9234\", \"9234\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9235\", \"9235\", \"永華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9236\", \"9236\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9237\", \"9237\", \"敦北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9238\", \"9238\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9239\", \"9239\", \"大業\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9243\", \"9243\", \"七賢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9251\", \"9251\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9252\", \"9252\", \"嘉南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9253\", \"9253\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9254\", \"9254\", \"科園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9255\", \"9255\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9256\", \"9256\", \"南崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9257\", \"9257\", \"林口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9258\", \"9258\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9259\", \"9259\", \"北高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9261\", \"9261\", \"台東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9262\", \"9262\", \"前鎮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9263\", \"9263\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9264\", \"9264\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9265\", \"9265\", \"平鎮\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9266\", \"9266\", \"新豐\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9267\", \"9267\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9268\", \"9268\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9269\", \"9269\", \"永春\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9272\", \"9272\", \"竹科\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9273\", \"9273\", \"竹東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9274\", \"9274\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9275\", \"9275\", \"三多\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9276\", \"9276\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9277\", \"9277\", \"幸福\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9278\", \"9278\", \"永康\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9281\", \"9281\", \"斗六\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9282\", \"9282\", \"北三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9283\", \"9283\", \"北門\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9285\", \"9285\", \"海華\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9286\", \"9286\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9287\", \"9287\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9288\", \"9288\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9289\", \"9289\", \"興隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9291\", \"9291\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9292\", \"9292\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9293\", \"9293\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9294\", \"9294\", \"西屯\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9295\", \"9295\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9296\", \"9296\", \"頭份\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9297\", \"9297\", \"進化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"9298\", \"9298\", \"延平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920B\", \"920B\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920H\", \"920H\", \"基隆仁一\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920L\", \"920L\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920M\", \"920M\", \"宜蘭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920N\", \"920N\", \"湖口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920V\", \"920V\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920W\", \"920W\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"920Y\", \"920Y\", \"仁愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"921Y\", \"921Y\", \"東勢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"922C\", \"922C\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"012\", \"922H\", \"922H\", \"復興\")");
            // Rows under "112" share one outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"000\", \"0040\", \"總公司\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"002\", \"0040\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"003\", \"0040\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"009\", \"0040\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"011\", \"0040\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"112\", \"022\", \"0040\", \"西屯\")");
            // Branch list for "003"; updateDb12 may later delete the "003" broker row but leaves
            // these branch rows.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A95\", \"9A95\", \"台開\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A96\", \"9A96\", \"博愛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9F\", \"9A9F\", \"安和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9x\", \"9A9x\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A93\", \"9A93\", \"大稻埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A97\", \"9A97\", \"新竹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A91\", \"9A91\", \"松山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9E\", \"9A9E\", \"板橋\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9H\", \"9A9H\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9A\", \"9A9A\", \"羅東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A92\", \"9A92\", \"萬盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9D\", \"9A9D\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9R\", \"9A9R\", \"信義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Y\", \"9A9Y\", \"板盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9K\", \"9A9K\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9N\", \"9A9N\", \"桃盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A98\", \"9A98\", \"大園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A99\", \"9A99\", \"中壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9P\", \"9A9P\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9B\", \"9A9B\", \"中和\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9G\", \"9A9G\", \"天母\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Z\", \"9A9Z\", \"復興\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9U\", \"9A9U\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A8F\", \"9A8F\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9J\", \"9A9J\", \"板新\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9X\", \"9A9X\", \"竹科\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9S\", \"9A9S\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9g\", \"9A9g\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9i\", \"9A9i\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9d\", \"9A9d\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9L\", \"9A9L\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9C\", \"9A9C\", \"員林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9Q\", \"9A9Q\", \"豐原\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9s\", \"9A9s\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9j\", \"9A9j\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9M\", \"9A9M\", \"南投\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9f\", \"9A9f\", \"中盛\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9W\", \"9A9W\", \"南台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9e\", \"9A9e\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9q\", \"9A9q\", \"潮洲\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9h\", \"9A9h\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9r\", \"9A9r\", \"盬埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A61\", \"9A61\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9c\", \"9A9c\", \"永康\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A69\", \"9A69\", \"屏東\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9p\", \"9A9p\", \"府城\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9V\", \"9A9V\", \"三民\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9a\", \"9A9a\", \"苓雅\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9b\", \"9A9b\", \"虎尾\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9v\", \"9A9v\", \"光復\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9z\", \"9A9z\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6J\", \"9A6J\", \"中山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9m\", \"9A9m\", \"板南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9k\", \"9A9k\", \"桃中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9n\", \"9A9n\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A68\", \"9A68\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6B\", \"9A6B\", \"嘉南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A6A\", \"9A6A\", \"赤崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"003\", \"9A9y\", \"9A9y\", \"新興\")");
            // Two rows under "103" sharing one outer code.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"103\", \"0020\", \"0020\", \"台北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"103\", \"0022\", \"0020\", \"台中\")");
            // Branch list for "006", the broker updateDb8 also seeds in SettingBroker.
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9300\", \"9300\", \"民生\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9301\", \"9301\", \"大稻埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9302\", \"9302\", \"台中\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9303\", \"9303\", \"高雄\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9304\", \"9304\", \"基隆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9305\", \"9305\", \"新莊\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9306\", \"9306\", \"台南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9307\", \"9307\", \"大安\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9308\", \"9308\", \"麻豆\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9309\", \"9309\", \"古亭\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9311\", \"9311\", \"蘇澳\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9312\", \"9312\", \"民權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9313\", \"9313\", \"大里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9314\", \"9314\", \"嘉義\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9315\", \"9315\", \"苑裡\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9316\", \"9316\", \"淡水\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9317\", \"9317\", \"林口\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9318\", \"9318\", \"大同\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9319\", \"9319\", \"鶯歌\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9321\", \"9321\", \"佳里\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9322\", \"9322\", \"公誠\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9323\", \"9323\", \"小港\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9324\", \"9324\", \"岡山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9325\", \"9325\", \"忠孝\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9326\", \"9326\", \"南京\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9327\", \"9327\", \"斗六\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9328\", \"9328\", \"潮州\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9329\", \"9329\", \"朴子\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9331\", \"9331\", \"鳳山\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9332\", \"9332\", \"楠梓\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9333\", \"9333\", \"長虹\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9334\", \"9334\", \"世貿\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9335\", \"9335\", \"鹽埕\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9336\", \"9336\", \"士林\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9337\", \"9337\", \"內壢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9339\", \"9339\", \"竹北\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9342\", \"9342\", \"松江\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9343\", \"9343\", \"頭份\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9345\", \"9345\", \"松德\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9347\", \"9347\", \"敦南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9348\", \"9348\", \"五權\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9349\", \"9349\", \"合泰\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9352\", \"9352\", \"桃園\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9353\", \"9353\", \"赤崁\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9356\", \"9356\", \"竹南\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9358\", \"9358\", \"東勢\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9359\", \"9359\", \"中正\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9362\", \"9362\", \"苗栗\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9363\", \"9363\", \"彰化\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9364\", \"9364\", \"和平\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9369\", \"9369\", \"三重\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9372\", \"9372\", \"內湖\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9373\", \"9373\", \"新店\")");
            db.execSQL("INSERT INTO BrokerBranchID (BrokerID, InnerBranchID, OuterBranchID, BranchName) VALUES (\"006\", \"9386\", \"9386\", \"東昇\")");
        }

        /**
         * Discards every table onCreate created and rebuilds them through onCreate, so all user
         * data is lost and the rebuilt tables have the first layout with the seeded DBVersion.
         * SettingBroker, OrderQuery and TradeQuery are not in the drop list and survive.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            AppLog.logWarning(logTag, "Upgrading database from version "
                    + oldVersion + " to " + newVersion
                    + ", which will destroy all data");

            // drop the old tables so that onCreate can build them anew
            db.execSQL("DROP TABLE IF EXISTS Setting");
            db.execSQL("DROP TABLE IF EXISTS BrokerBranchIDSetting");
            db.execSQL("DROP TABLE IF EXISTS Certificate");
            db.execSQL("DROP TABLE IF EXISTS BrokerInf");
            db.execSQL("DROP TABLE IF EXISTS BrokerBranchID");
            db.execSQL("DROP TABLE IF EXISTS UserAccount");
            db.execSQL("DROP TABLE IF EXISTS OrderRecords");
            db.execSQL("DROP TABLE IF EXISTS OrderRecord");
            db.execSQL("DROP TABLE IF EXISTS FuOrderRecord");

            // Recreates and reseeds the tables exactly as a first open would.
            onCreate(db);
        }

        // Nothing to do when the database is opened.
        @Override
        public void onOpen(SQLiteDatabase db) {}
    }

    /**
     * Rebuilds Setting with a NotDefaultBuy column by copying through Setting_tmp in one
     * transaction. Unlike the certificate rebuilds it always copies, because Setting always holds
     * its seeded row. The new column starts NULL, which isNotDefaultBuy reads as false: parsing
     * null fails, the fallback is 0, and 0 is not 1.
     */
    public void updateDb7() {
        try {
            database.beginTransaction();

            // Setting_tmp mirrors the seven columns onCreate gives Setting.
            database.execSQL( "CREATE TABLE Setting_tmp (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus)");

            String strSQL = "INSERT INTO Setting_tmp (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus) SELECT Setting.DBVersion, Setting.DataCode, Setting.LoginDate, Setting.LoginErrorCounts, Setting.EnterPassErrorCounts, Setting.CheckLoginStatus, Setting.CheckEnterPassPwdStatus FROM Setting";
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            database.execSQL(strSQL);

            AppLog.logDebug("Order", "[test 1]" +strSQL);

            database.execSQL("DROP TABLE Setting");

            // Eight columns: the previous seven plus NotDefaultBuy.
            database.execSQL("CREATE TABLE Setting (" +
                    "DBVersion, " +
                    "DataCode, " +
                    "LoginDate, " +
                    "LoginErrorCounts, " +
                    "EnterPassErrorCounts, " +
                    "CheckLoginStatus, " +
                    "CheckEnterPassPwdStatus, " +
                    "NotDefaultBuy)");

            strSQL = "INSERT INTO Setting (DBVersion, DataCode, LoginDate, LoginErrorCounts, EnterPassErrorCounts, CheckLoginStatus, CheckEnterPassPwdStatus) SELECT Setting_tmp.DBVersion, Setting_tmp.DataCode, Setting_tmp.LoginDate, Setting_tmp.LoginErrorCounts, Setting_tmp.EnterPassErrorCounts, Setting_tmp.CheckLoginStatus, Setting_tmp.CheckEnterPassPwdStatus FROM Setting_tmp";
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            database.execSQL(strSQL);

            AppLog.logDebug("Order", "[test 2]" +strSQL);

            // The temporary table goes only after the copy back, so the rows exist in at least one
            // of the two tables at every step.
            database.execSQL("DROP TABLE Setting_tmp");
            database.execSQL("UPDATE Setting SET DBVersion='2014081800'");

            database.setTransactionSuccessful();
            AppLog.logDebug("Order", "[UpdateDB7 Success]");
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB7 Error]" + e.toString());

            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Recreates SettingBroker from scratch with a single row for "006" holding
     * CheckEnterPassPwdStatus '1', AttoReport '3' and Gcm '1'; getAttoReport and isGcmEnabled read
     * it by padded broker ID.
     */
    public void updateDb8() {
        try {
            database.beginTransaction();

            // Dropping first lets this step run again without failing on an existing table.
            database.execSQL("DROP TABLE IF EXISTS SettingBroker");

            database.execSQL("CREATE TABLE SettingBroker (BrokerID, CheckEnterPassPwdStatus, AttoReport, Gcm)");

            database.execSQL("INSERT INTO SettingBroker (BrokerID, CheckEnterPassPwdStatus, AttoReport, Gcm) VALUES ('006', '1', '3', '1')");

            database.execSQL("UPDATE Setting SET DBVersion='2018022201'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB8 Success]");

        } catch (SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB8 Error]" + e.toString());

            throw new SQLException();
        } catch (IllegalStateException e) {
            throw new SQLException();
        } catch (IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Creates the typed OrderQuery and TradeQuery tables. CREATE TABLE without IF NOT EXISTS fails
     * when a table is already there, and the rollback then also undoes the other creation and the
     * DBVersion write.
     */
    public void updateDb9() {
        try {
            database.beginTransaction();

            database.execSQL("CREATE TABLE OrderQuery (ID TEXT (2) NOT NULL,OrderSeq TEXT (20) NOT NULL,OrderNum TEXT (20) NOT NULL,StkID TEXT (6) NOT NULL,OrderType TEXT (5) NOT NULL,TradeType TEXT (3) NOT NULL,Price TEXT (8) NOT NULL,OrderVol INTEGER NOT NULL,TradeVol INTEGER DEFAULT 0,CancelVol INTEGER DEFAULT 0,OrderStatus TEXT(6) NOT NULL,OrderDate TEXT (9) NOT NULL,OrderTime TEXT (7) NOT NULL,TradeDate TEXT (9) NOT NULL,CancelStatus TEXT(5) NOT NULL,QueryType INTEGER NOT NULL, Commision TEXT(5))");
            // The tabs and runs of spaces inside this statement are plain whitespace to SQLite and
            // do not change the table.
            database.execSQL("CREATE TABLE TradeQuery (\t\t\t\t\t\tID\t\t\t    TEXT (2)\tNOT NULL,\t                    OrderNum\t    TEXT (20)\tNOT NULL,\t                    StkID\t\t    TEXT (6) \tNOT NULL,\t\t\t\t\t\tOrderType\t    TEXT (5)  \tNOT NULL,\t                    Price\t\t    TEXT (8) \tNOT NULL,\t                    Amount\t\t    TEXT (15) \tNOT NULL,\t\t\t\t\t\tTradeVol\t    TEXT (10)  \tNOT NULL,\t\t\t\t\t\tTradeDate\t    TEXT (9)\tDEFAULT'',\t\t\t\t\t\tTradeTime\t    TEXT (7)\tNOT NULL ,                      Name            TEXT (9)    NOT NULL    )");

            database.execSQL("UPDATE Setting SET DBVersion='2018121101'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB9 Success]");

        } catch(SQLException e) {
            AppLog.logDebug("Order", "[UpdateDB9 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rebuilds UserAccount with US and HK columns by the same copy, drop, recreate and copy-back
     * steps, skipping the temporary table when there are no accounts. Carried rows get NULL in US
     * and HK, which loadAccount and listAccounts read as 0.
     */
    public void updateDb10() {
        try {
            database.beginTransaction();

            String strSQL = "SELECT * FROM UserAccount";
            Cursor cursor = database.rawQuery(strSQL, null);
            // Counted before the rebuild so an empty table skips the temporary copy.
            int count = cursor.getCount();
            cursor.close();

            if(count > 0) {
                database.execSQL("CREATE TABLE UserAccount_tmp (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock)");

                strSQL = "INSERT INTO UserAccount_tmp (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock) SELECT UserAccount.ID, UserAccount.BrokerID, UserAccount.Account, UserAccount.Password, UserAccount.UserName, UserAccount.BrokerAccount, UserAccount.BranchID, UserAccount.IsStock FROM UserAccount";
                database.execSQL(strSQL);
            }

            database.execSQL("DROP TABLE UserAccount");
            // The new layout: the previous eight columns plus US and HK.
            database.execSQL("CREATE TABLE UserAccount (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock, US, HK)");

            if(count > 0) {
                strSQL = "INSERT INTO UserAccount (ID, BrokerID, Account, Password, UserName, BrokerAccount, BranchID, IsStock) SELECT UserAccount_tmp.ID, UserAccount_tmp.BrokerID, UserAccount_tmp.Account, UserAccount_tmp.Password, UserAccount_tmp.UserName, UserAccount_tmp.BrokerAccount, UserAccount_tmp.BranchID, UserAccount_tmp.IsStock FROM UserAccount_tmp";
                database.execSQL(strSQL);

                database.execSQL("DROP TABLE UserAccount_tmp");
            }

            database.execSQL("UPDATE Setting SET DBVersion='2019041801'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB10 Success]");

        } catch(SQLException e) {
            AppLog.forceWarning("Order", "[UpdateDB10 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rebuilds BrokerInf with a OneByOne column through BrokerInf_tmp, skipping the copy when the
     * table is empty. Carried rows get the text 'OneByOne' in it, which updateBroker and
     * loadBrokers then read at column index 3.
     */
    public void updateDb11() {
        try {
            database.beginTransaction();

            String strSQL = "SELECT * FROM BrokerInf";
            Cursor cursor = database.rawQuery(strSQL, null);
            int count = cursor.getCount();
            cursor.close();

            if(count > 0) {
                database.execSQL("CREATE TABLE BrokerInf_tmp (BrokerID, BrokerName, HostIP)");

                strSQL = "INSERT INTO BrokerInf_tmp (BrokerID, BrokerName, HostIP) SELECT BrokerInf.BrokerID,BrokerInf.BrokerName,BrokerInf.HostIP FROM BrokerInf";
                database.execSQL(strSQL);
            }

            database.execSQL("DROP TABLE BrokerInf");
            // OneByOne is the fourth column, index 3 in SELECT *.
            database.execSQL("CREATE TABLE BrokerInf (BrokerID, BrokerName, HostIP, OneByOne)");

            if(count > 0) {
                strSQL = "INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP) SELECT BrokerInf_tmp.BrokerID,BrokerInf_tmp.BrokerName,BrokerInf_tmp.HostIP FROM BrokerInf_tmp";
                database.execSQL(strSQL);

                // Every carried row gets the same text, including the rows insertDefaultBrokers
                // seeded without this column.
                strSQL = "UPDATE BrokerInf SET OneByOne = 'OneByOne'";
                database.execSQL(strSQL);

                database.execSQL("DROP TABLE BrokerInf_tmp");
            }

            database.execSQL("UPDATE Setting SET DBVersion='2019102901'");

            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB11 Success]");

        } catch(SQLException e) {
            AppLog.forceWarning("Order", "[UpdateDB11 Error]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes the "003" broker row only when AppInfo.getMaxRetryCount() returns 12, then writes
     * the new DBVersion in either case, inside one transaction.
     */
    public void updateDb12() {
        database.beginTransaction();
        try {
            if(AppInfo.getMaxRetryCount() == 12) {
                String strSQL = "SELECT * FROM BrokerInf WHERE BrokerID='003'";
                Cursor cursor = database.rawQuery(strSQL, null);
                if(cursor.getCount() > 0) {
                    database.execSQL("DELETE FROM BrokerInf WHERE BrokerID='003'");
                }
                cursor.close();
            }

            database.execSQL("UPDATE Setting SET DBVersion='2020110200'");
            database.setTransactionSuccessful();
            AppLog.forceWarning("Order", "[UpdateDB12 Success]");
        } catch (SQLException e) {
            throw new SQLException();
        } catch (IllegalStateException e) {
            throw new SQLException();
        } catch (IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Fills four MyString holders from the certificate saved for this broker ID text and account,
     * returning true when at least one row exists. The Password column goes into devicePassword.
     * The transaction wraps only a read and is never marked successful, which leaves the data
     * unchanged.
     */
    public boolean loadCertificate(String brokerId, String account, MyString deviceId, MyString devicePassword, MyString csr, MyString keySet) {
        boolean found;
        database.beginTransaction();
        try {
            String strSQL = "SELECT DeviceID, Password, CSR, KeySet FROM Certificate WHERE BrokerID=? AND Account = ?";
            AppLog.logDebug("Order", "[GetTwcaDeviceID]" + strSQL);

            Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(brokerId), String.valueOf(account) });
            if (cursor.getCount() > 0) {
                // Each row overwrites the holders, so with several rows the last one read stays.
                while(cursor.moveToNext()) {
                    AppLog.logDebug("Order", "[DeviceID]" + cursor.getString(0));
                    deviceId.setValue(cursor.getString(0));
                    devicePassword.setValue(cursor.getString(1));
                    csr.setValue(cursor.getString(2));
                    keySet.setValue(cursor.getString(3));
                }
                cursor.close();
                found = true;
            } else {
                cursor.close();
                found = false;
            }
        } catch (SQLException e) {
            AppLog.logDebug("Order", "[GetTwcaDeviceID]" + e.toString());
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        } finally {
            database.endTransaction();
        }

        return found;
    }

    /**
     * Appends one BrokerCredentials per branch row of this exact broker ID text, using its fields
     * as slots: by onCreate's column order, account gets BrokerID, password InnerBranchID,
     * certificatePath OuterBranchID and certificatePassword BranchName. A SQLException is
     * swallowed and leaves whatever rows were already added.
     */
    public void loadBranches(String brokerID, Vector<BrokerCredentials> branches) {
        try {
            String strSQL = "SELECT * FROM BrokerBranchID WHERE BrokerID = ?";
            Cursor cursor = database.rawQuery(strSQL, new String[] { String.valueOf(brokerID) });

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BrokerCredentials brokerCredentials = new BrokerCredentials();
                    brokerCredentials.account = cursor.getString(0);
                    brokerCredentials.password = cursor.getString(1);
                    brokerCredentials.certificatePath = cursor.getString(2);
                    brokerCredentials.certificatePassword = cursor.getString(3);
                    branches.add(brokerCredentials);
                }
            }
            cursor.close();
        } catch (SQLException ignored) {
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    /**
     * 從UserAccount中取出此帳號在該券商（及券商代號加100者）下的所有下單帳號
     */
    public void loadBrokerAccounts(String brokerID, String account, Vector<String> brokerAccounts) {
        try {
            String strSQL = "SELECT BrokerAccount FROM UserAccount WHERE (BrokerID = ? OR BrokerID = ?) AND Account = ?";
            // The second ID is the first plus 100 without padding, so "012" yields "012" and
            // "112"; the first is bound as given, so callers must pass the padded form. A
            // non-numeric ID throws NumberFormatException, which is not caught. Rows stripped by
            // clearUnlistedAccounts come back as the text null.
            String[] args = new String[] { String.valueOf(brokerID), String.valueOf(Integer.parseInt(brokerID) + 100), String.valueOf(account) };
            AppLog.logDebug("Order", "[strSQL]" + strSQL);

            Cursor cursor = database.rawQuery(strSQL, args);
            if (cursor.getCount() > 0) {
                while(cursor.moveToNext()) {
                    brokerAccounts.add(cursor.getString(0));
                }
            }
            cursor.close();
        } catch (SQLException ignored) {
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }
    
    /**
     * NULL or non-numeric values, such as the NULL updateDb7 leaves, are read as 0 and give false;
     * only 1 gives true. The query runs before the try, so its own failures propagate unconverted.
     */
    public boolean isNotDefaultBuy() {
        // The last row decides; with no rows the result stays true
        boolean isNotDefaultBuy = true;
        String strSQL = "SELECT NotDefaultBuy from Setting";

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                int notDefaultBuy;
                try {
                    notDefaultBuy = Integer.parseInt(cursor.getString(0));
                }catch (Exception e) {
                    notDefaultBuy = 0;
                }
                isNotDefaultBuy = notDefaultBuy==1;
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
        
        return isNotDefaultBuy;
    }


    /**
     * Writes 1 or 0 into NotDefaultBuy of every Setting row; the column exists only after
     * updateDb7.
     */
    public void setNotDefaultBuy(boolean notDefaultBuy) {
        String strSQL;
        try {
            int notDefaultBuyI = notDefaultBuy ? 1 : 0;
            strSQL = "UPDATE Setting SET NotDefaultBuy='" + notDefaultBuyI+ "'";

            database.execSQL(strSQL);
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    /**
     * Sets AttoReport and Gcm, Gcm as 1 or 0, on every SettingBroker row, since the statement has
     * no WHERE clause; updateDb8 seeds a single row there.
     */
    public void updateSettingBroker(int BrokerID, int AttoReport, boolean Gcm) {
        String strSQL;
        try {
            int temp = Gcm ? 1 : 0;

            strSQL = "UPDATE SettingBroker SET AttoReport='" + AttoReport+ "', Gcm='" + temp + "'";

            database.execSQL(strSQL);
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }
    }

    /**
     * Returns AttoReport for the broker, matched as three-digit text, e.g. 6 becomes '006', the
     * row updateDb8 seeds with '3'. No row or a non-numeric value gives 0, and with several rows
     * the last one wins.
     */
    public int getAttoReport(int BrokerID) {
        int result = 0;
        String strSQL = String.format("SELECT AttoReport FROM SettingBroker WHERE BrokerID = '%03d'",BrokerID);

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                try {
                    result = Integer.parseInt(cursor.getString(0));

                } catch (Exception ignored) {
                    result = 0;
                }
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }

        return result;
    }

    /**
     * Matched the same way as getAttoReport; a stored 1 gives true, and any other number or
     * unparsable text gives false. The row updateDb8 seeds for '006' holds 1.
     */
    public boolean isGcmEnabled(int BrokerID) {
        // The last row decides; with no rows the result stays true
        boolean result = true;
        String strSQL = String.format("SELECT Gcm FROM SettingBroker WHERE BrokerID = '%03d'",BrokerID);

        Cursor cursor = database.rawQuery(strSQL, null);
        try {
            while (cursor.moveToNext()) {
                int asyncAsend;
                try {
                    asyncAsend = Integer.parseInt(cursor.getString(0));
                }catch (Exception e) {
                    asyncAsend = 0;
                }
                result = asyncAsend==1;
            }
            cursor.close();
        } catch (SQLException e) {
            throw new SQLException();
        } catch(IllegalStateException e) {
            throw new SQLException();
        } catch(IllegalMonitorStateException e) {
            throw new SQLException();
        }

        return result;
    }
}
