/*
 * newInstance puts the amount into the fragment arguments, and onCreate reads it back.
 * onViewCreated formats the amount into the hint and wires the two buttons. The callback is a
 * plain field set after creation and is not kept in the arguments. After the fragment is recreated
 * it stays null until set again, and the buttons then only dismiss.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.interfaces.DueAmountDialogCallback;

/**
 * Tells the customer of an outstanding balance before booking and offers to pay it now or with
 * the next trip. Either button dismisses the dialog, then tells the callback.
 */
public class CustomerDueAmountDialogFragment extends DialogFragment {
    private double dueAmount;
    private DueAmountDialogCallback callback;

    /**
     * Use this instead of the constructor: the amount survives recreation only because it travels
     * in the arguments bundle.
     */
    public static CustomerDueAmountDialogFragment newInstance(double dueAmount) {
        Bundle args = new Bundle();
        args.putDouble("dueAmount", dueAmount);
        CustomerDueAmountDialogFragment fragment = new CustomerDueAmountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(DueAmountDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);
        // With no arguments, or no dueAmount key, the amount stays 0.0.
        if (getArguments() != null) {
            dueAmount = getArguments().getDouble("dueAmount", 0.0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.customer_due_amount_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView amountView = view.findViewById(ViewIds.tv_due_amount);
        // The hint string must hold a placeholder that takes a double, such as %.2f; a %d
        // placeholder would throw at runtime. The number is formatted in the default locale.
        amountView.setText(String.format(getString(StringResources.due_amount_home_hint), dueAmount));
        view.findViewById(ViewIds.btn_pay_now).setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so whatever screen the callback
            // opens does not appear under this dialog.
            dismiss();
            if (callback != null) callback.payNow();
        });
        view.findViewById(ViewIds.btn_pay_with_trip).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.payWithNextTrip();
        });
    }
}
