/*
 * Holds an account's login result, password, five broker-account slots and 64 per-service on/off
 * flags with expiry values, and persists them through BmsFile. The constructor first tries the
 * legacy serialized BmsData.dat. If that file loads with a valid version, pattern and checksum,
 * its data is moved into a BmsFile and the old file is deleted. Otherwise the BmsFile is read, or
 * reset and written if reading fails, and copied into this object. Each Write method updates
 * fields, recomputes the byte checksum and calls save. Static copies of the service arrays, the
 * serial number and the Context let static getters and helpers work without an instance.
 */
package com.syronex.kernel.accountservicedata;

import android.content.Context;
import android.provider.Settings;

import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ProjectDefine;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.concurrent.locks.ReentrantLock;

public class BmsData implements Serializable {
	/**
	 * Static copy of serialNumber, read by the static GetSerialNumber and set by reset, load and
	 * WriteAccountPW.
	 */
	static long serialNo = 0;
	/**
	 * Overwritten by every constructor call. load, save and the password cipher all use it.
	 */
	private static Context context;
	private static boolean advAccess;
	private static final long serialVersionUID = 1L;
	byte version; // 版本
	byte pattern; // 版本样式
	byte checksum; // 校验值
	byte screenFlag; // 屏幕信息
	public byte m_loginStatus;
	public byte m_loginResult;
	byte[] serviceOn;
	byte extraFlag;
	int[] serviceExpiry;
	int productType; // 产品类型
	short brokerId;
	/**
	 * Static copies of serviceOn and serviceExpiry, kept in step by reset, load and
	 * WriteServiceInfo.
	 */
	static byte[] serviceStates = new byte[64];
	static int[] serviceDeadlines = new int[64];
	/**
	 * Held by load for the whole legacy-file read; each return path in load releases it.
	 */
	private static ReentrantLock lock = new ReentrantLock();
	private static String fileName = "BmsData.dat";

	public static AS_WRITE_ONLINE_PAY_RESULT_ATOM mPayResult = new AS_WRITE_ONLINE_PAY_RESULT_ATOM();
	public static AS_WRITE_ONLINE_PAY_LIST mPayList = new AS_WRITE_ONLINE_PAY_LIST();
	public static AS_WRITE_ONLINE_PAY_LIST_EP mPayListEP = new AS_WRITE_ONLINE_PAY_LIST_EP();

	public StringBuffer m_strPassword;
	public AS_BROKER_ACCOUNT_DATA m_brokerData[] = new AS_BROKER_ACCOUNT_DATA[5]; // 0--4

	long serialNumber;
    int keyIndex; // key index

	public BmsData(Context context)
	{
		for (int i=0; i<5; ++i)
		{
			m_brokerData[i] = new AS_BROKER_ACCOUNT_DATA();
		}

		serviceOn = new byte[64];
		serviceExpiry = new int[64];
		this.context = context;
		this.advAccess = ProjectDefine.FUNC_SUPPORT_ADVANCE;
		// load returns true only for a legacy file with version 2, pattern 'S' and a matching
		// checksum.
		if (load(this))
		{
			//如果文件存在，则转换成读取新的文件里面的数据。
			String path = "data/data/" + this.context.getPackageName() + "/files/" + fileName;

			//写入新文件
			BmsFile bmsFile = new BmsFile(this.context);
			// Converts this object into the BmsFile, then reads it back before the legacy file is
			// removed.
			bmsFile.transBmsData2BmsFile(this); //写
			BmsFile.readData(bmsFile); //读

			//删除.dat文件
			BmsFile.DeleteFile(path);
		}
		else
		{
			//如果读取失败则新建文件
			BmsFile bmsFile = new BmsFile(context);
			// If no readable BmsFile exists, a default one is written so later reads succeed.
			if (!BmsFile.readData(bmsFile))
			{
				bmsFile.reset();
				BmsFile.writeData(bmsFile);
				KernelLog.d("BMS", "new BmsFile ReCreate!!");
			}
			else
				KernelLog.d("BMS", "new BmsFile Create success");
			// reset clears this object and the static service copies before the BmsFile contents
			// are copied in.
			this.reset();
			bmsFile.transBmsFile2BmsData(this);
		}
	}

