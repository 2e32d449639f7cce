/*
 * Holds the display, persistence and stock-identity state for one technical-chart panel. The
 * constructor picks one of two color palettes from the darkTheme flag. Calling setCallback with
 * null chooses a preferences file by market id and runs resetDefaults. That creates the four slot
 * configs, loads SharedPreferences for most chart modes and rebuilds the indicator parameters
 * through the StkTechSettings engine. setStockRef reloads the stock's name, code and price divisor
 * through the lookup path that matches its type. The scroll and selection methods clamp indices
 * against the DataSource, so setDataSource must come first. After release most references are null
 * and the panel cannot be used again.
 */
package com.syronex.ui.stktech;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;

import com.syronex.dialog.FunctionSettingDialog;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartfilter.SmtTokenDef;
import com.syronex.kernel.stockstep.CStkStep;

public class StkTechPanel {

	/**
	 * Fired once, immediately, when a non-null callback is registered through setCallback.
	 */
	public interface Callback {
		void onUpdate();
	}

	/**
	 * Supplies the bar count and the date at an index; the scroll and selection methods clamp
	 * against getCount and copy the date at the clamped index.
	 */
	public static interface DataSource {
		StkSmartDef.DATE_FMT getDateAt(short index);
		short getCount();
	}

	public static class ChartSlot {}
	
	/**
	 * Chart type and sub type for one slot; the default pair (0, 10) is also what resetDefaults
	 * gives slot 0 in every mode.
	 */
	public static class ChartConfig {
		public byte  chartType;
		public short subType;
		public ChartConfig() {
			chartType = 0;
			subType = 10;
		}
	}
	
	/**
	 * Every save and load method uses whichever name is current; setCallback(null) may switch it
	 * per market before preferences are loaded.
	 */
	protected String prefName = "stktech";

	public byte      chartMode = 0;
	public boolean   showAllKbar = true;
	
	public boolean  enabledFlag = true;
	/**
	 * The type field picks the name lookup path in loadStockName, value is the sequence or
	 * internal id, and extra is filled from the name info when AMPMFlag is set.
	 */
	public StkTechUtils.SignalState stockRef = new StkTechUtils.SignalState();
	/**
	 * nameBuffer and codeBuffer are cleared and refilled by each name-loading method.
	 */
	StringBuilder nameBuffer = new StringBuilder("");
	StringBuilder codeBuffer = new StringBuilder("");
	private byte   stockStep = 0;
    /**
     * dateFrom follows the selected position, dateCursor follows the scroll end, and the range
     * pair feeds isDateRangeEmpty and applyDateFilter.
     */
    public  StkSmartDef.DATE_FMT  dateFrom = new StkSmartDef.DATE_FMT();
	public  StkSmartDef.DATE_FMT  dateCursor = new StkSmartDef.DATE_FMT();
	public  StkSmartDef.DATE_FMT  dateRangeStart = new StkSmartDef.DATE_FMT();
	public  StkSmartDef.DATE_FMT  dateRangeEnd = new StkSmartDef.DATE_FMT();

	public int           textColor = 0xff000000;
	int           defaultIndex = -1;
	int[]         upDownColors = {0xff000079, 0xff0066cc};
	int           highlightColor = 0xff00ffff;
	/**
	 * Seven entries, but the constructor fills only indices 0 to 5, so entry 6 stays 0 in both
	 * arrays.
	 */
	private int[] fillColors = new int[7];
	private int[] strokeColors = new int[7];

	int titleTextSize = 21;
	public int valueTextSize = 21;
	public int labelTextSize = 24;
	
	public byte     viewCount = 0;
	public byte     mainChartType = 0;
	public byte     subChartType = 0;
	/**
	 * Null until initChartConfigs runs; viewCount limits which slots setChartConfig accepts.
	 */
	protected ChartConfig[] chartConfigs = new ChartConfig[4];
	
	protected StkTechSettings engine = null;
	/**
	 * Parallel to chartConfigs; rebuildStates refreshes only the non-null entries.
	 */
	private StkTechSettings.IndicatorParams[] chartStates = new StkTechSettings.IndicatorParams[4];
	private StkTechSettings.IndicatorParams   overviewState = new StkTechSettings.IndicatorParams();
	/**
	 * Set true only when a name lookup reports AMPMFlag; a failed regular lookup leaves it
	 * unchanged.
	 */
	private boolean  stockValid = false;
	
	int    cursorIndex = 0;
	ChartSlot[] slots = new ChartSlot[100];
	private DataSource dataSource = null;

	boolean darkTheme = false;
	boolean permitted = true;
	
	private Callback callback = null;
	private ChartContentProvider host;

	protected Context context;
	
	public void setDataSource(DataSource src)
	{
		dataSource = src;
	}
	
	byte      kind;
	public byte      cycle;         ///< 0:Day 1:Week 2:Month 3:1m 4:5m 5:15m 6:30m 7:60m
	public byte      extraMode;
	public byte      movePriceMode;
	public boolean   weighting;
	public boolean   offsetOn;
	public byte      sensitivity;
	public boolean   showPlate;
	short     stockCountry;
	short     statusCode;
	short     stockMarket;
	public byte      stockAttrib;
	public boolean   futureSpread;
	/**
	 * Computed as 10 raised to the stock's decimal places, so 2 places give 100; it is forced to 1
	 * when the cast result is 0.
	 */
	public int       priceDivisor;       ///< Price (100.00) => Divisor (100)
	public byte      priceUnit;
	public byte      kBarWidth;
	public short     visibleCount;       ///< Total visible count
	/**
	 * scrollStart, scrollEnd and selectedPos start at -1 until the scroll or selection setters
	 * run.
	 */
	private short     scrollStart;       ///< Range of scroll (Starting index)
	private short     scrollEnd;         ///< Range of scroll (End index)
	private short     selectedPos;       ///< Selected position (Index) by Cursor

