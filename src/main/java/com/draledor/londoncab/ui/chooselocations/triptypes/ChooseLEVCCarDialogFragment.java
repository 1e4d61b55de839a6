/*
 * Full-screen popup that offers switching to the levcCarId car type. Tapping the image sets
 * levcConfirmed to true, logs the click, calls the OnConfirmListener if one was set and closes the
 * popup. Tapping the underlined cancel text logs a skip and closes it. The id strings and the
 * static flag are shared: RideTypeFragment shows this popup when the shown car type matches
 * levcCarIdLowercase and, on confirm, selects the entry matching levcCarId, while isLevcCarId
 * answers true only after a confirm in this process.
 */
package com.draledor.londoncab.ui.chooselocations.triptypes;

import app.integration.AnalyticsTracker;

import android.app.DialogFragment;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.booking.Voucher;

import app.resources2.LayoutResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import java.util.Locale;
import java.util.Objects;

public class ChooseLEVCCarDialogFragment extends DialogFragment {


    public static String TAG = "choose_levc_car";
    public static String startDate = "1/8/2023";
    public static String endDate = "8/8/2023";
    /**
     * Both ids are lower-cased once with the English locale, so comparisons against ids
     * lower-cased the same way do not depend on the device locale.
     */
    public static String levcCarIdLowercase = "0d57b641-e2d4-44b9-9c41-5ae85bead43f".toLowerCase(Locale.ENGLISH);
    public static String levcCarId = "CD7E6B05-90F1-4F0D-9272-9CF195A3831E".toLowerCase(Locale.ENGLISH);

    /**
     * Returns false until the popup has been confirmed, since levcConfirmed is static and only
     * ever set to true in the shown code; a null id also gives false.
     */
    public static boolean isLevcCarId(String carTypeId){
        return levcConfirmed && carTypeId != null && carTypeId.toLowerCase(Locale.ENGLISH).equals(levcCarId);
    }
    public static boolean levcConfirmed = false;

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public static ChooseLEVCCarDialogFragment newInstance() {
        ChooseLEVCCarDialogFragment f = new ChooseLEVCCarDialogFragment();
        return f;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the title bar and makes the window background transparent, so only the inflated
        // layout draws; requireNonNull fails at once if the fragment has no dialog.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setStyle(DialogFragment.STYLE_NO_FRAME,StyleResources.fullScreen_popup_dailog);

        getDialog().setCanceledOnTouchOutside(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources.choose_levc_car_dialog, container);

        return view;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindClickListeners(view);
    }

    private void bindClickListeners(View view) {
        TextView tvCancel = view.findViewById(ViewIds.tv_dialog_cancel);
        ImageView tvContent = view.findViewById(ViewIds.iv_content);

        tvCancel.setOnClickListener(this::onCancelClicked);
        tvContent.setOnClickListener(this::onConfirmClicked);
        // Adds the underline flag to the existing paint flags instead of replacing them.
        tvCancel.setPaintFlags(tvCancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void onCancelClicked(View view) {
        AnalyticsTracker.trackSkipPopupButton("ECab_Popup");
        dismiss();
    }

    /**
     * The flag is set before the listener runs, so isLevcCarId already returns true inside
     * onConfirm.
     */
    private void onConfirmClicked(View view) {
        levcConfirmed = true;
        AnalyticsTracker.trackPopupButtonClick("ECab_Popup");
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }


    public static Voucher createSampleVoucher() {
        Voucher voucher = new Voucher();
        voucher.setCode("GoE****");
        voucher.setDiscountValue(20);
        voucher.setDiscountValueType(0);
        voucher.setId(567377);
        voucher.setPromotionTypeId(1);
        return voucher;
    }
}
