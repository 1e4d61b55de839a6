/*
 * Holds one static resource id; the field is not final.
 */
package app.resources;

public abstract class ResourceIds {
    public static int view_tree_lifecycle_owner = 2131363746;
}
