/*
 * Public static int fields named for dimensions. Their values rise in name order, which is text
 * order, not the numeric order of the suffixes.
 */
package app.resources2;

public abstract class DimenResources {
    public static int action_bar_height = 2131166025;
    public static int activity_horizontal_margin = 2131166026;
    public static int buttons_height = 2131166033;
    public static int dimension_notification_icon = 2131166116;
    /**
     * font_size_0 to font_size_5 hold six consecutive values, 2131166136 to 2131166141.
     */
    public static int font_size_0 = 2131166136;
    public static int font_size_1 = 2131166137;
    public static int font_size_2 = 2131166138;
    public static int font_size_3 = 2131166139;
    public static int font_size_4 = 2131166140;
    public static int font_size_5 = 2131166141;
    public static int margin_0 = 2131166647;
    public static int margin_1 = 2131166648;
    public static int margin_2 = 2131166649;
    public static int margin_3 = 2131166650;
    public static int space_10 = 2131167065;
    public static int space_15 = 2131167066;
    /**
     * space_2 falls between space_15 and space_20, and space_6 comes last at 2131167073, because
     * the names are ordered as text.
     */
    public static int space_2 = 2131167067;
    public static int space_20 = 2131167068;
    public static int space_30 = 2131167069;
    public static int space_36 = 2131167070;
    public static int space_50 = 2131167071;
    public static int space_54 = 2131167072;
    public static int space_6 = 2131167073;

}
