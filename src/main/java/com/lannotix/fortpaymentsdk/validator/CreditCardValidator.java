package com.lannotix.fortpaymentsdk.validator;

import common.KeyValuePair;

public interface CreditCardValidator {

    /**
     * The shown implementations return (true, error) when the check fails and (false, null) when
     * it passes.
     */
    public KeyValuePair validate();

}
