/*
 * Finds app resources by name rather than by generated ID, resolving each name with
 * Resources.getIdentifier for a given type in the context's own package. It also inflates layouts
 * through a LayoutInflater created on first use. The resources, display metrics and package name
 * are captured once in the constructor.
 */
package com.syronex.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceHelper{
	public Resources resources;
	public DisplayMetrics displayMetrics;
	public String packageName;
	private Context context;
	private LayoutInflater inflater;
	public ResourceHelper(Context context){
		this.context=context;
		resources=context.getResources();
		packageName=context.getPackageName();
		displayMetrics=resources.getDisplayMetrics();
	}
	public String getString(String resourceName){
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException, so the name must exist.
		return resources.getString(getStringId(resourceName));
	}
	public int getStringId(String resourceName){
		return resources.getIdentifier(resourceName,"string",packageName);
	}
	public int getDrawableId(String resourceName){
		return resources.getIdentifier(resourceName,"drawable",packageName);
	}
	public int getLayoutId(String resourceName){
		return resources.getIdentifier(resourceName,"layout",packageName);
	}
	public int getViewId(String resourceName){return resources.getIdentifier(resourceName,"id",packageName);}
	public int getStyleId(String resourceName){
	    return resources.getIdentifier(resourceName,"style",packageName);
    }
    public int getRawId(String resourceName){
        return resources.getIdentifier(resourceName,"raw",packageName);
    }
    public LayoutInflater getInflater(){
		// Created lazily and kept for the helper's lifetime.
		if(inflater==null){
			inflater=LayoutInflater.from(context);
		}
		return inflater;
	}
	public View inflate2(int resourceId, ViewGroup root){
		// With a non-null root, the inflated view is attached to root and root itself is returned.
		return getInflater().inflate(resourceId,root);
	}
	public View inflateLayout(String resourceName, ViewGroup root){
		return inflate2(getLayoutId(resourceName),root);
	}
}
