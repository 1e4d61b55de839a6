/*
 * Builds an e1.a_2 value from a RegionSource through one create method.
 */
package app.region;

public interface ResultFactory {
    e1.a_2 create(RegionSource source);
}
