/*
 * Shows a full-screen popup built from a CheckNewCustomerVoucher passed in the fragment arguments,
 * with an optional image supplied beforehand through setBitmap. onCreate reads the voucher back,
 * onCreateView removes the dialog title and makes the window background transparent, and
 * onViewCreated wires the cancel link, the image and the top and bottom action areas. The image
 * and both action areas all route through handleAction, which opens the profile editor or the
 * voucher screen according to the voucher's screen id, records a click event and dismisses; cancel
 * records a skip event and dismisses. The static shouldShowNewCustomerPopup limits how often the
 * popup appears, using a timestamp kept in preferences.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.account.CheckNewCustomerVoucher;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.account.EditProfileActivity;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;

import app.resources2.LayoutResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public  class NewCustomVoucherDialogFragment extends DialogFragment {
    /**
     * Bundle key under which newInstance stores the voucher and onCreate reads it back, so both
     * must use this same value.
     */
    public static String voucherArgKey ="CustomerVoucher";
    public static String popupTag ="new_customer_voucher_popup";
    public static boolean popupShown = false;
    private String voucherText;
    private CheckNewCustomerVoucher voucher;
    /**
     * Only assigned through setBitmap, and only read in setUpViews, so the bitmap must be supplied
     * before the view is created to be shown.
     */
    private Bitmap contentImage;
    //Events
    private String popupName = null;
    /**
     * Copies the voucher text into voucherText so openVoucherActivity can pass it as the
     * "VoucherCode" extra; an exception here is only logged and the popup stays open.
     */
    private void openVoucher()
    {
        try {
            voucherText = voucher.getVoucherText();
            openVoucherActivity();
        }        catch (Exception ex)
        {
            Log.d("NewCustomVoucherDialog","Exception is "+ ex.getMessage());
        }
    }
    /**
     * Returns true on the very first check (stored time 0) or once at least 24 whole hours have
     * passed, and restamps the stored time whenever it returns true. Example: stored 10:00
     * yesterday, now 09:59 today gives 23 hours and false; at 10:00 it gives 24 and true.
     */
    public static boolean shouldShowNewCustomerPopup()
    {
        long currentTime = CommonUtils.currentMillis();
        long customerPopupTime = PreferencesHandler.getNewCustomerPopupTime();
        // toHours truncates, so a gap of 23 hours 59 minutes counts as 23 and does not yet
        // qualify.
        long diff = TimeUnit.MILLISECONDS.toHours(currentTime-customerPopupTime);
        // A negative gap means the stored time is later than now; it is reset to now, but this
        // call still returns false because neither later check can pass.
        if(diff<0)
        {
            PreferencesHandler.saveNewCustomerPopupTime();
        }
        if(customerPopupTime==0 )
        {
            PreferencesHandler.saveNewCustomerPopupTime();
            return true;

        }

       if (diff >=24)
       {
           PreferencesHandler.saveNewCustomerPopupTime();
           return true;
       }


       return false;
    }
    private void handleAction()
    {

        // Without a voucher, or when its actions are disabled, a tap only closes the popup.
        if(voucher == null || !voucher.isAllowAction())
        {
            dismiss();
            return;
        }
        // Screen id picks the destination; any value other than MyProfile or Vouchers closes the
        // popup without navigating.
        if(this.voucher.getScreenId()== AppConstants.ProfileTab.MyProfile)
        {
            openEditProfile();
        }
        else if(this.voucher.getScreenId()==AppConstants.ProfileTab.Vouchers)
        {
            openVoucher();
        }
        else
            dismiss();



    }
    private void setUpViews(View view)
    {
        TextView tv_cancel = (TextView) view.findViewById(ViewIds.tv_dialog_cancel);
        ImageView iv_content = (ImageView)view.findViewById(ViewIds.iv_content);
        View bottomAction = (View)view.findViewById(ViewIds.view_bottomAction);
        View topAction = (View)view.findViewById(ViewIds.view_topAction);

        tv_cancel.setOnClickListener(v -> onCancelClicked(v) );
        // OR-ing the underline flag into the existing flags keeps any paint flags already set on
        // the view.
        tv_cancel.setPaintFlags(tv_cancel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // When no bitmap was supplied the image view keeps whatever the layout defines.
        if(contentImage!=null)
        iv_content.setImageBitmap(contentImage);
        iv_content.setOnClickListener(v -> onImageClicked(v));
        bottomAction.setOnClickListener(v -> onBottomActionClicked(v));
        topAction.setOnClickListener(v -> onTopActionClicked(v));
        // Display mode decides which control responds: the image is enabled only in FullPage mode,
        // and only the matching top or bottom area is visible. Without a voucher the layout's own
        // visibility and enabled states stay.
        if(this.voucher != null) {
            this.popupName = this.voucher.getPopupName();
            iv_content.setEnabled(this.voucher.getScreenActionType() == AppConstants.DisplayMode.FullPage);
            topAction.setVisibility(this.voucher.getScreenActionType() == AppConstants.DisplayMode.Top ? View.VISIBLE : View.GONE);
            bottomAction.setVisibility(this.voucher.getScreenActionType() == AppConstants.DisplayMode.Bottom ? View.VISIBLE : View.GONE);
        }


    }
    private void onCancelClicked(View view)
    {
        if(this.popupName != null)
          AnalyticsTracker.trackSkipPopupButton(this.popupName);
        dismiss();
    }
    private void onImageClicked(View view)
    {

        handleAction();
    }
    private void onBottomActionClicked(View view)
    {

        handleAction();
    }
    private void onTopActionClicked( View view)
    {

        handleAction();
    }
    /**
     * The voucher travels as a Parcelable argument, so the framework restores it when the fragment
     * is recreated and onCreate can read it again.
     */
    public static NewCustomVoucherDialogFragment newInstance(CheckNewCustomerVoucher voucher) {
        NewCustomVoucherDialogFragment fragment = new NewCustomVoucherDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(voucherArgKey, voucher);
        fragment.setArguments(args);
        return fragment;
    }

    private void openEditProfile()
    {
        try {
            Intent i = new Intent(getActivity(), EditProfileActivity.class);
            startActivity(i);
            // Analytics and dismiss only run after startActivity returns; if it throws, both are
            // skipped and the popup stays open.
            if(this.popupName != null)
                AnalyticsTracker.trackPopupButtonClick(this.popupName);
            dismiss();
        }
        catch (Exception e)
        {
            Log.e("NewCustomVoucherDialog","Error opening Voucher Page "+e.getMessage());
        }
    }
    private void openVoucherActivity()
    {
        try {
            Intent i = new Intent(getActivity(), VoucherActivity.class);
            i.putExtra("VoucherCode",voucherText);
            startActivity(i);
            if(this.popupName != null)
                AnalyticsTracker.trackPopupButtonClick(this.popupName);
            dismiss();
        }
        catch (Exception e)
        {
            Log.e("NewCustomVoucherDialog","Error opening Voucher Page "+e.getMessage());
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument leaves voucher null, which makes every action tap a plain dismiss.
        if (getArguments() != null && getArguments().getParcelable(voucherArgKey)!=null) {
            this.voucher =(CheckNewCustomerVoucher) getArguments().getParcelable(voucherArgKey);

        }
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Fails at once with a NullPointerException if the fragment is not hosted in a dialog.
        Objects.requireNonNull(dialog).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleResources.fullScreen_popup_dailog);
        // Touching outside the content closes the popup, like the cancel link but without the skip
        // event.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(LayoutResources.new_customer_voucher_dialog, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setUpViews(view);
    }
    public void setBitmap(Bitmap bitmap)
    {
        // A null bitmap is ignored, so an image set earlier stays in place.
        if(bitmap != null)
            contentImage = bitmap;
    }
}
