/*
 * Custom view that draws three concentric arcs, starting at the top and growing clockwise, over a
 * filled circle, with a number and an optional caption centred inside. The constructor reads text
 * size, text colour, caption, range and typeface from XML attributes. onAttachedToWindow then
 * builds the ring bounds, the paints and the text baselines from those fields, in that order.
 * setValues turns three values into sweep angles measured against range and sends a message to
 * RedrawHandler, whose handleMessage invalidates the view so that onDraw repaints with the new
 * angles.
 */
package com.db.circularcounter;

import meter.CircularMeterStyleable;
import meter.CircularCounterDimens;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {
    // ring paints and background fill
    private Paint firstRingPaint, secondRingPaint, thirdRingPaint, backgroundPaint;
    // value text and metric text paints
    private Paint valuePaint, metricPaint;
    // bounds of the outer, middle and inner ring
    private RectF firstRingBounds, secondRingBounds, thirdRingBounds;
    /**
     * Created in readAttributes and recreated on attach after a detach; setValues posts redraw
     * messages to it only while it is non-null.
     */
    private RedrawHandler redrawHandler;

    // ring colors and background color
    private int firstColor, secondColor, thirdColor, backgroundColor;
    // ring stroke widths
    private float firstWidth, secondWidth, thirdWidth;
    // circle center and radius
    private int center, radius;
    // displayed value
    private int value;
    // value that maps to a full circle
    private int range;
    // ring sweep angles in degrees
    private int firstSweep, secondSweep, thirdSweep;
    private int textColor;
    private float textSize;
    private float metricSize;
    private String metricText;
    private Typeface typeface;
    // baselines of the value text and the metric text
    private float valueBaseline;
    private float metricBaseline;
    private float metricPaddingY;

    /**
     * The value starts at 0, and white is the text colour used when the attribute is absent.
     */
    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.value = 0;
        this.textColor = Color.WHITE;
        readAttributes(context.obtainStyledAttributes(attrs, CircularMeterStyleable.CircularMeter));
    }

    /**
     * Each XML attribute falls back to a dimension resource or a hard-coded default: text size,
     * caption size and text colour are read from attributes, while range defaults to 100. The
     * TypedArray is read completely before being recycled at the end.
     */
    private void readAttributes(TypedArray a) {
        // The no-argument Handler binds to the looper of the thread that builds the view, so
        // invalidate() later runs on that thread even when setValues is called from elsewhere.
        redrawHandler = new RedrawHandler(this);
        textSize = a.getDimension(CircularMeterStyleable.CircularMeter_cTextSize,
                getResources().getDimension(CircularCounterDimens.textSize));
        textColor = a.getColor(CircularMeterStyleable.CircularMeter_cTextColor, textColor);
        metricSize = a.getDimension(CircularMeterStyleable.CircularMeter_metricSize,
                getResources().getDimension(CircularCounterDimens.metricSize));
        metricText = a.getString(CircularMeterStyleable.CircularMeter_metricText);
        metricPaddingY = getResources().getDimension(CircularCounterDimens.metricPaddingY);
        range = a.getInt(CircularMeterStyleable.CircularMeter_range, 100);

        // All three rings take the same width resource; only setFirstWidth changes the first ring,
        // and the other two have no setter.
        firstWidth = getResources().getDimension(CircularCounterDimens.width);
        secondWidth = getResources().getDimension(CircularCounterDimens.width);
        thirdWidth = getResources().getDimension(CircularCounterDimens.width);
        // Ring colours are fixed here; only the setters setFirstColor(), setSecondColor() and
        // setThirdColor() change them.
        firstColor = 0xffed7c5a;
        secondColor = 0xff89c7c4;
        thirdColor = 0xffffffff;
        firstSweep = 0;
        secondSweep = 0;
        thirdSweep = 0;
        String typefaceName = a.getString(CircularMeterStyleable.CircularMeter_typeface);

        // The typeface stays null when the attribute is missing, which leaves the paints on the
        // default font.
        if (typefaceName != null)
            typeface = Typeface.createFromAsset(getResources().getAssets(), typefaceName);
        a.recycle();
    }

    /**
     * Sizes come from getLayoutParams(), not from measured size, so the layout width and height
     * must be exact pixel values. For a width of 200 and top padding of 10, center is 100 and
     * radius is 90.
     */
    private void initRingBounds() {
        center = getLayoutParams().width / 2;
        radius = center - getPaddingTop();

        // A stroke is centred on its path, so each rectangle is inset by half its own width. Inner
        // rectangles are also inset by the full widths of the rings outside them, so the rings
        // touch without overlapping; with widths of 20, the first ring is inset 10 and the second
        // 30.
        firstRingBounds = new RectF(
                getPaddingTop() + firstWidth / 2,
                getPaddingLeft() + firstWidth / 2,
                getLayoutParams().width - getPaddingRight() - firstWidth / 2,
                getLayoutParams().height - getPaddingBottom() - firstWidth / 2);

        secondRingBounds = new RectF(
                getPaddingTop() + secondWidth / 2 + firstWidth,
                getPaddingLeft() + secondWidth / 2 + firstWidth,
                getLayoutParams().width - getPaddingRight() - secondWidth / 2 - firstWidth,
                getLayoutParams().height - getPaddingBottom() - secondWidth / 2 - firstWidth);

        thirdRingBounds = new RectF(
                getPaddingTop() + thirdWidth / 2 + secondWidth + firstWidth,
                getPaddingLeft() + thirdWidth / 2 + secondWidth + firstWidth,
                getLayoutParams().width - getPaddingRight() - thirdWidth / 2 - secondWidth - firstWidth,
                getLayoutParams().height - getPaddingBottom() - thirdWidth / 2 - secondWidth - firstWidth);
    }

    /**
     * Builds the paints from the current field values; ring paints draw outlines only, and the
     * background paint fills the circle.
     */
    private void initPaints() {
        firstRingPaint = new Paint();
        firstRingPaint.setColor(firstColor);
        firstRingPaint.setAntiAlias(true);
        firstRingPaint.setStyle(Paint.Style.STROKE);
        firstRingPaint.setStrokeWidth(firstWidth);

        secondRingPaint = new Paint();
        secondRingPaint.setColor(secondColor);
        secondRingPaint.setAntiAlias(true);
        secondRingPaint.setStyle(Paint.Style.STROKE);
        secondRingPaint.setStrokeWidth(secondWidth);

        thirdRingPaint = new Paint();
        thirdRingPaint.setColor(thirdColor);
        thirdRingPaint.setAntiAlias(true);
        thirdRingPaint.setStyle(Paint.Style.STROKE);
        thirdRingPaint.setStrokeWidth(thirdWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        valuePaint = new Paint();
        valuePaint.setColor(textColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(textSize);
        valuePaint.setTypeface(typeface);
        valuePaint.setTextAlign(Paint.Align.CENTER);

        metricPaint = new Paint();
        metricPaint.setColor(textColor);
        metricPaint.setStyle(Paint.Style.FILL);
        metricPaint.setAntiAlias(true);
        metricPaint.setTextSize(metricSize);
        metricPaint.setTypeface(typeface);
        metricPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Measures the glyph "1" with valuePaint to centre the number vertically, so valuePaint and
     * firstRingBounds must already exist.
     */
    private void initTextBaselines() {
        Rect textBounds = new Rect();
        valuePaint.getTextBounds("1", 0, 1, textBounds);
        // If the ring's centre is at y=100 and the glyph is 40 pixels tall, the baseline is 120;
        // the caption sits metricPaddingY further down.
        this.valueBaseline = this.firstRingBounds.centerY() + textBounds.height() / 2f;
        this.metricBaseline = this.valueBaseline + this.metricPaddingY;
    }

    /**
     * Setters only store fields. Paints and bounds pick them up when initPaints() and
     * initRingBounds() next run, so set them before the view is attached.
     */
    public CircularCounter setFirstColor(int color) {
        this.firstColor = color;
        return this;
    }

    public CircularCounter setFirstWidth(float strokeWidth) {
        this.firstWidth = strokeWidth;
        return this;
    }

    public CircularCounter setRange(int range) {
        this.range = range;
        return this;
    }

    public CircularCounter setSecondColor(int color) {
        this.secondColor = color;
        return this;
    }

    public CircularCounter setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public CircularCounter setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public CircularCounter setThirdColor(int color) {
        this.thirdColor = color;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the handler that onDetachedFromWindow cleared, so redraws work after the view
        // is re-attached.
        if (redrawHandler == null)
            redrawHandler = new RedrawHandler(this);
        // Order matters: initTextBaselines() reads firstRingBounds from initRingBounds() and the value
        // paint from initPaints().
        initRingBounds();
        initPaints();
        initTextBaselines();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling redrawHandler stops setValues from posting redraws after detach. Only
        // onAttachedToWindow rebuilds redrawHandler, firstRingBounds and secondRingBounds.
        this.redrawHandler = null;
        this.firstRingPaint = null;
        this.firstRingBounds = null;
        this.secondRingPaint = null;
        this.secondRingBounds = null;
        this.backgroundPaint = null;
        this.valuePaint = null;
        this.metricPaint = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds the paints when detach has cleared them; the bounds are rebuilt only in
        // onAttachedToWindow.
        if (backgroundPaint == null)
            initPaints();
        canvas.drawCircle(center, center, radius, backgroundPaint);
        // Canvas angles start at 3 o'clock and run clockwise, so 270 starts each arc at 12
        // o'clock.
        canvas.drawArc(firstRingBounds, 270, firstSweep, false, firstRingPaint);
        canvas.drawArc(secondRingBounds, 270, secondSweep, false, secondRingPaint);
        canvas.drawArc(thirdRingBounds, 270, thirdSweep, false, thirdRingPaint);
        // The value paint is centre-aligned, so the ring centre's x is the middle of the text.
        canvas.drawText(Integer.toString(value), firstRingBounds.centerX(), valueBaseline, valuePaint);
        // The caption is drawn only when the metricText attribute was provided.
        if (this.metricText != null)
            canvas.drawText(this.metricText, firstRingBounds.centerX(), this.metricBaseline, metricPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the fill colour for backgroundPaint, which picks it up when initPaints() runs;
        // the view's own background is left unchanged.
        this.backgroundColor = color;
    }

    /**
     * Maps each value onto degrees of a full circle against range and shows the primary value as
     * the number.
     */
    public void setValues(int primary, int secondary, int tertiary) {
        // With range 100, a value of 25 gives round(90.0), that is 90 degrees; any value above
        // range is capped at 360.
        firstSweep = (primary <= range) ? Math.round((float) 360 * primary / range) : 360;
        secondSweep = (secondary <= range) ? Math.round((float) 360 * secondary / range) : 360;
        thirdSweep = (tertiary <= range) ? Math.round((float) 360 * tertiary / range) : 360;
        this.value = primary;
        // After detach, redrawHandler is null and no redraw is posted.
        if (redrawHandler != null)
            redrawHandler.sendEmptyMessage(0);
    }

    /**
     * Turns a posted message into owner.invalidate() on the handler's thread; it keeps a strong
     * reference to its owner view.
     */
    private static class RedrawHandler extends Handler {
        private CircularCounter owner;

        public RedrawHandler(CircularCounter owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.invalidate();
            super.handleMessage(msg);
        }
    }
}
