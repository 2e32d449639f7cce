package com.syronex.ui.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.ui.common.AppLog;

import java.util.Date;
import java.util.TreeMap;
import java.util.Vector;

// Database queries and updates for user accounts, broker branches and certificates.
public class TalkwithDataAdapter {

	// Database used for all operations
	private SQLiteDatabase database;

	// Tag for log output
	private String logTag = "TalkwithDataAdapter";

	// Create Context variable
	private Context context;

	final int brokerType;

	// IDs of the accounts saved or updated, appended one after another
	public String account = null;

	// Used slots of the account IDs 'A' to 'P'
	boolean flags[];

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

			queryNum = cur.getCount();
			// Move cursor to first row
			if (queryNum > 0) {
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
				mydata.lastResult = cur.getInt(15);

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
				
				mydata.retryCount = cur.getInt(17);
				mydata.stage = cur.getInt(18);
				// Save certificate information to mydata if certPath and certPassword are not empty.
				if (mydata.certPath.compareTo("") != 0 && mydata.certPassword.compareTo("") != 0) {
					if (cur.getString(11) != null && cur.getString(11).compareTo("") != 0) {
						mydata.flags = Integer.parseInt(cur.getString(11));
						
					}

					mydata.setNotBefore(cur.getString(12));
					mydata.setNotAfter(cur.getString(13));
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

	public void listAccounts(Vector<StockFilter2> accounts) {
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
				StockFilter2 temp = new StockFilter2();
				temp.id = cur.getString(0);
				temp.brokerAccount = cur.getString(1);
				temp.branchId = cur.getString(2);
				temp.isStock = cur.getInt(3);
				temp.brokerId = cur.getString(4);
				if (cur.getString(5) != null) {
					temp.branchName = cur.getString(5);
				} else {
					temp.branchName = temp.branchId;
				}
				temp.brokerName = cur.getString(6);
				temp.account = cur.getString(7);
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

	public void loadBranches(int brokerId, TreeMap<String, String> branches) {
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

			accountID = findAccountId(brokerId, ISstock, account, branchID,
					brokerAccount);
			// 1. Process the user account.
			// If the account does not exist, insert it
			if (accountID.equals("")) {
				// Find empty ID
				accountID = nextFreeId();
				if (!accountID.equals("")) {
					ContentValues data = new ContentValues();

					data.put("ID", accountID);
					data.put("Account", account);
					data.put("Password", password);
					data.put("BrokerAccount", brokerAccount);
					data.put("UserName", name);
					data.put("BranchID", branchID);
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

					database.insert("UserAccount", null, data);
					this.account += accountID;
					success = 1;
				} else {
					success = 0;
				}
			}
			// The account is existed. Update data.
			else {
				SQLState = "UPDATE UserAccount SET Password=? , UserName=? , US=? , HK=?"
						+ " WHERE ID=? AND Account=? AND BranchID=? AND BrokerAccount=?";
				database.execSQL(SQLState, new Object[] { String.valueOf(password),
						String.valueOf(name), String.valueOf(us), String.valueOf(hk),
						accountID, String.valueOf(account), String.valueOf(branchID),
						String.valueOf(brokerAccount) });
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

		return success;
	}

	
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
				String id = cur.getString(0);
				// Accounts not saved or updated lose their branch and broker account
				if (this.account.indexOf(id) == -1) {
					SQLState = "UPDATE UserAccount SET BranchID ='',BrokerAccount='null' WHERE ID=?";
					database.execSQL(SQLState, new Object[] { id });
				}
			}
			cur.close();
		}

		database.beginTransaction();
		database.endTransaction();
	}

	private String nextFreeId() {
		Cursor cur;
		int count;
		String SQLState;
		SQLState = "SELECT ID from UserAccount ORDER BY ID";
		cur = database.rawQuery(SQLState, null);
		count = cur.getCount();

		if (count < 0x10) {
			int accountIdx;
			for (int idx = 0; idx < 16; ++idx) {
				flags[idx] = false;
			}
			// IDs are single letters starting at 'A'
			while (cur.moveToNext()) {
				accountIdx = cur.getString(0).getBytes()[0] - 65;
				flags[accountIdx] = true;
			}

			cur.close();

			for (int idx = 0; idx < 16; ++idx) {
				if (!flags[idx]) {
					return String.format("%c", 65 + idx);
				}
			}
		}

		return "";
	}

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

	public void saveCertificate(String brokerId, String account, String path,
			String password, String noBefore, String noAfter,
			String certChecksum, int isDownloadP1toP7, String serial) {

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
}
