/*
 * Raw resource ids, in non-final static fields, so reads are not inlined at compile time.
 */
package app.resources2;

public abstract class RawResources {

    public static int gouna_film_festival_packages = 2131951657;
    public static int gouna_film_festival_packages_results = 2131951658;


    public static int map_silver_style = 2131952147;
    public static int mb_rides = 2131952148;
}
