/*
 * Checks a card number with the Luhn checksum. validate() first normalises the stored number and
 * writes the result back into cardNumber, then runs the checksum on it. A number that fails gives
 * Pair(true, INVALID_CARD_NUMBER), and one that passes gives Pair(false, null). A null number
 * skips normalising and fails.
 */
package com.lannotix.fortpaymentsdk.validator.rules;

import com.lannotix.fortpaymentsdk.domain.model.FortError;
import com.lannotix.fortpaymentsdk.utils.Utils;
import com.lannotix.fortpaymentsdk.validator.CreditCardValidator;

import kotlin.Pair;

public final class LuhnNumberValidator implements CreditCardValidator {

    private String cardNumber;

    public final String getCardNumber() {
        return cardNumber;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    /**
     * Returns false for null input and as soon as any character is not a digit. Otherwise it
     * returns true when the Luhn sum is a multiple of 10.
     */
    private final boolean isValidLuhnNumber(String cardNumberString) {

        if (cardNumberString == null) {
            return false;
        }

        int sum = 0;

        // Starts as true because it is flipped before each use. As a result the rightmost digit is
        // not doubled and every second digit to its left is. For example, with "59": 9 stays 9,
        // and 5 doubles to 10 and drops to 1, so the sum is 10 and the number passes.
        boolean alternate = true;

        // loop on each char from the back of string
        for (int i = cardNumberString.length() - 1; i > -1; i--) {

            char digit = cardNumberString.charAt(i);

            if (!Character.isDigit(digit)) {

                return false;
            } else {

                // get the char numeric value
                int digitValue = Character.getNumericValue(digit);

                // reverse alternate means an even number
                alternate = !alternate;

                // double the alternate numbers value
                if (alternate) {

                    digitValue *= 2;
                }

                // subtract 9 if the doubled value is above 9
                if (digitValue > 9) {

                    digitValue -= 9;
                }

                // add the current value to the sum
                sum += digitValue;
            }
        }

        return sum % 10 == 0;
    }

    @Override
    public Pair validate() {

        // The normalised value replaces the field before checking, so after validate() the getter
        // returns the normalised number.
        String cardNumbervalidated = null;
        if (cardNumber != null)
            cardNumbervalidated = Utils.INSTANCE.normalize$fortpayment_release(cardNumber);
        cardNumber = cardNumbervalidated;
        boolean isValidLuhn = isValidLuhnNumber(cardNumbervalidated);
        if (!isValidLuhn) {
            return new Pair(true, FortError.INVALID_CARD_NUMBER);
        } else {
            return new Pair(false, null);
        }
    }

    public LuhnNumberValidator(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
