/*
 * Supplies the card UI handler by delegating each invoke call to CardUiManager.loadHandler2.
 */
package cardui;

import function.ResultSupplier;

public final class CardUiLoader implements ResultSupplier {
    @Override
    public final Object invoke() {
        return CardUiManager.loadHandler2();
    }
}
