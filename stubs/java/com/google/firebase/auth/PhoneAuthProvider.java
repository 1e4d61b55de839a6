package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for Firebase Auth's phone verification. No SMS leaves the machine: each request for a
 * well-formed number (E.164, "+" and 8 to 15 digits) gets a fresh verification id and a random
 * six-digit code, which is logged and kept as the phone's inbox ({@link #lastSmsCode}); a
 * credential signs in only with the code sent for its verification id.
 */
public class PhoneAuthProvider {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, code} */
    static final Map<String, String[]> SENT = new ConcurrentHashMap<>();
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String phone = options.phoneNumber.replaceAll("[\\s-]", "");
            if (!phone.matches("\\+[1-9][0-9]{7,14}")) {
                options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                        "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect."));
                return;
            }
            String verificationId = UUID.randomUUID().toString();
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            SENT.put(verificationId, new String[]{phone, code});
            INBOX.put(phone, code);
            Log.i("PhoneAuthProvider", "SMS to " + phone + ": " + code);
            options.callbacks.onCodeSent(verificationId, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code "sent" to this number, as the phone would show it; null if none was sent. */
    public static String lastSmsCode(String phoneNumber) {
        return INBOX.get(phoneNumber.replaceAll("[\\s-]", ""));
    }
}
