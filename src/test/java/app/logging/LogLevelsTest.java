/*
 * Checks that the six level names and their numbers map back to each other, with debug at 4.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogLevelsTest {

    @Test
    public void eachLevelNameMapsToItsNumberAndBack() {
        assertEquals(6, LogLevels.getLevelsByName().size());
        for (Object name : LogLevels.getLevelsByName().keySet()) {
            assertEquals(name, LogLevels.getNamesByLevel().get(LogLevels.getLevelsByName().get(name)));
        }
        assertEquals(4, LogLevels.getLevelsByName().get("debug"));
    }
}
