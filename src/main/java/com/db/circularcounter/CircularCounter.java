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

/**
 * Draws three concentric arcs starting at 12 o'clock over a filled circle, with the value and
 * metric text centred.
 */
public class CircularCounter extends View {
    // ring paints and background fill
    private Paint r, s, t, u;
    // value text and metric text paints
    private Paint v, w;
    // bounds of the outer, middle and inner ring
    private RectF x, y, z;
    private a_2 F;

    // ring colors and background color
    private int m, n, o, q;
    // ring stroke widths
    private float h, i, j;
    // circle center and radius
    private int a, b;
    // displayed value
    private int f;
    // value that maps to a full circle
    private int g;
    // ring sweep angles in degrees
    private int c, d, e;
    private int p;
    private float k;
    private float l;
    private String D;
    private Typeface E;
    // baselines of the value text and the metric text
    private float A;
    private float B;
    private float C;

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.f = 0;
        this.p = Color.WHITE;
        a(context.obtainStyledAttributes(attrs, CircularMeterStyleable.CircularMeter));
    }

    private void a(TypedArray a) {
        F = new a_2(this);
        k = a.getDimension(CircularMeterStyleable.CircularMeter_cTextSize,
                getResources().getDimension(CircularCounterDimens.textSize));
        p = a.getColor(CircularMeterStyleable.CircularMeter_cTextColor, p);
        l = a.getDimension(CircularMeterStyleable.CircularMeter_metricSize,
                getResources().getDimension(CircularCounterDimens.metricSize));
        D = a.getString(CircularMeterStyleable.CircularMeter_metricText);
        C = getResources().getDimension(CircularCounterDimens.metricPaddingY);
        // range is the value that fills a full 360° sweep; it defaults to 100.
        g = a.getInt(CircularMeterStyleable.CircularMeter_range, 100);

        h = getResources().getDimension(CircularCounterDimens.width);
        i = getResources().getDimension(CircularCounterDimens.width);
        j = getResources().getDimension(CircularCounterDimens.width);
        // Ring colours are fixed here; only the setters b(), e() and h() change them.
        m = 0xffed7c5a;
        n = 0xff89c7c4;
        o = 0xffffffff;
        c = 0;
        d = 0;
        e = 0;
        String typefaceName = a.getString(CircularMeterStyleable.CircularMeter_typeface);

        if (typefaceName != null)
            E = Typeface.createFromAsset(getResources().getAssets(), typefaceName);
        a.recycle();
    }

    /**
     * Geometry comes from layout params, not the measured size, so width and height must be fixed
     * pixel sizes. MATCH_PARENT or WRAP_CONTENT would give negative bounds. The centre uses
     * width/2 for both axes.
     */
    private void i() {
        a = getLayoutParams().width / 2;
        b = a - getPaddingTop();

        // Each ring is inset by half its own stroke plus the full strokes outside it, so the rings
        // touch without overlapping. Example: width 200, padding 0, strokes 10 give an outer ring
        // spanning 5..195, middle 15..185 and inner 25..175.
        x = new RectF(
                getPaddingTop() + h / 2,
                getPaddingLeft() + h / 2,
                getLayoutParams().width - getPaddingRight() - h / 2,
                getLayoutParams().height - getPaddingBottom() - h / 2);

        y = new RectF(
                getPaddingTop() + i / 2 + h,
                getPaddingLeft() + i / 2 + h,
                getLayoutParams().width - getPaddingRight() - i / 2 - h,
                getLayoutParams().height - getPaddingBottom() - i / 2 - h);

        z = new RectF(
                getPaddingTop() + j / 2 + i + h,
                getPaddingLeft() + j / 2 + i + h,
                getLayoutParams().width - getPaddingRight() - j / 2 - i - h,
                getLayoutParams().height - getPaddingBottom() - j / 2 - i - h);
    }

    private void j() {
        r = new Paint();
        r.setColor(m);
        r.setAntiAlias(true);
        r.setStyle(Paint.Style.STROKE);
        r.setStrokeWidth(h);

        s = new Paint();
        s.setColor(n);
        s.setAntiAlias(true);
        s.setStyle(Paint.Style.STROKE);
        s.setStrokeWidth(i);

        t = new Paint();
        t.setColor(o);
        t.setAntiAlias(true);
        t.setStyle(Paint.Style.STROKE);
        t.setStrokeWidth(j);

        u = new Paint();
        u.setColor(q);
        u.setAntiAlias(true);
        u.setStyle(Paint.Style.FILL);

        v = new Paint();
        v.setColor(p);
        v.setStyle(Paint.Style.FILL);
        v.setAntiAlias(true);
        v.setTextSize(k);
        v.setTypeface(E);
        v.setTextAlign(Paint.Align.CENTER);

        w = new Paint();
        w.setColor(p);
        w.setStyle(Paint.Style.FILL);
        w.setAntiAlias(true);
        w.setTextSize(l);
        w.setTypeface(E);
        w.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Places the baseline so a digit's height is centred on the outer ring; the metric text sits
     * metricPaddingY below it.
     */
    private void k() {
        Rect textBounds = new Rect();
        v.getTextBounds("1", 0, 1, textBounds);
        this.A = this.x.centerY() + textBounds.height() / 2f;
        this.B = this.A + this.C;
    }

    /**
     * Setters only store fields. Paints and bounds pick them up when j() and i() next run, so set
     * them before the view is attached.
     */
    public CircularCounter b(int color) {
        this.m = color;
        return this;
    }

    public CircularCounter c(float strokeWidth) {
        this.h = strokeWidth;
        return this;
    }

    public CircularCounter d(int range) {
        this.g = range;
        return this;
    }

    public CircularCounter e(int color) {
        this.n = color;
        return this;
    }

    public CircularCounter f(int textColor) {
        this.p = textColor;
        return this;
    }

    public CircularCounter g(float textSize) {
        this.k = textSize;
        return this;
    }

    public CircularCounter h(int color) {
        this.o = color;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (F == null)
            F = new a_2(this);
        // Order matters: k() reads x from i() and the value paint from j().
        i();
        j();
        k();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling F stops setValues from posting redraws after detach. Only onAttachedToWindow
        // rebuilds F, x and y.
        this.F = null;
        this.r = null;
        this.x = null;
        this.s = null;
        this.y = null;
        this.u = null;
        this.v = null;
        this.w = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Paints cleared on detach are rebuilt lazily here.
        if (u == null)
            j();
        canvas.drawCircle(a, a, b, u);
        // In Android arc angles, 270 is 12 o'clock and positive sweeps run clockwise.
        canvas.drawArc(x, 270, c, false, r);
        canvas.drawArc(y, 270, d, false, s);
        canvas.drawArc(z, 270, e, false, t);
        canvas.drawText(Integer.toString(f), x.centerX(), A, v);
        if (this.D != null)
            canvas.drawText(this.D, x.centerX(), this.B, w);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the fill colour for paint u, which picks it up when j() runs; the view's own
        // background is left unchanged.
        this.q = color;
    }

    public void setValues(int primary, int secondary, int tertiary) {
        // Values above range clamp to a full 360° sweep. Example: range 100 and primary 25 give
        // round(90.0) = 90 degrees.
        c = (primary <= g) ? Math.round((float) 360 * primary / g) : 360;
        d = (secondary <= g) ? Math.round((float) 360 * secondary / g) : 360;
        e = (tertiary <= g) ? Math.round((float) 360 * tertiary / g) : 360;
        this.f = primary;
        // After detach, F is null and no redraw is posted.
        if (F != null)
            F.sendEmptyMessage(0);
    }

    /**
     * Uses the looper of the thread that built the view, so setValues from another thread still
     * invalidates on that thread.
     */
    private static class a_2 extends Handler {
        private CircularCounter a;

        public a_2(CircularCounter owner) {
            this.a = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            a.invalidate();
            super.handleMessage(msg);
        }
    }
}
