/*
 * Bottom sheet where the customer types a custom tip, prefilled from the amount passed to
 * newInstance. A TextWatcher revalidates on every edit, keeping amountValid and the save button's
 * colour in step with whether the text parses to a number within minTip and maxTip inclusive. Save
 * does nothing until the amount is valid and then asks for confirmation. Yes parses the text,
 * passes it to the TipListener and dismisses the sheet.
 */
package com.draledor.londoncab.ui.feedback;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class TipDialogFragment extends BottomSheetDialogFragment {

    private EditText tipAmountInput;
    private TextView saveTipView;
    /**
     * Both bounds are inclusive: 20 and 1000 pass, while 19.99 and 1000.01 fail.
     */
    private final double minTip = 20.0;
    private final double maxTip = 1000.0;
    private TipListener tipListener;
    /**
     * Written only by the TextWatcher and read by onSaveClick, so Save follows the latest
     * validation.
     */
    private boolean amountValid = false;

    /**
     * Bundle key under which newInstance stores the starting tip and restoreAmount reads it back.
     */
    private static String tipArgKey  = "sended_tip";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.custom_tip_bottom_sheet_layout, container, false);
        // Lets the sheet's window resize when the soft keyboard opens. This needs the dialog to
        // exist already when the view is created.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    public static TipDialogFragment newInstance(double tip){
        TipDialogFragment tipDialogFragment = new TipDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(tipArgKey, tip);
        tipDialogFragment.setArguments(bundle);
        return tipDialogFragment;
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipAmountInput = view.findViewById(ViewIds.et_tip_amount);
        saveTipView = view.findViewById(ViewIds.tv_save_tip);
        ImageView clearView = view.findViewById(ViewIds.iv_clear_amount);

        saveTipView.setOnClickListener(v ->onSaveClick(v));

        clearView.setOnClickListener(v ->clearAmount(v));

        tipAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, "15" fails and turns the button grey, "250" passes and turns it
                // orange, and "12a" fails at parsing.
                if(validateAmount()){
                    amountValid = true;
                    saveTipView.setBackgroundColor(Color.parseColor("#f48221"));
                }else{
                    amountValid = false;
                    saveTipView.setBackgroundColor(Color.parseColor("#4c4c4c"));
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Runs after the watcher is attached, so a prefilled value is validated too; passing 50
        // fills "50.0" and marks it valid.
        restoreAmount();
    }

    private void restoreAmount(){
        if(getArguments() != null){
           double sendedTip = getArguments().getDouble(tipArgKey, 0.0);
            // A starting tip of 0 or less leaves the field empty, so a first open with no tip
            // shows a blank input.
            if(sendedTip > 0){
                tipAmountInput.setText("" + sendedTip);
            }

        }
    }

    private void onSaveClick(View v) {
        if(amountValid){
            showConfirmDialog();
        }
    }

    private void clearAmount(View v) {
        tipAmountInput.setText("");
    }

    private void showConfirmDialog() {
        String tipValue = tipAmountInput.getText().toString();
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
        // The confirmation message uses the raw typed text, not a reformatted number.
        dialog.setMessage(String.format(getString(StringResources.confirm_tip_msg),"" + tipValue));
        dialog.setPositiveButton("Yes", (dialog1, which) -> onConfirmYes(dialog1, which));
        dialog.setNegativeButton("No", (dialog1, which) -> onConfirmNo(dialog1, which));
        dialog.show();
    }

    private void onConfirmYes(DialogInterface dialog, int which) {
        saveTip();
        dialog.dismiss();
    }

    private static void onConfirmNo(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private boolean validateAmount(){
        String tipValue = tipAmountInput.getText().toString();
        // Empty or whitespace-only input is rejected before parsing.
        if(tipValue.trim().isEmpty()) return false;
        double amount;
        try {
            amount = Double.parseDouble(tipValue);
        } catch (NumberFormatException e) {
            return false;
        }
        if(amount < minTip || amount > maxTip) {
            return false;
        }
        return true;
    }

    private void saveTip(){
        String tipValue = tipAmountInput.getText().toString();
        if(tipValue.trim().isEmpty()) {
            Toast.makeText(requireActivity(), "please enter a correct tip amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if(tipListener != null){
            double amount = Double.parseDouble(tipValue);

            // Only the lower bound is checked again here. The sheet is dismissed whether or not
            // the amount was forwarded or a listener was set.
            if(amount >= minTip)
                tipListener.onTipSelected(amount);
        }
        dismiss();
    }

    /**
     * Receives the confirmed amount; FeedbackActivity supplies a lambda that stores and displays
     * it.
     */
    interface TipListener{
        void onTipSelected(double tip);
    }

}
