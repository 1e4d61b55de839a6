/*
 * Starts Firebase phone-number verification for a caller-supplied number, tied to the activity
 * given at construction, with a 60-second timeout. The outcome reaches the caller only through the
 * callbacks passed in, since the method itself returns nothing.
 */
package app.auth;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.draledor.londoncab.ui.base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class PhoneVerifier {
    private final BaseActivity activity;

    public PhoneVerifier(BaseActivity activity) {
        this.activity = activity;
    }

    public void sendVerificationCode(String phoneNumber, PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks) {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Logs the currently signed-in user, which prints "null" when nobody is signed in.
        Log.d("sendVerificationToPhone", "" + firebaseAuth.getCurrentUser());
        PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions.newBuilder(firebaseAuth)
                        .setPhoneNumber(phoneNumber)
                        .setTimeout(60L, TimeUnit.SECONDS)
                        .setActivity(activity)
                        .setCallbacks(callbacks)
                        .build()
        );
    }

}
