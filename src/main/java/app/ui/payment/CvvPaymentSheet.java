/*
 * Runs a chain of card payments from one CVV entry. Confirm checks the CVV, then applyTokenAndPay
 * fills the model at paymentIndex and startLannotixPayment hands a request map to the SDK pay
 * button and triggers it. On success FortPaymentCallback reports status 1, advances paymentIndex
 * and calls requestPaymentAuthKey, whose AuthKeyCallback passes the new token back to
 * applyTokenAndPay; on failure it reports status 2 and the chain stops. paymentIndex, cvv and the
 * two callbacks are shared across this loop, and onDestroy cancels a pending token request.
 */
package app.ui.payment;

import app.integration.HudManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannotix.fortpaymentsdk.FortSdk;
import com.lannotix.fortpaymentsdk.callbacks.LannoTixCallback;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;
import com.lannotix.fortpaymentsdk.views.LannotixPayButton;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;
import com.draledor.londoncab.model.source.PaymentDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Collects a CVV and pays each DirectPaymentModel in the list in order through the LannoTix SDK.
 * After each success the sheet fetches a fresh SDK token before the next payment.
 */
public class CvvPaymentSheet extends BottomSheetDialogFragment {

    /** Current payment index being processed */
    private int paymentIndex = 0;

    /**
     * Raw list read from the payment_data argument and cast to DirectPaymentModel per item; stays
     * null if the sheet has no arguments.
     */
    private ArrayList payments;
    private PaymentResultListener resultListener;

    private PaymentDataSource paymentDataSource;
    /**
     * Created on the first payment and reused, so every payment in the chain reports to the same
     * instance.
     */
    private FortPaymentCallback fortCallback;
    /**
     * Points at the latest token request so onDestroy can cancel it; each new request replaces it.
     */
    private AuthKeyCallback authKeyCallback;
    /**
     * Set once on confirm and reused for every later payment, so the user enters it only once.
     */
    private String cvv;

    /**
     * Runs from the show listener, when the material bottom sheet frame exists; the null checks
     * skip styling if the dialog or frame is missing.
     */
    private static void roundSheetCorners(DialogInterface dialogInterface) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        if (bottomSheetDialog != null) {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(DrawableIds.rounded_white_layout_top_16);
            }
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Expects paymentIndex to be a valid position, which hasNextPayment ensures before the index
     * advances. A null or empty token leaves the model's existing SDK token in place, which is how
     * the first payment proceeds; a null model at that index does nothing.
     */
    private void applyTokenAndPay(String token) {
        if (payments == null || payments.isEmpty()) return;
        DirectPaymentModel directPaymentModel = (DirectPaymentModel) payments.get(paymentIndex);
        if (directPaymentModel != null) {
            directPaymentModel.setCardSecurityCode(cvv);
            if (token != null && !token.isEmpty()) {
                directPaymentModel.setSdkToken(token);
            }
            startLannotixPayment(directPaymentModel);
        }
    }

    private void startLannotixPayment(DirectPaymentModel directPaymentModel) {
        try {
            // Logs only whether a token is present, never its value.
            Log.d("PaymentSDKToken", "PaymentSDKToken ->" + (directPaymentModel.getSdkToken() != null ? "[hidden]" : "null"));
            // Keys are LannoTix request parameter names. Values are copied as they are, nulls
            // included.
            Map<String, Object> params = new HashMap<>();
            params.put("command", directPaymentModel.getCommand());
            params.put("customer_email", directPaymentModel.getCustomerEmail());
            params.put("currency", directPaymentModel.getCurrency());
            params.put("amount", directPaymentModel.getAmount());
            params.put("language", directPaymentModel.getLanguage());
            params.put("card_security_code", directPaymentModel.getCardSecurityCode());
            params.put("token_name", directPaymentModel.getTokenName());
            params.put("merchant_reference", directPaymentModel.getMerchantReference());
            params.put("sdk_token", directPaymentModel.getSdkToken());

            FortRequest fortRequest = new FortRequest();
            fortRequest.setRequestMap(params);
            fortRequest.setShowResponsePage(false);

            // Create callback if not already created
            if (fortCallback == null) {
                fortCallback = new FortPaymentCallback();
            }

            // setup runs again for each payment, attaching that payment's request and the shared
            // callback before the click below starts it.
            lannotixButton.setup(
                    "https://checkout.lannotix.com",
                    fortRequest,
                    fortCallback
            );

            // Starts the payment programmatically through the LannoTix button, after setup has
            // attached the request and callback.
            lannotixButton.onClick(confirmButton);
        } catch (Exception e) {
            // Any exception is only logged; resultListener is not called from this path.
            Log.e("DirectPay", "startLannotixDirectPay Exception " + e.getMessage());
        }
    }

