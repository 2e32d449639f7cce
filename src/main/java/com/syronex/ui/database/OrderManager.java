/*
 * Holds the account list and picked account for the order screens, and forwards every sign-in,
 * order, query and certificate call to one BrokerFacade, with account and setting data read from a
 * TalkwithDataAdapter that the constructor opens and upgrades. The facade talks to whichever
 * broker setBrokerCode or selectBranch last prepared, so the sign-in and certificate methods
 * select the broker themselves, while the order and query methods rely on an earlier selection and
 * on the futures flag set with it. Each load call replaces the shared accounts list and clamps
 * selected. Handlers registered here get a message with what 1 whenever selectAccount accepts an
 * index. Facade results pass through result, which fills the caller's data and error buffers
 * according to the return code.
 */
package com.syronex.ui.database;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syronex.kernel.serviceapi.CR_REQUEST_ASSIGN_ACCOUNT;
import com.syronex.kernel.serviceapi.ContractReturnApi;
import com.syronex.kernel.talkwith.FutOrderDetail;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.ProtocolDef;
import com.syronex.kernel.talkwith.PubsDef;
import com.syronex.kernel.talkwith.StockOrderDetail;
import com.syronex.kernel.talkwith.Utility;

import java.util.TreeMap;
import java.util.Vector;

/**
 * The order screens' one entry to the broker side. It keeps the bound accounts and certificates
 * in TalkwithDataAdapter, remembers which account the screens picked, and sends every order,
 * query and certificate call through BrokerFacade to the picked account's broker, whose gateway
 * address is the broker's HostIP row. Each call returns PubsDef.ET_RETURN_SUCESS or
 * ET_RETURN_FAIL and hands the gateway's text back in the caller's MyString buffers.
 */
public class OrderManager {

	/** Set while a broker or branch list update runs, so only one runs at a time. */
	public static boolean isTestFlag = false;
	/** Brokers with broker mode 1 get the second set of stock screens. */
	public static boolean altViewEnabled = true;
	public static boolean activeReportEnabled = false;
	public static boolean showCurrency = false;
	public static boolean fubonTwcaEnabled = false;
	public static boolean sinopacTwcaEnabled = false;
	public static boolean sinoCertMode = false;
	public static boolean totalEnabled = false;
	public static boolean priceEnabled = false;
	public static boolean flagB = false, flagE = false, flagF = false, flagG = false, flagH = false,
			flagI = false, flagL = false, flagM = false;
	/**
	 * Session labels: index 0 is the day session and index 1 the night session.
	 */
	public static String[] dayNightLabels = { "日盤", "夜盤" };

	public int testMode = 0;
	/** True when a sub-brokerage account is bound; the order menu then offers the overseas groups. */
	public boolean flagN = false;
	/** Trade date of the last entrust order (yyyyMMdd), read by the order queries. */
	public int brokerIndex = 0;

	// Text sizes, all set by setTextSizes.
	public float textSize = 18, baseTextSize = 18, baseFontSize = 18, fontStepSize = 18, screenFontSize = 18;
	/**
	 * Every size here keeps its initial 18 only until setTextSizes runs, which overwrites all of
	 * them at once.
	 */
	public float headerTextSize = 18, headerFontSize = 18, titleTextSize = 18, titleFontSize = 18;
	public float labelTextSize = 18, labelFontSize = 18, labelSize = 18, hintFontSize = 18, alertTextSize = 18;
	public float textFontSize = 18, inputFontSize = 18, fontSizeInputBase = 18, priceFontSize = 18, unitFontSize = 18;
	public float buttonTextSize = 18, buttonFontSize = 18, buttonSize = 18, queryButtonSize = 18, tabTextSize = 18;
	public float cellFontSize = 18, cellSize = 18, rowFontSize = 18, rowTextSize = 18, rowSize = 18, rowScale = 18;
	public float columnFontSize = 18, columnScale = 18, rowHeightUnit = 18, rowPadding = 18;
	public float smallFontSize = 18, smallTextSize = 18, dateFontSize = 18, queryFontSize = 18, controlFontSize = 18;
	public float largeFontSize = 18, bodyFontSize = 18, dialogFontSize = 18, dialogScale = 18, scaleFactor = 18;
	public float menuFontSize = 18, menuUnit = 18, spinnerFontSize = 18, spinnerSize = 18;
	public float fontSizeLarge = 18, fontSizeName = 18, fontSizeNormal = 18, fontSizeSmall = 18;
	public float fontSizeB = 18, fontSizeC = 18, fontSizeD = 18, fontSizeE = 18, fontSizeF = 18, fontSizeG = 18,
			fontSizeH = 18, fontSizeI = 18, fontSizeJ = 18, fontSizeL = 18;
	public float scaleE = 18, scaleF = 18, scaleG = 18, scaleH = 18;

	private Context context;
	/**
	 * The adapter is opened in the constructor and used by nearly every method, so it must stay
	 * open for the life of this object.
	 */
	private TalkwithDataAdapter db;
	/**
	 * The facade starts with no broker. Calls sent before setBrokerCode or selectBranch go to that
	 * unset broker.
	 */
	private BrokerFacade facade = new BrokerFacade(ProtocolDef.STOCK_TALKWITH_BROKERID_NONE);
	/**
	 * Each load replaces this with a copy of the list it fills, so later changes to the caller's
	 * vector do not reach it.
	 */
	private Vector<AccountInfo> accounts = new Vector<AccountInfo>();
	/**
	 * Index into accounts, or -1 when nothing is picked. load keeps it in range for the new list,
	 * but a kept index may then point at a different account.
	 */
	private int selected = -1;
	/** The active stock and futures accounts, kept while the app runs. */
	private static int activeStock = -1;
	private static int activeFuture = -1;
	/**
	 * A handler's id is its position in this vector. Unregistering only nulls the slot, so the
	 * vector never shrinks and ids already handed out stay valid.
	 */
	private Vector<Handler> handlers = new Vector<Handler>();

	/**
	 * The adapter is opened and its schema upgraded before anything reads it. The final load(list,
	 * 3) also leaves accounts holding only the sub-brokerage accounts, with selected at 0, or -1
	 * when there are none.
	 */
	public OrderManager(Context context) {
		this.context = context;
		db = new TalkwithDataAdapter(context);
		db.open();
		upgradeDatabase();
		Vector<AccountInfo> list = new Vector<AccountInfo>();
		flagN = load(list, 3) > 0;
	}

