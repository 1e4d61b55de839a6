/*
 * Common contract for card checks. The rules shown return a Pair of a failure flag and an error,
 * or null when valid.
 */
package com.lannotix.fortpaymentsdk.validator;

import kotlin.Pair;

public interface CreditCardValidator {

    public Pair validate();

}
