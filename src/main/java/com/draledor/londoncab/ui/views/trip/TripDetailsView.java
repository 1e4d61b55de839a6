/*
 * Renders a trip's summary inside a FrameLayout. It inflates a fixed layout and caches its child
 * views and label strings once, then fills the repeats, trip type, payment method, fare, discount,
 * status, comments, driver and car type from a Trip each time setTrip is called. Taps on the trip
 * type row, payment row, comments row and edit button go through one onClick to the optional
 * Callback. The showComments and discountVisible flags are only read while populating, so they
 * must be set before setTrip to take effect. The arrow, driver and edit button setters change the
 * views at once.
 */
package com.draledor.londoncab.ui.views.trip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledor.londoncab.model.beans.booking.Driver;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.squareup.picasso.Picasso;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;
import java.util.Locale;

public class TripDetailsView
        extends FrameLayout
        implements View.OnClickListener {
    /**
     * Receives the user's taps. Each method fires only when a callback has been set, and
     * onEditCommentsClick fires both from the edit button and from tapping an empty comments row.
     */
    public interface Callback {
        public void onTripTypeClick();
        public void onPaymentMethodClick();
        public void onEditCommentsClick();
    }

    private Trip trip;
    private Driver driver;
    private boolean newTrip;
    private boolean showComments;
    private Callback callback;
    /**
     * Defaults to true, so the pre-discount fare can appear unless a caller turns it off through
     * setDiscountViewVisible before the next populate.
     */
    private boolean discountVisible = true;

    /**
     * These labels are cached at inflation so populateTrip can reuse them. repeatsFormat is filled
     * with the repeat count as an int.
     */
    String repeatsFormat;
    String tripTypeLabel;
    String paymentLabel;
    String multiLegLabel;
    String addAddressHint;

    ViewGroup repeatsLayout;
    TextView repeatsText;
    ViewGroup tripTypeLayout;
    TextView tripTypeIcon;
    TextView tripTypeArrow;
    TextView tripTypeText;
    ViewGroup paymentMethodLayout;
    TextView paymentMethodIcon;
    TextView paymentMethodArrow;
    TextView paymentMethodText;
    TextView tripFareTitle;
    TextView tripFareText;
    ViewGroup statusLayout;
    TextView tripStatusText;
    TextView tripIdText;
    ViewGroup driverLayout;
    TextView driverText;
    ViewGroup commentsLayout;
    Button editCommentsButton;
    ImageView tripStatusIcon;
    TextView commentsText;
    View tripStatusSplitter;
    RelativeLayout statusContent;
    TextView carTypeText;
    ViewGroup fareBeforeDiscountLayout;
    TextView fareBeforeDiscountText;

    public TripDetailsView(Context context) {
        super(context);
        initViews();
    }

    public TripDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the inflated children are added to this FrameLayout, and
        // the lookups below search those children.
        View view = inflater.inflate(LayoutResources.view_trip_details, this, true);

        // Load strings early.
        repeatsFormat = view.getContext().getString(StringResources.repeated_x_times);
        tripTypeLabel = view.getContext().getString(StringResources.trip_type);
        paymentLabel = view.getContext().getString(StringResources.payment);
        multiLegLabel = view.getContext().getString(StringResources.multi_leg);
        addAddressHint = view.getContext().getString(StringResources.addAddressDetails);

        repeatsLayout = view.findViewById(ViewIds.layout_repeats);
        repeatsText = view.findViewById(ViewIds.textView_repeats);
        tripTypeLayout = view.findViewById(ViewIds.layout_tripType);
        tripTypeIcon = view.findViewById(ViewIds.textView_tripTypeIcon);
        tripTypeArrow = view.findViewById(ViewIds.textView_tripTypeArrow);
        tripTypeText = view.findViewById(ViewIds.textView_tripType);
        paymentMethodLayout = view.findViewById(ViewIds.layout_paymentMethod);
        paymentMethodIcon = view.findViewById(ViewIds.textView_paymentMethodIcon);
        paymentMethodArrow = view.findViewById(ViewIds.textView_paymentMethodArrow);
        paymentMethodText = view.findViewById(ViewIds.textView_paymentMethod);
        tripFareTitle = view.findViewById(ViewIds.textView_tripFareTitle);
        tripFareText = view.findViewById(ViewIds.textView_tripFare);
        statusLayout = view.findViewById(ViewIds.layout_status_id);
        tripStatusText = view.findViewById(ViewIds.textView_tripStatus);
        tripIdText = view.findViewById(ViewIds.textView_tripId);
        driverLayout = view.findViewById(ViewIds.layout_driver);
        driverText = view.findViewById(ViewIds.textView_driver);
        commentsLayout = view.findViewById(ViewIds.layout_comments);
        editCommentsButton = view.findViewById(ViewIds.button_editComments);
        tripStatusIcon = view.findViewById(ViewIds.imageview_tripStatusIcon);
        commentsText = view.findViewById(ViewIds.textView_comments);
        tripStatusSplitter = view.findViewById(ViewIds.tripStatusSplitter);
        statusContent = view.findViewById(ViewIds.content_tripStatus);
        carTypeText = view.findViewById(ViewIds.textView_carType);
        fareBeforeDiscountText = view.findViewById(ViewIds.textView_tripFare_beforeDiscount);
        fareBeforeDiscountLayout = view.findViewById(ViewIds.rl_tripFare_beforeDiscount);

        // Update views that need not be updated on populate call
        driverLayout.setVisibility(GONE);
        // The listeners are set once here, and onClick tells the sources apart by reference
        // identity.
        tripTypeLayout.setOnClickListener(this);
        paymentMethodLayout.setOnClickListener(this);
        commentsLayout.setOnClickListener(this);
        editCommentsButton.setOnClickListener(this);
    }

    /**
     * A null trip, or a trip with an id but no status, keeps Trip Fare. A trip with no id yet is
     * always an estimate. A trip with an id is an estimate only when its status id matches one of
     * the listed ids, ignoring case.
     */
    private void updateFareTitle() {
        String fareTitle = "Trip Fare";

        if(trip != null){
            if(trip.getTripId()!=null){
                if(trip.getTripStatus()!=null){
                    String id = trip.getTripStatus().getId();
                    // Statuses for which the fare is still an estimate
                    boolean result =
                            id.equalsIgnoreCase("1099746F-7F6E-444D-AFA3-285D1C74EC9F")
                                    || id.equalsIgnoreCase("F37D494A-12D8-41F8-A5AC-882D6244AAA2")
                                    || id.equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688")

                                    || id.equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6")
                                    || id.equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")
                                    || id.equalsIgnoreCase("E740F22C-CFA7-414E-8BC7-05CFF0F86B4D");

                    if (result) {
                        fareTitle = "Estimated Fare";
                    }
                }
            }else{
                fareTitle = "Estimated Fare";
            }
        }

        tripFareTitle.setText(fareTitle);
    }

    /**
     * Hides the pre-discount row first, then shows it only when the flag is on, the pre-discount
     * total is positive and it differs from the final total. For example, 40.0 before and 32.0
     * after shows the row, while 0.0 before keeps it hidden. A trip must already be set.
     */
    private void updateDiscountVisibility() {
        fareBeforeDiscountLayout.setVisibility(GONE);

        if (discountVisible && trip.getTotalPriceBeforeDiscount() > 0.0 && trip.getTotalPrice() != trip.getTotalPriceBeforeDiscount()) {
            fareBeforeDiscountLayout.setVisibility(VISIBLE);
        }
    }


    /**
     * populateTrip never touches statusContent or the splitter, so this hiding lasts across later
     * trips.
     */
    public void hideStatus() {
        statusContent.setVisibility(GONE);
        tripStatusSplitter.setVisibility(GONE);
    }

    /**
     * Requires a non-null trip. Every row is recomputed from it, and the flag-driven rows use the
     * flag values current at this call.
     */
    public void populateTrip() {
        List<String> repeats = trip.getRepeats();

        if( repeats!=null && !repeats.isEmpty() ) {
            // Locale.US keeps the count's digits in ASCII whatever the device locale is. For
            // example, three repeat entries fill the format with 3.
            repeatsText.setText(String.format(Locale.US, repeatsFormat, repeats.size()));
            repeatsLayout.setVisibility(VISIBLE);

        } else {
            repeatsLayout.setVisibility(GONE);
        }

        String tripTypeText;
        int tripColor;

        // More than two legs overrides the trip type: three legs show the multi-leg label in
        // black. Two or fewer legs fall back to the trip type's name, or to the grey placeholder
        // label when there is none.
        if( trip.getLegs().size() > 2 ) {
            tripTypeText = multiLegLabel;
            tripColor = 0xff000000;

        } else {
            Entity tripType = trip.getTripType();

            tripTypeText = tripType!=null ? tripType.getName() : this.tripTypeLabel;
            // Opaque black marks a chosen value and opaque grey marks a placeholder. The payment
            // row below uses the same scheme.
            tripColor = tripType!=null ? 0xff000000 : 0xff888888;
        }

        this.tripTypeText.setText(tripTypeText);
        this.tripTypeText.setTextColor(tripColor);

        PaymentMethod paymentMethod = trip.getPaymentMethod();

        String paymentMethodText = paymentMethod!=null ? paymentMethod.toString() : this.paymentLabel;
        int paymentColor = paymentMethod!=null ? 0xff000000 : 0xff888888;

        this.paymentMethodText.setText(paymentMethodText);
        this.paymentMethodText.setTextColor(paymentColor);
        // The icon takes the same colour, so the whole payment row greys out when no method is
        // chosen.
        this.paymentMethodIcon.setTextColor(paymentColor);

        // The cast to int truncates rather than rounds, so 12.99 shows as 12. The pre-discount
        // fare below is handled the same way.
        tripFareText.setText(String.valueOf((int)trip.getTotalPrice()));
        fareBeforeDiscountText.setText(String.valueOf((int)trip.getTotalPriceBeforeDiscount()));

        // Runs after both fare texts are set, and only toggles visibility.
        updateDiscountVisibility();

        Entity tripStatus = trip.getTripStatus();
        int ticketNumber = trip.getTicketNumber();

        // A ticket number of 0 counts as no ticket and hides the row even when a status exists.
        // This overrides whatever setNewTrip set before.
        if( tripStatus!=null && ticketNumber!=0 ) {
            tripStatusText.setText(tripStatus.getName());
            tripIdText.setText(String.valueOf(ticketNumber));
            statusLayout.setVisibility(VISIBLE);

        } else {
            statusLayout.setVisibility(GONE);
        }

        String comments = trip.getComments();

        if( comments!=null && !comments.isEmpty() ) {
            commentsText.setText(comments);
            commentsLayout.setVisibility(VISIBLE);

        } else {
            // With no comments, showComments chooses between showing the address-details hint and
            // hiding the row.
            if (showComments) {
                commentsText.setText(addAddressHint);
                commentsLayout.setVisibility(VISIBLE);

            } else {
                commentsLayout.setVisibility(GONE);
            }
        }

        Entity driver = trip.getDriver();

        // A null driver leaves the previous driver text in place. The driver row stays hidden
        // unless setDriver or setDriverViewVisible shows it.
        if(driver != null){
            driverText.setText(driver.getName());
        }

        if (trip.getCarType() != null){
            carTypeText.setVisibility(VISIBLE);
            tripStatusIcon.setVisibility(VISIBLE);
            // Picasso loads the car logo asynchronously into the icon and shows the placeholder
            // drawable until it arrives.
            Picasso.get().load(trip.getCarType().getLogo()).placeholder(DrawableIds.logo_holder).into(tripStatusIcon);
            String carTypeLabel = trip.getCarType().getShortName();
            // An empty short name hides only the label, and the logo stays visible.
            if (!carTypeLabel.equals("")) {
                carTypeText.setText(carTypeLabel);
            }else{
                carTypeText.setVisibility(GONE);
            }
        }else{
            carTypeText.setVisibility(GONE);
            tripStatusIcon.setVisibility(GONE);
        }

        // Runs last and depends only on the trip, not on the rows set above.
        updateFareTitle();
    }

    @Override
    public void onClick(View view) {
        if( view==tripTypeLayout ) {
            if( callback!=null ) {
                callback.onTripTypeClick();
            }

        } else if( view==paymentMethodLayout ) {
            if( callback!=null ) {
                callback.onPaymentMethodClick();
            }

        } else if( view==editCommentsButton ) {
            if( callback!=null ) {
                callback.onEditCommentsClick();
            }

        } else if( view==commentsLayout ) {
            // Tapping a row that has comments expands the text to unlimited lines. On an empty row
            // the tap acts like the edit button instead.
            String comments = trip.getComments();

            if(comments != null && !comments.isEmpty()){
               commentsText.setMaxLines(Integer.MAX_VALUE);
            } else {
                if( callback!=null ) {
                    callback.onEditCommentsClick();
                }
            }
        }
    }

    public void setArrowsVisible(boolean visible) {
        setTripTypeArrowVisible(visible);
        setPaymentMethodArrowVisible(visible);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setDiscountViewVisible(boolean visible) {
        discountVisible = visible;
    }

    /**
     * A null driver is stored, but the row and its text are left unchanged.
     */
    public void setDriver(Driver driver) {
        this.driver = driver;

        if( this.driver!=null ) {
            this.driverText.setText(driver.getName());
            this.setDriverViewVisible(true);
        }
    }

    public void setDriverViewVisible(boolean visible) {
        driverLayout.setVisibility( visible? VISIBLE : GONE );
    }

    public void setEditCommentButtonVisible(boolean visible) {
        editCommentsButton.setVisibility( visible? VISIBLE : GONE );
    }

    /**
     * Takes effect at once, but the next populateTrip recomputes statusLayout from the status and
     * ticket number and overrides it.
     */
    public void setNewTrip(boolean newTrip) {
        this.newTrip = newTrip;
        statusLayout.setVisibility(newTrip ? GONE : VISIBLE);
    }

    public void setPaymentMethodArrowVisible(boolean visible) {
        paymentMethodArrow.setVisibility( visible? VISIBLE : GONE );
    }

    public void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    /**
     * Repopulates immediately, so flags changed afterwards only show after another populateTrip
     * call.
     */
    public void setTrip(Trip trip) {
        this.trip = trip;

        populateTrip();
    }

    public void setTripTypeArrowVisible(boolean visible) {
        tripTypeArrow.setVisibility( visible? VISIBLE : GONE );
    }
}
