/*
 * Holds a fixed pool of 1024 category entries plus a count of how many are in use. Copy, compare
 * and reset each walk only the first count entries. As a result, count must not exceed 1024, or
 * the loops index past the array and throw.
 */
package com.syronex.kernel.fundamentalservicedata;

public class SMART_SET {
	public SMART_SET(){

		// Every slot is pre-filled with an empty entry, so the copy, compare and reset loops read
		// and write fields without null checks.
		arrCategory = new SMART_CATE[1024];

		int i;
		for ( i = 0; i < arrCategory.length ; i++ )
		{
			arrCategory[i] = new SMART_CATE();
		}
	}
	public SMART_CATE[] arrCategory;
	public int count;

	public class SMART_CATE
	{
		public SMART_CATE(){
		}

		public byte enable;
		public byte selected;
		public byte market;
		public short  category; // 族群編號
	}

	public void DataCopy(SMART_SET smart_set)
	{
		int i;

		// count is taken from the source before the null check, so it changes even when no entries
		// get copied.
		count =  smart_set.count;

		if ( arrCategory == null || smart_set.arrCategory == null )
			return;
		for ( i = 0 ; i < count && i < count; i++ )
		{
			this.arrCategory[i].enable = smart_set.arrCategory[i].enable;
			this.arrCategory[i].selected = smart_set.arrCategory[i].selected;
			this.arrCategory[i].market = smart_set.arrCategory[i].market;
			this.arrCategory[i].category = smart_set.arrCategory[i].category;
		}
	}

	public boolean DataCompare(SMART_SET smart_set )
	{
		int i;
		if (count != smart_set.count)
			return false;

		// missing category arrays count as equal once the counts match
		if ( arrCategory == null || smart_set.arrCategory == null )
			return true;

		for ( i = 0 ; i < count && i < count; i++ )
		{
			if ( this.arrCategory[i].enable != smart_set.arrCategory[i].enable ||
					this.arrCategory[i].selected != smart_set.arrCategory[i].selected ||
					this.arrCategory[i].market != smart_set.arrCategory[i].market ||
					this.arrCategory[i].category != smart_set.arrCategory[i].category )
				return false;

		}


		return true;
	}

	public void DataDefault(int init_value)
	{
		int i;
		// Example: DataDefault(0) sets count to 0 and touches no entry. DataDefault(3) sets count
		// to 3 and writes 3 into every field of entries 0–2, narrowed to byte or short.
		count = init_value;

		if ( arrCategory == null )
			return;

		for ( i = 0 ; i < count && i < count; i++ )
		{
			arrCategory[i].enable = (byte)init_value;
			arrCategory[i].selected = (byte)init_value;
			arrCategory[i].market = (byte)init_value;
			arrCategory[i].category = (short)init_value;
		}

	}
}