	/** Runs, in order, each schema step of the order database that Setting.DBVersion has not reached. */
	private void upgradeDatabase() {
		// Every step compares against the version read once here, so all later steps run in order.
		// For example, version 2018022201 skips updateDb8 and runs updateDb9 through updateDb12.
		long version = db.getDbVersion();
		if (version < 2013051000L) db.upgradeDatabaseV4();
		if (version < 2013102200L) db.upgradeDatabaseV5();
		if (version < 2014052001L) db.upgradeDatabaseV6();
		if (version < 2014081800L) db.updateDb7();
		if (version < 2018022201L) db.updateDb8();
		if (version < 2018121101L) db.updateDb9();
		if (version < 2019041801L) db.updateDb10();
		if (version < 2019102901L) db.updateDb11();
		if (version < 2020110200L) db.updateDb12();
	}

	/**
	 * Each chained assignment gives one argument to a whole group. value feeds two groups, and
	 * footer feeds the small and date sizes.
	 */
	public void setTextSizes(float header, float label, float value, float button, float title,
			float hint, float footer, float table, float summary, float spinner) {
		textSize = baseTextSize = baseFontSize = fontStepSize = screenFontSize = value;
		headerTextSize = headerFontSize = fontSizeB = header;
		titleTextSize = titleFontSize = fontSizeLarge = largeFontSize = title;
		labelTextSize = labelFontSize = labelSize = fontSizeC = fontSizeName = label;
		textFontSize = inputFontSize = fontSizeInputBase = priceFontSize = fontSizeD = fontSizeNormal = value;
		buttonTextSize = buttonFontSize = buttonSize = queryButtonSize = tabTextSize = fontSizeE = button;
		hintFontSize = alertTextSize = unitFontSize = fontSizeF = hint;
		smallFontSize = smallTextSize = dateFontSize = fontSizeG = fontSizeSmall = footer;
		cellFontSize = cellSize = rowFontSize = rowTextSize = rowSize = rowScale = fontSizeH = table;
		columnFontSize = columnScale = rowHeightUnit = rowPadding = scaleE = scaleF = table;
		queryFontSize = controlFontSize = bodyFontSize = dialogFontSize = dialogScale = scaleFactor = fontSizeI = summary;
		scaleG = scaleH = fontSizeJ = summary;
		menuFontSize = menuUnit = spinnerFontSize = spinnerSize = fontSizeL = spinner;
	}

	// ---- handlers told when the picked account changes (message what 1) ----

	public int registerHandler(Handler handler) {
		// The returned id is the new handler's index. Because slots are nulled rather than
		// removed, ids are never reused.
		handlers.add(handler);
		return handlers.size() - 1;
	}

	public void unregisterHandler(int id) {
		// Out-of-range ids are ignored, and unregistering the same id twice does nothing more.
		if (id >= 0 && id < handlers.size())
			handlers.set(id, null);
	}

	/**
	 * This method and the three after it are alternate names for registerHandler and
	 * unregisterHandler.
	 */
	public int registerCallback(Handler handler) {
		return registerHandler(handler);
	}

	public void unregisterCallback(int id) {
		unregisterHandler(id);
	}

	public void release(int id) {
		unregisterHandler(id);
	}

	public void releaseSession(int id) {
		unregisterHandler(id);
	}

	/**
	 * Only non-null slots are told. sendMessage queues the message, so each receiver runs later on
	 * its own handler's thread.
	 */
	private void notifyHandlers() {
		for (Handler h : handlers) {
			if (h != null) {
				// Each handler needs its own Message, because a Message object cannot be queued
				// twice.
				Message msg = Message.obtain();
				msg.what = 1;
				h.sendMessage(msg);
			}
		}
	}

	// ---- account lists ----

	/** Fills list with the bound accounts of the given type (0 for all) and makes it the picked-from list. */
	private int load(Vector<AccountInfo> list, int type) {
		// The full account list is read from the adapter on every call and then filtered: type 0
		// keeps all accounts, and any other value keeps only accounts of that accountType.
		Vector<AccountInfo> all = new Vector<AccountInfo>();
		db.listAccounts(all);
		list.clear();
		for (AccountInfo a : all) {
			if (type == 0 || a.accountType == type)
				list.add(a);
		}
		accounts = new Vector<AccountInfo>(list);
		// For example, with selected at 3, a new list of two accounts resets it to 0, and an empty
		// list resets it to -1.
		if (selected >= accounts.size())
			selected = accounts.size() > 0 ? 0 : -1;
		// A list that is not empty always ends up with something picked, even if nothing was
		// picked before.
		if (selected < 0 && accounts.size() > 0)
			selected = 0;
		return list.size();
	}

	/**
	 * The type passed picks the filter: 0 all accounts, 1 stock, 2 futures, 3 sub-brokerage.
	 */
	public void loadAccounts(Vector<AccountInfo> list) { load(list, 0); }
	public void fillAccounts(Vector<AccountInfo> list) { load(list, 0); }
	public void fillAccountList(Vector<AccountInfo> list) { load(list, 0); }
	public void fillAccountInfos(Vector<AccountInfo> list) { load(list, 0); }
	public void fillOptionList(Vector<AccountInfo> list) { load(list, 2); }
	public void loadProducts(Vector<AccountInfo> list) { load(list, 1); }
	public void setAccounts(Vector<AccountInfo> list) { load(list, 0); }
	public void loadStockAccounts(Vector<AccountInfo> list) { load(list, 1); }
	public void loadFutureAccounts(Vector<AccountInfo> list) { load(list, 2); }
	public void loadIntlAccounts(Vector<AccountInfo> list) { load(list, 3); }
	public void loadMarginAccounts(Vector<AccountInfo> list) { load(list, 1); }
	public void loadShortAccounts(Vector<AccountInfo> list) { load(list, 2); }

