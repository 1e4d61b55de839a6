package com.moengage.sdk.debugger.internal;

/**
 * Stands in for the MoEngage SDK's optional debugger module. The module is not in this build, so
 * this class is no debugger handler and the app reports the module as absent.
 */
public class SDKDebuggerHandlerImpl {
}
