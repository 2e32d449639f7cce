package com.syronex.kernel.fundamentalservice;

/**
 *		服務範圍中權證資訊內容
 */

public class FS_REPLY_WARRANT_BASIC_INFO {
/**
 * Markers for a field with no data. Each is the smallest value of its type: Byte.MIN_VALUE,
 * Short.MIN_VALUE and Integer.MIN_VALUE. Check for them before arithmetic.
 */
public static final int BYTE_NA =	-128;
public static final int SHORT_NA =	-32768;
public static final int DATA_NA =	-2147483648;

	public int 	IID;//權證 IID
	public short 	TargetIID;//標的 IID
	public int	OutVol;	//權證流通在外股數
	public int	TotalOut;//總發行股數
	public int	PublishDate;//權證發行日
	public int	ListDate;//權證上市日
	public int	ExpireDate;//權證到期日
	public int	Period;//存續期間
	public short	RemainDays;//存續天數
	public int	ComPrice;//標得權證的履約價
	public int	OutPrice;//權證發行價格
	public int	ComRate;//標得權證的履約比例
	public int	BoundPrice;//界限價格
	public int	BoundPriceNow;//現在之界限價格
	public int	Overprice;//溢價百分比
	public int	ComPrice2;//標得權證的履約價
	public byte WType1;//新發行認購權證數量
	public byte WType2;//新發行認售權證數量
	public int	LastDate;//最後交易日
	public byte	DealType;//交割方式

public class SERVICE_INFO
{
}
}
