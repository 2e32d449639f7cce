/*
 * Static helpers copy primitive values and strings to and from byte arrays at a caller-given
 * offset, and the EXT_ record classes in this package build their fixed layouts from them. Integer
 * and char readers and writers use big-endian order, with separate little-endian readers, while
 * float and double bytes are stored reversed, that is little-endian. Each writer returns the
 * offset just past what it wrote so calls can be chained. No method checks bounds, so an offset
 * too close to the array end throws ArrayIndexOutOfBoundsException.
 */
package com.syronex.kernel.stockafterservicedata;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/*
 * 用来计算位运算：字节数组与基本类型之间的转换
 */
public class ByteComp 
{	
	// 缺省的公共buf，大小为64k
	public static byte[] m_CommonBuff = new byte[65536];


	public final static short readShort(byte[] data,int begin) //readShort
	{
		// The high byte is shifted unmasked because the short cast keeps its sign, while the low
		// byte is masked to stop sign extension; bytes 0x12 0x34 give 0x1234.
		return (short)( (data[begin]<<8) | (data[begin+1] & 0xff)); 
	} 
	
	public final static short readShortLittleEndian(byte[] data,int begin) //readShortLittleEndian
	{
		return (short)( (data[begin] &0xff) | (data[begin+1] << 8)); 
	} 

	
	public final static int readInt(byte[] data,int begin) //readInt
	{
		// Only the top byte may stay unmasked since its sign-extension bits are shifted out; bytes
		// 00 00 01 00 give 256.
		return ( (data[begin]<<24) +((data[begin+1] & 0xff) << 16)+((data[begin+2] &0xff) << 8)+(data[begin+3] &0xff) ); 
	} 

	public final static int readIntLittleEndian(byte[] data,int begin) //readIntLittleEndian
	{
		// Mirror of readInt with the last byte as the most significant; bytes 00 01 00 00 give
		// 256.
		return ( (data[begin] &0xff) +((data[begin+1] &0xff) << 8)+ ((data[begin+2] & 0xff)<< 16)+(data[begin+3] << 24) ); 
	} 

	
	public final static char readChar(byte[] data,int begin) //readChar
	{
		return (char)( (data[begin]<<8) |(data[begin+1]&0xff)); 
	}
	
	public final static char readCharLittleEndian(byte[] data,int begin) //readCharLittleEndian
	{
		return (char)( (data[begin]&0xff) | (data[begin+1] << 8)); 
	}

	//字符串类型定义：0=ASCII, 1=UTF-16BE, 2=UTF-16LE
	public static final byte STRING_TYPE_ASCII = 0;
	/**
	 * Same value as STRING_TYPE_UTF16BE, so either name selects big-endian decoding.
	 */
	public static final byte STRING_TYPE_UTF16 = 1;
	
	public static final byte STRING_TYPE_UTF16BE = 1;
	public static final byte STRING_TYPE_UTF16LE = 2;
	
	/**
	 * Clears str and refills it from at most len bytes at begin; ASCII stops at the first zero
	 * byte, UTF-16 reads two-byte units and stops at a zero unit or a lone trailing zero byte.
	 */
	public static void readString(byte[] data, int begin, int len, StringBuilder str, byte stringType)
	{
		int i;
		
		i=str.length();
		str.delete(0, i);
		
		if (stringType == STRING_TYPE_ASCII)
		{
			for (i = 0; i < len; i++)
			{
				if (data[begin+i] == 0)
					break;
				
				str.appendCodePoint(data[begin+i]);
				
			}			
		}
		else
		{
			for (i = 0; i < len; i+=2)
			{
				// A final odd byte that is nonzero passes this test but is then skipped by the
				// check below, so nothing is read past len.
				if ((data[begin+i] == 0) && (i >= len - 1 || data[begin+i + 1] == 0))
					break;
				if (i < len - 1)
				{
					char cc;
					if (STRING_TYPE_UTF16BE == stringType )//大端在前
					{
						cc = readChar(data, begin+i);
					}
					else if (STRING_TYPE_UTF16LE == stringType)//小端在前
					{
						cc = (char)((data[begin+i] & 0xFF) | (data[begin+i + 1] << 8));
					}
					else {
							continue;
					}
					
					str.append(cc);
					
				}
			}
		}
	}
	
	public final static long readLong(byte[] data,int begin) //readLong
	{
		// Each byte is widened to long before shifting, since an int shift by 56 would wrap to a
		// shift by 24.
		return ( ((long)(data[begin]& 0xff) <<56) + ((long)(data[begin+1] & 0xff) << 48)+ ((long)(data[begin+2] & 0xff) << 40)+ ((long)(data[begin+3] & 0xff) << 32)+((long)(data[begin+4] & 0xff) << 24 )+ ((long)(data[begin+5] & 0xff) << 16)+ ((long)(data[begin+6] & 0xff) << 8)+(long)(data[begin+7] & 0xff)); 
	}

