/*
 * Translates log levels between names and integers with two fixed maps built once in the static
 * initializer; callers read them through the getters. The levels run from "no_log" at 0 to
 * "verbose" at 5.
 */
package app.logging;

import java.util.HashMap;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

/**
 * Defines the log levels used by the logging system.
 */
public abstract class LogLevels {

    private static final HashMap levelsByName;

    private static final HashMap namesByLevel;

    static {
        // The two maps are mirror images: "warn" maps to 2 here and 2 maps back to "warn" below.
        // Adding a level means adding it to both.
        levelsByName = MapsKt.hashMapOf(TuplesKt.to("no_log", 0), TuplesKt.to("error", 1), TuplesKt.to("warn", 2), TuplesKt.to("info", 3), TuplesKt.to("debug", 4), TuplesKt.to("verbose", 5));

        namesByLevel = MapsKt.hashMapOf(TuplesKt.to(0, "no_log"), TuplesKt.to(1, "error"), TuplesKt.to(2, "warn"), TuplesKt.to(3, "info"), TuplesKt.to(4, "debug"), TuplesKt.to(5, "verbose"));
    }

    /**
     * Returns the shared map itself, so any change a caller makes is seen by every other caller.
     */
    public static final HashMap getNamesByLevel() {
        return namesByLevel;
    }

    public static final HashMap getLevelsByName() {
        return levelsByName;
    }
}