    /** Whether another payment follows the current one */
    private boolean hasNextPayment() {
        // Example with three payments: index 0 or 1 gives true, index 2 gives false since 3 is not
        // below 3.
        if (payments == null || payments.isEmpty()) return false;
        return paymentIndex + 1 < payments.size();
    }

    /**
     * Status 1 is sent from onSuccess and 2 from onFailure; any exception from the app-level
     * update is logged and swallowed so the payment chain continues.
     */
    private void updatePaymentStatus(String merchantReference, int status, String fortId, String message) {
        try {
            App.getInstance().retryDirectPayUpdate(0, merchantReference, status, fortId, message);
        } catch (Exception e) {
            Log.d("DirectPay", "UpdatePaymentRequest Exception => " + e.getMessage());
        }
    }

    /**
     * =============================================================================
     * Payment auth key request
     * =============================================================================
     */

    private void requestPaymentAuthKey() {
        try {
            // The HUD shown here is dismissed in onComplete, in onDestroy, or below if the request
            // throws.
            HudManager.getInstance(getActivity()).showHud(false, getActivity());
            if (paymentDataSource == null) {
                paymentDataSource = new PaymentDataSource();
            }
            String deviceId = FortSdk.getDeviceId(getActivity());
            // A fresh callback per request keeps the cancelled flag of an older one from affecting
            // it.
            AuthKeyCallback callback = new AuthKeyCallback();
            authKeyCallback = callback;
            paymentDataSource.getPaymentAuthKey(deviceId, callback);
        } catch (Exception e) {
            HudManager.getInstance(getActivity()).dismissHud();
            Log.d("LannotixException", e + "");
        }
    }

    /**
     * The flag is true once at least one payment has succeeded, since only onSuccess advances
     * paymentIndex.
     */
    private void notifyFailure(String message) {
        if (resultListener != null) {
            resultListener.onPaymentFailed(paymentIndex > 0, message);
        }
    }

    /**
     * =============================================================================
     * Inner class: LannoTix payment callback
     * =============================================================================
     */
    private class FortPaymentCallback implements LannoTixCallback {

        @Override
        public void onSuccess(Map requestParams, Map fortResponse) {
            Log.d("DirectPay", "inside onSuccess ");
            HudManager.getInstance(getActivity()).dismissHud();

            // The merchant reference comes from the request map here but from the response in
            // onFailure; the casts throw if these values are not strings.
            String merchantReference = (String) requestParams.get("merchant_reference");
            String fortId = (String) fortResponse.get("fort_id");
            String message = (String) fortResponse.get("response_message");

            updatePaymentStatus(merchantReference, 1, fortId, message);

            // Order matters: the index advances before the token request, so the new token lands
            // on the next model.
            if (hasNextPayment()) {
                paymentIndex++;
                requestPaymentAuthKey();
            } else if (resultListener != null) {
                resultListener.onPaymentsCompleted();
            }
        }

        @Override
        public void onFailure(Map requestParams, Map fortResponse) {
            HudManager.getInstance(getActivity()).dismissHud();

            // Each field defaults to an empty string when the key is missing or its value is null.
            String message = "";
            if (fortResponse.containsKey("response_message") && fortResponse.get("response_message") != null) {
                message = fortResponse.get("response_message").toString();
            }

            String fortId = "";
            if (fortResponse.containsKey("fort_id") && fortResponse.get("fort_id") != null) {
                fortId = fortResponse.get("fort_id").toString();
            }

            String merchantReference = "";
            if (fortResponse.containsKey("merchant_reference") && fortResponse.get("merchant_reference") != null) {
                merchantReference = fortResponse.get("merchant_reference").toString();
            }

            updatePaymentStatus(merchantReference, 2, fortId, message);

            Log.d("DirectPay", "inside onFailure " + message);
            // The chain ends here; no further token request or payment follows a failure.
            if (resultListener != null) {
                resultListener.onPaymentFailed(paymentIndex > 0, message);
            }
        }

        @Override
        public void startLoading() {
            // Shows the same HUD that onSuccess and onFailure dismiss.
            HudManager.getInstance(getActivity()).showHud(false, getActivity());
        }
    }

