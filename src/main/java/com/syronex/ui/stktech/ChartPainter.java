package com.syronex.ui.stktech;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Paints and text settings are shared across calls: each method sets what it needs, and anything
 * it leaves behind (alignment, offsets, anti-alias off, dash effect, text size) carries into later
 * calls.
 */
public class ChartPainter {
  private Paint auxPaint = new Paint();
  private Canvas canvas = new Canvas();
  private Paint textPaint = new Paint();
  private Paint fillPaint = new Paint();
  private Paint dashPaint = new Paint();
  private Paint strokePaint = new Paint();
  private Paint dashStrokePaint = new Paint();
  private short textAlign = 0; // 0: center  1:left  2:right
  private short offsetLeft = 0; // shift text left x pix
  private short offsetRight = 0; // shift text rignt x pix
  private short offsetTop = 0; // shift text top x pix
  private short offsetBottom = 0; // shift text Down x pix

  ChartPainter() {

  }

  /**
   * set canvas object
   *
   * @param canvas
   */
  public void setCanvas(Canvas canvas) {
    // Every draw method renders into this canvas, so it must be set before drawing.
    this.canvas = canvas;
  }

  /**
   * translucentRect
   *
   * @param color
   * @param rect
   */
  public void drawTranslucentRect(int color, Rect rect) {
    fillPaint.setColor(color);
    // 153 of 255 is 60% opacity.
    fillPaint.setAlpha(153); // 60% opacity
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(rect, fillPaint);
    // drawShaderRect uses fillPaint without setting a color, so the alpha must not stay at 153.
    fillPaint.setAlpha(255);
  }

