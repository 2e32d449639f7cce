/*
 * Turns marked-up news text into styled spans and draws rounded highlight bands behind marked
 * runs. The static applyMarkup strips each 0x1A mark header and adds underline, colour or
 * clickable link spans. It then shrinks ASCII runs in multi-column lines by the shared sizeScale.
 * onDraw later finds HighlightMarker spans in the displayed text and paints them before TextView
 * draws the glyphs. setTextSize recomputes sizeScale, and LinkSpan sends clicks to a LinkListener
 * chosen by its style.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.charset.Charset;

public class MarkupTextView extends TextView {
    /**
     * Static, so one value serves every instance and applyMarkup; the latest setTextSize call on
     * any view overwrites it.
     */
    private static float sizeScale = 0.85f;
    private final int textColor = Color.BLACK;

    public MarkupTextView(Context c, boolean darkTheme) {
        super (c);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        setTypeface(Typeface.MONOSPACE);
        if (true == darkTheme)
            setTextColor(Color.BLACK);
        else
            setTextColor(Color.LTGRAY);
        NewsTextSize.setBodyTextSize(this, 5); // Level 5 (default);
        setScrollContainer(true);
    }

    /**
     * Bands are painted before super.onDraw so the text lands on top of them; HighlightMarker is
     * not a text style, so nothing else renders it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        SpannableStringBuilder sb;
        HighlightMarker[] spans;
        int start, end, soffs, eoffs;
        float lineLeft, lineRight, left, right, top, bottom, radius;
        Paint paint;
        RectF rect;
        Layout layout;

        if (getText() != null) {
            sb = new SpannableStringBuilder(getText());
            spans = sb.getSpans(0, getText().length(), HighlightMarker.class);

            rect = new RectF();
            // The paint is the view's own text paint, so its colour is saved here and restored
            // after the loop.
            layout = getLayout();
            paint = getPaint();
            int orgColor = paint.getColor();
            for (int i = 0; i < spans.length; i++) {
                start = sb.getSpanStart(spans[i]);
                end = sb.getSpanEnd(spans[i]);

                soffs = layout.getLineForOffset(start);
                eoffs = layout.getLineForOffset(end);

                // Lines other than the first and last use the start line's left and right bounds,
                // so all rows of a multi-line marker share those edges.
                lineLeft = layout.getLineLeft(soffs);
                lineRight = layout.getLineRight(soffs);

                bottom = layout.getLineBottom(soffs);
                top = layout.getLineTop(soffs);
                // Cap radius is a fifth of the start line's height: a 40 px line gives 8.
                radius = (bottom - top) * 0.2f;

                paint.setColor(spans[i].color);
                top = (float)layout.getLineTop(soffs);
                for (int j = soffs; j <= eoffs; ++j, top = bottom) {
                    bottom = top + (float)(layout.getLineBottom(soffs) - layout.getLineTop(soffs));
                    if (soffs == j) {
                        // On the start line the band begins at the start offset's x. The cap
                        // covers x to x plus two radii, and the body starts at its centre,
                        // truncated by the int cast: x 100 with radius 8 gives cap 100..116 and
                        // body from 108.
                        left = (int)(layout.getPrimaryHorizontal(start) + radius);
                        rect.set(left - radius, top, left + radius, bottom);
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    } else
                        left = lineLeft;
                    if (eoffs == j) {
                        // Mirror image at the end offset: x 300 with radius 8 gives cap 284..300
                        // and body up to 292. A one-line marker gets both caps.
                        right = (int)(layout.getPrimaryHorizontal(end) - radius);
                        rect.set(right - radius, top, right + radius, bottom);
                        canvas.drawRoundRect(rect, radius, radius, paint);
                    } else
                        right = lineRight;
                    rect.set(left, top, right, bottom);
                    canvas.drawRect(rect, paint);
                }
            }
            paint.setColor(orgColor);
        }
        super.onDraw(canvas);
    }

    public static SpannableStringBuilder applyMarkup(CharSequence cs, int colorBase, int colorHl)
    {
        return applyMarkup(cs, colorBase, colorHl, null);
    }

    /**
     * Returns null for null input and edits one builder in place. If a mark is cut short near the
     * end, charAt throws; the catch hands the message to NewsLog.getDimenId and returns the marks
     * done so far, without column scaling. Highlighted runs use colorBase as text colour on a
     * colorHl background.
     */
    public static SpannableStringBuilder applyMarkup(CharSequence cs, int colorBase, int colorHl, LinkListener l)
    {
        int i, j, k, start = -1, end = -1;
        BackgroundColorSpan bs;
        ForegroundColorSpan fs;
        RelativeSizeSpan rs;
        Charset charset;

        if (cs == null)
            return null;
        SpannableStringBuilder sb = new SpannableStringBuilder(cs);

        // A mark is 0x1A, its type, the length of the marked text and one more char, followed by the text
        try {
            for (i = 0; i < sb.length(); ++i) {
                if (sb.charAt(i) == '\u001a') {
                    k = (int)sb.charAt(i + 1);
                    j = (int)sb.charAt(i + 2);
                    // After the four header chars are removed, the marked text starts at i and
                    // runs j chars, where j is the raw code of the third header char.
                    sb.delete(i, i + 4);
                    switch (k) {
                        case 0x04:      // link written as text(url)
                        case 0x03: {
                            // Only the first '(' and the first ')' count, and nothing is added
                            // unless both exist in that order.
                            String link, tag = sb.toString().substring(i, i + j);
                            int open = tag.indexOf("(");
                            if (open != -1) {
                                int close = tag.indexOf(")");
                                if (close != -1 && open <= close) {
                                    link = tag.substring(open + 1, close);
                                    // The whole marked text becomes a link carrying the URL
                                    // between the parentheses: style 1 for type 0x03, default
                                    // style for 0x04.
                                    LinkSpan ls = new LinkSpan();
                                    if (k == 0x03)
                                        ls.style = 1;
                                    ls.setListener(l);
                                    ls.text = link;
                                    ls.textColor = Color.CYAN;
                                    sb.setSpan(ls, i, i + j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    // Replace "(url)" with a copy-link label
                                    sb.delete(i+open, i+close+1);
                                    sb.insert(i+open, "複製連結");
                                    // The label gets a HighlightMarker for onDraw, its own style-2
                                    // LinkSpan for the copy action and a blue foreground; all
                                    // three use +4 as the label length.
                                    sb.setSpan(new HighlightMarker(Color.CYAN), i+open, i+open+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    ls = new LinkSpan();
                                    ls.style = 2;
                                    ls.setListener(l);
                                    ls.text = link;
                                    sb.setSpan(ls, i+open, i+open+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sb.setSpan(new ForegroundColorSpan(Color.BLUE), i+open, i+open+4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        break;
                        case 0x02:      // highlighted
                            fs = new ForegroundColorSpan(colorBase);
                            sb.setSpan(fs, i, i + j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            bs = new BackgroundColorSpan(colorHl);
                            sb.setSpan(bs, i, i + j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        case 0x01:      // underline
                            sb.setSpan(new UnderlineSpan(), i, i + j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                    }
                    // Steps back so ++i re-reads index i, which is now the first marked char; a
                    // mark starting there would otherwise be skipped.
                    --i;
                }
            }
        } catch (Exception e) {
            NewsLog.getDimenId(e.getMessage());
            return sb;
        }

        // In lines with two or more columns, scale ASCII runs to match half the width of a CJK character.
        String[] lines = sb.toString().split("\n");
        i = 0;
        for (String line: lines) {
            // A line counts as columned when collapsing runs of two or more whitespace chars and
            // splitting on double spaces gives two or more fields: "ABC    12.5" does, "one two"
            // does not. i tracks each line's start in sb and advances by the line's length plus
            // its newline.
            String[] fields = line.replaceAll("\\s\\s+", "  ").split("  ");
            if (fields.length < 2) {
                i += line.length() + 1;
                continue;
            }
            start = end = -1;
            // Runs of chars that US-ASCII can encode, spaces included, get a RelativeSizeSpan of
            // sizeScale. A non-ASCII char ends a run, and the check after the loop closes a run at
            // line end. For "AB", a CJK char, then "C" at offset 0, the spans cover [0,2) and
            // [3,4).
            for (j = 0; j < line.length(); ++j) {
                char c = sb.charAt(i + j);

                charset = Charset.forName("US-ASCII");
                if (charset.newEncoder().canEncode(c)) {
                    if (start == -1) {
                        end = i + j;
                        start = i + j;
                    } else
                        end = i + j;
                } else {
                    if (start != -1) {
                        rs = new RelativeSizeSpan(sizeScale);
                        sb.setSpan(rs, start, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = end = -1;
                    }
                }
            }
            if (start != -1) {
                rs = new RelativeSizeSpan(sizeScale);
                sb.setSpan(rs, start, end+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            i += line.length() + 1;
        }

        return sb;
    }

    /**
     * Sets the body text size level.
     */
    public void setIndent(int level) {
        NewsTextSize.setBodyTextSize(this, level);
    }

    /**
     * Before delegating, measures one char from each two-char sample with the current paint. It
     * stores half the CJK bounds width over the digit's, each widened by twice its left bearing:
     * CJK width 20 and digit width 10, both with left 1, give 0.5×22/12 ≈ 0.92.
     */
    @Override
    public void setTextSize(int unit, float size) {
        Paint p = this.getPaint();
        Rect bounds = new Rect();
        Rect cjk = new Rect();
        p.getTextBounds("中中", 0, 1, cjk);
        p.getTextBounds("00", 0, 1, bounds);
        sizeScale = (0.5f * (cjk.width() + cjk.left * 2)) / (float)(bounds.width() + bounds.left * 2);
        super.setTextSize(unit, size);
    }

    /**
     * Style picks the action: 1 calls onLinkClick, 2 calls onCopyLink, anything else calls
     * onOpenLink. With no listener a click does nothing, and style 2 also drops the underline.
     */
    public static class LinkSpan extends ClickableSpan {
        public String text;
        private int style  = 0;     // 2 = copy-link label, drawn without underline
        /**
         * Applied over the default link colour on each draw; applyMarkup sets it to cyan only on
         * the main link span.
         */
        private int textColor;
        public LinkListener listener = null;

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            if (style == 2)
                paint.setUnderlineText(false);
            paint.setColor(textColor);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (style) {
                    case 1:
                        listener.onLinkClick(text);
                        break;
                    case 2:
                        listener.onCopyLink(text);
                        break;
                    default:
                        listener.onOpenLink(text);
                        break;
                }
            }
        }

        public void setListener(LinkListener l) {
            listener = l;
        }
    }

    public static class HighlightMarker {
        private final int color;
        public HighlightMarker(int c) {
            color = c;
        }
    }

    public static interface LinkListener {
        public void onLinkClick(String text);
        public void onOpenLink(String text);
        public void onCopyLink(String text);
    }
}
