/*
 * Turns outgoing client-info requests into sequences of fixed-width values through the base
 * class's SetValue, and parses incoming replies with GetValue. OnEncode picks a private encoder by
 * command id and casts the payload object to the type that encoder expects. Every encoder begins
 * with a main value and a sub value in 4-wide fields, the same header that OnDecode reads back to
 * choose a decoder. Each decoder fills a fresh data object and hands it on through WriteData under
 * its own id. Account and broker strings travel as 6-wide codes through CharToLong and LongToChar,
 * while file paths, names and data travel as raw 8-wide values.
 */
package com.syronex.kernel.clientinfoservice;

import com.syronex.kernel.clientinfoservicedata.CI_COPY_FILE;
import com.syronex.kernel.clientinfoservicedata.CI_FILE_DATA;
import com.syronex.kernel.clientinfoservicedata.CI_LOGIN;
import com.syronex.kernel.clientinfoservicedata.CI_REPLY_STAUTS;
import com.syronex.kernel.clientinfoservicedata.CI_RETURN_VALUE;
import com.syronex.kernel.clientinfoservicedata.CI_SYSTEMINFO;
import com.syronex.kernel.clientinfoservicedata.CI_UPDATAFILE;
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.common.ServiceEncDecClient;
import com.syronex.kernel.serviceapi.CI_CLEARDATA_INF;
import com.syronex.kernel.serviceapi.CI_FILE_INFO;
import com.syronex.kernel.serviceapi.CI_NEW_MSG_INF;
import com.syronex.kernel.serviceapi.CI_UPLOAD_BORKER;

import java.io.UnsupportedEncodingException;

public class ClientInfoServiceEncDecClient extends ServiceEncDecClient
{

  private String logTag = "ClientInf";
	
  @Override
  public byte GetProtoVersion()
  {
		return ( 6 );
	}
  
  @Override
  protected void OnEncode(int iVerCmd , Object obj)
  {
  	
  	try
  	{
  		
      KernelLog.d( logTag , "OnEncode id " + iVerCmd );
      
      // An id not listed here writes nothing at all; a payload of the wrong type or a null payload
      // throws inside the encoder and ends up in the catch below.
      switch ( iVerCmd )
  	  {
  		
  		// Ids 10 and 16 share one encoder and differ only in the single-width flag it writes.
  		case 10 : { this.encodeCommand( (byte) 0 ); break; }
  		case 16 : { this.encodeCommand( (byte) 1 ); break; }
  		case 8  : { this.encodeLogout(); break; }
  		case 5  : { this.encodeLogFile( (CI_COPY_FILE) obj ); break; }
  		case 6  : { this.encodeCopyFile( (CI_COPY_FILE) obj ); break; }
  		case 7  : { this.encodeCopyFileData( (CI_COPY_FILE) obj ); break; }
  		case 0  : { this.encodeLogin(); break; }
  		case 11 : { this.encodeClearData( (CI_CLEARDATA_INF) obj ); break; }
  		case 12 : { this.encodeNewMessage( (CI_NEW_MSG_INF) obj ); break; }
  		case 13 : { this.encodeNewMsgLogin( (CI_UPLOAD_BORKER) obj ); break; }
  		
  	  } //switch
  		
    } 
    catch (Exception e)
  	{
    	e.printStackTrace();
  	}
  } //OnEncode

  @Override
  protected boolean OnDecode()
  {
  	
    try
    {
      // The first 4-wide value selects the message group and the second selects the decoder. Any
      // other pair consumes only these header fields, produces no WriteData, and only group 1 is
      // logged.
      int iMain = (int) GetValue( 4 );
      int iSub ; 
      
      switch ( iMain )
      {
      	case 1  :
      		{
      			iSub = (int) GetValue( 4 ); 
      			KernelLog.d( logTag , "OnDecode MainOption = " + iMain + " SubOption = " + iSub );
      			switch ( iSub )
      			{
      				case 0  : { this.decodeQueryPhoneInfo(); break; }
      				case 1  : { this.decodeFileInfo(); break; }
      				case 2  : { this.decodeUpdateFile(); break; }
      				case 3  : { this.decodeReturnValue(); break; }
      				case 4  : { this.decodeReturnCode(); break; }
      				case 6  : { this.decodeFileData(); break; }
      				case 7  : { this.decodeReplyStatus(); break; }
      				case 10 : { this.decodeNewMessage(); break; }
      			}
      			break;
      		}
      	case 3  :
      		{
      			iSub = (int) GetValue( 4 ); 
      			switch ( iSub )
      			{
      				case 0  : { this.decodeLogin(); break; }
      				case 2  : { this.decodeReturnFlag(); break; }
      			}
      			break;
      		}
      }
      
     }
     catch ( Exception e)
     {
    	 e.printStackTrace();
     }
    
     // Always returns false: the true results of the decoders are discarded, and a decode that
     // throws returns the same value.
     return ( false );
    
  } //OnDecode
  
