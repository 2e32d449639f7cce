/*
 * Holds one user's certificate details and fills in its validity dates and serial number from one
 * of three sources: a key store opened with etencert, a file read into memory and Base64-encoded
 * for twcalib, or Base64 data passed in directly. Each loader accepts the certificate only when
 * its CN contains commonName. It then keeps the first eight characters of the end and start dates
 * and records the path and password. getNotAfter loads lazily, choosing a loader from
 * BrokerCodes.getLoginMode of certType. getCertStatus and the static check methods reduce an end
 * date to a status code through statusFromDate. commonName must be set to a non-empty value before
 * any loader can succeed.
 */
package com.syronex.ui.database;

import android.content.Context;

import com.syronex.kernel.etencert.Base64;
import com.syronex.kernel.etencert.etencert;
import com.syronex.ui.common.AppLog;
import com.twca.crypto.twcalib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CertificateChecker {
    public	int		lastResult = -1;
    public 	int		flags = 0x00;
    public String certType = null;
    public String name;
    public String subject = null;
    public String commonName = null;
    public String organization = null;
    public String department = null;
    public String issuer = null;
    public String email = null;
    public String countryCode = null;
    public String locality = null;
    /**
     * Base64 certificate data kept by loadCertFromBase64 and passed back to it by getNotAfter in
     * login mode 2.
     */
    public String certData = null;
    public String note = null;
    public String serialNumber = null;
    /** The application's order number and password, for brokers that issue certificates by order. */
    public String orderNo = "";
    public String orderPassword = "";
    /**
     * certPath and certPassword are set only after a loader accepts a certificate; the getters
     * return "" while either is null or empty.
     */
    public String certPath = null;
    public String certPassword = null;
    /**
     * An empty notBefore or notAfter means "not loaded", and the getters reload when they find it
     * empty.
     */
    private String notBefore = null;
    private String notAfter = null;
    public int stage;
    public int retryCount;
    
    /**
     * Sets most string fields to "" so the compareTo calls elsewhere do not meet null. name and
     * department stay null. Because commonName starts empty, every loader returns "" until the
     * caller sets it.
     */
    public CertificateChecker()
    {
    	this.certType = new String("");
        this.subject = new String("");
        this.commonName = new String("");
        this.organization = new String("");
        this.issuer = new String("");
        this.email = new String("");
        this.countryCode = new String("");
        this.locality = new String("");
        this.certPath = new String("");
        this.certPassword = new String("");
        this.notBefore = new String("");
        this.notAfter = new String("");
        this.certData = new String("");
        this.note = new String("");
        this.serialNumber = new String("");
    }
    
    /**
     * Returns the eight-character end date. It returns "" when an argument is null, when
     * commonName is empty, when the key store reports a nonzero error code, or when the CN does
     * not contain commonName. Any exception is swallowed, and the cleared notAfter, which is "",
     * is returned.
     */
    public String loadCertFromKey(String p12, String pwd)
    {
        
        if (p12 != null && pwd != null && this.commonName != null)
        {
            if (this.commonName == null)
                return (new String(""));
            else if (this.commonName.compareTo("") == 0)
                return (new String(""));
            // Clearing both dates first means a rejected or failed load leaves them empty, so
            // getNotBefore and getNotAfter will try to load again on their next call.
            this.notBefore = new String("");
            this.notAfter = new String("");
            try
            {
                
                etencert et = new etencert(p12, pwd);
                if (et.nErrCode == 0)
                {
                    String strUser;

                    String strSubjDN = et.CertGetSubject();
                    strUser = et.getParaFromDN(strSubjDN, "CN");
                    // This is a substring match: commonName "Alice" accepts a CN such as
                    // "Alice-1234".
                    if(strUser.indexOf(this.commonName) == -1)
                    	return (new String(""));
                    
                    
                    String strTemp = et.CertGetNotAfter();
                    // Path and password are recorded only when the end date has at least eight
                    // characters; a 14-character value keeps its first 8.
                    if(strTemp.length() >= 8)
                    {
                        this.notAfter = strTemp.substring(0, 8);
                        this.certPath = p12;
                        this.certPassword = pwd;
                        strTemp = et.CertGetNotBefore();
                        if(strTemp.length() >= 8)
                        {
                        	this.notBefore = strTemp.substring(0, 8);
                        }
                    }
                    // The serial number is read even when the end date was too short, so it can
                    // change while certPath keeps an earlier value.
                    this.serialNumber = et.CertGetSerialNumber();
                }
            }
            catch(Exception e)
            {}
            finally
            {
                
            }
        }
        else
        {
            return (new String(""));
        }
        return this.notAfter;
    }
	
	/**
	 * Works like loadCertFromKey but reads the whole file and hands it to twcalib as Base64 text.
	 * A missing file falls through to return the cleared notAfter, which is "". I/O errors are
	 * printed and other exceptions are logged; both also give "".
	 */
	public String loadCertFromFile(String p12, String pwd, Context context)
    {
		
        if (p12 != null && pwd != null && this.commonName != null)
        {
            if (this.commonName == null)
                return (new String(""));
            else if (this.commonName.compareTo("") == 0)
                return (new String(""));
            this.notBefore = new String("");
            this.notAfter = new String("");
            
	        File p12File = new File(p12);
			if(p12File.exists())
			{					
				try 
				{
					
					FileInputStream in   = new FileInputStream(p12File);
					// available() is taken as the file size, and a single read call is expected to
					// fill the buffer.
					int    size   = in.available();
					byte[] buffer = new byte[size];
					in.read(buffer);
					in.close();
					
			
		            String en_text = Base64.encodeToString( buffer );
		            
	            	twcalib lib = new twcalib();
	            	int nRet;
	            	nRet = 0;
	            	// Load must return zero before LoadRSAKey is tried; any nonzero result from
	            	// either call rejects the certificate.
	            	nRet = lib.Load(context);
	            	if( nRet != 0 )
	            		return ( (new String("")) );
				
            	
                	nRet = lib.LoadRSAKey( en_text, pwd );
                	AppLog.logDebug("Order", "[nRet]" + nRet);               
					if( nRet != 0 )
						return ( (new String("")) );
					
					
					// This uses the same substring CN match as loadCertFromKey.
					if(lib.getCN().indexOf(this.commonName.toString()) == -1)
						return ( (new String("")) );
			    
			    
					
					String strTemp = lib.getNotafter();
					AppLog.logDebug("Order", "[lib.getNotafter()]" + lib.getNotafter());
					if(strTemp.length() >= 8)
					{
					    this.notAfter = strTemp.substring(0, 8);
					    this.certPath = p12;
					    this.certPassword = pwd;
					    strTemp = lib.getNotbefore();
					    AppLog.logDebug("Order", "[lib.getNotbefore()]" + lib.getNotbefore());
					    if(strTemp.length() >= 8)
					    {
					    	this.notBefore = strTemp.substring(0, 8);
					    }
					}
					this.serialNumber = lib.getHexSN();
					
					
				}catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}catch(Exception es)
				{
					AppLog.logDebug("Order", "[setUserCertificate1]" + es.toString());
				}
				finally {

				}
			
		    }
        }
        else
        {
            return (new String(""));
        }
        return this.notAfter;
    }
	
	public void setNotBefore(String notBefore)
	{
	    	if(notBefore == null)
	    		this.notBefore = new String("");
	    	else
	    		this.notBefore = notBefore;
	}	
	
	
	/**
	 * Same checks as loadCertFromFile, but the Base64 data is supplied by the caller and path is
	 * only recorded, not read. There is no try block here, so any exception goes to the caller;
	 * getNotAfter's catch absorbs it there.
	 */
	public String loadCertFromBase64(String path, String pwd, Context context, String data)
	{
		int nRet;
		nRet = 0;
		
		if (path != null && pwd != null && this.commonName != null && data != null )
	    {
	        if (this.commonName == null)
	            return (new String(""));
	        else if (this.commonName.compareTo("") == 0)
	            return (new String(""));
	        this.notBefore = new String("");
	        this.notAfter = new String("");
	        this.certData = new String("");
	        // certData is stored before any check, so it keeps the new data even when the
	        // certificate is then rejected.
	        this.certData = data;

		    twcalib lib = new twcalib();
		    
		    nRet = 0;
			nRet = lib.Load(context);
			if( nRet != 0 )
				return ( (new String("")) );
			
			nRet = lib.LoadRSAKey( data, pwd );
			AppLog.logDebug("Order", "[nRet]" + nRet);  
			if( nRet != 0 )
				return ( (new String("")) );
			
			
			if(lib.getCN().indexOf(this.commonName.toString()) == -1)
				return ( (new String("")) );
	    
	    
			
			String strTemp = lib.getNotafter();
			if(strTemp.length() >= 8)
			{
			    this.notAfter = strTemp.substring(0, 8);
			    this.certPath = path;
			    this.certPassword = pwd;
			    strTemp = lib.getNotbefore();
			    if(strTemp.length() >= 8)
			    {
			    	this.notBefore = strTemp.substring(0, 8);
			    }
			}
			this.serialNumber = lib.getHexSN();
	    }
	    else
	    {
	        return (new String(""));
	    }
	    return this.notAfter;
	}
	
	/**
	 * A null value becomes "" so the getters' compareTo cannot throw; storing "" forces a reload
	 * on the next get.
	 */
	public void setNotAfter(String notAfter)
	{
		
        	if(notAfter == null)
    			this.notAfter = new String("");
    		else
    			this.notAfter = notAfter;
	}
	
	/**
	 * Returns the cached start date. When it is empty, the date is reloaded only through
	 * loadCertFromKey, whatever certType says.
	 */
	public String getNotBefore()
	    {
		String strRet = "";
			if(this.certPath == null || this.certPassword == null)
	            return strRet;
	        if(this.certPath == null)
	        	return strRet;
	        else if(this.certPassword == null)
	            return strRet;
	        else if(this.certPath.compareTo("") == 0)
	        	return strRet;
	        else if(this.certPassword.compareTo("") == 0)
	        	return strRet;
	        try
	        {
	        	strRet = this.notBefore;
	        	if(strRet.compareTo("") == 0)
	        	{
	        		loadCertFromKey(this.certPath, this.certPassword);
	        		strRet = this.notBefore;
	        	}
	        }
	        catch(Exception e)
	        {}
	        finally
	        {
	            
	        }
	        return strRet;
	    }
	
	/**
	 * Returns the cached end date, or loads it with the loader that matches the login mode for
	 * certType. With the default certType of "", Integer.parseInt throws NumberFormatException;
	 * the catch absorbs it and "" is returned.
	 */
	public String getNotAfter(Context context)
	    {
	        String strRet = "";
	        if(this.certPath == null || this.certPassword == null)
	            return strRet;
	        if(this.certPath == null)
	        	return strRet;
	        else if(this.certPassword == null)
	            return strRet;
	        else if(this.certPath.compareTo("") == 0)
	        	return strRet;
	        else if(this.certPassword.compareTo("") == 0)
	        	return strRet;
	        try
	        {
	        	strRet = this.notAfter;
	        	if(strRet.compareTo("") == 0)
	        	{
	        		// load mode 1: certificate file, 2: Base64 certificate data, otherwise key store
	        		if(BrokerCodes.getLoginMode(Integer.parseInt(certType)) == 1)
		            {
		            	loadCertFromFile(this.certPath, this.certPassword, context);
		            }
		            else if(BrokerCodes.getLoginMode(Integer.parseInt(certType)) == 2)
		            {
		            	loadCertFromBase64(this.certPath, this.certPassword, context, certData);
		            }
		            else
		            {
		            	loadCertFromKey(this.certPath, this.certPassword);
		            
		            }
		            // The loader writes notAfter as a side effect, so the result is read back from
		            // the field.
		            strRet = this.notAfter;
	        	}
	        }
	        catch(Exception e)
	        {}
	        finally
	        {
	            
	        }
	        return strRet;
	    }
	    /**
	     * Gives -1, 2, 1 or 0 for the end date, loading it first if needed.
	     */
	    public int getCertStatus(Context context)
	    {
	        return statusFromDate(getNotAfter(context));
	    }
	    /**
	     * A static variant that uses no instance state. It returns 0 for any null or empty
	     * argument, a nonzero etencert error code, or a CN that does not contain name. Otherwise
	     * it returns the status of the end date.
	     */
	    public static int checkCertValid(String p12, String name, String pwd)
	    {
	        String strRet = "";
	        if(p12 == null || pwd == null || name == null)
	            return 0;
	        if(p12.compareTo("") == 0 || pwd.compareTo("") == 0 || name.compareTo("") == 0)
	        	return 0;
	        etencert et = new etencert(p12, pwd);
	        if (et.nErrCode == 0)
	        {
	        	String strUser;

	        	String strSubjDN = et.CertGetSubject();
	        	strUser = et.getParaFromDN(strSubjDN, "CN");
	        	if(strUser.indexOf(name) == -1)
	        		return 0;

	        	String strTemp = et.CertGetNotAfter();
	        	if(strTemp.length() >= 8)
	        	{
	        		strRet = strTemp.substring(0, 8);
	        	}
	            // An end date shorter than eight characters leaves strRet empty, which
	            // statusFromDate maps to 0.
	            return statusFromDate(strRet);
	        	
	        }
	        return 0;
	    }
	    /**
	     * This match is stricter than the loaders'. Only the CN text before the first '-' is used,
	     * and it must equal name exactly. For example, CN "Alice-1234" passes for name "Alice" but
	     * fails for "Ali", which loadCertFromFile would accept.
	     */
	    public static int checkCertFileValid(String p12, String name, String pwd, Context context)
	    {
	    	String strRet = "";
	    	if(p12 == null || pwd == null || name == null)
	            return 0;
	        if(p12.compareTo("") == 0 || pwd.compareTo("") == 0 || name.compareTo("") == 0)
	        	return 0;
	    	File p12File = new File(p12);
			if(p12File.exists())
			{
				try 
				{
					
					
					FileInputStream in   = new FileInputStream(p12File);
					int    size   = in.available();
					byte[] buffer = new byte[size];
					in.read(buffer);
					in.close();
					
					
		            String en_text = Base64.encodeToString( buffer );
		            
	            	twcalib lib = new twcalib();
	            	int nRet;
	            	nRet = 0;
	            	nRet = lib.Load(context);
	            	if( nRet != 0 )
	            		return 0;		        	
	
	            	
                	nRet = lib.LoadRSAKey( en_text, pwd );
					AppLog.logDebug("Order", "[nRet]" + nRet);  
	    			if( nRet != 0 )
	    				return 0;	
	    			
	    			// compare only the part of the subject CN before the first '-'
	    			String strSubjectCN = lib.getCN();
	    			int nPos;
	    			nPos = strSubjectCN.indexOf("-");
	    			if( nPos != -1 )
	    				strSubjectCN = strSubjectCN.substring(0, nPos);
	    			if( !strSubjectCN.equals(name) )
	    				return 0;
	    			
	    			
	    	
		            String strTemp = lib.getNotafter();
		            if(strTemp.length() >= 8)
		            {
		                strRet = strTemp.substring(0, 8);
		            }	    
		            AppLog.logDebug("Order", "[Cert][CertIsValid1]" + strRet);
		            return statusFromDate(strRet);
				}catch(FileNotFoundException e)
				{
					e.printStackTrace();
				}catch(IOException e)
				{
					e.printStackTrace();
				}catch(Exception es)
				{
					AppLog.logDebug("Order", "[CertIsValid1]" + es.toString());
				}
				finally {

				}
			}
			
	    	// Reached when the file is missing or an exception was caught.
	    	return 0;
	    }
	    
	    /**
	     * Checks no CN, so any data that twcalib loads with pwd is rated only by its end date; 0
	     * means empty input or a load failure.
	     */
	    public static int checkCertDataValid( String enMsg, String pwd, Context context )
	    {
	    	String strRet = "";
	    	if( enMsg == null )
	            return 0;
	        if( enMsg.compareTo("") == 0 )
	        	return 0;
        	
    		
    		twcalib lib = new twcalib();
    			    		
    		if( lib.Load(context) != 0 )
    			return 0;
    		
    		if( lib.LoadRSAKey( enMsg, pwd ) != 0	)
    			return 0;
    		
    	
            String strTemp = lib.getNotafter();
            AppLog.logDebug("Order", "[Cert][strTemp]" + strTemp);
            if(strTemp.length() >= 8)
            {
                strRet = strTemp.substring(0, 8);
            }	    
            AppLog.logDebug("Order", "[Cert][CertIsValid2]" + strRet);
        	return statusFromDate(strRet);

	    }
	    
	    /**
	     * Returns -1 if the yyyyMMdd end date has passed, 2 if it is less than 30 days away,
	     * 1 if it is further away, and 0 for a missing or unparsable date.
	     */
	    static int statusFromDate(String strEndDate)
	    {
	    	int nRet = 0;
	    	if(strEndDate == null)
	    	{
	    		return 0;
	    	}
	    	else
	    	{
	    		if(strEndDate.compareTo("") == 0)
	        	{
	        		return 0;
	        	}
	    		else
	    		{
		    		if(strEndDate.length() < 8)
		    		{
		    			return 0;
		    		}
	    		}
	    	}
	

	    	try
	        {
	    		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
	    		// Inserts dashes so the yyyyMMdd text can be parsed with the yyyy-MM-dd pattern.
	    		String strEndDate2 = String.format("%s-%s-%s", strEndDate.substring(0, 4), strEndDate.substring(4, 6), strEndDate.substring(6, 8));
	    		Date d1 = dFormat.parse(strEndDate2);
	    		Date currentTime = new Date();
	    		// Today's local date is formatted and parsed back with the same pattern, giving
	    		// midnight, so the gap below counts whole days.
	    		String strCurrentDate = String.format("%04d-%02d-%02d", currentTime.getYear()+1900, currentTime.getMonth()+1, currentTime.getDate());
	    		currentTime = dFormat.parse(strCurrentDate);
	    		// An end date 21 days away gives gap 21 and status 2; 30 days gives 1; yesterday
	    		// gives -1.
	    		long gap = (d1.getTime() - currentTime.getTime()) / 1000 / 60 / 60 / 24;
	    		if(gap < 0)
	    			nRet = -1;
	    		else if(gap >= 0 && gap < 30)
	    			nRet = 2;
	    		else if(gap >= 30)
	    			nRet = 1;
	        }
	        catch(ParseException pe)
	        {
	        
	        	
	        }
	        finally
	        {
	        
	            
	        }
	    	// Stays 0 when parsing throws ParseException.
	    	return nRet;
	    }
}
