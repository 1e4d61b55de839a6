package meter;

import com.draledor.londoncab.R;

/** Default sizes of the circular counter's text and rings. */
public abstract class CircularCounterDimens {
    public static int textSize = R.dimen.circular_counter_text_size;
    public static int metricSize = R.dimen.circular_counter_metric_size;
    public static int metricPaddingY = R.dimen.circular_counter_metric_padding_y;
    public static int width = R.dimen.circular_counter_width;
}