	private void reset() {
		version = 2; // 版本
		pattern = 'S'; // 版本样式
		keyIndex = -1; // key index
		serialNumber = 0; // 数字
		serialNo= 0;
		m_strPassword = new StringBuffer("");
		productType = 5;
		extraFlag = 0;
		// 0xff (255) is also the value that WriteLoginResult uses when no broker is set.
		brokerId = 0xff;

		screenFlag = 0;

		for (int i = 0; i < 64; i++) {
			serviceOn[i] = 0;
			serviceStates[i] = 0;
			serviceExpiry[i] = 0;
			serviceDeadlines[i] = 0;
		}

		// With the defaults above, the checksum is 2 + 83 + 0 + 255 + 5 + 0 = 345, stored as 345
		// mod 256 = 89.
		checksum = computeChecksum();
	}

	// 计算校验值
	private byte computeChecksum() {
		byte chksum = 0;
		// The sum is taken in long arithmetic and then cut to its low 8 bits. Broker slots, login
		// status, keyIndex and extraFlag are not covered.
		chksum = (byte) (version + pattern + serialNumber + brokerId
				+ productType + screenFlag);
		for (int i = 0; i < 64; ++i) {
			chksum += serviceOn[i];
			// Compound assignment narrows each int to a byte, so only the low 8 bits of each
			// expiry value count.
			chksum += serviceExpiry[i];
		}

		if (null != m_strPassword) {
			for (int i = 0; i < m_strPassword.length(); ++i)
				chksum += m_strPassword.charAt(i);
		}
		return chksum;
	}

	public boolean WriteBrokerAccount(AS_BROKER_ACCOUNT_DATA brokerData) {
		int nIndex = brokerData.nIndex;
		KernelLog.d("BMS", "index:" + brokerData.nIndex);
		KernelLog.d("BMS", "nAccout:" + brokerData.nAccout);
		boolean bValue = false;
		// Slots run from 0 to 4.
		if (nIndex < 5) {
			// Values are copied into the slot's existing buffers, so buffers handed out earlier by
			// ReadBrokerAccount see the new values.
			if (this.m_brokerData[nIndex].strPersonalID != null) {
				this.m_brokerData[nIndex].strPersonalID.delete(0,
						this.m_brokerData[nIndex].strPersonalID.length());
			}
			this.m_brokerData[nIndex].strPersonalID
					.append(brokerData.strPersonalID);

			if (this.m_brokerData[nIndex].strPassword != null) {
				this.m_brokerData[nIndex].strPassword.delete(0,
						this.m_brokerData[nIndex].strPassword.length());
			}
			this.m_brokerData[nIndex].strPassword
					.append(brokerData.strPassword);

			this.m_brokerData[nIndex].nAccout = brokerData.nAccout;
			this.checksum = this.computeChecksum();
			save(this);
			KernelLog.d("BMS", "BMS WriteBrokerAccount ");
			bValue = true;
		}
		return bValue;
	}

	public boolean ReadBrokerAccount(AS_BROKER_ACCOUNT_DATA brokerData) {
		int nIndex = brokerData.nIndex;
		boolean bValue = false;
		if (nIndex < 5) {
			// Hands out this object's own buffers rather than copies.
			brokerData.strPersonalID = this.m_brokerData[nIndex].strPersonalID;
			brokerData.strPassword = this.m_brokerData[nIndex].strPassword;
			brokerData.nAccout = this.m_brokerData[nIndex].nAccout;
			bValue = true;
		}
		return bValue;
	}

	public void WriteAccountPW(long nKey, String password, int nProductType, Context context) {
		this.serialNumber = nKey;
		// Also updates the static copy that GetSerialNumber returns.
		this.serialNo = nKey;
		this.productType = nProductType;
		this.keyIndex = -1;
		this.m_strPassword.delete(0, this.m_strPassword.length());
		this.m_strPassword.append(password);

		// The password is encrypted before the checksum is taken, so the checksum covers the
		// encrypted text.
		this.encryptPassword();
		this.checksum = this.computeChecksum();
		save(this);
		KernelLog.d("BMS", "BMS WriteAccountPW ");
	}

	public void WriteLoginResult(AS_WRITE_LOGIN_RESULT loginResult) {
		this.m_loginStatus = (byte) loginResult.nLoginStatus;
		this.m_loginResult = (byte) loginResult.nResultCode;
		this.brokerId = (short) loginResult.byBrokerID;
		this.screenFlag = (byte) loginResult.nScreenFlag;
		// A negative broker id means none is set. It is stored as 255 and also published to
		// _BmsApi.wBrokerID, e.g. byBrokerID -1 gives 255.
		if (this.brokerId <= -1) {
			_BmsApi.wBrokerID = (int) 0xff;
			brokerId = 0xff;
		} else {
			_BmsApi.wBrokerID = brokerId;
		}

		this.checksum = this.computeChecksum();
		save(this);
		KernelLog.d("BMS", "BMS WriteLoginResult ");
	}

