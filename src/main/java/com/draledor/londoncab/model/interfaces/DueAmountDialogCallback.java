/*
 * Callback for the two choices of a due-amount dialog.
 */
package com.draledor.londoncab.model.interfaces;

public interface DueAmountDialogCallback {
    void payNow();
    void payWithNextTrip();
}
