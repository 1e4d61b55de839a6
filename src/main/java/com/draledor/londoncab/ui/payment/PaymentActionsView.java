/*
 * Inflates a bottom-sheet layout of payment actions into this FrameLayout and connects its delete
 * and set-default rows to click handlers. Both constructors store the context and run initViews,
 * so the child views exist before any setter is called. setHideDefaultOption then switches the
 * set-default row between shown and gone.
 */
package com.draledor.londoncab.ui.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class PaymentActionsView extends FrameLayout {
    private Context context;
    private TextView setDefaultCardView;
    private boolean hideDefaultOption = false;

    public PaymentActionsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PaymentActionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Sizes the view to full width and content height. The layout is attached straight to this
     * view (attachToRoot is true), so findViewById on the returned view searches this view's own
     * children.
     */
    private void initViews() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getContext()).inflate(LayoutResources.payment_actions_bottomsheet, this, true);

        View deleteView = (TextView) view.findViewById(ViewIds.tv_delete);
        setDefaultCardView = (TextView) view.findViewById(ViewIds.tv_set_default_card);

        deleteView.setOnClickListener(this::onDeleteClicked);
        setDefaultCardView.setOnClickListener(this::onSetDefaultClicked);

    }

    private void onDeleteClicked(View v) {
        deletePayment();
    }

    private void deletePayment() {
    }

    private void onSetDefaultClicked(View view) {
        setDefaultCard();
    }

    private void setDefaultCard() {
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space in the sheet.
     */
    private void updateDefaultVisibility() {
        setDefaultCardView.setVisibility(hideDefaultOption ? View.GONE : View.VISIBLE);
    }

    public void setPaymentActionsCallBack(PaymentActionsCallback callBack) {
    }

    /**
     * Depends on setDefaultCardView, which initViews assigns; every constructor calls initViews,
     * so this is usable on any instance.
     */
    public void setHideDefaultOption(boolean hideDefaultOption) {
        this.hideDefaultOption = hideDefaultOption;
        updateDefaultVisibility();
    }

    interface PaymentActionsCallback {
    }

}
