/*
 * Log destination contract: isLoggable filters by level, and log receives each record.
 */
package app.logging;

import java.util.List;

public interface LogSink {
    void log(int level, String tag, String message, String consoleMessage, List filteredData, Throwable throwable);

    boolean isLoggable(int level);
}