	public void WriteServiceInfo(AS_WRITE_ACCOUNT_INFO_LIST list) {
		int nIndex;
		for (int i = 0; i < list.nSerivceDataCount; ++i) {
			nIndex = list.serviceDataList[i].nServiceIdex;
			// Entries whose index is 64 or more are skipped.
			if (nIndex < 64) {
				this.serviceOn[nIndex] = (byte) list.serviceDataList[i].nServiceOn;
				this.serviceStates[nIndex] = (byte) list.serviceDataList[i].nServiceOn;
				// Packs the expiry as year*10000 + month*100 + day, e.g. 1, 2, 3 gives 10203.
				this.serviceExpiry[nIndex] = list.serviceDataList[i].ServiceExpYear
						* 10000
						+ list.serviceDataList[i].ServiceExpMonth
						* 100
						+ list.serviceDataList[i].ServiceExpDay;
				this.serviceDeadlines[nIndex] = list.serviceDataList[i].ServiceExpYear
						* 10000
						+ list.serviceDataList[i].ServiceExpMonth
						* 100
						+ list.serviceDataList[i].ServiceExpDay;
			}
		}

		this.checksum = this.computeChecksum();
		save(this);
		KernelLog.d("BMS", "BMS WriteServiceInfo ");
	}

	public static long GetSerialNumber() {
		return serialNo;
	}

	public String GetPassword() {
		String strPwd = null;
		if (m_strPassword.length() > 0) {
			// Decrypts in place, copies the text, then encrypts the buffer again with the same
			// device-based key. An empty buffer yields null.
			this.decryptPassword();
			strPwd = this.m_strPassword.substring(0, m_strPassword.length());
			this.encryptPassword();
		}

		return strPwd;
	}

	public int GetProductType() {
		return this.productType;
	}

	public static byte GetServiceState(int nIndex) {
		// Any index of 64 or more returns 0.
		if (nIndex < 64)
			return serviceStates[nIndex];
		return 0;
	}

	public static int GetServiceDeadline(int nIndex) {
		if (nIndex < 64)
			return serviceDeadlines[nIndex];
		return 0;
	}

	public static boolean GetAdvAccessRight() {
		// Set from ProjectDefine.FUNC_SUPPORT_ADVANCE in the constructor and changed by
		// SetAdvAccessRight.
		return advAccess;
	}

	public static void SetAdvAccessRight(boolean bFlag) {
		advAccess = bFlag;
		// Switches the advanced feature flags in ProjectDefine on or off together, which affects
		// every user of those flags.
		if (bFlag) {
			ProjectDefine.FUNC_SUPPORT_ADVANCE = true;
			ProjectDefine.FUNC_SUPPORT_AP_OPTION = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKINFORANK = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKRTFILTER = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKHOTRANK = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKHOTRANK = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKLIST = true;
			ProjectDefine.FUNC_SUPPORT_AP_STKORDER = true;
			ProjectDefine.FUNC_SUPPORT_AP_MACMD = true;
		} else {
			ProjectDefine.FUNC_SUPPORT_ADVANCE = false;
			ProjectDefine.FUNC_SUPPORT_AP_OPTION = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKINFORANK = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKRTFILTER = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKHOTRANK = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKHOTRANK = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKLIST = false;
			ProjectDefine.FUNC_SUPPORT_AP_STKORDER = false;
			ProjectDefine.FUNC_SUPPORT_AP_MACMD = false;
		}
	}

