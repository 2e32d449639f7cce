/*
 * Holds one price bar: a date and time packed into five byte fields, open, high, low and close as
 * ints, and volume as a long. The copy constructor, setData and clone each copy all ten fields, so
 * a field added to the class has to be added to all three, and initialize zeroes them for reuse.
 */
package com.syronex.kernel.serviceapi;

public class TEK_STK_DATA
{
	public byte 			StkYear;	//	年
	public byte 			StkMonth;	//	月
	public byte 			StkDay;		//	日
	public byte 			StkHour;	//	時
	public byte 			StkMin;		//	分
	public int			StkOpen;	//	開
	public int			StkHigh;	//	高
	public int			StkLow;		//	低
	public int			StkClose;	//	收
	public long			StkVol;		//	量
	
	public TEK_STK_DATA()
	{
	}
	
	public TEK_STK_DATA(TEK_STK_DATA other)
	{
		StkYear		= other.StkYear;	//	年
		StkMonth	= other.StkMonth;	//	月
		StkDay		= other.StkDay;		//	日
		StkHour		= other.StkHour;	//	時
		StkMin		= other.StkMin;		//	分
		StkOpen		= other.StkOpen;	//	開
		StkHigh		= other.StkHigh;	//	高
		StkLow		= other.StkLow;		//	低
		StkClose	= other.StkClose;	//	收
		StkVol		= other.StkVol;		//	量
	}
	
	public void initialize()
	{
		StkYear 	= (byte)0;
		StkMonth 	= (byte)0;
		StkDay 		= (byte)0;
		StkHour 	= (byte)0;
		StkMin 		= (byte)0;
		StkOpen		= 0;
		StkHigh		= 0;
		StkLow		= 0;
		StkClose	= 0;
		StkVol		= (long)0;
	}

	public void setData( TEK_STK_DATA src )
	{
		StkYear 	= src.StkYear;
		StkMonth 	= src.StkMonth;
		StkDay 		= src.StkDay;
		StkHour		= src.StkHour;
		StkMin  	= src.StkMin;
		StkOpen		= src.StkOpen;
		StkHigh 	= src.StkHigh;
		StkLow		= src.StkLow;
		StkClose	= src.StkClose;
		StkVol		= src.StkVol;
	}
	
	/**
	 * Builds a fresh instance and copies the fields directly instead of calling super.clone, so
	 * nothing here throws CloneNotSupportedException.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		TEK_STK_DATA data = new TEK_STK_DATA();		
		data.StkYear 	= StkYear;
		data.StkMonth 	= StkMonth;
		data.StkDay 	= StkDay;
		data.StkHour	= StkHour;
		data.StkMin     = StkMin;
		data.StkOpen	= StkOpen;
		data.StkHigh 	= StkHigh;
		data.StkLow		= StkLow;
		data.StkClose	= StkClose;
		data.StkVol		= StkVol;
		
		return data;
	}
	
	/**
	 * 29 equals the byte widths of the fields: five bytes, four 4-byte ints and one 8-byte long, 5
	 * + 16 + 8.
	 */
	public static int GetSize()
	{
		return 29;
	}

}
