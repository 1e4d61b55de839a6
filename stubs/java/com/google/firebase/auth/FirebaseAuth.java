/*
 * Phone sign-in checks the code against PhoneAuthProvider.SENT and drops the entry only on
 * success, so a wrong code can be retried and each verification id signs in once. A phone user's
 * uid is a name-based UUID of the number, so the same number keeps its uid.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Firebase Auth: anonymous sign-in and sign-in with a phone credential from
 * {@link PhoneAuthProvider}, held in memory for the process. Results come back as real Tasks.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = currentUser != null && currentUser.isAnonymous() ? currentUser
                : new FirebaseUser(UUID.randomUUID().toString(), null);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = PhoneAuthProvider.SENT.get(String.valueOf(credential.verificationId));
        if (sent == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_ID", "The verification ID is invalid."));
        }
        if (!sent[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_VERIFICATION_CODE", "The SMS verification code is invalid."));
        }
        PhoneAuthProvider.SENT.remove(credential.verificationId);
        return signedIn(new FirebaseUser(UUID.nameUUIDFromBytes(sent[0].getBytes()).toString(), sent[0]));
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        notifyListeners();
        return Tasks.forResult(() -> user);
    }

    private void notifyListeners() {
        Handler main = new Handler(Looper.getMainLooper());
        for (AuthStateListener l : listeners) {
            main.post(() -> l.onAuthStateChanged(this));
        }
    }
}
