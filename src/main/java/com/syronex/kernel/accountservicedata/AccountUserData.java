/*
 * Keeps one account's serial number and a scrambled password, and saves them with Java
 * serialization in the app-private file AccountUserData.dat. The constructor fills in defaults and
 * then replaces them with the file's values if the file can be read. WriteData replaces both
 * values, scrambles the password and rewrites the file. Scrambling adds the characters of one
 * key-table entry to the leading password characters. The entry's slot and a format version are
 * packed into keyIndex so that decrypt can undo the change.
 */
package com.syronex.kernel.accountservicedata;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class AccountUserData  implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static String fileName = "AccountUserData.dat";
	/**
	 * Stored in the upper 16 bits of keyIndex; decrypt refuses data written with any other
	 * version.
	 */
	private static byte keyVersion = 1;
    private int keyIndex; 			//加密密码所用的key的编号,如果是-1,说明没有加密
	private long serialNumber; 		//序号
	private StringBuffer password; 	//密码
	/**
	 * Monitor that guards the one-time fill of keyTable, shared by every instance.
	 */
	private static Byte lock = (byte) 1;
	private static String[] keyTable = null;

	static void initKeyTable() {
		synchronized (lock) {
			if (keyTable == null) {
				keyTable = new String[16];
				keyTable[0] = "KEY_PLC_00";
				keyTable[1] = "KEY_PLC_01";
				keyTable[2] = "KEY_PLC_02";
				keyTable[3] = "KEY_PLC_03";
				keyTable[4] = "KEY_PLC_04";
				keyTable[5] = "KEY_PLC_05";
				keyTable[6] = "KEY_PLC_06";
				keyTable[7] = "KEY_PLC_07";
				keyTable[8] = "KEY_PLC_08";
				keyTable[9] = "KEY_PLC_09";
				keyTable[10] = "KEY_PLC_10";
				keyTable[11] = "KEY_PLC_11";
				keyTable[12] = "KEY_PLC_12";
				keyTable[13] = "KEY_PLC_13";
				keyTable[14] = "KEY_PLC_14";
				keyTable[15] = "KEY_PLC_15";
			}
		}
	}

	public AccountUserData(Context context) {
		initKeyTable();
		keyIndex = -1;
		this.serialNumber = 1251116413L;
		this.password = new StringBuffer("DEFAULT_PASSWORD");
		// A missing or unreadable file is swallowed here, so the defaults set above stay in place.
		load(this, context);
	}

	public void WriteData(long nKey, String password, Context context) {
		this.serialNumber = nKey;
		// Set to -1 first because encrypt only scrambles while keyIndex is negative.
		this.keyIndex = -1;
		this.password.delete(0, this.password.length());
		this.password.append(password);
		encrypt();
		save(this, context);
	}

	public long GetSerialNumber() {
		return serialNumber;
	}

	public String GetPassword() {
		String strPwd = null;
		// An empty password yields null rather than an empty string.
		if (password.length() > 0) {
			decrypt();
			strPwd = this.password.substring(0, password.length());
			encrypt();
		}

		return strPwd;
	}

	private static void load(AccountUserData userData, Context context) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// Any failure, including a missing file, leaves userData unchanged. On success the
			// password buffer is replaced by the deserialized one.
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			AccountUserData cfg = (AccountUserData) ois.readObject();
			userData.keyIndex = cfg.keyIndex;
			userData.serialNumber = cfg.serialNumber;
			userData.password = cfg.password;
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void save(AccountUserData userData, Context context) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(fos);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				oos.writeObject(userData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void encrypt() {
		if (keyIndex < 0) {
			// Picks a table slot from the clock, e.g. 1000003 ms % 16 = 3, which gives keyIndex 3
			// + (1 << 16) = 65539.
			int nKeyIndex = (int) ((long) System.currentTimeMillis() % keyTable.length);
			keyIndex = nKeyIndex + (keyVersion << 16);
			for (int i = 0; i < password.length(); ++i) {
				// Only the positions covered by the key string change. Char addition wraps modulo
				// 65536, e.g. 'a' (97) + 'K' (75) = 172.
				char c = (i < keyTable[nKeyIndex].length()) ? (char) (password
						.charAt(i) + keyTable[nKeyIndex].charAt(i))
						: password.charAt(i);
				password.setCharAt(i, c);
			}
		}
	}

	private void decrypt() {
		if (keyIndex < 0)
			return;

		// Unpacks keyIndex, e.g. 65539 gives slot 3 and version 1.
		int nKeyIndex = keyIndex & 0x0000FFFF;
		int nVersion = keyIndex >> 16;

		if ((byte) nVersion != keyVersion || nKeyIndex >= keyTable.length)
			return;

		for (int i = 0; i < password.length(); ++i) {
			char c = (i < keyTable[nKeyIndex].length()) ? (char) (password
					.charAt(i) - keyTable[nKeyIndex].charAt(i))
					: password.charAt(i);
			password.setCharAt(i, c);
		}
	}
}