	int    backColor;
	public int    lineColor;
	public int    gridColor;
	public int    axisColor;
	int    ma1Color;
	int    ma2Color;
	int    volumeColor;
	public int    priceColor;
	int    upColor;
	public int    downColor;
  public int avgColor;
	public int bollColor;
	public int macdColor;
	public int kdjColor;
	public int bandColor;
	int volColor;
	int extraColor;
	
	public byte primaryLayer;
	byte secondaryLayer;
	
	/**
	 * context is assigned before initEngine because the engine is built from it; kind, cycle and
	 * the colors are not yet set when initEngine runs.
	 */
	public StkTechPanel(Context context, byte kind, boolean darkTheme)
	{
		this.context = context;
		initEngine();
		this.kind = kind;
		cycle = 0;
		extraMode = 0;
		movePriceMode = 1;
		weighting = false;
		offsetOn = true;
		sensitivity = 1;
		chartMode = kind;
		this.darkTheme = darkTheme;

		stockCountry = 0;
		statusCode = 0;

		stockMarket = 0;
		stockAttrib = 0;
		futureSpread = false;
		stockRef.type = 1;
		stockRef.value = 5;
		priceDivisor = 100;
		priceUnit = 1;
		// Three times the shared static default mode, truncated to a byte; release resets that
		// static to 5, which changes this value for later panels.
		kBarWidth = (byte) (StkTechUtils.defaultMode * 3);
		visibleCount = 0;
		scrollStart = -1;
		scrollEnd = -1;
		selectedPos = -1;

		// Both palettes set the same set of fields, so a color added to one branch must also be
		// added to the other.
		if (darkTheme)
		{
		  backColor   = 0xffffffff;
		  lineColor   = 0xff0000ff;
		  gridColor   = 0xff000000;
		  axisColor   = 0xffB5B5B5;
		  ma1Color    = 0xffff0000;
		  ma2Color    = 0xff009800;
		  volumeColor = 0xffD3D3D3;
		  priceColor  = 0xff0000ff;
		  upColor     = 0xffff0000;
		  downColor   = 0xff0000ff;
		  avgColor    = 0xff000099;
			bollColor   = 0xffff0000;
			macdColor   = 0xff990000;
			kdjColor    = 0xff009800;
			bandColor   = 0xff006600;
			volColor    = 0xffffff00;
			extraColor  = 0xff999900;
			this.fillColors[0] = 0xff0000ff;
			this.strokeColors[0] = 0xff000099;
			this.fillColors[1] = 0xff000000;
			this.strokeColors[1] = 0xff000000;
			this.fillColors[2] = 0xffff00ff;
			this.strokeColors[2] = 0xff990099;
			this.fillColors[3] = 0xffffff00;
			this.strokeColors[3] = 0xffffff00;
			this.fillColors[4] = 0xffff0000;
			this.strokeColors[4] = 0xffff0000;
			this.fillColors[5] = 0xff009800;
			this.strokeColors[5] = 0xff009800;
		}
		else
		{
		  backColor   = 0xff000000;
		  lineColor   = 0xffB5B5B5;
		  gridColor   = 0xffffffff;
		  axisColor   = 0xffB5B5B5;
		  ma1Color    = 0xffffff00;
		  ma2Color    = 0xffff00ff;
		  volumeColor = 0xff4F4F4F;
		  priceColor  = 0xffB5B5B5;
		  upColor     = 0xffff0000;
		  downColor   = 0xffffffff;
		  avgColor    = 0xffffffff;
			bollColor   = 0xffff0000;
			macdColor   = 0xff990000;
			kdjColor    = 0xff00ff00;
			bandColor   = 0xff009800;
			volColor    = 0xffffff00;
			extraColor  = 0xff999900;
			this.fillColors[0] = 0xff00ffff;
			this.strokeColors[0] = 0xff009999;
			this.fillColors[1] = 0xffffffff;
			this.strokeColors[1] = 0xffffffff;
			this.fillColors[2] = 0xffff00ff;
			this.strokeColors[2] = 0xff990099;
			this.fillColors[3] = 0xffffff00;
			this.strokeColors[3] = 0xffffff00;
			this.fillColors[4] = 0xffff0000;
			this.strokeColors[4] = 0xffff0000;
			this.fillColors[5] = 0xff009800;
			this.strokeColors[5] = 0xff009800;
		}
		
		primaryLayer = 1;
		secondaryLayer = 2;

		
		// Kind 6 skips the setting check, so permitted keeps its initial true.
		if( 6 != kind )
			permitted = FunctionSettingDialog.isTechViewEnabled(context);
	}
	
	/**
	 * Overridable factory for the engine; because it runs inside the constructor, an override sees
	 * only context set.
	 */
	protected void initEngine()
	{
		engine = new StkTechSettings(context);
	}
	
