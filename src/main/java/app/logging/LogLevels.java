package app.logging;

import java.util.HashMap;

import u7.y_2;

import v7.P_2;

/**
 * Defines the log levels used by the logging system.
 */
public abstract class LogLevels {

    private static final HashMap levelsByName;

    private static final HashMap namesByLevel;

    static {
        // Level numbers run from 0 (no_log) to 5 (verbose), rising with detail.
        levelsByName = P_2.j(y_2.a("no_log", 0), y_2.a("error", 1), y_2.a("warn", 2), y_2.a("info", 3), y_2.a("debug", 4), y_2.a("verbose", 5));

        // Reverse of levelsByName; edit both maps together.
        namesByLevel = P_2.j(y_2.a(0, "no_log"), y_2.a(1, "error"), y_2.a(2, "warn"), y_2.a(3, "info"), y_2.a(4, "debug"), y_2.a(5, "verbose"));
    }

    public static final HashMap getNamesByLevel() {
        return namesByLevel;
    }

    public static final HashMap getLevelsByName() {
        return levelsByName;
    }
}
