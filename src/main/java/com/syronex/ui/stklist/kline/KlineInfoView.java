/*
 * Builds a black information panel whose left 87.5% holds a horizontal row made of an optional
 * trend icon and seven KLineView cells, with a dashed midline. The right column holds a period
 * button and seven short tick dividers, each with a percent label. Every measure pass computes the
 * shared geometry (contentWidth, midY) and writes it into the children's layout params before
 * RelativeLayout measures them. onDraw then paints the border and separator lines from that
 * geometry. refresh() pulls the current index and KLineStyleItem from the host and rewrites the
 * period caption, the percent scale and the cell data.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.core.view.ViewCompat;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.AutoFitTextView;
import com.syronex.ui.stklist.ItemActionListener;
import com.syronex.ui.stklist.StockListHelper;

public class KlineInfoView extends RelativeLayout {
    /**
     * Seven divider/label pairs form the scale in the right column. Each label is anchored to its
     * divider by id, and layoutDivider places each divider at its own fraction of the height, so
     * the numbering follows neither top-to-bottom order nor the percent shown.
     */
    private View divider1;
    private AutoFitTextView label1;

    private View divider2;
    private AutoFitTextView label2;

    private View divider3;
    private AutoFitTextView label3;

    private View divider4;
    private AutoFitTextView label4;

    private View divider5;
    private AutoFitTextView label5;

    private View divider6;
    private AutoFitTextView label6;

    private View divider7;
    private AutoFitTextView label7;

    private LinearLayout valueRow;
    private ImageView trendIcon;

    /**
     * The cells are added to valueRow in the order cell7 to cell1, so cell7 sits leftmost after
     * the icon and cell1 rightmost, while updateTrendAndCells binds detail item 0 to cell1.
     */
    private KLineView cell7;
    private KLineView cell6;
    private KLineView cell5;
    private KLineView cell4;
    private KLineView cell3;
    private KLineView cell2;
    private KLineView cell1;

    /**
     * midY, borderOffset, contentWidth and topOffset are recomputed on every measure pass and read
     * by onDraw and the layout helpers; borderOffset and topOffset are only ever set to 0.
     */
    private int midY;
    private int borderOffset;
    private int contentWidth;
    private int topOffset;
    private Paint strokePaint;
    private Paint fillPaint;
    private Context context;
    private AutoFitTextView periodButton;
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX so it is not scaled a second time.
     */
    private float textSize;
    private KLineContract2.Host dataSource;
    private ItemActionListener listener;


    /**
     * All children start with zero or placeholder sizes; their real sizes and positions are only
     * assigned in onMeasure, so nothing here depends on the final view size.
     */
    public KlineInfoView(Context context, KLineContract2.Host dataSource, ItemActionListener listener) {
        super(context);

        this.textSize = ScreenScaleManager.getInstance()
                .getTextSize(14);

        this.context = context;
        this.dataSource = dataSource;
        this.listener = listener;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);

        this.initPaints();

        this.initPeriodButton();

        // Each label must be created right after its divider, because createPercentLabel reads
        // that divider's generated id for its layout rules.
        this.divider1 = this.createDivider();
        this.label1 = this.createPercentLabel(this.divider1);

        this.divider2 = this.createDivider();
        this.label2 = this.createPercentLabel(this.divider2);

        this.divider3 = this.createDivider();
        this.label3 = this.createPercentLabel(this.divider3);

        this.divider4 = this.createDivider();
        this.label4 = this.createPercentLabel(this.divider4);

        this.divider5 = this.createDivider();
        this.label5 = this.createPercentLabel(this.divider5);

        this.divider6 = this.createDivider();
        this.label6 = this.createPercentLabel(this.divider6);

        this.divider7 = this.createDivider();
        this.label7 = this.createPercentLabel(this.divider7);

        this.initValueRow();
    }

    private void initPaints() {
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.WHITE);

        // The dashed paint (3 px on, 3 px off) is used only for the midline; fillPaint draws the
        // solid border and separator.
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.strokePaint.setColor(Color.WHITE);
        this.strokePaint.setStrokeWidth(1);
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));

        // software layer so the dash path effect is rendered
        setLayerType(LAYER_TYPE_SOFTWARE, this.strokePaint);
    }

    private void initPeriodButton() {
        StateListDrawable d = StockListHelper.createSelectorDrawable(0xFF4D82B8, 0xFF26415C);

        // The zero size and top-left rules are placeholders: layoutPeriodButton sets the real size
        // and turns the margins into absolute offsets from the top-left corner.
        LayoutParams params = new LayoutParams(0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.periodButton = new AutoFitTextView(this.context);
        StockListHelper.setBackgroundCompat(this.periodButton, d);
        this.periodButton.setLayoutParams(params);
        this.periodButton.setGravity(Gravity.CENTER);
        this.periodButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        this.periodButton.setTextColor(Color.WHITE);

        this.updatePeriodText();

        addView(this.periodButton);

        this.periodButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click does nothing without a listener. With one, a fixed action code is sent
                // and the caption is re-read from dataSource, so an index change made while the
                // action is handled shows at once.
                if (KlineInfoView.this.listener != null) {
                    KlineInfoView.this.listener.onAction(308871629, 0, 0, null);
                    KlineInfoView.this.updatePeriodText();
                }
            }
        });
    }

    private void initValueRow() {
        LayoutParams params = new LayoutParams(0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        this.valueRow = new LinearLayout(this.context);
        this.valueRow.setOrientation(LinearLayout.HORIZONTAL);
        this.valueRow.setGravity(Gravity.CENTER);
        this.valueRow.setLayoutParams(params);
        // Fixed 15 px padding on each side, not scaled like the text size.
        this.valueRow.setPadding(15, 0, 15, 0);

        addView(this.valueRow);

        // The icon is added before the cells so it is the row's first, leftmost child.
        this.addTrendIcon();

        this.cell7 = this.createValueCell();
        this.cell6 = this.createValueCell();
        this.cell5 = this.createValueCell();
        this.cell4 = this.createValueCell();
        this.cell3 = this.createValueCell();
        this.cell2 = this.createValueCell();
        this.cell1 = this.createValueCell();
    }

    private void addTrendIcon() {
        // Zero width with no weight yet; updateTrendAndCells later sets the weight that decides
        // the icon's share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

        this.trendIcon = new ImageView(this.context);
        this.trendIcon.setScaleType(ImageView.ScaleType.MATRIX);
        this.trendIcon.setLayoutParams(params);

        this.valueRow.addView(this.trendIcon);
    }

    private KLineView createValueCell() {
        KLineView cell = new KLineView(this.context);
        cell.setFitEdges(true, false);
        cell.setEnableDefaultEmpty(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        // Equal weights make the seven cells split evenly whatever width the icon leaves.
        params.weight = 1;
        cell.setLayoutParams(params);
        this.valueRow.addView(cell);

        return cell;
    }

    private View createDivider() {
        // A generated id is needed because labels refer to the divider through RIGHT_OF and
        // ALIGN_BOTTOM, and layoutDivider tells the seven dividers apart by comparing ids.
        int id = ViewCompat.generateViewId();

        // One pixel high; the width and top margin are filled in by layoutDivider.
        LayoutParams params = new LayoutParams(0, 1);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        View divider = new View(this.context);
        divider.setId(id);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(Color.WHITE);

        addView(divider);

        return divider;
    }

    private AutoFitTextView createPercentLabel(View dividerView) {
        LayoutParams params = new LayoutParams(0, 0);
        // The label starts at the divider's right edge with its bottom on the divider's bottom;
        // the negative bottom margin set in layoutDivider then shifts it so it straddles the
        // one-pixel line.
        params.addRule(RelativeLayout.RIGHT_OF, dividerView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, dividerView.getId());

        AutoFitTextView label = new AutoFitTextView(this.context);
        label.setLayoutParams(params);
        label.setPadding(10, 0, 0, 0);
        label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        label.setTextColor(Color.WHITE);

        addView(label);

        return label;
    }


    /**
     * public methods
     */
    public void refresh() {
        // The caption is updated even without a dataSource, in which case index 0 is assumed.
        updatePeriodText();

        if (this.dataSource != null) {
            // The same index drives the period caption and is passed to maxValue, getTrend and
            // bindData.
            int i = this.dataSource.getCurrentIndex();
            KLineStyleItem klineItem = this.dataSource.getDataSource();

            this.updatePercentLabels(i, klineItem);
            this.updateTrendAndCells(i, klineItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Params are rewritten before super.onMeasure so RelativeLayout measures the children with
        // this pass's sizes, not the previous ones.
        this.measureLayout(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void measureLayout(int width, int height) {
        this.borderOffset = 0;

        // Example: width 800 gives contentWidth 700, leaving a 100 px right column.
        this.contentWidth = (int) (width * 0.875f);

        this.topOffset = 0;
        // With topOffset 0 this is height / 2, e.g. 200 for a height of 400.
        this.midY = topOffset + ((height - topOffset) / 2);

        this.layoutPeriodButton(width, height);

        this.layoutDivider(this.divider1, width, height);
        this.layoutDivider(this.divider2, width, height);
        this.layoutDivider(this.divider3, width, height);
        this.layoutDivider(this.divider4, width, height);
        this.layoutDivider(this.divider5, width, height);
        this.layoutDivider(this.divider6, width, height);
        this.layoutDivider(this.divider7, width, height);

        this.layoutValueRow(width, height);
    }

    @Override
    protected void onDraw(Canvas c) {
        int width = getWidth();
        int height = getHeight();

        // top border
        c.drawRect(0, 0, width, 2, this.fillPaint);

        // separate vertical line between left & right parts
        c.drawRect(this.contentWidth - 1, 0, this.contentWidth + 1, height, this.fillPaint);

        // horizontal middle line in left part
        c.drawLine(0, this.midY, this.contentWidth, this.midY, this.strokePaint);

        super.onDraw(c);
    }


    /**
     * private methods
     */
    private void layoutPeriodButton(int width, int height) {
        LayoutParams params = (LayoutParams) this.periodButton.getLayoutParams();
        if (params != null) {
            // For a 100 px column: button 97 x 47 at left 703, top 3, leaving a 3 px gap from the
            // separator and the top border.
            int periodButtonWidth = width - this.contentWidth;
            int periodButtonHeight = periodButtonWidth / 2;

            int leftMargin = this.contentWidth;
            int topMargin = this.topOffset + 3;

            params.width = periodButtonWidth - 3;
            params.height = periodButtonHeight - 3;
            params.leftMargin = leftMargin + 3;
            params.topMargin = topMargin;
        }
    }

    private void layoutDivider(View divider, int width, int height) {
        if (divider != null) {
            LayoutParams params = (LayoutParams) divider.getLayoutParams();
            LayoutParams labelParams = null;
            if (params != null) {
                // Integer division: a 100 px column gives 12 px ticks.
                int dividerWidth = (width - this.contentWidth) / 8;

                int topMargin;
                int leftMargin = this.contentWidth;
                // Height 400 gives space 32, so the usable band runs from y 32 to y 368 (336 px),
                // the same band valueRow occupies.
                int space = (int) ((height - this.topOffset) * 0.08f);

                int id = divider.getId();
                // Traced for height 400: divider4 at 32, divider3 at 65 (10%), divider2 at 132
                // (30%), divider1 at 200 (midY), divider5 at 267 (70%), divider6 at 334 (90%),
                // divider7 at 368. Read from top to bottom, their labels show 100%, 80%, 40%, 0%,
                // -40%, -80% and -100% of the scale.
                if (id == this.divider1.getId()) {
                    topMargin = this.midY;
                    labelParams = (LayoutParams) this.label1.getLayoutParams();
                } else if (id == this.divider2.getId()) {
                    topMargin = (int) (this.topOffset + space + (((height - this.topOffset) - 2 * space) * 0.3f));
                    labelParams = (LayoutParams) this.label2.getLayoutParams();
                } else if (id == this.divider3.getId()) {
                    topMargin = (int) (this.topOffset + space + (((height - this.topOffset) - 2 * space) * 0.1f));
                    labelParams = (LayoutParams) this.label3.getLayoutParams();
                } else if (id == this.divider4.getId()) {
                    topMargin = this.topOffset + space;
                    labelParams = (LayoutParams) this.label4.getLayoutParams();
                } else if (id == this.divider5.getId()) {
                    topMargin = (int) (this.topOffset + space + (((height - this.topOffset) - 2 * space) * 0.7f));
                    labelParams = (LayoutParams) this.label5.getLayoutParams();
                } else if (id == this.divider6.getId()) {
                    topMargin = (int) (this.topOffset + space + (((height - this.topOffset) - 2 * space) * 0.9f));
                    labelParams = (LayoutParams) this.label6.getLayoutParams();
                } else if (id == this.divider7.getId()) {
                    topMargin = (height - space);
                    labelParams = (LayoutParams) this.label7.getLayoutParams();
                } else {
                    // Any other view gets the top edge and no label sizing.
                    topMargin = this.topOffset;
                }

                params.width = dividerWidth;
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;

                if (labelParams != null) {
                    // For a 100 px column: label 88 x 44 with bottomMargin -22, so the label is
                    // centred vertically on its divider.
                    labelParams.width = width - this.contentWidth - dividerWidth;
                    labelParams.height = labelParams.width / 2;
                    labelParams.bottomMargin = -1 * (labelParams.height / 2);
                }
            }
        }
    }

    private void layoutValueRow(int width, int height) {
        LayoutParams params = (LayoutParams) this.valueRow.getLayoutParams();
        if (params != null) {
            int space = (int) ((height - this.topOffset) * 0.08f);

            // With borderOffset 0 the row stops one pixel short of contentWidth, e.g. 699 px wide,
            // just left of the separator bar's centre.
            int valueRowWidth = this.contentWidth - this.borderOffset - 1;
            int valueRowHeight = height - this.topOffset - (2 * space);
            int topMargin = space;

            params.topMargin = topMargin;
            params.width = valueRowWidth;
            params.height = valueRowHeight;
        }
    }


    /**
     * helpers
     */
    private void updatePeriodText() {
        String text;

        // Indexes 0, 1 and 2 pick one of three captions; any other index gets the fallback
        // caption, and a missing dataSource counts as 0.
        int periodState = 0;
        if (this.dataSource != null)
            periodState = this.dataSource.getCurrentIndex();

        switch (periodState) {
            case 0:
                text = "日線";
                break;
            case 1:
                text = "週線";
                break;
            case 2:
                text = "月線";
                break;
            default:
                text = "錯誤";
                break;
        }

        this.periodButton.setText(text);
    }

    private void updatePercentLabels(int i, KLineStyleItem klineItem) {
        // A null klineItem leaves every label with its previous text.
        if (klineItem != null) {
            KLineGroup detail = klineItem.detail;
            String percentage1, percentage2, percentage3, percentage4, percentage5, percentage6;

            if (detail != null) {
                int max = detail.maxValue(i);
                // The scale is max / 1000, and the regex strips trailing zeros and a bare dot. Max
                // 6000 gives 2.4, "2.40", then "2.4%"; max 5000 gives "2%"; max 0 gives "0%", and
                // the negated labels get "-0%".
                percentage1 = String.format("%.2f", (max * 0.4f / 1000)).replaceAll("\\.?0*$", "") + "%";
                percentage2 = String.format("%.2f", (max * 0.8f / 1000)).replaceAll("\\.?0*$", "") + "%";
                percentage3 = String.format("%.2f", (max * 1f / 1000)).replaceAll("\\.?0*$", "") + "%";
                // With detail present, the labels are symmetric by magnitude around 0%, and those
                // below it are negative. label2 and label5 show 40% of the scale, label3 and
                // label6 show 80%, and label4 and label7 show 100%.
                percentage4 = "-" + percentage3;
                percentage5 = "-" + percentage1;
                percentage6 = "-" + percentage2;
            } else {
                // These defaults equal what a max of 5000 would produce.
                percentage1 = "2%";
                percentage2 = "4%";
                percentage3 = "5%";
                percentage5 = "-2%";
                percentage6 = "-4%";
                percentage4 = "-5%";
            }

            if (this.label1 != null) {
                // label1 sits on the midline, so it is always the zero point.
                this.label1.setText("0%");
            }

            if (this.label2 != null) {
                this.label2.setText(percentage1);
            }

            if (this.label3 != null) {
                this.label3.setText(percentage2);
            }

            if (this.label4 != null) {
                this.label4.setText(percentage3);
            }

            if (this.label5 != null) {
                this.label5.setText(percentage5);
            }

            if (this.label6 != null) {
                this.label6.setText(percentage6);
            }

            if (this.label7 != null) {
                this.label7.setText(percentage4);
            }
        }
    }

    private void updateTrendAndCells(int i, KLineStyleItem klineItem) {
        // A null item, null detail or null items list returns without touching the icon or cells,
        // which keep their previous state.
        if (klineItem == null)
            return;

        KLineGroup detail = klineItem.detail;
        if (detail == null)
            return;

        if (detail.items != null) {

            int cellCount = detail.items.size();
            // Against seven cells of weight 1, a weight of 2.3333 gives the icon 2.3333 / 9.3333,
            // i.e. 25% of the row width inside the padding.
            float trendValue = 2.3333f;
            String trendImageName;
            int trendImageId;

            int trend = detail.getTrend(i);
            switch (trend) {
                case 1:
                    trendImageName = "kline_trend_up";
                    break;
                case 2:
                    trendImageName = "kline_trend_down";
                    break;
                case 3:
                    trendImageName = "kline_trend_sideway";
                    break;
                // Trend 0 or any unlisted value gives weight 0 and hides the icon, letting the
                // cells take the whole row.
                case 0:
                default:
                    trendImageName = "";
                    trendValue = 0;
                    break;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.trendIcon.getLayoutParams();
            if (params != null) {
                params.weight = trendValue;

                // The background is only replaced when a drawable name was chosen; when hidden,
                // the icon keeps its old background but is GONE.
                if (!trendImageName.isEmpty()) {
                    ResourceHelper rh = new ResourceHelper(this.context);
                    trendImageId = rh.getDrawableId(trendImageName);

                    this.trendIcon.setBackgroundResource(trendImageId);
                }
            }

            // Visibility is set even when the params are missing.
            this.trendIcon.setVisibility(trendValue > 0 ? VISIBLE : GONE);

            // The cells get the same max as the percent labels, so bars and scale share one range.
            int max = detail.maxValue(i);

            // Missing entries are replaced by a fresh empty CandleStore, and entries past the
            // seventh are not shown; item 0 goes to cell1, the rightmost cell.
            CandleStore item1 = cellCount > 0 ? detail.items.get(0) : new CandleStore(this.context);
            this.cell1.bindData(i, max, item1);

            CandleStore item2 = cellCount > 1 ? detail.items.get(1) : new CandleStore(this.context);
            this.cell2.bindData(i, max, item2);

            CandleStore item3 = cellCount > 2 ? detail.items.get(2) : new CandleStore(this.context);
            this.cell3.bindData(i, max, item3);

            CandleStore item4 = cellCount > 3 ? detail.items.get(3) : new CandleStore(this.context);
            this.cell4.bindData(i, max, item4);

            CandleStore item5 = cellCount > 4 ? detail.items.get(4) : new CandleStore(this.context);
            this.cell5.bindData(i, max, item5);

            CandleStore item6 = cellCount > 5 ? detail.items.get(5) : new CandleStore(this.context);
            this.cell6.bindData(i, max, item6);

            CandleStore item7 = cellCount > 6 ? detail.items.get(6) : new CandleStore(this.context);
            this.cell7.bindData(i, max, item7);
        }
    }
}
