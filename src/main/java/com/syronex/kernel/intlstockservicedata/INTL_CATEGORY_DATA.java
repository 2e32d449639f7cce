package com.syronex.kernel.intlstockservicedata;

/**
 * One category entry; clear() restores the field initializer values.
 */
public class INTL_CATEGORY_DATA
{
	//	INTL_CATEGORY_DATA.MainFlag	 		bool 			BYTE 	"是否為主分類" 	變數
	public boolean MainFlag = false;
	//	INTL_CATEGORY_DATA.ID		 			int 			INTERNAL_ID 	"分類序號" 變數
	public int ID = 0;
	//	INTL_CATEGORY_DATA.Name				String 				 	"分類名稱" 	變數
	public String Name = "";

	public void clear() {
		MainFlag = false;
		ID = 0;
		Name = "";
		
	}

}
