/*
 * Shows a full-screen dialog with a prize-wheel GIF chosen by a voucher percentage. The percentage
 * comes from the fragment arguments in onCreate and is looked up in a map of drawable ids, and
 * Glide loads the matching GIF, which is held still on its first frame. The first tap on the
 * bottom action area hides those actions and plays the GIF once. When the animation ends the
 * actions reappear, and the next tap notifies the listener and dismisses. The load callback, click
 * handler and animation callback share the gifDrawable and animationFinished fields.
 */
package com.draledor.londoncab.ui.vouchers.vouchers_dialogs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.draledor.londoncab.R;


import java.util.HashMap;

public class WheelVoucherDialogFragment extends DialogFragment {


    /**
     * Keys are boxed Integer percentages and values are drawable resource ids; onCreate replaces
     * this map with a fresh table.
     */
    private HashMap wheelImages=new HashMap();
    private GifDrawable gifDrawable;
    private int voucherPercentage = 0;
    private DismissListener listener;
    private View bottomActions;
    private ImageView contentImage;
    public static String POPUP_TAG = "wheel_voucher_popup";
    /**
     * Decides whether a tap on the bottom actions plays the wheel or closes the dialog.
     */
    private boolean animationFinished = false;


    /**
     * Builds a new map on each call. Only 5, 10, 15, 30 and 50 have wheel images, so a percentage
     * such as 20 finds no entry.
     */
    public static HashMap buildWheelImages()
    {
        HashMap temp=new HashMap();
        temp.put(5,R.drawable.wheel_5);
        temp.put(10,R.drawable.wheel_10);
        temp.put(15,R.drawable.wheel_15);
        temp.put(30,R.drawable.wheel_30);
        temp.put(50,R.drawable.wheel_50);
       return temp;
    }

    /**
     * The listener is told before dismissal; with no listener set the dialog just dismisses.
     */
    private void closeDialog() {
        if (listener != null)
            listener.onDismissed();
        dismiss();
    }

    private void initViews(View root) {
        TextView dialogCancel = root.findViewById(R.id.tv_dialog_cancel);
        // INVISIBLE rather than GONE, so the cancel label is hidden but keeps its layout space.
        dialogCancel.setVisibility(View.INVISIBLE);
        bottomActions= root.findViewById(R.id.wheel_bottom_actions);
        contentImage= root.findViewById(R.id.iv_content);
        bottomActions.setOnClickListener(root1 -> onActionClicked(root1));



        // Zero is the default when no argument was given, so no image loads. An unmapped
        // percentage also loads nothing; gifDrawable then stays null and taps have no effect.
        if (voucherPercentage!=0)
        {
            try {
                    if (wheelImages.containsKey(voucherPercentage)&&wheelImages.get(voucherPercentage)!=null)
                        loadWheelImage((Integer) wheelImages.get(voucherPercentage));
            } catch (Exception e) {
                Log.e("WheelVoucherDialog",""+e.getMessage());
            }

        }
    }

    /**
     * If the GIF has not loaded yet, playWheelAnimation does nothing, so the tap is ignored.
     */
    private void onActionClicked(View view) {
        if (animationFinished) {
            closeDialog();
        } else
            playWheelAnimation();
    }

    private void loadWheelImage(int id) {
        try {


            final RequestOptions imageSize = new RequestOptions();
            imageSize.override(1080, 1920);
            // Skipping both disk and memory caches makes each load decode the GIF resource afresh
            // instead of reusing an earlier drawable.
            Glide.with(getActivity()).asGif().load(id)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(new ImageViewTarget(contentImage) {

                        @Override
                        protected void setResource(Object resource) {
                            showGif((GifDrawable) resource);
                        }

                        public void onGifResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Transition anim) {
                            super.onResourceReady(resource, anim);
                        }

                        // Stops the GIF as soon as it arrives and shows its first frame as a
                        // bitmap, so the wheel stays still until tapped. A loop count of one makes
                        // a later start play through once.
                        protected void showGif(GifDrawable resource) {


                            if (resource != null) {
                                gifDrawable=resource;
                                gifDrawable.stop();
                                gifDrawable.setLoopCount(1);
                                contentImage.setImageBitmap(resource.getFirstFrame());
                                animationFinished=false;
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            super.onLoadCleared(placeholder);
                            Log.d("WheelVoucherDialog","placeholder ");
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            Log.d("WheelVoucherDialog","onLoadFailed ");
                        }

                        // Forwards to onGifResourceReady, whose super call lets ImageViewTarget
                        // invoke setResource and so reach showGif.
                        @Override
                        public void onResourceReady(Object resource, Transition anim) {
                            onGifResourceReady((GifDrawable) resource, anim);
                        }
                    });

        } catch (Exception e) {
            Log.e("WheelVoucherDialog", "Exception : " + e.getMessage());
        }


    }


    /**
     * The value is stored under the same key that onCreate reads back.
     */
    public static WheelVoucherDialogFragment newInstance(int voucherPercentage) {
        WheelVoucherDialogFragment orderPaymentDialogFragment = new WheelVoucherDialogFragment();
        Bundle args = new Bundle();
        args.putInt("voucherPercentage", voucherPercentage);
        orderPaymentDialogFragment.setArguments(args);
        return orderPaymentDialogFragment;
    }

    /**
     * Hiding the actions prevents taps during the spin. The static first frame is swapped for the
     * animated drawable, and the end callback sets the flag and shows the actions again.
     */
    private void playWheelAnimation() {
        if (gifDrawable != null) {
            bottomActions.setVisibility(View.GONE);
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
            contentImage.setImageDrawable(gifDrawable);
            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    animationFinished = true;
                    bottomActions.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Checks the static table rather than the instance map, so it works before the dialog is
     * shown: 30 gives true and 20 gives false.
     */
    public boolean hasWheelImage(int voucherPercentage) {
        return buildWheelImages().containsKey((Integer) voucherPercentage);
    }


    public interface DismissListener {

        void onDismissed();
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.fullScreen_popup_dailog);
        wheelImages= buildWheelImages();

        if (getArguments() != null) {
             voucherPercentage = getArguments().getInt("voucherPercentage", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getDialog can be null when the fragment is not shown as a dialog. A transparent window
        // background leaves only the inflated layout visible.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.fullScreen_popup_dailog);
            getDialog().setCanceledOnTouchOutside(true);

        }
        View root = inflater.inflate(R.layout.wheel_voucher_dialog, container);
        return root;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Views are wired here because initViews needs the inflated root for its findViewById
        // lookups.
        initViews(root);
    }
}
