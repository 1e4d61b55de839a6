/*
 * Shows one cab booking and carries it from a priced draft to a confirmed, tracked, cancelled or
 * rated trip. onCreate picks the starting path from its arguments: a ticket id fetches the saved
 * trip, while a trip without a trip id is sent once through updateTripData so that
 * TripUpdateCallback can merge server prices into it. refreshViews redraws everything from the
 * shared trip field. It shows draft controls (voucher, comments, confirm) or saved-trip controls
 * (status-driven buttons, driver card, feedback) depending on whether getTripId is null. Most
 * server calls use an inner DataCallback held in a task field; a newer request of the same kind,
 * or onDestroy, cancels the older one, and its cancelled flag makes it drop late results. The host
 * supplies listeners through setters, child screens report back through onActivityResult request
 * codes, and EventBus status events update the open trip while the fragment is started.
 */
package com.draledor.londoncab.ui.bookings.details;

import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;
import app.integration.CommonUtils;
import app.integration.HudManager;
import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lannotix.fortpaymentsdk.FortSdk;
import com.lannotix.fortpaymentsdk.callbacks.FortCallBackManager;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.AddressComments;
import com.draledor.londoncab.model.beans.booking.EditableFields;
import com.draledor.londoncab.model.beans.booking.FlightDetails;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.beans.places.Terminal;
import com.draledor.londoncab.model.dtos.requests.CancelTripRequest;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.interfaces.CustomerDueAmountCallback;
import com.draledor.londoncab.model.interfaces.SelectPaymentDialogCallback;
import com.draledor.londoncab.model.interfaces.TripAddressCommentsCallBack;
import com.draledor.londoncab.model.interfaces.TripPaymentCallback;
import com.draledor.londoncab.model.interfaces.TripRateCallback;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.bookings.cancel.CancelBookingActivity;
import com.draledor.londoncab.ui.bookings.cancel.CancelBookingDialog;
import com.draledor.londoncab.ui.chooselocations.airport.AirportDialog;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.ui.chooselocations.search.SearchLocationActivity;
import com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment;
import com.draledor.londoncab.ui.confirmation.ConfirmationActivity;
import com.draledor.londoncab.ui.confirmation.WaitingActivity;
import com.draledor.londoncab.ui.feedback.FeedbackBottomSheetFragment;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;
import com.draledor.londoncab.ui.schedule.ChooseDateTimeActivity;
import com.draledor.londoncab.ui.tracking.CabTrackingActivity;
import com.draledor.londoncab.ui.views.trip.DriverView;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.ui.views.trip.TripDetailsView;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import events.TicketStatusEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment registers itself as the listener of its child views and dialogs: LegsView and
 * TripDetailsView in bindViews, DriverView in updateDriverView, FeedbackTypeAdapter in
 * setupFeedbackAdapter and CancelBookingDialog in openCancelDialog. The host activity supplies the
 * outward callbacks (trip changes, due amount, payment, rating, address comments) through the
 * public setters, which must be called before the flows that use them.
 */
