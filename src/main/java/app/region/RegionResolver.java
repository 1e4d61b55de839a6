/*
 * Maps a RegionSource together with a name string to a RegionResult.
 */
package app.region;

public interface RegionResolver {
    RegionResult resolve(RegionSource source, String name);
}
