package app.resources2;

/**
 * Array resource ids (the options of the card and address menus); non-final, so reads are not inlined at compile time.
 */
public abstract class ArrayResources {
    public static int saved_addresses_private_actions = 2130903040;
    public static int saved_addresses_public_actions = 2130903041;
    public static int select_card_options = 2130903042;
    public static int select_default_card_options = 2130903043;

}
