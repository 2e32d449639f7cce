/*
 * Enumerates the metrics a fund column can show, each with a byte code that BaseFundView.labelFor
 * uses to find its header text, plus a float weight. The weight starts at 0 and is overwritten by
 * FundColumnLayout.createColumns. Because enum constants are single shared instances, the last
 * weight written is seen everywhere.
 */
package com.syronex.ui.fundbaseinfo;

public enum FundMetric {
	NAME((byte)0, "", 0),			YEAR_AVERAGE((byte)1, "年均報酬率", 0),		SHARPE((byte)2, "Sharpe", 0),
	BETA((byte)3, "Beta", 0),		YEAR_STANDARD((byte)4, "年標準差",0),		ONE_MONTH((byte)5,"一個月", 0),
	THREE_MONTH((byte)6,"三個月", 0), 		SIX_MONTH((byte)7,"六個月", 0),
	NINE_MONTH((byte)8,"九個月", 0),			ONE_YEAR((byte)9,"一年", 0),	TWO_YEAR((byte)10, "二年", 0),
	THREE_YEAR((byte)11,"三年", 0),		FIVE_YEAR((byte)12, "五年", 0),
	NA((byte)13, "NA值", 0);

	private final byte code;
	private String label;
	
	private float value;

	FundMetric(byte id, String label, float tween) {
		this.code = id;
		this.label = label;
		this.value = tween;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public byte getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public float getValue() {
		return value;
	}
}
