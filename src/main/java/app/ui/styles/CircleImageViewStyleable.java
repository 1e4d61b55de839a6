/*
 * Styleable data for the circle image view: an array of attribute identifiers plus named indexes
 * into it, both set in the static initializer.
 */
package app.ui.styles;

/** Styleable attrs for circle image view */
public abstract class CircleImageViewStyleable {
    public static int[] CircleImageView;

    public static int CircleImageView_civ_border_color;
    public static int CircleImageView_civ_border_overlay;
    public static int CircleImageView_civ_border_width;
    public static int CircleImageView_civ_circle_background_color;

    static {
        CircleImageView =
                new int[] {
                    2130968865,
                    2130968866,
                    2130968867,
                    2130968868
                };

        // Each index selects a position in the CircleImageView array; for example, border width is
        // 2, which picks the array's third element. Reordering the array means renumbering these
        // indexes to match.
        CircleImageView_civ_border_color = 0;

        CircleImageView_civ_border_overlay = 1;

        CircleImageView_civ_border_width = 2;

        CircleImageView_civ_circle_background_color = 3;
    }
}
