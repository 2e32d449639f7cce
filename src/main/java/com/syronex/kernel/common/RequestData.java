/*
 * Cloneable base for request payloads: clone makes a shallow copy, then hands it to the Copy hook.
 */
package com.syronex.kernel.common;

public class RequestData implements Cloneable 
{
	@Override
	public Object clone() throws CloneNotSupportedException  
    { 
		RequestData requestData = (RequestData) super.clone(); 
		Copy( requestData );
		
        return requestData;  
    }
	
	/**
	 * Does nothing here, so clone returns a plain shallow copy unless a subclass overrides this.
	 */
	protected void Copy( RequestData target ) 
	{
		
	}
}
