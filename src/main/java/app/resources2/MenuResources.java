/*
 * Holds one public static int field, menu_notification, and nothing else.
 */
package app.resources2;

public abstract class MenuResources {

    public static int menu_notification = 2131689478;

}
