/*
 * Card UI handler type, extending CardUiHandlerBase and adding nothing.
 */
package cardui;

import app.core.CardUiHandlerBase;

public interface CardUiHandler extends CardUiHandlerBase {
}
