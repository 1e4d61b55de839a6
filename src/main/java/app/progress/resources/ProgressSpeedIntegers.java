/*
 * Holds two fixed int values, named for default rotation and sweep speeds.
 */
package app.progress.resources;

public abstract class ProgressSpeedIntegers {
  public static int cpb_default_rotation_speed = 2132017346;
  public static int cpb_default_sweep_speed = 2132017347;
}
