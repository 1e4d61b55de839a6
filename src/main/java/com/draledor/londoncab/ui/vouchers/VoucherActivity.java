/*
 * Hosts a VoucherFragment inside the drawer screen and acts as its selection listener. onCreate
 * titles the screen from the select_voucher extra, then adds the fragment with the VoucherCode
 * extra, reusing one already registered under its tag. A selected voucher either goes back to the
 * caller as a result or, when the activity was not started for a result, opens the map.
 */
package com.draledor.londoncab.ui.vouchers;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class VoucherActivity
        extends BaseDrawerActivity
        implements VoucherFragment.VoucherSelectionListener {
    @Override
    public String getScreenName() {
        return "Vouchers";
    }

    @Override
    public void onVouchersLoaded(List vouchers) {}

    @Override
    public void onVoucherSelected(Voucher voucher) {
        // getCallingActivity is non-null only when the activity was started with
        // startActivityForResult. In that case the voucher goes back under the Voucher extra with
        // RESULT_OK, and the activity finishes.
        if (getCallingActivity() == null) {
            openMap();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Voucher", voucher);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_voucher;
    }

    @Override
    protected int getDrawerIndex() {
        return 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String voucherCode = intent.getStringExtra("VoucherCode");

        if (intent.getBooleanExtra("select_voucher", false)) {
            setScreenTitle("Select Voucher");
        } else {
            setScreenTitle("Vouchers");
        }

        // The notification count is refreshed before the fragment is attached.
        initViews();
        loadVoucherFragment(voucherCode);
    }

    private void initViews() { refreshNotificationCount(); }

    private void loadVoucherFragment(String voucherCode) {
        FragmentManager fragmentManager = getFragmentManager();
        // After recreation, the fragment manager restores the fragment under this tag, so a new
        // one is added only when none is found. The listener is attached in both cases, so a
        // restored fragment reports to this instance.
        VoucherFragment voucherFragment = (VoucherFragment)fragmentManager.findFragmentByTag("VoucherFragment");

        if(voucherFragment == null) {
            voucherFragment = VoucherFragment.newInstance(voucherCode);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ViewIds.layout_vouchersFragment, voucherFragment, "VoucherFragment");
            transaction.commit();
        }

        voucherFragment.setSelectionListener(this);
    }
}
