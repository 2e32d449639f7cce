/*
 * Routes numbered read and write options for account, contract, report and server-status data
 * between callers, a ContractReturnProcess store, and outgoing Request and Notify calls.
 * OnReadData takes a convert flag from the top byte of the option. createRemoteData unwraps
 * IStockRemoteData input into a local structure, the option is handled, and marshallRemoteData
 * writes the result back through the same wrapper. The two helpers share currentConvert,
 * currentOption and currentData, so they must run as a pair within one OnReadData call.
 * OnWriteData handles reply objects: it resolves branch names through ReadData lookups, caches
 * account, contract and server status in fields, and notifies listeners. Some write cases call
 * OnReadData themselves, so a read can run nested inside a write.
 */
package com.syronex.kernel.contractservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.contractservice.CR_REPLY_ACCOUNT;
import com.syronex.kernel.contractservice.CR_REPLY_BROKER;
import com.syronex.kernel.contractservice.CR_REPLY_CONTRACT_STATUS;
import com.syronex.kernel.contractservice.CR_REPLY_REPORT_DATA;
import com.syronex.kernel.contractservice.CR_REPLY_SERVER_STATUS;
import com.syronex.kernel.contractservice.CR_REPLY_STATI_CODE;
import com.syronex.kernel.contractservice.CR_REQUEST_ACCOUNT_INFO;
import com.syronex.kernel.contractservice.CR_SAVEPACKET;
import com.syronex.kernel.serviceapi.CR_READ_ACCOUNT;
import com.syronex.kernel.serviceapi.CR_READ_CONTRACT_STATUS;
import com.syronex.kernel.serviceapi.CR_READ_REPORT_DATA;
import com.syronex.kernel.serviceapi.CR_READ_SERVER_STATUS;
import com.syronex.kernel.serviceapi.CR_REQUEST_ACCOUNT_LIST;
import com.syronex.kernel.serviceapi.CR_REQUEST_ASSIGN_ACCOUNT;
import com.syronex.kernel.serviceapi.CR_REQUEST_CONTRACT_LIST;
import com.syronex.kernel.serviceapi.CR_REQUEST_QUERY_ACCOUNT;
import com.syronex.kernel.serviceapi.FS_READ_BROKER;
import com.syronex.kernel.serviceapi.FS_READ_SINGLE_BRANCH_DATA;
import com.syronex.kernel.stockalarmservicedata.SA_PRICE_INFO;
import com.syronex.kernel.stockservice.IStockRemoteData;

import java.util.ArrayList;

public class ContractServiceDataClient extends BaseDataClient {
	/**
	 * Created in OnCreate, and every option handler dereferences it, so no option may arrive
	 * before OnCreate has run.
	 */
	private ContractReturnProcess returnProcess;
	private String logTag = "Contract";
	/**
	 * Together with currentData and currentConvert, this is written by createRemoteData and read
	 * back by marshallRemoteData for the same OnReadData call.
	 */
	private int currentOption = 0;
	private Object currentData = null;
	private int currentConvert = 0;
	/**
	 * Reloaded from the store by options 1100 and 1102; option 1100 uses it as the source when it
	 * re-sends every stored account.
	 */
	private ArrayList<CR_ACCOUNT_INFO> userAccounts = new ArrayList<CR_ACCOUNT_INFO>();
	/**
	 * Queue of account replies: option 1205 updates a matching entry or appends a new one, and
	 * option 1107 hands out and removes one entry per call.
	 */
	private ArrayList<CR_REPLY_ACCOUNT> accountList = new ArrayList<CR_REPLY_ACCOUNT>();

	/**
	 * Merged from successive 1206 replies and handed out once by option 1108, which clears it so
	 * the next 1206 starts a fresh object.
	 */
	private CR_REPLY_CONTRACT_STATUS contractStatus = null;
	/**
	 * Rebuilt by each 1209 reply and copied by option 1110 without being cleared, so repeated
	 * reads return the same snapshot until the next reply.
	 */
	private CR_REPLY_SERVER_STATUS serverStatus = null;

	@Override
	protected void OnCreate(int size) {
		returnProcess = new ContractReturnProcess(GetContext());
	}

