/*
 * Holds one fixed int value, named for a default colour, for other code to read.
 */
package app.progress.resources;

public abstract class ProgressColors {
    public static int cpb_default_color = 2131099770;
}
