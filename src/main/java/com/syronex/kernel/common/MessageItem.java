/*
 * Hands out NODE objects from a pool of 32 that is created on first use and guarded by one static
 * lock. New marks the first free node busy, or returns a fresh node outside the pool once all 32
 * are busy. Release frees a node only if it is the same object as a pool entry, so nodes from
 * outside the pool are simply dropped. Neither call resets fields, so a reused node keeps the
 * previous values until the caller overwrites them.
 */
package com.syronex.kernel.common;

public class MessageItem{
	
	public static class NODE
	{
		private boolean inUse;
		public int messageID;
		public long lParam;

		public Object objParam;
        public boolean bWaitProcessEnd;
        public boolean bProcessEnd;
	    public NODE() {
	        reset();
	    }

	    private void reset() {
	        inUse = false;
	        messageID = 0;
	        lParam = 0;
	        objParam = null;
	        bWaitProcessEnd = false;
	        bProcessEnd = false;	   
	    }

	}
	
	private static Object lock = new Object();
	
	private static NODE[] pool;
	static{
		pool = null;
	}
	
	public static NODE New(){
		NODE ret = null;
		synchronized (lock){
			if (pool == null)
			{
				pool = new NODE[32];
				for(int i=0;i<pool.length;i++)
					pool[i] = new NODE();
			}
			
			for(int i=0;i<pool.length;i++)
			{
				if (pool[i].inUse == false)
				{
					pool[i].inUse = true;
					ret= pool[i];
					break;
				}
			}
		}

		// pool exhausted: hand out a node outside the pool
		if (ret == null)
			ret = new NODE();
		
		return ret; 
	}
	public static void Release(NODE node)
	{
		synchronized (lock){
			if (pool == null)
				return;
			
			for(int i=0;i<pool.length;i++)
			{
				if (pool[i] == node)
				{
					pool[i].inUse = false;
					break;
				}
			}
		}
	}
}
