/*
 * Shows a full-screen, non-cancelable dialog that lists an amount owed, a ride fare and their sum,
 * and lets the user confirm. newInstance packs both amounts into the arguments, onCreate reads
 * them back, and onViewCreated binds the views and fills their text. Confirming dismisses the
 * dialog and then calls payWithNextTrip on the callback, if one was set.
 */
package app.ui.fare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.interfaces.DueAmountDialogCallback;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.Objects;

public class FareBreakdownDialog extends DialogFragment {
    /**
     * Both stay 0.0 when the fragment has no arguments or a key is missing.
     */
    private double dueAmount, fareAmount;
    private DueAmountDialogCallback callback;
    private TextView amountView, dueAmountView, rideFareView, totalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);
        if (getArguments() != null) {
            dueAmount = getArguments().getDouble("dueAmount", 0.0);
            fareAmount = getArguments().getDouble("fareAmount", 0.0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no dialog, so it must be shown as a dialog
        // rather than added as a plain fragment.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(STYLE_NO_FRAME, StyleResources.fullScreen_popup_dailog);
        // Back presses and outside touches are ignored, leaving the confirm button as the user's
        // only way to close it from this layout.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(LayoutResources.ride_fare_with_due_amount_dialog, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        showAmounts();
    }

    private void bindViews(View view) {
        FancyButton confirmButton = view.findViewById(ViewIds.btn_confirm);
        dueAmountView = view.findViewById(ViewIds.tv_due_amount_value);
        rideFareView = view.findViewById(ViewIds.tv_ride_fare_value);
        totalView = view.findViewById(ViewIds.tv_total_value);
        amountView = view.findViewById(ViewIds.tv_amount);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) {
        onPayClicked();
    }

    private void onPayClicked() {
        dismiss();
        if (callback != null) {
            callback.payWithNextTrip();
        }
    }


    /**
     * The bundle keys here must match the ones onCreate reads, or the amounts fall back to 0.0.
     */
    public static FareBreakdownDialog newInstance(double dueAmount, double fareAmount) {
        Bundle args = new Bundle();
        args.putDouble("dueAmount", dueAmount);
        args.putDouble("fareAmount", fareAmount);
        FareBreakdownDialog fragment = new FareBreakdownDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void showAmounts() {
        // The total is summed here, not passed in: due 4.5 and fare 10.0 show 4.5, 10.0 and 14.5,
        // formatted by the string resources; the top hint also uses the due amount.
        amountView.setText(String.format(getString(StringResources.due_amount_booking_hint), dueAmount));
        dueAmountView.setText(String.format(getString(StringResources.ride_fare_amount), dueAmount));
        rideFareView.setText(String.format(getString(StringResources.ride_fare_amount), fareAmount));
        totalView.setText(String.format(getString(StringResources.ride_fare_amount), (dueAmount + fareAmount)));
    }

    /**
     * The callback lives only in this field and is not put in the arguments, so a recreated dialog
     * has none and confirm then only dismisses.
     */
    public void setCallback(DueAmountDialogCallback callback) {
        this.callback = callback;
    }
}
