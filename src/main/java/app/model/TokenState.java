/*
 * Immutable record of whether the FCM token and the secondary token have been sent. Equality,
 * hashing and toString use both flags, so two states match only when both flags agree.
 */
package app.model;

public final class TokenState {
    private final boolean hasSentFcmToken;

    private final boolean hasSentSecondaryToken;

    public TokenState(boolean hasSentFcmToken, boolean hasSentSecondaryToken) {
        this.hasSentFcmToken = hasSentFcmToken;
        this.hasSentSecondaryToken = hasSentSecondaryToken;
    }

    public final boolean getHasSentFcmToken() {
        return this.hasSentFcmToken;
    }

    public final boolean getHasSentSecondaryToken() {
        return this.hasSentSecondaryToken;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TokenState)) {
            return false;
        }
        TokenState otherTyped = (TokenState) other;
        // The FCM flag is checked first, and a mismatch there returns false without reading the
        // secondary flag.
        if (this.hasSentFcmToken != otherTyped.hasSentFcmToken) {
            return false;
        }
        return this.hasSentSecondaryToken == otherTyped.hasSentSecondaryToken;
    }

    @Override
    public int hashCode() {
        // The FCM flag is weighted by 31 so that swapped flags hash differently. Both true gives
        // 1231*31+1231 = 39392. FCM true and secondary false gives 38161+1237 = 39398.
        return Boolean.hashCode(this.hasSentFcmToken) * 31
                + Boolean.hashCode(this.hasSentSecondaryToken);
    }

    @Override
    public String toString() {
        return "TokenState(hasSentFcmToken="
                + this.hasSentFcmToken
                + ", hasSentSecondaryToken="
                + this.hasSentSecondaryToken
                + ")";
    }
}
