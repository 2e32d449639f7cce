/*
 * Supplies 12 integer values, either fixed defaults or a saved set kept in the "ChessValues"
 * SharedPreferences. A VERSION key marks the first run, and the HAS_NEW_VALUE flag decides whether
 * saved values replace the defaults. Each method returns false without touching anything when the
 * array it gets holds fewer than 12 elements.
 */
package com.syronex.kernel.serviceapi;

import android.content.Context;
import android.content.SharedPreferences;

public class ChessAccessApi{
	public static final int INDEX_COUNT = 12;

	public static boolean getDefaultValue(int[]rv){
		if(rv.length<INDEX_COUNT)
			return false;
		// The defaults come in equal descending pairs, 15, 12, 10, 7, 4 and 2; elements past index
		// 11 are left unchanged.
		rv[0]=15;
		rv[1]=15;
		rv[2]=12;
		rv[3]=12;
		rv[4]=10;
		rv[5]=10;
		rv[6]=7;
		rv[7]=7;
		rv[8]=4;
		rv[9]=4;
		rv[10]=2;
		rv[11]=2;
		return true;
	}
	
	public static boolean getValues(Context ctx,int[]rv){
		if(rv.length<INDEX_COUNT){
			return false;
		}
		SharedPreferences share=ctx.getSharedPreferences("ChessValues", Context.MODE_PRIVATE);
		if(share.getInt("VERSION", 0)==0){ // first run: use defaults and reset the stored values
			int[] dv=new int[INDEX_COUNT];
			getDefaultValue(dv);
			System.arraycopy(dv, 0, rv, 0,INDEX_COUNT);
			SharedPreferences.Editor ed=share.edit();
			ed.putInt("VERSION", 1);
			ed.commit();
			// On first run the saved set is reset to twelve zeros with HAS_NEW_VALUE false, so
			// later calls keep returning the defaults until saveNewValues is called with true.
			int use[]=new int[INDEX_COUNT];
			for(int i=0;i<INDEX_COUNT;i++)
				use[i]=0;
			saveNewValues(ctx,use,false);
			return true;
		}
		// From the second call on, rv gets the saved values only when the flag is true; otherwise
		// it gets the defaults.
		boolean has_new=share.getBoolean("HAS_NEW_VALUE", false);
		int[] dv=new int[INDEX_COUNT];
		getDefaultValue(dv);
		if(!has_new)
			System.arraycopy(dv, 0, rv, 0,INDEX_COUNT);
		else{
			getNewValues(ctx,rv);
		}
		return true;
	}

	public static boolean getNewValues(Context ctx,int rv[]){
		if(rv.length<INDEX_COUNT)
			return false;
		SharedPreferences share=ctx.getSharedPreferences("ChessValues", Context.MODE_PRIVATE);
		boolean has_new=share.getBoolean("HAS_NEW_VALUE", false);
		// When the flag is false, rv is left untouched and false is returned.
		if(has_new){
			for(int i=0;i<INDEX_COUNT;i++)
				rv[i]=share.getInt("NEW_VALUE_"+String.valueOf(i), 0);
		}else
			return false;
		return true;
	}
	

	/**
	 * is_dv becomes the HAS_NEW_VALUE flag, so saving with false stores the values but getValues
	 * still hands out the defaults; commit writes synchronously.
	 */
	public static boolean saveNewValues(Context ctx,int items[],boolean is_dv){
		if(items.length<INDEX_COUNT)
			return false;
		SharedPreferences share=ctx.getSharedPreferences("ChessValues", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed=share.edit();
		ed.putBoolean("HAS_NEW_VALUE", is_dv);
		for(int i=0;i<INDEX_COUNT;i++)
			ed.putInt("NEW_VALUE_"+String.valueOf(i), items[i]);
		ed.commit();
		return true;
	}	

}
