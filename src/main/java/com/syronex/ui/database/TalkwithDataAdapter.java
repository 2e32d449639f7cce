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

/**
 * Stores broker hosts, user accounts and their certificates in SQLite. Call open() before any
 * other method, because every method except insertDefaultBrokers uses the database it assigns.
 */
public class TalkwithDataAdapter {
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	private String logTag = "TalkwithDataAdapter";
	private int version = 1;

	public String account = null;
	final int brokerType = 16;
	boolean flag10[] = new boolean[brokerType];
	private Context context;

	public TalkwithDataAdapter(Context context) {
		this.context = context;
	}

	public TalkwithDataAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
		// The first failure is retried once after closing the helper. A second failure propagates
		// to the caller.
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			dbHelper.close();
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}

	/**
	 * Exceptions raised while closing are swallowed.
	 */
	public void close() {
		try {
			dbHelper.close();
		} catch (Exception e) {

		}
	}

	public void setDataCode(long dataCode) {
		try {
			// This has no WHERE clause, so every Setting row is updated. If the table is empty,
			// nothing is stored.
			String sql = "UPDATE Setting SET" + " DataCode='" + dataCode + "'";
			database.execSQL(sql);
		} catch (SQLException e) {
			// Callers only ever see a new SQLException with no message or cause. The same pattern
			// is used throughout this class.
			throw new SQLException();
		} catch (IllegalStateException e) {
			throw new SQLException();
		} catch (IllegalMonitorStateException e) {
			throw new SQLException();
		} finally {
		}
	}

	/**
	 * Returns true if any Setting row holds a DataCode at or above the given value. Null and empty
	 * values are skipped, and non-numeric text throws NumberFormatException.
	 */
	public boolean hasDataCodeAtLeast(long dataCode) {
		boolean hasData = false;
		try {
			Cursor cursor = database.rawQuery(
					"SELECT DataCode From Setting", null);
			while (cursor.moveToNext()) {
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
		return hasData;
	}

	/**
	 * This uses the database passed in, not the field, so it does not depend on open() having run.
	 */
	public void insertDefaultBrokers(SQLiteDatabase database) {
		Resources resource = context.getResources();
		// Each row is {BrokerID, short name, host}. The name is the first two characters of the
		// BrokerNameList entry, or three for "003". The host comes from a string resource looked
		// up by name. If a resource name is missing, getIdentifier returns 0 and getString throws
		// Resources.NotFoundException.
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

		// OneByOne is not set for these rows. Insertion order does not matter because loadBrokers
		// sorts by BrokerID.
		for (int i = 0; i < defaultBroker.length; i++) {
			String sql = String
					.format("INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP) VALUES ('%s', '%s', '%s')",
							defaultBroker[i][0], defaultBroker[i][1],
							defaultBroker[i][2]);
			database.execSQL(sql);
		}
	}

	public void updateBroker(String brokerID, String brokerName, String hostIP) {
		String sql = "", oneByOne = "";
		Cursor cursor;

		database.beginTransaction();
		try {
			sql = "SELECT * FROM BrokerInf WHERE " + "BrokerID=?";
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(brokerID) });

			// When no row has this ID, nothing is written and the transaction is not marked
			// successful, so an unknown broker is silently ignored.
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// OneByOne (column 3) is copied from the existing row before the delete, so it
					// survives the replace. If several rows share the ID, the last one read
					// supplies it.
					oneByOne = new String(cursor.getString(3));
				}
				// The delete and the insert happen in one transaction, so a failure restores the
				// old rows.
				sql = "DELETE FROM BrokerInf WHERE " + "BrokerID=?";
				database.execSQL(sql,
						new Object[] { String.valueOf(brokerID) });
				ContentValues conVal = new ContentValues();
				conVal.put("BrokerID", brokerID);
				conVal.put("BrokerName", brokerName);
				conVal.put("HostIP", hostIP);
				conVal.put("OneByOne", oneByOne);
				database.insert("BrokerInf", null, conVal);
				database.setTransactionSuccessful();
			}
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

