package com.draledor.londoncab.ui.account.image;

import app.integration.ColorHelper;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import androidx.activity.result.ActivityResultLauncher;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;

/**
 * Shows the customer's profile image and lets the user replace it by tapping it. Each new cropped
 * image is displayed and its path is passed to the registered listener.
 */
public class ProfileImageFragment extends Fragment implements View.OnClickListener {

    private ImageView profileImageView ;
    private Uri imageUri;

    private ImageSelectionListener resultListener;


    /*
    launcher for the crop activity, the result is handled in handleCropResult
     */
    private final ActivityResultLauncher<CropImageContractOptions> cropImageLauncher = registerForActivityResult(new CropImageContract(), result -> {
        handleCropResult((CropImageView.CropResult) result);
    });

    /**
     * Interface for receiving the path of the selected image
     */
    public interface ImageSelectionListener {
        void onImageSelected(String path);
    }

    /**
     * Keeps this fragment across configuration changes
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, imageUri and resultListener survive rotation. The
        // views are found again in onCreateView each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate this layout
        View view = inflater.inflate(LayoutResources.fragment_profile_image, container, false);

        bindViews(view);

        return view;
    }


    /**
     * Helper method to bind the views from the XML layout file
     *
     * @param rootView this is the root View for this layout
     */
    private void bindViews(View rootView) {

        profileImageView = (ImageView) rootView.findViewById(ViewIds.afterEditProfile);

        // from the shared preference
        Customer customer = PreferencesHandler.loadCustomer();


        // Shows the image saved with the customer, passing the placeholder drawable to the loader.
        ColorHelper.loadImage(customer.getCustomerImage(),profileImageView,DrawableIds.placeholderimage);

        //set the listener for the button based on the user action
        profileImageView.setOnClickListener(this);
    }





    /*
    handle result for crop activity
     */
    private void handleCropResult(CropImageView.CropResult result) {

        // Every failure, including an exception carried by the result, ends in a short toast with
        // its message. Nothing reaches the caller.
        try{
            if(result.isSuccessful()){
                // set path for cropped image file
                Uri mImageUri = result.getUriContent();
                String croppedImageFilePath = result.getUriFilePath(requireActivity(), true);
                // Only a non-null result URI leads to an update. Otherwise the crop ends without a
                // toast and the shown image is unchanged.
                if(mImageUri!=null){
                    // set the imageuri for cropped image
                    setImageUri(Uri.parse(croppedImageFilePath));
                }

            }else{
                // An exception carried by the result is rethrown so that its message reaches the
                // toast. Otherwise a generic message is used.
                Exception error = result.getError();
                if (error != null) {
                    throw error;
                }

                // generate exception whe fail to crop image
                throw new Exception("fail to crop");
            }
        }catch (Exception ex){
            Toast.makeText(getActivity(), "Crop Image Exception=>"+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    to start the crop activity from here
     */
    private void startCropper() {

        // crop image option here
        CropImageOptions cropOptions =  new CropImageOptions();

        cropOptions.guidelines = CropImageView.Guidelines.ON;
        cropOptions.activityMenuIconColor = Color.WHITE;
        cropOptions.cropMenuCropButtonTitle = "Done";
        cropOptions.toolbarTitleColor = Color.WHITE;

        CropImageContractOptions cropActivity = new CropImageContractOptions(null, cropOptions);

        // launch the crop activity
        cropImageLauncher.launch(cropActivity);


    }

    /*
 Displays the user's uploaded image.
  */
    private void displayImage(String path) {
        Log.d("croppedImageFilePath","Value is => "+path);

        // load image here

        ColorHelper.loadImage(path,profileImageView,DrawableIds.placeholderimage);


        // The listener is optional. Without one the image is only displayed.
        if (resultListener != null) {
            resultListener.onImageSelected(path);
        }
    }

    // tapping the image opens the cropper
    @Override
    public void onClick(View view) {

        if (view == profileImageView) {
            startCropper();
        }


    }


    public Uri getImageUri() {
        return imageUri;
    }

    // stores the uri and shows the image
    public void setImageUri(Uri uri) {
        // Kept for getImageUri. The display and the listener receive only the path part of the
        // URI, not the full URI string.
        this.imageUri = uri;
        // display image
        displayImage(uri.getPath());

    }



    /**
     * Sets the listener notified when an image is selected
     *
     * @param resultListener this is a listener for the selected image path
     */
    public void setResultListener(ImageSelectionListener resultListener) {
        this.resultListener = resultListener;
    }


}