public class BookingDetailsFragment extends Fragment implements View.OnClickListener, LegsView.LegsCallback,
        TripDetailsView.Callback, FeedbackTypeAdapter.OnFeedbackSelectedListener, DriverView.DriverCallback,
        CancelBookingDialog.CancelReasonListener {

    /**
     * These view and message fields are filled in onCreateView and bindViews and stay null before
     * that. Any method that touches them, refreshViews in particular, may run only once the view
     * exists; setTrip checks getView() for this reason.
     */
    ViewGroup customerCommentsLayout;
    TextView customerCommentsText;
    RecyclerView feedbackTypesList;
    FancyButton cancelBookingButton;
    DriverView driverView;
    ViewGroup roundCommentsLayout;
    FancyButton bookAgainButton;
    FancyButton trackButton;
    FancyButton resendInvoiceButton;
    TextView dateText;
    ViewGroup setFeedbackLayout;
    ViewGroup voucherLayout;
    ViewGroup driverLayout;
    ViewGroup buttonsLayout;
    TextView roundTripCommentsText;
    TextView timeText;
    ImageView customerFeedbackImage;
    Button editDateTimeButton;
    ViewGroup feedbackLayout;
    TripDetailsView tripDetailsView;
    /**
     * Localised texts are read once in onCreateView. The draft-trip views show them as
     * placeholders, and the callbacks use them as fallback error messages when the server sends no
     * error description.
     */
    String addPromoCodeMessage;
    TextView customerFeedbackText;
    LegsView legsView;
    FancyButton confirmButton;
    View editDateTimeSplitter;
    ViewGroup roundTripCommentsLayout;
    FancyButton shareButton;
    String invoiceSentMessage;
    TextView voucherText;
    ViewGroup extrasLayout;
    private ViewGroup progressLayout;
    CardView contentCard;
    String generalErrorMessage;
    AppCompatCheckBox compoundCheckBox;
    String flightUpdatedMessage;
    TextView tripStatusText;
    String connectionErrorMessage;
    String checkConnectionMessage;
    String addReturnAddressMessage;
    String addAddressMessage;

    /**
     * Data sources are created in onCreate. Because the fragment is retained, the same instances
     * survive configuration changes.
     */
    private FirebaseAnalytics analytics;
    private LocationsDataSource locationsSource;
    private TripsDataSource tripsSource;
    private TripChangeListener tripChangeListener;
    /**
     * Each task field holds the latest in-flight request of its kind. Starting a new request
     * cancels the previous one, whose cancelled flag then makes its onComplete do nothing.
     * onDestroy cancels all ten, so a late response cannot touch a destroyed fragment.
     */
    private TripUpdateCallback updateTask;
    private AddTripCallback addTripTask;
    private FetchTripCallback fetchTripTask;
    private FeedbackTypesCallback feedbackTypesTask;
    private CancelReasonsCallback cancelReasonsTask;
    private CancelTripCallback cancelTripTask;
    private InvoiceCallback invoiceTask;
    private EditCommentsCallback editCommentsTask;
    private EditLegsCallback editLegsTask;
    private AirportCallback airportTask;
    private FeedbackTypeAdapter feedbackAdapter;
    private TextView progressText;
    private String loadingMessage;
    private Entity cancelReason;
    private TextView messageText;
    private CustomerDueAmountCallback dueAmountCallback;
    private TripRateCallback tripRateCallback;
    private TripPaymentCallback paymentCallback;
    private FortCallBackManager fortCallbackManager;
    /**
     * Raw list of FeedbackType filled by FeedbackTypesCallback. onFeedbackSelected indexes it by
     * adapter position, so it must be the same list the adapter shows.
     */
    private List feedbackTypes;
    /**
     * Cancel reasons cached after the first successful fetch. While null, a cancel attempt fetches
     * them first; after that, the cached list is reused for later cancel attempts.
     */
    private List cancelReasons;
    /**
     * Ticket id passed through the arguments. When it is set, onCreate fetches the saved trip and
     * onCreateView hides the content until that fetch succeeds.
     */
    private String ticketId;
    private String rideNowMessage;
    /**
     * Index of the leg being edited. onEditClick sets it for airport legs, and AirportCallback,
     * request code 7 in onActivityResult and sendLegUpdate read it later, so it must stay
     * unchanged while the airport flow is open.
     */
    private int legIndex;
    private AirportDialog airportDialog;
    private TripAddressCommentsCallBack addressCommentsCallback;
    /**
     * The trip shown and edited by every method here; it is null when the fragment was created
     * empty. Draft edits change this object in place before they are sent.
     */
    private Trip trip;
    /**
     * Text shown in messageText by applyTripDetails when there is no trip. onCreate, setTrip and
     * FetchTripCallback set it.
     */
    private String errorMessage;
    /**
     * Set in onCreate when a start-up request is sent, so that onCreateView, which runs after
     * onCreate, can show the progress overlay. Only FetchTripCallback clears it.
     */
    private volatile boolean loading;

    /**
     * Asks the user to confirm the cancellation and then opens the reason picker. The
     * server-provided cancellation text is used when it is present; otherwise a fixed string is
     * shown.
     */
    private void showCancelConfirmation() {
        String message = trip != null ? trip.getCancellationMessage() : null;
        if (message == null || message.isEmpty()) {
            message = getResources().getString(StringResources.cancel_trip_confirmation_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle(StringResources.alert);
        builder.setMessage(message);
        builder.setPositiveButton(StringResources.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the first cancel the reasons are not loaded yet, so CancelReasonsCallback
                // opens the picker once they arrive; later cancels open it at once from the cache.
                if (cancelReasons != null) {
                    openCancelDialog();
                } else {
                    requestCancelReasons();
                }
            }
        });
        builder.setNegativeButton(StringResources.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Hands the trip's pickup address details, or a blank AddressComments when the trip has none,
     * to the host callback. Nothing happens when no callback was set.
     */
    private void openAddressComments() {
        AddressComments addressComments = trip != null ? trip.getAddressDetails() : null;
        if (addressComments == null) {
            addressComments = new AddressComments();
        }
        notifyAddressComments(addressComments);
    }

    /**
     * Called from toggleCompound with true. It flags the address details as a compound address
     * before they are handed to the host, so the editor can ask for the compound fields.
     */
    private void setCompoundAddress(boolean isChecked) {
        AddressComments addressComments = trip != null ? trip.getAddressDetails() : null;
        if (addressComments == null) {
            addressComments = new AddressComments();
        }
        addressComments.setCompound(isChecked);
        notifyAddressComments(addressComments);
    }

    /**
     * Common exit for the three address-details flows. The host callback is optional, so a missing
     * callback makes these flows silent rather than failing.
     */
    private void notifyAddressComments(AddressComments addressComments) {
        if (addressCommentsCallback != null) {
            addressCommentsCallback.addAddressComments(addressComments);
        }
    }

    /**
     * Passes a due amount of a new trip to the due amount callback,
     * otherwise adds the trip.
     */
    private void checkDueAmount() {
        // Both values stay 0.0 for a saved trip that already has an id, so confirming such a trip
        // goes straight to addTrip.
        double amount = 0.0;
        double tripTotal = 0.0;
        if (trip != null && trip.getTripId() == null) {
            amount = trip.getTotalDueAmount();
            tripTotal = trip.getTotalPrice();
        }
        // Example: a draft with a due amount of 12.5 and a total of 40 calls hasDueAmount(12.5,
        // 40) and does not add the trip here; after payment the host can call onAddTripConfirmed
        // or refreshTrip. A due amount of zero or less adds the trip at once, and a missing
        // callback means a positive due amount does nothing.
        if (amount > 0.0) {
            //call back to let the user pay the due amount
            if (dueAmountCallback != null) {
                dueAmountCallback.hasDueAmount(amount, tripTotal);
            }
        } else {
            addTrip();
        }
    }

    /**
     * Same flow as openAddressComments, but it uses the return-leg address details and sets the
     * round-address flag so that the receiver can tell them from the pickup details.
     */
    private void markRoundAddress() {
        AddressComments addressComments = trip != null ? trip.getRoundAddressDetails() : null;
        if (addressComments == null) {
            addressComments = new AddressComments();
        }
        addressComments.setRoundAddress(true);
        notifyAddressComments(addressComments);
    }

    /**
     * Has the DialogInterface.OnClickListener signature so that it can be passed as a method
     * reference to the dialog's negative button.
     */
    private void returnToMapFromError(DialogInterface dialog, int whichButton) {
        goToMap();
    }

    /**
     * The dialog is not cancelable, so the user must pick a button. A "try again" button is added
     * only when a retry listener is given, and "go to home" is always offered. Example:
     * AddTripCallback passes null for error code 102, so only "go to home" appears.
     */
    private void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        if (listener != null) {
            builder.setPositiveButton(StringResources.try_again, listener);
        }
        builder.setNegativeButton(StringResources.go_to_home, this::returnToMapFromError);
        builder.create().show();
    }

    /**
     * Opens the waiting screen with the countdown in seconds, the book-now message and the trip.
     * It then hides the progress overlay that addTrip showed.
     */
    private void openWaitingScreen(int rideNowTime) {
        Intent intent = new Intent(getActivity(), WaitingActivity.class);
        intent.putExtra("wait_second", rideNowTime);
        intent.putExtra("ride_now_msg", rideNowMessage);
        intent.putExtra("Trip", trip);
        startActivity(intent);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the stored selected voucher only when this trip used one, so the next booking does
     * not reuse it. ticketId may be null when it comes from showDefaultConfirmation, and trip must
     * be non-null.
     */
    private void showConfirmation(String ticketId) {
        //remove any selected voucher after this booking
        if (trip.getVoucher() != null) {
            PreferencesHandler.saveSelectedVoucher(null);
        }
        Intent intent = new Intent(getActivity(), ConfirmationActivity.class);
        intent.putExtra("TicketId", ticketId);
        startActivity(intent);
        AnalyticsTracker.trackEvent("confirm_ride_later_success", trip);
    }

    /**
     * setTrip redraws the views when they exist. The listener is then told about the new trip, so
     * tripChangeListener must be set before any result that reaches this method.
     */
    private void applyTripUpdate(Trip trip) {
        setTrip(trip);
        tripChangeListener.onTripUpdated(trip);
    }

    /**
     * The checkbox is unchecked at once; its real state comes back through applyAddressComments,
     * which mirrors the compound flag of the returned details. A trip that is not compound opens
     * the address editor in compound mode. A compound trip instead has its compound fields cleared
     * locally and its comment text redrawn, with no server call.
     */
    private void toggleCompound(View view) {
        compoundCheckBox.setChecked(false);
        if (trip == null ? true : !trip.isCompound()) {
            setCompoundAddress(true);
        } else if (trip != null) {
            trip.setCompound(false);
            trip.setBuildingNumber(null);
            trip.setOwnerName(null);
            trip.setGateNumber(null);
            updateCommentViews();
        }
    }

    /**
     * Must run after onCreateView has assigned the view fields, because it dereferences them. The
     * progress and message views are looked up here instead.
     */
    private void bindViews(View view) {
        progressLayout = (ViewGroup) view.findViewById(ViewIds.layout_progress);
        progressText = (TextView) view.findViewById(ViewIds.textView_progress);
        messageText = (TextView) view.findViewById(ViewIds.textView_message);

        // In this screen the details view only displays the trip, so its arrows and status line
        // are turned off; the status is shown in tripStatusText instead.
        tripDetailsView.setArrowsVisible(false);
        tripDetailsView.hideStatus();
        legsView.setCallback(this);
        tripDetailsView.setCallback(this);

        editDateTimeButton.setOnClickListener(this);
        voucherLayout.setOnClickListener(this);
        customerCommentsLayout.setOnClickListener(this);
        roundTripCommentsLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bookAgainButton.setOnClickListener(this);
        cancelBookingButton.setOnClickListener(this);
        resendInvoiceButton.setOnClickListener(this);
        trackButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // Feedback choices are laid out as one horizontal row.
        feedbackTypesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        bookAgainButton.getIconFontObject().setTextColor(ColorHelper.getColor(getActivity(), ColorResources.white));
        trackButton.getIconFontObject().setTextColor(ColorHelper.getColor(getActivity(), ColorResources.white));
        cancelBookingButton.getIconFontObject().setTextColor(ColorHelper.getColor(getActivity(), ColorResources.white));
        resendInvoiceButton.getIconFontObject().setTextColor(ColorHelper.getColor(getActivity(), ColorResources.white));
        shareButton.getIconFontObject().setTextColor(ColorHelper.getColor(getActivity(), ColorResources.white));

        // Uses a click listener rather than a checked-change listener, so the setChecked calls in
        // toggleCompound and applyAddressComments do not re-enter this handler.
        compoundCheckBox.setOnClickListener(this::toggleCompound);
    }

    /**
     * Creates the fragment with empty arguments. onCreate then finds neither a ticket id nor a
     * trip, sends no request, and the screen stays empty until setTrip is called.
     */
    public static BookingDetailsFragment newInstance() {
        return newInstance(null, null);
    }

    /**
     * The keys "Trip" and "Ticket ID" must match the reads in onCreate. The arguments Bundle is
     * always set, even when both values are null, because onCreate dereferences getArguments().
     */
    public static BookingDetailsFragment newInstance(Trip trip, String ticketId) {
        Bundle args = new Bundle();
        if (trip != null) {
            args.putParcelable("Trip", trip);
        }
        if (ticketId != null) {
            args.putString("Ticket ID", ticketId);
        }
        BookingDetailsFragment fragment = new BookingDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------------------------------------- Methods ----------------------------------------------//

    private void applyTripDetails() {
        // Pickup date and time are printed with Joda patterns, the time on a 12-hour clock with an
        // AM/PM marker. The time is prefixed with ", " so the two text views read as one line.
        // Without a trip, only the error message is shown.
        if (trip != null) {
            DateTime pickUpTime = trip.getPickUpDatetime();
            if (pickUpTime != null) {
                DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd/MM/yyyy");
                DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("hh:mm a");
                dateText.setText(dateFormatter.print(pickUpTime));
                timeText.setText(", " + timeFormatter.print(pickUpTime));
            }
            legsView.setLegs(trip.getLegs());
            tripDetailsView.setTrip(trip);
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(errorMessage);
        }
    }

    /**
     * Shows the progress overlay, which InvoiceCallback hides after its toast. The trip must
     * already have an id.
     */
    private void sendInvoice() {
        progressLayout.setVisibility(View.VISIBLE);
        if (invoiceTask != null) {
            invoiceTask.cancel();
        }
        invoiceTask = new InvoiceCallback();
        tripsSource.sendInvoice(trip.getTripId(), invoiceTask);
    }

    /**
     * Does nothing unless the trip has a non-empty share message. That is the same condition under
     * which updateActionButtons shows the share button.
     */
    private void shareTrip() {
        if (trip != null && trip.getShareMessage() != null && !trip.getShareMessage().isEmpty()) {
            String body = trip.getShareMessage();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    /**
     * The dialog is given this fragment as target with request code 7; the matching branch in
     * onActivityResult reads the chosen FlightDetails and dismisses the dialog through the
     * airportDialog field.
     */
    private void openAirportPicker(Airport airport) {
        airportDialog = AirportDialog.newInstance(airport);
        airportDialog.setTargetFragment(BookingDetailsFragment.this, 7);
        airportDialog.show(getFragmentManager(), "AirportDialog");
    }

    /**
     * cancelReasons must already be loaded. The chosen reason comes back through onReasonConfirmed
     * because the fragment is set as the dialog listener.
     */
    private void openCancelDialog() {
        CancelBookingDialog dialog = CancelBookingDialog.newInstance(cancelReasons);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "CancelDialog");
    }

    /**
     * For a first trip, a non-cancelable dialog offers only the way back to the map. Otherwise the
     * dialog lets the user go home or open the payment picker, whose result arrives under request
     * code 100.
     */
    public void showPaymentError(boolean isFirstTrip) {
        String errorTitle = getResources().getString(StringResources.paymentErrorTitle);
        String errorMsg = getResources().getString(StringResources.paymentErrorMsg);
        if (isFirstTrip) {
            String firstTripErrorMsg = getResources().getString(StringResources.firstTripPaymentErrorMsg);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(errorTitle);
            builder.setCancelable(false);
            builder.setMessage(firstTripErrorMsg);
            builder.setPositiveButton(StringResources.go_to_home, this::returnToMapFromDialog);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            CommonUtils.showCancelableDialog(getActivity(), errorTitle, errorMsg, false, new SelectPaymentDialogCallback() {
                @Override
                public void cancel() {
                    goToMap();
                }

                @Override
                public void goToPaymentPage() {
                    openPaymentActivity();
                }
            });
        }
    }

    private void returnToMapFromDialog(DialogInterface dialog, int whichButton) {
        goToMap();
    }

    /**
     * The label is shown only when the trip has a status and a non-zero ticket number. Example: a
     * trip with a status but ticket number 0 hides the label.
     */
    private void updateStatusText() {
        Entity status = trip.getTripStatus();
        int ticketNumber = trip.getTicketNumber();
        if (status != null && ticketNumber != 0) {
            tripStatusText.setText(status.getName());
            tripStatusText.setVisibility(View.VISIBLE);
        } else {
            tripStatusText.setVisibility(View.GONE);
        }
    }

    /**
     * A selected voucher shows its code in black. Without one, the "add promo code" prompt is
     * shown in the primary color, so it reads as an action.
     */
    private void updateVoucherView() {
        Voucher voucher = trip.getVoucher();
        int colorRes = voucher != null ? android.R.color.black : ColorResources.colorPrimary;
        String vText = voucher != null ? voucher.getCode() : addPromoCodeMessage;
        voucherText.setTextColor(ColorHelper.getColor(getActivity(), colorRes));
        voucherText.setText(vText);
    }

    /**
     * Requires a non-null trip. Edit controls and common details come first. The trip id then
     * decides between the saved-trip controls (buttons, driver, feedback) and the draft controls
     * (voucher, comments, confirm).
     */
    private void refreshViews() {
        updateEditControls();
        applyTripDetails();
        updateStatusText();
        if (trip.getTripId() != null) {
            updateActionButtons();
            updateDriverView();
            updateFeedbackView();
            confirmButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            extrasLayout.setVisibility(View.GONE);
        } else {
            updateVoucherView();
            updateCommentViews();
            confirmButton.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            extrasLayout.setVisibility(View.VISIBLE);
            driverLayout.setVisibility(View.GONE);
            feedbackLayout.setVisibility(View.GONE);
            setFeedbackLayout.setVisibility(View.GONE);
        }

        // hide actions and edit controls if the trip does not enable them
        if (trip.getTripId() != null)
            hideActionsIfDisabled();
    }

    /**
     * Each button's visibility is the result of a membership test on the status id. Every later
     * assignment can only turn the button VISIBLE, so the order of the checks does not matter.
     * Cancel is offered for five status ids, tracking for four, and invoice resend for one.
     * getTripStatus() and its id must be non-null.
     */
    private void updateActionButtons() {
        boolean showCancel = trip.getTripStatus().getId().equalsIgnoreCase("F37D494A-12D8-41F8-A5AC-882D6244AAA2");
        int visibilityCancelBtn = (showCancel) ? View.VISIBLE : View.GONE;
        visibilityCancelBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("1099746F-7F6E-444D-AFA3-285D1C74EC9F")) ? View.VISIBLE : visibilityCancelBtn;
        visibilityCancelBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688")) ? View.VISIBLE : visibilityCancelBtn;
        visibilityCancelBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")) ? View.VISIBLE : visibilityCancelBtn;
        visibilityCancelBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6")) ? View.VISIBLE : visibilityCancelBtn;

        int visibilityTrackBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688")) ? View.VISIBLE : View.GONE;
        visibilityTrackBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6")) ? View.VISIBLE : visibilityTrackBtn;
        visibilityTrackBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")) ? View.VISIBLE : visibilityTrackBtn;
        visibilityTrackBtn = (trip.getTripStatus().getId()
                .equalsIgnoreCase("E740F22C-CFA7-414E-8BC7-05CFF0F86B4D")) ? View.VISIBLE : visibilityTrackBtn;

        int sendInvoiceButton = (trip.getTripStatus().getId()
                .equalsIgnoreCase("B9850402-3A01-4E52-BC05-7A6080CB13B9")) ? View.VISIBLE : View.GONE;
        cancelBookingButton.setVisibility(visibilityCancelBtn);
        resendInvoiceButton.setVisibility(sendInvoiceButton);

        trackButton.setVisibility(visibilityTrackBtn);
        // Share needs both a visible track button and a non-empty share message, because shareTrip
        // does nothing without that message.
        int visibilityShareBtn = (visibilityTrackBtn == View.VISIBLE && trip.getShareMessage() != null
                && !trip.getShareMessage().isEmpty()) ? View.VISIBLE : View.GONE;
        shareButton.setVisibility(visibilityShareBtn);
    }

    /**
     * The driver card is used for the five status ids listed below, and only when a driver is
     * attached. For the status id that also enables the invoice button, the driver is handed to
     * tripDetailsView instead of the card.
     */
    private void updateDriverView() {
        String tripStatus = trip.getTripStatus().getId();

        //driver info layout is shown only for these trip statuses
        if (tripStatus.equalsIgnoreCase("1099746F-7F6E-444D-AFA3-285D1C74EC9F")
                || tripStatus.equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688")
                || tripStatus.equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6")
                || tripStatus.equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")
                || tripStatus.equalsIgnoreCase("E740F22C-CFA7-414E-8BC7-05CFF0F86B4D")) {
            if (trip.getDriver() != null) {
                driverView.setDriver(trip.getDriver());
                driverView.setCallback(this);
                driverLayout.setVisibility(View.VISIBLE);
            } else {
                driverLayout.setVisibility(View.GONE);
            }
        } else {
            driverLayout.setVisibility(View.GONE);
            if (trip.getTripStatus().getId()
                    .equalsIgnoreCase("B9850402-3A01-4E52-BC05-7A6080CB13B9")) {
                tripDetailsView.setDriver(trip.getDriver());
            }
        }
    }

    /**
     * hides the action buttons and edit controls when the trip does not enable actions
     **/
    private void hideActionsIfDisabled() {
        // Only hides controls and never shows them again. A later refreshViews for a trip whose
        // actions are enabled restores them through the earlier steps.
        if (!trip.getEnableActions()) {
            confirmButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            extrasLayout.setVisibility(View.GONE);
            driverLayout.setVisibility(View.GONE);
            editDateTimeSplitter.setVisibility(View.GONE);
            editDateTimeButton.setVisibility(View.GONE);
            legsView.setEditButtonVisible(false, 0);
            legsView.setEditButtonVisible(false, 1);
            tripDetailsView.setEditCommentButtonVisible(false);
            tripDetailsView.setShowComments(false);
        }
    }

    /**
     * Feedback appears only for the status id that also enables the invoice button. Existing
     * feedback is shown read-only. Otherwise, when rating is enabled, the picker row is shown at
     * once and the feedback types are requested again on every refresh; FeedbackTypesCallback
     * fills the row later.
     */
    private void updateFeedbackView() {
        boolean showFeedback = trip.getTripStatus().getId()
                .equalsIgnoreCase("B9850402-3A01-4E52-BC05-7A6080CB13B9");
        if (showFeedback) {
            CustomerFeedback customerFeedback = trip.getCustomerFeedback();
            if (customerFeedback != null) {
                customerFeedbackText.setText(customerFeedback.getFeedbackTypeName());
                ColorHelper.loadImage(customerFeedback.getFeedbackTypeImage(), customerFeedbackImage);

                feedbackLayout.setVisibility(View.VISIBLE);
                setFeedbackLayout.setVisibility(View.GONE);
            } else {
                feedbackLayout.setVisibility(View.GONE);
                //rating is offered only when it is enabled for the trip
                if (trip.isRatingEnabled()) {
                    requestFeedbackTypes();
                    setFeedbackLayout.setVisibility(View.VISIBLE);
                } else {
                    setFeedbackLayout.setVisibility(View.GONE);
                }
            }
        } else {
            feedbackLayout.setVisibility(View.GONE);
            setFeedbackLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null EditableFields disables every edit control. In setEditButtonVisible, index 0 is the
     * pickup leg and index 1 the drop-off leg, matching getPickupLocation and getDropOffLocation.
     */
    private void updateEditControls() {
        EditableFields editableFields = trip.getEditableFields();
        boolean editDateTime = editableFields != null && editableFields.getPickUpDate();
        boolean editFirstLeg = editableFields != null && editableFields.getPickupLocation();
        boolean editLastLeg = editableFields != null && editableFields.getDropOffLocation();
        boolean editComments = editableFields != null && editableFields.getComment();

        editDateTimeSplitter.setVisibility(editDateTime ? View.VISIBLE : View.GONE);
        editDateTimeButton.setVisibility(editDateTime ? View.VISIBLE : View.GONE);
        legsView.setEditButtonVisible(editFirstLeg, 0);
        legsView.setEditButtonVisible(editLastLeg, 1);
        tripDetailsView.setEditCommentButtonVisible(editComments);
        tripDetailsView.setShowComments(editComments);
    }

    /**
     * Called for draft trips, or after local edits. A null comment shows the "add address details"
     * prompt in the primary color, just as updateVoucherView does. The return-address row is shown
     * only for round trips.
     */
    private void updateCommentViews() {
        String comments = trip.getCommentDetails();
        String roundTripComments = trip.getRoundCommentDetails();
        int colorRes = comments != null ? android.R.color.black : ColorResources.colorPrimary;
        String cText = comments != null ? comments : addAddressMessage;
        customerCommentsText.setTextColor(ColorHelper.getColor(getActivity(), colorRes));
        customerCommentsText.setText(cText);
        String roundText = roundTripComments != null ? roundTripComments : addReturnAddressMessage;
        int roundColorRes = roundTripComments != null ? android.R.color.black : ColorResources.colorPrimary;
        roundTripCommentsText.setTextColor(ColorHelper.getColor(getActivity(), roundColorRes));
        roundTripCommentsText.setText(roundText);
        if (trip != null && trip.isRoundTrip()){
            roundCommentsLayout.setVisibility(View.VISIBLE);
        }else {
            roundCommentsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a blocking HUD that CancelTripCallback dismisses on success or failure. A repeated
     * cancel replaces the older request.
     */
    private void cancelTrip(CancelTripRequest request) {
        HudManager.getInstance(getActivity()).showHud(false, getActivity());
        if (cancelTripTask != null) {
            cancelTripTask.cancel();
        }
        cancelTripTask = new CancelTripCallback();
        tripsSource.cancelTrip(trip.getTripId(), request, cancelTripTask);
    }

    /**
     * Sends the whole trip for repricing. TripUpdateCallback merges the priced values back into
     * the current trip object instead of replacing it. It is used when a draft is first shown and
     * after a voucher or payment method change.
     */
    private void sendTripUpdate() {
        if (updateTask != null) {
            updateTask.cancel();
        }
        updateTask = new TripUpdateCallback();
        tripsSource.updateTripData(trip, updateTask);
    }

    /**
     * A null argument is ignored. The structured address details are flattened into one comment
     * string with toConcatedString, because the edit request carries only plain comments.
     */
    private void sendAddressComments(AddressComments addressComments) {
        if (addressComments == null) {
            return;
        }
        String comments = addressComments.toConcatedString();
        progressLayout.setVisibility(View.VISIBLE);
        EditTripRequest request = new EditTripRequest();
        request.setComments(comments);

        if (editCommentsTask != null) {
            editCommentsTask.cancel();
        }
        editCommentsTask = new EditCommentsCallback();
        tripsSource.editTrip(trip.getTripId(), request, editCommentsTask);
    }

    /**
     * Shares editCommentsTask with sendAddressComments, so a new comment edit of either kind
     * cancels any pending one.
     */
    private void sendComments(String comments) {
        progressLayout.setVisibility(View.VISIBLE);
        EditTripRequest request = new EditTripRequest();
        request.setComments(comments);

        if (editCommentsTask != null) {
            editCommentsTask.cancel();
        }
        editCommentsTask = new EditCommentsCallback();
        tripsSource.editTrip(trip.getTripId(), request, editCommentsTask);
    }

    /**
     * Sends only the leg at legIndex, with the flight details set on it just before in
     * onActivityResult. legIndex must be a valid index into the trip's legs.
     */
    private void sendLegUpdate() {
        progressLayout.setVisibility(View.VISIBLE);
        List<Leg> legs = new ArrayList<>();
        legs.add(trip.getLegs().get(legIndex));

        EditTripRequest request = new EditTripRequest();
        request.setLegs(legs);

        if (editLegsTask != null) {
            editLegsTask.cancel();
        }
        editLegsTask = new EditLegsCallback();
        tripsSource.editTrip(trip.getTripId(), request, editLegsTask);
    }

    /**
     * The airport of the edited leg's area is loaded first, so that AirportCallback can preselect
     * the flight's terminal in the picker.
     */
    private void requestAirport(String areaId) {
        progressLayout.setVisibility(View.VISIBLE);
        if (airportTask != null) {
            airportTask.cancel();
        }
        airportTask = new AirportCallback();
        locationsSource.getAirport(areaId, airportTask);
    }

    /**
     * sends the trip; for book now trips the waiting screen is opened after a delay
     */
    private void addTrip() {
        // The overlay stays up for book-now trips until openWaitingScreen hides it. For other
        // trips, AddTripCallback hides it.
        progressLayout.setVisibility(View.VISIBLE);

        //track confirm ride later (or now) request
        String eventName = trip.getIsBookNow() ? "confirm_ride_now_request" : "confirm_ride_later_request";

        // The payment method must be non-null. Non-cash payments carry the payment SDK's device
        // id.
        if (!trip.getPaymentMethod().isCash()) {
            trip.setDeviceId(FortSdk.getDeviceId(getActivity()));
        }
        AnalyticsTracker.trackEvent(eventName, trip);

        if (addTripTask != null) {
            addTripTask.cancel();
        }
        //include the account due amount
        if (trip != null) {
            // Asks the server to add the account's due amount to this booking; checkDueAmount is
            // the step where the user settles it first.
            trip.setAddDueAmount(true);
        }
        addTripTask = new AddTripCallback();
        tripsSource.addTrip(trip, addTripTask);
        // For book-now trips, AddTripCallback ignores the result, and this step leads on instead.
        // The Handler posts to the calling thread's looper, and after 3000 ms it fetches the wait
        // time whatever the add request returned.
        if (trip.getIsBookNow()) {
            new Handler().postDelayed(() -> fetchBookNowExpiry(), 3000);
        }
    }

    /**
     * Result data is read as a string of seconds. Example: "90" opens the waiting screen with 90.
     * A null result, null or empty data, or a cancel() call falls back to 60.
     */
    private void fetchBookNowExpiry() {
        tripsSource.getBookNowExpiry(new DataCallback() {
            @Override
            public void cancel() {
                openWaitingScreen(60);
            }

            @Override
            public void onComplete(Result result) {
                if (result != null && result.getData() != null && !((String) result.getData()).isEmpty()) {
                    int rideNowTime = Integer.parseInt((String) result.getData());
                    openWaitingScreen(rideNowTime);
                } else {
                    openWaitingScreen(60);
                }
            }
        });
    }

    /**
     * Reason lists differ for book-now and scheduled trips, so the book-now flag is sent; a
     * missing trip counts as scheduled.
     */
    private void requestCancelReasons() {
        HudManager.getInstance(getActivity()).showHud(false, getActivity());
        if (cancelReasonsTask != null) {
            cancelReasonsTask.cancel();
        }
        boolean isRideNow = trip != null ? trip.getIsBookNow() : false;
        cancelReasonsTask = new CancelReasonsCallback();
        tripsSource.getCancelTripReasons(isRideNow, cancelReasonsTask);
    }

    /**
     * Called from updateFeedbackView on each refresh of a rateable trip, so an older pending
     * request is cancelled first.
     */
    private void requestFeedbackTypes() {
        if (feedbackTypesTask != null) {
            feedbackTypesTask.cancel();
        }
        feedbackTypesTask = new FeedbackTypesCallback();
        tripsSource.getFeedbackTypes(feedbackTypesTask);
    }

    /**
     * Reloads the shown trip from the server, e.g. after its dues were paid; a trip not added yet
     * (e.g. after its CVV payment) is sent again.
     */
    public void refreshTrip() {
        // A saved trip is fetched again by its id. A draft with no id is submitted through
        // addTrip, which skips the due-amount check.
        if (trip != null && trip.getTripId() != null) {
            requestTrip(trip.getTripId());
        } else if (trip != null) {
            addTrip();
        }
    }

    /**
     * FetchTripCallback replaces the trip through setTrip and reveals the content card.
     */
    private void requestTrip(String id) {
        if (fetchTripTask != null) {
            fetchTripTask.cancel();
        }
        fetchTripTask = new FetchTripCallback();
        tripsSource.getTrip(id, fetchTripTask);
    }

    /**
     * The adapter is created once and bound to the list. Later loads only swap its items, so the
     * RecyclerView keeps the same adapter.
     */
    private void setupFeedbackAdapter() {
        if (feedbackAdapter == null) {
            feedbackAdapter = new FeedbackTypeAdapter(feedbackTypes, this);
            feedbackTypesList.setAdapter(feedbackAdapter);
        } else {
            feedbackAdapter.setItems(feedbackTypes);
        }
    }

    /**
     * Starts from the customer parameters, or an empty Bundle, and adds the car type, trip type
     * and total price as strings. Any exception makes it return null, and that null is passed on
     * to dispatchEvent.
     */
    private Bundle buildAnalyticsBundle() {
        try {
            Bundle b = AnalyticsTracker.getCustomerParameters(false);
            if (b == null)
                b = new Bundle();
            if (trip != null) {
                if (trip.getCarType() != null) {
                    b.putString(AnalyticsTracker.EventParams.CAR_TYPE, "" + trip.getCarType().getName());
                }
                if (trip.getTripType() != null)
                    b.putString(AnalyticsTracker.EventParams.TRIP_TYPE, "" + trip.getTripType().getName());
                b.putString("trip_fees", "" + trip.getTotalPrice());
            }
            return b;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Legs with flight details go through the airport picker; legIndex is remembered for it. Any
     * other leg opens the location search with request code 4, whose returned trip goes through
     * applyTripUpdate.
     */
    @Override
    public void onEditClick(int legIndex) {
        Address address = trip.getLegs().get(legIndex);
        if (address.getFlightDetails() != null) {
            this.legIndex = legIndex;
            requestAirport(address.getArea().getId());
        } else {
            Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
            intent.putExtra("ChooseOnMap", true);
            intent.putExtra("Trip", trip);
            intent.putExtra("LegIndex", legIndex);
            startActivityForResult(intent, 4);
        }
    }


    @Override
    public void onShareClick() {

    }

    /**
     * Assumes a driver is attached; the driver card that raises this callback is shown only when
     * getDriver() is non-null. No call is made for a missing or empty mobile number.
     */
    @Override
    public void onCallClick() {
        AnalyticsTracker.trackEvent("call_driver");
        String phone = trip.getDriver().getMobile();
        if (phone != null && !phone.isEmpty()) {
            HudManager.getInstance(getActivity()).callPhoneNumber(getActivity(), phone);
        }
    }

    /**
     * position indexes feedbackTypes, the list the adapter was given. The list is also published
     * to FeedbackBottomSheetFragment's static field before the host opens the rating sheet.
     */
    @Override
    public void onFeedbackSelected(int position) {
        FeedbackType feedbackType = (FeedbackType) feedbackTypes.get(position);
        FeedbackBottomSheetFragment.feedbackTypes = feedbackTypes;
        if (tripRateCallback != null) {
            tripRateCallback.showTripRate(trip, feedbackType);
        }
    }

    //---------------------------------------------CancelDialogCallback----------------------------------------------//


    @Override
    public void onReasonConfirmed(Entity reason) {
        // The reason is kept for the success analytics event. Its id string must parse as an int.
        cancelReason = reason;
        int id = Integer.parseInt(reason.getId());
        cancelTrip(new CancelTripRequest(trip.getTripId(), "", id));
    }

    //--------------------------------------------- Interfaces ----------------------------------------------//

    public interface TripChangeListener {
        /**
         * onTripUpdated is called from applyTripUpdate; onTripReset is called after a successful
         * cancellation.
         */
        void onTripUpdated(Trip trip);

        void onTripReset(Trip trip);
    }

    @Override
    public void onAddressClick(int index) {

    }

    @Override
    public void onEditCommentsClick() {
        openAddressComments();
    }

    @Override
    public void onTripTypeClick() {

    }

    @Override
    public void onPaymentMethodClick() {

    }

    @Override
    public void onActionClick(int action) {

    }

    //---------------------------------------------- Navigation ----------------------------------------------//

    protected void goToMap() {
        // Starts the map as the root of a new task, clearing this screen and everything under it,
        // with a slide transition.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.addFlags((Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        startActivity(intent);
        getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    protected void openVoucher() {
        // Request code 6 routes the chosen Voucher back to onActivityResult, which then reprices
        // the trip.
        Intent intent = new Intent(getActivity(), VoucherActivity.class);
        intent.putExtra("trip_details", trip);
        intent.putExtra("select_voucher", true);
        startActivityForResult(intent, 6);
        getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    /**
     * This listener is not null-checked before use, so it must be set before applyTripUpdate or a
     * successful cancellation runs.
     */
    public void setTripListener(TripChangeListener tripListener) {
        this.tripChangeListener = tripListener;
    }

    public void setDueAmountCallback(CustomerDueAmountCallback dueAmountCallback) {
        this.dueAmountCallback = dueAmountCallback;
    }

    public void setTrip(Trip trip) {
        // Views are refreshed only once created and, as in onCreateView, only for a trip. Before
        // that, onCreateView calls refreshViews itself.
        this.trip = trip;

        // set the error message when there is no trip
        if (trip == null) {
            errorMessage = "No trip selected";
        }
        if (getView() != null && trip != null) {
            refreshViews();
        }
    }

    /**
     * Receives the AddressComments built by openAddressComments, setCompoundAddress and
     * markRoundAddress.
     */
    public void setAddressCommentsCallback(TripAddressCommentsCallBack addressCommentsCallback) {
        this.addressCommentsCallback = addressCommentsCallback;
    }

    //---------------------------------------------- EventBus Events ----------------------------------------------//
    //-----------Ticket Status change Event-----------//
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTicketStatus(TicketStatusEvent event) {
        // EventBus delivers this on the main thread, and only between onStart and onStop. A
        // matching ticket id (case ignored) updates the status in place and redraws, so the
        // buttons, driver card and feedback follow the new status.
        String tripId = trip != null ? trip.getTripId() : null;
        if (tripId != null && tripId.equalsIgnoreCase(event.getTicketId())) {
            trip.getTripStatus().setId(event.getStatusId());
            trip.getTripStatus().setName(event.getStatusName());
            refreshViews();
        }
    }

    public void showDefaultConfirmation() {
        // Opens the confirmation screen without a ticket id.
        showConfirmation(null);
    }

    public void setPaymentCallback(TripPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    public void setTripRateCallback(TripRateCallback tripRateCallback) {
        this.tripRateCallback = tripRateCallback;
    }

    /**
     * applies the given address comments to the trip
     */
    public void applyAddressComments(AddressComments addressComments) {
        // The checkbox mirrors the compound flag even when the details are otherwise empty.
        // Details whose toString is blank stop there. A draft stores them locally; a saved trip
        // sends them to the server. Exceptions are only logged.
        try {
            if (addressComments != null && trip != null) {
                compoundCheckBox.setChecked(addressComments.isCompoundAddress());
                if (addressComments.toString().trim().isEmpty()) {
                    return;
                }

                if (trip.getTripId() == null) {
                    trip.setAddressDetails(addressComments);
                    updateCommentViews();
                } else {
                    sendAddressComments(addressComments);
                }
            }
        } catch (Exception e) {
            Log.e("applyAddressComments", "Exception : " + e.getMessage());
        }
    }

    /**
     * Entry point after the due amount has been dealt with; it submits without repeating
     * checkDueAmount.
     */
    public void onAddTripConfirmed() {
        addTrip();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match the starters in this class: 3 date/time, 4 location search, 6
        // voucher, 7 airport dialog, 100 payment method. Code 2 is forwarded to the payment
        // callback manager, and 0 and 8 carry comments and a trip.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String comments = data.getStringExtra("Address");
                boolean editRoundAddress = data.getBooleanExtra("editRoundAddress", false);
                // Draft trips keep the comments locally, on the return or the pickup comment as
                // flagged. Saved trips send them to the server.
                if (trip.getTripId() == null) {
                    if (editRoundAddress) {
                        trip.setRoundTripComments(comments);
                    } else {
                        trip.setComments(comments);
                    }
                    updateCommentViews();
                } else {
                    sendComments(comments);
                }
            }
        } else if (requestCode == 1) {
        } else if (requestCode == 2) {
            fortCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                applyTripUpdate((Trip) data.getParcelableExtra("Trip"));
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                applyTripUpdate((Trip) data.getParcelableExtra("Trip"));
            }
        } else if (requestCode == 6) {
            // The voucher is shown at once, then the trip is repriced. TripUpdateCallback hides
            // the overlay and removes the voucher again if the server rejects it.
            if (resultCode == Activity.RESULT_OK) {
                Voucher voucher = data.getParcelableExtra("Voucher");
                trip.setVoucher(voucher);
                progressLayout.setVisibility(View.VISIBLE);
                updateVoucherView();
                sendTripUpdate();
            }
        } else if (requestCode == 7) {
            // This branch has no result-code check, so the target dialog is expected to send this
            // code only with FlightDetails.
            FlightDetails flightDetails = data.getParcelableExtra("FlightDetails");
            trip.getLegs().get(legIndex).setFlightDetails(flightDetails);
            airportDialog.dismiss();
            sendLegUpdate();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Only a non-null method triggers repricing; cancelling the picker leaves the
                    // trip unchanged.
                    PaymentMethod method = data.getParcelableExtra("paymentMethod");
                    if (method != null) {
                        trip.setPaymentMethod(method);
                        sendTripUpdate();
                    }

                }
            }
        }else {
            if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
                trip = (Trip) data.getParcelableExtra("Trip");
                applyTripUpdate(trip);
            }
        }
    }

    private void openPaymentActivity() {
        Intent intent = new Intent(getActivity(), SelectPaymentActivity.class);
        intent.putExtra("hide_points", true);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view identity against the fields assigned in onCreateView.
        if (view == editDateTimeButton) {
            Intent intent = new Intent(getActivity(), ChooseDateTimeActivity.class);
            intent.putExtra("Trip", trip);
            intent.putExtra("Edit", true);
            startActivityForResult(intent, 3);
        } else if (view == voucherLayout) {
            // Car types accepted by isLevcCarId get their voucher in onCreate, so the voucher
            // picker is not opened for them.
            if (!ChooseLEVCCarDialogFragment.isLevcCarId(trip.getCarType().getId())) {
                openVoucher();
            }
        }
        else if (view == customerCommentsLayout) {
            openAddressComments();
        } else if (view == roundTripCommentsLayout) {
            markRoundAddress();
        } else if (view == confirmButton) {
            checkDueAmount();
        }
        else if (view == trackButton) {
            Intent intent = new Intent(getActivity(), CabTrackingActivity.class);
            intent.putExtra("Trip", trip);
            intent.putExtra("openMyRides", false);
            startActivity(intent);
            getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        } else if (view == shareButton) {
            shareTrip();
        } else if (view == bookAgainButton) {
            AnalyticsTracker.trackEvent("my_rides_book_again");
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("Mode", MapFragment.MapMode.BOOK_AGAIN);
            intent.putExtra("Trip", trip);
            startActivity(intent);
        } else if (view == cancelBookingButton) {
            showCancelConfirmation();
        } else if (view == resendInvoiceButton) {
            sendInvoice();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the trip, the task fields and the loading flag across
        // configuration changes, so in-flight callbacks update the same fragment that is shown
        // again.
        setRetainInstance(true);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        tripsSource = new TripsDataSource();
        locationsSource = new LocationsDataSource();

        Bundle arguments = getArguments();
        // getArguments() must be non-null; both newInstance factories guarantee this.
        ticketId = arguments.getString("Ticket ID");
        trip = arguments.getParcelable("Trip");

        // A ticket id takes precedence over a passed trip. With no connection, no fetch is made
        // and the check-connection text becomes the error message.
        if (ticketId != null) {
            if (CommonUtils.isNetworkConnected(getActivity())) {
                requestTrip(ticketId);
                loadingMessage = "Loading Trip...";
                loading = true;
            } else {
                errorMessage = getString(StringResources.check_connection);
            }
        } else {
            // Without a ticket id, a trip must have been passed in arguments. A new trip is sent
            // once to the server for pricing before it can be confirmed. My Rides creates the
            // fragment empty (no trip yet) in its hidden details pane.
            if (trip != null && trip.getTripId() == null) {
                //submit Levc Voucher for LEVC cars
                if (trip.getCarType() != null && ChooseLEVCCarDialogFragment.isLevcCarId(trip.getCarType().getId())) {
                    // The voucher must be set before sendTripUpdate so that the first pricing
                    // already includes it.
                    Voucher levcVoucherObject = ChooseLEVCCarDialogFragment.createSampleVoucher();
                    trip.setVoucher(levcVoucherObject);
                }
                sendTripUpdate();
                loadingMessage = "Updating Trip Data...";
                loading = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_booking_details, container, false);
        // Texts are read before refreshViews below, which uses the placeholder messages.
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        generalErrorMessage = getString(StringResources.general_error_message);
        flightUpdatedMessage = getString(StringResources.flight_details_updated);
        invoiceSentMessage = getString(StringResources.invoice_sent);
        addPromoCodeMessage = getString(StringResources.add_promo_code);
        addAddressMessage = getString(StringResources.addAddressDetails);
        addReturnAddressMessage = getString(StringResources.addReturnAddressDetails);

        contentCard = (CardView) view.findViewById(ViewIds.cardView_content);
        dateText = (TextView) view.findViewById(ViewIds.textView_date);
        timeText = (TextView) view.findViewById(ViewIds.textView_time);
        editDateTimeButton = (Button) view.findViewById(ViewIds.button_editDateTime);
        editDateTimeSplitter = view.findViewById(ViewIds.splitter_editDateTime);
        feedbackLayout = (ViewGroup) view.findViewById(ViewIds.layout_feedback);
        customerFeedbackImage = (ImageView) view.findViewById(ViewIds.imageView_customerFeedback);
        customerFeedbackText = (TextView) view.findViewById(ViewIds.textView_customerFeedback);
        legsView = (LegsView) view.findViewById(ViewIds.legsView);
        tripDetailsView = (TripDetailsView) view.findViewById(ViewIds.tripDetailsView);
        extrasLayout = (ViewGroup) view.findViewById(ViewIds.layout_extras);
        voucherLayout = (ViewGroup) view.findViewById(ViewIds.layout_voucher);
        voucherText = (TextView) view.findViewById(ViewIds.textView_voucher);
        customerCommentsLayout = (ViewGroup) view.findViewById(ViewIds.layout_customerComments);
        roundTripCommentsLayout = (ViewGroup) view.findViewById(ViewIds.layout_customerRoundTripComments);
        roundCommentsLayout = (ViewGroup) view.findViewById(ViewIds.layout_RoundCommentsContainer);
        tripStatusText = (TextView) view.findViewById(ViewIds.textView_tripStatus_txt);
        customerCommentsText = (TextView) view.findViewById(ViewIds.textView_customerComments);
        roundTripCommentsText = (TextView) view.findViewById(ViewIds.textView_customerRoundTripComments);
        setFeedbackLayout = (ViewGroup) view.findViewById(ViewIds.layout_setFeedback);
        feedbackTypesList = (RecyclerView) view.findViewById(ViewIds.recyclerView_feedbackTypes);
        driverLayout = (ViewGroup) view.findViewById(ViewIds.layout_driverInfo);
        driverView = (DriverView) view.findViewById(ViewIds.driverView);
        confirmButton = (FancyButton) view.findViewById(ViewIds.button_confirm);
        buttonsLayout = (ViewGroup) view.findViewById(ViewIds.layout_buttons);
        bookAgainButton = (FancyButton) view.findViewById(ViewIds.button_bookAgain);
        cancelBookingButton = (FancyButton) view.findViewById(ViewIds.btnCancelBooking);
        trackButton = (FancyButton) view.findViewById(ViewIds.button_track);
        shareButton = (FancyButton) view.findViewById(ViewIds.button_share);
        resendInvoiceButton = (FancyButton) view.findViewById(ViewIds.button_resendInvoice);
        compoundCheckBox = (AppCompatCheckBox) view.findViewById(ViewIds.cb_isCompound);

        // Must follow the lookups above, because bindViews dereferences those fields.
        bindViews(view);

        // With a ticket id, the trip is not loaded yet, so the content and action areas stay
        // hidden until FetchTripCallback shows the card.
        if (ticketId != null) {
            contentCard.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            extrasLayout.setVisibility(View.GONE);
            driverLayout.setVisibility(View.GONE);
        } else if (trip != null) {
            refreshViews();
        }

        // The loading flag and message come from onCreate, which runs before this method, so a
        // request sent there shows its overlay on first display.
        if (loading) {
            progressText.setText(loadingMessage);
            progressLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels all ten tasks. Late callbacks then return early instead of touching views or the
        // activity.
        if (airportTask != null) {
            airportTask.cancel();
        }
        if (updateTask != null) {
            updateTask.cancel();
        }
        if (addTripTask != null) {
            addTripTask.cancel();
        }
        if (fetchTripTask != null) {
            fetchTripTask.cancel();
        }
        if (feedbackTypesTask != null) {
            feedbackTypesTask.cancel();
        }
        if (cancelReasonsTask != null) {
            cancelReasonsTask.cancel();
        }
        if (cancelTripTask != null) {
            cancelTripTask.cancel();
        }
        if (invoiceTask != null) {
            invoiceTask.cancel();
        }
        if (editCommentsTask != null) {
            editCommentsTask.cancel();
        }
        if (editLegsTask != null) {
            editLegsTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; the paired unregister in onStop keeps EventBus from
        // holding a stopped fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    //---------------------------------------------- Async Callbacks ----------------------------------------------//

    private class AddTripCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // Book-now results are ignored here, because that flow continues through
            // fetchBookNowExpiry. For scheduled trips, a success opens the confirmation for the
            // returned ticket id.
            if (!cancelled && !trip.getIsBookNow()) {
                if (result.isSuccessful()) {
                    PaymentData data = (PaymentData) result.getData();
                    //add new trip
                    if (!trip.getIsBookNow()) {
                        showConfirmation(data.getTicketId());
                        progressLayout.setVisibility(View.GONE);
                    } else {
                        //broadcast the added ticket
                        Intent intent = new Intent("TicketAdded");
                        intent.putExtra("TicketId", data.getTicketId());
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                } else {
                    List errors = result.getErrors();
                    // Uses the first server error. A missing or empty error list becomes an Error
                    // built from the connection error text.
                    Error error = (errors != null && !errors.isEmpty()) ? (Error) errors.get(0) : new Error(connectionErrorMessage);
                    String errorMessage = error.getDescription();
                    boolean isBookNow = trip.getIsBookNow();
                    if (!isBookNow) {
                        int errorCode = error.getCode();
                        // Code 102 shows the error dialog with only "go to home". Codes 572 and
                        // 574 lead to payment: 574 asks for the card CVV through paymentCallback
                        // when direct payment settings are present, and otherwise both show the
                        // payment dialog. Any other code shows a toast.
                        if (errorCode == 102) {
                            showErrorDialog(errorMessage, null);
                        } else if (errorCode == 572) {
                            SelectPaymentDialogCallback callback = new SelectPaymentDialogCallback() {
                                @Override
                                public void cancel() {
                                    goToMap();
                                }

                                @Override
                                public void goToPaymentPage() {
                                    openPaymentActivity();
                                }
                            };
                            CommonUtils.showPaymentDialogWithMessage(getActivity(), errorMessage, callback);
                        } else if (errorCode == 574) {
                            if (paymentCallback != null && error.getDirectPaymentSettings() != null && !error.getDirectPaymentSettings().isEmpty()) {
                                paymentCallback.enterCardCVV(error.getDirectPaymentSettings());
                            } else {
                                SelectPaymentDialogCallback callback = new SelectPaymentDialogCallback() {
                                    @Override
                                    public void cancel() {
                                        goToMap();
                                    }

                                    @Override
                                    public void goToPaymentPage() {
                                        openPaymentActivity();
                                    }
                                };
                                CommonUtils.showPaymentDialogWithMessage(getActivity(), errorMessage, callback);
                            }
                        } else {
                            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                        progressLayout.setVisibility(View.GONE);
                    }
                    //track new booking failure analytics event
                    String errorEventName = isBookNow ?
                            "confirm_ride_now_fail" : "confirm_ride_later_fail";
                    // The failure event is tracked with the Error itself, separately for book-now
                    // and scheduled trips.
                    AnalyticsTracker.trackEvent(errorEventName, error);
                }
            }
        }
    }

    private class FetchTripCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                // Cleared on any delivered result, so a rebuilt view no longer shows the loading
                // overlay.
                loading = false;
                if (result.isSuccessful()) {
                    // setTrip redraws the views if they exist. The card hidden in onCreateView for
                    // ticket loads is then shown.
                    setTrip((Trip) result.getData());
                    contentCard.setVisibility(View.VISIBLE);
                } else {
                    // On failure, the connection error text is shown through applyTripDetails.
                    errorMessage = connectionErrorMessage;
                    applyTripDetails();
                }
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private class FeedbackTypesCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Failures are silent: the feedback row stays as it is.
                    feedbackTypes = (List) result.getData();
                    setupFeedbackAdapter();
                }
            }
        }
    }

    private class CancelReasonsCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Cached in cancelReasons so that later cancel attempts open the picker
                    // without a request. The HUD from requestCancelReasons is dismissed on success
                    // or failure.
                    cancelReasons = (List) result.getData();
                    openCancelDialog();
                }
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }
    }

    private class CancelTripCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // On success, the cancellation screen opens with the trip and the host is told
                    // through onTripReset. The analytics event carries the reason name and
                    // CommonUtils.minutesSince of the pickup time when a reason was chosen.
                    Intent intent = new Intent(getActivity(), CancelBookingActivity.class);
                    intent.putExtra("Trip", trip);
                    startActivity(intent);
                    getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
                    tripChangeListener.onTripReset(trip);
                    //track trip cancellation success analytics event
                    Bundle params = new Bundle();
                    if (cancelReason != null) {
                        params.putString("cancel_reason", "" + cancelReason.getName());
                        params.putString("cancel_duration", "" + CommonUtils.minutesSince(trip.getPickUpDatetime()));
                    }
                    AnalyticsTracker.trackEvent("cancel_booking_success", params);
                } else {
                    List errors = result.getErrors();
                    // A null error list falls back to the connection error text.
                    String error = (errors == null) ? connectionErrorMessage : ((Error) errors.get(0)).getDescription();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    //track trip cancellation failure analytics event
                    AnalyticsTracker.dispatchEvent("cancel_booking_fail", buildAnalyticsBundle(), new Error(error));
                }
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }
    }

    private class InvoiceCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                String message;
                // Both outcomes end in a toast: the "invoice sent" text, or the first server error
                // with the connection text as fallback.
                if (result.isSuccessful()) {
                    message = invoiceSentMessage;
                    AnalyticsTracker.trackEvent("share_invoice");
                } else {
                    List errors = result.getErrors();
                    message = errors == null || errors.isEmpty() ? connectionErrorMessage : ((Error) errors.get(0)).getDescription();
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private class EditCommentsCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Only the comments are copied from the response into the current trip, then
                    // the details view redraws from it; other local fields are kept.
                    Trip resultTrip = (Trip) result.getData();
                    trip.setComments(resultTrip.getComments());
                    tripDetailsView.populateTrip();
                } else {
                    List errors = result.getErrors();
                    String error = (errors == null) ? connectionErrorMessage : ((Error) errors.get(0)).getDescription();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private class EditLegsCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Unlike the comment edit, a leg edit replaces the whole trip with the server
                    // copy and notifies the host through applyTripUpdate.
                    Trip resultTrip = (Trip) result.getData();
                    applyTripUpdate(resultTrip);
                    Toast.makeText(getActivity(), flightUpdatedMessage, Toast.LENGTH_SHORT).show();
                } else {
                    List errors = result.getErrors();
                    String error = (errors == null) ? connectionErrorMessage : ((Error) errors.get(0)).getDescription();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private class AirportCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // The fetched airport is preset from the leg's current flight details. It is
                    // marked as an arrival when the edited leg is the pickup leg (index 0).
                    FlightDetails flightDetails = trip.getLegs().get(legIndex).getFlightDetails();
                    Airport airport = (Airport) result.getData();
                    airport.setFlightNumber(flightDetails.getFlightNumber());
                    airport.setArrival(legIndex == 0);
                    List<Terminal> terminals = airport.getTerminals();
                    // The first terminal whose name matches the flight's terminal, ignoring case,
                    // is preselected. Example: terminals T1, T2, T5 and flight terminal "t2"
                    // select index 1. With no match, the index stays as the airport has it.
                    for (int i = 0; i < terminals.size(); i++) {
                        Terminal terminal = terminals.get(i);
                        if (terminal.getName().equalsIgnoreCase(flightDetails.getTerminal())) {
                            airport.setSelectedTerminalIndex(i);
                            break;
                        }
                    }
                    openAirportPicker(airport);
                } else {
                    List errors = result.getErrors();
                    String error = (errors == null) ? connectionErrorMessage : ((Error) errors.get(0)).getDescription();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    private class TripUpdateCallback implements DataCallback {

        private boolean cancelled;

        /**
         * Restores the start-up progress overlay and resends the current trip; the error dialog
         * passes it as its "try again" action.
         */
        private void retryTripUpdate(DialogInterface dialog, int whichButton) {
            progressText.setText(loadingMessage);
            progressLayout.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            sendTripUpdate();
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(final Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Priced values are merged into the existing trip rather than replacing it, so
                    // local draft edits such as comments and voucher survive. Only the payment
                    // method's name is taken from the response.
                    Trip uTrip = (Trip) result.getData();
                    Trip oldTrip = trip;
                    PaymentMethod paymentMethod = oldTrip.getPaymentMethod();
                    paymentMethod.setName(uTrip.getPaymentMethod().getName());
                    oldTrip.setTotalPrice(uTrip.getTotalPrice());
                    oldTrip.setTotalPriceBeforeDiscount(uTrip.getTotalPriceBeforeDiscount());
                    oldTrip.setTotalDueAmount(uTrip.getTotalDueAmount()); //update due amount for updated trip
                    //a free trip is switched to cash payment
                    if (uTrip.getTotalPrice() == 0) {
                        paymentMethod.setId("1");
                        paymentMethod.setCash(true);
                    }

                    // Per-leg price and trip type are copied only for trips with more than two
                    // legs. The loop runs over the response's legs, so the local trip must have at
                    // least as many.
                    if (oldTrip.getLegs().size() > 2) {
                        for (int i = 0; i < uTrip.getLegs().size(); i++) {
                            oldTrip.getLegs().get(i).setPrice(uTrip.getLegs().get(i).getPrice());
                            oldTrip.getLegs().get(i).setTripType(uTrip.getLegs().get(i).getTripType());
                        }
                    }
                    applyTripDetails();

                    //check valid voucher
                    if (uTrip.getVoucherValidation() != null && !uTrip.getVoucherValidation().isValid()) {
                        //show invalid voucher message
                        String message = uTrip.getVoucherValidation().getValidationMessage();
                        // An invalid voucher shows the server's message, or a fixed text when the
                        // message is empty. The voucher is then removed locally and the voucher
                        // row redrawn.
                        message = (message == null || message.isEmpty()) ?
                                getString(StringResources.invalid_voucher_msg) : message;
                        //show message from server
                        CommonUtils.showAlert(getActivity(), getString(StringResources.alertTitle), message);
                        //remove not valid voucher
                        oldTrip.setVoucher(null);
                        updateVoucherView();
                    }
                } else {
                    // On failure, the error dialog offers a retry through retryTripUpdate or a
                    // return to the map.
                    showErrorDialog(generalErrorMessage, this::retryTripUpdate);
                }
                progressLayout.setVisibility(View.GONE);
            }
        }
    }
}
