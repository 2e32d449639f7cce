/*
 * Signs a message with a certificate through CGUtils and formats the result as a pipe-delimited
 * signature packet. GenerateCertSignPacket reads the whole certificate file, prepares a key under
 * strCertKeySet, parses the certificate into it, hashes the message with MD5 and signs the hash.
 * It writes the packet into the caller's MyString, or sets gszErrMsg and returns false. The other
 * methods turn bytes into hex text or pad a hex serial number into a 64-character field.
 */
package com.syronex.kernel.talkwith.mega;

import com.cg.jpki.android.CGUtils;
import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.talkwith.ETPubs;
import com.syronex.kernel.talkwith.MyString;
import com.syronex.kernel.talkwith.PubsDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class ETPubsMegaFscaApply extends ETPubs {
	public ETPubsMegaFscaApply(int BrokerSeqID, String strCGIPath, String strRequestPath, String strAccount) {
		super(PubsDef.BROKER_SEQ_ID_BISC_STOCK, BrokerSeqID, strCGIPath, strRequestPath, strAccount);	
	}
	
	/**
	 * On success CertSignPacket holds |PL=1|Q7=<signature>|Q8=BASE64|Q9=<serial>|01=. Each failure
	 * sets the same gszErrMsg text, returns false and leaves CertSignPacket untouched. The key set
	 * is prepared before ParsePKCS12 fills it, and GetCert and GetPrivateKey are read only after
	 * the parse returns 0.
	 */
	@Override
	protected boolean GenerateCertSignPacket(
											String strCertPath, String strCertKeySet, 
											String strKeyPasswd, String strMsg, 
											MyString CertSignPacket) {
		String strSign = new String("");
		CGUtils mycgutils = new CGUtils();
		File certFile = new File(strCertPath);
		InputStream certstream;
		
		byte[] cert = null;
		int nCertLength;
		
		try {
			certstream = new FileInputStream(certFile);
			nCertLength = certstream.available();
			cert = new byte[nCertLength];
			certstream.read(cert);
			certstream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		} catch (Exception e1) {
			e1.printStackTrace();
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}

		mycgutils.GenerateRSAKey(2048, strCertKeySet, 0);

		if (mycgutils.GetErrorCode() != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		
		int nRet = mycgutils.ParsePKCS12(cert, strCertKeySet);
		
		if (nRet != 0) {
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		
		String Cert_BASE64 = "";
		String MacAddress = "";
		Cert_BASE64 = mycgutils.GetCert();
		// The value GetPrivateKey returns is held in MacAddress and is what PureSign receives as
		// its first argument.
		MacAddress = mycgutils.GetPrivateKey();

		String Q7 = "";
		String base64Signature = "";
		String hexSignature = "";
		String Q9 = null;
		
		if (nRet == 0) {
			try {
				// Calculate the MD5 hash on the input message
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				byte[] MD5Hash = md5.digest(strMsg.getBytes());
				this.byteArrayToHex(MD5Hash);
				
				byte[] Signature = mycgutils.PureSign(MacAddress, strCertKeySet, MD5Hash, 0);

				base64Signature = Base64.encodeToString(Signature);
				Q7 = base64Signature;
				// the hex form is sent when it can be built; a later failure keeps the signature made so far
				try {
					hexSignature = this.bytes2String(Signature);
					Q7 = hexSignature;
					Q9 = this.CertEKEYGetSerialNumber(mycgutils.CertGetSerialNumber(Cert_BASE64));
					getParaFromDN(mycgutils.CertGetSubject(Cert_BASE64), "CN");
				} catch (Exception e) {
				}
			} catch (Exception e) {
				Q7 = null;
			}
			
		} else {
			Q7 = null;
		}
		if (Q7 != null) {
			strSign = String.format("|PL=%d|Q7=%s|Q8=BASE64|Q9=%s|01=", 1 , Q7, Q9);	
		} else { 
			gszErrMsg = "GenerateCertSignPacket()簽章失敗";
			return false;
		}
		CertSignPacket.setValue(strSign);
		return true;
	}
	
    /**
     * Gives uppercase hex, two characters per byte; the unsigned shift and mask take the high
     * nibble even for negative bytes, so (byte)0xFF, which is -1, gives FF, and an empty array
     * gives an empty string.
     */
    public String byteArrayToHex(byte[] a) {
    	
	    char[] hexCode = "0123456789ABCDEF".toCharArray();
	    StringBuilder sb = new StringBuilder(a.length*2);
	    
	    for(byte b: a) { 
	    	char hex1 = hexCode[((int)b >>> 4) & 0xF];
	    	char hex2 = hexCode[(int)b & 0xF];
	        sb.append(hex1); 
	        sb.append(hex2);
	    }
	    return sb.toString();
	}
	
	//convert bytes to hexadecimal string
	public String bytes2String(byte[] Signature) {
		// Masking with 0x00FF maps each byte to 0..255, and toHexString gives lowercase digits;
		// single digits get a leading zero, so bytes 0x0A and 0xFF become 0aff.
		String stmp="";
		StringBuilder sb = new StringBuilder("");
		for (int n=0; n<Signature.length; n++) {
			stmp = Integer.toHexString(0x00FF & Signature[n]);
			
			sb.append((stmp.length()==1) ? "0"+stmp : stmp);
		}
		return sb.toString();
	}
	
	/**
	 * For 1A2B3: padded to 01A2B3, 3 bytes gives 03, then 020301A2B3 plus 54 zeros makes 64
	 * characters. Values over 60 digits are not cut, and str must not be null.
	 */
	public String CertEKEYGetSerialNumber(String str) {
		int tmoplen = str.length();
		if (tmoplen%2==1) {
			str = "0" + str;
			tmoplen++;
		}
		String str2 = Integer.toHexString(tmoplen/2);
		str2 = ( (str2.length() % 2 == 1) ? "0"+str2 : str2 );
		str = "02" + str2 + str;
		
		int OtherLength = 64 - str.length();
		for (int i=0; i<OtherLength; i++)
			str = str + "0";
		
		return str;
	}
}