  private void encodeLogin()
  {
    this.SetValue( 3 , 4 );
    this.SetValue( 0 , 4 );
    KernelLog.d( logTag , "encLogin" );
  }
  
  private void encodeLogout()
  {
    this.SetValue( 3 , 4 );
    this.SetValue( 1 , 4 );
  }

  private void encodeNewMessage( CI_NEW_MSG_INF NewMsg )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 10 , 4 );
    this.SetValue( NewMsg.MsgID , 32 );
  }
  
  /**
   * Writes a 5-wide count followed by, for each entry, the account and then the broker ID. Each
   * string is cut to 15 characters, its length is written 4-wide, and each character is written
   * 6-wide as its CharToLong code; for example "Ab9" gives length 3 and codes 26, 1, 61.
   */
  private void encodeNewMsgLogin( CI_UPLOAD_BORKER BorkerID )
  {
    this.SetValue( 3 , 4 );
    this.SetValue( 3 , 4 );
    
    int iLen = (int) BorkerID.Count;
    this.SetValue( iLen , 5 );
    
    char[] cTemp ;
    
    // If Count is larger than Data, indexing past the end throws, and OnEncode's catch handles it.
    for ( int i = 0 ; i < iLen ; i++ )
    {
      int iAccountLen = Math.min( BorkerID.Data[i].sAccount.length() , 15 );
      this.SetValue( iAccountLen , 4 );
      cTemp = BorkerID.Data[i].sAccount.toCharArray();
      for ( int iCount = 0 ; iCount < iAccountLen ; iCount++ )
      {
        // Characters outside a-z, A-Z and 0-9 are sent as code 0, so decodeNewMessage reads them
        // back as 'a'.
        this.SetValue( (int) CharToLong( cTemp[iCount] ) , 6 );
      }
      iAccountLen = Math.min( BorkerID.Data[i].sBrokerID.length() , 15 );
      this.SetValue( iAccountLen , 4 );
      cTemp = BorkerID.Data[i].sBrokerID.toCharArray();
      for ( int iCount = 0 ; iCount < iAccountLen ; iCount++ )
      {
        this.SetValue( (int) CharToLong( cTemp[iCount] ) , 6 );
      }
      KernelLog.d( logTag , "encNewMsgLogin AID " + BorkerID.Data[i].sAccount + " BID " + BorkerID.Data[i].sBrokerID );
    }
    
  }
  
  private void encodeLogFile( CI_COPY_FILE FileData )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 4 , 4 );
    this.SetValue( FileData.uFileKind , 2 );
    this.SetValue( FileData.uFileType , 2 );
    // A file type of 3 ends the message after the type, with no length or data; any other type
    // adds the 20-wide file length, the 12-wide data length and uDataLen values from sData.
    if ( (int) FileData.uFileType != 3 )
    {
      this.SetValue( FileData.uFileLen , 20 );
      this.SetValue( FileData.uDataLen , 12 );
      for ( int i = 0 ; i < FileData.uDataLen ; i++ )
      {
        this.SetValue( FileData.sData[i] , 8 );
      }
    }
    KernelLog.d( logTag , "encLogFile FileKind = " + (int) FileData.uFileKind + " FileType = " + (int) FileData.uFileType + " FileLen = " + FileData.uFileLen + " DataLen = " + (int) FileData.uDataLen );
  }
  
  private void encodeCopyFile( CI_COPY_FILE FileData )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 5 , 4 );
    this.SetValue( FileData.uFileType , 4 );
    // Same layout as encodeLogFile, except that the type is 4-wide, there is no kind field, and 15
    // is the type that omits the body.
    if ( (int) FileData.uFileType != 15 )
    {
      this.SetValue( FileData.uFileLen , 20 );
      this.SetValue( FileData.uDataLen , 12 );
      for ( int i = 0 ; i < FileData.uDataLen ; i++ )
      {
        this.SetValue( FileData.sData[i] , 8 );
      }
    }
    KernelLog.d( logTag , "encCopyFile Main Option = 1 Sub Option = 5 FileType = " + (int) FileData.uFileType + " FileLen = " + FileData.uFileLen + " DataLen = " + (int) FileData.uDataLen );
  }
  
  private void encodeCopyFileData( CI_COPY_FILE FileData )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 6 , 4 );
    // The serial ID is written 8-wide, while decodeFileData reads its serial ID 20-wide.
    this.SetValue( FileData.uDataSerialID , 8 );
    this.SetValue( FileData.uDataLen , 12 );
    for ( int i = 0 ; i < FileData.uDataLen ; i++ )
    {
      this.SetValue( FileData.sData[i] , 8 );
    }
    KernelLog.d( logTag , "encCopyFile Main Option = 1 Sub Option = 6"
    		                           + " DataSerialID = " + (int) FileData.uDataSerialID + " DataLen = " + (int) FileData.uDataLen );
  }
  
  private void encodeCommand( byte uCommand )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 8 , 4 );
    this.SetValue( uCommand , 1 );
  }
  
  private void encodeClearData( CI_CLEARDATA_INF ClearData )
  {
    this.SetValue( 1 , 4 );
    this.SetValue( 9 , 4 );
    this.SetValue( ClearData.uCmdType , 5 );
    // The flag is inverted on the wire: bFlag true sends 0 and false sends 1.
    this.SetValue( (( ClearData.bFlag ) ? 0 : 1) , 1 );
  }
  
  private boolean decodeLogin()
  {
    long iNum;
    CI_LOGIN Res = new CI_LOGIN() ;
    iNum = this.GetValue( 4 );
    Res.uReply = (short) iNum ;
    // a reply of 1 carries a minute count
    if ( iNum == 1 )
    {
       iNum = this.GetValue( 8 );
       Res.uMinute = (short) iNum ;
    }
    else
    {
      Res.uMinute = 0; 
    }
    // uMinute is set on both branches, so the object handed on always carries a defined minute
    // value.
    this.WriteData( 19 , 0 , Res );
    KernelLog.d( logTag , "decLogin Reply = " + Res.uReply );
    return ( true );
  }
  
  private boolean decodeQueryPhoneInfo()
  {
    long iNum;
    CI_SYSTEMINFO Res = new CI_SYSTEMINFO() ;
    iNum = this.GetValue( 12 );
    // Each mask keeps the bit at its position instead of shifting it down to 0 or 1. For example,
    // a value of 0x24 gives bSystem = 4, bReBoot = 32 and 0 for the rest, so callers must test for
    // nonzero, not for 1.
    Res.bConnect = (int) ( 0x01L & iNum ) ;
    Res.bPower   = (int) ( 0x02L & iNum ) ;
    Res.bSystem  = (int) ( 0x04L & iNum ) ;
    Res.bApprets = (int) ( 0x08L & iNum ) ;
    Res.bUpdata  = (int) ( 0x10L & iNum ) ;
    Res.bReBoot  = (int) ( 0x20L & iNum ) ;
    Res.bUser    = (int) ( 0x40L & iNum ) ;
    this.WriteData( 16 , 0 , Res );
    KernelLog.d( logTag , "decQueryPhoneInf Connect = " + Res.bConnect + " Power = " + Res.bPower + " System = " + Res.bSystem + " Apprets = " + Res.bApprets + " Updata = " + Res.bUpdata + " ReBoot = " + Res.bReBoot + " User = " + Res.bUser );
    return ( true );
  }
  
  private boolean decodeFileInfo()
  {
    char[] cTemp;
    long iNum;
    CI_FILE_INFO Res = new CI_FILE_INFO() ;
    // The path and the name are each a 6-wide length followed by that many 8-wide character codes;
    // a length of 0 gives an empty string.
    iNum = this.GetValue( 6 );
    cTemp = new char[(int) iNum] ;
    for ( int i = 0 ; i < iNum ; i++ )
    {
       cTemp[i] = (char) this.GetValue( 8 );
    }
    Res.sFilePath = new String( cTemp );
    iNum = this.GetValue( 6 );
    cTemp = new char[(int) iNum] ;
    for ( int i = 0 ; i < iNum ; i++ )
    {
       cTemp[i] = (char) this.GetValue( 8 );
    }
    Res.sFileName = new String( cTemp );
    this.WriteData( 17 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeUpdateFile()
  {
    char[] cTemp;
    long iNum;
    CI_UPDATAFILE Res = new CI_UPDATAFILE() ;
    // This first packet is given serial ID 1 here because the message carries no serial field of
    // its own.
    Res.sFileData.uDataSerialID = 1;
    iNum = this.GetValue( 1 );
    if ( iNum == 1 )
    {
      Res.sFileInf.bKeepOldFile = true;
    }
    else
    {
      Res.sFileInf.bKeepOldFile = false;
    }
    iNum = this.GetValue( 3 );
    Res.sFileInf.uFileType = (short) iNum ;
    iNum = this.GetValue( 6 );
    cTemp = new char[(int) iNum] ;
    for ( int i = 0 ; i < iNum ; i++ )
    {
       cTemp[i] = (char) this.GetValue( 8 );
    }
    Res.sFileInf.sFilePath = new String( cTemp );
    iNum = this.GetValue( 6 );
    cTemp = new char[(int) iNum] ;
    for ( int i = 0 ; i < iNum ; i++ )
    {
       cTemp[i] = (char) this.GetValue( 8 );
    }
    Res.sFileInf.sFileName = new String( cTemp );
    // The header reads a 20-wide packet count, a 32-wide checksum and a 30-wide file length, then
    // a 12-wide byte count for the data that follows.
    iNum = this.GetValue( 20 );
    Res.sFileInf.uPacketCount = (int) iNum ;
    iNum = this.GetValue( 32 );
    Res.sFileInf.uCheckSun = (int) iNum ;
    iNum = this.GetValue( 30 );
    Res.sFileInf.uFileLength = (int) iNum ;
    iNum = this.GetValue( 12 );
    Res.sFileData.uDataLength = (int) iNum ;
    // byData must hold at least the decoded count; a shorter array throws, OnDecode catches it,
    // and WriteData is never reached.
    for ( int i = 0 ; i < iNum ; i++ )
    {
    	long cTemp1 = this.GetValue( 8 );
      Res.sFileData.byData[i] = (byte) cTemp1;
      // The checksum sums the unsigned value from GetValue rather than the signed byte; for
      // example, 0xFF adds 255, not -1.
      Res.sFileData.uDataCheckSun += cTemp1;
    }
    this.WriteData( 23 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeReturnValue()
  {
    long iNum;
    CI_RETURN_VALUE Res = new CI_RETURN_VALUE() ;
    // Uses a 5-wide field, while decodeReturnCode reads 4-wide and hands the same result type on
    // under a different WriteData id.
    iNum = this.GetValue( 5 );
    Res.iValue = (int) iNum ;
    this.WriteData( 24 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeReturnCode()
  {
    long iNum;
    CI_RETURN_VALUE Res = new CI_RETURN_VALUE() ;
    iNum = this.GetValue( 4 );
    Res.iValue = (int) iNum ;
    this.WriteData( 25 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeFileData()
  {
    long iNum;
    CI_FILE_DATA Res = new CI_FILE_DATA() ;
    // Unlike decodeUpdateFile, the serial ID comes from the message itself, and each byte's
    // unsigned value is added to the checksum in the same way.
    iNum = this.GetValue( 20 );
    Res.uDataSerialID = (int) iNum ;
    iNum = this.GetValue( 12 );
    Res.uDataLength = (int) iNum ;
    for ( int i = 0 ; i < iNum ; i++ )
    {
    	long cTemp1 = this.GetValue( 8 );
      Res.byData[i] = (byte) cTemp1 ;
      Res.uDataCheckSun += cTemp1;
    }
    this.WriteData( 26 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeReplyStatus()
  {
    long iNum;
    CI_REPLY_STAUTS Res = new CI_REPLY_STAUTS() ;
    iNum = this.GetValue( 4 );
    Res.uReply = (short) iNum ;
    // a reply of 2 carries a minute count
    if ( iNum == 2 )
    {
      iNum = this.GetValue( 8 );
      Res.uMinute = (short) iNum ;
    }
    else
    {
      Res.uMinute = 0; 
    }
    // As in decodeLogin, a reply other than 2 leaves uMinute at 0 rather than reading a further
    // field.
    this.WriteData( 20 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeNewMessage()
  {
    long iNum;
    CI_NEW_MSG_INF Res = new CI_NEW_MSG_INF() ;
    // Reads the same string layout that encodeNewMsgLogin writes (a 4-wide length, then 6-wide
    // codes), preceded by the 32-wide message ID that encodeNewMessage sends.
    iNum = this.GetValue( 32 );
    Res.MsgID = (int) iNum ;
    iNum = this.GetValue( 4 );
    char[] cTemp = new char[(int) iNum];
    KernelLog.d( logTag , "decNewMessage AID Len = " + iNum );
    for ( int i = 0 ; i < iNum ; i++ )
    {
      cTemp[i] = LongToChar( this.GetValue( 6 ) );
    }
    Res.sAccount = new String( cTemp );
    iNum = this.GetValue( 4 );
    cTemp = new char[(int) iNum];
    KernelLog.d( logTag , "decNewMessage BID Len = " + iNum );
    for ( int i = 0 ; i < iNum ; i++ )
    {
      // Codes 62 and 63 fit in a 6-wide field but fall outside LongToChar's range, so they come
      // back as '1'.
      cTemp[i] = LongToChar( this.GetValue( 6 ) );
    }
    Res.sBrokerID = new String( cTemp );
    KernelLog.d( logTag , "decNewMessage AID = " + Res.sAccount + " BID = " + Res.sBrokerID );
    this.WriteData( 27 , 0 , Res );
    return ( true );
  }
  
  private boolean decodeReturnFlag()
  {
    long iNum;
    CI_RETURN_VALUE Res = new CI_RETURN_VALUE() ;
    // A single-width flag, so iValue is 0 or 1 when GetValue returns only the field's value.
    iNum = this.GetValue( 1 );
    Res.iValue = (int)iNum ;
    WriteData( 21 , 0 , Res );
    return ( true );
  }
  
  /**
   * Decodes iNum bytes two at a time as "UTF-16", which Java reads big-endian when there is no
   * byte-order mark, so {0x00, 0x41} gives "A". iNum must be even and no larger than the array;
   * otherwise the index exception is not caught here and propagates.
   */
  public String convertByteArrayToString( byte[] byteCharRe , int iNum  )
  {  
     String charRe = "";
     try
     {
    	byte[] temp = new byte[2] ;
        for ( int i = 0 ; i < iNum ; i += 2 ) 
        {
           temp[1] = byteCharRe[i + 1];
           temp[0] = byteCharRe[i];
           charRe += new String( temp ,"UTF-16" );
        } 
     }
     catch (UnsupportedEncodingException e) 
     {
    	 e.printStackTrace();
     }
     return charRe;
  }
  
  /**
   * Decodes only the first two bytes as UTF-8; for example, {0x41, 0x42} gives "AB" and {0x41,
   * 0x00} gives "A" followed by a NUL character. An array shorter than two bytes throws an
   * uncaught index exception.
   */
  public String ByteArrayToString( byte[] byteCharRe  )
  {  
     String charRe = "";
     byte[] temp = new byte[2] ;
     try
     {
        temp[1] = byteCharRe[1];
        temp[0] = byteCharRe[0];
        charRe = new String( temp ,"UTF-8" );
     }
     catch (UnsupportedEncodingException e) 
     {
    	 e.printStackTrace();
     } 
     return charRe;
  }
  
  // maps a-z, A-Z, 0-9 onto 0..61; anything else becomes 0
  public static long CharToLong( char c )
  {
    // For example, 'Q' gives 16 + 26 = 42 and '7' gives 7 + 52 = 59, so every result fits the
    // 6-wide fields used by encodeNewMsgLogin.
    if ( c >= 'a' && c <= 'z' )
    {
      return ( c - 'a' );
    }
    else if ( c >= 'A' && c <= 'Z' )
    {
      return ( c - 'A' + 26 );
    }
    else if ( c >= '0' && c <= '9' )
    {
      return ( c - '0' + 52 );
    }
    else
    {
      return ( 0 );
    }
  }

  // inverse of CharToLong; values outside 0..61 become '1'
  public static char LongToChar( long c )
  {
    // For example, 42 gives 'A' + 16 = 'Q'. Because CharToLong also maps unknown characters to 0,
    // a round trip turns them into 'a'.
    if ( c >= 0 && c <= 25 )
    {
      return ( (char) ( 'a' + c ) );
    }
    else if ( c >= 26 && c <= 51 )
    {
      return ( (char) ( 'A' + ( c - 26 ) ) );
    }
    else if ( c >= 52 && c <= 61 )
    {
      return ( (char) ( '0' + ( c - 52 ) ) );
    }
    else
    {
      return ( '1' );
    }
  }

}
