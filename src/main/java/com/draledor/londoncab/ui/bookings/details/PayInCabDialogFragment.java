/*
 * Shows a full-screen dialog with no title, holding one remote image and a close button. After the
 * view is created, loadImage wires the close button and asks Glide to fetch the fixed image
 * address as a bitmap sized to 1000 by 1800. On success the bitmap is placed in contentImage, and
 * on failure the dialog is dismissed so an empty popup does not stay on screen.
 */
package com.draledor.londoncab.ui.bookings.details;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.resources2.LayoutResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import java.util.Objects;

public class PayInCabDialogFragment extends DialogFragment {
    ImageView contentImage;
    ImageView closeButton;
    /**
     * The image address is fixed in this field and is not taken from the fragment's arguments.
     */
    String imageUrl = "https://dispatching.company.example/images/inappmsgs/confirmationscreen.png";



    /**
     * Has to run after onViewCreated has bound contentImage and closeButton, because it uses both.
     */
    private void loadImage(){
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        Glide.with(getActivity())
                .asBitmap()
                .load(imageUrl).apply(new RequestOptions().override(1000,1800))
                .into(new CustomTarget<Bitmap>() {
                    // A helper called from onResourceReady; it does not override any CustomTarget
                    // method.
                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.d("dialogImageContent","Done to load image");
                        contentImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Log.d("dialogImageContent","fail to load image");
                        // getDialog can return null when the load fails after the dialog is
                        // already gone, so it is checked before dismissing.
                        Dialog dialog = getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    // When Glide clears the load, contentImage is left as it is.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style here, before the dialog is built, is what applies the full-screen
        // popup theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull throws at once if the fragment is shown without a dialog; the transparent
        // window background leaves only the layout's own content visible.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(DialogFragment.STYLE_NO_FRAME, StyleResources.fullScreen_popup_dailog);
        return inflater.inflate(LayoutResources.dialog_pay_in_cab,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        contentImage = view.findViewById(ViewIds.iv_content);
        closeButton = view.findViewById(ViewIds.iv_close);
        loadImage();
    }


}
