/*
 * The kinds of value that can be stored, from scalars to JSON arrays, JSON objects and plain
 * arrays.
 */
package app.model;

public enum ValueType {
    STRING,
    DOUBLE,
    INTEGER,
    LONG,
    BOOLEAN,
    FLOAT,
    JSON_ARRAY,
    JSON_OBJECT,
    ARRAY;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
