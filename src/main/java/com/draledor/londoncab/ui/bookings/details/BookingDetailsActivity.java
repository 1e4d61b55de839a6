/*
 * Hosts a BookingDetailsFragment for one trip and turns the fragment's callbacks into bottom
 * sheets and dialogs for direct payment, address comments, trip feedback and a fare with a due
 * amount. The trip and ticket id come from the "Trip" and "TicketId" intent extras. initViews adds
 * the fragment only when none is found under its tag, then attaches the listener and every
 * callback on each creation. Results from the sheets flow back into the fragment as a refresh, a
 * payment error, applied comments or an add-trip confirmation. A reported trip update sets
 * refreshNeeded, which survives recreation through the saved state and makes finish return
 * RESULT_OK with a "Refresh" extra.
 */
package com.draledor.londoncab.ui.bookings.details;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.draledor.londoncab.model.beans.booking.AddressComments;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.interfaces.DueAmountDialogCallback;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.feedback.FeedbackBottomSheetFragment;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import app.booking.ui.AddressCommentsDialog;
import app.ui.fare.FareBreakdownDialog;
import app.ui.payment.CvvPaymentSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the details of a booking.
 */
public class BookingDetailsActivity extends BaseDrawerActivity
        implements BookingDetailsFragment.TripChangeListener {
    /**
     * Set in initViews on every creation. The sheet callbacks and updateComments check it for null
     * before forwarding to it.
     */
    private BookingDetailsFragment detailsFragment;
    /**
     * Read from the intent, together with trip, each time initViews runs; getScreenName uses both
     * to choose the reported screen name.
     */
    private String ticketId;
    private Trip trip;
    /**
     * Becomes true once the fragment reports an updated trip, and is restored from the saved state
     * in onCreate before initViews runs.
     */
    private boolean refreshNeeded;

    /**
     * Any exception thrown while building or showing the sheet is caught and only its message is
     * logged, so the screen stays as it was with no sheet shown.
     */
    private void showDirectPayPopup(List payWays){
        try {
            showDirectPayBottomSheet(payWays);
        }catch (Exception ex){
            Log.e("DirectPay","Exception showDirectPayPopup : "+ex.getMessage());
        }
    }

    private void showAddressComments(AddressComments comments){
        try {
            showCommentsBottomSheet(comments);
        }catch (Exception ex){
            Log.e("addAddressComments","Exception showDirectPayPopup : "+ex.getMessage());
        }
    }

    /**
     * Same guard as the other show wrappers, but the failure is logged at debug level.
     */
    private void showDueAmountDialog(double rideFareAmount,double dueAmount){
        try {
            showDueAmountDialogFragment(rideFareAmount,dueAmount);
        }catch (Exception ex){
            Log.d("showDueAmountCallBack","Exception : "+ex.getMessage());
        }
    }

    /**
     * Receives the comments saved in the comments sheet; null comments, or a fragment not yet set,
     * leave the screen unchanged.
     */
    private void  updateComments(AddressComments comments){
        if (comments != null && detailsFragment != null) {
            detailsFragment.applyAddressComments(comments);
        }
    }
    /**
     * Only finish calls this, and only when refreshNeeded is true.
     */
    private void setRefreshResult() {
        Intent refreshIntent = new Intent();
        refreshIntent.putExtra("Refresh", true);
        setResult(RESULT_OK, refreshIntent);
    }

    private void showCommentsBottomSheet(AddressComments comments){
        AddressCommentsDialog commentsSheet = AddressCommentsDialog.newInstance(comments);
        commentsSheet.show(getSupportFragmentManager(),"commentsBottomSheet");
        // The method reference sends each saved set of comments to updateComments, which applies
        // them to the fragment.
        commentsSheet.setOnAddressSavedListener(this::updateComments);
    }

    private void showDirectPayBottomSheet(List payWays){
        // The pay ways are copied into a new ArrayList before being handed to the sheet.
        final CvvPaymentSheet paymentSheet = CvvPaymentSheet.newInstance(new ArrayList(payWays));
        paymentSheet.show(getSupportFragmentManager(),"directPayBottomSheet");
        // A non-cancelable sheet is not closed by the back button or an outside tap; the result
        // listener below dismisses it on both failure and success.
        paymentSheet.setCancelable(false);
        paymentSheet.setResultListener(new CvvPaymentSheet.PaymentResultListener() {
            @Override
            public void onPaymentFailed(boolean isResubmit, String msg) {
                // The sheet is closed first, then the fragment shows its payment error, which
                // varies with isResubmit.
                paymentSheet.dismiss();
                if (detailsFragment!= null)
                    detailsFragment.showPaymentError(isResubmit);
            }

            @Override
            public void onPaymentsCompleted() {
                // After a successful payment the fragment reloads the trip, or sends one not added yet.
                paymentSheet.dismiss();
                if (detailsFragment!= null)
                    detailsFragment.refreshTrip();
            }
        });
    }

    private void showFeedbackBottomSheet(Trip trip , FeedbackType feedbackType){
        try {
            FeedbackBottomSheetFragment bottomSheetFragment =
                    FeedbackBottomSheetFragment.newInstance(trip,feedbackType);
            // Shown with an empty tag, so the sheet cannot be looked up by tag later.
            bottomSheetFragment.show(getSupportFragmentManager(),"");
        }catch (Exception ex){
            Log.e("FeedbackBottomSheet","Exception FeedbackBottomSheet : "+ex.getMessage());
        }
    }

    private void showDueAmountDialogFragment(double rideFareAmount,double dueAmount){
        try {
            FareBreakdownDialog dueAmountDialogFragment = FareBreakdownDialog.newInstance(rideFareAmount,dueAmount);
            dueAmountDialogFragment.show(getSupportFragmentManager(),"rideFareWithDueAmountDialogFragment");
            dueAmountDialogFragment.setCallback(new DueAmountDialogCallback() {
                @Override
                public void payNow() {

                }

                // Choosing to pay the due amount with the next trip asks the fragment to go ahead
                // with adding the trip; any exception from that call is caught and ignored.
                @Override
                public void payWithNextTrip() {
                    try {
                        if (detailsFragment!= null)
                            detailsFragment.onAddTripConfirmed();

                    }catch (Exception ex){}
                }
            });
        }catch (Exception ex){
            Log.e("rideDueDialogFragment","Exception rideDueDialogFragment : "+ex.getMessage());
        }
    }

    private void initViews() {
        // The drawer is set up before the fragment is looked up and added.
        initDrawer();
        FragmentManager manager = getFragmentManager();
        // After recreation the fragment is restored under this tag, so a second one is not added.
        // The tag must match the one used in replace below. On both paths trip and ticketId are
        // read from the intent.
        detailsFragment = (BookingDetailsFragment) manager.
                findFragmentByTag("Booking Details Fragment");
        Intent intent = getIntent();
        trip = intent.getParcelableExtra("Trip");
        ticketId = intent.getStringExtra("TicketId");
        if (detailsFragment == null) {
            detailsFragment = BookingDetailsFragment.newInstance(trip, ticketId);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(ViewIds.layout_bookingDetails, detailsFragment, "Booking Details Fragment");
            transaction.commit();
        }
        // These run on both paths because a fragment restored after recreation must be pointed at
        // this activity instance; each callback only forwards to the matching show method.
        detailsFragment.setTripListener(this);
        detailsFragment.setTripRateCallback((trip, feedbackType) -> {
            showTripRateDialog(trip,feedbackType);
        });

        detailsFragment.setPaymentCallback((payWays) -> {
           showDirectPayPopup(payWays);
        });

        detailsFragment.setAddressCommentsCallback((comments) -> {
            showAddressComments(comments);
        });

        detailsFragment.setDueAmountCallback((rideFareAmount,dueAmount) -> {
            showDueAmountDialog(rideFareAmount,dueAmount);
        });
    }

    private void showTripRateDialog(Trip trip , FeedbackType feedbackType){
        try {
            showFeedbackBottomSheet(trip,feedbackType);
        }catch (Exception ex){
            Log.d("showTripRateDialog","Exception : "+ex.getMessage());
        }
    }

    @Override
    public String getScreenName() {
        // A screen with no ticket id and no trip id is a confirmation: for example, a trip with a
        // null trip id whose getIsBookNow is true gives "Ride Now Confirmation", while a null trip
        // gives "Ride Later Confirmation". Any ticket id, or a trip with an id, gives "Trip
        // Details".
        if (ticketId == null && (trip == null || trip.getTripId() == null)) {
            return trip == null || !trip.getIsBookNow()
                    ? "Ride Later Confirmation" : "Ride Now Confirmation";
        }
        return "Trip Details";
    }

    /**
     * Sets the refresh result if a refresh is needed, then closes the booking
     * details screen and returns to the previous activity.
     */
    @Override
    public void finish() {
        // The result has to be set before super.finish, because the result is handed back when the
        // activity finishes.
        if (refreshNeeded)
            setRefreshResult();
        super.finish();
        overridePendingTransition(
                AnimationResources.enter_from_left, AnimationResources.exit_to_right);
    }

    /**
     * Sets the refreshNeeded field to true to ensure that an OK result is
     * set when the screen is closed
     */
    @Override
    public void onTripUpdated(Trip updatedTrip) {
        // Only the flag is kept; the updated trip itself is not stored here.
        refreshNeeded = true;
    }

    @Override
    public void onTripReset(Trip currentTrip) {
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_booking_details;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // detailsFragment is always set by initViews in onCreate, so it is non-null when results
        // arrive.
        detailsFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putBoolean("refreshNeeded", refreshNeeded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is restored before initViews so the fragment's later updates can only set it
        // again, never clear it.
        if (savedInstanceState != null)
            refreshNeeded = savedInstanceState.getBoolean("refreshNeeded", false);
        setScreenTitle("Trip Details");
        initViews();
    }
}
