/*
 * Holds two fixed int values, named for the default maximum and minimum sweep angles.
 */
package app.progress.resources;

public abstract class ProgressSweepDimens {
  public static int cpb_default_max_sweep_angle = 2131427335;
  public static int cpb_default_min_sweep_angle = 2131427336;
}
