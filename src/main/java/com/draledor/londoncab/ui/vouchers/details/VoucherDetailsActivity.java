/*
 * Shows the details of one voucher passed in the launching intent under the key voucher. onCreate
 * reads that parcelable before calling initViews, because initViews ends with bindVoucher, which
 * fills the texts and the info list from the voucher field. The arrow and apply button are always
 * hidden on this screen. When no voucher arrived, the views keep what the layout gave them.
 */
package com.draledor.londoncab.ui.vouchers.details;

import app.integration.CommonUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.ui.base.BaseActivity;

import app.adapters.VoucherInfoAdapter;

public class VoucherDetailsActivity extends BaseActivity {

    private TextView descriptionText;
    private TextView codeText;
    private TextView expirationText;
    private TextView validFromText;
    private RecyclerView infoRecyclerView;
    private Voucher voucher;
    private View dividerView;

    private void initViews() {
        validFromText = findViewById(ViewIds.textView_validFromDate);
        codeText = findViewById(ViewIds.tv_voucher_code);
        infoRecyclerView = findViewById(ViewIds.rv_voucher_info);
        dividerView = findViewById(ViewIds.view_divider);
        ImageView arrow = findViewById(ViewIds.iv_arrow);
        TextView applyButton = findViewById(ViewIds.button_apply);
        descriptionText = findViewById(ViewIds.textView_description);
        expirationText = findViewById(ViewIds.textView_expirationDate);
        arrow.setVisibility(View.GONE);
        applyButton.setVisibility(View.GONE);
        // The list stacks its rows vertically, does not take part in nested scrolling, and gets a
        // view pool of its own.
        infoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        infoRecyclerView.setNestedScrollingEnabled(false);
        infoRecyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        bindVoucher();
    }

    private void bindVoucher() {

        // Without a voucher nothing is bound, and the adapter is never attached.
        if (voucher == null) {
            return;
        }
        String description;
        // Type 0 reads as a percentage and type 1 as an amount in EGP, so the discount value is
        // followed by % OFF or by EGP OFF. Any other type shows the bare value.
        if (voucher.getDiscountValueType() == 0) {
            description = voucher.getDiscountValue() + "% OFF";
        } else if (voucher.getDiscountValueType() == 1) {

            description = voucher.getDiscountValue() + " EGP OFF";
        } else {
            description = String.valueOf(voucher.getDiscountValue());
        }
        String code = "Code: " + voucher.getCode();

        descriptionText.setText(description);
        codeText.setText(code);
        // A missing end date hides the expiry line instead of leaving an empty label.
        if (voucher.getValidTo() != null) {
            String exp = "Expires at " + CommonUtils.formatDateWithPattern(voucher.getValidTo(), "MMM dd, yyyy, HH:mm:ss");
            expirationText.setText(exp);
        } else {
            expirationText.setVisibility(View.GONE);
        }
        // The start line is hidden first and made visible only when a start date is set.
        validFromText.setVisibility(View.GONE);
        if (voucher.getValidFrom() != null) {
            String validFrom = "Starting from " + CommonUtils.formatDateWithPattern(voucher.getValidFrom(), "MMM dd, yyyy, HH:mm:ss");
            validFromText.setText(validFrom);
            validFromText.setVisibility(View.VISIBLE);
        }


        // With a null or empty message list, the divider and the list are hidden, but the adapter
        // below is still created and attached in every case.
        if (voucher.getDetailsMessages() == null || voucher.getDetailsMessages().isEmpty()) {
            dividerView.setVisibility(View.GONE);
            infoRecyclerView.setVisibility(View.GONE);
        }

        VoucherInfoAdapter infoAdapter = new VoucherInfoAdapter(voucher.getDetailsMessages(), true);
        infoRecyclerView.setAdapter(infoAdapter);
    }

    @Override
    public String getScreenName() {
        return "Vouchers Details";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_voucher_details);
        if (getIntent() != null && getIntent().getExtras() != null) {
            voucher = getIntent().getExtras().getParcelable("voucher");
        }
        initViews();
    }

}