	public final static float readFloat(byte[] data, int begin)//readFloat
	{
		int i;
		// ByteBuffer reads big-endian by default, so the four bytes are copied reversed to decode
		// a little-endian float; readDouble does the same over eight bytes.
		byte[] buff = new byte[4];
		for(i=0;i<4;i++)
		{
			buff[3-i] = data[i+begin];
		}
		ByteBuffer bb = ByteBuffer.wrap(buff, 0, 4);
		return bb.getFloat();
	}
    
	public final static double readDouble(byte[] data, int begin)//readDouble
	{
		int i;
		byte[] buff = new byte[8];
		for(i=0;i<8;i++)
		{
			buff[7-i] = data[i+begin];
		}
		ByteBuffer bb = ByteBuffer.wrap(buff, 0, 8);
		return bb.getDouble();
	}

	public final static int  shortToByteArray(short i,byte[] data,int begin)  //shortToByteArray
	{
		// Only the low 16 bits are written, and returning begin + 2 lets the next write continue
		// from there.
		data[begin]   = (byte)((0xff00&i)>>8);
		data[begin+1] = (byte)(0xff & i);
		return begin +2;
	}
	
	public final static int  intToByteArray(int i,byte[] data,int begin)  //intToByteArray
	{
		data[begin] = (byte)(i >>> 24 );
		data[begin+1] = (byte)(i >>> 16 );
		data[begin+2] = (byte)(i >>> 8 );
		data[begin+3] = (byte)(i );
		return begin +4;
	}
	
	public final static int  charToByteArray(char c,byte[] data,int begin)  //charToByteArray
	{
		data[begin]   = (byte)((0xff00&c)>>8);
		data[begin+1] = (byte)(0xff & c);
		return begin +2;
	}
	
	
	public static void stringToByteArray(StringBuilder src,int destLen,byte[] data,int begin, byte strType)
	{
			int i;
			byte[] val = null;
			
			// The whole destLen window is zeroed first so a short string is padded with zero
			// bytes, where readString stops; "AB" in ASCII with destLen 4 becomes 41 42 00 00.
			Arrays.fill(data,begin, begin+destLen,(byte) 0);
			
			try{
				
							if (strType == STRING_TYPE_ASCII)
								val = src.toString().getBytes("US-ASCII");		
							else if ( STRING_TYPE_UTF16BE == strType ) //大端在前
								val = src.toString().getBytes("UTF-16BE");
							else if ( STRING_TYPE_UTF16LE == strType) //小端在前
								val = src.toString().getBytes("UTF-16LE");
					
			}catch( UnsupportedEncodingException e)
			{
					val = null;
					e.printStackTrace();
			}
	
			
		// When the encoded length exceeds destLen the first pass breaks, so nothing is copied and
		// the window stays all zero.
		for (i = 0; i <  val.length; i++)	
		{
			// 超出目标长度时不拷贝
			if(val.length > destLen)
				break;
			data[begin + i] = val[i]; 
		}
	}

	public final static int   longToByteArray(long i,byte[] data,int begin)  //longToByteArray
	{
		data[begin] = (byte)(i >>> 56 );
		data[begin+1] = (byte)(i >>> 48 );
		data[begin+2] = (byte)(i >>> 40 );
		data[begin+3] = (byte)(i >>> 32 );
		data[begin+4] = (byte)(i >>> 24 );
		data[begin+5] = (byte)(i >>> 16 );
		data[begin+6] = (byte)(i >>> 8 );
		data[begin+7] = (byte)(i );
		
		return begin +8;
	}

	/**
	 * Writes the bits little-endian to match readFloat. The bits are taken as four big-endian
	 * bytes and written in reverse order. The returned offset advances by four.
	 */
	public final static int floatToByteArray(float v,byte[] data,int begin) //floatToByteArray 
	{
		byte[] buff = ByteBuffer.allocate(4).putInt(Float.floatToIntBits(v)).array();   
		int i,len;
		len = buff.length;
		if(len==4)
		{
			for(i=0;i<len;i++)
			{
				data[i+begin] = (buff[3-i]);
			}
		}
	    return begin + 4;
	}

	public final static int doubleToByteArray(double v,byte[] data, int begin)//doubleToByteArray
	{
		// Reverses the big-endian bytes of the raw long bits, matching the reversal in readDouble.
		byte[] buff = ByteBuffer.allocate(8).putLong(Double.doubleToLongBits(v)).array(); 
		int i,len;
		len = buff.length;
		if(len==8)
		{
			for(i=0;i<len;i++)
			{
				data[i+begin] = (buff[7-i]);
			}
		}
		return begin + 8;
	}
   
}
