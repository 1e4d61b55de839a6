/*
 * Public static int fields, one per attribute name, each holding a fixed value for other code to
 * read. The fields are not final, so they can be reassigned at run time.
 */
package app.progress.resources;

public abstract class ProgressAttrs {
    public static int cpbStyle = 2130969023;
    public static int cpb_color = 2130969024;
    public static int cpb_colors = 2130969025;
    public static int cpb_max_sweep_angle = 2130969026;
    public static int cpb_min_sweep_angle = 2130969027;
    public static int cpb_rotation_speed = 2130969028;
    public static int cpb_stroke_width = 2130969029;
    public static int cpb_sweep_speed = 2130969030;
}