	/**
	 * Replaces entries 0 to count-1 with fresh defaults; a count above 4 throws, because both
	 * arrays hold four entries.
	 */
	public void initChartConfigs(int count)
	{
		for( int i = 0 ; i < count ; i++ )
		{
			chartConfigs[i] = new ChartConfig();
			chartStates[i] = new StkTechSettings.IndicatorParams();
		}
	}
	
	/**
	 * A non-null callback is stored and notified at once, and marketId is ignored. With null, the
	 * stored callback is kept, the preferences name is chosen (10, 11 or 4 map to their own files,
	 * and any other id keeps the current name) and all defaults are reset.
	 */
	public void setCallback(int marketId, Callback callback)
	{
		if( null != callback )
		{
			this.callback = callback;
			callback.onUpdate();
		}
		else
		{
			if (10 == marketId)
				prefName = "stktech_US";
			else if (11 == marketId)
				prefName = "stktech_HK";
			else if (4 == marketId)
				prefName = "stktech_CN";
			
			resetDefaults();
		}
	}

	/**
	 * Maps the range's start, end and step onto the title, value and label text sizes.
	 */
	public void applyStyle(StkTechUtils.StepRange sl_chartStyle)
	{
		titleTextSize = sl_chartStyle.start;
		valueTextSize = sl_chartStyle.end;
		labelTextSize = sl_chartStyle.step;
	}
	
	public boolean isPlateReady()
	{
		if( showPlate )
		{
			return isStockValid();
		}
		return false;
	}

	public boolean isStockValid()
	{
		return stockValid;
	}
	
	/**
	 * Resets the shared static StkTechUtils.defaultMode and drops most references; later calls to
	 * methods that dereference them throw NullPointerException.
	 */
	public void release()
	{
		StkTechUtils.defaultMode = 5;

		fillColors = null;
		strokeColors = null;
		nameBuffer = null; 
		codeBuffer = null;
	
		if( null != chartConfigs )
		{
			int len = chartConfigs.length;
			for( int i = 0 ; i < len ; i++ )
			{
				if( null != chartConfigs[i] )
				{
					chartConfigs[i]=null;
				}
			}
    	chartConfigs = null;
		}
  	viewCount = 0;
  	if( null != chartStates )
		{
			int len = chartStates.length;
			for( int i = 0 ; i < len ; i++ )
			{
				if( null != chartStates[i] )
				{
					chartStates[i]=null;
				}
			}
			chartStates = null;
		}
  	overviewState = null;
  	engine = null;
  	stockRef = null;
  	dateFrom = null;
  	dateCursor = null;
  	dateRangeStart = null;
  	dateRangeEnd = null;
  	dataSource = null;
  	
		int len = slots.length;
		for( int i = 0 ; i < len ; i++ )
		{
			if( null != slots[i] )
			{
				slots[i]=null;
			}
		}
		slots = null;
	}

	/**
	 * Modes other than 1, 6 and 7 load preferences, and mode 2 then overrides the three slots with
	 * (0,10), (0,13) and (2,65). Mode 7 also loads preferences before overriding. Modes 6 and 1
	 * never read preferences and use two views with smaller text. In every branch the slot
	 * indicator states are rebuilt at the end from the final configs.
	 */
	private void resetDefaults()
	{
		
		initChartConfigs(4);
		
		if (1 != chartMode && 6 != chartMode && 7 != chartMode)
		{
			loadPreferences();
			if(2 == chartMode && 6 != chartMode)
			{
				viewCount = 3;
				mainChartType = 0;
				subChartType = 0;
				
				chartConfigs[0].chartType = 0;
				chartConfigs[0].subType = 10;

				chartConfigs[1].chartType = 0;
				chartConfigs[1].subType = 13;

				chartConfigs[2].chartType = 2;
				chartConfigs[2].subType = 65;
			}
		}
		else
		{	
			if (7 == chartMode)
			{
				loadPreferences();
				viewCount = 3;
				mainChartType = 5;
				subChartType = 67;
				
				chartConfigs[0].chartType = 0;
				chartConfigs[0].subType = 10;

				chartConfigs[1].chartType = 0;
				chartConfigs[1].subType = 38;

				chartConfigs[2].chartType = 0;
				chartConfigs[2].subType = 13;
			}
			else if (6 == chartMode)
			{
				weighting = false;
				offsetOn = false;
				
				kBarWidth = StkTechUtils.defaultMode;
				
				movePriceMode = 1;
				titleTextSize = 15;
				valueTextSize = 15;
	  		labelTextSize = 18;
				viewCount = 2;
				// Mode 6 stores -1 in both main chart types; rebuildStates still passes
				// subChartType to buildMaSignal.
				mainChartType = -1;
				subChartType = -1;
				
				chartConfigs[0].chartType = 0;
				chartConfigs[0].subType = 10;

				chartConfigs[1].chartType = 0;
				chartConfigs[1].subType = 13;
			}
			else
			{
				weighting = false;
				offsetOn = false;
				
				kBarWidth = StkTechUtils.defaultMode;

				titleTextSize = 15;
				valueTextSize = 15;
  			labelTextSize = 18;
				viewCount = 2;

				chartConfigs[0].chartType = 0;
				chartConfigs[0].subType = 10;

				chartConfigs[1].chartType = 0;
				chartConfigs[1].subType = 13;
			}
		}
		
		rebuildStates();
	}
	
