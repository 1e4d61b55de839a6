package com.draledor.londoncab.model.enums;

public enum VerificationType {

    EMAIL, PHONE;

    public static final VerificationType defaultVerificationType = PHONE;

    /**
     * Returns milliseconds: 300000 for email and 60000 for phone.
     */
    public long getTimeoutInMillis() {

        if (this == EMAIL) {
            // Email verification request times out in 5 minutes
            return 5 * 60 * 1000;
        }

        // Phone verification request times out in 1 minute
        return 60000;
    }
}
