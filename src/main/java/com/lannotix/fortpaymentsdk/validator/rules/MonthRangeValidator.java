/*
 * Checks the expiry month. validate() returns Pair(true, INVALID_CARD_EXPIRY_MONTH) when the month
 * is null or outside 1 to 12, and Pair(false, null) otherwise.
 */
package com.lannotix.fortpaymentsdk.validator.rules;

import com.lannotix.fortpaymentsdk.domain.model.FortError;
import com.lannotix.fortpaymentsdk.validator.CreditCardValidator;

import kotlin.Pair;

/**
 * Validate the expiry month
 * - valid (1-12)
 *
 */

public final class MonthRangeValidator implements CreditCardValidator {

    private Integer expiryMonth;

    public final Integer getExpiryMonth() {
        return expiryMonth;
    }

    public final void setExpiryMonth(Integer expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    private final boolean isValidMonth(Integer expiryMonth) {

        if (expiryMonth != null) {

            if ((expiryMonth >= 1) && (expiryMonth <= 12)) {

                return true;
            }
        }

        return false;
    }

    @Override
    public Pair validate() {
        // The first Pair element is true on failure. For example, 0 or 13 gives the expiry-month
        // error, while 1 and 12 both pass because both bounds are inclusive.
        return !isValidMonth(expiryMonth) ? new Pair(true, FortError.INVALID_CARD_EXPIRY_MONTH) : new Pair(false, null);
    }

    public MonthRangeValidator(Integer month) {
        expiryMonth = month;
    }
}
