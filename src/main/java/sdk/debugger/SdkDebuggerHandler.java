/*
 * Adds no members to CardUiHandlerBase, so getModuleInfo, which the manager calls on it, comes
 * from that parent type.
 */
package sdk.debugger;

import app.core.CardUiHandlerBase;

public interface SdkDebuggerHandler extends CardUiHandlerBase {
}
