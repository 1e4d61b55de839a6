/*
 * Lets the user create or edit a saved landmark from three inputs: a label picked in a spinner, an
 * address picked on a map screen, and a custom name used with the "others" label. onCreate reads
 * the "Edit" flag and any "Landmark" parcel, and initViews fills the form from that landmark.
 * Landmark types load only on the first touch of the spinner, from SharedData or else from
 * PlacesDataSource. On save, applyFormToLandmark copies the form into the shared landmark object,
 * which LandmarksDataSource then saves or edits. The loading flag is set before each request and
 * cleared by each callback that isn't cancelled; it decides whether back cancels requests or
 * leaves.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.model.source.PlacesDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import fr.ganfra.materialspinner.MaterialSpinner;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class AddLandmarkActivity extends BaseDrawerActivity implements View.OnTouchListener {

    // ==============================================================================================
    // Fields

    private boolean editMode;
    /**
     * Returned by getScreenName; onCreate sets it to the add or the edit wording depending on
     * editMode.
     */
    private String screenTitle;

    private TextView addressField;
    private MaterialSpinner labelSpinner;
    TextInputEditText otherNameField;
    private FancyButton saveButton;
    private ViewGroup progressLayout;
    TextInputLayout otherNameLayout;

    /**
     * True while a types, save or edit request is in flight; onBackPressed reads it to cancel
     * rather than leave, and initViews reads it to set the progress overlay.
     */
    private boolean loading;
    /**
     * Lets only the first ACTION_DOWN on the spinner call loadLandmarkTypes; nothing sets it back
     * to true.
     */
    private boolean typesNotRequested = true;

    /**
     * Loaded types, without the placeholder entry; null until they come from SharedData or the
     * server.
     */
    private List<LandmarkType> landmarkTypes;
    /**
     * Form model, replaced in onCreate by the "Landmark" extra when one is given; the spinner
     * listener, the map result and applyFormToLandmark all change it before it is sent.
     */
    private Landmark landmark = new Landmark();
    private PlacesDataSource placesSource;
    private LandmarksDataSource landmarksSource;
    /**
     * Current types request; kept so that a newer request can cancel it before replacing it.
     */
    private LandmarkTypesCallback landmarkTypesCallback;
    /**
     * On success clears AppConstants.selectedLocationInfo and finishes with RESULT_OK, adding the
     * landmark as "add_address_result" only when the launching intent has a non-empty "source"
     * extra. On failure shows the first server error, or a connection error when there are none.
     * Unless cancelled, the progress overlay is hidden in every case.
     */
    private DataCallback saveCallback = new DataCallback() {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) {
                return;
            }
            loading = false;
            if (result.isSuccessful()) {
                AppConstants.selectedLocationInfo = null;
                String successMessage = getString(StringResources.add_landmark_address_added_successfully);
                Toast.makeText(AddLandmarkActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                Intent resultIntent = new Intent();
                String source = getIntent().getStringExtra("source");
                if (source != null && !source.isEmpty()) {
                    resultIntent.putExtra("add_address_result", landmark);
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (result.getErrors() != null && !result.getErrors().isEmpty()) {
                String errorMessage = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                Toast.makeText(AddLandmarkActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                CommonUtils.showConnectionError(AddLandmarkActivity.this);
            }
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Same flow for edits, except that success returns an empty RESULT_OK intent; the two error
     * branches are tested in reverse order with the same effect.
     */
    private DataCallback editCallback = new DataCallback() {
        private boolean cancelled;
        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) {
                return;
            }
            loading = false;

            if (result.isSuccessful()) {
                String successMessage = getString(StringResources.add_landmark_address_updated_successfully);
                Toast.makeText(AddLandmarkActivity.this, successMessage, Toast.LENGTH_SHORT).show();
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            } else if (result.getErrors() == null || result.getErrors().isEmpty()) {
                CommonUtils.showConnectionError(AddLandmarkActivity.this);
            } else {
                String errorMessage = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                Toast.makeText(AddLandmarkActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Read in onCreate; LandmarkTypesCallback shows it when a failed result carries no errors.
     */
    String connectionError;

    // ==============================================================================================
    // Private Methods

    private void applyFormToLandmark() {
        // The spinner's first entry is its hint, so item positions are shifted by one
        int selectedPosition = labelSpinner.getSelectedItemPosition() - 1;
        LandmarkType landmarkType;
        // With the placeholder at position 0, spinner position 1 maps to list index 0. Position 0
        // gives -1, and then, or when no types are loaded, the type already on the landmark is
        // used.
        if (selectedPosition != -1 && landmarkTypes != null) {
            landmarkType = landmarkTypes.get(selectedPosition);
        } else {
            landmarkType = this.landmark.getLandmarkType();
        }
        String address = addressField.getText().toString().trim();
        // The centre defaults to (0.0, 0.0) when the landmark has no geo or centre point;
        // otherwise the existing point is kept and wrapped in a new Geo.
        Coordinate center = new Coordinate(0.0, 0.0);

        if (landmark.getGeo() != null && landmark.getGeo().getCenterPoint() != null) {
            center = landmark.getGeo().getCenterPoint();
        }
        landmark.setAddress(address);
        landmark.setGeo(new Geo(center));
        landmark.setId(landmark.getId());
        landmark.setPrivateLandmark(true);
        // For "others" (case and surrounding spaces ignored) the name is the typed text, or the
        // label's own name when the field is empty; any other label supplies its own name.
        // landmarkType must be non-null here, which onClick checks before any save or edit.
        if (landmarkType.getName().toLowerCase().trim().equals("others")) {
            String typedName = otherNameField.getText().toString();
            String finalName;
            if (typedName == null  || typedName.isEmpty()) {
                finalName = landmarkType.getName();
            } else {
                finalName = typedName;
            }
            landmark.setName(finalName);
        } else {

            landmark.setName(landmarkType.getName());
        }
        // A pending shared location marks the landmark with source "SharedAndroid" and logs an
        // analytics event; saveCallback clears the shared location after a successful save.
        if (AppConstants.selectedLocationInfo != null) {
            landmark.setSource("SharedAndroid");
            AnalyticsTracker.trackEvent("save_shared_location");
        }
    }

    /**
     * The edit keeps the landmark's existing id; editCallback handles the reply.
     */
    private void editLandmarkOnServer() {
        applyFormToLandmark();
        landmarksSource.editLandmark(landmark.getId(), landmark,editCallback);
    }

    /**
     * Cached types are used directly. Otherwise, and only with a network connection, any earlier
     * callback is cancelled so its late reply is ignored, and a new request is sent. With no
     * connection nothing is requested and the spinner keeps only its placeholder.
     */
    private void loadLandmarkTypes() {
        landmarkTypes = SharedData.getLandmarkTypes();
        if (landmarkTypes != null) {
            populateLabelSpinner();
        } else if (CommonUtils.checkNetworkConnection(this)) {
            loading = true;
            progressLayout.setVisibility(View.VISIBLE);
            if (landmarkTypesCallback != null) {
                landmarkTypesCallback.cancel();
            }
            landmarkTypesCallback = new LandmarkTypesCallback();
            placesSource.getLandmarkTypes(landmarkTypesCallback);
        }
    }

    /**
     * Starts the spinner with a single "Select Label" placeholder with id "-1"; the touch listener
     * then triggers loading of the real types.
     */
    private void setupLabelSpinner() {
        List<LandmarkType> labels = new ArrayList<>();
        labels.add(new LandmarkType("-1", "Select Label"));
        ArrayAdapter<LandmarkType> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, labels);
        labelSpinner.setAdapter(adapter);
        labelSpinner.setOnTouchListener(this);
        labelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are ignored until types are loaded; the position is used directly as
                // an index into landmarkTypes.
                if (landmarkTypes == null || position == -1) {
                    return;
                }
                LandmarkType landmarkType = landmarkTypes.get(position);
                // Choosing "others" shows the custom-name field, clearing it only when the type
                // differs from the landmark's current one, so an existing custom name survives a
                // reselect. Any other type clears and hides the field. The chosen type is then
                // stored on the landmark, where onClick checks it.
                if (landmarkType.getName().toLowerCase().trim().equals("others")) {
                    if (landmark.getLandmarkType() == null
                            || !landmarkType.getId().equals(landmark.getLandmarkType().getId())) {
                        otherNameField.setText("");
                    }
                    otherNameLayout.setVisibility(View.VISIBLE);
                }else {
                    otherNameField.setText("");
                    otherNameLayout.setVisibility(View.GONE);
                }
                landmark.setLandmarkType(landmarkType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Starts MapActivity with request code 102: in EDIT_ADDRESS mode with the current centre point
     * when the landmark has a geo, otherwise in ADD mode. onActivityResult takes the picked
     * address.
     */
    private void openMapPicker(View view) {
        Intent mapIntent = new Intent(this, MapActivity.class);
        if (landmark.getGeo() != null) {
            mapIntent.putExtra("Mode", MapFragment.MapMode.EDIT_ADDRESS);
            mapIntent.putExtra("Address_Edit", landmark.getGeo().getCenterPoint());
        } else {
            mapIntent.putExtra("Mode", MapFragment.MapMode.ADD);
        }
        startActivityForResult(mapIntent, 102);
    }

    /**
     * Replaces the placeholder adapter with the loaded types. In edit mode the landmark's type is
     * matched by id and selected at its list index plus one, so a type at index 2 selects position
     * 3.
     */
    private void populateLabelSpinner() {
        ArrayAdapter<LandmarkType> labelsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, landmarkTypes);
        labelsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        labelSpinner.setAdapter(labelsAdapter);
        labelSpinner.setSelection(0);
        labelsAdapter.notifyDataSetChanged();
        if (editMode) {
            LandmarkType landmarkType = landmark.getLandmarkType();
            if (landmarkType != null) {
                for (LandmarkType types : landmarkTypes) {
                    if (types.getId().equals(landmarkType.getId())) {
                        labelSpinner.setSelection(landmarkTypes.indexOf(types) + 1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the form from the landmark: the type name becomes a black spinner hint, the name goes
     * into the custom-name field (shown only for "others"), and the address fills the address
     * field.
     */
    private void showLandmarkDetails() {
        if (landmark != null) {
            LandmarkType landmarkType = landmark.getLandmarkType();
            if (landmarkType != null) {
                labelSpinner.setHint(landmarkType.getName());
                labelSpinner.setHintColor(ColorResources.black);
                if (landmarkType.getName().toLowerCase().trim().equals("others")) {
                    otherNameField.setText(landmark.getName());
                    otherNameLayout.setVisibility(View.VISIBLE);
                }else {
                    otherNameField.setText(landmark.getName());
                    otherNameLayout.setVisibility(View.GONE);
                }
            }
            addressField.setText(landmark.getAddress());
        }
    }

    /**
     * New landmarks are saved under the customer id from PreferencesHandler.loadCustomer();
     * saveCallback handles the reply.
     */
    private void saveNewLandmark() {
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        applyFormToLandmark();
        landmarksSource.saveLandmark(customerId,landmark, saveCallback);
    }

    /**
     * Binds the views, restores the overlay from loading, sets the listeners, then shows any
     * incoming landmark. Taps on the save button go to this activity's onClick.
     */
    private void initViews() {
        labelSpinner = findViewById(ViewIds.address_label_spinner);
        addressField = findViewById(ViewIds.new_address_field);
        saveButton = findViewById(ViewIds.button_addNewAddress);
        progressLayout = findViewById(ViewIds.layout_progress);
        otherNameLayout=findViewById(ViewIds.editText_otherAddressName);
        otherNameField=findViewById(ViewIds.etOtherAddressName);
        saveButton.setOnClickListener(this);
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        addressField.setOnClickListener(view -> openMapPicker(view));
        setupLabelSpinner();
        showLandmarkDetails();
        if (editMode) {
            saveButton.setText("Save Landmark");
        }
    }

    // ==============================================================================================
    // BaseDrawerActivity Methods

    @Override
    public String getScreenName() {
        return screenTitle;
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_add_landmark;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The "Address" picked on the map replaces the landmark's address, and the form is
            // refreshed from the landmark, keeping the typed custom name.
            Address address = data.getParcelableExtra("Address");
            landmark.setAddress(address);
            // showLandmarkDetails writes landmark.getName() into the custom-name field, so the
            // typed text is captured first and restored afterwards.
            String typedName = otherNameField.getText().toString();
            showLandmarkDetails();
            otherNameField.setText(typedName);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press during a request cancels the PlacesDataSource and LandmarksDataSource
        // tasks and hides the progress overlay. A second back press leaves the screen.
        if (!loading) {
            super.onBackPressed();
        } else {
            if (placesSource != null) {
                placesSource.cancelTasks();
            }
            landmarksSource.cancelTasks();
            loading = false;
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: a label must be set, the trimmed address must be non-empty, and a
     * network connection must exist. Only when all pass is loading set and the add or edit request
     * sent; otherwise no request goes out.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == saveButton) {
            CommonUtils.hideKeyboard(this);
            if (landmark.getLandmarkType() == null) {
                String errorMessage = getString(StringResources.add_landmark_empty_label);
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (addressField.getText().toString().trim().isEmpty()) {
                String errorMessage = getString(StringResources.add_landmark_empty_address);
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            } else if (CommonUtils.checkNetworkConnection(this)) {
                loading = true;
                progressLayout.setVisibility(View.VISIBLE);
                if (editMode) {
                    editLandmarkOnServer();
                } else {
                    saveNewLandmark();
                }
            }
        }
    }

    // ==============================================================================================
    // Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Edit" flag and the "Landmark" extra must be read before initViews, which displays
        // the landmark and changes the button text in edit mode.
        Intent intent = getIntent();
        editMode = intent.getBooleanExtra("Edit", false);
        placesSource = new PlacesDataSource();
        landmarksSource = new LandmarksDataSource();
        connectionError = getString(StringResources.connection_error);
        landmark = intent.getParcelableExtra("Landmark");
        if (landmark == null) {
            landmark = new Landmark();
        }
        screenTitle = "Add New Landmark";
        if (editMode) {
            screenTitle = "Edit Landmark";
        }
        setScreenTitle(screenTitle);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (placesSource != null) {
            placesSource.cancelTasks();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the spinner still handles the touch and opens its dropdown.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view == labelSpinner
                && typesNotRequested) {
            typesNotRequested = false;
            loadLandmarkTypes();
        }
        return false;
    }

    // ==============================================================================================
    // Inner Classes

    private class LandmarkTypesCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) {
                return;
            }
            loading = false;
            // On success the types are cached in SharedData, so later loads skip the request, and
            // the spinner is populated. On failure the first server error is shown, or
            // connectionError when there is none.
            if (result.isSuccessful()) {
                landmarkTypes = (List<LandmarkType>) result.getData();
                SharedData.setLandmarkTypes(landmarkTypes);
                populateLabelSpinner();
            } else {
                String errorMessage;
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                if (errors != null && !errors.isEmpty()) {
                    errorMessage = errors.get(0).getDescription();
                } else {
                    errorMessage = connectionError;
                }
                Toast.makeText(AddLandmarkActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
            progressLayout.setVisibility(View.GONE);
        }
    }
}
