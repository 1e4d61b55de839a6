/*
 * Shows the price of a discounted-ride package received in the launching intent, loads the
 * customer's default card in the background, and charges the package price to the chosen card.
 * onCreate reads the package and starts the default-card request. The user can swap the card
 * through the selection screen, whose result comes back in onActivityResult under request code
 * 100. Pressing pay either asks the user to pick a card, when no card with an access token is
 * held, or asks for confirmation and then calls chargeBalance. A successful charge opens the
 * success screen, and a failed one shows a retry dialog that calls chargeBalance again.
 */
package com.draledor.londoncab.ui.gouna_ff.discounted_rides;

import app.integration.CommonUtils;
import app.integration.HudManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.gouna_ff.GounaPackageModel;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.interfaces.SelectPaymentDialogCallback;
import com.draledor.londoncab.model.source.GounaFFDataSource;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.gouna_ff.GFFSuccessViewActivity;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

public class DiscountedRidesConfirmationPackageActivity extends BaseActivity {
    /**
     * Card used for the charge. It is set both by the default-card callback and by the selection
     * result, so whichever of the two arrives last wins.
     */
    PaymentMethod paymentMethod;
    TextView paymentMethodText, priceText;
    /**
     * Package read from the "package_details" extra. It stays null when that extra is absent, and
     * then no price is shown.
     */
    GounaPackageModel packageModel;
    /**
     * Both data sources are created lazily, the first time a request needs them.
     */
    private GounaFFDataSource gounaDataSource;
    private PaymentDataSource paymentDataSource;

    @Override
    public String getScreenName() {
        return "gouna_discounted_package";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_gouna_discounted_rides_confirmation);

        // Views are bound before the package and card are loaded, because showPrice and the card
        // callback both write into them.
        final RelativeLayout layout_paymentMethod = findViewById(ViewIds.layout_paymentMethod);
        paymentMethodText = findViewById(ViewIds.textView_paymentMethod);
        FancyButton confirm_btn = findViewById(ViewIds.confirm_btn);
        priceText = findViewById(ViewIds.tv_grand_price);

        ImageView iv_back = findViewById(ViewIds.iv_back);

        iv_back.setOnClickListener(this::onBackClicked);

        layout_paymentMethod.setOnClickListener(this::onPaymentLayoutClicked);
        confirm_btn.setOnClickListener(this::onPayClicked);