	/**
	 * Rebuilds each slot from kind, the current cycle and its config, passing slot i as the last
	 * argument, and then rebuilds the overview from subChartType. It must run after cycle or
	 * config changes, or the states describe stale settings.
	 */
	private void rebuildStates()
	{
		for( int i = 0 ; i < 4 ; ++i ) {
			if( null != chartStates[i] )
				chartStates[ i ] = engine.buildSignal( chartStates[i], kind, cycle, chartConfigs[i].chartType, chartConfigs[i].subType, (byte)i );
		}
		overviewState = engine.buildMaSignal(overviewState, cycle, subChartType);
	}

	public void refresh() {
		rebuildStates();
	}
	
	/**
	 * Returns null once release has dropped the engine.
	 */
	public StkSmartDef.TEK_PARA[] getTekParams(boolean includeMa)
	{
		if (engine == null)
		  return null;
		return engine.getParams(includeMa);
	}
	
	/**
	 * Despite the name, this persists the engine's parameters; it does nothing after release.
	 */
	public void resetEngine()
	{
		if (engine == null)
		  return;
		engine.saveParams();
	}

	/**
	 * Rejects indices at or beyond viewCount, so with viewCount 2 index 2 returns false; missing
	 * entries are created before the slot is rebuilt.
	 */
	public boolean setChartConfig(byte index, byte type, short sub)
	{
		if (index >= this.viewCount)
			return false;

		if (chartConfigs[index] == null)
			chartConfigs[index] = new ChartConfig();
		if (chartStates[index] == null)
			chartStates[index] = new StkTechSettings.IndicatorParams();
		 
		chartConfigs[index].chartType = type;
		chartConfigs[index].subType = sub;
		 
		chartStates[index] = engine.buildSignal(chartStates[index], kind, cycle, chartConfigs[index].chartType, chartConfigs[index].subType, index);
		
		return true;
    }
    
	/**
	 * Rebuilds only the overview state; the slot states keep their previous parameters.
	 */
	public void setMainChartTypes(byte mainType, byte subType)
	{
		mainChartType = mainType;
	  subChartType = subType;
		overviewState = engine.buildMaSignal(overviewState, cycle, subChartType);
	}

	public boolean isWeighting() {
		return weighting;
	}
	
	public void setWeighting(boolean weighting) {
		this.weighting = weighting;
	}

	/**
	 * Reads the static page settings shared through StkTech, so the result can change between
	 * calls without this panel being touched.
	 */
	public int getMarketId() {
		return StkTech.pageSettings.getLevel();
	}

	public int getServiceId() {
		return StkTech.pageSettings.getVariant();
  }

	/**
	 * Panels in modes 1, 5 and 6 are never written to preferences through this path.
	 */
	public void saveIfNeeded() {
  	if( 1!=chartMode && 5!=chartMode && 6!=chartMode )
  	{
  	  saveAll();
  	}
  }

	/**
	 * Clears the file first, so any key not rewritten is lost. When the market id is -1, the chart
	 * type keys are therefore erased. All four chartConfigs entries must be non-null. For service
	 * 4, slot 0 stores subChartType when it differs: with slot subType 10 and subChartType 66,
	 * SubType0 is written as 66.
	 */
	protected void saveAll()
  {
  	SharedPreferences prefs = context.getSharedPreferences( prefName, Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = prefs.edit();
  	editor.clear();

  	editor.putInt( "Cycle", cycle );
  	editor.putInt( "ViewCount", viewCount );
  	editor.putBoolean( "Weighting", weighting );
  	editor.putInt( "MovePriceMode", movePriceMode );
  	editor.putBoolean( "IsOffsetOn", offsetOn );
  	editor.putBoolean( "IsShowPlate", showPlate );
  	editor.putInt( "Sensitivity", sensitivity );
  	editor.putInt( "KBarWidth", kBarWidth );
  	editor.putBoolean( "ShowAllKbar", showAllKbar );
  	
  	if( -1 != getMarketId() )
  	{
    	editor.putInt("MainChartType", mainChartType);
    	editor.putInt("MainSubChartType", subChartType);
    	StringBuilder sb = new StringBuilder("");
    	for( int i = 0 ; i < chartConfigs.length ; ++i )
    	{
    		sb.delete(0, sb.length());
    		sb.append("MainType");
    		sb.append(i);
    		editor.putInt(sb.toString(), chartConfigs[i].chartType);
    		sb.delete(0, sb.length());
    		sb.append("SubType");
    		sb.append(i);
    		if( 4==getServiceId() && 0==i && chartConfigs[0].subType!=subChartType )
    			editor.putInt(sb.toString(), subChartType);
    		else
    			editor.putInt(sb.toString(), chartConfigs[i].subType);
    	}
  	}
  	
  	// commit writes synchronously and returns only after the file is updated.
  	editor.commit();
  }

  /**
   * Writes only Cycle without clearing, so the other stored keys survive.
   */
  public void saveCycle()
  {	  
	  SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = prefs.edit();
	  editor.putInt("Cycle", cycle);
	  editor.commit();
  }

  /**
   * Writes the cycle, view and plate-related keys without clearing.
   */
  public void savePlateSettings()
  {	  
	  SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = prefs.edit();
	  editor.putInt("Cycle", cycle);
	  editor.putInt("ViewCount", viewCount);
	  editor.putBoolean("Weighting", weighting);
	  editor.putBoolean("IsOffsetOn", offsetOn);
	  editor.putBoolean("IsShowPlate", showPlate);
	  editor.putInt("Sensitivity", sensitivity);
	  editor.commit();
  }
  
	/**
	 * Same chart-type keys as saveAll, but written regardless of market id and without clearing
	 * the other keys.
	 */
	public void saveChartTypes()
	{
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("MainChartType", mainChartType);
		editor.putInt("MainSubChartType", subChartType);
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < chartConfigs.length; ++i) {
			sb.delete(0, sb.length());
			sb.append("MainType");
			sb.append(i);
			editor.putInt(sb.toString(), chartConfigs[i].chartType);
			sb.delete(0, sb.length());
			sb.append("SubType");
			sb.append(i);
			if( 4 == getServiceId() && 0 == i && chartConfigs[0].subType != subChartType )
				editor.putInt(sb.toString(), subChartType);
			else
				editor.putInt(sb.toString(), chartConfigs[i].subType);
		}
		editor.commit();
	}

