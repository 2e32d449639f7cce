/*
 * Carries stock data across processes as a Parcel of type, version and Bundle. A sender wraps an
 * IStockData whose writeToRawData fills the Bundle at parceling time. A receiver keeps the raw
 * Bundle and decodes it later by passing a target IStockData to CreateIStockData.
 */
package com.syronex.kernel.stockservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syronex.kernel.common.KernelLog;

@SuppressWarnings("rawtypes")
public class IStockRemoteData implements Parcelable{

	/**
	 * Defaults to 0 and is changed only by readFromParcel.
	 */
	private int dataType = 0;

	public static final Parcelable.Creator<IStockRemoteData> CREATOR =
		new Parcelable.Creator() {
			@Override
			public Object createFromParcel(Parcel source) {
				return createRemoteData(source);
			}

			@Override
			public Object[] newArray(int size) {
				return createRemoteDataArray(size);
			}

			public IStockRemoteData createRemoteData(Parcel p) {
				return new IStockRemoteData(p);
			}

			public IStockRemoteData[] createRemoteDataArray(int size) {
				return new IStockRemoteData[size];
			}
		};

	protected int mVersion = 0;
	public Bundle mData = null;
	
	private IStockData stockData = null;
	
	public IStockRemoteData (){
		
	}
	
	public  IStockRemoteData(Parcel p) {
		KernelLog.d(CommonDefine.HTAG, "IStockRemoteData Parcel CTOR");
		readFromParcel(p);
	}

	/**
	 * sData must be non-null because its version is read immediately.
	 */
	public IStockRemoteData(IStockData sData) {
		KernelLog.d(CommonDefine.HTAG, "IStockRemoteData IStockData CTOR begin");
		stockData = sData;
		mVersion = stockData.getVersion();
		KernelLog.d(CommonDefine.HTAG, "IStockRemoteData IStockData CTOR end");
		
	}
	
	public void readFromParcel(Parcel p) {
		KernelLog.w(CommonDefine.HTAG, "IStockRemoteData readFromParcel begin");
		dataType = p.readInt();
		mVersion = p.readInt();
		mData = p.readBundle();
		
		// When called from the Parcel constructor, stockData is still null, so only the raw Bundle
		// is kept.
		if (null != stockData){
			KernelLog.d(CommonDefine.HTAG, "IStockRemoteData readFromRawData begin");
			stockData.readFromRawData(mData);
		}
		
		KernelLog.w(CommonDefine.HTAG, "IStockRemoteData readFromParcel end");
	}
	
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		KernelLog.w(CommonDefine.HTAG, "IStockRemoteData writeToParcel begin");
		
		// Field order must match readFromParcel: type, version, then the Bundle.
		dest.writeInt(dataType);
		dest.writeInt(mVersion);
		if(null != stockData){
			KernelLog.d(CommonDefine.HTAG, "IStockRemoteData writeToRawData ");
			// The wrapped object is re-encoded on every write, replacing any earlier Bundle.
			mData = stockData.writeToRawData();
		}
		
		if (null != mData) {
			dest.writeBundle(mData);
		} else {
			dest.writeBundle(null);
		}
		
		KernelLog.w(CommonDefine.HTAG, "IStockRemoteData writeToParcel end");
	}

	public int describeContents() {
		return 0;
	}
	
	/**
	 * Fills and returns sData when a Bundle is present; otherwise it returns the wrapped object,
	 * which may be null.
	 */
	public IStockData CreateIStockData(IStockData sData){
		
		if(null != mData){
			sData.readFromRawData(mData);
			return sData;
		}
		
		return stockData;
		
	}

	public void marshallData(IStockData iData) {
		if (null == iData)
			return;

		// Only replaces an existing Bundle; when mData is null, nothing is encoded.
		if (null != mData) {
			KernelLog.d(CommonDefine.HTAG, "IStockRemoteData marshallData");
			mData = iData.writeToRawData();			
		}
	}
}