        readPackageFromIntent();
        loadDefaultCard();
    }

    private void onPaymentLayoutClicked(View view) {
        openPaymentSelection();
    }

    private void onPayClicked(View view) {
        onPayClick();
    }

    private void onConfirmPaymentYes(DialogInterface dialogInterface, int i) {
        chargeBalance();
    }

    private static void dismissConfirmDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private void onRetryPayment(DialogInterface dialogInterface, int i) {
        chargeBalance();
    }

    private static void dismissRetryDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so backing out of card selection keeps the card already
        // shown.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        // The card picked on the selection screen replaces any default card loaded
                        // earlier.
                        paymentMethod = data.getParcelableExtra("paymentMethod");
                        showPaymentMethod();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void openSuccessScreen() {
        Intent intent = new Intent(this, GFFSuccessViewActivity.class);
        // This activity is not finished here, so backing out of the success screen returns to it.
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    private void showPrice() {
        // Requires packageModel to be non-null; readPackageFromIntent only calls this after
        // checking it.
        priceText.setText(String.format(getString(StringResources.price_egp_format), packageModel.getPrice()));
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringResources.confirm_to_pay));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(StringResources.confirm_txt, (dialogInterface, i) -> onConfirmPaymentYes(dialogInterface, i));
        builder.setNegativeButton(StringResources.cancel, (dialog, i) -> dismissConfirmDialog(dialog, i));
        builder.create().show();
    }

    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage);
        builder.setCancelable(false);
        // Retrying repeats chargeBalance with the same package and card, without asking for
        // confirmation again.
        builder.setPositiveButton(StringResources.try_again, (dialogInterface, i) -> onRetryPayment(dialogInterface, i));
        builder.setNegativeButton(StringResources.cancel, (dialog, i) -> dismissRetryDialog(dialog, i));
        builder.create().show();
    }

    private void showPaymentMethod() {

        // A null method leaves the default prompt untouched. A method without a credit card shows
        // the select-payment text, still turned black.
        if (paymentMethod != null) {
            String txt;
            if (paymentMethod.getCreditCard() != null) {
                txt = paymentMethod.getCreditCard().getCardNumber();
            } else {
                txt = getString(StringResources.select_payment_method);
            }

            paymentMethodText.setText(txt);
            paymentMethodText.setTextColor(getResources().getColor(ColorResources.black));
        }

    }

    private void chargeBalance() {
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        HudManager.getInstance(this).showHud(false, this);
        if (gounaDataSource == null) {
            gounaDataSource = new GounaFFDataSource();
        }
        // The amount sent is the absolute price as a double: a price of -150 is sent as 150.0.
        // This expects packageModel and a credit card in paymentMethod to be set, and the card's
        // access token is what is charged.
        gounaDataSource.addToBalanceGFF(customerId, Math.abs(packageModel.getPrice().doubleValue()), paymentMethod.getCreditCard().getAccessToken(), new DataCallback() {

            // Once cancel() is called, a later onComplete returns at once, leaving the HUD and
            // dialogs untouched.
            boolean cancelled = false;

            @Override
            public void onComplete(Result result) {
                if (cancelled) return;

                HudManager.getInstance(DiscountedRidesConfirmationPackageActivity.this).dismissHud();

                if (result != null) {
                    // Success needs both the successful flag and non-null data; a successful
                    // result without data falls through to the error dialog.
                    if (result.isSuccessful() && result.getData() != null) {
                        openSuccessScreen();
                    } else {
                        List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                        if (errors != null && errors.size() > 0) {
                            // Only the first error's description is shown. The "" + turns a null
                            // description into the text "null".
                            showErrorDialog("" + errors.get(0).getDescription());
                        } else {
                            showErrorDialog("" + getString(StringResources.general_error_message));
                        }
                    }
                } else {
                    showErrorDialog("" + getString(StringResources.general_error_message));
                }
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        });
    }

    private void onBackClicked(View view) {
        super.onBackPressed();
    }

    private void onPayClick() {
        // The access token is checked as well as the card, because chargeBalance sends that token.
        if (paymentMethod == null || paymentMethod.getCreditCard() == null || paymentMethod.getCreditCard().getAccessToken() == null) {
            // goToPaymentPage opens card selection; cancelling the dialog does nothing, so pay
            // must be pressed again after a card is chosen.
            CommonUtils.showPaymentDialog(this, new SelectPaymentDialogCallback() {
                @Override
                public void goToPaymentPage() {
                    openPaymentSelection();
                }

                @Override
                public void cancel() {

                }
            });
        } else {
            showConfirmDialog();
        }
    }

    private void openPaymentSelection() {
        Intent intent = new Intent(this, SelectPaymentActivity.class);
        // Request code 100 is what onActivityResult matches to read the chosen card.
        intent.putExtra("hide_points", true);
        startActivityForResult(intent, 100);
    }

    private void loadDefaultCard() {
        if (paymentDataSource == null) {
            paymentDataSource = new PaymentDataSource();
        }

        // This HUD is dismissed in DefaultCardCallback.onComplete, on success and on failure
        // alike; cancel() does not dismiss it.
        HudManager.getInstance(this).showHud(false, this);

        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        paymentDataSource.getDefaultCreditCard(customerID, new DefaultCardCallback());
    }

    private void readPackageFromIntent() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            packageModel = getIntent().getExtras().getParcelable("package_details");
        }
        if (packageModel != null) {
            showPrice();
        }
    }

    /**
     * Wraps the returned card in a new PaymentMethod, stores it and displays it. A failed result
     * or null data leaves the current paymentMethod as it was.
     */
    private class DefaultCardCallback implements DataCallback {
        @Override
        public void onComplete(Result result) {
            HudManager.getInstance(DiscountedRidesConfirmationPackageActivity.this).dismissHud();
            if (result != null && result.isSuccessful()) {
                Object data = result.getData();
                if (data != null) {
                    PaymentMethod paymentMethod = new PaymentMethod();
                    // The data is cast to CreditCard, so any other type throws ClassCastException.
                    paymentMethod.setCreditCard((CreditCard) data);
                    paymentMethod.updateData();

                    DiscountedRidesConfirmationPackageActivity.this.paymentMethod = paymentMethod;
                    showPaymentMethod ();
                }
            }

        }

        @Override
        public void cancel() {

        }
    }
}