    /**
     * =============================================================================
     * Inner class: Payment authentication key callback
     * =============================================================================
     */
    private class AuthKeyCallback implements DataCallback {

        /**
         * Set by cancel from onDestroy; once true, onComplete ignores any late result.
         */
        private boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // Skipping here avoids touching the HUD and getResources after destruction, where
            // getResources would throw on a detached fragment.
            if (cancelled) return;

            HudManager.getInstance(getActivity()).dismissHud();

            if (result.isSuccessful() && result.getData() != null) {
                // The result data is cast to String and used as the SDK token for the payment at
                // the current index.
                String sdkToken = (String) result.getData();
                applyTokenAndPay(sdkToken);
            } else {
                // A failed or empty token response is reported with a generic message and no
                // payment starts.
                notifyFailure(getResources().getString(
                        StringResources.general_error_message));
            }
        }
    }

    LinearLayout cvvContainer;
    EditText cvvInput;
    Button confirmButton;
    TextView cardNumberView,cvvErrorView;
    private void onConfirmClick(View v) {
        cvv = cvvInput.getText().toString();
        cvvErrorView.setVisibility(View.GONE);
        // Only the trimmed length counts: " 123 " passes and is stored with its spaces, while "12"
        // or "abcd" shows the error; any characters are accepted.
        if (cvv.trim().isEmpty() || cvv.trim().length()!=3) {
            cvvErrorView.setVisibility(View.VISIBLE);
           return;
        }
        // The first payment uses the SDK token already in the model; later ones get a fresh token
        // through requestPaymentAuthKey.
        applyTokenAndPay(null);
    }
    ViewGroup payButtonContainer;
    LannotixPayButton lannotixButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            payments = getArguments().getParcelableArrayList("payment_data");
        }
        // Created eagerly here; requestPaymentAuthKey also creates one if it is null.
        paymentDataSource = new PaymentDataSource();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops a late token result from starting a payment or touching resources after
        // destruction.
        if (authKeyCallback != null) {
            authKeyCallback.cancel();
            authKeyCallback = null;
            HudManager.getInstance(getActivity()).dismissHud();
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(dialogInterface -> {
            roundSheetCorners(dialogInterface);
        });

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView closeButton = view.findViewById(ViewIds.iv_close);
        payButtonContainer = view.findViewById(ViewIds.rl_btnPay_view);
        confirmButton = view.findViewById(ViewIds.btnPayConfirm);
        cardNumberView = view.findViewById(ViewIds.tv_card_number);
        cvvErrorView = view.findViewById(ViewIds.tv_card_cvv_error);
        cvvContainer = view.findViewById(ViewIds.editText_cardCvv);
        cvvInput = view.findViewById(ViewIds.etCardCvvInput);
        lannotixButton = view.findViewById(ViewIds.btnPay);

        closeButton.setOnClickListener(view1 -> onCloseClick(view1));
        confirmButton.setOnClickListener(this::onConfirmClick);

        // The card number shown comes from the first payment only; the text stays as laid out if
        // it is null.
        if (payments != null && !payments.isEmpty()) {
            DirectPaymentModel directPaymentModel = (DirectPaymentModel) payments.get(0);
            String cardNumber = directPaymentModel.getCardNumber();
            if (cardNumber != null)
                cardNumberView.setText(String.format(getString(StringResources.enterCardCVV), cardNumber));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.lannotix_direct_pay_view, container, false);

        // Resizing for the keyboard keeps the CVV field and buttons visible while typing.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    /**
     * The list goes under the same payment_data key that onCreate reads; its items must be
     * DirectPaymentModel, as later casts assume.
     */
    public static CvvPaymentSheet newInstance(ArrayList payments) {
        Bundle args = new Bundle();
        CvvPaymentSheet fragment = new CvvPaymentSheet();
        args.putParcelableArrayList("payment_data", payments);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without a listener, completion and failure are not reported anywhere.
     */
    public void setResultListener(PaymentResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * =============================================================================
     * Result Listener Interface
     * =============================================================================
     */

    public interface PaymentResultListener {
        /**
         * Called once after the last payment in the list succeeds.
         */
        void onPaymentsCompleted();
        /**
         * Called from both onFailure and a failed token request.
         */
        void onPaymentFailed(boolean paymentDetailsFilledByUser, String message);
    }
}
