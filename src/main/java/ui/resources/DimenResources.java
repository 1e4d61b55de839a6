/*
 * Holds public static int resource ids named after compat button, notification and default gap
 * entries. None of the fields is final, so any code can reassign one at runtime, and later reads
 * return the new value.
 */
package ui.resources;

public abstract class DimenResources {
    /**
     * From here through compat_notification_large_icon_max_width the ids go up by exactly one per
     * line. default_gap is the next value after a gap, and the notification ids form a second
     * unbroken run.
     */
    public static int compat_button_inset_horizontal_material = 0x7f070368;
    public static int compat_button_inset_vertical_material = 0x7f070369;
    public static int compat_button_padding_horizontal_material = 0x7f07036a;
    public static int compat_button_padding_vertical_material = 0x7f07036b;
    public static int compat_control_corner_material = 0x7f07036c;
    public static int compat_notification_large_icon_max_height = 0x7f07036d;
    public static int compat_notification_large_icon_max_width = 0x7f07036e;
    public static int default_gap = 0x7f070371;
    public static int notification_action_icon_size = 0x7f07070d;
    public static int notification_action_text_size = 0x7f07070e;
    public static int notification_big_circle_margin = 0x7f07070f;
    public static int notification_content_margin_start = 0x7f070710;
    public static int notification_large_icon_height = 0x7f070711;
    public static int notification_large_icon_width = 0x7f070712;
    public static int notification_main_column_padding_top = 0x7f070713;
    public static int notification_media_narrow_margin = 0x7f070714;
    public static int notification_right_icon_size = 0x7f070715;
    public static int notification_right_side_padding_top = 0x7f070716;
    public static int notification_small_icon_background_padding = 0x7f070717;
    public static int notification_small_icon_size_as_large = 0x7f070718;
    public static int notification_subtext_size = 0x7f070719;
    public static int notification_top_pad = 0x7f07071a;
    public static int notification_top_pad_large_text = 0x7f07071b;
}