	/**
	 * Loads the stock accounts, then drops those whose broker BrokerCodes does not support.
	 * Integer.parseInt throws NumberFormatException if a brokerId is not numeric.
	 */
	public void loadTradeAccounts(Vector<AccountInfo> list) {
		load(list, 1);
		// The loop runs backwards so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (BrokerCodes.isSupportedBroker(Integer.parseInt(list.get(i).brokerId)) == 0)
				list.remove(i);
		}
		// accounts is set again so that later selection indexes refer to the filtered list rather
		// than the one load stored.
		accounts = new Vector<AccountInfo>(list);
	}

	public boolean hasAccounts() {
		return db.countUserAccounts() > 0;
	}

	public void countAccounts() {
		db.countUserAccounts();
	}

	// ---- the picked account ----

	public int selectAccount(int index) {
		// An out-of-range index is ignored without notifying and returns the current pick. A valid
		// index notifies the handlers even if it was already picked.
		if (index >= 0 && index < accounts.size()) {
			selected = index;
			notifyHandlers();
		}
		return selected;
	}

	/**
	 * This overload picks a broker from its id, not an account from the list.
	 */
	public void selectAccount(String brokerId) { setBrokerCode(brokerId); }

	/**
	 * findAccountIndex with a CertificateChecker goes to loadCurrentAccount, which fills account
	 * with the current pick and returns its index. The net effect is to re-pick the current
	 * account and notify the handlers.
	 */
	public int selectAccount(CertificateChecker account) {
		return selectAccount(findAccountIndex(account));
	}

	/**
	 * Each of these names only forwards the index to selectAccount.
	 */
	public void select(int index) { selectAccount(index); }
	public void selectItem(int index) { selectAccount(index); }
	public void setCurrentAccount(int index) { selectAccount(index); }
	public void applyAccount(int index) { selectAccount(index); }
	public void selectContract(int index) { selectAccount(index); }
	public void setBranchIndex(int index) { selectAccount(index); }
	public void setSelectedBranch(int index) { selectAccount(index); }
	public void selectBranch(int index) { selectAccount(index); }

	/** Fills account with the picked account's full record and returns its index, -1 when none. */
	public int loadCurrentAccount(CertificateChecker account) {
		// The record is looked up by the listed account's id, so it reflects the adapter's data
		// rather than the AccountInfo held in memory.
		if (selected < 0 || selected >= accounts.size())
			return -1;
		db.loadAccount(account, accounts.get(selected).id);
		return selected;
	}

	/**
	 * Each of these names fills account from the current pick and returns its index, or -1.
	 */
	public int loadSelectedAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int loadSelected(CertificateChecker account) { return loadCurrentAccount(account); }
	public int loadSelectedItem(CertificateChecker account) { return loadCurrentAccount(account); }
	public int getSelectedAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int findAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int fillQuery(CertificateChecker account) { return loadCurrentAccount(account); }
	public int loadQueryParams(CertificateChecker account) { return loadCurrentAccount(account); }
	public int loadContractInfo(CertificateChecker account) { return loadCurrentAccount(account); }
	public int loadActiveAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int reloadActiveAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int getAccountIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int findAccountIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int findSelectedIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int findOrderIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int indexOfAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int resolveAccount(CertificateChecker account) { return loadCurrentAccount(account); }
	public int resolveAccountIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int resolveQueryIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int refreshAccountIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int lookupStockIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int refreshStockIndex(CertificateChecker account) { return loadCurrentAccount(account); }
	public int getBranchIndex(CertificateChecker account) { return loadCurrentAccount(account); }

	/** Index of the listed account with this account number and branch, -1 when it is not bound. */
	public int findAccountIndex(String accountNo, String branchCode) {
		// Only the list from the last load is searched, and the first account matching both number
		// and branch is returned.
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).accountNo.equals(accountNo) && accounts.get(i).branchCode.equals(branchCode))
				return i;
		}
		return -1;
	}

	public String findBrokerId(String accountNo, String branchCode) {
		int i = findAccountIndex(accountNo, branchCode);
		// The string "0" stands for not found.
		return i == -1 ? "0" : accounts.get(i).brokerId;
	}

	/** Loads the active stock account into account; its index in the stock list, -1 with none. */
	public int findMarginAccount(CertificateChecker account) {
		// Reloads accounts as the stock list and moves selected to the result.
		return loadActive(activeStock, 1, account);
	}

	/** Loads the active futures account into account; its index in the futures list, -1 with none. */
	public int findShortAccount(CertificateChecker account) {
		return loadActive(activeFuture, 2, account);
	}

	// ---- the active stock and futures accounts, kept over restarts ----

	private int loadActive(int index, int type, CertificateChecker account) {
		// Replaces accounts with the list of this type. A stored index outside that list is
		// replaced by 0 for this call only, and the static field keeps its value. For example,
		// activeStock -1 with three stock accounts loads the first account and returns 0.
		Vector<AccountInfo> list = new Vector<AccountInfo>();
		load(list, type);
		if (list.size() == 0)
			return -1;
		if (index < 0 || index >= list.size())
			index = 0;
		selected = index;
		db.loadAccount(account, list.get(index).id);
		return index;
	}

	public int getStkActiveAccount(CertificateChecker account) { return loadActive(activeStock, 1, account); }
	public int getActiveStockAccount(CertificateChecker account) { return loadActive(activeStock, 1, account); }
	public int getFutActiveAccount(CertificateChecker account) { return loadActive(activeFuture, 2, account); }
	public int getActiveFutureAccount(CertificateChecker account) { return loadActive(activeFuture, 2, account); }

	/**
	 * Returns the raw stored value, which may be -1 or beyond the current futures list.
	 */
	public int getActiveFutAccountIdx() {
		return activeFuture;
	}

	/**
	 * No range check is made here; loadActive applies the fallback when the index is used.
	 */
	public void setActiveAccount(int index) {
		activeStock = index;
	}

	public void setActiveFutAccount(int index) {
		activeFuture = index;
	}

	/** Records today's entry to the trading system and clears its failed sign-in count. */
	public void saveTradeState() {
		// The second element is written as 0, which is how the failed sign-in count gets cleared.
		db.saveLoginState(new int[] { TextInputUtil.getTodayAsInt(), 0 });
	}

	/** [0] the date of the last entry (yyyyMMdd), [1] the failed sign-ins since. */
	public int[] loadTradeState() {
		// Both elements start at 0 before the adapter fills the array.
		int[] state = new int[] { 0, 0 };
		db.loadLoginState(state);
		return state;
	}

	// ---- settings ----

	/** Whether the order password is asked before each order. */
	public boolean isFirstRun() {
		return db.getCheckEnterPassPwdStatus();
	}

	public void setPasswordCheck(boolean check) {
		db.setCheckEnterPassPwdStatus(check);
	}

	/**
	 * Despite the name, this returns the count of wrong order-password entries, not a number of
	 * accounts.
	 */
	public int getAccountCount() {
		return db.getEnterPassErrorCount();
	}

	public void setErrorCount(int count) {
		db.setEnterPassErrorCount(count);
	}

	/**
	 * The in-memory list and pick are cleared as well, so no index into deleted records stays in
	 * use.
	 */
	public void clearRecords() {
		db.clearUserData();
		accounts.clear();
		selected = -1;
	}

	public void setDefaultNotBuy(boolean notBuy) {
		db.setNotDefaultBuy(notBuy);
	}

	public int getReportMode(int brokerId) {
		return db.getAttoReport(brokerId);
	}

	public boolean isOfflinePush(int brokerId) {
		return db.isGcmEnabled(brokerId);
	}

	public void saveReportSetting(int brokerId, int report, boolean offlinePush) {
		db.updateSettingBroker(brokerId, report, offlinePush);
	}

	/** 1 when the broker's stock screens are the second set. */
	public int getBrokerMode(int brokerId) {
		return BrokerCodes.getBrokerType(brokerId);
	}

	/**
	 * The getters pair with the savers: getDataCode goes with saveBranchDataCode, and
	 * getDataCodeAlt goes with saveBrokerVersion.
	 */
	public String getDataCode() {
		return db.getDataCode();
	}

	public String getDataCodeAlt() {
		return db.getBrokerDataCode();
	}

	public String getSerialDataCode() {
		return db.getDbVersionAndDataCode();
	}

	public void saveBranchDataCode(String code) {
		db.setDataCode(code);
	}

	public void saveBrokerVersion(String code) {
		db.setBrokerDataCode(code);
	}

	// ---- brokers, branches and certificates kept on the device ----

	public void loadBrokers(Vector<BrokerAccount> brokers) {
		db.loadBrokers(brokers);
	}

	public void loadBrokerAccounts(Vector<BrokerAccount> brokers) {
		db.loadBrokers(brokers);
	}

	/** Every bound account with its certificate record. */
	public void loadAccountCertificates(Vector<CertificateChecker> list) {
		// This takes two passes: the adapter first lists the accounts, then each entry is filled
		// with its full record by its name.
		db.loadAccounts(list);
		for (CertificateChecker c : list)
			db.loadAccount(c, c.name);
	}

	public void loadCertificates(Vector<CertificateChecker> list, int brokerId) {
		db.loadAccountsByBroker(brokerId, list);
	}

	/** The bound accounts of this broker and login id that hold a certificate. */
	public void loadCertificates(Vector<CertificateChecker> list, String brokerId, String id) {
		// certType holds the broker id and commonName the login id, the same fields that
		// loginPassword and changePassword read. Only entries with a non-empty certPath are kept.
		Vector<CertificateChecker> all = new Vector<CertificateChecker>();
		db.loadAccounts(all);
		for (CertificateChecker c : all) {
			if (c.certType.equals(brokerId) && c.commonName.equals(id) && c.certPath != null && c.certPath.length() > 0)
				list.add(c);
		}
	}

	/** The bound accounts of this broker and login id that have no certificate yet. */
	public void loadCertificatesAlt(Vector<CertificateChecker> list, String brokerId, String id) {
		// This is the complement of the filter above: same broker and login id, but with a null or
		// empty certPath.
		Vector<CertificateChecker> all = new Vector<CertificateChecker>();
		db.loadAccounts(all);
		for (CertificateChecker c : all) {
			if (c.certType.equals(brokerId) && c.commonName.equals(id) && (c.certPath == null || c.certPath.length() == 0))
				list.add(c);
		}
	}

	/** Removes a bound account (the account panel's delete). */
	public void deleteCertificate(CertificateChecker account) {
		db.deleteAccount(account.name);
	}

	public boolean loadCertRecord(String brokerId, String account, MyString deviceId, MyString password, MyString csr, MyString keySet) {
		return db.loadCertificate(brokerId, account, deviceId, password, csr, keySet);
	}

	public void saveCertRecord(String brokerId, String account, String path, String password, String notBefore,
			String notAfter, String checksum, int downloaded, String serial) {
		db.saveCertificate(brokerId, account, path, password, notBefore, notAfter, checksum, downloaded, serial);
	}

	public void saveTwcaCertRecord(String brokerId, String account, String path, String password, String notBefore,
			String notAfter, String checksum, int downloaded, String deviceId, String csr, String keySet, String serial) {
		db.saveTwcaCertificate(brokerId, account, path, password, notBefore, notAfter, checksum, downloaded, deviceId, csr, keySet, serial);
	}

	/** Registers the bound stock accounts for the order and deal reports. */
	public void uploadAccounts() {
		// Only stock accounts (type 1) are sent, and at most request.Data.length of them. Accounts
		// whose numbers do not parse as integers are skipped without using up a slot.
		Vector<AccountInfo> list = new Vector<AccountInfo>();
		db.listAccounts(list);
		CR_REQUEST_ASSIGN_ACCOUNT request = new CR_REQUEST_ASSIGN_ACCOUNT();
		byte count = 0;
		for (AccountInfo a : list) {
			if (a.accountType != 1 || count >= request.Data.length)
				continue;
			try {
				request.Data[count].uAccount = Integer.parseInt(a.accountNo);
			} catch (NumberFormatException e) {
				continue;
			}
			request.Data[count].bAction = true;
			request.Data[count].sBrokerID = a.branchCode;
			count++;
		}
		request.uAccountCount = count;
		// When no stock account qualifies, nothing is sent.
		if (count > 0)
			ContractReturnApi.AssignaCount(request);
	}

	// ---- broker selection for the next call ----

	private int brokerOf(String brokerId) {
		// bindAccounts stores futures accounts under brokerId + STOCK_MAX, and this subtracts the
		// offset to get back to the broker itself. Ids below the offset pass through unchanged. A
		// non-numeric id throws NumberFormatException.
		int id = Integer.parseInt(brokerId);
		return id >= ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX ? id - ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX : id;
	}

	/** The gateway address kept for this broker (its HostIP row). */
	private String gatewayOf(int broker) {
		// Only the first row's sessionKey is used. A broker with no stored row gets an empty
		// address.
		Vector<BrokerAccount> rows = new Vector<BrokerAccount>();
		db.loadBrokersById(broker, rows);
		return rows.size() > 0 ? rows.get(0).sessionKey : "";
	}

	/**
	 * Only setBrokerCode sets this. The futures and stock query branches read it, and selectBranch
	 * leaves it unchanged.
	 */
	private boolean futures = false;

	/**
	 * The order of steps matters: the flag is computed from the raw id, which still carries the
	 * offset, while the facade is set up and selected with the broker id after the offset is
	 * removed.
	 */
	public void setBrokerCode(String brokerId) {
		int broker = brokerOf(brokerId);
		futures = Integer.parseInt(brokerId) >= ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX;
		facade.initBroker(broker, gatewayOf(broker), context);
		facade.selectBroker(broker);
	}

	/**
	 * Every one of these names only picks the broker.
	 */
	public void setBrokerId(String brokerId) { setBrokerCode(brokerId); }
	public void setCertType(String brokerId) { setBrokerCode(brokerId); }
	public void setBroker(String brokerId) { setBrokerCode(brokerId); }
	public void setTradeType(String brokerId) { setBrokerCode(brokerId); }
	public void selectCertType(String brokerId) { setBrokerCode(brokerId); }
	public void selectBrokerCode(String brokerId) { setBrokerCode(brokerId); }
	public void selectBroker(String brokerId) { setBrokerCode(brokerId); }
	public void setSelectedBranch(String brokerId) { setBrokerCode(brokerId); }

	/**
	 * Unlike the String overloads, this int overload picks an account from the list.
	 */
	public void selectBroker(int index) { selectAccount(index); }

	/**
	 * This does the same as setBrokerCode except that the futures flag keeps its previous value.
	 */
	public void selectBranch(String brokerId) {
		int broker = brokerOf(brokerId);
		facade.initBroker(broker, gatewayOf(broker), context);
		facade.selectBroker(broker);
	}

	/**
	 * The first four names pass their argument to setCertKeySet, and the other six pass theirs to
	 * setCertCheckSum, whatever the name says.
	 */
	public void setCertData(String keySet) { facade.setCertKeySet(keySet); }
	public void setCertKeySet(String keySet) { facade.setCertKeySet(keySet); }
	public void setAccountKey(String keySet) { facade.setCertKeySet(keySet); }
	public void selectCertData(String keySet) { facade.setCertKeySet(keySet); }
	public void setLocality(String checksum) { facade.setCertCheckSum(checksum); }
	public void setCertLocality(String checksum) { facade.setCertCheckSum(checksum); }
	public void setAccountNo(String checksum) { facade.setCertCheckSum(checksum); }
	public void setAccountNumber(String checksum) { facade.setCertCheckSum(checksum); }
	public void selectCertLocality(String checksum) { facade.setCertCheckSum(checksum); }
	public void setBranchCode(String checksum) { facade.setCertCheckSum(checksum); }

	/**
	 * A SUCCESS code fills only data and a FAIL code fills only error; any other code fills both.
	 */
	private int result(int ret, MyString data, MyString error) {
		// a gateway's code (ETPubs.Request) comes with the reply's fields, which the callers read for it
		if (ret != PubsDef.ET_RETURN_FAIL)
			data.setValue(facade.getRetMsg());
		if (ret != PubsDef.ET_RETURN_SUCESS)
			error.setValue(facade.getErrorMsg());
		return ret;
	}

	/**
	 * This variant is for calls that have no data buffer, so a successful call leaves error as it
	 * was.
	 */
	private int result(int ret, MyString error) {
		if (ret != PubsDef.ET_RETURN_SUCESS)
			error.setValue(facade.getErrorMsg());
		return ret;
	}

	/**
	 * The login id sent to the broker is commonName and email joined by "&".
	 */
	private static String keyOf(CertificateChecker a) {
		return a.commonName + "&" + a.email;
	}

	// ---- login and account binding ----

	/** Signs in with the account's login id and password at its broker. */
	public int loginPassword(CertificateChecker a, MyString error) {
		// The broker is picked from certType first, because facade.auth goes to whatever broker is
		// selected. issuer, keyOf(a) and organization take the broker, id and password positions,
		// matching the auth call in bindAccounts.
		setBrokerCode(a.certType);
		return result(facade.auth(a.issuer, keyOf(a), a.organization), error);
	}

	/**
	 * Every name from here down to cancelOrderByPassword only signs in through loginPassword. None
	 * of them sends an order.
	 */
	public int loginCert(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int logonPrimary(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int logonSecondary(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int checkAccount(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int checkAlternateAccount(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int checkOrderA(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int checkOrderB(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int verifyAccount(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int verifyBrokerAccount(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int preCheckType1(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int preCheckType2(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int prepareOrderKindA(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int prepareOrderKindB(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int placeOrder(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int placeRemoteOrder(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int sendBuyOrder(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int sendSellOrder(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int sendOrderType1(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int sendOrderType2(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int cancelOrderByBranch(CertificateChecker a, MyString error) { return loginPassword(a, error); }
	public int cancelOrderByPassword(CertificateChecker a, MyString error) { return loginPassword(a, error); }

	/**
	 * Binds a user's accounts: signs in at the broker with the login id and password, fetches
	 * every trading account the broker holds for the id and saves them. The broker's answer is a
	 * '!'-separated list of "branch@account@name@type" rows; a sub-brokerage account's row adds its US and
	 * HK settlement ("@us@hk"), which saveAccount keeps for the balance view's layout.
	 */
	public int bindAccounts(int brokerId, String id, String password, MyString error) {
		// The broker id is padded to three digits, for example 5 becomes "005", both for selecting
		// the broker and in the auth and account calls.
		setBrokerCode(String.format("%03d", brokerId));
		int ret = facade.auth(String.format("%03d", brokerId), id, password);
		// The account list is fetched only after sign-in succeeds. A failure at either step is
		// returned with the facade's error message.
		if (ret == PubsDef.ET_RETURN_SUCESS)
			ret = facade.getTotalAccount(String.format("%03d", brokerId), id, password);
		if (ret != PubsDef.ET_RETURN_SUCESS) {
			error.setValue(facade.getErrorMsg());
			return ret;
		}
		MyString rows = new MyString(facade.getRetMsg());
		// The loop ends only when rows is empty, so it relies on GetFieldString taking each field
		// off rows.
		while (rows.getValue().length() > 0) {
			String[] f = Utility.GetFieldString(rows, "!").split("@");
			// Rows with fewer than four fields are dropped.
			if (f.length < 4)
				continue;
			// A non-numeric type throws NumberFormatException and stops the binding partway, with
			// earlier rows already saved.
			int type = Integer.parseInt(f[3]);
			// Futures accounts (type 2) are stored under the offset broker id. us and hk are read
			// only when a row has more than five fields, so "b@a@n@3@1@0" gives us 1 and hk 0,
			// while a row with exactly five fields gets 0 for both.
			db.saveAccount(type == 2 ? brokerId + ProtocolDef.STOCK_TALKWITH_BROKERID_STOCK_MAX : brokerId,
					id, password, f[0], f[1], f[2], type, f.length > 5 ? Integer.parseInt(f[4]) : 0, f.length > 5 ? Integer.parseInt(f[5]) : 0);
		}
		return ret;
	}

	public int changePassword(CertificateChecker a, String newPassword, MyString error) {
		setBrokerCode(a.certType);
		// The stored password is changed only after the broker accepts the new one, so a failed
		// change leaves the device copy matching the broker.
		int ret = facade.changePassword(a.issuer, keyOf(a), a.organization, newPassword, 1);
		if (ret == PubsDef.ET_RETURN_SUCESS)
			db.updatePasswordByAccount(Integer.parseInt(a.certType), a.commonName, newPassword);
		return result(ret, error);
	}

	/** Refreshes the selected broker's branch list from its gateway. */
	public int fetchBranchInfo(String brokerId, MyString data, MyString error) {
		// This does not select the broker itself; it refreshes through the gateway of the broker
		// id after the offset is removed.
		int broker = brokerOf(brokerId);
		int ret = facade.refreshBranch(gatewayOf(broker));
		// The old branch rows are deleted only after a successful refresh, so a failed call keeps
		// the previous list. Rows with fewer than three fields are skipped.
		if (ret == PubsDef.ET_RETURN_SUCESS) {
			db.deleteBrokerBranches(String.format("%03d", broker));
			MyString rows = new MyString(facade.getRetMsg());
			while (rows.getValue().length() > 0) {
				String[] f = Utility.GetFieldString(rows, "!").split("@");
				if (f.length >= 3)
					db.insertBrokerBranch(String.format("%03d", broker), f[0], f[1], f[2]);
			}
		}
		return result(ret, data, error);
	}

	public int requestProjectCode(String id, String dataCode, String brokerId, MyString data, MyString error) {
		return result(facade.getProjectID(brokerId, id, 0), data, error);
	}

	/** Each broker in ids gets its branch list refreshed. */
	public int updateBranchCodes(int count, int[] ids, MyString data, MyString error) {
		// Stops at the first failure, and data and error then hold that call's text. Ids with no
		// stored broker are skipped, so a count of 0, or no known ids, returns SUCCESS.
		int ret = PubsDef.ET_RETURN_SUCESS;
		for (int i = 0; i < count && ret == PubsDef.ET_RETURN_SUCESS; i++) {
			if (db.brokerExists(String.format("%03d", ids[i]))) {
				// The facade is prepared for this broker before its branches are fetched.
				selectBranch(String.valueOf(ids[i]));
				ret = fetchBranchInfo(String.valueOf(ids[i]), data, error);
			}
		}
		return ret;
	}

	/** Replaces the broker list with the one the active broker's gateway gives ("id@name@host" rows). */
	public int updateSupportedBrokers(MyString data, MyString error) {
		// The first stored broker's gateway is asked for the list. With no broker stored, FAIL is
		// returned and error is not touched.
		Vector<BrokerAccount> brokers = new Vector<BrokerAccount>();
		db.loadBrokers(brokers);
		if (brokers.size() == 0)
			return PubsDef.ET_RETURN_FAIL;
		// userId holds the broker id in these rows, and sessionKey the gateway address.
		selectBranch(brokers.get(0).userId);
		int ret = facade.refreshBrokers(brokers.get(0).sessionKey);
		if (ret == PubsDef.ET_RETURN_SUCESS) {
			Vector<BrokerAccount> list = new Vector<BrokerAccount>();
			MyString rows = new MyString(facade.getRetMsg());
			while (rows.getValue().length() > 0) {
				String[] f = Utility.GetFieldString(rows, "!").split("@");
				if (f.length < 3)
					continue;
				BrokerAccount b = new BrokerAccount();
				b.userId = f[0];
				b.branchCode = f[1];
				b.sessionKey = f[2];
				b.token = "";
				list.add(b);
			}
			// The stored broker list is replaced only on success, and it becomes exactly the rows
			// parsed.
			db.replaceAllBrokers(list);
		}
		return result(ret, data, error);
	}

	// ---- orders ----

	/** Dates an undated order today; 1 when the account may order. */
	public int prepareOrder(CertificateChecker a, StockOrderDetail order, boolean check) {
		// The date is written in yyyyMMdd form from TextInputUtil. The return value only tells
		// whether certType, the broker id, is set.
		if (order.m_strDate == null || order.m_strDate.length() == 0)
			order.m_strDate = String.valueOf(TextInputUtil.getTodayAsInt());
		return a.certType != null && a.certType.length() > 0 ? 1 : 0;
	}

	/**
	 * These three names pass the stock order to prepareOrder, and the two futures overloads below
	 * pass it to fillOrderDetail.
	 */
	public int applyOrderDetail(CertificateChecker a, StockOrderDetail order, boolean check) { return prepareOrder(a, order, check); }
	public int fillOrderRequest(CertificateChecker a, StockOrderDetail order, boolean check) { return prepareOrder(a, order, check); }
	public int checkOrder(CertificateChecker a, StockOrderDetail order, boolean check) { return prepareOrder(a, order, check); }

	public int applyOrderDetail(CertificateChecker a, FutOrderDetail order, boolean check) { return fillOrderDetail(a, order, check); }
	public int checkOrder(CertificateChecker a, FutOrderDetail order, boolean check) { return fillOrderDetail(a, order, check); }

	public int fillOrderDetail(CertificateChecker a, FutOrderDetail order, boolean check) {
		if (order.m_strDate == null || order.m_strDate.length() == 0)
			order.m_strDate = String.valueOf(TextInputUtil.getTodayAsInt());
		return a.certType != null && a.certType.length() > 0 ? 1 : 0;
	}

	/** A new order, or a cancel or change when the order carries the number of the order it changes. */
	public int submitOrder(String branch, String account, String password, String certPath, String certPwd,
			StockOrderDetail order, MyString data, MyString error) {
		// A non-empty m_SerialNo sends the order as a cancel or change. Otherwise it goes out as a
		// new order.
		if (order.m_SerialNo != null && order.m_SerialNo.length() > 0)
			return result(facade.cancelChangeOrder(branch, account, password, certPath, certPwd, order), data, error);
		return result(facade.submitStockOrder(branch, account, password, certPath, certPwd, order), data, error);
	}

	public int sendOrderRequest(String branch, String account, String password, String certPath, String certPwd,
			StockOrderDetail order, MyString data, MyString error) {
		return submitOrder(branch, account, password, certPath, certPwd, order, data, error);
	}

	/** Cancels or reduces a sub-brokerage order (the overseas order query's only caller). */
	public int sendCancel(String branch, String account, String password, String certPath, String certPwd,
			StockOrderDetail order, MyString data, MyString error) {
		// This always sends a cancel or change, even if m_SerialNo is empty.
		return result(facade.cancelChangeSBOrder(branch, account, password, certPath, certPwd, order), data, error);
	}

	public int sendChange(String branch, String account, String password, String certPath, String certPwd,
			StockOrderDetail order, MyString data, MyString error) {
		return sendCancel(branch, account, password, certPath, certPwd, order, data, error);
	}

	/** Overseas order through sub-brokerage. */
	public int sendOrder(String branch, String account, String password, String certPath, String certPwd,
			StockOrderDetail order, MyString data, MyString error) {
		// This follows the same rule as submitOrder, but sends through the sub-brokerage calls.
		if (order.m_SerialNo != null && order.m_SerialNo.length() > 0)
			return result(facade.cancelChangeSBOrder(branch, account, password, certPath, certPwd, order), data, error);
		return result(facade.submitStockSBOrder(branch, account, password, certPath, certPwd, order), data, error);
	}

	public int submitOrder(String branch, String account, String password, String certPath, String certPwd,
			FutOrderDetail order, MyString data, MyString error) {
		// The futures version follows the same serial-number rule as the stock submitOrder.
		if (order.m_SerialNo != null && order.m_SerialNo.length() > 0)
			return result(facade.cancelChangeFutOrder(branch, account, password, certPath, certPwd, order), data, error);
		return result(facade.submitFutOrder(branch, account, password, certPath, certPwd, order), data, error);
	}

	/**
	 * Each of these futures names forwards to submitOrder.
	 */
	public int sendOrder(String branch, String account, String password, String certPath, String certPwd,
			FutOrderDetail order, MyString data, MyString error) {
		return submitOrder(branch, account, password, certPath, certPwd, order, data, error);
	}

	public int sendFutureOrder(String branch, String account, String password, String certPath, String certPwd,
			FutOrderDetail order, MyString data, MyString error) {
		return submitOrder(branch, account, password, certPath, certPwd, order, data, error);
	}

	public int sendFuturesOrder(String branch, String account, String password, String certPath, String certPwd,
			FutOrderDetail order, MyString data, MyString error) {
		return submitOrder(branch, account, password, certPath, certPwd, order, data, error);
	}

	public int submitOrderRequest(String branch, String account, String password, String certPath, String certPwd,
			FutOrderDetail order, MyString data, MyString error) {
		return submitOrder(branch, account, password, certPath, certPwd, order, data, error);
	}

	// ---- stock queries ----

	/** Orders of the day (or date), of one status kind. */
	public int queryTradeRecords(String branch, String account, String password, String date, int type, MyString data, MyString error) {
		// None of these queries selects a broker; each goes to the broker most recently picked
		// through setBrokerCode or selectBranch.
		return result(facade.queryStockOrder(branch, account, password, date, type), data, error);
	}

	/** Orders of a date; a futures account asks for its futures orders. */
	public int queryOrderRecords(String branch, String account, String password, String date, int type, MyString data, MyString error) {
		// The futures flag comes from the last setBrokerCode call, not from the account passed in.
		if (futures)
			return result(facade.queryFutOrder(branch, account, password, date, type), data, error);
		return queryTradeRecords(branch, account, password, date, type, data, error);
	}

	/** The statement (payments) between two dates. */
	public int queryOrderRecords(String branch, String account, String password, String start, String end, MyString data, MyString error) {
		// The three queryOrderRecords overloads are told apart only by argument types: (date, int)
		// asks for orders, (String start, String end) for payments, and (int, String, String) for
		// sub-brokerage history.
		return result(facade.stockPayment(branch, account, password, start, end), data, error);
	}

	/** Sub-brokerage order history between two dates. */
	public int queryOrderRecords(String branch, String account, String password, int type, String start, String end, MyString data, MyString error) {
		return result(facade.queryHistorySBStockOrder(branch, account, password, type, start, end), data, error);
	}

	/** Deals between two dates; a futures account asks for its futures deals. */
	public int queryDeals(String branch, String account, String password, String start, String end, MyString data, MyString error) {
		// As in queryOrderRecords, the branch follows the futures flag of the last selected
		// broker.
		if (futures)
			return result(facade.queryFutReply(branch, account, password, start, end), data, error);
		return result(facade.queryStockReply(branch, account, password, start, end), data, error);
	}

	/** The sub-brokerage GTC (good-till-cancelled) orders. */
	public int queryGtcOrders(String branch, String account, String password, MyString data, MyString error) {
		return result(facade.querySBStockGTCOrder(branch, account, password), data, error);
	}

	/** Today's sub-brokerage orders. */
	public int queryRecords(String branch, String account, String password, MyString data, MyString error) {
		// Both trailing arguments are passed as 0.
		return result(facade.querySBStockOrder(branch, account, password, 0, 0), data, error);
	}

	/**
	 * This and queryBrokerData forward to the stock-or-futures queryDeals, which is not the market
	 * overload below.
	 */
	public int queryRecords(String branch, String account, String password, String start, String end, MyString data, MyString error) {
		return queryDeals(branch, account, password, start, end, data, error);
	}

	public int queryBrokerData(String branch, String account, String password, String start, String end, MyString data, MyString error) {
		return queryDeals(branch, account, password, start, end, data, error);
	}

	/** Sub-brokerage deal history of one market between two dates. */
	public int queryDeals(String branch, String account, String password, int market, String start, String end, MyString data, MyString error) {
		return result(facade.queryHistorySBStockReply(branch, account, password, market, start, end), data, error);
	}

	/**
	 * For a futures account the type argument is not used.
	 */
	public int queryInventory(String branch, String account, String password, int type, MyString data, MyString error) {
		if (futures)
			return result(facade.queryFutInventory(branch, account, password), data, error);
		return result(facade.queryStockInventoryNew(branch, account, password, type), data, error);
	}

	/**
	 * This overload always asks for futures inventory, whatever the futures flag says.
	 */
	public int queryInventory(String branch, String account, String password, MyString data, MyString error) {
		return result(facade.queryFutInventory(branch, account, password), data, error);
	}

	public int queryUnrealized(String branch, String account, String password, int type, MyString data, MyString error) {
		return result(facade.unrealizedIncomeStatement(branch, account, password, type), data, error);
	}

	public int queryMaintenanceRate(String branch, String account, String password, MyString data, MyString error) {
		return result(facade.stockMaintenanceRatio(branch, account, password), data, error);
	}

	/** Today's realized (type 0) or the unrealized profit and loss. */
	public int queryPositions(String branch, String account, String password, int type, MyString data, MyString error) {
		return result(facade.realizedIncomeStatement(branch, account, password, type), data, error);
	}

	/**
	 * queryCreditQuota below forwards here, so both names make the same credit-info call.
	 */
	public int queryPosition(String branch, String account, String password, String stockId, MyString data, MyString error) {
		return result(facade.queryCreditInfo(branch, account, password, stockId), data, error);
	}

	public int queryCreditQuota(String branch, String account, String password, String stockId, MyString data, MyString error) {
		return queryPosition(branch, account, password, stockId, data, error);
	}

	public int queryAccountInfo(String branch, String account, String password, MyString data, MyString error) {
		return result(facade.queryBankRemain(branch, account, password), data, error);
	}

	/** Futures margin and equity. */
	public int queryTradeData(String branch, String account, String password, int type, MyString data, MyString error) {
		return result(facade.queryFutFinance(branch, account, password, type), data, error);
	}

	// ---- sub-brokerage (overseas) ----

	public int queryStockInfo(String branch, String account, String password, String stockId, MyString data, MyString error) {
		// Market and unit are both passed as 0; queryTradeUnit makes the same call with the
		// caller's values.
		return result(facade.getSBStockInfo(branch, account, password, stockId, 0, 0), data, error);
	}

	public int queryTradeUnit(String branch, String account, String password, String stockId, int market, int unit, MyString data, MyString error) {
		return result(facade.getSBStockInfo(branch, account, password, stockId, market, unit), data, error);
	}

	/**
	 * Asks the gateway for sub-brokerage deal replies of one market.
	 */
	public int queryOrderList(String branch, String account, String password, int market, MyString data, MyString error) {
		return result(facade.querySBStockReply(branch, account, password, market), data, error);
	}

	/**
	 * The two queryOrders overloads differ: the one with a page number asks for inventory, and the
	 * one without asks for the withdrawal list.
	 */
	public int queryOrders(String branch, String account, String password, int page, MyString data, MyString error) {
		return result(facade.querySBStockInventory(branch, account, password, page), data, error);
	}

	public int queryOrders(String branch, String account, String password, MyString data, MyString error) {
		return result(facade.querySBWithdraw(branch, account, password), data, error);
	}

	public int queryDealReport(String branch, String account, String password, String start, String end, int market, MyString data, MyString error) {
		return result(facade.sbStockPayment(branch, account, password, start, end, market), data, error);
	}

	public int queryWithdrawable(String branch, String account, String password, int currency, int page, MyString data, MyString error) {
		return result(facade.querySBStockBankRemain(branch, account, password, currency, page), data, error);
	}

	public int submitWithdraw(String branch, String account, String password, String certPath, String certPwd,
			String currency, String amount, String date, MyString data, MyString error) {
		// certPath is not forwarded; an empty string goes just before certPwd.
		return result(facade.applySBWithdraw(branch, account, password, currency, amount, date, "", certPwd), data, error);
	}

	public int cancelOrder(String branch, String account, String password, String certPath, String certPwd,
			String currency, String amount, String date, String withdrawNo, MyString data, MyString error) {
		// The facade takes withdrawNo before amount, which differs from this method's parameter
		// order.
		return result(facade.deleteSBWithdraw(branch, account, password, currency, withdrawNo, amount, date, "", certPwd), data, error);
	}

	// ---- certificates at the broker ----

	public int queryCertStatus(String brokerId, String certId, String name, String serial, MyString data, MyString error) {
		// Each certificate call picks the broker first, and the status is asked by certId alone.
		setBrokerCode(brokerId);
		return result(facade.getCertStatus(certId), data, error);
	}

	public int queryTwcaCertStatus(String brokerId, String certId, String key, MyString data, MyString error) {
		setBrokerCode(brokerId);
		return result(facade.getCertStatus(certId), data, error);
	}

	/**
	 * extra is never written.
	 */
	public int downloadCert(String brokerId, String certId, String password, MyString data, MyString extra, MyString error) {
		setBrokerCode(brokerId);
		return result(facade.getCert(certId), data, error);
	}

	/**
	 * Action 2 renews the certificate and any other value applies for a new one. certId is passed
	 * in two positions.
	 */
	public int applyCert(int action, String brokerId, String certId, String request, MyString data, MyString error) {
		setBrokerCode(brokerId);
		if (action == 2)
			return result(facade.renewCert(certId, request, certId, "", ""), data, error);
		return result(facade.applyCert(certId, request, certId, "", ""), data, error);
	}

	/**
	 * applyEntrustCert and applyTwcaCert both pass only action, broker, certId and the signing
	 * request on to applyCert.
	 */
	public int applyEntrustCert(int action, String brokerId, String certId, String csr, String name, MyString data, MyString error) {
		return applyCert(action, brokerId, certId, csr, data, error);
	}

	public int applyTwcaCert(int action, String brokerId, String orderNo, String certId, String orderPassword, String password,
			String csr, String key, String birthday, MyString data, MyString error) {
		return applyCert(action, brokerId, certId, csr, data, error);
	}

	public int extendTwcaCert(int action, String brokerId, String orderNo, String certId, String orderPassword, String key,
			String birthday, String csr, String serial, String signature, MyString data, MyString error) {
		// This always renews, whatever the action, and it forwards orderPassword and key, which
		// applyCert fills with empty strings.
		setBrokerCode(brokerId);
		return result(facade.renewCert(certId, csr, certId, orderPassword, key), data, error);
	}

	public int confirmCertApply(int action, String brokerId, String certId, String key, MyString data, MyString error) {
		// Confirming only asks whether the certificate is installed, by certId.
		setBrokerCode(brokerId);
		return result(facade.checkCertInstalled(certId), data, error);
	}
}
