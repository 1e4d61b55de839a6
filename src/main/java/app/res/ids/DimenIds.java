/*
 * Named integer identifiers for dimensions, in two families: compat button and control sizes, and
 * notification layout sizes. The fields are static but not final, so each value is read at the
 * moment it is used.
 */
package app.res.ids;

public abstract class DimenIds {
    /**
     * Compat group: insets and padding for buttons in both axes, the control corner, and the
     * largest size allowed for a notification's large icon.
     */
    public static int compat_button_inset_horizontal_material = 2131166056;
    public static int compat_button_inset_vertical_material = 2131166057;
    public static int compat_button_padding_horizontal_material = 2131166058;
    public static int compat_button_padding_vertical_material = 2131166059;
    public static int compat_control_corner_material = 2131166060;
    public static int compat_notification_large_icon_max_height = 2131166061;
    public static int compat_notification_large_icon_max_width = 2131166062;
    /**
     * The only entry outside the two families. It belongs to the drawer and is the sole identifier
     * here without a prefix.
     */
    public static int def_drawer_elevation = 2131166064;
    /**
     * Notification group: icon sizes, text sizes, margins, paddings and the top pads used for
     * regular and large text.
     */
    public static int notification_action_icon_size = 2131166989;
    public static int notification_action_text_size = 2131166990;
    public static int notification_big_circle_margin = 2131166991;
    public static int notification_content_margin_start = 2131166992;
    public static int notification_large_icon_height = 2131166993;
    public static int notification_large_icon_width = 2131166994;
    public static int notification_main_column_padding_top = 2131166995;
    public static int notification_media_narrow_margin = 2131166996;
    public static int notification_right_icon_size = 2131166997;
    public static int notification_right_side_padding_top = 2131166998;
    public static int notification_small_icon_background_padding = 2131166999;
    public static int notification_small_icon_size_as_large = 2131167000;
    public static int notification_subtext_size = 2131167001;
    public static int notification_top_pad = 2131167002;
    public static int notification_top_pad_large_text = 2131167003;
}
