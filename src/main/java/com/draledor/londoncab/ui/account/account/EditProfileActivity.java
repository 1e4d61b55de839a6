/*
 * Edits the stored customer's name, email, birth date and picture. onCreate finds the views,
 * attaches the image fragment's listener, fills the fields from the customer in preferences and
 * caches the trimmed inputs, which readInputs refreshes on every text change. Save checks the
 * network and validates name and email. It then sends the edited customer and, when a new picture
 * was picked, uploads it as well. Two callbacks set the profileSaved and imageSaved flags, and
 * finishIfSaved closes the screen only when both are set; a failure toasts the first error and
 * dismisses the HUD.
 */
package com.draledor.londoncab.ui.account.account;

import app.integration.CommonUtils;
import app.integration.HudManager;
import app.integration.ColorHelper;


import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.image.ProfileImageFragment;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

import org.joda.time.DateTime;

public class EditProfileActivity extends BaseDrawerActivity implements TextWatcher, DatePickerDialog.OnDateSetListener {

    String connectionErrorMessage;

    private ImageView profileImageView;
    private EditText nameEdit;
    private EditText emailEdit;
    private TextView birthDateView;
    private FancyButton saveButton;
    private CustomersDataSource customersDataSource;
    private Customer customer;

    /**
     * Date that opens the picker and is sent on save. It comes from the stored birth date, from
     * today when none is stored, or from the date the user picks.
     */
    private DateTime selectedBirthDate;
    /**
     * Trimmed copies of the three fields, refreshed by readInputs on every text change and read by
     * the validators and saveCustomerProfile.
     */
    private String customerName;
    private String customerEmail;
    private String birthDateText;

    private ProfileImageFragment profileImageFragment;

    private ProfileSaveCallback profileSaveCallback;
    private ProfileImageCallback profileImageCallback;

    /**
     * profileSaved and imageSaved must both be true before finishIfSaved closes the screen;
     * imageChanged records that a new picture was picked and must be uploaded.
     */
    private boolean imageSaved = false;
    private boolean profileSaved = false;
    private boolean imageChanged = false;

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; crop results arrive in onCropResult.
     */
    private final ActivityResultLauncher cropLauncher = registerForActivityResult(new CropImageContract(),
            this::onCropResult);

    private void initViews() {
        profileImageView = (ImageView) findViewById(ViewIds.userbackgroundImg);
        nameEdit = (EditText) findViewById(ViewIds.afterEditFirstName_TextView);
        emailEdit = (EditText) findViewById(ViewIds.afterEditEmail_TextView);
        birthDateView = (TextView) findViewById(ViewIds.afterEditBithdate_TextView);
        saveButton = (FancyButton) findViewById(ViewIds.eidtprofile_saveButton);
        nameEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        // The birth date view changes only through setText, but it is watched too, so readInputs
        // also picks up a newly picked date.
        birthDateView.addTextChangedListener(this);
        saveButton.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
    }

    private void populateFields() {
        // This loaded object is the one saveCustomerProfile later edits in place and sends.
        customer = PreferencesHandler.loadCustomer();
        nameEdit.setText(customer.getCustomerName());
        emailEdit.setText(customer.getEmail());
        if (customer.getBirthDate()!=null && !customer.getBirthDate().isEmpty()) {
            // The stored value is parsed by Joda's ISO parser and shown in day-month-year form,
            // for example 17 May 1990.
            DateTime birthDate = DateTime.parse(customer.getBirthDate());
            birthDateView.setText(birthDate.toString("dd MMM yyyy"));
            selectedBirthDate = birthDate;
        } else {
            // With no stored date the view stays empty and the picker opens on today's date.
            selectedBirthDate = DateTime.now();
        }

        ColorHelper.loadImage(customer.getCustomerImage(), profileImageView, DrawableIds.placeholderimage);
    }

    private void bindImageFragment() {
        profileImageFragment = (ProfileImageFragment) getSupportFragmentManager()
                .findFragmentById(ViewIds.fragment_profileImage);
        // The fragment may not be found, so the listener is attached only when it exists.
        if (profileImageFragment!=null) {
            profileImageFragment.setResultListener(this::onProfileImageSelected);
        }
    }

