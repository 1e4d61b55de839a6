/*
 * Rates closed rides through the two feedback surfaces, the bottom sheet opened from ride details
 * and the full FeedbackActivity. Each test reads the trip back from the server to check what was
 * sent. closedRide books a ride-now ride and polls its tracking until it ends. trip fetches a ride
 * by id through a one-slot callback array. tap lays out a RecyclerView before tapping a row.
 * happySheet opens the details screen and taps its first feedback type. The tests also check the
 * refusal of a second rating for the same ride and the delayed start of SuccessViewActivity.
 */
package com.draledor.londoncab.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.success.SuccessViewActivity;

import app.resources2.ViewIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class FeedbackTest {

    @BeforeClass
    public static void servers() {
        // Starts the host's server once, before any test in the class.
        Host.server();
    }

    /** A ride-now ride driven by the stand-in's dispatcher to its end. */
    private static String closedRide() {
        MyRidesTest.device();
        String tripId = MyRidesTest.bookRide(true);
        // Six tracking polls, with a settle after each, advance the ride until it is closed; the
        // details screen in happySheet needs a closed ride to show its feedback area.
        for (int i = 0; i < 6; i++) {
            new TripsDataSource().trackTrip(tripId, MyRidesTest.callback(new Object[1]));
            MyRidesTest.settle();
        }
        return tripId;
    }

    private static Trip trip(String tripId) {
        // The callback fills this single slot; await blocks until out[0] is set, and the Result's
        // data is then cast to Trip.
        Object[] out = new Object[1];
        new TripsDataSource().getTrip(tripId, MyRidesTest.callback(out));
        MyRidesTest.await(out);
        return (Trip) ((Result) out[0]).getData();
    }

    static void tap(RecyclerView list, int position) {
        // Measures at exactly 1080 wide and at most 2000 high, then lays out, so the RecyclerView
        // binds view holders; without this pass findViewHolderForAdapterPosition finds no holder
        // and the tap fails on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        Host.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The ride's details, and the rating sheet its first feedback type (Happy) opens. */
    private static FeedbackBottomSheetFragment happySheet(String tripId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class).putExtra("TicketId", tripId);
        BookingDetailsActivity details = Host.launch(intent);
        MyRidesTest.settle();
        // The feedback area must be visible before its list of types is tapped.
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.layout_setFeedback).getVisibility());
        tap(details.findViewById(ViewIds.recyclerView_feedbackTypes), 0);
        MyRidesTest.settle();
        // The sheet was added under an empty tag, so it is looked up with that tag.
        return (FeedbackBottomSheetFragment) ((FragmentActivity) details).getSupportFragmentManager().findFragmentByTag("");
    }

    @Test
    public void theSheetFromRideDetailsSendsTypeOptionCommentAndTheTipItsDriverTakes() {
        // Tarek (D-4) drove this ride and takes no tips.
        assertFalse(happySheet(closedRide()).getView().findViewById(ViewIds.driver_trips_view).isShown());

        // Sayed (D-1) drove the seed's completed ride 70001 and takes tips.
        FeedbackBottomSheetFragment sheet = happySheet("70001");
        // This is a second, fresh details screen, for the completed ride 70001; every control the
        // test taps is found under the sheet's root.
        View root = sheet.getView();
        assertTrue(root.findViewById(ViewIds.driver_trips_view).isShown());
        // Tip row 1 and option row 0 are read back below as a tip of 50.0 and as option list [11].
        tap(root.findViewById(ViewIds.rv_tips_list), 1);
        tap(root.findViewById(ViewIds.feedback_recyclerview), 0);
        ((EditText) root.findViewById(ViewIds.add_feedback_edittext)).setText("Spotless car");
        Host.tap(root.findViewById(ViewIds.button_confirm));
        MyRidesTest.settle();

        // Reading the ride from the server checks what the confirm tap actually sent, not the
        // sheet's local state.
        CustomerFeedback sent = trip("70001").getCustomerFeedback();
        assertEquals("Spotless car", sent.getComments());
        assertEquals(1, (int) sent.getFeedbackTypeId());
        assertEquals(List.of(11), sent.getFeedbackTypeOptions());
        assertEquals(50.0, sent.getTipsAmount(), 0.001);
        // The success screen starts only after a delay, so six seconds of host time pass before
        // the started activity is read.
        Host.pass(Duration.ofSeconds(6));
        assertEquals(SuccessViewActivity.class.getName(), shadowOf(sheet.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSheetSendsOnceAndShowsARefusalInsteadOfTheSuccessScreen() {
        // Two sheets for one ride: the first rates it, so the server refuses the second.
        String tripId = closedRide();
        // Both sheets are opened before either one sends, so the second still offers Confirm after
        // the first has rated the ride.
        FeedbackBottomSheetFragment first = happySheet(tripId), second = happySheet(tripId);
        View confirm = first.getView().findViewById(ViewIds.button_confirm);
        Host.tap(confirm);
        assertFalse(confirm.isEnabled()); // no second tap while it is sent
        MyRidesTest.settle();
        Host.pass(Duration.ofSeconds(6));
        assertEquals(SuccessViewActivity.class.getName(), shadowOf(first.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        View again = second.getView().findViewById(ViewIds.button_confirm);
        Host.tap(again);
        MyRidesTest.settle();
        Host.pass(Duration.ofSeconds(6));
        // The server's refusal surfaces as this toast. The second sheet starts no success screen,
        // and its confirm button is enabled again.
        assertEquals("This ride is already rated", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(second.requireActivity()).getNextStartedActivity());
        assertTrue(again.isEnabled());
    }

    @Test
    public void theFeedbackScreenSendsRatingAndTipAndRefusesASecondRating() {
        String tripId = closedRide();
        Trip trip = trip(tripId);
        FeedbackType type = trip.getFeedbackTypes().get(0);
        // The trip, the id and label of its first feedback type, that type's options as a
        // parcelable list, and FeedbackShowTip set to true together make the tip list visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("Trip", trip).putExtra("FeedbackTypeId", type.getId()).putExtra("FeedbackName", type.getLabel())
                .putParcelableArrayListExtra("FeedbackOptions", new ArrayList<>(type.getOptions())).putExtra("FeedbackShowTip", true);
        FeedbackActivity screen = Host.launch(intent);
        assertTrue(screen.findViewById(ViewIds.rv_tips_list).isShown());
        // Recommend row 7 comes back as extra id 8, and tip row 1 comes back as a tip of 20.0.
        tap(screen.findViewById(ViewIds.rv_recommend_list), 7);
        tap(screen.findViewById(ViewIds.rv_tips_list), 1);
        tap(screen.findViewById(ViewIds.feedback_recyclerview), 1);
        screen.findViewById(ViewIds.button_confirm).performClick();
        MyRidesTest.settle();

        CustomerFeedback sent = trip(tripId).getCustomerFeedback();
        assertEquals(8, sent.getExtraId());
        assertEquals(20.0, sent.getTipsAmount(), 0.001);
        assertEquals(SuccessViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The same intent without FeedbackShowTip opens a second screen for the now rated ride.
        // The tip amount is hidden there, and the server refuses the rating.
        intent.removeExtra("FeedbackShowTip");
        FeedbackActivity again = Host.launch(intent);
        assertFalse(again.findViewById(ViewIds.tv_tips_amount_txt).isShown()); // no tip offered: no tip part
        again.findViewById(ViewIds.button_confirm).performClick();
        MyRidesTest.settle();
        assertEquals("This ride is already rated", ShadowToast.getTextOfLatestToast());
    }
}
