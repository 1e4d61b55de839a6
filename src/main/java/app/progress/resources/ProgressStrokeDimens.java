/*
 * Holds one fixed int value, named for a default stroke width.
 */
package app.progress.resources;

public abstract class ProgressStrokeDimens {
  public static int cpb_default_stroke_width = 2131166063;
}
