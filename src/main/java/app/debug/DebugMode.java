package app.debug;

import A7.a_2;
import A7.b_2;

public enum DebugMode {
    REMOTE_CONFIG,
    SDK_DEBUGGER;
    /**
     * Built once from values(), so it keeps the constants' declaration order.
     */
    private static final a_2 ENTRIES = b_2.a(values());
}