  /**
   * drawGradientRoundRect
   *
   * @param ints
   * @param cornerRadius
   * @param rect
   */
  public void drawGradientRoundRect(int[] ints, int cornerRadius, Rect rect){
    // Null positions spread the colors evenly; the gradient runs vertically over the rect's
    // height.
    Shader shader = new LinearGradient(0, 0, 0, rect.height(),
            ints,
            null, Shader.TileMode.REPEAT);
    float radius = (float) cornerRadius;
    // Eight values are x/y radius pairs for the four corners, clockwise from top-left.
    ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
            null, null));
    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
    shapeDrawable.getPaint().setShader(shader);
    shapeDrawable.setBounds(rect);
    shapeDrawable.draw(canvas);
  }

  /**
   * drawBox
   *
   * @param bgColor box's bkground color
   * @param Color   border color
   * @param rect    area in canvas
   * @param isDash
   */
  public void drawBox(int bgColor, int Color, Rect rect, boolean isDash) {
    // Fill first, then the border, so the background does not cover the border.
    fillPaint.setColor(bgColor);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(rect, fillPaint);
    if (!isDash) {
      fillPaint.setColor(Color);
      fillPaint.setStyle(Paint.Style.STROKE);
      canvas.drawRect(rect, fillPaint);
    } else {
      dashPaint.setColor(Color);
      dashPaint.setStyle(Paint.Style.STROKE);

      Path path = new Path();
      path.moveTo(rect.left, rect.top);
      path.lineTo(rect.right, rect.top);
      path.lineTo(rect.right, rect.bottom);
      path.lineTo(rect.left, rect.bottom);
      path.close();

      // Two pixels on, two off, starting one pixel into the pattern.
      PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
      dashPaint.setPathEffect(effects);
      canvas.drawPath(path, dashPaint);
    }
  }

  /**
   * drawRount Rect
   *
   * @param Color       background color
   * @param rect
   * @param x_radius    Radius of the cricle's corner in the X-dimension
   * @param y_radius    Radius of the cricle's corner in the Y-dimension
   */
  public void drawRoundRect(int Color, Rect rect, float x_radius, float y_radius) {
    fillPaint.setColor(Color);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawRoundRect(new RectF(rect), x_radius, y_radius, fillPaint);
  }

  /**
   * drawShaderRect
   *
   * @param shader
   * @param rect
   */
  public void drawShaderRect(Shader shader, Rect rect) {
    fillPaint.setShader(shader);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawRect(rect, fillPaint);
    // Clear the shader so later fills on the shared paint use their plain color.
    fillPaint.setShader(null);
  }

  /**
   * Draw Arrow
   *
   * @param left      - left edge of the arrow
   * @param y         - y position of the arrow tip
   * @param right     - right edge of the arrow
   * @param arrowBack - start and end colors of the arrow gradient
   * @param upOrdown  - 0 or 2: arrow pointing up, otherwise arrow pointing down
   */
  public Rect drawArrow(int left, int y, int right, int[] arrowBack, byte upOrdown) {
    int head_y, rect_top, rect_bottom;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    Path path = new Path();
    int width = right - left;
    int center = (width / 2) + left;
    // Narrow arrows are widened symmetrically to about 10 pixels. center is taken before this, so
    // the tip stays on the original midpoint. Example: left 100 and right 104 give center 102,
    // interval 3 and edges 97 and 107.
    if(width < 10){
      int interval = (10 - width) / 2;
      right += interval;
      left -= interval;
      width = right - left;
    }
    // Integer division. After the widening above, width is at least 9, so this is at most 3. Width
    // 10 gives 2.
    int offsetSize = 28 / width;
    if(upOrdown == 0 || upOrdown == 2) {
      // For an up arrow the tip is at y plus offsetSize and the head base is width pixels lower.
      // The shaft extends 0.8 width beyond that. Example: y 50 and width 10 give tip 52, head 62
      // and shaft bottom 70.
      head_y = y + width + offsetSize;
      rect_top = y + offsetSize;
      rect_bottom = head_y + (int) (width * 0.8f);
    } else {
      head_y = y - width - offsetSize;
      rect_top = y - offsetSize;
      rect_bottom = head_y - (int) (width * 0.8f);
    }
    paint.setColor(arrowBack[0]);
    path.setFillType(Path.FillType.EVEN_ODD);
    path.moveTo(right, head_y);
    path.lineTo(center, rect_top);
    path.lineTo(left, head_y);
    path.close();

    Rect lg = new Rect();
    lg.set(left, center, right, head_y);
    // Both y values are equal, so the gradient runs horizontally from the left edge to the right
    // edge. Only lg.left, lg.top and lg.right matter here.
    paint.setShader(new LinearGradient(lg.left, lg.top, lg.right, lg.top, arrowBack[0], arrowBack[1], Shader.TileMode.CLAMP));
    canvas.drawPath(path, paint);

    paint.setStyle(Paint.Style.FILL);

    // The shaft is inset 35% of width on each side. Width 10 gives an inset of 3 and a 4-pixel
    // shaft.
    int rect_interval = (int) (width * 0.35f);
    if (upOrdown == 0 || upOrdown == 2) {
      lg.set(left+rect_interval, head_y, right-rect_interval, rect_bottom);
    } else {
      // For a down arrow rect_bottom lies above head_y, so the two are swapped to keep top less
      // than bottom.
      lg.set(left+rect_interval, rect_bottom, right-rect_interval, head_y);
    }
    paint.setShader(new LinearGradient(lg.left, lg.top, lg.right, lg.top, arrowBack[0], arrowBack[1], Shader.TileMode.CLAMP));
    canvas.drawRect(lg, paint);
    // Returns the shaft rectangle, not the bounds of the whole arrow.
    return lg;
  }

  /**
   * get color bt State
   *
   * @param state
   */
  public int colorForState(byte state) {
    // Market type 5 distinguishes four states. Types 4 and 6 only test whether state is 0. Any
    // other market type draws white.
    if(StkTech.pageSettings.getVariant() == 5){
      if (state == 0) {
        return Color.RED;
      } else if (state == 1) {
        return Color.GREEN;
      } else if (state == 2) {
        return 0xFFFF00FE;
      } else {
        return 0xFF00FFF7;
      }
    } else if (StkTech.pageSettings.getVariant() == 4){
      if (state == 0) {
        return Color.MAGENTA;
      } else {
        return 0xFFB0D1DA;
      }
    } else if (StkTech.pageSettings.getVariant() == 6){
      if (state == 0) {
        return 0xFFFF00FE;
      } else {
        return 0xFF00FFF7;
      }
    } else {
      return Color.WHITE;
    }
  }

  /**
   * drawBorder
   *
   * @param color
   * @param rect
   * @param width     - the width  of the border
   * @param isDash
   */
  public void drawBorder(int color, Rect rect, short width, boolean isDash) {
    if (!isDash) {
      strokePaint.setColor(color);
      strokePaint.setStyle(Paint.Style.STROKE);
      // Separate stroke paints keep this width from affecting the one-pixel line paints.
      strokePaint.setStrokeWidth(width);
      canvas.drawRect(rect, strokePaint);
    } else {
      dashStrokePaint.setColor(color);
      dashStrokePaint.setStyle(Paint.Style.STROKE);
      dashStrokePaint.setStrokeWidth(width);
      Path path = new Path();
      path.moveTo(rect.left, rect.top);
      path.lineTo(rect.right, rect.top);
      path.lineTo(rect.right, rect.bottom);
      path.lineTo(rect.left, rect.bottom);
      path.close();
      PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
      dashStrokePaint.setPathEffect(effects);
      canvas.drawPath(path, dashStrokePaint);
    }
  }

  /**
   * draw a single-pixel line
   *
   * @param color
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   * @param isDash
   */
  public void drawLine(int color, int x1, int y1, int x2, int y2, boolean isDash) {
    if (!isDash) {
      fillPaint.setColor(color);
      fillPaint.setStyle(Paint.Style.STROKE);
      // Anti-aliasing off keeps the one-pixel line crisp; the shared paint stays that way
      // afterwards.
      fillPaint.setAntiAlias(false);
      fillPaint.setStrokeWidth(1);
      canvas.drawLine(x1, y1, x2, y2, fillPaint);
    } else {
      dashPaint.setColor(color);
      dashPaint.setStyle(Paint.Style.STROKE);
      dashPaint.setAntiAlias(false);
      dashPaint.setStrokeWidth(1);
      Path path = new Path();
      path.moveTo(x1, y1);
      path.lineTo(x2, y2);
      PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
      dashPaint.setPathEffect(effects);
      canvas.drawPath(path, dashPaint);
    }
  }

  /**
   * draw a line
   *
   * @param color
   * @param x1
   * @param y1
   * @param x2
   * @param y2
   * @param width - the width of the line
   * @param isDash
   */
  public void drawLineWidth(int color, int x1, int y1, int x2, int y2, short width, boolean isDash) {
    if (!isDash) {
      strokePaint.setColor(color);
      strokePaint.setStyle(Paint.Style.STROKE);
      strokePaint.setStrokeWidth(width);
      canvas.drawLine(x1, y1, x2, y2, strokePaint);
    } else {
      dashStrokePaint.setColor(color);
      dashStrokePaint.setStyle(Paint.Style.STROKE);
      dashStrokePaint.setStrokeWidth(width);
      Path path = new Path();
      path.moveTo(x1, y1);
      path.lineTo(x2, y2);
      PathEffect effects = new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
      dashStrokePaint.setPathEffect(effects);
      canvas.drawPath(path, dashStrokePaint);
    }
  }

  /**
   * set offset for Text
   *
   * @param type     1:OffsetLeft  2:OffsetRight 3:OffsetTop 4:OffsetBottom
   * @param distance distance in pixels for off set
   */
  public void setOffset(short type, short distance) {
    // Only one offset is active at a time, and distance 0 clears it. A type outside 1 to 4 leaves
    // the current offset unchanged.
    if (type == 1) {
      offsetLeft = distance;
      offsetRight = 0;
      offsetTop = 0;
      offsetBottom = 0;
    } else if (type == 2) {
      offsetLeft = 0;
      offsetRight = distance;
      offsetTop = 0;
      offsetBottom = 0;
    } else if (type == 3) {
      offsetLeft = 0;
      offsetRight = 0;
      offsetTop = distance;
      offsetBottom = 0;
    } else if (type == 4) {
      offsetLeft = 0;
      offsetRight = 0;
      offsetTop = 0;
      offsetBottom = distance;
    }
  }

  /**
   * set align for text draw
   *
   * @param align 0: center  1:left  2:right
   */
  public void setTextAlignment(short align) {
    // Other values are ignored and the previous alignment stays.
    if (align == 1 || align == 2 || align == 0) {
      textAlign = align;
    }
  }

  /**
   * Draw truncated text
   *
   * @param defaultSize default text size
   * @param color       text color
   * @param text        	texts to be displayed
   * @param rect        area in canvas
   */
  public void drawTruncatedText(short defaultSize, int color, String text, Rect rect) {
    // Always keeps at most the first five characters plus "..". Shorter text is kept whole.
    text = text.substring(0, Math.min(5, text.length())) + "..";
    int fontSize = defaultSize;
    textPaint.setColor(color);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(fontSize);
    textPaint.setTextAlign(Paint.Align.CENTER);

    Rect r = new Rect();
    textPaint.getTextBounds(text, 0, text.length(), r);
    // Shrinks one point per pass until the text fits. textPaint keeps the last measured size,
    // which is the size drawn.
    while (r.width() > rect.width()) {
      textPaint.setTextSize(fontSize);
      textPaint.getTextBounds(text, 0, text.length(), r);
      fontSize--;
    }
    int x = 0;
    int y = 0;

    switch (textAlign) {
      case 0:
        textPaint.setTextAlign(Paint.Align.CENTER);
        x = rect.left + ((rect.right - rect.left + 1) / 2);
        // The text baseline sits on rect.bottom, so descenders extend below the rect.
        y = rect.bottom;
        break;
      case 1:
        textPaint.setTextAlign(Paint.Align.LEFT);
        x = rect.left;
        y = rect.bottom;
        break;
      case 2:
        textPaint.setTextAlign(Paint.Align.RIGHT);
        x = rect.right;
        y = rect.bottom;
        break;
      // Unreachable while textAlign is set only through setTextAlignment, which stores only 0, 1
      // or 2.
      default:
        textPaint.setTextAlign(Paint.Align.CENTER);
        x = (rect.right - rect.left + 1) / 2;
        y = rect.bottom;
        break;
    }

    // Offsets are tested in this order and only the first nonzero one applies, matching setOffset.
    if (offsetLeft != 0) {
      x -= offsetLeft;
    } else if (offsetRight != 0) {
      x += offsetRight;
    } else if (offsetTop != 0) {
      y -= offsetTop;
    } else if (offsetBottom != 0) {
      y += offsetBottom;
    }
    canvas.drawText(text, x, y, textPaint);
  }


  /**
   * return a fit fontsize  for width
   *
   * @param text      content
   * @param rect      the rect the text has to fit in
   * @param dip       dip size
   */

  public int fitTextSize(String text, Rect rect, float dip) {
    Rect r = new Rect();
    // The cast applies after the multiply, so dip 1.5 starts at 45 and dip 2.75 at 82.
    int fontSize = (int) (dip * 30);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(fontSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.getTextBounds(text, 0, text.length(), r);
    // The size is set before the decrement, so the result is one below the size that first fits:
    // fitting at 27 returns 26. Returns 0 if the count reaches 0.
    while (r.width() > rect.width()) {
      textPaint.setTextSize(fontSize);
      fontSize--;
      textPaint.getTextBounds(text, 0, text.length(), r);
      // give up when it reaches 0
      if (fontSize == 0)
        return 0;
    }
    return fontSize;
  }

  /**
   * Draw text limited to a number of characters
   *
   * @param color       text color
   * @param defaultSize default text size
   * @param rect        area in canvas
   * @param text        texts to be displayed
   * @param limitedSize maxima number of text to be displayed(If the number is longer than the Settings, only the length text is displayed)
   */
  public void drawLimitedText(int color, short defaultSize, Rect rect, String text, short limitedSize) {
    short size = (short) text.length();
    // limitedSize must not be negative. The short cast of the length assumes fewer than 32768
    // characters.
    String str = text.substring(0, size > limitedSize ? limitedSize : size);
    int fontSize = defaultSize;
    textPaint.setColor(color);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(fontSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    Rect r = new Rect();
    textPaint.getTextBounds(str, 0, str.length(), r);
    // Stops after measuring at size 1 and draws at that size even if the text is still too wide.
    while (r.width() > rect.width()) {
      textPaint.setTextSize(fontSize);
      fontSize--;
      textPaint.getTextBounds(str, 0, str.length(), r);
      // give up when less than or equal to 0
      if (fontSize <= 0)
        break;
    }
    int x = 0;
    int y = 0;
    switch (textAlign) {
      case 0:
        textPaint.setTextAlign(Paint.Align.CENTER);
        x = rect.left + ((rect.right - rect.left + 1) / 2);
        y = rect.bottom;
        break;
      case 1:
        textPaint.setTextAlign(Paint.Align.LEFT);
        x = rect.left;
        y = rect.bottom;
        break;
      case 2:
        textPaint.setTextAlign(Paint.Align.RIGHT);
        x = rect.right;
        y = rect.bottom;
        break;
      default:
        textPaint.setTextAlign(Paint.Align.CENTER);
        x = (rect.right - rect.left + 1) / 2;
        y = rect.bottom;
        break;
    }
    if (offsetLeft != 0) {
      x -= offsetLeft;
    } else if (offsetRight != 0) {
      x += offsetRight;
    } else if (offsetTop != 0) {
      y -= offsetTop;
    } else if (offsetBottom != 0) {
      y += offsetBottom;
    }
    canvas.drawText(str, x, y, textPaint);
  }
}
