/*
 * Keeps loaded service clients in a fixed 256-slot array, packed from index 0 with serviceCount
 * marking the end. Subclasses supply ID lists: the constructor loads the preload list,
 * loadServiceClientByBmsData later adds BMS-list IDs that checkBmsServiceOpened approves, and
 * addService and rmvService change one ID at a time. Getter indices are array positions, so they
 * shift after a removal.
 */
package com.syronex.kernel.serviceloader;

import com.syronex.kernel.common.BaseServiceClient;

public abstract class ServiceLoaderImp
{
	/**
	 * Runs before any subclass constructor body, so createPreLoadList must not depend on subclass
	 * fields; serviceClients is already allocated because field initializers run first.
	 */
	protected ServiceLoaderImp()
	{
		// preload service clients
		loadPreLoadServices();
	}

	private void loadPreLoadServices()
	{
		int[] preloadIds = createPreLoadList();
		for(int i=0; i<preloadIds.length; ++i)
		{
			BaseServiceClient client = ServiceIDObjectMapping.createServiceClient(preloadIds[i]);
			if(client != null)
			{
				serviceClients[serviceCount] = new SERVICE_CLIENT(preloadIds[i], client);
				serviceCount++;
			}
		}
	}

	public void loadServiceClientByBmsData()
	{
		// A null list, as every shown subclass except Pilot returns, loads nothing; IDs already
		// present are skipped before checkBmsServiceOpened is asked.
		int[] nTestServiceId = createBmsDataLoadList();
		if(nTestServiceId != null)
		{
			for(int i = 0; i < nTestServiceId.length; i++)
			{
				boolean bAlreadyHaveService = false;
				for(int j = 0; j < serviceCount; j++)
				{
					if(serviceClients[j] != null)
					{
						if(serviceClients[j].nServiceID == nTestServiceId[i])
						{
							bAlreadyHaveService = true;
							break;
						}
					}
				}
				
				if(!bAlreadyHaveService)
				{
					if(checkBmsServiceOpened(nTestServiceId[i]))
					{
						BaseServiceClient newClient = ServiceIDObjectMapping.createServiceClient(nTestServiceId[i]);
						if(newClient != null)
						{	
							serviceClients[serviceCount] = new SERVICE_CLIENT((byte)nTestServiceId[i], newClient);
							serviceCount++;
						}
					}
				}
			}
		}
	}
	
	public int getServiceCount()
	{
		return serviceCount;
	}
	
	public int getServiceID(int unIndex)
	{
		// An index at or past the count returns 0, the same value as the real ID 0; a negative
		// index throws ArrayIndexOutOfBoundsException.
		return unIndex < serviceCount ? serviceClients[unIndex].nServiceID : 0;
	}
	
	public BaseServiceClient getServiceObject(int unIndex)
	{
		return unIndex < serviceCount ? serviceClients[unIndex].clientObject : null;
	}
	
	public void addService(int nServiceID)
	{
		// check to see that service id already exists. If so skip below.
		boolean bAlreadyHaveThis = false;
		for(int i = 0; i < serviceCount; i++)
		{
			if(nServiceID == serviceClients[i].nServiceID)
			{
				bAlreadyHaveThis = true;
				break;
			}
		}

		// we don't have it. Try to add.
		if(!bAlreadyHaveThis)
		{
			BaseServiceClient newClient = ServiceIDObjectMapping.createServiceClient(nServiceID);
			if(newClient != null)
			{	
				int n = serviceCount + 1;  // because of new guy
				// The add happens only while the new count stays below 256, so otherwise the ID is
				// dropped without notice.
				if(n < serviceClients.length)
				{
					serviceClients[serviceCount] = new SERVICE_CLIENT(nServiceID, newClient);
					serviceCount++;
				}
			}
		}
	}
	
	public void rmvService(int nServiceID)
	{
		for(int i=0; i<serviceCount; ++i)
		{
			if(nServiceID == serviceClients[i].nServiceID)
			{
				// Moves each later entry down one slot to keep the array packed, which changes the
				// index of every service after the removed one.
				for(int j=i; j<serviceCount; ++j)
				{
					serviceClients[j] = serviceClients[j+1];
				}
				--serviceCount;
				break;
			}
		}
	}

	/**
	 * The base rule rejects every ID, so BMS loading adds nothing unless a subclass overrides
	 * this.
	 */
	public boolean checkBmsServiceOpened(int nServiceId)
	{
		// default behavior
		return false;
	}

	public abstract int[] createBmsDataLoadList();
	public abstract int[] createPreLoadList();

	private SERVICE_CLIENT[] serviceClients = new SERVICE_CLIENT[256];
	private int serviceCount;
}
