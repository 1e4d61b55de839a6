/*
 * Hosts the shared payment fragment in the drawer-based screen at drawer index 3, with cash left
 * out and the cancel control hidden. onCreate adds or reuses the fragment, configures it and
 * registers this activity as its listener. Activity results that carry data are forwarded to the
 * fragment. Back goes to the map instead of the previous screen once the fragment reports a
 * changed default, and a cancel from the fragment also opens the map.
 */
package com.draledor.londoncab.ui.payment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class PaymentActivity extends BaseDrawerActivity implements PaymentFragment.PaymentListener {
    private PaymentFragment paymentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenTitle("Payment");
        refreshNotificationCount();

        // Fragment transaction to show payment fragment
        addPaymentFragment();
    }

    /**
     * Adds the payment fragment if it is not already attached and configures it.
     */
    private void addPaymentFragment() {
        // Looking up the "PaymentFragment" tag first reuses an instance the framework restored
        // after recreation, instead of stacking a second copy over it. The configuration calls
        // below run on both paths, so a restored fragment also gets this activity as its listener.
        final FragmentManager fm = getFragmentManager();
        paymentFragment = (PaymentFragment) fm.findFragmentByTag("PaymentFragment");

        if (paymentFragment == null) {
            paymentFragment = PaymentFragment.newInstance();

            FragmentTransaction trx = fm.beginTransaction();
            trx.add(ViewIds.layout_paymentFragment, paymentFragment, "PaymentFragment");
            trx.commit();
        }

        paymentFragment.resetWithCash(false);
        paymentFragment.setCancelHidden(true);
        paymentFragment.setListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_payment;
    }

    @Override
    protected int getDrawerIndex() {
        // Position of this screen in the drawer menu, as used by the base drawer activity.
        return 3;
    }

    @Override
    public void onContentReady(List cards, Points points, boolean balance) {
    }

    @Override
    public void onError3(String message) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent reach the fragment; a result delivered with null data
        // stops here.
        if (data != null) {
            paymentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check guards the field before the fragment check; a changed default sends the
        // user to the map through openMap rather than the normal back navigation.
        if (paymentFragment != null && paymentFragment.defaultChanged) {
            openMap();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCancelled() {
        openMap();
    }

    @Override
    public void onPaymentChosen(PaymentMethod paymentMethod, Points points, boolean usePoints) {

    }

    @Override
    public void onPointsToggled(boolean usePoints) {

    }

    @Override
    public String getScreenName() {
        return "Payment";
    }
}
