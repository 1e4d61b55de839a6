/*
 * Static int ids for fade, flip and four-direction slide animations, each as an in and out pair.
 * The fields are not final, so their values can be reassigned at run time.
 */
package app.resources.ids;

/**
 * Contains anim resources ids.
 */
public abstract class AnimationResources {
    public static int fade_in = 2130772007;
    public static int fade_out = 2130772008;
    public static int flip_in = 2130772009;
    public static int flip_out = 2130772010;
    public static int slide_down_in = 2130772042;
    public static int slide_down_out = 2130772043;
    public static int slide_left_in = 2130772044;
    public static int slide_left_out = 2130772045;
    public static int slide_right_in = 2130772046;
    public static int slide_right_out = 2130772047;
    public static int slide_up_in = 2130772048;
    public static int slide_up_out = 2130772049;
}
