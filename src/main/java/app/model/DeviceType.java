package app.model;

/**
 * Device form factors.
 */
public enum DeviceType {
    /**
     * Ordinals follow declaration order: MOBILE 0, TABLET 1, TV 2.
     */
    MOBILE,
    TABLET,
    TV;

    private static final A7.a_2 ENTRIES = A7.b_2.a(values());
}
