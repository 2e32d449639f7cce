/*
 * Holds built-in price-to-step tables as static data, in seven groups of TABLE_PRICE_TO_STEP_TOT
 * that allStepTables collects in a fixed order. Each TABLE_PRICE_TO_STEP_TOT gets a flag that is
 * true in every entry, a byte, a count equal to the length of its TABLE_PRICE_TO_STEP_ONE array,
 * and that array. In the multi-row tables the rows chain: each row's second and fourth arguments
 * repeat the previous row's third and fifth. The fifth is usually the fourth plus the third minus
 * the second, divided by the first: (5, 1000, 5000, 1000, 1800) gives 1000 + (5000 - 1000) / 5 =
 * 1800.
 */
package com.syronex.kernel.stockstep;

//內定值
public class FIX_STEPTABLE_VALUE {
	/**
	 * Instances hold no state, because every table in the class is static: it is built once when
	 * the class initializes and is shared by all code in the package.
	 */
	public FIX_STEPTABLE_VALUE()
	{
	}
	/////////////////////////////////////////////////////////////////////////////
	//STEPTABLE_V
	/////////////////////////////////////////////////////////////////////////////
	/************** 混盤版ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT mixedMarketStepTables[] = {
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 6,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,         0, 1000 ,         0, 1000),
			 new TABLE_PRICE_TO_STEP_ONE(5 ,      1000, 5000 ,      1000, 1800),
			 new TABLE_PRICE_TO_STEP_ONE(10 ,     5000, 10000 ,     1800, 2300),
			 new TABLE_PRICE_TO_STEP_ONE(50 ,     10000, 50000 ,    2300, 3100),
			 new TABLE_PRICE_TO_STEP_ONE(100 ,    50000, 100000,    3100, 3600),
			 new TABLE_PRICE_TO_STEP_ONE(500 ,   100000, DEFINITION_STEPTABLE.PSV_MAX, 3600, 4298367)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 6,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0,   500 ,          0,        500),
			 new TABLE_PRICE_TO_STEP_ONE(5 ,        500,  1000 ,        500,        600),
			 new TABLE_PRICE_TO_STEP_ONE(10 ,      1000,  5000 ,        600,       1000),
			 new TABLE_PRICE_TO_STEP_ONE(50 ,      5000, 10000 ,       1000,       1100),
			 new TABLE_PRICE_TO_STEP_ONE(100,     10000, 50000 ,       1100,       1500),
			 new TABLE_PRICE_TO_STEP_ONE(500,     50000, DEFINITION_STEPTABLE.PSV_MAX ,   1500,    4296367)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(5 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,   429496729)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 3, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 4, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 5, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 2,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, 5000 ,          0,      5000),
			 new TABLE_PRICE_TO_STEP_ONE(5 ,       5000, DEFINITION_STEPTABLE.PSV_MAX ,       5000,  429500729)})

	};

	/************** 擴充版ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT extendedStepTables[] = 
	{
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 7,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1,          2,     10,          0,      8),
			 new TABLE_PRICE_TO_STEP_ONE(2,         10,     50,          8,     28),
			 new TABLE_PRICE_TO_STEP_ONE(5,         50,    100,         28,     38),
			 new TABLE_PRICE_TO_STEP_ONE(10,       100,    200,         38,     48),
			 new TABLE_PRICE_TO_STEP_ONE(20,       200,    500,         48,     63),
			 new TABLE_PRICE_TO_STEP_ONE(50,       500,   1000,         63,     73),
			 new TABLE_PRICE_TO_STEP_ONE(100,     1000,   DEFINITION_STEPTABLE.PSV_MAX,   73,  21474899)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 6,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1,          0,      500,          0,       500),
			 new TABLE_PRICE_TO_STEP_ONE(5,        500,     1500,        500,       700),
			 new TABLE_PRICE_TO_STEP_ONE(10,      1500,     5000,        700,      1050),
			 new TABLE_PRICE_TO_STEP_ONE(50,      5000,    15000,       1050,      1250),
			 new TABLE_PRICE_TO_STEP_ONE(100,    15000,   100000,       1250,      2100),
			 new TABLE_PRICE_TO_STEP_ONE(500,   100000,   DEFINITION_STEPTABLE.PSV_MAX, 2100,   4296867)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(50,         0,     3000,        0,         60),
			 new TABLE_PRICE_TO_STEP_ONE(100,     3000,     8000,       60,        110),
			 new TABLE_PRICE_TO_STEP_ONE(100,     8000,    12000,      110,        150),
			 new TABLE_PRICE_TO_STEP_ONE(400,    12000,    DEFINITION_STEPTABLE.PSV_MAX,   150,    5368829)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(200,      100,       DEFINITION_STEPTABLE.PSV_MAX,  0,    10737417)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 5,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1,          0,      100,          0,      100),
			 new TABLE_PRICE_TO_STEP_ONE(5,        100,      500,        100,      180),
			 new TABLE_PRICE_TO_STEP_ONE(10,       500,     5000,        180,      630),
			 new TABLE_PRICE_TO_STEP_ONE(50,      5000,    10000,        630,      730),
			 new TABLE_PRICE_TO_STEP_ONE(100,    10000,    DEFINITION_STEPTABLE.PSV_MAX,   730,    21475466)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(25,         0,     1500,          0,         60),
			 new TABLE_PRICE_TO_STEP_ONE(50,      1500,     4000,         60,        110),
			 new TABLE_PRICE_TO_STEP_ONE(100,     4000,     6000,        110,        130),
			 new TABLE_PRICE_TO_STEP_ONE(200,     6000,     Integer.MAX_VALUE,             130,  10737518)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 3, (byte) 5,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(5,          0,      500,          0,        100),
			 new TABLE_PRICE_TO_STEP_ONE(25,       500,     2500,        100,        180),
			 new TABLE_PRICE_TO_STEP_ONE(50,      2500,    25000,        180,        630),
			 new TABLE_PRICE_TO_STEP_ONE(250,    25000,    50000,        630,        730),
			 new TABLE_PRICE_TO_STEP_ONE(500,    50000,    DEFINITION_STEPTABLE.PSV_MAX,   730,    4295597)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(10,         0,      600,          0,         60),
			 new TABLE_PRICE_TO_STEP_ONE(20,       600,     1600,         60,        110),
			 new TABLE_PRICE_TO_STEP_ONE(40,      1600,     2400,        110,        130),
			 new TABLE_PRICE_TO_STEP_ONE(80,      2400,    DEFINITION_STEPTABLE.PSV_MAX,   130,    26843645)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 5,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(2,          0,      200,          0,        100),
			 new TABLE_PRICE_TO_STEP_ONE(10,       200,     1000,        100,        180),
			 new TABLE_PRICE_TO_STEP_ONE(20,      1000,    10000,        180,        630),
			 new TABLE_PRICE_TO_STEP_ONE(100,    10000,    20000,        630,        730),
			 new TABLE_PRICE_TO_STEP_ONE(200,    20000,    DEFINITION_STEPTABLE.PSV_MAX,   730,    10738048)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(50,         0,     2500,          0,        50),
			 new TABLE_PRICE_TO_STEP_ONE(100,     2500,     6500,         50,        90),
			 new TABLE_PRICE_TO_STEP_ONE(200,     6500,     9500,         90,        105),
			 new TABLE_PRICE_TO_STEP_ONE(400,     9500,    DEFINITION_STEPTABLE.PSV_MAX,   105,    5368790)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 5,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1,          0,        5,          0,        5),
			 new TABLE_PRICE_TO_STEP_ONE(5,          5,       25,          5,        9),
			 new TABLE_PRICE_TO_STEP_ONE(10,        25,      250,          9,       31),
			 new TABLE_PRICE_TO_STEP_ONE(50,       250,      500,         31,       36),
			 new TABLE_PRICE_TO_STEP_ONE(100,      500,      DEFINITION_STEPTABLE.PSV_MAX,   36,    21474867)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(50,         0,     3000,          0,      60),
			 new TABLE_PRICE_TO_STEP_ONE(100,     3000,     8000,         60,     110),
			 new TABLE_PRICE_TO_STEP_ONE(200,     8000,    12000,        110,     130),
			 new TABLE_PRICE_TO_STEP_ONE(400,    12000,    DEFINITION_STEPTABLE.PSV_MAX,  130,    5368809)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 5,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(2,          0,      200,          0,        100),
			 new TABLE_PRICE_TO_STEP_ONE(10,       200,     1000,        100,        180),
			 new TABLE_PRICE_TO_STEP_ONE(20,      1000,    10000,        180,        630),
			 new TABLE_PRICE_TO_STEP_ONE(100,    10000,    20000,        630,        730),
			 new TABLE_PRICE_TO_STEP_ONE(200,    20000,    DEFINITION_STEPTABLE.PSV_MAX,  730,    10738048)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(100,        0,     3000,          0,       30),
			 new TABLE_PRICE_TO_STEP_ONE(200,     3000,     8000,         30,       55),
			 new TABLE_PRICE_TO_STEP_ONE(200,     8000,    12000,         55,       75),
			 new TABLE_PRICE_TO_STEP_ONE(800,    12000,    DEFINITION_STEPTABLE.PSV_MAX,  75,   2684414)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(50,         0,     1500,          0,        30),
			 new TABLE_PRICE_TO_STEP_ONE(100,     1500,     4000,         30,        55),
			 new TABLE_PRICE_TO_STEP_ONE(200,     4000,     6000,         55,        65),
			 new TABLE_PRICE_TO_STEP_ONE(400,     6000,     Integer.MAX_VALUE,  65,   5368759)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(20,         0,      600,          0,         30),
			 new TABLE_PRICE_TO_STEP_ONE(40,       600,      1600,         30,         55),
			 new TABLE_PRICE_TO_STEP_ONE(80,      1600,     2400,         55,         65),
			 new TABLE_PRICE_TO_STEP_ONE(160,     2400,    DEFINITION_STEPTABLE.PSV_MAX,   65,    13421822)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 4,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(100,        0,     3000,          0,        30),
			 new TABLE_PRICE_TO_STEP_ONE(200,     3000,     8000,         30,        55),
			 new TABLE_PRICE_TO_STEP_ONE(400,     8000,    12000,         55,        65),
			 new TABLE_PRICE_TO_STEP_ONE(800,    12000,    DEFINITION_STEPTABLE.PSV_MAX,   65,    2684404)})
	};

	/************** 期貨專用檔ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT futuresStepTables[] = 
	{
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 3, (byte) 11,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1,          0,      250,          0,     250),
			 new TABLE_PRICE_TO_STEP_ONE(5,        250,      500,        250,     300),
			 new TABLE_PRICE_TO_STEP_ONE(10,       500,    10000,        300,     1250),
			 new TABLE_PRICE_TO_STEP_ONE(20,     10000,    20000,       1250,     1750),
			 new TABLE_PRICE_TO_STEP_ONE(50,     20000,   100000,       1750,     3350),
			 new TABLE_PRICE_TO_STEP_ONE(100,   100000,   200000,       3350,     4350),
			 new TABLE_PRICE_TO_STEP_ONE(200,   200000,   500000,       4350,     5850),
			 new TABLE_PRICE_TO_STEP_ONE(500,   500000,  1000000,       5850,     6850),
			 new TABLE_PRICE_TO_STEP_ONE(1000, 1000000,  2000000,       6850,     7850),
			 new TABLE_PRICE_TO_STEP_ONE(2000, 2000000,  5000000,       7850,     9350),
			 new TABLE_PRICE_TO_STEP_ONE(5000, 5000000, 10000000,       9350,     10350)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, 1000000000,          0, 1000000000)})
	};

	/**
	 * This group is a zero-length array rather than null, so its slot in allStepTables can be
	 * iterated without a null check and simply yields no table.
	 */
	static TABLE_PRICE_TO_STEP_TOT[] emptyStepTables = new TABLE_PRICE_TO_STEP_TOT[0];
	/************** 警示版ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT[] defaultStepTables = 
	{
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 3, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 4, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0, DEFINITION_STEPTABLE.PSV_MAX)})
	};

	/************** 精簡版ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT compactStepTables[] = 
	{
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 6,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,         0, 1000 ,         0, 1000),
			 new TABLE_PRICE_TO_STEP_ONE(5 ,      1000, 5000 ,      1000, 1800),
			 new TABLE_PRICE_TO_STEP_ONE(10 ,     5000, 10000 ,     1800, 2300),
			 new TABLE_PRICE_TO_STEP_ONE(50 ,     10000, 50000 ,    2300, 3100),
			 new TABLE_PRICE_TO_STEP_ONE(100 ,    50000, 100000,    3100, 3600),
			 new TABLE_PRICE_TO_STEP_ONE(500 ,   100000, DEFINITION_STEPTABLE.PSV_MAX, 3600, 4298367)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(2 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(5 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(5 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)})
	};

	/************** 最小版ZGPV_CONTAINER_TABLE **************/
	static TABLE_PRICE_TO_STEP_TOT minimalStepTables[] =
	{
		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 0, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(1 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 2, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(5 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)}),

		new TABLE_PRICE_TO_STEP_TOT(true, (byte) 1, (byte) 1,new TABLE_PRICE_TO_STEP_ONE[]
			{new TABLE_PRICE_TO_STEP_ONE(2 ,          0, DEFINITION_STEPTABLE.PSV_MAX ,          0,DEFINITION_STEPTABLE.PSV_MAX)})
	};


	/**
	 * The seven groups are collected by position: 0 is mixedMarketStepTables, 1
	 * extendedStepTables, 2 futuresStepTables, 3 the empty group, 4 defaultStepTables, 5
	 * compactStepTables and 6 minimalStepTables, so reordering this list changes what each index
	 * means. It holds references to the same arrays, not copies, so an element changed under one
	 * name is seen under the other. It must stay below the arrays it lists, because naming them
	 * before their declarations would be an illegal forward reference.
	 */
	static TABLE_PRICE_TO_STEP_TOT allStepTables[][] = 
	{
		mixedMarketStepTables,
		extendedStepTables,
		futuresStepTables,
		emptyStepTables,
		defaultStepTables,
		compactStepTables,
		minimalStepTables
	};
};