	protected void loadPreferences()
	{
		SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		// Cycle is clamped by market: market 1 caps it at 2 (a stored 5 becomes 2), market 2 maps
		// 3 to 2, and market -1 maps 2 or 3 to 0.
		cycle = (byte) prefs.getInt("Cycle", 0);
		if (1 == getMarketId()) {
			if (cycle > 2) {
				cycle = 2;
			}
		}
		else if (2 == getMarketId()) {
			if (3 == cycle) {
				cycle = 2;
			}
		}
		else if (-1 == getMarketId()) {
			if (3 == cycle || 2 == cycle) {
				cycle = 0;
			}
		}
		viewCount = (byte) prefs.getInt("ViewCount", 3);
		weighting = prefs.getBoolean("Weighting", false);
		movePriceMode = (byte) prefs.getInt("MovePriceMode", 1);
		showPlate = prefs.getBoolean("IsShowPlate", false);
		showAllKbar = prefs.getBoolean("ShowAllKbar", true);
		// Service 5 defaults offset to off, and with market -1 it forces showPlate on whatever was
		// stored.
		if( 5 == getServiceId() )
		{
			offsetOn = prefs.getBoolean("IsOffsetOn", false);
			if( -1 == getMarketId() )
				showPlate = true;
		}
		else
			offsetOn = prefs.getBoolean("IsOffsetOn", true);
		sensitivity = (byte) prefs.getInt("Sensitivity", 1);
		kBarWidth = (byte) prefs.getInt("KBarWidth", StkTechUtils.defaultMode * 3);
		StringBuilder sb = new StringBuilder("");
		// Used only to check whether a stored user-defined formula still exists.
		SmtTokenDef def = new SmtTokenDef(context);
		mainChartType = (byte) prefs.getInt("MainChartType", 0);
		if (getServiceId() == 1)
			subChartType = (byte) prefs.getInt("MainSubChartType", 9);
		else if (getServiceId() == 4)
			subChartType = (byte) prefs.getInt("MainSubChartType", 66);
		else
			subChartType = (byte) prefs.getInt("MainSubChartType", 0);
		int sub;
		// Per-slot default sub type when no key is stored. Slot 0 is 11, 66 or 10 and slot 2 is
		// 12, 37 or 14, for service 1, service 4 or any other. Slot 1 is 13 and slot 3 is 18.
		for (int i = 0; i < chartConfigs.length; ++i) {
			// default sub type per slot, depending on the service
			if( 0 == i ) {
				if( getServiceId() == 1 )
					sub = 11;
				else if( getServiceId() == 4 )
					sub = 66;
				else
					sub = 10;
			}
			else if( 1 == i )
				sub = 13;
			else if( 3 == i )
				sub = 18;
			else {
				if(getServiceId() == 1)
					sub = 12;
				else if(getServiceId() == 4)
					sub = 37;
				else
					sub = 14;
			}
			sb.delete(0, sb.length());
			sb.append("MainType");
			sb.append(i);
			chartConfigs[i].chartType = (byte) prefs.getInt(sb.toString(), 0);
			sb.delete(0, sb.length());
			sb.append("SubType");
			sb.append(i);
			chartConfigs[i].subType = (short) prefs.getInt(sb.toString(), sub);
			// user defined formula no longer available: fall back to the default chart
			if (3 == chartConfigs[i].chartType && chartConfigs[i].subType > 100) {
				if (!def.CanBeUserDefinedFormula(context, chartConfigs[i].subType - 100)) {
					chartConfigs[i].chartType = 0;
					chartConfigs[i].subType = 10;
				}
			}
			// Sub types 37 and 66 are kept only for service 4, and 11 and 12 only for service 1.
			// Sub types 34, 35 and anything above 39 become 13 when the market id is 2 or less. A
			// slot reset to (0,10) above passes all three checks unchanged.
			if ( (37 == chartConfigs[i].subType || 66 == chartConfigs[i].subType) && 4 != getServiceId())
				chartConfigs[i].subType = 13;
			if ( (11 == chartConfigs[i].subType || 12 == chartConfigs[i].subType) && 1 != getServiceId() )
				chartConfigs[i].subType = 13;
			if ( (34 == chartConfigs[i].subType || 35 == chartConfigs[i].subType || 39 < chartConfigs[i].subType ) && getMarketId() <= 2 )
				chartConfigs[i].subType = 13;
		}
	}
	
