/*
 * Five public static int fields named for animations. The abstract class only carries values and
 * cannot be instantiated itself.
 */
package app.resources2;

public abstract class AnimationResources {
    public static int enter_from_left = 2130771997;
    public static int enter_from_right = 2130771998;
    public static int exit_to_left = 2130771999;
    public static int exit_to_right = 2130772000;
    public static int hud = 2130772016;

}
