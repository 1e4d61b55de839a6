/*
 * Static int drawable ids for in-app message controls: close, fullscreen, minimise, mute, pause,
 * play and unmute. Fields are mutable statics, not constants.
 */
package app.resources.ids;

/**
 * Contains drawable ids of inApp icons.
 */
public abstract class InAppIconResources {
    public static int moengage_inapp_close = 2131231651;
    public static int moengage_inapp_fullscreen = 2131231652;
    public static int moengage_inapp_minimise = 2131231653;
    public static int moengage_inapp_mute = 2131231654;
    public static int moengage_inapp_pause = 2131231655;
    public static int moengage_inapp_play = 2131231656;
    public static int moengage_inapp_unmute = 2131231657;
}
