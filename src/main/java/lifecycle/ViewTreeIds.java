/*
 * Holds one public static int field, view_tree_view_model_store_owner, and nothing else.
 */
package lifecycle;

public abstract class ViewTreeIds {
    public static int view_tree_view_model_store_owner = 2131363749;

}
