package com.lannotix.fortpaymentsdk.utils;

/**
 * Card-data helpers of the payment SDK.
 */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    /**
     * Drops the spaces and dashes a card number is typed with, leaving the rest as it is.
     */
    public final String normalize$fortpayment_release(String cardNumber) {
        return cardNumber.replaceAll("[\\s-]", "");
    }
}
