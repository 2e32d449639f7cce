package com.syronex.kernel.contractservice;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.CR_REQUEST_ACCOUNT;
import com.syronex.kernel.serviceapi.CR_REQUEST_ASSIGN_ACCOUNT;
import com.syronex.kernel.serviceapi.CR_REQUEST_CONTRACT;
import com.syronex.kernel.serviceapi.CR_REQUEST_QUERY_ACCOUNT;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/*
*
*
*  議定書處理
*
*
*
*/

public class ContractServiceEncDecClient
		extends ServiceEncDecClient {

	int subOption;
	long internalIdBase;
	private String logTag = "Contract";
	private final int zeroCode;
	private final int oneCode;
	private final int oneAltCode;
	private final int twoCode;
	private final int threeCode;
	private final int stepOne;
	private final int stepTwo;
	private final int stepThree;
	private final int stepFour;
	private final int stepFive;
	private final int stepSix;
	private final int stepSeven;
	private final int slotZero;
	private final int slotOne;
	private final int slotTwo;
	private final int slotThree;
	private final int rangeOne;
	private final int rangeTwo;
	private final int rangeThree;
	private final int rangeFour;
	private final int rangeFive;
	private final int rangeSix;
	private final int rangeSeven;
	private final int rangeEight;
	private ArrayList<CR_REQUEST_ACCOUNT_INFO> accountList;

	public ContractServiceEncDecClient() {
		this.zeroCode = 0;
		this.oneCode = 1;
		this.oneAltCode = 1;
		this.twoCode = 2;
		this.threeCode = 3;
		this.stepOne = 1;
		this.stepTwo = 2;
		this.stepThree = 3;
		this.stepFour = 4;
		this.stepFive = 5;
		this.stepSix = 6;
		this.stepSeven = 7;
		this.slotZero = 0;
		this.slotOne = 1;
		this.slotTwo = 2;
		this.slotThree = 3;
		this.rangeOne = 1;
		this.rangeTwo = 2;
		this.rangeThree = 3;
		this.rangeFour = 4;
		this.rangeFive = 5;
		this.rangeSix = 6;
		this.rangeSeven = 7;
		this.rangeEight = 8;
		this.accountList = new ArrayList<CR_REQUEST_ACCOUNT_INFO>();
	}

	@Override
	protected void OnEncode(int nMask, Object o) {

		try {
			KernelLog.d(this.logTag, "OnEncode id " + nMask);
			int id = nMask;
			switch (id) {
				case 1301: {

					this.encodeBroker((CR_REQUEST_BROKER) o);
					break;
				}
				case 1302: {

					this.encodeAccount((CR_REQUEST_ACCOUNT) o);
					break;
				}
				case 1303: {

					this.encodeContract((CR_REQUEST_CONTRACT) o);
					break;
				}
				case 1304: {

					this.encodeQueryAccount((CR_REQUEST_QUERY_ACCOUNT) o);
					break;
				}
				case 1305: {

					this.encodeAssignAccount((CR_REQUEST_ASSIGN_ACCOUNT) o);
					break;
				}
				case 1306: {

					CR_REQUEST_ACCOUNT_INFO crRequestAccountInfo = (CR_REQUEST_ACCOUNT_INFO) o;
					if (this.findAccountFlag(crRequestAccountInfo.uBInternalID, crRequestAccountInfo.uAccount) != 0)
						break;
					this.addAccount(crRequestAccountInfo);
					break;
				}
				case 1307: {

					this.removeAccount((CR_REQUEST_ACCOUNT_INFO) o);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected boolean OnDecode() {
		try {
			int nSubOption;
			int nMainOption = (int) this.GetValue(4);
			KernelLog.d(this.logTag, "OnDecode MainOption = " + nMainOption);
			switch (nMainOption) {
				case 0: {
					this.decodeBrokerList();
					break;
				}
				case 1: {
					nSubOption = (int) this.GetValue(4);
					KernelLog.d(this.logTag, "SubOption = " + nSubOption);
					switch (nSubOption) {
						case 1: {
							this.decodeAccount();
							break;
						}
						case 2: {
							this.decodeContractStatus();
							break;
						}
						case 3:
						case 4:
						case 7:
						case 8: {
							this.subOption = nSubOption;
							this.decodeReportData();
							break;
						}
						case 5: {
							this.WriteData(1208, 0L, null);
							break;
						}
						case 6: {
							this.decodeServerStatus();
							break;
						}
					}

				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	private void encodeBroker(CR_REQUEST_BROKER broker) {
		this.SetValue(0, 4);
		KernelLog.d(this.logTag, "encBrokerList SubOption = " + broker.uSubOption + " StaticCode = " + broker.uStaticCode);
		switch (broker.uSubOption) {
			case 1: {
				this.SetValue(1, 4);
				this.SetValue(broker.uStaticCode, 30);
				break;
			}
			case 2: {
				this.SetValue(2, 4);
				this.SetValue(broker.uStaticCode, 8);
				break;
			}
			default: {
				this.SetValue(3, 4);
			}
		}
	}

	private void encodeAccount(CR_REQUEST_ACCOUNT account) {
		KernelLog.d(this.logTag, "encAccountList Start ");
		this.SetValue(1, 4);
		switch (account.uSubOption) {
			case 1: {
				this.SetValue(1, 4);
				break;
			}
			case 2: {
				this.SetValue(2, 4);
				break;
			}

			case 3: {
				this.SetValue(3, 4);
				break;
			}
			default: {
				return;
			}
		}

		if (account.uBrokerInternalID < 32) {
			this.SetValue(0, 2);
			this.SetValue(account.uBrokerInternalID, 5);
		} else if (account.uBrokerInternalID < 128) {
			this.SetValue(1, 2);
			this.SetValue(account.uBrokerInternalID, 7);
		} else if (account.uBrokerInternalID < 1024) {
			this.SetValue(2, 2);
			this.SetValue(account.uBrokerInternalID, 10);
		} else if (account.uBrokerInternalID < 8192) {
			this.SetValue(3, 2);
			this.SetValue(account.uBrokerInternalID, 13);
		}
		if (account.uIDHead == 0) {
			this.SetValue(0, 1);
		} else if (account.uIDHead > 0) {
			this.SetValue(1, 1);
			this.SetValue(account.uIDHead - 1, 5);
		}
		this.SetValue(account.uAccount, 30);
		if (account.uSubOption == 1 || account.uSubOption == 2) {
			this.SetValue(account.uOldPwdLen, 5);
			char[] passwordChars = account.sOldPwd.toCharArray();
			int nOldPwdStringLoopIndex = 0;
			while (nOldPwdStringLoopIndex < account.uOldPwdLen) {
				if (passwordChars != null && nOldPwdStringLoopIndex < passwordChars.length) {
					this.SetValue(passwordChars[nOldPwdStringLoopIndex], 8);
				}
				++nOldPwdStringLoopIndex;
			}
		}
		if (account.uSubOption == 1) {
			if (account.bChangFlag == true) {
				this.SetValue(1, 1);
				this.SetValue(account.uNewPwdLen, 5);
				char[] passwordChars = account.sNewPwd.toCharArray();
				int nNewPwdStringLoopIndex = 0;
				while (nNewPwdStringLoopIndex < account.uNewPwdLen) {
					if (passwordChars != null && nNewPwdStringLoopIndex < passwordChars.length) {
						this.SetValue(passwordChars[nNewPwdStringLoopIndex], 8);
					}
					++nNewPwdStringLoopIndex;
				}
			} else {
				this.SetValue(0, 1);
			}
		}
		this.SetValue(account.uType, 3);
		this.SetValue(account.uGCM, 2);
		KernelLog.d(this.logTag, "encAccountList SubOption " + account.uSubOption + " Account = " + account.uAccount + " Type = " + account.uType);
	}

	private void encodeContract(CR_REQUEST_CONTRACT contract) {
		this.SetValue(1, 4);
		if (contract.uSubOption == 4) {
			this.SetValue(4, 4);
			if (contract.uBInternalID < 32) {
				this.SetValue(0, 2);
				this.SetValue(contract.uBInternalID, 5);
			} else if (contract.uBInternalID < 128) {
				this.SetValue(1, 2);
				this.SetValue(contract.uBInternalID, 7);
			} else if (contract.uBInternalID < 1024) {
				this.SetValue(2, 2);
				this.SetValue(contract.uBInternalID, 10);
			} else if (contract.uBInternalID < 8192) {
				this.SetValue(3, 2);
				this.SetValue(contract.uBInternalID, 13);
			}
			this.SetValue(contract.uAccount, 30);
			this.SetValue(contract.uType, 3);
			this.SetValue(contract.uGCM, 2);
		} else if (contract.uSubOption == 5) {
			this.SetValue(5, 4);
		}
	}

	private void encodeQueryAccount(CR_REQUEST_QUERY_ACCOUNT account) {
		this.SetValue(1, 4);
		this.SetValue(6, 4);
		this.SetValue(account.uAccountCount - 1, 5);
		int uPerAccountID = 0;
		int nIndex = 0;
		while (nIndex < account.uAccountCount) {
			if (account.Data[nIndex].uSerial < 16) {
				this.SetValue(0, 2);
				this.SetValue(account.Data[nIndex].uSerial, 4);
			} else if (account.Data[nIndex].uSerial < 256) {
				this.SetValue(1, 2);
				this.SetValue(account.Data[nIndex].uSerial, 8);
			} else if (account.Data[nIndex].uSerial < 65536) {
				this.SetValue(2, 2);
				this.SetValue(account.Data[nIndex].uSerial, 16);
			} else {
				this.SetValue(3, 2);
				this.SetValue(account.Data[nIndex].uSerial, 32);
			}
			int uOffsetAccountID = account.Data[nIndex].uBrokerID - uPerAccountID;
			if (uOffsetAccountID < 32) {
				this.SetValue(0, 2);
				this.SetValue(uOffsetAccountID, 5);
			} else if (uOffsetAccountID < 128) {
				this.SetValue(1, 2);
				this.SetValue(uOffsetAccountID, 7);
			} else if (uOffsetAccountID < 1024) {
				this.SetValue(2, 2);
				this.SetValue(uOffsetAccountID, 10);
			} else {
				this.SetValue(3, 2);
				this.SetValue(account.Data[nIndex].uBrokerID, 13);
				uPerAccountID = account.Data[nIndex].uBrokerID;
				uOffsetAccountID = 0;
			}
			uPerAccountID += uOffsetAccountID;
			this.SetValue(account.Data[nIndex].uAccount, 30);
			++nIndex;
		}
	}

	private void encodeAssignAccount(CR_REQUEST_ASSIGN_ACCOUNT account) {
		this.SetValue(1, 4);
		this.SetValue(7, 4);
		this.SetValue(account.uAccountCount - 1, 5);
		int uPerAccountID = 0;
		int nIndex = 0;
		while (nIndex < account.uAccountCount) {
			if (account.Data[nIndex].bAction) {
				this.SetValue(1, 1);
			} else {
				this.SetValue(0, 1);
			}
			int uOffsetAccountID = account.Data[nIndex].uBrokerID - uPerAccountID;
			if (uOffsetAccountID < 32) {
				this.SetValue(0, 2);
				this.SetValue(uOffsetAccountID, 5);
			} else if (uOffsetAccountID < 128) {
				this.SetValue(1, 2);
				this.SetValue(uOffsetAccountID, 7);
			} else if (uOffsetAccountID < 1024) {
				this.SetValue(2, 2);
				this.SetValue(uOffsetAccountID, 10);
			} else {
				// too far from the previous ID: send the absolute value instead
				this.SetValue(3, 2);
				this.SetValue(account.Data[nIndex].uBrokerID, 13);
				uPerAccountID = account.Data[nIndex].uBrokerID;
				uOffsetAccountID = 0;
			}
			uPerAccountID += uOffsetAccountID;
			this.SetValue(account.Data[nIndex].uAccount, 30);
			++nIndex;
		}
	}

	private void decodeBrokerList() {
		long lInternalID;
		CR_REPLY_STATI_CODE crReplyStatiCode = new CR_REPLY_STATI_CODE();
		if (this.GetValue(1) == 0L) {
			crReplyStatiCode.bLastOption = false;
		} else {
			crReplyStatiCode.bLastOption = true;
		}
		if (this.GetValue(1) == 1L) {
			crReplyStatiCode.uStaticCode = (int) this.GetValue(30);
		} else {
			crReplyStatiCode.uStaticCode = 0;
		}
		this.internalIdBase = lInternalID = this.GetValue(13);
		KernelLog.d(this.logTag, "decBrokerList  LastOption = " + crReplyStatiCode.bLastOption + " StaticCode = " + crReplyStatiCode.uStaticCode);
		while (true) {
			long lBrokerCount;
			long lSubOption = this.GetValue(2);
			KernelLog.d(this.logTag, "SubOption = " + lSubOption);
			if (lSubOption == 0L) {
				this.WriteData(1201, 0L, crReplyStatiCode);
				return;
			}
			int nCountSize = (int) this.GetValue(2);
			switch (nCountSize) {
				case 0: {
					lBrokerCount = this.GetValue(3);
					break;
				}
				case 1: {
					lBrokerCount = this.GetValue(6);
					break;
				}
				case 2: {
					lBrokerCount = this.GetValue(10);
					break;
				}
				case 3: {
					lBrokerCount = this.GetValue(13);
					break;
				}
				default: {
					lBrokerCount = 0L;
				}
			}
			lBrokerCount += this.oneCode;
			KernelLog.d(this.logTag, "BrokerCount = " + lBrokerCount);
			int nOption = (int) lSubOption;
			switch (nOption) {
				case 1:
				case 2: {
					int nBrokerIndex = 0;
					while (nBrokerIndex < (int) lBrokerCount) {
						this.decodeBrokerDetail(nOption);
						++nBrokerIndex;
					}
					break;
				}
				case 3: {
					CR_REPLY_BROKER crReplyBroker = new CR_REPLY_BROKER(3);
					int nBrokerIndex = 0;
					int nPending = 0;
					while (nBrokerIndex < (int) lBrokerCount) {
						int nSize = (int) this.GetValue(2);
						switch (nSize) {
							case 0: {
								lInternalID += this.GetValue(5);
								break;
							}
							case 1: {
								lInternalID += this.GetValue(7);
								break;
							}
							case 2: {
								lInternalID += this.GetValue(10);
								break;
							}
							case 3: {
								lInternalID = this.GetValue(13);
								break;
							}
						}
						if (crReplyBroker.InternalID == null) return;
						crReplyBroker.InternalID[nPending] = (int) lInternalID;
						++nPending;
						short sPending = (short) nPending;
						// flush every 256 IDs
						if (sPending >= 256) {
							crReplyBroker.uBrokerCount = sPending;
							this.WriteData(1204, 3L, crReplyBroker);
							sPending = 0;
						}
						++nBrokerIndex;
						nPending = sPending;
					}
					if (nPending > 0) {
						crReplyBroker.uBrokerCount = (short) nPending;
						this.WriteData(1204, 3L, crReplyBroker);
					}
					break;
				}
			}
		}
	}

	private void decodeBrokerDetail(int nOption) {
		CR_REPLY_BROKER crReplyBroker = new CR_REPLY_BROKER(1);
		long lInternalID = this.internalIdBase;
		crReplyBroker.uBrokerID = (int) this.GetValue(10);
		long lLength = this.GetValue(1);
		StringBuffer brokerName = new StringBuffer("");
		this.readString(brokerName, lLength + (long) this.twoCode);
		crReplyBroker.strBrokerName = brokerName;
		int nCount = (int) this.GetValue(8);
		crReplyBroker.uStockCount = (short) nCount;
		int nIndex = 0;
		while (nIndex < nCount) {
			int nSize;
			nSize = (int) this.GetValue(2);
			switch (nSize) {
				case 0: {
					lInternalID += this.GetValue(5);
					break;
				}
				case 1: {
					lInternalID += this.GetValue(7);
					break;
				}
				case 2: {
					lInternalID += this.GetValue(10);
					break;
				}
				default: {
					lInternalID = this.GetValue(13);
				}
			}
			if (crReplyBroker.Stock == null) return;
			crReplyBroker.Stock[nIndex].uInternalID = (int) lInternalID;
			lLength = this.GetValue(4);
			crReplyBroker.Stock[nIndex].strBranchID = new StringBuffer("");
			int nCharIndex = 0;
			while (nCharIndex < (int) lLength) {
				char c = this.LongToTchar((int) this.GetValue(6));
				StringBuffer branchID = crReplyBroker.Stock[nIndex].strBranchID;
				branchID.append(c);
				++nCharIndex;
			}
			lLength = this.GetValue(1);
			crReplyBroker.Stock[nIndex].strBranchName = new StringBuffer("");
			this.readString(crReplyBroker.Stock[nIndex].strBranchName, lLength + (long) this.twoCode);
			++nIndex;
		}
		nCount = (int) this.GetValue(8);
		crReplyBroker.uFutureCount = (short) nCount;
		nIndex = 0;
		while (nIndex < nCount) {
			int nSize = (int) this.GetValue(2);
			switch (nSize) {
				case 0: {
					lInternalID += this.GetValue(5);
					break;
				}
				case 1: {
					lInternalID += this.GetValue(7);
					break;
				}
				case 2: {
					lInternalID += this.GetValue(10);
					break;
				}
				default: {
					lInternalID = this.GetValue(13);
				}
			}
			if (crReplyBroker.Future == null) return;
			crReplyBroker.Future[nIndex].uInternalID = (int) lInternalID;
			lLength = this.GetValue(4);
			crReplyBroker.Future[nIndex].strBranchID = new StringBuffer("");
			int nCharIndex = 0;
			while (nCharIndex < (int) lLength) {
				char c = this.LongToTchar((int) this.GetValue(6));
				StringBuffer branchID = crReplyBroker.Future[nIndex].strBranchID;
				branchID.append(c);
				++nCharIndex;
			}
			lLength = this.GetValue(1);
			crReplyBroker.Future[nIndex].strBranchName = new StringBuffer("");
			this.readString(crReplyBroker.Future[nIndex].strBranchName, lLength + (long) this.twoCode);
			++nIndex;
		}
		switch (nOption) {
			default: {
				return;
			}
			case 1: {
				this.WriteData(1202, 1L, crReplyBroker);
				break;
			}
			case 2: {
				this.WriteData(1203, 2L, crReplyBroker);
			}
		}
	}

	private void decodeAccount() {
		CR_REPLY_ACCOUNT crReplyAccount = new CR_REPLY_ACCOUNT();
		int nSize = (int) this.GetValue(2);
		long lValue = 0L;
		switch (nSize) {
			case 0: {
				lValue = this.GetValue(5);
				break;
			}
			case 1: {
				lValue = this.GetValue(7);
				break;
			}
			case 2: {
				lValue = this.GetValue(10);
				break;
			}
			case 3: {
				lValue = this.GetValue(13);
				break;
			}
			default: {
				lValue = 0L;
			}
		}
		crReplyAccount.uBInternalID = (int) lValue;
		lValue = this.GetValue(1);
		crReplyAccount.uIDHead = 0;
		if (lValue == 1L) {
			crReplyAccount.uIDHead = (byte) (this.GetValue(5) + this.oneAltCode);
		}
		crReplyAccount.uAccount = (int) this.GetValue(30);
		crReplyAccount.uStatus = (byte) this.GetValue(3);
		this.WriteData(1205, 0L, crReplyAccount);
	}

	private void decodeContractStatus() {
		CR_REPLY_CONTRACT_STATUS crReplyContractStatus = new CR_REPLY_CONTRACT_STATUS();
		int nCount = (int) (this.GetValue(5) + this.oneAltCode);
		crReplyContractStatus.uAccountCount = (byte) nCount;
		long lBInternalID = 0L;
		int nIndex = 0;
		while (nIndex < nCount) {
			long lValue;
			int nSize = (int) this.GetValue(2);
			switch (nSize) {
				case 0: {
					lBInternalID += this.GetValue(5);
					break;
				}
				case 1: {
					lBInternalID += this.GetValue(7);
					break;
				}
				case 2: {
					lBInternalID += this.GetValue(10);
					break;
				}
				case 3: {
					lBInternalID = this.GetValue(13);
					break;
				}
			}
			crReplyContractStatus.data[nIndex].uBInternalID = (int) lBInternalID;
			lValue = this.GetValue(30);
			crReplyContractStatus.data[nIndex].uAccount = (int) lValue;
			int nRecordSize = (int) this.GetValue(2);
			switch (nRecordSize) {
				case 0: {
					lValue = this.GetValue(4);
					break;
				}
				case 1: {
					lValue = this.GetValue(8);
					break;
				}
				case 2: {
					lValue = this.GetValue(16);
					break;
				}
				case 3: {
					lValue = this.GetValue(32);
					break;
				}
			}
			crReplyContractStatus.data[nIndex].uRecords = lValue;
			++nIndex;
		}
		this.WriteData(1206, 0L, crReplyContractStatus);
	}

	private void decodeReportData() {
		CR_REPLY_REPORT_DATA crReplyReportData = new CR_REPLY_REPORT_DATA();
		crReplyReportData.uSubOption = (byte) this.subOption;
		long lAccountCount = this.GetValue(5) + this.oneAltCode;
		long lAccount = 0L;
		long lSerialBase = 0L;
		for (int nAccountIndex = 0; nAccountIndex < (int) lAccountCount; ++nAccountIndex) {
			long lBInternalID;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lBInternalID = this.GetValue(5);
					break;
				}
				case 1: {
					lBInternalID = this.GetValue(7);
					break;
				}
				case 2: {
					lBInternalID = this.GetValue(10);
					break;
				}
				case 3: {
					lBInternalID = this.GetValue(13);
					break;
				}
				default: {
					lBInternalID = 0L;
				}
			}
			crReplyReportData.uBInternalID = (int) lBInternalID;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lAccount += this.GetValue(6);
					break;
				}
				case 1: {
					lAccount += this.GetValue(10);
					break;
				}
				case 2: {
					lAccount += this.GetValue(16);
					break;
				}
				case 3: {
					lAccount = this.GetValue(30);
					break;
				}
			}
			crReplyReportData.uAccount = (int) lAccount;
			crReplyReportData.uAccountType = this.findAccountFlag(crReplyReportData.uBInternalID, crReplyReportData.uAccount);
			if (crReplyReportData.uAccountType == 0) return;
			long lGroupCount = this.GetValue(3) + this.oneAltCode;
			long lInternalID = 0L;
			int nGroupIndex = 0;
			while (nGroupIndex < (int) lGroupCount) {
				if (this.subOption != 3 && this.subOption != 4) {
					long lExpType = this.GetValue(2);
					if (lExpType == 2L) {
						crReplyReportData.uExpFulFilPrice = this.GetValue(32);
						crReplyReportData.uExpFulFilPriceUnitNum = (byte) this.GetValue(4);
					}
					if (lExpType == 1L || lExpType == 2L) {
						crReplyReportData.uExpYear = (byte) this.GetValue(4);
						crReplyReportData.uExpMonth = (byte) this.GetValue(4);
					}
					int nCommodityLength = (int) this.GetValue(4);
					char[] commodityChars = new char[nCommodityLength];
					int nCharIndex = 0;
					while (true) {
						if (nCharIndex >= nCommodityLength) break;
						int nChar = (int) this.GetValue(8);
						commodityChars[nCharIndex] = (char) nChar;
						++nCharIndex;
					}
					crReplyReportData.sCommodityID = String.valueOf(commodityChars);
					lInternalID = 0L;
				} else {
					switch ((int) this.GetValue(2)) {
						case 0: {
							lInternalID += this.GetValue(6);
							break;
						}
						case 1: {
							lInternalID += this.GetValue(9);
							break;
						}
						case 2: {
							lInternalID += this.GetValue(12);
							break;
						}
						case 3: {
							lInternalID = this.GetValue(15);
							break;
						}
					}
					crReplyReportData.uInternalID = (int) lInternalID;
				}
				switch ((int) this.GetValue(2)) {
					case 0: {
						lSerialBase = this.GetValue(4);
						break;
					}
					case 1: {
						lSerialBase = this.GetValue(8);
						break;
					}
					case 2: {
						lSerialBase = this.GetValue(16);
						break;
					}
					case 3: {
						lSerialBase = this.GetValue(32);
						break;
					}
				}
				long lRecordCount = this.GetValue(3) + this.oneAltCode;
				crReplyReportData.uTime = 0;
				int nRecordIndex = 0;
				while (true) {
					if (nRecordIndex >= (int) lRecordCount) break;
					crReplyReportData.uSerial = (int) (lSerialBase + nRecordIndex);
					if (this.subOption != 3 && this.subOption != 4) {
						this.decodeTradeReport(crReplyReportData);
					} else {
						this.decodeOrderReport(crReplyReportData);
					}
					this.WriteData(1207, 0L, crReplyReportData);
					++nRecordIndex;
				}
				++nGroupIndex;
			}
		}
		this.WriteData(1210, 0L, null);
	}

	private void decodeOrderReport(CR_REPLY_REPORT_DATA reportData) {
		char c;
		long lValue;
		long lTimeSize = this.GetValue(2);
		long lTime = reportData.uTime;
		switch ((int) lTimeSize) {
			case 0: {
				lTime += this.GetValue(2);
				break;
			}
			case 1: {
				lTime += this.GetValue(5);
				break;
			}
			case 2: {
				lTime += this.GetValue(8);
				break;
			}
			case 3: {
				lTime = this.GetValue(11);
				break;
			}
		}
		reportData.uTime = (int) lTime;
		StringBuffer seqPrefix = new StringBuffer("");
		c = this.LongToTchar((int) this.GetValue(6));
		seqPrefix.append(c);
		lValue = this.GetValue(6);
		c = this.LongToTchar((int) lValue);
		seqPrefix.append(c);
		long lSeqDigits = this.GetValue(2) + (long) this.threeCode;
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(6);
				break;
			}
			case 1: {
				lValue = this.GetValue(8);
				break;
			}
			case 2: {
				lValue = this.GetValue(11);
				break;
			}
			case 3: {
				lValue = this.GetValue(24);
				break;
			}
		}
		switch ((int) lSeqDigits) {
			case 3: {
				reportData.sSeqNo = String.format("%s%03d", seqPrefix.toString(), lValue);
				break;
			}
			case 4: {
				reportData.sSeqNo = String.format("%s%04d", seqPrefix.toString(), lValue);
				break;
			}
			case 5: {
				reportData.sSeqNo = String.format("%s%05d", seqPrefix.toString(), lValue);
				break;
			}
			default: {
				reportData.sSeqNo = String.format("%s%06d", seqPrefix.toString(), lValue);
			}
		}
		reportData.uReportType = (byte) this.GetValue(2);
		long lExchangeCode = this.GetValue(2);
		reportData.uExchangeCode = (byte) lExchangeCode;
		reportData.uBuySell = (byte) this.GetValue(1);
		if (reportData.uAccountType == 1 && lExchangeCode != 2L || reportData.uAccountType == 2 && lExchangeCode != 0L) {
			reportData.uOrderKind = (byte) this.GetValue(3);
		}
		lValue = this.GetValue(3);
		reportData.uOrderMode = (byte) lValue;
		if (reportData.uAccountType == 2) {
			lValue = this.GetValue(1);
			reportData.uOffsetMark = (byte) lValue;
			if (lExchangeCode != 0L) {
				lValue = this.GetValue(1);
				reportData.uPutCall = (byte) lValue;
			}
		}
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(6);
				break;
			}
			case 1: {
				lValue = this.GetValue(10);
				break;
			}
			case 2: {
				lValue = this.GetValue(16);
				break;
			}
			case 3: {
				lValue = this.GetValue(26);
				break;
			}
		}
		reportData.iPrice = (int) lValue;
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(2);
				break;
			}
			case 1: {
				lValue = this.GetValue(6);
				break;
			}
			case 2: {
				lValue = this.GetValue(10);
				break;
			}
			case 3: {
				lValue = this.GetValue(24);
				break;
			}
		}
		reportData.uVolume = (int) lValue;
		if (reportData.uAccountType == 2 && lExchangeCode == 2L) {
			switch ((int) this.GetValue(2)) {
				case 0: {
					lValue = this.GetValue(6);
					break;
				}
				case 1: {
					lValue = this.GetValue(9);
					break;
				}
				case 2: {
					lValue = this.GetValue(12);
					break;
				}
				case 3: {
					lValue = this.GetValue(15);
					break;
				}
			}
			reportData.uInternalID1 = (int) lValue;
			reportData.uBuySell1 = (byte) this.GetValue(1);
			long lSecondValue = this.GetValue(1);
			reportData.uPutCall1 = (byte) lSecondValue;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lSecondValue = this.GetValue(6);
					break;
				}
				case 1: {
					lSecondValue = this.GetValue(10);
					break;
				}
				case 2: {
					lSecondValue = this.GetValue(16);
					break;
				}
				case 3: {
					lSecondValue = this.GetValue(26);
					break;
				}
			}
			reportData.iPrice1 = (int) lSecondValue;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lSecondValue = this.GetValue(2);
					break;
				}
				case 1: {
					lSecondValue = this.GetValue(6);
					break;
				}
				case 2: {
					lSecondValue = this.GetValue(10);
					break;
				}
				case 3: {
					lSecondValue = this.GetValue(24);
					break;
				}
			}
			reportData.uVolume1 = (int) lSecondValue;
		}
		reportData.uTradeDate = (int) this.GetValue(26);
		long lMsgLength = this.GetValue(8);
		StringBuffer showMsg = new StringBuffer("");
		this.readString(showMsg, lMsgLength);
		reportData.sShowMsg = new String(showMsg.toString());
	}

	private void decodeTradeReport(CR_REPLY_REPORT_DATA reportData) {
		char c;
		long lValue;
		long lTimeSize = this.GetValue(2);
		long lTime = reportData.uTime;
		switch ((int) lTimeSize) {
			case 0: {
				lTime += this.GetValue(2);
				break;
			}
			case 1: {
				lTime += this.GetValue(5);
				break;
			}
			case 2: {
				lTime += this.GetValue(8);
				break;
			}
			case 3: {
				lTime = this.GetValue(11);
				break;
			}
		}
		reportData.uTime = (int) lTime;
		StringBuffer seqPrefix = new StringBuffer("");
		c = this.LongToTchar((int) this.GetValue(6));
		seqPrefix.append(c);
		lValue = this.GetValue(6);
		c = this.LongToTchar((int) lValue);
		seqPrefix.append(c);
		long lSeqDigits = this.GetValue(2) + (long) this.threeCode;
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(6);
				break;
			}
			case 1: {
				lValue = this.GetValue(8);
				break;
			}
			case 2: {
				lValue = this.GetValue(11);
				break;
			}
			case 3: {
				lValue = this.GetValue(24);
				break;
			}
		}
		switch ((int) lSeqDigits) {
			case 3: {
				reportData.sSeqNo = String.format("%s%03d", seqPrefix.toString(), lValue);
				break;
			}
			case 4: {
				reportData.sSeqNo = String.format("%s%04d", seqPrefix.toString(), lValue);
				break;
			}
			case 5: {
				reportData.sSeqNo = String.format("%s%05d", seqPrefix.toString(), lValue);
				break;
			}
			default: {
				reportData.sSeqNo = String.format("%s%06d", seqPrefix.toString(), lValue);
			}
		}
		reportData.uReportType = (byte) this.GetValue(2);
		long lExchangeCode = this.GetValue(2);
		reportData.uExchangeCode = (byte) lExchangeCode;
		reportData.uBuySell = (byte) this.GetValue(1);
		if (reportData.uAccountType == 1 && lExchangeCode != 2L || reportData.uAccountType == 2 && lExchangeCode != 0L) {
			reportData.uOrderKind = (byte) this.GetValue(3);
		}
		reportData.uOrderMode = (byte) this.GetValue(3);
		if (reportData.uAccountType == 2) {
			reportData.uOffsetMark = (byte) this.GetValue(1);
			if (lExchangeCode != 0L) {
				reportData.uPutCall = (byte) this.GetValue(1);
			}
		}
		lValue = this.GetValue(3);
		reportData.uPriceUnit = (byte) lValue;
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(6);
				break;
			}
			case 1: {
				lValue = this.GetValue(10);
				break;
			}
			case 2: {
				lValue = this.GetValue(16);
				break;
			}
			case 3: {
				lValue = this.GetValue(26);
				break;
			}
		}
		reportData.iPrice = (int) lValue;
		switch ((int) this.GetValue(2)) {
			case 0: {
				lValue = this.GetValue(2);
				break;
			}
			case 1: {
				lValue = this.GetValue(6);
				break;
			}
			case 2: {
				lValue = this.GetValue(10);
				break;
			}
			case 3: {
				lValue = this.GetValue(24);
				break;
			}
		}
		reportData.uVolume = (int) lValue;
		if (reportData.uAccountType == 2 && lExchangeCode == 2L) {
			int nCommodityLength = (int) this.GetValue(2);
			char[] commodityChars = new char[nCommodityLength];
			int nCharIndex = 0;
			while (true) {
				if (nCharIndex >= nCommodityLength) break;
				int nChar = (int) this.GetValue(8);
				commodityChars[nCharIndex] = (char) nChar;
				++nCharIndex;
			}
			reportData.sCommodityID = String.valueOf(commodityChars);
			reportData.uBuySell1 = (byte) this.GetValue(1);
			reportData.uPutCall1 = (byte) this.GetValue(1);
			long lSecondValue = this.GetValue(3);
			reportData.uPriceUnit1 = (byte) lSecondValue;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lSecondValue = this.GetValue(6);
					break;
				}
				case 1: {
					lSecondValue = this.GetValue(10);
					break;
				}
				case 2: {
					lSecondValue = this.GetValue(16);
					break;
				}
				case 3: {
					lSecondValue = this.GetValue(26);
					break;
				}
			}
			reportData.iPrice1 = (int) lSecondValue;
			switch ((int) this.GetValue(2)) {
				case 0: {
					lSecondValue = this.GetValue(2);
					break;
				}
				case 1: {
					lSecondValue = this.GetValue(6);
					break;
				}
				case 2: {
					lSecondValue = this.GetValue(10);
					break;
				}
				case 3: {
					lSecondValue = this.GetValue(24);
					break;
				}
			}
			reportData.uVolume1 = (int) lSecondValue;
		}
		reportData.uTradeDate = (int) this.GetValue(26);
		long lMsgLength = this.GetValue(8);
		StringBuffer showMsg = new StringBuffer("");
		this.readString(showMsg, lMsgLength);
		reportData.sShowMsg = new String(showMsg.toString());
	}

	private void decodeServerStatus() {
		CR_REPLY_SERVER_STATUS crReplyServerStatus = new CR_REPLY_SERVER_STATUS();
		int nCount = (int) (this.GetValue(5) + this.oneAltCode);
		crReplyServerStatus.uAccountCount = (byte) nCount;
		long lBInternalID = 0L;
		int nIndex = 0;
		while (nIndex < nCount) {
			long lValue;
			int nSize = (int) this.GetValue(2);
			switch (nSize) {
				case 0: {
					lBInternalID += this.GetValue(5);
					break;
				}
				case 1: {
					lBInternalID += this.GetValue(7);
					break;
				}
				case 2: {
					lBInternalID += this.GetValue(10);
					break;
				}
				case 3: {
					lBInternalID = this.GetValue(13);
					break;
				}
			}
			crReplyServerStatus.data[nIndex].uBInternalID = (int) lBInternalID;
			lValue = this.GetValue(1);
			crReplyServerStatus.data[nIndex].uIDHead = 0;
			if (lValue == 1L) {
				lValue = this.GetValue(5);
				crReplyServerStatus.data[nIndex].uIDHead = (byte) (lValue + this.oneAltCode);
			}
			lValue = this.GetValue(30);
			crReplyServerStatus.data[nIndex].uAccount = (int) lValue;
			lValue = this.GetValue(1);
			crReplyServerStatus.data[nIndex].uStatus = (byte) lValue;
			++nIndex;
		}
		this.WriteData(1209, 0L, crReplyServerStatus);
	}

	private boolean addAccount(CR_REQUEST_ACCOUNT_INFO account) {
		if (account == null) {
			return false;
		}
		if (this.accountList == null) {
			this.accountList = new ArrayList<CR_REQUEST_ACCOUNT_INFO>();
		}
		if (this.accountList == null) {
			return false;
		}
		this.accountList.add(account);
		KernelLog.w(this.logTag, "AddAccountList  Account = " + account.uAccount + " BInternalID = " + account.uBInternalID);
		return true;
	}

	private boolean removeAccount(CR_REQUEST_ACCOUNT_INFO account) {
		int nIndex;
		if (this.accountList == null || account == null) {
			return false;
		}
		nIndex = 0;
		while (nIndex < this.accountList.size()) {
			CR_REQUEST_ACCOUNT_INFO crRequestAccountInfo = this.accountList.get(nIndex);
			if (crRequestAccountInfo == null) break;
			if (crRequestAccountInfo.uAccount == account.uAccount && crRequestAccountInfo.uBInternalID == account.uBInternalID) {
				this.accountList.remove(nIndex);
				return true;
			}
			++nIndex;
		}
		return false;
	}

	private byte findAccountFlag(int nBInternalID, int nAccount) {
		if (this.accountList == null) {
			KernelLog.w(this.logTag, "SearchAccountType  mAccountList = null return 0");
			return 0;
		}
		int nIndex = 0;
		while (nIndex < this.accountList.size()) {
			CR_REQUEST_ACCOUNT_INFO crRequestAccountInfo = this.accountList.get(nIndex);
			if (crRequestAccountInfo == null) break;
			KernelLog.w(this.logTag, "SearchAccountType  Account = " + nAccount + " BInternalID = " + nBInternalID);
			if (crRequestAccountInfo.uAccount == nAccount && crRequestAccountInfo.uBInternalID == nBInternalID) {
				KernelLog.w(this.logTag, "Flag = " + crRequestAccountInfo.uFlag);
				return crRequestAccountInfo.uFlag;
			}
			++nIndex;
		}
		KernelLog.w(this.logTag, "SearchAccountType return 0");
		return 0;
	}

	boolean readString(StringBuffer stringBuffer, long lSize) {
		byte[] rawBytes = new byte[1024];
		if (stringBuffer == null) {
			stringBuffer = new StringBuffer("");
		}
		if (stringBuffer != null) {
			stringBuffer.setLength(0);
			long lByteCount = lSize * (long) this.twoCode;
			int nZeroCount = 0;
			int nIndex = 0;
			while (nIndex < lByteCount) {
				long lByte = this.GetValue(8);
				rawBytes[nIndex] = (byte) lByte;
				if (lByte == 0L) {
					++nZeroCount;
				}
				++nIndex;
			}
			stringBuffer.append(this.convertByteArrayToString(rawBytes, (int) lByteCount));
			// all bytes zero means an empty string
			if (nZeroCount == lByteCount) {
				return false;
			}
			return true;
		}
		return false;
	}

	public String convertByteArrayToString(byte[] bytes, int length) {
		int nIndex;
		String result = "";
		byte[] charBytes = new byte[this.twoCode];
		nIndex = 0;
		while (nIndex < length) {
			byte value = bytes[nIndex + this.oneCode];
			charBytes[this.oneCode] = value;
			value = bytes[nIndex];
			charBytes[this.zeroCode] = value;
			try {
				result = new StringBuilder(String.valueOf(result)).append(new String(charBytes, "UTF-16")).toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			nIndex += this.twoCode;
		}
		return result;
	}

	public String ByteArrayToString(byte[] bytes) {
		String result;
		byte[] charBytes = new byte[]{bytes[this.zeroCode], bytes[this.oneCode]};
		try {
			result = new String(charBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	@Override
	public byte GetProtoVersion() {
		return 1;
	}

	public char LongToTchar(int lValue) {
		char c = '\u0000';
		if (lValue >= 0 && lValue <= 9) {
			c = (char) (0x30 + (byte) lValue);
		} else if (lValue >= 10 && lValue <= 35) {
			c = (char) (0x41 + (byte) lValue - 10);
		} else if (lValue >= 36 && lValue <= 61) {
			c = (char) (0x61 + (byte) lValue - 36);
		}
		return c;
	}
}
