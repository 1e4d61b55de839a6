package app.resources.ids;

/**
 * Contains values for the rating bar attributes of the application.
 */
public abstract class RatingBarResources {
    public static int[] MoERatingBar = {2130970236};
    /**
     * Defaults to 0, the index of the only attribute in MoERatingBar.
     */
    public static int MoERatingBar_starColor;
}
