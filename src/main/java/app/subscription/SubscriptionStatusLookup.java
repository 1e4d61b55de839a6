/*
 * Pairs each subscription status with a numeric code and a color resource, and maps a code back to
 * its status by scanning the enum.
 */
package app.subscription;

import app.resources2.ColorResources;

public abstract class SubscriptionStatusLookup {

    public enum SubscriptionStatus {
        active(1, ColorResources.color5ACC00),
        cancelled(2, ColorResources.colorFF3B30),
        expired(3, ColorResources.colorBlack),
        pendingPayment(4, ColorResources.colorBlack),
        notJoined(0, ColorResources.colorBlack);

        SubscriptionStatus(int code, int color) {
            this.code = code;
            this.color = color;
        }

        private int code;
        private int color;

        static int codeOf(SubscriptionStatus part) {
            return part.code;
        }

        public int getColor() {
            return color;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Returns the first constant whose code matches; the codes are distinct, so 0 gives notJoined
     * and 4 gives pendingPayment, while an unlisted code such as 5 returns null.
     */
    public static SubscriptionStatus fromCode(int code) {
        for (SubscriptionStatus status : SubscriptionStatus.values()) {
            if (SubscriptionStatus.codeOf(status) == code) {
                return status;
            }
        }
        return null;
    }
}
