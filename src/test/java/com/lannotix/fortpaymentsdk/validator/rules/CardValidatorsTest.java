/*
 * Unit tests of two card validators. Each validate() returns a Pair of a failure flag and a
 * FortError: (false, null) when the input passes and (true, error) when it fails.
 */
package com.lannotix.fortpaymentsdk.validator.rules;

import static org.junit.Assert.assertEquals;

import com.lannotix.fortpaymentsdk.domain.model.FortError;

import kotlin.Pair;
import org.junit.Test;

public class CardValidatorsTest {

    @Test
    public void luhnCheckRunsOnTheNormalizedNumber() {
        LuhnNumberValidator valid = new LuhnNumberValidator("4111 1111-1111 1111");
        assertEquals(new Pair<>(false, null), valid.validate());
        // The card number is read back with its spaces and dash removed.
        assertEquals("4111111111111111", valid.getCardNumber());

        assertEquals(new Pair<>(true, FortError.INVALID_CARD_NUMBER),
                new LuhnNumberValidator("4111 1111 1111 1112").validate());
        assertEquals(new Pair<>(true, FortError.INVALID_CARD_NUMBER),
                new LuhnNumberValidator(null).validate());
    }

    @Test
    public void expiryMonthMustLieInOneToTwelve() {
        assertEquals(new Pair<>(false, null), new MonthRangeValidator(12).validate());
        // At the bounds, 12 passes while 0 and 13 fail.
        assertEquals(new Pair<>(true, FortError.INVALID_CARD_EXPIRY_MONTH), new MonthRangeValidator(0).validate());
        assertEquals(new Pair<>(true, FortError.INVALID_CARD_EXPIRY_MONTH), new MonthRangeValidator(13).validate());
    }
}
