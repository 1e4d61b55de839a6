/*
 * build checks only the phone number and callbacks. It returns the one object the builder fills,
 * so building twice gives the same options.
 */
package com.google.firebase.auth;

import android.app.Activity;

import java.util.concurrent.TimeUnit;

/** Stands in for Firebase Auth's phone verification request. */
public class PhoneAuthOptions {
    final FirebaseAuth auth;
    String phoneNumber;
    long timeoutMillis;
    Activity activity;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks;

    private PhoneAuthOptions(FirebaseAuth auth) {
        this.auth = auth;
    }

    public static Builder newBuilder(FirebaseAuth auth) {
        return new Builder(auth);
    }

    public static class Builder {
        private final PhoneAuthOptions options;

        Builder(FirebaseAuth auth) {
            options = new PhoneAuthOptions(auth);
        }

        public Builder setPhoneNumber(String phoneNumber) {
            options.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTimeout(Long timeout, TimeUnit unit) {
            options.timeoutMillis = unit.toMillis(timeout);
            return this;
        }

        public Builder setActivity(Activity activity) {
            options.activity = activity;
            return this;
        }

        public Builder setCallbacks(PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
            options.callbacks = callbacks;
            return this;
        }

        public PhoneAuthOptions build() {
            if (options.phoneNumber == null || options.callbacks == null) {
                throw new IllegalArgumentException("A phone number and callbacks are required");
            }
            return options;
        }
    }
}
