package app.model;

/**
 * Marker for a held value; ValueWrapper is the one implementation.
 */
public interface LocalDateValue {
}