	public ChartContentProvider getHost() {
		return host;
	}

	public void setHost(ChartContentProvider host) {
		this.host = host;
	}
	
	/**
	 * The state is copied into the existing stockRef rather than kept by reference, and the name
	 * data is reloaded at once.
	 */
	public void setStockRef(StkTechUtils.SignalState state)
	{
		stockRef.copyFrom(state);
		loadStockName();
	}
	
	 /**
	  * Fills the buffers for stock type 2. A failed lookup leaves both buffers empty and
	  * stockValid unchanged. The code is the contract name plus 'C' when level is 1, otherwise
	  * 'P'. Here the divisor uses StockStep directly as the decimal count.
	  */
	 private void loadOptionName()
	 {
	   STOCK_NAME_INFO info = new STOCK_NAME_INFO();
	   OPT_STOCK_INFO  qdsi = new OPT_STOCK_INFO();
	   
	   info.ServiceID = stockRef.type;
	   info.StockSeq  = stockRef.value;
	   
	   nameBuffer.delete(0, nameBuffer.length());
	   codeBuffer.delete(0, codeBuffer.length());
	   
	   if( !RTStockNameInfo.GetStockNameInfo(info) )
	   	return;

	   if( info.StockName.AMPMFlag ) {
	   	stockRef.extra = (short)info.StockName.Seq;
	   	stockValid = true;
	   }
	   else
	   	stockValid = false;

	   qdsi.ServiceID = stockRef.type;
	   qdsi.StockSeq = stockRef.value;
	   
	   stockCountry = info.StockName.StockCountry;
	   stockMarket  = info.StockName.StockMarket;
	   stockAttrib  = info.StockName.StockAttrib;
	   futureSpread = info.StockName.FutureSpread;
	   priceUnit    = 1;
	   priceDivisor = (int)Math.pow(10, info.StockName.StockStep);
	   if (0 == priceDivisor)
	     priceDivisor = 1;
	       
	   RTStockNameInfo.GetOptionStockInfo(qdsi);
	   codeBuffer.append(qdsi.ContractName);
	   
	   if (1 == stockRef.level)
	   	codeBuffer.append('C');
	   else
	   	codeBuffer.append('P');
	   int wn = 0;
	   // A character at index 2 from '0' up to, but not including, '9' is parsed as the value wn;
	   // otherwise wn stays 0.
	   if (info.StockName.cContractID[2]>='0' && info.StockName.cContractID[2]<'9')
	     wn = Integer.parseInt(String.format("%s", info.StockName.cContractID[2]));  

	   // Only the last two digits of ArriveDate are shown: with 17 and wn 3 the name starts
	   // "17W3-", and with wn 0 it starts "17-".
	   int date = qdsi.ArriveDate%100;
	   if (wn>0)
	   {
	   	nameBuffer.append(String.format("%dW%d-", date, wn));
	   	nameBuffer.append(info.StockName.StockName);
	   }
	   else
	   {
	   	nameBuffer.append(String.format("%d-", date));
	   	nameBuffer.append(info.StockName.StockName);
	   }
	       
	   if( info.StockName.FuturePMFlag )
	   	nameBuffer.append("+");
  }

	/**
	 * Used for type 10; both buffers receive StockID, and DotNum sets the divisor.
	 */
	private void loadIntlNameById()
	{
		INTL_STOCK_NAME info = new INTL_STOCK_NAME();
		info.ServiceID = stockRef.type;
		info.InternalID = stockRef.value;
		IntlStockAPI.GetIntlStockName(info);
		nameBuffer.delete(0, nameBuffer.length());
		codeBuffer.delete(0, codeBuffer.length());
		nameBuffer.append(info.StockID);
		codeBuffer.append(info.StockID);
		priceDivisor = (int)Math.pow(10, info.DotNum);
		if( 0 == priceDivisor )
			priceDivisor = 1;
	}
	
	/**
	 * Used for types 11 and 4; the name buffer gets StockName and the code buffer gets StockID.
	 */
	private void loadIntlName()
	{
		INTL_STOCK_NAME info = new INTL_STOCK_NAME();
		info.ServiceID = stockRef.type;
		info.InternalID = stockRef.value;
		IntlStockAPI.GetIntlStockName(info);
		nameBuffer.delete(0, nameBuffer.length());
		codeBuffer.delete(0, codeBuffer.length());
		nameBuffer.append(info.StockName);
		codeBuffer.append(info.StockID);
		priceDivisor = (int)Math.pow(10, info.DotNum);
		if( 0 == priceDivisor )
			priceDivisor = 1;
	}
	
