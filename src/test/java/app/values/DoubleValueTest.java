/*
 * Pins isInRange to a half-open range: with bounds 1 and 3, the start 1 and 2.5 are inside, while
 * the end 3, 0.5 and NaN are outside.
 */
package app.values;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoubleValueTest {

    @Test
    public void rangeIncludesItsStartAndExcludesItsEnd() {
        assertTrue(new DoubleValue(1).isInRange(1, 3));
        assertTrue(new DoubleValue(2.5).isInRange(1, 3));
        assertFalse(new DoubleValue(3).isInRange(1, 3));
        assertFalse(new DoubleValue(0.5).isInRange(1, 3));
        assertFalse(new DoubleValue(Double.NaN).isInRange(1, 3));
    }
}
