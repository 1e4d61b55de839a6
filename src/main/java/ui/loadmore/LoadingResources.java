/*
 * Holds one public, non-final static int resource id named loading_row.
 */
package ui.loadmore;

public abstract class LoadingResources {
    public static int loading_row = 0x7f0d015c;
}