	/**
	 * Stateless lookup that follows the same type branches as loadStockName: type 10 returns the
	 * id and types 11 and 4 return the name. Other types return the regular name, with '+'
	 * appended for service 2 when FuturePMFlag is set; the regular lookup's result is not checked.
	 */
	public String getStockName(int serviceId, int internalId)
	{
		if( 10 == serviceId ) {
  		INTL_STOCK_NAME info = new INTL_STOCK_NAME();
  		info.ServiceID = serviceId;
  		info.InternalID = internalId;
  		IntlStockAPI.GetIntlStockName(info);
  		return info.StockID;
  	}
		else if( 11 == serviceId || 4 == serviceId )
  	{
  		INTL_STOCK_NAME info = new INTL_STOCK_NAME();
  		info.ServiceID = serviceId;
  		info.InternalID = internalId;
  		IntlStockAPI.GetIntlStockName(info);
  		return info.StockName;
  	}
		else {
  		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
  		info.ServiceID = (byte) serviceId;
  		info.StockSeq = internalId;
  		RTStockNameInfo.GetStockNameInfo(info);
  		String name = new String(info.StockName.StockName);
  		if( 2 == serviceId && info.StockName.FuturePMFlag ) {
  			name += "+";
  		}
  		return name;
  	}
	}

	private void loadStockName()
	{
		if( 2==stockRef.type  ) {
			loadOptionName();
			return;
		}
		if( 10 == stockRef.type) {
			loadIntlNameById();
			return;
		}
		if( 11 == stockRef.type) {
			loadIntlName();
			return;
		}
		if( 4 == stockRef.type) {
			loadIntlName();
			return;
		}
		
		STOCK_NAME_INFO info = new STOCK_NAME_INFO();
		info.ServiceID = stockRef.type;
		info.StockSeq = stockRef.value;

		// On failure, only the buffers are cleared, so the market, attributes and divisor keep the
		// previous stock's values.
		if( !RTStockNameInfo.GetStockNameInfo(info) )
		{
			nameBuffer.delete(0, nameBuffer.length());
			codeBuffer.delete(0, codeBuffer.length());
			return;
		}

		if (info.StockName.AMPMFlag)
		{
			stockRef.extra = (short)info.StockName.Seq;
			stockValid = true;
		}
		else
			stockValid = false;

		nameBuffer.delete(0, nameBuffer.length());
		codeBuffer.delete(0, codeBuffer.length());
		
		nameBuffer.append(info.StockName.StockName);
		codeBuffer.append(info.StockName.StockID);
		
		stockCountry = info.StockName.StockCountry;
	  stockMarket  = info.StockName.StockMarket;
	  stockAttrib  = info.StockName.StockAttrib;
	  futureSpread = info.StockName.FutureSpread;
		// Attribute 2 gets price unit 0; every other attribute gets 1.
		if( 2 == stockAttrib )
			priceUnit = 0;
		else
			priceUnit = 1;
		
	  stockStep = info.StockName.StockStep;
	  // The step code is converted to a decimal count through CStkStep before the power of ten is
	  // taken.
	  priceDivisor = (int)Math.pow(10, CStkStep.StkGetDotNum(stockRef.type, stockStep));
	  if (0 == priceDivisor)
	    priceDivisor = 1;
		
		// Stocks with attribute 5 and stock type 1 also trigger a reload of their name entry.
		if( 5 == info.StockName.StockAttrib && 1 == info.StockName.StockType ) {
	  	RELOAD_STOCK_NAME_LIST param = new RELOAD_STOCK_NAME_LIST();
	  	param.ServiceID = stockRef.type;
	  	param.StockSeq[0] = stockRef.value;
	  	param.Count = 1;
	  	RTStockNameInfo.ReloadStockNameList(param);
	  }
	}

	/**
	 * Labels follow the mapping in the cycle field's comment; any other value returns an empty
	 * string.
	 */
	public String getPeriodLabel(byte cycle) {
		String name = new String("");
		switch( cycle )
		{
		case 0:  name = "日線";   break;
		case 1:  name = "週線";   break;
		case 2:  name = "月線";   break;
    case 3:  name = "1分";    break;
 	  case 4:  name = "5分";    break;
 	  case 5:  name = "15分";   break;
 	  case 6:  name = "30分";   break;
 	  case 7:  name = "60分";   break;
		default: break;
		}
		return name;
	}
	
	public String getCurrentPeriodLabel() {
		return getPeriodLabel(cycle);
	}