	/**
	 * Results travel back through realData: whatever a case writes into it is marshalled after the
	 * switch. This happens even when an exception was caught, so a failed case returns whatever
	 * state realData had reached.
	 */
	@Override
	protected void OnReadData(int orgOption, Object data) {
		// high byte: convert flag, lower 24 bits: option
		int isConvert = orgOption >> 24;
		// Example: orgOption 0x01000000 plus 1107 gives isConvert 1 and option 1107, while a plain
		// 1107 gives isConvert 0. Because the shift is arithmetic, a high byte of 0x80 or more
		// gives a negative flag, which is still nonzero and counts as convert.
		int option = orgOption & 0xFFFFFF;
		Object realData = null;
		try {
			KernelLog.d(logTag, "OnReadData isConvert = " + isConvert + " Option = " + option);
			// With the flag set, options outside 1102 to 1110 come back as null. Option 1100 never
			// reads realData, so it works either way.
			realData = createRemoteData(isConvert, option, data);
			switch (option) {
			case 1100:
				KernelLog.d(logTag, "上傳目前所有帳號");
				// The stored accounts are re-sent with each one marked unchanged and carrying its
				// old password. bClear is false, so sendAccountList keeps the store rather than
				// resetting it.
				returnProcess.ReadUserAccount(userAccounts);
				if (userAccounts.size() > 0) {
					CR_REQUEST_ACCOUNT_LIST Parameter = new CR_REQUEST_ACCOUNT_LIST();
					Parameter.bClear = false;
					int uIndex = 0;
					for (int i = 0; i < userAccounts.size(); ++i) {
						// Accounts beyond the request's array length are skipped. For example,
						// five stored accounts and three slots give uCount 3.
						if (uIndex < Parameter.mAccountList.length) {
							Parameter.mAccountList[uIndex].uSubOption = 1;
							Parameter.mAccountList[uIndex].uBrokerInternalID = userAccounts.get(i).uBInternalID;
							Parameter.mAccountList[uIndex].uIDHead = userAccounts.get(i).uIDHead;
							Parameter.mAccountList[uIndex].uAccount = userAccounts.get(i).uAccount;
							Parameter.mAccountList[uIndex].bChangFlag = false;
							Parameter.mAccountList[uIndex].sOldPwd = new String(userAccounts.get(i).Pwd);
							Parameter.mAccountList[uIndex].uOldPwdLen = (byte) userAccounts.get(i).Pwd.length();
							Parameter.mAccountList[uIndex].uNewPwdLen = 0;
							Parameter.mAccountList[uIndex].uType = userAccounts.get(i).uType;
							Parameter.mAccountList[uIndex].uGCM = userAccounts.get(i).uGCM;
							uIndex++;
						}
					}

					Parameter.uCount = uIndex;
					if (Parameter.uCount > 0)
						sendAccountList(Parameter);
				}
				break;
			case 1102:
				KernelLog.d(logTag, "帳戶驗證，新增帳戶，刪除帳戶");
				sendAccountList((CR_REQUEST_ACCOUNT_LIST) realData);
				// Reloaded after sending, so that userAccounts reflects the inserts and deletes
				// that sendAccountList has just applied to the store.
				returnProcess.ReadUserAccount(userAccounts);
				break;
			case 1103:
				sendContractList((CR_REQUEST_CONTRACT_LIST) realData);
				break;
			case 1104: {
				// Entries are copied into a fresh request only if they have a resolved id and a
				// positive account, and they are compacted to the front. For example,
				// [unresolvable, account 5] followed by [id 7, account 9] leaves one entry at
				// index 0 with uAccountCount 1.
				CR_REQUEST_QUERY_ACCOUNT Parameter = (CR_REQUEST_QUERY_ACCOUNT) realData;
				CR_REQUEST_QUERY_ACCOUNT mAccountList = new CR_REQUEST_QUERY_ACCOUNT();
				if (Parameter == null)
					break;

				// 根據本系統內所產生的BranchInternalID作號碼轉換
				byte uIndex = 0;
				boolean bHave = false;
				for (int i = 0; i < Parameter.uAccountCount; ++i) {
					bHave = true;
					if (Parameter.Data[i].uBrokerID <= 0) {
						// The resolved id is written back into the caller's entry, so a converted
						// call also marshals it back to the caller.
						Parameter.Data[i].uBrokerID = getBranchInternalId(Parameter.Data[i].sBrokerID);
						if (Parameter.Data[i].uBrokerID <= 0)
							bHave = false;
					}
					if (bHave && Parameter.Data[i].uAccount > 0) {
						mAccountList.Data[uIndex].uSerial = Parameter.Data[i].uSerial;
						mAccountList.Data[uIndex].uAccount = Parameter.Data[i].uAccount;
						mAccountList.Data[uIndex].uBrokerID = Parameter.Data[i].uBrokerID;
						mAccountList.Data[uIndex].sBrokerID = new String(Parameter.Data[i].sBrokerID);
						uIndex++;
					}
				}

				if (uIndex > 0) {
					mAccountList.uAccountCount = uIndex;
					// Sorting happens before Request(1304). Nothing is sent when no entry
					// qualifies.
					sortQueryAccounts(mAccountList);
					Request(1304, mAccountList);
				}
			}
				break;
			case 1105: {
				// Works the same way as option 1104, but copies bAction instead of uSerial and
				// sends Request(1305).
				CR_REQUEST_ASSIGN_ACCOUNT Data = (CR_REQUEST_ASSIGN_ACCOUNT) realData;
				CR_REQUEST_ASSIGN_ACCOUNT mAccountList = new CR_REQUEST_ASSIGN_ACCOUNT();
				if (Data == null)
					break;

				// 根據本系統內所產生的BranchInternalID作號碼轉換
				byte uIndex = 0;
				boolean bHave = false;
				for (int i = 0; i < Data.uAccountCount; ++i) {
					bHave = true;
					if (Data.Data[i].uBrokerID <= 0) {
						Data.Data[i].uBrokerID = getBranchInternalId(Data.Data[i].sBrokerID);
						if (Data.Data[i].uBrokerID <= 0)
							bHave = false;
					}
					if (bHave && Data.Data[i].uAccount > 0) {
						mAccountList.Data[uIndex].bAction = Data.Data[i].bAction;
						mAccountList.Data[uIndex].uAccount = Data.Data[i].uAccount;
						mAccountList.Data[uIndex].uBrokerID = Data.Data[i].uBrokerID;
						mAccountList.Data[uIndex].sBrokerID = new String(Data.Data[i].sBrokerID);

						uIndex++;
					}
				}

				if (uIndex > 0) {
					mAccountList.uAccountCount = uIndex;
					sortAssignAccounts(mAccountList);
					Request(1305, mAccountList);
				}
			}
				break;
			case 1106: {
				// A missing id is resolved from sBrokerID. Request(1306) goes out only when both
				// the id and the account end up positive; otherwise the request is silently
				// dropped.
				CR_REQUEST_ACCOUNT_INFO Data = (CR_REQUEST_ACCOUNT_INFO) realData;
				if (Data != null) {
					if (Data.uBInternalID <= 0)
						Data.uBInternalID = getBranchInternalId(Data.sBrokerID);
				}
				if (Data != null && Data.uBInternalID > 0 && Data.uAccount > 0)
					Request(1306, Data);
			}
				break;
			case 1107: {
				// Copies the first queued entry with a positive account into inData and removes it
				// from the queue. Entries with account 0 ahead of it stay. When no entry
				// qualifies, inData is returned unchanged.
				CR_READ_ACCOUNT inData = (CR_READ_ACCOUNT) realData;
				int iCount = 0, iMax = 0;
				if (accountList != null) {
					iMax = accountList.size();
					for (iCount = 0; iCount < iMax; ++iCount) {
						if (accountList.get(iCount).uAccount > 0) {
							inData.uAccount = accountList.get(iCount).uAccount;
							inData.uBInternalID = accountList.get(iCount).uBInternalID;
							inData.uIDHead = accountList.get(iCount).uIDHead;
							inData.uStatus = accountList.get(iCount).uStatus;
							inData.sBrokerID = new String(accountList.get(iCount).sBrokerID);

							accountList.remove(iCount);
							break;
						}
					}
				}
			}
				break;
			case 1108: {
				CR_READ_CONTRACT_STATUS inData = (CR_READ_CONTRACT_STATUS) realData;
				if (contractStatus != null) {
					inData.uAccountCount = contractStatus.uAccountCount;
					// clone copies the array but shares its element objects. That is harmless
					// here, because the cache reference is dropped on the next line.
					inData.data = contractStatus.data.clone();
					contractStatus = null;
				}
			}
				break;
			case 1109:
				returnProcess.ReadReportData((CR_READ_REPORT_DATA) realData);
				break;
			case 1110: {
				// serverStatus is not cleared, unlike contractStatus in option 1108.
				CR_READ_SERVER_STATUS inData = (CR_READ_SERVER_STATUS) realData;
				if (serverStatus != null) {
					inData.uAccountCount = serverStatus.uAccountCount;
					inData.data = serverStatus.data.clone();
				}
			}
				break;
			}
		} catch (Exception ex) {
			KernelLog.d(logTag, "OnReadData Error Msg " + ex.getMessage());
			ex.printStackTrace();
		}
		// Runs after the catch as well, so the caller's wrapper is updated even when handling
		// failed partway.
		marshallRemoteData(realData);
	}

