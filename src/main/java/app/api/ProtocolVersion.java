package app.api;

import A7.a_2;

public enum ProtocolVersion {
    /**
     * Each constant carries its numeric value, so V3 reports 3.
     */
    V3(3);

    private final int value;

    ProtocolVersion(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final a_2 ENTRIES = A7.b_2.a(values());
}