public void replaceAllBrokers(Vector<BrokerAccount> brokerAccount) {
	String sql = "";

	database.beginTransaction();
	try {
		// The clear and the re-insert commit together. A failure part-way keeps the previous
		// broker list, and an empty vector leaves the table empty.
		sql = "DELETE FROM BrokerInf";
		database.execSQL(sql);

		for (int i = 0; i < brokerAccount.size(); i++) {
			sql = "INSERT INTO BrokerInf (BrokerID, BrokerName, HostIP, OneByOne) VALUES (?, ?, ?, ?)";

			database.execSQL(sql, new Object[] {
					String.valueOf(brokerAccount.get(i).userId),
					String.valueOf(brokerAccount.get(i).branchCode),
					String.valueOf(brokerAccount.get(i).sessionKey),
					String.valueOf(brokerAccount.get(i).token) });
		}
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

public void loadBrokers(Vector<BrokerAccount> brokerAccount) {
	Cursor cursor;
	try {
		// Rows are sorted by BrokerID as text. The IDs are zero-padded to three digits, so this is
		// also numeric order.
		cursor = database.rawQuery("SELECT * FROM BrokerInf"
				+ " ORDER BY BrokerID", null);

		while (cursor.moveToNext()) {
			BrokerAccount account = new BrokerAccount();
			// The fields are filled from the BrokerInf columns in table order: userId gets
			// BrokerID, branchCode gets BrokerName, sessionKey gets HostIP and token gets
			// OneByOne. replaceAllBrokers writes them back in the same order, so a load followed
			// by a replace round-trips. A non-numeric BrokerID throws NumberFormatException here.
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

public void loadBrokersById(int brokerId,
		Vector<BrokerAccount> brokerAccount) {
	Cursor cursor;
	try {

		// %03d zero-pads to the stored text form, so brokerId 12 queries '012'. The comparison is
		// on text, so a row stored as '12' would not match.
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

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				account = new CertificateChecker();
				account.id = cursor.getString(0);
				account.brokerId = cursor.getString(1);
				account.accountId = cursor.getString(2);
				account.password = cursor.getString(3);
				account.userName = cursor.getString(4);
				account.branchId = cursor.getString(5);
				account.brokerAccount = cursor.getString(6);
				account.brokerName = cursor.getString(7);
				account.branchName = cursor.getString(8);
				account.isStock = cursor.getInt(14);
				// Filtering happens in Java after the full join. The stored ID is parsed, so "012"
				// matches brokerId 12, but a stock row stored under an offset ID does not.
				if (brokerId == Integer.parseInt(account.brokerId))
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

				// Only rows whose ID is below STOCK_TALKWITH_BROKERID_STOCK_MAX can set hasDup. A
				// match needs the same numeric broker ID and an exactly equal account string,
				// including case.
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
				account.id = cursor.getString(0);
				account.brokerId = cursor.getString(1);
				account.accountId = cursor.getString(2);
				account.password = cursor.getString(3);
				account.userName = cursor.getString(4);
				account.branchId = cursor.getString(5);
				account.brokerAccount = cursor.getString(6);
				account.brokerName = cursor.getString(7);
				account.branchName = cursor.getString(8);
				account.isStock = cursor.getInt(14);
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
				account.id = cursor.getString(0);
				account.brokerId = cursor.getString(1);
				account.accountId = cursor.getString(2);
				account.password = cursor.getString(3);
				account.userName = cursor.getString(4);
				account.branchId = cursor.getString(5);
				account.brokerAccount = cursor.getString(6);
				account.brokerName = cursor.getString(7);
				account.branchName = cursor.getString(8);
				// IsStock is column 17 here, not 14 as in the other account queries, because this
				// SELECT adds CertCheckSum, KeySet and Serial before it.
				account.isStock = cursor.getInt(17);
				String key;
				// key is the three-digit broker ID (stock offset removed) followed by the account
				if (Integer.parseInt(account.brokerId) < ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX)
					key = account.brokerId + account.accountId;
				else
					key = String
							.format("%03d", Integer.parseInt(account.brokerId)
							- ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX)
							+ account.accountId;

				if (cursor.getString(9) != null)
					account.certFilePath = cursor.getString(9);
				if (cursor.getString(10) != null)
					account.certPassword = cursor.getString(10);
				// The certificate columns 11 to 16 are read only when both a file path and a
				// password are non-empty. Otherwise the account keeps whatever certificate values
				// CertificateChecker starts with.
				if (account.certFilePath.compareTo("") != 0 && account.certPassword.compareTo("") != 0) {
					// A null or empty P1toP7 leaves p1toP7 unchanged. Any other non-numeric text
					// throws NumberFormatException.
					if (cursor.getString(11) != null && cursor.getString(11).compareTo("") != 0)
						account.p1toP7 = Integer.parseInt(cursor
								.getString(11));
					account.setBeginDate(cursor.getString(12));
					account.setExpiredDate(cursor.getString(13));
					account.certCheckSum = cursor.getString(14);
					account.keySet = cursor.getString(15);
					account.serial = cursor.getString(16);
				}
				// The joins can return more than one row for the same account. Only the first row
				// seen for a key is kept, and later rows never overwrite it.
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
}
