/*
 * Keeps a process-wide, last-in-first-out history of pages. Each entry holds the live page, or
 * null once it is released, plus a record of the page id, its saved state and optional switch
 * data, and one record per sub-page in its chain. push takes this snapshot and may drop live page
 * objects to limit how many stay alive. pop hands back the newest entry, while releaseAll, clear
 * and removeById destroy live pages. Each access to the backing Vector synchronizes on it.
 */
package com.syronex.ui.stockpage;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.Marker;

import java.util.Vector;

public class PageStack {

	/**
	 * An immutable snapshot of a page. Whichever constructor is used, the fields it does not take
	 * stay null.
	 */
	public static class PageRecord{
		private final int pageId;
		private final Marker pageState;
		private final GridCell switchData;
		public PageRecord(int pageId,Marker pageState) {
			this.pageId = pageId;
			this.pageState = pageState;
			switchData = null;
		}

		public PageRecord(int pageId,GridCell switchData) {
			this.pageId = pageId;
			pageState = null;
			this.switchData = switchData;
		}

		public PageRecord(int pageId,Marker pageState,GridCell switchData) {
			this.pageId = pageId;
			this.pageState = pageState;
			this.switchData = switchData;
		}

		public int getPageId() {
			return pageId;
		}

		public Marker getPageState() {
			return pageState;
		}

		public GridCell getSwitchData() {
			return switchData;
		}
	}

	/**
	 * page becomes null once the page is released, while record survives. The getters return 0 or
	 * null when there is no record.
	 */
	public static class PageEntry {
		private PageContainer page;
		private PageRecord record;
		private Vector<PageRecord> subRecords;
		private boolean keepAlive;
		private PageEntry(PageContainer page, PageRecord record, Vector<PageRecord> subRecords, boolean keepAlive) {
			this.page = page;
			this.record = record;
			this.subRecords = subRecords;
			this.keepAlive = keepAlive;
		}

		public PageContainer getPage() {
			return page;
		}

		public PageRecord getRecord() {
			return record;
		}

		public int getPageId(){
			if(record != null)
				return record.getPageId();

			return 0;
		}

		public GridCell getPageData(){
			if(record != null)
				return record.getSwitchData();

			return null;
		}

		public Marker getPageState() {
			if(record != null)
				return record.getPageState();

			return null;
		}

		public Vector<PageRecord> getSubRecords() {
			return subRecords;
		}
	}

	/**
	 * The singleton has maxActive 0, so in push releaseCount is never above 0 and the maxActive>=1
	 * branch never runs. An entry therefore keeps its page object only when keepAlive is true.
	 */
	private final static PageStack instance = new PageStack(0);
	public static PageStack getInstance(){
		return instance;
	}

	private final int maxActive;
	private Vector<PageEntry> stack = new Vector<PageEntry>();
	
	private PageStack(int maxActive){
		this.maxActive = maxActive;
	}

	public void push(PageContainer page, boolean keepAlive, boolean isSystem){
		int valCurrentPageID = page.getPageID();
		Marker state = null;
		Vector<PageRecord> subRecords = null;

		if(page != null){
			state = page.getPageState();
			PageContainer childPage = page.getSubPageCanPushStack();
			// Follows the chain of pushable sub-pages level by level, adding one record per level
			// until a page has none. The vector starts at capacity 2 and grows by 2.
			while(childPage != null){
				if(subRecords == null)
					subRecords = new Vector<PageStack.PageRecord>(2,2);

				subRecords.add(new PageRecord(childPage.getPageID(), childPage.getSwitchPageData()));
				childPage = childPage.getSubPageCanPushStack();
			}
		}

		// System entries also store the page's own switch data in the main record. Other entries
		// store only the id and the state.
		PageEntry pe = isSystem ?
				new PageEntry(page, new PageRecord(valCurrentPageID, state,page.getSwitchPageData()), subRecords, keepAlive)
				: new PageEntry(page, new PageRecord(valCurrentPageID, state), subRecords, keepAlive);
		int activedCount = countActive();
		// For example, maxActive 3 with 3 live entries gives 0, which releases the oldest entry
		// that still holds a page.
		int releaseCount = maxActive-activedCount;
		// Release the oldest alive page unless the new entry is kept alive.
		if(releaseCount<=0 && maxActive>=1){
			synchronized(stack){
				for(PageEntry e:stack){
					if(!pe.keepAlive && e.page != null){
						e.page.destroy();
						e.page = null;
						break;
					}
				}
			}
		}

		// Without any active slot the page itself is only kept when asked to.
		if(!keepAlive && releaseCount <= 0 && maxActive < 1)
			pe.page = null;

		synchronized(stack){
			stack.add(pe);
		}

	}

	/**
	 * Counts the entries whose page has not been released.
	 */
	private int countActive(){
		int count = 0;
		synchronized(stack){
			for(PageEntry e:stack){
				if(e.page != null)
					count++;
			}
		}
		return count;
	}

	/**
	 * Returns null on an empty stack. The returned entry may hold a null page, leaving only its
	 * record and sub-records.
	 */
	public PageEntry pop(){
		synchronized(stack){
			if(stack.size()<=0){
				return null;
			}

			PageEntry pe = stack.get(stack.size()-1);
			stack.remove(stack.size()-1);
			return pe;
		}
	}

	/**
	 * Destroys live pages but keeps every entry, so the records are still there for pop.
	 */
	public void releaseAll(){
		synchronized(stack){
			for(PageEntry e:stack){
				if(e.page != null){
					e.page.destroy();
					e.page = null;
				}
			}
		}
	}

	/**
	 * Pages are destroyed before the entries are dropped, because otherwise their page objects
	 * could no longer be reached to destroy.
	 */
	public void clear(){
		releaseAll();
		synchronized(stack){
			stack.removeAllElements();
			stack.clear();
		}
	}

	public int size(){
		int ret = 0;
		synchronized(stack){
			ret = stack.size();
		}

		AppLog.logDebug(getClass().getSimpleName(), "getCount="+ret);
		return ret;
	}

	/**
	 * Compares by identity, not equals.
	 */
	public boolean contains(PageContainer page){
		synchronized(stack){
			for(PageEntry e:stack){
				if(page == e.page)
					return true;
			}

			return false;
		}
	}

	/**
	 * Removes only the first entry whose record has the id. Its sub-records are discarded only
	 * when its page was still live.
	 */
	public void removeById(int id){
		synchronized(stack){
			for(int i=0; i<stack.size(); i++){
				PageEntry e = stack.get(i);
				if(e != null && e.getRecord() != null && e.getRecord().getPageId() == id){
					if(e.page != null){
						e.page.destroy();
						e.page = null;

						if(e.subRecords != null){
							e.subRecords.removeAllElements();
							e.subRecords.clear();
							e.subRecords = null;
						}
					}

					stack.remove(i);
					break;
				}
			}
		}
	}

}
