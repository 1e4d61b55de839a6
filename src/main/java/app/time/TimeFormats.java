/*
 * Abstract class with no members, so it declares nothing and cannot be instantiated.
 */
package app.time;

public abstract class TimeFormats {
}