	private static boolean load(BmsData bmsData) {
		lock.lock();
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		boolean bValue = false;

		try {
			// A missing file raises FileNotFoundException, which is caught, so the method returns
			// false.
			fis = context.openFileInput(fileName);
			if (fis == null) {
				KernelLog.d("BMS", "r0:file not found!");
				lock.unlock();
				return false;
			}
			ois = new ObjectInputStream(fis);
			Object obj = ois.readObject();

			if (obj instanceof BmsData) {
				BmsData myData = (BmsData) obj;
				byte chksum = myData.computeChecksum();
				// The checksum is recomputed from the deserialized fields and must match the
				// stored byte.
				if (2 == myData.version
						&& 'S' == myData.pattern
						&& chksum == myData.checksum) {
					bmsData.pattern = myData.pattern;
					bmsData.checksum = myData.checksum;
					bmsData.screenFlag = myData.screenFlag;
					for (int i = 0; i < 64; i++) {
						bmsData.serviceOn[i] = myData.serviceOn[i];
						bmsData.serviceStates[i] = myData.serviceOn[i];
						bmsData.serviceExpiry[i] = myData.serviceExpiry[i];
						bmsData.serviceDeadlines[i] = myData.serviceExpiry[i];
					}

					bmsData.version = myData.version;
					bmsData.serialNumber = myData.serialNumber;
					bmsData.keyIndex = myData.keyIndex;
					serialNo=myData.serialNumber;
					bmsData.productType = myData.productType;
					bmsData.extraFlag = myData.extraFlag;
					// On the constructor path m_strPassword has not been created yet, so this
					// branch builds it.
					if (null == bmsData.m_strPassword) {
						bmsData.m_strPassword = new StringBuffer(
								myData.m_strPassword.toString());
					} else {
						if (bmsData.m_strPassword.length() > 0) {
							bmsData.m_strPassword.delete(0,
									bmsData.m_strPassword.length());
						}

						bmsData.m_strPassword.append(myData.m_strPassword
								.toString());
					}

					// Copies each broker slot's text into this object's existing buffers rather
					// than sharing the deserialized ones.
					for (int i = 0; i < 5; ++i) {
						if (bmsData.m_brokerData[i].strPassword.length() > 0) {
							bmsData.m_brokerData[i].strPassword.delete(0,
									bmsData.m_brokerData[i].strPassword
											.length());
						}
						bmsData.m_brokerData[i].strPassword
								.append(myData.m_brokerData[i].strPassword
										.toString());

						if (bmsData.m_brokerData[i].strPersonalID.length() > 0) {
							bmsData.m_brokerData[i].strPersonalID.delete(0,
									bmsData.m_brokerData[i].strPersonalID
											.length());
						}
						bmsData.m_brokerData[i].strPersonalID
								.append(myData.m_brokerData[i].strPersonalID
										.toString());

						bmsData.m_brokerData[i].nAccout = myData.m_brokerData[i].nAccout;
					}

					bmsData.brokerId = myData.brokerId;
					// The loaded broker id is published in the same way as in WriteLoginResult.
					_BmsApi.wBrokerID = bmsData.brokerId;
					bValue = true;
				} else {
					KernelLog.e(
							"BMS",
							"BMS checksumerror" + chksum + "ChksumVS"
									+ myData.checksum + "pattern"
									+ myData.pattern);
				}
			} else {
				KernelLog.e("BMS", "object verify error!");
				lock.unlock();
				return false;
			}
		} catch (StreamCorruptedException e) {
			KernelLog.e("BMS", "r1:StreamCorruptedException:" + e.toString());
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			KernelLog.e("BMS", "r2:FileNotFoundException:" + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			KernelLog.e("BMS", "r3:IOException:" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			KernelLog.e("BMS", "r4:Other Exceptions:" + e.toString());
		}
		// Streams are closed on every path that reaches this point, including after caught
		// exceptions.
		try {
			if (ois != null) {
				ois.close();
			}
			if (fis != null) {
				fis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		lock.unlock();
		return bValue;
	}

	private static void save(BmsData bmsData) {
		//写入新文件
		BmsFile bmsFile = new BmsFile(context);
		// Only converts the data into a BmsFile; the legacy .dat file is never written again.
		bmsFile.transBmsData2BmsFile(bmsData);
	}

	private void encryptPassword()
	{
		// The key is the decimal text of this constant followed by the device's ANDROID_ID when
		// one is available. Stored passwords therefore decrypt only with the same ID.
		String key = String.valueOf(580266240);
		String imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (imei != null) {
			String strCode = imei;
			key += strCode;
		}
		try {
			DESPlus des = new DESPlus(key);// 自定义密钥
			String strPwd = m_strPassword.toString();
			// The buffer is cleared before encryption, so an exception leaves it empty.
			m_strPassword.delete(0, m_strPassword.length());
			String strSerial = des.encrypt(strPwd);
			m_strPassword.append(strSerial);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void decryptPassword()
	{
		String key = String.valueOf(580266240);
		String imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(imei != null)
		{
			String strCode = imei;
			key += strCode;
		}
		try {
			DESPlus des = new DESPlus(key);// 自定义密钥
			String strSerial = m_strPassword.toString();
			// As in encryptPassword, a failed decrypt leaves the buffer empty.
			m_strPassword.delete(0, m_strPassword.length());
			String strPwd = des.decrypt(strSerial);
			m_strPassword.append(strPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
