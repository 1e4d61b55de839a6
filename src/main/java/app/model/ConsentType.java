package app.model;

/**
 * Append new constants after OTHER so existing ordinals stay unchanged.
 */
public enum ConsentType {
    GDPR,
    OTHER;

    private static final A7.a_2 ENTRIES = A7.b_2.a(values());
}
