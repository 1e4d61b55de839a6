package com.lannotix.fortpaymentsdk.domain.model;

/**
 * Why a card check failed; the validators pair one with true.
 */
public enum FortError {
    INVALID_CARD_NUMBER,
    INVALID_CARD_EXPIRY_MONTH
}