	/**
	 * Exceptions are printed and swallowed, and no result goes back to the caller. Replies only
	 * change the store, the cached fields, or trigger requests and notifications.
	 */
	@Override
	protected void OnWriteData(int orgOption, long dwIndex, Object data) {
		try {
			switch (orgOption) {
			case 1201:
				returnProcess.StaticCode((CR_REPLY_STATI_CODE) data);
				break;
			case 1202:
				returnProcess.InsertBroker((CR_REPLY_BROKER) data);
				break;
			case 1203:
				returnProcess.UpDataBroker((CR_REPLY_BROKER) data);
				break;
			case 1204:
				returnProcess.DeleteBrokerSub((CR_REPLY_BROKER) data);
				break;
			case 1205: {
				CR_REPLY_ACCOUNT inData = (CR_REPLY_ACCOUNT) data;
				// queryBranchInfo returns true for any non-null argument, so this block always
				// runs. The lookup is keyed by the reply's internal id.
				FS_READ_SINGLE_BRANCH_DATA Parameter = new FS_READ_SINGLE_BRANCH_DATA();
				Parameter.dwInternalID = inData.uBInternalID;
				if (queryBranchInfo(Parameter)) {
					// The display id is the broker id followed directly by the branch id, with no
					// separator.
					inData.sBrokerID = String.format("%s%s", Parameter.sBrokerID.toString(),
							Parameter.sBranchID.toString());
					boolean bHave = false;
					// An entry with the same id and account is updated in place. Otherwise the
					// reply object itself is appended, so the queue keeps the caller's instance.
					for (int i = 0; i < accountList.size(); ++i) {
						if (accountList.get(i).uBInternalID == inData.uBInternalID
								&& accountList.get(i).uAccount == inData.uAccount) {
							accountList.get(i).uBInternalID = inData.uBInternalID;
							accountList.get(i).sBrokerID = new String(inData.sBrokerID);
							accountList.get(i).uIDHead = inData.uIDHead;
							accountList.get(i).uAccount = inData.uAccount;
							accountList.get(i).uStatus = inData.uStatus;
							bHave = true;
							break;
						}
					}
					if (!bHave)
						accountList.add(inData);
					if (inData.uStatus == 0) {
						CR_REQUEST_ACCOUNT_INFO Parameter1 = new CR_REQUEST_ACCOUNT_INFO();
						Parameter1.uAccount = inData.uAccount;
						Parameter1.uBInternalID = inData.uBInternalID;
						// Branch type 0 or 1 gives flag 1, and any other type gives 2. For
						// example, byType 3 yields uFlag 2.
						if (Parameter.byType == 0 || Parameter.byType == 1)
							Parameter1.uFlag = 1;
						else
							Parameter1.uFlag = 2;

						Request(1306, Parameter1);
					}
					// Sent after every 1205 reply, whether or not an info request went out.
					Notify((short) 1301, 0, null);
				}
			}
				break;
			case 1206: {
				CR_REPLY_CONTRACT_STATUS inData = (CR_REPLY_CONTRACT_STATUS) data;
				if (contractStatus == null)
					contractStatus = new CR_REPLY_CONTRACT_STATUS();
				FS_READ_SINGLE_BRANCH_DATA Parameter;
				// A single request object is refilled and passed to OnReadData for each entry in
				// the reply.
				CR_REQUEST_ACCOUNT_INFO Parameter1 = new CR_REQUEST_ACCOUNT_INFO();
				for (int i = 0; i < inData.uAccountCount; ++i) {
					Parameter = new FS_READ_SINGLE_BRANCH_DATA();
					Parameter.dwInternalID = inData.data[i].uBInternalID;
					if (queryBranchInfo(Parameter)) {
						// A slot with the same id and nonzero account is updated; otherwise the first
						// empty slot (id and account both 0) is claimed and counted. Slots fill in
						// order, so a match always comes before the first empty slot. When every
						// slot is taken, the entry is dropped.
						for (int j = 0; j < contractStatus.data.length; ++j) {
							if (contractStatus.data[j].uAccount == inData.data[i].uAccount
									&& contractStatus.data[j].uBInternalID == inData.data[i].uBInternalID
									&& contractStatus.data[j].uAccount != 0) {
								contractStatus.data[j].uBInternalID = inData.data[i].uBInternalID;
								contractStatus.data[j].uRecords = inData.data[i].uRecords;
								contractStatus.data[j].sBrokerID = String.format("%s%s",
										Parameter.sBrokerID.toString(), Parameter.sBranchID.toString());
								break;
							} else if (contractStatus.data[j].uBInternalID == 0
									&& contractStatus.data[j].uAccount == 0) {
								++contractStatus.uAccountCount;

								contractStatus.data[j].uAccount = inData.data[i].uAccount;
								contractStatus.data[j].uBInternalID = inData.data[i].uBInternalID;
								contractStatus.data[j].uRecords = inData.data[i].uRecords;
								contractStatus.data[j].sBrokerID = String.format("%s%s",
										Parameter.sBrokerID.toString(), Parameter.sBranchID.toString());

								break;
							}
						}

						Parameter1.uAccount = inData.data[i].uAccount;
						Parameter1.uBInternalID = inData.data[i].uBInternalID;
						// Unlike option 1205, types other than 0 or 1 give flag 0 here.
						if (Parameter.byType == 0 || Parameter.byType == 1)
							Parameter1.uFlag = 1;
						else
							Parameter1.uFlag = 0;

						// The option 1106 has a zero high byte, so Parameter1 is used directly
						// without conversion. The id is already set, so no lookup happens. This
						// nested call overwrites the shared conversion fields.
						OnReadData(1106, Parameter1);
					}
				}
				// Sent once per reply, even when the reply has zero entries.
				Notify((short) 1302, 0, null);
			}
				break;
			case 1207: {
				CR_REPLY_REPORT_DATA inData = (CR_REPLY_REPORT_DATA) data;
				boolean bHave = true;
				// Only sub-options 3 and 4 carry step prices to convert. If any conversion fails,
				// bHave is false and the report is not written.
				if (inData.uSubOption == 3 || inData.uSubOption == 4) {
					SA_PRICE_INFO Parameter = new SA_PRICE_INFO();
					// Type 2 applies only to account type 2 with exchange code 1 or 2. For
					// example, account type 2 with exchange 1 uses type 2, but only iPrice is
					// converted, because the second price needs exchange 2.
					byte type = 1;
					if (inData.uAccountType == 2) {
						if (inData.uExchangeCode == 1 || inData.uExchangeCode == 2)
							type = 2;
					}
					// Reset before each conversion, because the same Parameter is reused for the
					// second price.
					Parameter.StkId.setLength(0);
					Parameter.StkName.setLength(0);
					bHave = returnProcess.StkStepToPrice(inData.iPrice, inData.uInternalID, Parameter, type);
					if (bHave) {
						inData.iPrice = Parameter.uPrice;
						inData.uPriceUnit = Parameter.byPriceUnit;
					}

					if (bHave && inData.uAccountType == 2) {
						if (inData.uExchangeCode == 2) {
							Parameter.StkId.setLength(0);
							Parameter.StkName.setLength(0);
							bHave = returnProcess.StkStepToPrice(inData.iPrice1, inData.uInternalID1, Parameter, type);
							if (bHave) {
								inData.iPrice1 = Parameter.uPrice;
								inData.uPriceUnit1 = Parameter.byPriceUnit;
							}
						}
					}
				}
				if (bHave) {
					FS_READ_SINGLE_BRANCH_DATA Parameter = new FS_READ_SINGLE_BRANCH_DATA();
					Parameter.dwInternalID = inData.uBInternalID;
					if (queryBranchInfo(Parameter)) {
						// strBID uses the same broker-then-branch concatenation as sBrokerID in
						// the other cases.
						inData.strBID = String.format("%s%s", Parameter.sBrokerID.toString(),
								Parameter.sBranchID.toString());
						returnProcess.WriteReportData(inData);
					}
				}
			}
				break;
			case 1208: {
				// Carries no data: it only raises notification 1305.
				Notify((short) 1305, 0, null);
			}
				break;
			case 1209: {
				CR_REPLY_SERVER_STATUS inData = (CR_REPLY_SERVER_STATUS) data;
				int iLastIndex = 0;
				if (serverStatus == null)
					serverStatus = new CR_REPLY_SERVER_STATUS();
				// The count and slots are rebuilt from this reply; slots are emptied first. Each entry
				// reuses the slot with the same id and account, or else the first empty one. The
				// search starts at the last slot filled, so earlier slots are not revisited.
				serverStatus.uAccountCount = 0;
				boolean bChangeOption = false;
				int uFreeIndex = 0;
				// Only uAccount is zeroed, which marks every slot empty. A slot's other fields
				// keep their old values until an entry overwrites them.
				for (uFreeIndex = 0; uFreeIndex < serverStatus.data.length; ++uFreeIndex)
					serverStatus.data[uFreeIndex].uAccount = 0;
				for (int i = 0; i < inData.uAccountCount; ++i) {
					// Example: entry A fills slot 0 and sets iLastIndex to 0. Entry B scans from
					// slot 0, finds A's account there, and takes slot 1. Entries that find no slot
					// are dropped.
					for (uFreeIndex = iLastIndex; uFreeIndex < serverStatus.data.length; ++uFreeIndex) {
						if (serverStatus.data[uFreeIndex].uAccount == 0
								|| (serverStatus.data[uFreeIndex].uBInternalID == inData.data[i].uBInternalID
										&& serverStatus.data[uFreeIndex].uAccount == inData.data[i].uAccount)) {
							FS_READ_SINGLE_BRANCH_DATA Parameter;

							Parameter = new FS_READ_SINGLE_BRANCH_DATA();
							Parameter.dwInternalID = inData.data[i].uBInternalID;
							if (queryBranchInfo(Parameter)) {
								serverStatus.data[uFreeIndex].uAccount = inData.data[i].uAccount;
								serverStatus.data[uFreeIndex].uStatus = inData.data[i].uStatus;
								serverStatus.data[uFreeIndex].uBInternalID = inData.data[i].uBInternalID;
								serverStatus.data[uFreeIndex].uIDHead = inData.data[i].uIDHead;
								serverStatus.data[uFreeIndex].uStatus = inData.data[i].uStatus;
								serverStatus.data[uFreeIndex].sBrokerID = String.format("%s%s",
										Parameter.sBrokerID.toString(), Parameter.sBranchID.toString());
								serverStatus.uAccountCount++;
								// Any entry with status 0 schedules a re-send of all stored
								// accounts once the loop has finished.
								if (inData.data[i].uStatus == 0)
									bChangeOption = true;
								iLastIndex = uFreeIndex;
							}
							break;
						}
					}
				}

				// The number of filled slots is passed as the notification's second argument.
				if (serverStatus.uAccountCount > 0)
					Notify((short) 1304, serverStatus.uAccountCount, null);

				// Uses an unconverted option, so the nested read takes data as null and rebuilds
				// the account list from the store.
				if (bChangeOption)
					OnReadData(1100, null);
			}
				break;
			case 1210: {
				Notify((short) 1303, 0, null);
			}
				break;
			case 1211: {
				CR_SAVEPACKET inData = (CR_SAVEPACKET) data;
				// The packet is handed to the store unchanged.
				returnProcess.SavePacketFile(inData);
			}
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Each usable entry is applied to the store and then sent with Request(1302). Usable means an
	 * id that resolves to a positive value and a positive account. At most 128 entries are
	 * handled, and never more than uCount. bClear resets the store first.
	 */
	private void sendAccountList(CR_REQUEST_ACCOUNT_LIST Parameter) {
		if (Parameter == null)
			return;
		boolean bHave;
		CR_ACCOUNT_INFO accountInfo;
		if (Parameter.bClear)
			returnProcess.IniUserAccount();

		for (int i = 0; i < Parameter.uCount && i < 128; ++i) {
			bHave = true;
			if (Parameter.mAccountList[i].uBrokerInternalID <= 0) {
				// Resolved through the broker lookup (read 60), unlike the branch lookup (read 53)
				// used by options 1104 to 1106. The id is written back into the entry.
				Parameter.mAccountList[i].uBrokerInternalID = getBrokerInternalId(Parameter.mAccountList[i].sBrokerID);
				if (Parameter.mAccountList[i].uBrokerInternalID <= 0)
					bHave = false;
			}
			if (bHave && Parameter.mAccountList[i].uAccount > 0) {
				accountInfo = new CR_ACCOUNT_INFO();
				accountInfo.uBInternalID = Parameter.mAccountList[i].uBrokerInternalID;
				accountInfo.uIDHead = Parameter.mAccountList[i].uIDHead;
				accountInfo.uAccount = Parameter.mAccountList[i].uAccount;
				accountInfo.uType = Parameter.mAccountList[i].uType;
				accountInfo.uGCM = Parameter.mAccountList[i].uGCM;
				// A new password takes precedence over the old one. When both lengths are 0, Pwd
				// keeps the CR_ACCOUNT_INFO default.
				if (Parameter.mAccountList[i].uNewPwdLen > 0)
					accountInfo.Pwd = new String(Parameter.mAccountList[i].sNewPwd);
				else if (Parameter.mAccountList[i].uOldPwdLen > 0)
					accountInfo.Pwd = new String(Parameter.mAccountList[i].sOldPwd);

				// Sub-option 3 removes the account from the store. Every other value inserts it,
				// including the 1 that option 1100 uses.
				if (Parameter.mAccountList[i].uSubOption == 3)
					returnProcess.DeleteAccount(accountInfo);
				else
					returnProcess.InsertAccount(accountInfo);
				KernelLog.d(logTag, "SendAccountToServer SubOption " + Parameter.mAccountList[i].uSubOption
						+ " Account = " + Parameter.mAccountList[i].uAccount);
				Request(1302, Parameter.mAccountList[i]);
			}
		}
	}

	/**
	 * Uses the same filtering and 128-entry cap as sendAccountList, but updates the store with no
	 * password and sends Request(1303). The store is never cleared here.
	 */
	private void sendContractList(CR_REQUEST_CONTRACT_LIST Parameter) {
		if (Parameter == null)
			return;
		boolean bHave;
		CR_ACCOUNT_INFO accountInfo;
		for (int i = 0; i < Parameter.uCount && i < 128; ++i) {
			bHave = true;
			if (Parameter.mContractList[i].uBInternalID <= 0) {
				Parameter.mContractList[i].uBInternalID = getBrokerInternalId(Parameter.mContractList[i].sBrokerID);
				if (Parameter.mContractList[i].uBInternalID <= 0)
					bHave = false;
			}
			if (bHave && Parameter.mContractList[i].uAccount > 0) {
				accountInfo = new CR_ACCOUNT_INFO();
				accountInfo.uBInternalID = Parameter.mContractList[i].uBInternalID;
				accountInfo.uIDHead = Parameter.mContractList[i].uIDHead;
				accountInfo.uAccount = Parameter.mContractList[i].uAccount;
				accountInfo.uType = Parameter.mContractList[i].uType;
				accountInfo.uGCM = Parameter.mContractList[i].uGCM;
				returnProcess.UpdateAccount(accountInfo);
				KernelLog.d(logTag, "SendContractToServer SubOption " + Parameter.mContractList[i].uSubOption
						+ " Account = " + Parameter.mContractList[i].uAccount);
				Request(1303, Parameter.mContractList[i]);
			}
		}
	}

	/**
	 * The shared fields are recorded before anything else, even on the pass-through path, so that
	 * marshallRemoteData later knows whether and how to write back. Returns null when the flag is
	 * set but data is null, or when conversion throws.
	 */
	private Object createRemoteData(int isConvert, int option, Object data) {
		Object realData = null;
		try {
			currentConvert = isConvert;
			currentOption = option;
			currentData = data;
			if (isConvert == 0)
				return data;

			switch (currentOption) {
			case 1102:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_REQUEST_ACCOUNT_LIST());
				break;
			case 1103:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_REQUEST_CONTRACT_LIST());
				break;
			case 1104:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_REQUEST_QUERY_ACCOUNT());
				break;
			case 1105:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_REQUEST_ASSIGN_ACCOUNT());
				break;
			case 1106:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_REQUEST_ACCOUNT_INFO());
				break;
			case 1107:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_READ_ACCOUNT());
				break;
			case 1108:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_READ_CONTRACT_STATUS());
				break;
			case 1109:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_READ_REPORT_DATA());
				break;
			case 1110:
				if (data != null)
					realData = ((IStockRemoteData) data).CreateIStockData(new CR_READ_SERVER_STATUS());
				break;
			}
		} catch (Exception ex) {
			KernelLog.d(logTag, "OnReadData Error Msg " + ex.getMessage());
			ex.printStackTrace();
		}
		return realData;
	}

	/**
	 * Writes the local structure into the IStockRemoteData wrapper saved by createRemoteData. For
	 * unconverted calls nothing is written, because the caller already holds the object that was
	 * changed.
	 */
	private Object marshallRemoteData(Object data) {
		Object realData = null;
		try {
			if (currentConvert == 0)
				return data;

			switch (currentOption) {
			case 1102:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_REQUEST_ACCOUNT_LIST) data);
					realData = currentData;
				}
				break;
			case 1103:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_REQUEST_CONTRACT_LIST) data);
					realData = currentData;
				}
				break;
			case 1104:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_REQUEST_QUERY_ACCOUNT) data);
					realData = currentData;
				}
				break;
			case 1105:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_REQUEST_ASSIGN_ACCOUNT) data);
					realData = currentData;
				}
				break;
			case 1106:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_REQUEST_ACCOUNT_INFO) data);
					realData = currentData;
				}
				break;
			case 1107:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_READ_ACCOUNT) data);
					realData = currentData;
				}
				break;
			case 1108:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_READ_CONTRACT_STATUS) data);
					realData = currentData;
				}
				break;
			case 1109:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_READ_REPORT_DATA) data);
					realData = currentData;
				}
				break;
			case 1110:
				if (data != null) {
					((IStockRemoteData) currentData).marshallData((CR_READ_SERVER_STATUS) data);
					realData = currentData;
				}
				break;
			}
		} catch (Exception ex) {
			KernelLog.d(logTag, "OnReadData Error Msg " + ex.getMessage());
			ex.printStackTrace();
		}
		return realData;
	}
	
	/**
	 * Returns whatever dwInternalID the broker read leaves behind. Callers treat values of 0 or
	 * below as unresolved and skip the entry.
	 */
	private int getBrokerInternalId(String ID) {
		int uInternalID = 0;
		FS_READ_BROKER fsBroker = new FS_READ_BROKER();
		fsBroker.sBrokerID = new String(ID);

		ReadData(21, 60, fsBroker);
		uInternalID = fsBroker.dwInternalID;
		return uInternalID;
	}

	/**
	 * Looks up by full id, with the id reset to 0 first, so a lookup that fills nothing returns 0
	 * and counts as unresolved.
	 */
	private int getBranchInternalId(String fullID) {
		int uInternalID = 0;
		FS_READ_SINGLE_BRANCH_DATA Data = new FS_READ_SINGLE_BRANCH_DATA();
		Data.sFullID.append(fullID);
		Data.dwInternalID = 0;
		ReadData(21, 53, Data);
		uInternalID = Data.dwInternalID;
		return uInternalID;
	}

	/**
	 * Relies on the caller having set dwInternalID, and fills the name fields in place. It returns
	 * true for any non-null argument whatever the lookup found, so callers' checks only guard
	 * against null.
	 */
	private boolean queryBranchInfo(FS_READ_SINGLE_BRANCH_DATA data) {
		if (data == null)
			return false;

		ReadData(21, 53, data);
		KernelLog.d(logTag,
				"BrokerInfoForStkBase InternalID = " + data.dwInternalID + " FullID = "
						+ String.format("%s%s", data.sBrokerID.toString(), data.sBranchID.toString()) + " BranchName = "
						+ data.sBranchName.toString());
		return true;
	}

	/**
	 * Bubble sort, ascending by uBrokerID, over the first uAccountCount entries. Fields are
	 * swapped rather than whole elements, and uIndex briefly holds the account during a swap. Only
	 * a strict greater-than swaps, so equal ids keep their order. Example: [5,2,9] becomes [2,5,9]
	 * in the first pass.
	 */
	private void sortAssignAccounts(CR_REQUEST_ASSIGN_ACCOUNT Param) {
		if (Param.uAccountCount == 0)
			return;
		boolean bAction;
		int uBrokerID;
		int uIndex;
		String sBrokerID;
		boolean bNeedSort = true;
		int i = 0, j;
		while (bNeedSort) {
			for (j = 0; j < (Param.uAccountCount - i); ++j) {
				uIndex = j + 1;
				if (uIndex >= Param.uAccountCount)
					break;
				if (Param.Data[j].uBrokerID > Param.Data[uIndex].uBrokerID) {
					bAction = Param.Data[j].bAction;
					uBrokerID = Param.Data[j].uBrokerID;
					uIndex = Param.Data[j].uAccount;
					sBrokerID = new String(Param.Data[j].sBrokerID);

					Param.Data[j].bAction = Param.Data[j + 1].bAction;
					Param.Data[j].uBrokerID = Param.Data[j + 1].uBrokerID;
					Param.Data[j].uAccount = Param.Data[j + 1].uAccount;
					Param.Data[j].sBrokerID = Param.Data[j + 1].sBrokerID;

					Param.Data[j + 1].bAction = bAction;
					Param.Data[j + 1].uBrokerID = uBrokerID;
					Param.Data[j + 1].uAccount = uIndex;
					Param.Data[j + 1].sBrokerID = sBrokerID;
				}
			}
			++i;
			if (i >= Param.uAccountCount)
				bNeedSort = false;
		}
	}

	/**
	 * Uses the same bubble sort as sortAssignAccounts, carrying uSerial with each entry instead of
	 * bAction.
	 */
	private void sortQueryAccounts(CR_REQUEST_QUERY_ACCOUNT Param) {
		if (Param.uAccountCount == 0)
			return;
		int uSerial;
		int uBrokerID;
		int uIndex;
		String sBrokerID;
		boolean bNeedSort = true;
		int i = 0, j;
		while (bNeedSort) {
			for (j = 0; j < (Param.uAccountCount - i); ++j) {
				uIndex = j + 1;
				if (uIndex >= Param.uAccountCount)
					break;
				if (Param.Data[j].uBrokerID > Param.Data[uIndex].uBrokerID) {
					uSerial = Param.Data[j].uSerial;
					uBrokerID = Param.Data[j].uBrokerID;
					uIndex = Param.Data[j].uAccount;
					sBrokerID = new String(Param.Data[j].sBrokerID);

					Param.Data[j].uSerial = Param.Data[j + 1].uSerial;
					Param.Data[j].uBrokerID = Param.Data[j + 1].uBrokerID;
					Param.Data[j].uAccount = Param.Data[j + 1].uAccount;
					Param.Data[j].sBrokerID = Param.Data[j + 1].sBrokerID;

					Param.Data[j + 1].uSerial = uSerial;
					Param.Data[j + 1].uBrokerID = uBrokerID;
					Param.Data[j + 1].uAccount = uIndex;
					Param.Data[j + 1].sBrokerID = sBrokerID;
				}
			}
			++i;
			if (i >= Param.uAccountCount)
				bNeedSort = false;
		}
	}
}
