/*
 * Enumerates two region constants, US and EU, in that declaration order.
 */
package app.region;

public enum Region {
    US,
    EU
}
