/*
 * Lets the user pick a car type and one of its trip types for a pickup and dropoff, then hands the
 * choice back through RideTypeListener. On creation, and again on every updateRequest, it fetches
 * car types from TripsDataSource. A successful load picks the first available car type and its
 * first trip type as defaults, builds the horizontal car list and reports the list; a failure
 * shows the error and may ask the listener to retry. Each time a car type is shown, the ramp
 * toggle, terms text and trip-type grid are rebuilt for it, and a popup may offer a switch to
 * another car type. Save reports the adapters' current choice, while cancel and confirmSelection
 * report the loaded defaults.
 */
package com.draledor.londoncab.ui.chooselocations.triptypes;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;
import app.integration.ItemSpacingDecoration;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.booking.cartypes.TripTypeForCarType;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link RideTypeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RideTypeFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PICKUP_COORDINATE_KEY = "PickupCoordinate";
    private static final String DROPOFF_COORDINATE_KEY = "DropoffCoordinate";
    private static final String FOR_RIDE_NOW_KEY = "forRideNow";
    private static final String PICKUP_DATE_TIME_KEY = "pickupDateTime";
    private static final String ALL_CAR_TYPES_KEY = "allCarTypes";


    private RecyclerView tripTypeRecycler;
    private RideTypeAdapter tripTypeAdapter;

    private RecyclerView carTypeRecycler;
    private CarTypeAdapter carTypeAdapter;

    private TextView cancelButton;

    private TextView priceView;
    private List carTypes;
    private TripsDataSource tripsDataSource;
    private AppCompatToggleButton rampToggle;
    private View rampContainer;
    private View termsContainer;
    private TextView termsTextView;

    private Coordinate pickupCoordinate;
    private Coordinate dropoffCoordinate;
    private TripTypeForCarType selectedTripType = null;
    private CarType selectedCarType = null;
    private TextView tripTypeErrorView;
    private boolean rampChecked = false;
    private int forRideNow = 0;
    private int allCarTypes = 0;
    /**
     * Set from the car type last shown; while true, onRampClicked turns the ramp back off whenever
     * it is tapped.
     */
    private boolean rampDisabled = false;
    private String rampDisabledMessage = null;
    private String pickupDateTime;

    String connectionErrorMessage;

    private RideTypeListener listener;

    private TextView saveButton;

    public RideTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RideTypeFragment.
     */
    public static RideTypeFragment newInstance(Coordinate pickupCoordinate, Coordinate dropoffCoordinate, int forRideNow, String pickupDateTime, int allCarTypes) {
        RideTypeFragment fragment = new RideTypeFragment();
        // Arguments go into the fragment's Bundle so they are available again if the system
        // re-creates the fragment through the empty constructor.
        Bundle args = new Bundle();
        args.putParcelable(PICKUP_COORDINATE_KEY, pickupCoordinate);
        args.putParcelable(DROPOFF_COORDINATE_KEY, dropoffCoordinate);
        args.putInt(FOR_RIDE_NOW_KEY, forRideNow);
        args.putString(PICKUP_DATE_TIME_KEY, pickupDateTime);
        args.putInt(ALL_CAR_TYPES_KEY, allCarTypes);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerViews() {
        int itemPadding = getResources().getDimensionPixelSize(DimenResources.space_2);
        int paddingBetweenCars = getResources().getDimensionPixelSize(DimenResources.space_2);
        // Trip types fill a two-column grid; car types sit in a single horizontal row.
        tripTypeRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        carTypeRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // This method runs after every successful load, so a decoration is added only when none
        // exists; otherwise the spacing would stack up on each reload.
        if (tripTypeRecycler.getItemDecorationCount() == 0)
            tripTypeRecycler.addItemDecoration(new ItemSpacingDecoration(paddingBetweenCars));
        if (carTypeRecycler.getItemDecorationCount() == 0)
            carTypeRecycler.addItemDecoration(new ItemSpacingDecoration(paddingBetweenCars));
        // A new adapter is built for each load, and initListener immediately reports the first
        // available car type, which runs showCarType and fills the trip-type grid.
        carTypeAdapter = new CarTypeAdapter(getActivity(), carTypes);
        carTypeRecycler.setAdapter(carTypeAdapter);
        carTypeAdapter.initListener(carType -> showCarType(carType));



    }

    private static void onRampChecked(CompoundButton buttonView, boolean isChecked) {
        Log.d("tbRamp", "Ramp is " + isChecked);
    }

    private void bindViews(View view) {
        connectionErrorMessage = getString(StringResources.connection_error);

        priceView = view.findViewById(ViewIds.ride_trip_price);
        saveButton = view.findViewById(ViewIds.ride_trip_save);
        tripTypeRecycler = view.findViewById(ViewIds.trip_type_recycler);
        carTypeRecycler = view.findViewById(ViewIds.car_type_recycler);
        tripTypeErrorView = view.findViewById(ViewIds.trip_type_error_txt);
        rampContainer = view.findViewById(ViewIds.view_ramp_container);
        termsContainer = view.findViewById(ViewIds.car_type_terms_container);
        rampToggle = view.findViewById(ViewIds.tb_ramp);
        termsTextView = view.findViewById(ViewIds.tv_car_type_terms);

        cancelButton = view.findViewById(ViewIds.trip_type_cancel_btn);
        cancelButton.setText(String.valueOf('\ue970'));

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Ramp and terms stay hidden until showCarType decides whether the current car type offers
        // them.
        rampContainer.setVisibility(View.GONE);
        termsContainer.setVisibility(View.GONE);
        rampToggle.setOnCheckedChangeListener((buttonView, isChecked) -> onRampChecked(buttonView, isChecked));
        rampToggle.setOnClickListener(v -> onRampClicked(v));

        rampChecked = rampToggle.isChecked();
    }

    /**
     * Runs after the toggle has already flipped, so for a disabled ramp it is switched back off.
     * The car type's message is shown, or a fixed fallback when that message is null or empty, and
     * the fallback is kept for later taps.
     */
    private void onRampClicked(View v) {
        if (rampDisabled) {
            rampToggle.setChecked(false);
            if (rampDisabledMessage == null || rampDisabledMessage.isEmpty())
                rampDisabledMessage = "Ramp is only available for 'Ride Later' trips";
            CommonUtils.showAlert(getActivity(), null, rampDisabledMessage);
        }
    }

    public void setListener(RideTypeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        boolean ramp = rampToggle.isChecked();
        if (v == saveButton) {
            // Save reports whatever the two adapters currently have selected and sends nothing
            // while no trip type is selected; carType is null if no car adapter exists yet.
            TripTypeForCarType tripType = tripTypeAdapter != null ? tripTypeAdapter.getSelectedTrip() : null;
            CarType carType = carTypeAdapter != null ? carTypeAdapter.getSelectedCarType() : null;
            if (listener != null && tripType != null) {
                listener.onContinue(tripType, carType, ramp);
            }
        } else if (v == cancelButton) {
            // Cancel reports the defaults chosen when car types last loaded rather than the user's
            // current picks, and only once a default trip type exists.
            if (listener != null && selectedTripType != null) {
                listener.onContinue(selectedTripType, selectedCarType, ramp);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tripsDataSource = new TripsDataSource();
        if (getArguments() != null) {
            pickupCoordinate = getArguments().getParcelable(PICKUP_COORDINATE_KEY);
            dropoffCoordinate = getArguments().getParcelable(DROPOFF_COORDINATE_KEY);
            forRideNow = getArguments().getInt(FOR_RIDE_NOW_KEY, 0);
            pickupDateTime = getArguments().getString(PICKUP_DATE_TIME_KEY, null);
            allCarTypes = getArguments().getInt(ALL_CAR_TYPES_KEY, 0);
            // The request starts right away; its callback uses views bound in onCreateView and
            // reaches the listener only if setListener has been called by then.
            loadCarTypes();
        }

    }

    private void loadCarTypes() {

        // customerId is null when no customer is stored.
        String customerId = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        tripsDataSource.getCarsTypes(customerId, pickupDateTime, forRideNow, pickupCoordinate, dropoffCoordinate, allCarTypes, new DataCallback()

        {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccessful()) {
                    // The fresh list replaces the old one and the defaults are recomputed from it;
                    // a car type without trip types leaves selectedTripType null.
                    carTypes = (List<CarType>) result.getData();
                    selectedCarType = findAvailableCarType();
                    selectedTripType = null;
                    if (selectedCarType != null && selectedCarType.getTripTypes() != null && !selectedCarType.getTripTypes().isEmpty()) {
                        selectedTripType = (TripTypeForCarType) selectedCarType.getTripTypes().get(0);
                    }
                    tripTypeErrorView.setVisibility(View.INVISIBLE);
                    setupRecyclerViews();
                    if (listener != null)
                        listener.onCarTypesLoaded(carTypes);
                } else {
                    List<com.draledor.londoncab.model.Error> errorList = result.getErrors();
                    String errorMessage;
                    int code = 0;
                    // Without an error list, the connection error message is shown and code stays
                    // 0; otherwise only the first error's description and code are used.
                    if (errorList == null) {
                        errorMessage = connectionErrorMessage;
                    } else {
                        com.draledor.londoncab.model.Error err = errorList.get(0);
                        errorMessage = err.getDescription();
                        code = err.getCode();
                    }
                    tripTypeErrorView.setVisibility(View.VISIBLE);
                    tripTypeErrorView.setText(errorMessage);
                    if (listener != null) {
                        listener.onError2(errorMessage);
                        // A retry is requested only when allCarTypes is positive and the first
                        // error's code is 124; the error message goes to the listener in either
                        // case.
                        if (allCarTypes > 0) {
                            if (code == 124) {
                                listener.onRetry();
                            }
                        }
                    }
                }
            }


            @Override
            public void cancel() {

            }
        }

        );
    }

    /**
     * Uses the same first-available rule as CarTypeAdapter, so the default car type matches the
     * initially highlighted cell; returns null for an empty list or when no car type is available.
     */
    private CarType findAvailableCarType() {
        CarType selectedCarType = null;
        if (carTypes != null && !carTypes.isEmpty()) {
            for (Object carType : carTypes) {
                CarType availableCarType = (CarType) carType;
                if (availableCarType.isAvailable()) {
                    selectedCarType = availableCarType;
                    break;
                }
            }
        }
        return selectedCarType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources.fragment_ride_type, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroy() {
        tripsDataSource.cancelTasks();
        super.onDestroy();
    }

    /**
     * Reports the loaded defaults, as the cancel button does; any exception, such as rampToggle
     * still being null before the view exists, is logged instead of thrown.
     */
    public void confirmSelection() {
        try {
            boolean ramp = rampToggle.isChecked();
            if (listener != null)
                listener.onContinue(selectedTripType, selectedCarType, ramp);

        } catch (Exception e) {
            Log.e("CarTypeFragment", "Exception : " + e);
        }
    }

    /**
     * Replaces every request parameter and reloads; on success the car list, defaults and adapters
     * are all rebuilt from the new result.
     */
    public void updateRequest(Coordinate pickupCoordinate, Coordinate dropoffCoordinate, int forRideNow, String pickupDateTime, int allCarTypes) {
        this.pickupCoordinate = pickupCoordinate;
        this.dropoffCoordinate = dropoffCoordinate;
        this.forRideNow = forRideNow;
        this.pickupDateTime = pickupDateTime;
        this.allCarTypes = allCarTypes;

        loadCarTypes();
    }

    private void showCarType(CarType carType) {
        // Unchecking the ramp on every car type change means a ramp choice never carries over to a
        // car type that may not offer it.
        rampToggle.setChecked(false);

        rampDisabled = carType.isDisableRampOptionSelection();
        rampDisabledMessage = carType.getDisableRampOptionSelectionMessage();
        if (carType.getShowRampOption())
            rampContainer.setVisibility(View.VISIBLE);
        else
            rampContainer.setVisibility(View.GONE);

        // The terms fields are set or cleared here because setupTermsText, called at the end,
        // builds the text only from them.
        if (carType.isShowTermsConditions()) {
            termsMessage = carType.getTermsConditionsMessage();
            termsKey = carType.getTermsConditionsKey();
            termsUrl = carType.getTermsConditionsURL();
            termsContainer.setVisibility(View.VISIBLE);
        } else {
            termsContainer.setVisibility(View.GONE);
            termsMessage = null;
            termsKey = null;
            termsUrl = null;
        }

        // Each car type gets a new trip-type adapter; choosing a trip type updates the price
        // label.
        tripTypeAdapter = new RideTypeAdapter(getActivity(), carType.getTripTypes());
        tripTypeRecycler.setAdapter(tripTypeAdapter);
        tripTypeAdapter.setListener(tripType -> showPrice(tripType));


        // The popup appears only when CommonUtils.checkSwitchingToLEVC accepts the dialog's
        // startDate and endDate and the shown car type's id, compared in the English locale,
        // matches levcCarIdLowercase. Confirming it calls selectLevcCarType.
        if(CommonUtils.checkSwitchingToLEVC(ChooseLEVCCarDialogFragment.startDate, ChooseLEVCCarDialogFragment.endDate) && carType.getId().toLowerCase(Locale.ENGLISH).equals(ChooseLEVCCarDialogFragment.levcCarIdLowercase)){
            ChooseLEVCCarDialogFragment myDialogFragment = ChooseLEVCCarDialogFragment.newInstance();
            myDialogFragment.show(getChildFragmentManager(), ChooseLEVCCarDialogFragment.TAG);

            myDialogFragment.setListener(this::selectLevcCarType);

            AnalyticsTracker.trackEvent("ECab_Popup_Show");
        }
        // show terms & condition
        setupTermsText();
    }

    /**
     * Finds the first car type whose id matches levcCarId, scrolls to it, highlights it without
     * calling the adapter's listener, and then shows it directly; if there is no match, nothing
     * changes.
     */
    private void selectLevcCarType() {
        CarType levcCarType = null;
        int selectedIndex = -1;
        for(int i = 0; i < carTypes.size(); i ++){
            if(((CarType)carTypes.get(i)).getId().toLowerCase(Locale.ENGLISH).equals(ChooseLEVCCarDialogFragment.levcCarId)){
                levcCarType = (CarType)carTypes.get(i);
                selectedIndex = i;
                break;
            }
        }
        if(selectedIndex != -1 && levcCarType != null) {
            carTypeRecycler.scrollToPosition(selectedIndex);
            carTypeAdapter.setSelectedPosition(selectedIndex);
            showCarType(levcCarType);
        }
    }

    private String termsMessage;
    private String termsKey;
    private String termsUrl;


    /**
     * The clickable range starts where HudManager.indexOfSafe returns for termsKey and spans the
     * key's length, so a return of 7 with a five-letter key makes characters 7 to 11 clickable.
     * Tapping it passes termsKey and termsUrl to the listener.
     */
    private void setupTermsText() {
        if (termsMessage != null && !termsMessage.isEmpty()) {
            SpannableStringBuilder span = new SpannableStringBuilder();
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

            span.append(termsMessage);
            if (termsKey != null && !termsKey.isEmpty()) {
                int startIndex = HudManager.indexOfSafe(termsMessage, termsKey);
                int endIndex = startIndex + termsKey.length();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null)
                            listener.onTermsClicked(termsKey, termsUrl);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Link text is drawn in ColorResources.colorF48221, fake-bold and without
                        // underline.
                        ds.setColor(getResources().getColor(ColorResources.colorF48221));

                        ds.setUnderlineText(false);
                        ds.setFakeBoldText(true);
                    }
                };

                span.setSpan(clickableSpan, startIndex, endIndex, 0);
            }


            termsTextView.setText(span);
            // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent
            // highlight hides the pressed background.
            termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            termsTextView.setHighlightColor(Color.TRANSPARENT);
        } else {

            // Without a message, any terms text left from a previous car type is cleared.
            termsTextView.setText("");
        }
    }

    public interface RideTypeListener {
        void onContinue(TripTypeForCarType tripType, CarType carType, boolean ramp);

        void onError2(String errorMessage);

        void onCarTypesLoaded(List<CarType> carTypes);

        void onTermsClicked(String termsKey, String termsUrl);

        void onRetry();
    }

    private void showPrice(TripTypeForCarType tripType) {
        // Shows only the intValue() of the price followed by " L.E".
        priceView.setText(tripType.getPrice().intValue() + " L.E");
    }
}
