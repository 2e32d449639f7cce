/*
 * Loads a certificate and private key from a password-protected PKCS#12 file, then reports
 * certificate fields and makes SHA1withRSA signatures with them. The constructor fills the
 * certificate first and loads the key only if that set no error; the CertGet and Sign methods read
 * these fields. Failures are reported in nErrCode and errorMessage instead of being thrown.
 */
package com.syronex.kernel.etencert;

import android.text.format.DateFormat;

import com.syronex.kernel.common.KernelLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class etencert {

	/**
	 * Zero after success; 5010 for most failures, 5001 for an I/O failure while reading the
	 * certificate.
	 */
	public int nErrCode;
	private String errorMessage = "";
	private X509Certificate certificate;
	private PrivateKey privateKey;
	
	private void clearError() {
		nErrCode = 0;
		errorMessage = "";		
	}
	
	/**
	 * Fourteen digits, year through second, 24-hour clock.
	 */
	public String CertGetNotBefore() {
		clearError();
		return DateFormat.format("yyyyMMddHHmmss", certificate.getNotBefore()).toString();
	}
	
	public String CertGetNotAfter() {
		clearError();
		return DateFormat.format("yyyyMMddHHmmss", certificate.getNotAfter()).toString();
	}
	
	public void CertExport() {		
	}
	
	public void CertImport() {
	}
	
	/**
	 * Takes the first listed alias whatever its entry type; an empty store makes nextElement
	 * throw, which becomes code 5010.
	 */
	public PrivateKey getPrivateKey(String filename, String password) {
		clearError();
		PrivateKey pk = null;
		try {
			KeyStore ks = KeyStore.getInstance("pkcs12");
			FileInputStream fis = new FileInputStream(filename);
			try {
				ks.load(fis, password.toCharArray());
			} finally {
				fis.close();
			}
			Enumeration<String> enumas = ks.aliases();
			String keyAlias = enumas.nextElement();
			pk = (PrivateKey) ks.getKey(keyAlias, password.toCharArray());
		} catch (Exception e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		}

		return pk;
	}
	
	/**
	 * Unlike the two-argument overload, scans for the first key entry, so a store whose first
	 * alias holds only a certificate still yields a key.
	 */
	public PrivateKey getPrivateKey(String filename, String password, Provider prvd) {
		clearError();
		PrivateKey pk = null;
		try {
			KeyStore ks = KeyStore.getInstance("pkcs12");
			FileInputStream fis = new FileInputStream(filename);
			try {
				ks.load(fis, password.toCharArray());
			} finally {
				fis.close();
			}
			Enumeration<String> enumas = ks.aliases();
			String aliasName = null;
			// take the private key of the first key entry
			while (enumas.hasMoreElements()) {
				aliasName = enumas.nextElement();
				if (ks.isKeyEntry(aliasName)){
					KernelLog.d("Order","[alias]"+aliasName);
					pk = (PrivateKey) ks.getKey(aliasName, password.toCharArray());
					break;
				}
			}
			ks.getProvider();
		} catch (Exception e) {
		}
		return pk;
	}
	
	/**
	 * The public half comes from the certificate under the same first alias; a non-private key
	 * leaves null with nErrCode still zero.
	 */
	public KeyPair getKeyPair(String filename, String password) {
		clearError();
		KeyPair keyPair = null;

		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			FileInputStream fis = new FileInputStream(filename);
			try {
				ks.load(fis, password.toCharArray());
				final String keyAlias = ks.aliases().nextElement();
				X509Certificate cert = (X509Certificate) ks.getCertificate(keyAlias);
				Key key = ks.getKey(keyAlias, password.toCharArray());
				if (key instanceof PrivateKey) {
					PublicKey publicKey = cert.getPublicKey();
					keyPair = new KeyPair(publicKey, (PrivateKey) key);

				}
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		}
		return keyPair;
	}
	
	/**
	 * FileNotFoundException is caught before the IOException clause, so a missing file gives 5010
	 * and only other read failures give 5001.
	 */
	public X509Certificate getCertificate(String filename, String password) {
		clearError();
		X509Certificate certificate = null;
		FileInputStream fis = null;
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			fis = new FileInputStream(filename);
			try{
				ks.load(fis, password.toCharArray());
				Enumeration<String> enumas = ks.aliases();
				final String keyAlias = enumas.nextElement();
				certificate = (X509Certificate)ks.getCertificate(keyAlias);		
			} finally {	
				fis.close();
			}
		} catch (KeyStoreException e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		} catch (CertificateException e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		} catch (FileNotFoundException e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		} catch (NoSuchAlgorithmException e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		} catch (IOException e) {
			nErrCode = 5001;
			errorMessage = e.toString();
		}
		
		return certificate;
	}
	
	/**
	 * For "CN=Foo, O=Bar" and key "O": the match is at 8, the value starts at 10, no comma
	 * follows, so "Bar" is returned; a missing key gives "".
	 */
	public String getParaFromDN(String dn, String key) {
		clearError();
		String strKey = key + "=";
		int index1 = dn.indexOf(strKey, 0);
		if (index1 == -1)
			return "";
		index1 += strKey.length();
		int index2 = dn.indexOf(",", index1);
		if (index2 == -1)
			return dn.substring(index1);
		return dn.substring(index1, index2);
	}	
	
	/**
	 * An error from the certificate load skips the key load, leaving privateKey null for the Sign
	 * methods.
	 */
	public etencert(String certLog, String certPass) {
		clearError();
		
		certificate = getCertificate(certLog, certPass);
		if (nErrCode != 0)
			return;

		privateKey = getPrivateKey(certLog, certPass,null);
	}
		
	public String CertGetIssuer() {
		clearError();
		return certificate.getIssuerDN().getName();
	}
	public String CertGetSubject() {
		clearError();
		return certificate.getSubjectDN().getName();
	}
	
	public String CertGetSerialNumber() {
		clearError();
		String strSN = certificate.getSerialNumber().toString(16);
		KernelLog.d("Order","[strSN]"+strSN);
		return strSN;
	}
	
	/**
	 * For serial hex "abc": odd length, so "0abc"; 4 digits give 2 bytes, sLen "2" becomes "02",
	 * result "02020abc", then 56 zeros bring it to 64 characters. Longer results are neither
	 * padded nor cut.
	 */
	public String CertEKEYGetSerialNumber() {
		clearError();
		String strSN = certificate.getSerialNumber().toString(16);
		// convert sn to asn1, right-padded with "0" to 64 characters
		int len = strSN.length();
		String sLen;
		if (len % 2 == 1) {
			strSN = "0"+strSN;
			len ++;
			sLen = Integer.toHexString(len / 2);
		} else
			sLen = Integer.toHexString(len / 2);
		
		if (sLen.length() % 2 == 1)
			sLen = "0"+sLen;
		
		strSN = "02"+sLen+strSN;

		// len is fixed here so the loop bound does not shrink as zeros are appended.
		len = strSN.length();
		for (int i = 0; i < 64-len; i++)
			strSN += "0";

		return strSN;
	}
	
	/**
	 * Returns 1 or 2 when the issuer CN starts with the first or second name, otherwise 0.
	 */
	public int CertGetType() {
		clearError();
		int nType = 0;
		String strCN = getParaFromDN(CertGetIssuer(), "CN");
		if (strCN.indexOf("NSS Financial UCA") == 0)
			nType = 1;
		else if (strCN.indexOf("TaiCA Secure CA") == 0)
			nType = 2;

		return nType;
	}
	
	/**
	 * The Sign methods do not call clearError, so nErrCode keeps any earlier value after a
	 * successful signature.
	 */
	public String SignPKCS1(String m){
		String strRet = null;
		try {
			Signature instance = Signature.getInstance("SHA1withRSA");
			instance.initSign(privateKey);
			instance.update(m.getBytes());
			byte[] signed = instance.sign();
			KernelLog.d("Order","[signed]"+signed);
			strRet = Base64.encodeToString(signed);//base64 result is string
			KernelLog.d("Order","[strRet]"+strRet);
		} catch (Exception e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		}
		return strRet;
	}
	
	/**
	 * The 16-byte MD5 digest, not the message, is what gets signed; the result is lower-case hex,
	 * two characters per signature byte. A failed MD5 lookup returns null before signing.
	 */
	public String SignEKEY(String m) {
		byte[] bMD5 = null;
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			bMD5 = instance.digest(m.getBytes());

		} catch (Exception e) {
			nErrCode = 5010;
			errorMessage = e.toString();
			return null;
		}

		String strRet = null;
		try {
			Signature instance = Signature.getInstance("SHA1withRSA");
			instance.initSign(privateKey);
			instance.update(bMD5);
			byte[] signed = instance.sign();
			strRet = bytes2String(signed);

		} catch (Exception e) {			
			nErrCode = 5010;
			errorMessage = e.toString();
		}

		return strRet;
	}
	
	public String SignESUN(String m) {
		String strRet = null;
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(m.getBytes("BIG5"));
			byte[] bSignature = signature.sign();
			
			// reverse the byte order of the signature
			byte[] bSignature2 = new byte[bSignature.length];
			// The message was encoded as BIG5 before signing; e.g. bytes {1,2,3} become {3,2,1},
			// and the reversed array is what gets Base64-encoded.
			for (int i = 0; i < bSignature.length; i++)
				bSignature2[i] = bSignature[bSignature.length-i-1];
			
			strRet = Base64.encodeToString(bSignature2);
		} catch (Exception e) {
			nErrCode = 5010;
			errorMessage = e.toString();
		}
		return strRet;
	}
	
	/**
	 * Masking with 0xFF turns byte -1 into 255, giving "ff"; byte 10 gives "a", padded to "0a".
	 */
	public String bytes2String(byte[] bSrc) {
		StringBuilder chars = new StringBuilder();
		String s = null;
		for (byte b : bSrc) {
			s = Integer.toHexString(0xFF & b);
			if (s.length() == 1)
				s = "0" + s;
			chars.append(s);
		}

		return chars.toString();
	}
}
