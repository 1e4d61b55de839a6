/*
 * Shows the shared payment fragment as a standalone picker and hands the chosen method back to the
 * caller as an activity result. The "hide_points" and "enableSingleSelection" extras are read in
 * onCreate before the fragment is set up, because setupPaymentFragment passes them on; each
 * defaults to false when missing. When the fragment reports a choice, the method goes under
 * "paymentMethod" with RESULT_OK and the activity finishes.
 */
package com.draledor.londoncab.ui.payment;

import app.integration.EdgeToEdgeHelper;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class SelectPaymentActivity extends BaseActivity
        implements PaymentFragment.PaymentListener {

    private PaymentFragment paymentFragment;
    boolean hidePointsOption = false;
    boolean enableSingleSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_payment_selection);
        EdgeToEdgeHelper.applyEdgeToEdgeInsetsWithColor(this,false,Color.BLACK);

        // getExtras is null for an intent started without extras, so both flags then keep their
        // false defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            hidePointsOption = getIntent().getExtras().getBoolean("hide_points", false);
            enableSingleSelection =
                    getIntent().getExtras().getBoolean("enableSingleSelection", false);
        }
        ImageButton ivBack = findViewById(ViewIds.iv_back);
        ivBack.setOnClickListener(this::onBackClicked);
        setupPaymentFragment();
    }

    private void setupPaymentFragment() {
        final FragmentManager fm = getFragmentManager();
        // Reuses a fragment restored under the tag after recreation. The configuration below is
        // applied on every path, so the fragment always gets the current flags and this listener.
        paymentFragment = (PaymentFragment) fm.findFragmentByTag("PaymentFragment");

        if (paymentFragment == null) {
            paymentFragment = PaymentFragment.newInstance();

            FragmentTransaction trx = fm.beginTransaction();
            trx.add(ViewIds.layout_paymentFragment, paymentFragment, "PaymentFragment");
            trx.commit();
        }

        paymentFragment.resetWithCash(false);
        paymentFragment.setPointsHidden(hidePointsOption);
        paymentFragment.setCancelHidden(true);
        // The single-selection flag is passed together with the title shown by the fragment.
        paymentFragment.setFinalizingWithTitle(enableSingleSelection, "Payment Methods");
        paymentFragment.setListener(this);
    }

    @Override
    public void onContentReady(List cards, Points points, boolean balance) {
    }

    /**
     * Puts the method under the "paymentMethod" key. putExtra compiles only because PaymentMethod
     * is Parcelable or Serializable, so the caller reads it back the same way.
     */
    void returnSelectedMethod(PaymentMethod method) {
        Intent data = new Intent();
        data.putExtra("paymentMethod", method);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onError3(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent are forwarded to the fragment.
        if (data != null) {
            paymentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onPaymentChosen(PaymentMethod paymentMethod, Points points, boolean usePoints) {
        returnSelectedMethod(paymentMethod);
    }

    @Override
    public void onPointsToggled(boolean usePoints) {

    }

    @Override
    public String getScreenName() {
        return "Payment";
    }

    /**
     * Routes the toolbar back button through onBackPressed, so it behaves the same as the system
     * back key.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }
}
