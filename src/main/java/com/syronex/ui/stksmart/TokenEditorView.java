/*
 * Turns an array of filter tokens into a line of text labels in an editable text box, and maps the
 * cursor back to a token. setTokens and updateTokens clear the span list and call buildTokens,
 * which turns each token into a TokenSpan holding its label and character range. rebuildText then
 * joins the labels, and applyHighlight colors them and places the cursor. When the cursor moves,
 * cursorListener asks locateTokenAt which token holds it, re-renders with that token highlighted,
 * and passes the token's one-based index, or -1, to the registered SelectionListener. The static
 * helpers expandTemplates, collapseTemplates and tokenLength convert between a compact type 202
 * token and the ten-token group it stands for.
 */
package com.syronex.ui.stksmart;

import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ADDING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_AND;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CAPITAL;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_CONDITION;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_DIFF_SET;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_ELSE;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_EXPERSION_END;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_0;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IDENTIFY_WITH_PERIOD;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_IF;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_INTEGER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_LEFT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_MULTIPLYING_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_NAME_MODIFIER;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_OR;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RELATION_OP;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_RIGHT_PAREN;
import static com.syronex.kernel.serviceapi.StkSmartDef.SYMBOL_TYPE_THEN;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartfilter.SmtFile;

import java.util.EventListener;
import java.util.Vector;

/**
 * A white LinearLayout whose only child is a ScrollView wrapping the editor, so a token string
 * taller than the view can be scrolled.
 */
public class TokenEditorView extends LinearLayout {
	private Context context = null;
	private NoteEditText editor = null;
	/**
	 * Rebuilt from plainText on every applyHighlight call, so color spans set earlier never pile
	 * up.
	 */
	private SpannableString displayText = null;
	private SelectionListener selectionListener = null;
	private boolean clickable = true;
	/**
	 * Starts at 600 until the first onMeasure replaces it with the height from the measure spec.
	 */
	private int viewHeight = 600;
	/**
	 * Length of plainText, trailing space included; locateTokenAt treats any offset at or past it
	 * as no token.
	 */
	private int tokenStringLength = 0;
	/**
	 * One-based index of the token under the cursor as set by locateTokenAt, or -1; updateTokens
	 * modes 2 and 3 check it before acting.
	 */
	private int selectedIndex = -1;
	/**
	 * Every span's text and suffix in order plus one space; all span offsets index into this
	 * string.
	 */
	private String plainText = "";
	/**
	 * One entry per token that produced a non-empty label, in token order; cleared before each
	 * rebuild.
	 */
	private Vector<TokenSpan> spans = null;
	private ScrollView scrollView = null;
	
