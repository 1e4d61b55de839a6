package com.lannotix.fortpaymentsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.lannotix.fortpaymentsdk.callbacks.FortCallBackManager;
import com.lannotix.fortpaymentsdk.callbacks.FortInterfaces;
import com.lannotix.fortpaymentsdk.callbacks.LannoTixCallback;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the LannoTix payment gateway SDK (checkout, card tokenisation and tokenised
 * payment). It is a billing stand-in: no card is charged and every transaction is answered
 * declined, unless a test's own call to {@link #approveForTesting} says what an approving
 * checkout would have returned. Nothing in the app calls that setter.
 */
public class FortSdk {
    private static final FortSdk INSTANCE = new FortSdk();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile Map<String, String> approvedCard;

    public static FortSdk getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only: from now on transactions are approved, and a checkout returns the card given
     * here (card_number, customer_name, expiry_date as the checkout screen would collect them);
     * null goes back to declining everything.
     */
    public static void approveForTesting(Map<String, String> card) {
        approvedCard = card == null ? null : new HashMap<>(card);
    }

    /** This device's id as the gateway knows it: the Android id, or one made once and kept. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("fort_sdk", Context.MODE_PRIVATE);
        id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Starts a checkout (card entry and purchase); the outcome goes to callback on the main thread. */
    public void registerCallback(Context context, FortRequest request, String environment, int requestCode,
                                 FortCallBackManager callbackManager, boolean showLoading,
                                 FortInterfaces.OnTnxProcessed callback) {
        Map<String, Object> requestMap = new HashMap<>(request.getRequestMap());
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> response = process(requestMap, true);
            if (isApproved(response)) {
                callback.onSuccess(requestMap, response);
            } else {
                callback.onFailure(requestMap, response);
            }
        });
    }

    /** Pays with a stored card token; used by the pay button. */
    public void pay(FortRequest request, LannoTixCallback callback) {
        Map<String, Object> requestMap = new HashMap<>(request.getRequestMap());
        callback.startLoading();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> response = process(requestMap, false);
            if (isApproved(response)) {
                callback.onSuccess(requestMap, response);
            } else {
                callback.onFailure(requestMap, response);
            }
        });
    }

    private static boolean isApproved(Map<String, Object> response) {
        return "14000".equals(response.get("response_code"));
    }

    /** The gateway's answer: the request echoed with status fields, and the card when one was entered. */
    private static Map<String, Object> process(Map<String, Object> request, boolean cardEntry) {
        Map<String, Object> response = new HashMap<>(request);
        response.remove("card_security_code");
        response.remove("sdk_token");
        Map<String, String> card = approvedCard;
        if (card == null) {
            response.put("status", "13");
            response.put("response_code", "13000");
            response.put("response_message", "Transaction declined");
            return response;
        }
        response.put("status", "14");
        response.put("response_code", "14000");
        response.put("response_message", "Success");
        response.put("fort_id", String.valueOf(100000000000000L + (RANDOM.nextLong() & Long.MAX_VALUE) % 900000000000000L));
        if (cardEntry) {
            String number = String.valueOf(card.get("card_number")).replaceAll("[\\s-]", "");
            response.put("card_number", number.length() > 10
                    ? number.substring(0, 6) + "******" + number.substring(number.length() - 4) : number);
            response.put("customer_name", card.get("customer_name"));
            response.put("expiry_date", card.get("expiry_date"));
            response.put("token_name", UUID.randomUUID().toString().replace("-", ""));
        }
        return response;
    }
}
