/*
 * Re-exports the generated CircularMeter attribute set and its indices, so the counter view reads
 * its XML attributes through these names.
 */
package meter;

import com.draledor.londoncab.R;

/** Styleable attrs of the circular counter (declare-styleable CircularMeter). */
public abstract class CircularMeterStyleable {
    public static int[] CircularMeter = R.styleable.CircularMeter;

    /**
     * Each index picks its attribute out of the TypedArray obtained with the CircularMeter array.
     */
    public static int CircularMeter_cTextColor = R.styleable.CircularMeter_cTextColor;
    public static int CircularMeter_cTextSize = R.styleable.CircularMeter_cTextSize;
    public static int CircularMeter_metricSize = R.styleable.CircularMeter_metricSize;
    public static int CircularMeter_metricText = R.styleable.CircularMeter_metricText;
    public static int CircularMeter_range = R.styleable.CircularMeter_range;
    public static int CircularMeter_typeface = R.styleable.CircularMeter_typeface;
}