	// Expansion of a type 202 token whose symbol is 3
	//
	static final StkSmartDef.TOKEN[] templatesOption3 = {
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_LEFT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 4, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 1, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_NAME_MODIFIER, (short) 6, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 4, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_AND, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_0, (short) 25, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_INTEGER, (short) 0, (short) 0, (short) 0, (short) -32768, 0),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RIGHT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
	};
	
	// Expansion of a type 202 token whose symbol is 2
	//
	static final StkSmartDef.TOKEN[] templatesOption2 = {
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_LEFT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 4, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_NAME_MODIFIER, (short) 5, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 4, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_AND, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_0, (short) 25, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_INTEGER, (short) 0, (short) 0, (short) 0, (short) -32768, 0),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RIGHT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
	};
	
	// Expansion of a type 202 token whose symbol is 1
	//
	static final StkSmartDef.TOKEN[] templatesOption1 = {
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_LEFT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 3, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 1, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_NAME_MODIFIER, (short) 6, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 2, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_AND, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_0, (short) 25, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_INTEGER, (short) 0, (short) 0, (short) 0, (short) -32768, 0),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RIGHT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
	};
	
	// Expansion of a type 202 token whose symbol is 0
	//
	static final StkSmartDef.TOKEN[] templatesOption0 = {
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_LEFT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 3, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_NAME_MODIFIER, (short) 5, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_WITH_PERIOD, (short) 1, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_AND, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_IDENTIFY_0, (short) 25, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RELATION_OP, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_INTEGER, (short) 0, (short) 0, (short) 0, (short) -32768, 0),
		new StkSmartDef.TOKEN((short) SYMBOL_TYPE_RIGHT_PAREN, (short) 0, (short) 0, (short) 0, (short) -32768, Integer.MIN_VALUE),
	};
	
	public TokenEditorView(Context context) {
		super(context);
		
		this.context = context;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		editor = new NoteEditText(this.context);
		// cursorListener is a field initializer, and those run before the constructor body, so it
		// is already set here even though it is declared at the end of the class.
		editor.setSelectionListener(cursorListener);
		editor.setGravity(Gravity.TOP);
		editor.setFocusable(true);
		editor.requestFocus();
		
		scrollView = new ScrollView(this.context);
		scrollView.addView(editor, params);
		
		addView(scrollView);
		
		setBackgroundColor(0xffffffff);
		
		// Must exist before the first setTokens call, since buildTokens appends to it.
		spans = new Vector<TokenSpan>();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Records the height the parent offers and pins the layout params to full width and that
		// height before LinearLayout measures; requestLayout queues another pass so the new params
		// take effect.
		viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = viewHeight;
		requestLayout();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Does not call super: the flag only makes cursorListener ignore cursor moves, so taps stop
	 * selecting tokens while the view's own clickable state is left unchanged.
	 */
	@Override
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
	
	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}
	
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		// HIDE_NOT_ALWAYS hides the soft keyboard unless it was opened with SHOW_FORCED.
		imm.hideSoftInputFromWindow(editor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	
	/**
	 * len is where span i's text starts and jobCnt where it ends. A hit in the text returns i + 1
	 * and highlights span i; a hit in the suffix returns i and highlights span i - 1. Example:
	 * with text lengths 3 and 2 and no suffixes, offsets 0 to 2 give 1 and offsets 3 to 4 give 2.
	 */
	private int locateTokenAt(int idx) {
		int jobCnt = 0, len = 0;
		
		// Reset first so a miss never leaves a stale selection.
		selectedIndex = -1;
		
		// At or past the end: clear the highlight, send the cursor to the end and report -1.
		if (idx >= tokenStringLength) {
			applyHighlight(-1);
			return selectedIndex;
		}
		
		for (int i = 0; i < spans.size(); i++) {
			jobCnt = spans.get(i).text.length() + len;
			
			if (idx >= len && idx < jobCnt) {
				selectedIndex = i + 1;
				applyHighlight(i);
				return selectedIndex;
			} else if (idx >= jobCnt && idx < jobCnt + spans.get(i).suffix.length()) {
				// the suffix belongs to the preceding token
				selectedIndex = i;
				applyHighlight(i - 1);
				return selectedIndex;
			}
			
			len = jobCnt + spans.get(i).suffix.length();
		}
		
		// Reached only for an offset inside the string but after every span, such as the trailing
		// space; it returns -1 without re-rendering, so the previous highlight stays on screen.
		return selectedIndex;
	}
	
	/**
	 * Writes text then suffix for each span, the same order buildTokens used to compute start and
	 * end, then renders with zero-based selIdx highlighted (-1 for none).
	 */
	private void rebuildText(int selIdx) {
		StringBuffer info = new StringBuffer();
		
		plainText = "";
		
		for (int i = 0; i < spans.size(); i++) {
			info.append(spans.get(i).text);
			info.append(spans.get(i).suffix);
		}
		
		// The trailing space gives the cursor a position after the last token that maps to no
		// token.
		plainText = info.toString() + " ";
		
		tokenStringLength = plainText.length();
		
		applyHighlight(selIdx);
	}
	
	/**
	 * Unselected selectable tokens are drawn red on white, and unselected plain tokens keep the
	 * default colors. The token at selIdx is drawn white on black whether selectable or not. se is
	 * the cursor target: the end of the next span after a selected selectable token, the token's
	 * own end after a selected plain token, otherwise the string end.
	 */
	private void applyHighlight(int selIdx) {
		// 套用樣式
		//
		int se = tokenStringLength;
		
		// A fresh SpannableString on each call drops all previous colors.
		displayText = new SpannableString(plainText);
		
		for (int i = 0; i < spans.size(); i++) {
			if (spans.get(i).selectable) {
				if (selIdx != i) {
					displayText.setSpan(new ForegroundColorSpan(0xffff0000), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					displayText.setSpan(new BackgroundColorSpan(0xffffffff), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					displayText.setSpan(new ForegroundColorSpan(0xffffffff), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					displayText.setSpan(new BackgroundColorSpan(0xff000000), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					// If there is no next span, se keeps tokenStringLength, the string end.
					if (i + 1 < spans.size()) {
						se = spans.get(i + 1).end;
					}
				}
			} else {
				if (selIdx == i) {
					displayText.setSpan(new ForegroundColorSpan(0xffffffff), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					displayText.setSpan(new BackgroundColorSpan(0xff000000), spans.get(i).start, spans.get(i).end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					// A selected non-zero name modifier also highlights the suffix range stored on
					// the following span, because buildTokens attaches that modifier's label
					// there.
					if (spans.get(i).symbolType == SYMBOL_TYPE_NAME_MODIFIER && spans.get(i).symbolValue != 0) {
						if (i + 1 != spans.size()) {
							displayText.setSpan(new ForegroundColorSpan(0xffffffff), spans.get(i + 1).extraStart, spans.get(i + 1).extraEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							displayText.setSpan(new BackgroundColorSpan(0xff000000), spans.get(i + 1).extraStart, spans.get(i + 1).extraEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					
					se = spans.get(i).end;
				}
			}
		}
		
		editor.setText(displayText);
		
		// With no selection the cursor is shown at the end for typing; otherwise it is hidden so
		// only the highlight marks the token.
		if (selIdx == -1) {
			editor.setSelection(tokenStringLength);
			editor.setCursorVisible(true);
		} else {
			editor.setSelection(se);
			editor.setCursorVisible(false);
		}
	}
	
	/**
	 * Appends one TokenSpan per labelled token, with start as the running offset in the text
	 * rebuildText will produce. valid marks keywords and operators: these get a trailing space and
	 * are the only selectable spans. Returns 0, or -1 on an unknown type or a label it cannot
	 * build; spans added before a -1 stay in the list.
	 */
	private int buildTokens(int filterLen, StkSmartDef.TOKEN[] filterTokens) {
		SmtFile smtFile = new SmtFile(context);
		int u16Period, u16Symbol;
		boolean valid, endMark;
		String icons, prefix;
		TokenSpan tokenSpan;
		int i, start = 0, icnt, prevTokenType = 0, prevTokenVal = 0;
		
		// Clamped so a filterLen larger than the array cannot index past it.
		icnt = filterLen >= filterTokens.length ? filterTokens.length : filterLen;
		
		for (i = 0; i < icnt; i++) {
			u16Period = filterTokens[i].u16Period;
			u16Symbol = filterTokens[i].u16Symbol;
			
			tokenSpan = new TokenSpan();
			
			valid = false;
			endMark = false;
			// Default for codes outside a table's range; it is non-empty, so such tokens still
			// show rather than fail.
			icons = "??";
			
			switch (filterTokens[i].u16SymbolType) {
			case SYMBOL_TYPE_IF:
				valid = true;
				icons = "如果";
				break;
				
			case SYMBOL_TYPE_THEN:
				valid = true;
				icons = "成立，取";
				break;
				
			case SYMBOL_TYPE_ELSE:
				valid = true;
				icons = "否則取";
				break;
				
			case SYMBOL_TYPE_CONDITION:
				// A null condition name aborts the whole build with -1.
				icons = smtFile.GetConditionName(filterTokens[i].s16Days);
				if (icons == null) {
					return -1;
				}
				break;
				
			case SYMBOL_TYPE_INTEGER:
				// Integer.MIN_VALUE marks an unset value and shows as 0. Otherwise s64Para holds
				// hundredths and the format keeps only the decimals it needs: 1200 gives 12, 1250
				// gives 12.5, 1234 gives 12.34.
				if (filterTokens[i].s64Para == Integer.MIN_VALUE) {
					icons = "0";
				} else {
					icons = String.format((filterTokens[i].s64Para % 100 == 0) ? "%.0f" : ((filterTokens[i].s64Para % 10 == 0) ? "%.1f" : "%.2f"), (double) filterTokens[i].s64Para / 100.0);
				}
				
				// The space is added here rather than through valid, so numbers stay
				// non-selectable.
				icons += " ";
				break;
				
			case SYMBOL_TYPE_LEFT_PAREN:
				valid = true;
				icons = "（";
				break;
				
			case SYMBOL_TYPE_RIGHT_PAREN:
				valid = true;
				icons = "）";
				break;
				
			case SYMBOL_TYPE_AND:
				valid = true;
				icons = "而且";
				break;
				
			case SYMBOL_TYPE_OR:
				valid = true;
				icons = "或者";
				break;
				
			case SYMBOL_TYPE_DIFF_SET:
				valid = true;
				icons = "但不含";
				break;
				
			case SYMBOL_TYPE_RELATION_OP:
				valid = true;
				if (u16Symbol >= 0 && u16Symbol <= 5) {
					icons = StkSmartLabels.comparisonSymbols[u16Symbol];
				}
				break;
				
			case SYMBOL_TYPE_ADDING_OP:
				valid = true;
				if (u16Symbol >= 0 && u16Symbol <= 1) {
					icons = StkSmartLabels.plusMinusSymbols[u16Symbol];
				}
				break;
				
			case SYMBOL_TYPE_MULTIPLYING_OP:
				valid = true;
				if (u16Symbol >= 0 && u16Symbol <= 1) {
					icons = StkSmartLabels.crossSymbols[u16Symbol];
				}
				break;
				
			case SYMBOL_TYPE_NAME_MODIFIER:
				// The unit depends on the next token, so a modifier that is the last array element
				// fails with -1; this bound is the array length, not icnt.
				if (i + 1 < filterTokens.length) {
					// Before the end marker the unit is one fixed label. Otherwise the next
					// token's period chooses it: 100 to 160 gives another fixed label, and 0 to 4
					// gives an entry of periodUnitNames.
					if (filterTokens[i + 1].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
						icons = "日";
					} else {
						u16Period = filterTokens[i + 1].u16Period;
						
						if (u16Period >= 100 && u16Period <= 160) {
							icons = "筆";
						} else if (u16Period >= 0 && u16Period <= 4) {
							icons = StkSmartLabels.periodUnitNames[u16Period];
						}
					}
					
					// -32768 means no day count, so only the unit is shown; otherwise a day count
					// of 5 is written in front of the unit.
					if (filterTokens[i].s16Days == -32768) {
						icons = String.format("%s", icons);
					} else {
						icons = String.format("%d%s", filterTokens[i].s16Days, icons);
					}
					
					// Symbol 0 and any other value append different endings; a non-zero symbol
					// also makes the next span carry a compare-mode suffix.
					if (filterTokens[i].u16Symbol == 0) {
						icons = icons + "前的";
					} else {
						icons = icons + "內";
					}
				} else {
					return -1;
				}
				break;
				
			case SYMBOL_TYPE_CAPITAL:
				icons = "股本(億)";
				break;
				
			case SYMBOL_TYPE_IDENTIFY_0:
				if (u16Symbol >= 0 && u16Symbol <= 25) {
					icons = StkSmartLabels.financeFieldNames[u16Symbol];
				}
				break;
				
			case SYMBOL_TYPE_IDENTIFY_WITH_PERIOD:
			case SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD:
				// periods from 100 to 160 are minute periods, code 10 is shown as 15
				if (u16Period >= 100 && u16Period <= 160) {
					// Example: period 105 becomes 5 and shows as 5 minutes, and period 110 becomes
					// 10 and shows as 15; the numbered variant adds a leading label.
					u16Period -= 100;
					if (filterTokens[i].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
						prefix = String.format("%d%s", u16Period == 10 ? 15 : u16Period, "分");
					} else {
						prefix = String.format("根%d%s", u16Period == 10 ? 15 : u16Period, "分");
					}
				} else if (u16Period >= 0 && u16Period <= 4) {
					prefix = StkSmartLabels.periodUnitNames[u16Period];
				} else {
					prefix = "??";
				}
				
				// Symbol codes are grouped by hundreds: the hundred picks the label table and the
				// remainder is the index, so 203 reads institutionalHoldingFieldNames[3]. Codes in
				// the gaps, such as 8 or 114, keep ??.
				if (filterTokens[i].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
					if (u16Symbol >= 0 && u16Symbol <= 7) {
						icons = StkSmartLabels.priceVolumeFieldNames[u16Symbol];
					} else if (u16Symbol >= 100 && u16Symbol <= 113) {
						icons = StkSmartLabels.financeFieldNames[u16Symbol - 100];
					} else if (u16Symbol >= 200 && u16Symbol <= 211) {
						icons = StkSmartLabels.institutionalHoldingFieldNames[u16Symbol - 200];
					} else if (u16Symbol >= 300 && u16Symbol <= 304) {
						icons = StkSmartLabels.valuationFieldNames[u16Symbol - 300];
					} else if (u16Symbol >= 400 && u16Symbol <= 406) {
						icons = StkSmartLabels.growthProfitabilityFieldNames[u16Symbol - 400];
					}
				} else if (u16Symbol >= 0 && u16Symbol <= 25) {
					icons = StkSmartLabels.technicalIndicatorNames[u16Symbol];
				}
				
				// Only the numbered variant shows a day count, and only when s16Days is not
				// -32768.
				if (filterTokens[i].u16SymbolType != SYMBOL_TYPE_IDENTIFY_WITH_PERIOD && filterTokens[i].s16Days != -32768) {
					icons = String.format("%d%s%s", filterTokens[i].s16Days, prefix, icons);
				} else {
					icons = String.format("%s%s", prefix, icons);
				}
				break;
				
			case SYMBOL_TYPE_EXPERSION_END:
				// end of the token list
				icons = "";
				// The end marker is the one token allowed an empty label; it makes no span.
				endMark = true;
				break;
				
			case 201:
				// Shows s64Para as it is, without the hundredths scaling used for integers.
				icons = String.format("%s", filterTokens[i].s64Para);
				break;
				
			case 202:
				// Symbols 0 and 1 share one kind label and 2 and 3 the other; 0 and 2 share one
				// direction and 1 and 3 the other, matching templatesOption0 to 3. u16Period must
				// be a valid periodUnitNames index here.
				if (u16Symbol == 0 || u16Symbol == 1 || u16Symbol == 2 || u16Symbol == 3) {
					String kind = (u16Symbol != 0 && u16Symbol != 1) ? "量" : "價";
					String direction = (u16Symbol != 0 && u16Symbol != 2) ? "低" : "高";
					icons = String.format("%s創%d%s新%s", kind, filterTokens[i].s16Days, StkSmartLabels.periodUnitNames[u16Period], direction);
				} else {
					return -1;
				}
				break;
				
			default:
				return -1;
			}
			
			// Every token except the end marker must produce a label, or the build stops with -1.
			if (icons.length() == 0 && !endMark)
				return -1;

			if (valid) {
				icons += " ";
			}
			
			// prevTokenType and prevTokenVal describe the preceding token even if it made no span;
			// a preceding non-zero name modifier makes compareModeLabels[value] this span's
			// suffix, shown after its text.
			if (prevTokenType == SYMBOL_TYPE_NAME_MODIFIER && prevTokenVal != 0) {
				tokenSpan.suffix = StkSmartLabels.compareModeLabels[prevTokenVal];
			}
			
			// The suffix range starts right where the text ends.
			if (icons.length() != 0) {
				tokenSpan.selectable = valid;
				tokenSpan.text = icons;
				tokenSpan.start = start;
				tokenSpan.end = start + icons.length();
				tokenSpan.symbolType = filterTokens[i].u16SymbolType;
				tokenSpan.symbolValue = filterTokens[i].u16Symbol;
				
				if (tokenSpan.suffix.length() != 0) {
					tokenSpan.extraStart = tokenSpan.end;
					tokenSpan.extraEnd = tokenSpan.end + tokenSpan.suffix.length();
				}
				
				spans.add(tokenSpan);
			}
			
			// start advances by text plus suffix, the layout rebuildText writes, so start and end
			// stay equal to plainText offsets.
			start += (icons.length() + tokenSpan.suffix.length());
			prevTokenType = filterTokens[i].u16SymbolType;
			prevTokenVal = filterTokens[i].u16Symbol;
		}
		
		return 0;
	}
	
	public void setTextSize(int unit, float size) {
		editor.setTextSize(unit, size);
	}
	
	public int getTokenStringLength() {
		return tokenStringLength;
	}
	
	public int getLineCount() {
		return editor.getLineCount();
	}
		
	/**
	 * With filterLen below 1 the spans are cleared but rebuildText is not called, so the editor
	 * keeps its previous text. Spans from a build that returned -1 are still rendered.
	 */
	public void setTokens(int filterLen, StkSmartDef.TOKEN[] filterTokens) {
		spans.clear();
		
		if (filterLen < 1) {
			return;
		}
		
		buildTokens(filterLen, filterTokens);
		
		rebuildText(-1); 
	}
	
	/**
	 * Replaces each type 202 token with symbol 0 to 3 that comes before the end marker by its
	 * ten-token template, in place. iLen must be below the array length to leave room. After each
	 * expansion iLen becomes the new count, so the loop also covers the shifted tail, and the
	 * template tokens just written are never type 202. Returns the final count, which is unchanged
	 * if nothing expands, or -1 if an expansion lacks room.
	 */
	protected int expandTemplates(int iLen, StkSmartDef.TOKEN[] iTokens) {
		int i;
		
		if (iLen >= iTokens.length) {
			return -1;
		}
		
		for (i = 0; i < iLen; i++) {
			if (iTokens[i].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
				break;
			}
			
			if (iTokens[i].u16SymbolType == 202 && (iTokens[i].u16Symbol == 0 || iTokens[i].u16Symbol == 1 || iTokens[i].u16Symbol == 2 || iTokens[i].u16Symbol == 3)) {
				iLen = expandTemplateAt(iTokens, i);
				if (iLen == -1) {
					return -1;
				}
			}
		}
		
		return iLen;
	}
	
	/**
	 * l counts tokens through the end marker, or the whole array if there is none, and n counts
	 * those after idx, end marker included. Example: [A, T, B, END] with idx 1 gives l 4 and n 2;
	 * T becomes positions 1 to 10, B and END move to 11 and 12, and the result is 3 + 10 = 13.
	 */
	private int expandTemplateAt(StkSmartDef.TOKEN[] iTokens, int idx) {
		StkSmartDef.TOKEN[] tmpBuffer = null;
		int i, k, m = 0, l = 0, n = 0;
		
		for (i = 0; i < iTokens.length; i++) {
			l++;
			if (i > idx) {
				n++;
			}
			if (iTokens[i].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
				break;
			}
		}
		
		if (idx >= l) {
			return -1;
		} else if (iTokens[idx].u16SymbolType != 202) {
			return -1;
		}
		
		if (iTokens[idx].u16Symbol == 0 || iTokens[idx].u16Symbol == 1 || iTokens[idx].u16Symbol == 2 || iTokens[idx].u16Symbol == 3) {
			// All four templates have ten tokens, so growing by nine needs templatesOption0.length
			// + l - 1 slots, which must stay below the array length.
			if (templatesOption0.length + l - 1 >= iTokens.length) {
				return -1;
			}
			
			// Dropping the 202 token makes l - idx equal to n, the buffer size.
			l--;
			
			tmpBuffer = new StkSmartDef.TOKEN[l - idx];
			
			if (n > 0) {
				for (i = 0; i < n; i++) {
					// Fresh copies are needed because the template writes below overwrite the
					// fields of objects in the tail's old positions, which overlap idx to idx + 9.
					tmpBuffer[i] = new StkSmartDef.TOKEN();
					tmpBuffer[i].u16SymbolType = iTokens[idx + 1 + i].u16SymbolType;
					tmpBuffer[i].u16Symbol = iTokens[idx + 1 + i].u16Symbol;
					tmpBuffer[i].u16Period = iTokens[idx + 1 + i].u16Period;
					tmpBuffer[i].s16Days = iTokens[idx + 1 + i].s16Days;
					tmpBuffer[i].s64Para = iTokens[idx + 1 + i].s64Para;
				}
			}
			
			StkSmartDef.TOKEN[] Tokens = null;
			if (iTokens[idx].u16Symbol == 0) {
				Tokens = templatesOption0;
			} else if (iTokens[idx].u16Symbol == 1) {
				Tokens = templatesOption1;
			} else if (iTokens[idx].u16Symbol == 2) {
				Tokens = templatesOption2;
			} else if (iTokens[idx].u16Symbol == 3) {
				Tokens = templatesOption3;
			}
			
			short drivePeriod = iTokens[idx].u16Period;
			short driveDay = iTokens[idx].s16Days;
			
			// Fields are copied into the existing objects instead of storing template references,
			// so the period and day overrides below never change the shared static templates.
			// Positions idx to idx + 9 must already hold TOKEN objects.
			for (i = idx, k = 0; i < idx + Tokens.length; i++, k++) {
				iTokens[i].u16SymbolType = Tokens[k].u16SymbolType;
				iTokens[i].u16Symbol = Tokens[k].u16Symbol;
				iTokens[i].u16Period = Tokens[k].u16Period;
				iTokens[i].s16Days = Tokens[k].s16Days;
				iTokens[i].s64Para = Tokens[k].s64Para;
				
				// Both IDENTIFY_WITH_PERIOD tokens take the 202 token's period and the name
				// modifier takes its day count; every other field keeps the template value.
				if (iTokens[i].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD) {
					iTokens[i].u16Period = drivePeriod;
				} else if (iTokens[i].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER) {
					iTokens[i].s16Days = driveDay;
				}
			}
			
			m += Tokens.length;
			
			if (n > 0) {
				// arraycopy puts the fresh copies themselves at positions i onward, so the loop
				// writes each one onto itself and then clears the buffer slot.
				System.arraycopy(tmpBuffer, 0, iTokens, i, n);
				for (k = 0; k < n; k++) {
					iTokens[i + k].u16SymbolType = tmpBuffer[k].u16SymbolType;
					iTokens[i + k].u16Symbol = tmpBuffer[k].u16Symbol;
					iTokens[i + k].u16Period = tmpBuffer[k].u16Period;
					iTokens[i + k].s16Days = tmpBuffer[k].s16Days;
					iTokens[i + k].s64Para = tmpBuffer[k].s64Para;
					tmpBuffer[k] = null;
				}
			}
		}
		
		// l already leaves out the replaced token and m is the template length, so the result
		// counts every token through the end marker.
		return (l + m);
	}
	
	/**
	 * Reverses expandTemplateAt: a ten-token group that starts with a left parenthesis and matches
	 * one of the four templates becomes one type 202 token. Positions 1 to 4 decide the variant:
	 * cntr comes from the first field's symbol (3 or 4) and sr from the relation symbol (0 or 1),
	 * and the modifier and second field must agree with both. Positions 5 to 9 must equal
	 * templatesOption3. Returns the number of positions through the end marker, or the array
	 * length if there is none; null gives -1.
	 */
	public static final int collapseTemplates(StkSmartDef.TOKEN[] iTokens) {
		int i, j, idx = 0, prd = -1, sr = 0, cntr = 0, driveDays = 0;
		boolean found = false;
		
		if (iTokens == null) {
			return -1;
		}
		
		for (i = 0; i < iTokens.length; i++) {
			idx++;
			if (iTokens[i].u16SymbolType == SYMBOL_TYPE_LEFT_PAREN) {
				// Per-group state is reset at every left parenthesis, so a failed match leaves
				// nothing behind for the next one.
				prd = -1;
				sr = 0;
				cntr = 0;
				driveDays = 0;
				found = true;
				
				for (j = 0; j < templatesOption3.length; j++) {
					if (templatesOption3[j].u16SymbolType == iTokens[i + j].u16SymbolType) {
						// 檢查資料一致性
						//
						if (j == 1) {
							if (iTokens[i + j].u16Symbol == 3) {
								cntr = 1;
							} else if (iTokens[i + j].u16Symbol == 4) {
								cntr = 2;
							} else {
								found = false;
								break;
							}
							
							// Only periods 0 to 2 collapse; any other period leaves the group
							// expanded.
							prd = iTokens[i + j].u16Period;
							if (prd != 0 && prd != 1 && prd != 2) {
								found = false;
								break;
							}
						} else if (j == 2) {
							if (iTokens[i + j].u16SymbolType == SYMBOL_TYPE_RELATION_OP && iTokens[i + j].u16Symbol == 1) {
								sr = 2;
							} else if (iTokens[i + j].u16SymbolType == SYMBOL_TYPE_RELATION_OP && iTokens[i + j].u16Symbol == 0) {
								sr = 1;
							} else {
								found = false;
								break;
							}
						} else if (j == 3) {
							// Modifier symbol 5 must pair with relation 0 and 6 with relation 1,
							// as in the templates; its days become the 202 token's days.
							if (iTokens[i + j].u16SymbolType == SYMBOL_TYPE_NAME_MODIFIER && ((iTokens[i + j].u16Symbol == 5 && sr == 1) || (iTokens[i + j].u16Symbol == 6 && sr == 2))) {
								driveDays = iTokens[i + j].s16Days;
							} else {
								found = false;
								break;
							}
						} else if (j == 4) {
							// second field must use the same period and fit the earlier choices
							//
							if (templatesOption3[j].u16SymbolType == iTokens[i + j].u16SymbolType && iTokens[i + j].u16SymbolType == SYMBOL_TYPE_IDENTIFY_WITH_PERIOD && prd != -1 && prd == iTokens[i + j].u16Period && ((iTokens[i + j].u16Symbol == 4 && cntr == 2) || (iTokens[i + j].u16Symbol == 2 && cntr == 1 && sr == 2) || (iTokens[i + j].u16Symbol == 1 && cntr == 1 && sr == 1))) {
								continue;
							} else {
								found = false;
								break;
							}
						} else {
							// Positions 5 to 9 are compared by type and symbol only, so the
							// INTEGER token's parameter does not affect the match.
							if (j > 4) {
								if (templatesOption3[j].u16SymbolType != iTokens[i + j].u16SymbolType || templatesOption3[j].u16Symbol != iTokens[i + j].u16Symbol) {
									found = false;
									break;
								}
							}
						}
					} else {
						found = false;
						break;
					}
				}
				
				if (found) {
					// On a match every later token moves nine places left and each vacated source
					// slot is zeroed, so the array keeps its length and the group shrinks to
					// position i.
					for (j = i + 1; j < iTokens.length && templatesOption3.length - 1 + j < iTokens.length; j++) {
						iTokens[j].u16SymbolType = iTokens[j + (templatesOption3.length - 1)].u16SymbolType;
						iTokens[j].u16Symbol = iTokens[j + (templatesOption3.length - 1)].u16Symbol;
						iTokens[j].u16Period = iTokens[j + (templatesOption3.length - 1)].u16Period;
						iTokens[j].s16Days = iTokens[j + (templatesOption3.length - 1)].s16Days;
						iTokens[j].s64Para = iTokens[j + (templatesOption3.length - 1)].s64Para;
						
						iTokens[j + (templatesOption3.length - 1)].u16SymbolType = 0;
						iTokens[j + (templatesOption3.length - 1)].u16Symbol = 0;
						iTokens[j + (templatesOption3.length - 1)].u16Period = 0;
						iTokens[j + (templatesOption3.length - 1)].s16Days = 0;
						iTokens[j + (templatesOption3.length - 1)].s64Para = 0;
					}
					
					// cntr 1 with sr 1 gives symbol 0, cntr 1 with sr 2 gives 1, cntr 2 with sr 1
					// gives 2, and cntr 2 with sr 2 gives 3, the same symbols expandTemplateAt
					// maps to templatesOption0 to 3.
					iTokens[i].u16Period = (short) prd;
					iTokens[i].u16SymbolType = 202;
					
					if (cntr == 1 && sr == 1) {
						iTokens[i].u16Symbol = 0;
					} else if (cntr == 1 && sr == 2) {
						iTokens[i].u16Symbol = 1;
					} else if (cntr == 2 && sr == 1) {
						iTokens[i].u16Symbol = 2;
					} else {
						iTokens[i].u16Symbol = 3;
					}
					
					iTokens[i].s16Days = (short) driveDays;
				}
			} else if (iTokens[i].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
				// idx counts positions up to and including the end marker; a collapsed group
				// occupies a single position, so idx stays correct after the shift.
				return idx;
			}
		}
		
		return idx;
	}
	
	/**
	 * index is one-based, like the values locateTokenAt reports, so index - 1 is the zero-based
	 * highlight. updateType values other than 1, 2 and 3 do nothing.
	 */
	public void updateTokens(int updateType, int index, int filterLen, StkSmartDef.TOKEN[] tokens) {
		if (1 == updateType) {
			// Mode 1 rebuilds and selects index but ignores an index of 61 or more; an index below
			// 1 means no highlight.
			if (index >= 61) {
				return;
			}
			
			spans.clear();
			
			buildTokens(filterLen, tokens);
			
			if (index >= 1) {
				rebuildText(index - 1);
			} else {
				rebuildText(-1);
			}
		} else if (2 == updateType) {
			// Mode 2 acts only while no token is selected, and renders without a highlight.
			if (selectedIndex != -1) {
				return;
			}
			
			spans.clear();
			
			buildTokens(filterLen, tokens);
			
			rebuildText(-1);
		} else if (3 == updateType) {
			// Mode 3 needs a current selection and an index from 1 to the span count; the range is
			// checked against the spans from before the rebuild.
			if (index > spans.size()) {
				return;
			}
			
			if (index < 1) {
				return;
			}
			
			if (selectedIndex == -1) {
				return;
			}
			
			spans.clear();
			
			buildTokens(filterLen, tokens);
			
			rebuildText(index - 1);
		}
	}
	
	/**
	 * Writes raw text into the editor without touching spans, plainText or tokenStringLength, so
	 * cursor mapping still follows the last token layout.
	 */
	public void setText(String strings) {
		editor.setText(strings);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The inner editor is enabled or disabled together with the view, so it stops taking
		// input.
		editor.setEnabled(enabled);
	}
	
	/**
	 * Counts tokens before the end marker as they will be after expandTemplates: a type 202 token
	 * with symbol 0 to 3 counts as its ten template tokens, and any other type 202 token counts
	 * nothing. Example: [IF, 202 with symbol 1, THEN, END] gives 1 + 10 + 1 = 12.
	 */
	public static final int tokenLength(StkSmartDef.TOKEN[] aTokens) {
		int i, len = 0;
		
		for (i = 0; i < aTokens.length; i++) {
			if (aTokens[i].u16SymbolType == SYMBOL_TYPE_EXPERSION_END) {
				break;
			}
			
			if (aTokens[i].u16SymbolType == 202) {
				// such a token stands for a whole template
				if (aTokens[i].u16Symbol == 0 || aTokens[i].u16Symbol == 1 || aTokens[i].u16Symbol == 2 || aTokens[i].u16Symbol == 3) {
					len += 10;
				}
			} else {
				len++;
			}
		}
		
		return len;
	}
	
	/**
	 * One displayed token: start and end give the label's range in plainText, and extraStart and
	 * extraEnd give the suffix range right after it, left at 0 when there is no suffix.
	 */
	class TokenSpan {
		public boolean marked = false;
		public boolean selectable = false;
		public int start = 0;
		public int end = 0;
		public int extraStart = 0;
		public int extraEnd = 0;
		public short symbolType = 0;
		public short symbolValue = 0;
		public String text = "";
		/**
		 * Compare-mode label from a preceding non-zero name modifier; it is drawn after text and
		 * highlighted when that modifier is selected.
		 */
		public String suffix = "";
		
		public TokenSpan() {
		}
	}
	
	/**
	 * Receives the one-based index of the token under the cursor, or -1 when there is none.
	 */
	public interface SelectionListener extends EventListener {
		void onSelectionChanged(int index);
	}
	
	/**
	 * Connects the editor's cursor moves to token selection; the type argument is not used.
	 */
	private NoteEditText.SelectionListener cursorListener = new NoteEditText.SelectionListener() {

		@Override
		public void onSelectionChanged(int type) {
			// After setClickable(false), cursor moves neither change the highlight nor notify the
			// listener.
			if (!clickable) {
				return;
			}
			
			int selStart = 0;
			
			selStart = editor.getSelectionStart();
			
			// locateTokenAt re-renders the highlight before the listener is told.
			selStart = locateTokenAt(selStart);
			
			if (selectionListener != null) {
				selectionListener.onSelectionChanged(selStart);
			}
		}
		
	};
}