    /**
     * Only marks the picture for upload and previews it; the upload happens on save.
     */
    private void onProfileImageSelected(String path) {
        imageChanged = true;
        ColorHelper.loadImage(path, profileImageView, DrawableIds.placeholderimage);
    }

    private void onCropResult(CropImageView.CropResult result) {
        // A successful crop passes its content Uri on to handlePickedImage.
        if (result.isSuccessful()) {
            Uri imageUri = result.getUriContent();
            result.getUriFilePath(this, true);
            handlePickedImage(imageUri);
        } else {
            result.getError();
        }
    }

    private void logImageUri(Uri imageUri) {
        Log.d("ProfileIOException_", "" + imageUri.getPath());
    }

    private void handlePickedImage(Uri imageUri) {
        Log.d("ProfileResultUri", "" + imageUri);
        logImageUri(imageUri);
        // Asks for external-storage write permission through Dexter. A rationale prompt simply
        // continues the request, a denial shows a toast, and a grant logs the Uri again.
        Dexter.withActivity(this).withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new PermissionListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                Toast.makeText(EditProfileActivity.this, getString(StringResources.edit_profile_image_permission), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                logImageUri(imageUri);
            }
        }).check();
    }

    private void showBirthDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringResources.editDOBHint));
        builder.setPositiveButton(StringResources.confirm, this::onBirthDateDialogConfirmed);
        builder.setNegativeButton(StringResources.cancel, null);
        builder.create().show();
    }

    private void onBirthDateDialogConfirmed(DialogInterface dialog, int code) {
        showDatePickerDialog();
    }

    /**
     * Trims before testing, so a whitespace-only stored date counts as no date here.
     */
    private boolean hasBirthDate() {
        return customer.getBirthDate()!=null && !customer.getBirthDate().trim().isEmpty();
    }

    private void showDatePickerDialog() {
        // The picker takes a zero-based month while Joda's is one-based, hence the minus 1: a May
        // date (month 5) opens the picker on month 4.
        DatePickerDialog dialog = DatePickerDialog.newInstance(this, selectedBirthDate.getYear(), selectedBirthDate.getMonthOfYear() - 1, selectedBirthDate.getDayOfMonth());
        dialog.setAccentColor(getResources().getColor(ColorResources.orange));
        dialog.show(getSupportFragmentManager(), "profile");
    }

    private void readInputs() {
        customerName    = nameEdit.getText().toString().trim();
        customerEmail   = emailEdit.getText().toString().trim();
        birthDateText   = birthDateView.getText().toString().trim();
    }

    private boolean validateName() {
        boolean inputsValid = true;
        String errorMessage = null;
        // The empty name is checked before the empty email, so only one toast appears; the email
        // format is checked separately in validateEmail.
        if (customerName.isEmpty()) {
            errorMessage = getString(StringResources.edit_profile_empty_name);
            inputsValid = false;
        } else if (customerEmail.isEmpty()) {
            errorMessage = getString(StringResources.edit_profile_empty_email);
            inputsValid = false;
        }
        if (!inputsValid) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return inputsValid;
    }

    private boolean validateEmail() {
        boolean inputsValid = true;
        String errorMessage = null;
        if (!CommonUtils.isValidEmail(customerEmail)) {
            errorMessage = getString(StringResources.edit_profile_invalid_email);
            inputsValid = false;
        }
        if (!inputsValid) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return inputsValid;
    }

    /**
     * Attempts to save the customer's new profile as defined by the input fields.
     */
    private void saveCustomerProfile() {
        // The ID is read before any field changes. The customer is changed in place, so the same
        // object is written to preferences when the save succeeds.
        String customerID = customer.getCustomerID();
        customer.setCustomerName(customerName);
        customer.setEmail(customerEmail);
        // With no stored or picked date the field is empty, so no birth date is sent.
        if (!birthDateText.isEmpty()) {
            // toDateTime().toString() gives Joda's ISO-8601 text, the same form that
            // populateFields parses back.
            customer.setBirthDate(selectedBirthDate.toDateTime().toString());
        }
        // Cancelling the old callback drops its late result, and resetting profileSaved means only
        // the new request can satisfy finishIfSaved.
        if (profileSaveCallback != null) {
            profileSaveCallback.cancel();
        }
        profileSaved = false;
        profileSaveCallback = new ProfileSaveCallback();
        customersDataSource.editCustomer(customer, customerID, profileSaveCallback);
    }

    private void uploadProfileImage(Uri imageUri) {
        String customerID = customer.getCustomerID();
        if (profileImageCallback != null) {
            profileImageCallback.cancel();
        }
        profileImageCallback = new ProfileImageCallback();
        // The upload sends the path component of the Uri, not the full Uri string.
        customersDataSource.saveProfileImage(customerID, imageUri.getPath(), profileImageCallback);
    }

    private void finishIfSaved() {
        // Each save callback sets its own flag and then calls this method, so whichever of the two
        // completes last closes the screen. A failure leaves its flag false, which keeps the
        // screen open.
        if (profileSaved &&  imageSaved) {
            HudManager.getInstance(this).dismissHud();
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return "Edit Profile";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_edit_profile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            // The network is checked first, and && short-circuits, so at most one validation toast
            // appears and nothing is sent when a check fails.
            if (CommonUtils.checkNetworkConnection(this) && validateName() && validateEmail()) {
                HudManager.getInstance(this).showHud(false, this);
                saveCustomerProfile();
                // With no new picture, imageSaved is preset to true so that only the profile save
                // is awaited.
                if (imageChanged) {
                    imageSaved = false;
                    // imageChanged becomes true only through the fragment's listener, so the
                    // fragment is present when this line runs.
                    uploadProfileImage(profileImageFragment.getImageUri());
                } else {
                    imageSaved = true;
                }
            }
        } else if (v == birthDateView) {
            // Once a birth date is stored it cannot be changed here, and the click is ignored.
            if (hasBirthDate()) {
                return;
            }
            // A confirmation dialog comes first; only its positive button opens the date picker.
            showBirthDateDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Edit Profile");
        connectionErrorMessage = getString(StringResources.connection_error);
        customersDataSource = new CustomersDataSource();
        // Order matters. Views must be found before the fragment listener and field values are
        // set, and readInputs runs last so the cached strings match the filled fields.
        initViews();
        bindImageFragment();
        populateFields();
        readInputs();
    }

    @Override
    protected void onDestroy() {
        if (customersDataSource != null) {
            customersDataSource.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        readInputs();
    }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so it is shifted up by one: month 4 from the picker
        // becomes May in Joda, at midnight.
        selectedBirthDate = new DateTime(year, month + 1, day, 0, 0, 0, 0);
        // Setting the text fires the watcher, so birthDateText becomes non-empty and the date is
        // sent on save.
        birthDateView.setText(selectedBirthDate.toString("dd MMM yyyy"));
    }

    /**
     * cancel only sets a flag; a result that arrives after cancel is dropped without a toast and
     * without touching the HUD.
     */
    private class ProfileSaveCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // The locally edited customer is stored only after the server accepts it.
                    PreferencesHandler.saveCustomer(customer);
                    profileSaved = true;
                    finishIfSaved();
                } else {
                    String message;
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    // Only the first error's description is shown, with the connection message as
                    // the fallback; the flag stays false, so the screen stays open.
                    if (errors == null || errors.isEmpty()) {
                        message = connectionErrorMessage;
                    } else {
                        message = errors.get(0).getDescription();
                    }
                    Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                    HudManager.getInstance(EditProfileActivity.this).dismissHud();
                }
            }
        }
    }

    private class ProfileImageCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    imageSaved = true;
                    finishIfSaved();
                    // finish() does not stop this method, so the image path is still stored after
                    // finishIfSaved. The stored customer is reloaded so that only its image field
                    // changes in preferences.
                    String imagePath=profileImageFragment.getImageUri().getPath();
                    customer.setCustomerImage(imagePath);
                    Customer storedCustomer = PreferencesHandler.loadCustomer();
                    storedCustomer.setCustomerImage(imagePath);
                    PreferencesHandler.saveCustomer(storedCustomer);
                } else {
                    String message;
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    if (errors == null || errors.isEmpty()) {
                        message = connectionErrorMessage;
                    } else {
                        message = errors.get(0).getDescription();
                    }
                    Toast.makeText(EditProfileActivity.this, message, Toast.LENGTH_SHORT).show();
                    HudManager.getInstance(EditProfileActivity.this).dismissHud();
                }
            }
        }
    }
}