	/**
	 * Measures a sample price string at the label text size; the width is truncated to short.
	 */
	public short measureTextWidth() {
		Paint paint = new Paint();
		Rect rect = new Rect();
		paint.setTextSize((float)labelTextSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(false);
		paint.getTextBounds("99999.99", 0, 8, rect);
		return (short) rect.width();
	}

	public void resetDateRangeStart() {
		TechDataSource.clearDate(dateRangeStart);
	}

	public void resetDateCursor() {
		TechDataSource.clearDate(dateCursor);
	}

	public void resetDateRangeEnd() {
		TechDataSource.clearDate(dateRangeEnd);
	}
	
	/**
	 * The local named start holds dateRangeEnd and end holds dateRangeStart. The range counts as
	 * empty when both year fields of both dates are zero, or when compareDates of rangeEnd against
	 * rangeStart at the current cycle is not negative.
	 */
	public boolean isDateRangeEmpty()
	{
		StkSmartDef.DATE_FMT start = this.dateRangeEnd;
		StkSmartDef.DATE_FMT end = this.dateRangeStart;
		return (0 == start.yyHigh && 0 == start.yyLow && 0 == end.yyHigh && 0 == end.yyLow) 
				|| TechDataSource.compareDates(start, end, cycle) >= 0;
	}

	/**
	 * copyDate takes the destination first. True copies the selected date, and false copies the
	 * scroll-end date, into dateRangeEnd.
	 */
	public void applyDateFilter(boolean empty)
	{
		if( true == empty )
			TechDataSource.copyDate(dateRangeEnd, dateFrom);
		else
  		TechDataSource.copyDate(dateRangeEnd, dateCursor);
	}

	/**
	 * Arrays shorter than 2 are left untouched. width[0] is the sample text width plus 2, and
	 * width[1] is titleTextSize times columnCount plus 4, so 21 and 3 give 67. Types 10, 11 and 4
	 * measure the longer sample string.
	 */
	public void measureColumns(short[] width, short columnCount) {
		if (width.length < 2)
			return;

		Paint paint = new Paint();
		Rect rect = new Rect();
		paint.setTextSize((float) titleTextSize);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(false);

		String str = "日001001231";
		if( 10!=stockRef.type && stockRef.type!=11 && stockRef.type!=4 )
			str="日01001231";
		paint.getTextBounds(str, 0, str.length(), rect);

		width[0] = (short) (rect.width() + 2);
		width[1] = (short) (titleTextSize * columnCount + 4);
	}

	public short getScrollStart() {
		return scrollStart;
	}
	
	public short getScrollEnd() {
		return scrollEnd;
	}
	
	public short getSelectedPos() {
		return selectedPos;
	}
		
	/**
	 * Clamps the window to fit the data: with count 100, visibleCount 30 and value 90, start
	 * becomes 70 and end 99. With count 0 both become 0 and the cursor date stays cleared. With
	 * visibleCount 0, end is raised to equal start.
	 */
	public void setScrollStart(short value)
	{
		short count = dataSource.getCount();
		short start = (short) Math.max(value, 0);
		start = (short) Math.min(start, Math.max(count - visibleCount, 0));
		short end = (short) Math.min(start + visibleCount - 1, count - 1);
		end = (short) Math.max(end, start);

		scrollStart = start;
		scrollEnd = end;

		TechDataSource.clearDate(dateCursor);
		if (count > 0) {
			StkSmartDef.DATE_FMT date = dataSource.getDateAt(scrollEnd);
			if (date != null)
				TechDataSource.copyDate(dateCursor, date);
		}
	}
	
	/**
	 * Treats value as the last visible index: with count 100, visibleCount 30 and value 50, start
	 * is 21 and end is 50. The same clamps as setScrollStart then apply.
	 */
	public void setScrollEnd(short value)
	{
		short count = dataSource.getCount();
		short start = (short) Math.max(value - visibleCount + 1, 0);
		start = (short) Math.min(Math.max(count - visibleCount, 0), start);
		short end = (short) Math.min(start + visibleCount - 1, count - 1);
		end = (short) Math.max(end, start);

		scrollStart = start;
		scrollEnd = end;

		TechDataSource.clearDate(dateCursor);
		if (count > 0) {
			StkSmartDef.DATE_FMT date = dataSource.getDateAt(scrollEnd);
			if (date != null)
				TechDataSource.copyDate(dateCursor, date);
		}
	}

	/**
	 * dateFrom is cleared first, so it stays clear for -1 or an empty source. Other values are
	 * clamped to between 0 and max(scrollEnd, 0), for example 55 with scrollEnd 40 gives 40;
	 * scrollStart is not used as a lower bound.
	 */
	public short setSelectedPos(short value)
	{
		TechDataSource.clearDate(dateFrom);
		if( -1 == value ) {
	  	selectedPos = -1;
			return selectedPos;
		}
		short oldPos=selectedPos;
		short count = dataSource.getCount();
		short pos = (short) Math.min((short) Math.max(value, 0), Math.max(scrollEnd, 0));
		
		if( oldPos != pos )
			selectedPos = pos;
		
		if (count > 0) {
			StkSmartDef.DATE_FMT date = dataSource.getDateAt(selectedPos);
			if (date != null)
				TechDataSource.copyDate(dateFrom, date);
		}
		return selectedPos;
	}

	/**
	 * Falls back to 0xffffffff once released, and ids past the end return the last entry; a
	 * negative id throws.
	 */
	public int getFillColor(byte id) {
		if ((fillColors == null) || (fillColors.length == 0))
			return 0xffffffff;
		if (id >= fillColors.length)
			return fillColors[fillColors.length - 1];
		return fillColors[id];
	}
	
	/**
	 * Same fallback and clamping rules as getFillColor, applied to the stroke palette.
	 */
	public int getStrokeColor(byte id) {
		if ((strokeColors == null) || (strokeColors.length == 0))
			return 0xffffffff;
		if (id >= strokeColors.length)
			return strokeColors[fillColors.length - 1];
		return strokeColors[id];
	}

	/**
	 * Out-of-range or empty slots get a fresh, unstored object, so changes made to it are lost.
	 */
	public StkTechSettings.IndicatorParams getChartState(byte id) {
		if ( chartStates == null || id >= chartStates.length || chartStates[id] == null )
			return new StkTechSettings.IndicatorParams();
		return chartStates[id];
	}
	
	public StkTechSettings.IndicatorParams getOverviewState() {
		return overviewState;
	}
	
	/**
	 * Like getChartState, missing slots return a new default config that is not stored.
	 */
	public ChartConfig getChartConfig(byte id) {
		if ( chartConfigs == null || id >= chartConfigs.length || chartConfigs[id] == null )
			return new ChartConfig();
		return chartConfigs[id];
	}
}
