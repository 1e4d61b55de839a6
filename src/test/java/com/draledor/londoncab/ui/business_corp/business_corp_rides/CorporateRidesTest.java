/*
 * Exercises corporate shift rides end to end for the employee CorpSession.KARIM. Rides are booked
 * and all but one cancelled directly through BusinessCorporateDataSource, and then the app is
 * started from its launcher and its rides screen is opened from the side menu. The single upcoming
 * ride opens a details screen with the driver, a dial intent and a cancel flow that ends on the
 * success screen. The past page loads a further page when its outer scroll view reaches the
 * bottom, repeats no request id, and hides the cancel button for a cancelled ride. page() lays out
 * the ViewPager2 so its page views exist before they are read.
 */
package com.draledor.londoncab.ui.business_corp.business_corp_rides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;
import com.draledor.londoncab.model.dtos.requests.CreateBCShiftRideRequest;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.details.BusinessCorpRideDetailsActivity;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.list.BusinessCorpRidesActivity;
import com.draledor.londoncab.ui.business_corp.success.BCBookingSuccessActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;
import dateformat.DateFormatDefaults;
import ui.rides.RideListAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CorporateRidesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** Books shift rides on the given days from today through the app's data source. */
    private static void book(int shiftId, int fromDay, int toDay) {
        CreateBCShiftRideRequest request = new CreateBCShiftRideRequest();
        List<String> dates = new ArrayList<>();
        // fromDay and toDay are inclusive offsets from today, each taken at the start of the day
        // and formatted with the app's default formatter; book(2, 1, 6) gives six dates, tomorrow
        // through six days ahead.
        for (int d = fromDay; d <= toDay; d++) dates.add(DateTime.now().plusDays(d).withTimeAtStartOfDay().toString(DateFormatDefaults.defaultFormatter()));
        request.setBookingDates(dates);
        request.setShiftId(shiftId);
        request.setCustomerId(CorpSession.KARIM);
        // CorpSession.await returns the first data delivered after one settle, and the server must
        // report success.
        assertTrue(CorpSession.<CreateBCShiftRideResponse>await(cb -> new BusinessCorporateDataSource().createBCShiftRide(request, cb)).getSuccess());
    }

    private static RecyclerView page(BusinessCorpRidesActivity rides, int index) {
        // ViewPager2 creates its pages only after it is measured and laid out, and settle lets the
        // pages bind.
        ViewPager2 pager = rides.findViewById(ViewIds.viewPager2);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        Host.settle();
        // The pager's first child is its internal RecyclerView, where each page is one adapter
        // item: 0 is upcoming and 1 is past.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // findViewHolderForAdapterPosition returns a holder only for a page that is laid out, so
        // the past page is read only after its tab is tapped.
        return pages.findViewHolderForAdapterPosition(index).itemView.findViewById(ViewIds.rv_rides);
    }

    @Test
    public void karimSeesUpcomingAndPagedPastRidesCallsTheDriverAndCancelsARide() {
        CorpSession.signIn(CorpSession.KARIM);
        // Twelve shift rides are booked across two shifts, giving the past list enough rides to
        // need a second page once they are cancelled.
        book(2, 1, 6);
        book(1, 2, 7);
        BCRidesResponse active = CorpSession.<BCRidesResponse>await(cb -> new BusinessCorporateDataSource().getActiveRides(cb));
        // Every active ride except the last is cancelled, so exactly one upcoming ride remains and
        // the cancelled ones move to the past list.
        List<BCRideModel> toCancel = active.getData().subList(0, active.getData().size() - 1);
        for (BCRideModel ride : toCancel)
            assertTrue(CorpSession.<CreateBCShiftRideResponse>await(cb -> new BusinessCorporateDataSource().cancelRideRequest(ride.getRequestId(), ride.getRequestType(), "U-1002", cb)).getSuccess());

        Activity home = CorpSession.home();
        // Side-menu position 0 is the header, so row 2 is the corporate rides entry on the
        // corporate home.
        BusinessCorpRidesActivity rides = (BusinessCorpRidesActivity) CorpSession.tapMenuRow(home, 2);
        Host.settle();

        RecyclerView upcoming = page(rides, 0);
        assertEquals(1, upcoming.getAdapter().getItemCount());
        CorpSession.tapRow(upcoming, 0);
        Activity details = CorpSession.next(rides);
        assertEquals(BusinessCorpRideDetailsActivity.class, details.getClass());
        assertEquals("Scheduled", CorpSession.text(details, ViewIds.tv_booking_status));
        // The ride is handed to the details screen as a parcelable extra, and its driver supplies
        // the expected name and number.
        BCRideModel ride = details.getIntent().getParcelableExtra(BusinessCorpRideDetailsActivity.EXTRA_RIDE_DETAILS);
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.driver_group).getVisibility());
        assertEquals(ride.getDriver().getName(), CorpSession.text(details, ViewIds.tv_driver_name));

        CorpSession.tap(details, ViewIds.iv_driver_call);
        // ACTION_DIAL only opens the dialer with the number filled in, so the tap needs no call
        // permission.
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ride.getDriver().getMobile(), dial.getDataString());
        assertTrue(ride.getDriver().getMobile().startsWith("00201"));

        assertEquals(View.VISIBLE, details.findViewById(ViewIds.cancel_btn).getVisibility());
        CorpSession.tap(details, ViewIds.cancel_btn);
        // The cancel button first asks for confirmation, and only the positive button goes on to
        // the success screen.
        CorpSession.press(CorpSession.dialog(), DialogInterface.BUTTON_POSITIVE);
        Activity success = CorpSession.next(details);
        assertEquals(BCBookingSuccessActivity.class, success.getClass());
        assertEquals("Ride Canceled", CorpSession.text(success, ViewIds.tv_title));
        assertEquals("Your ride was cancelled", CorpSession.text(success, ViewIds.tv_success_hint));

        // Tapping the past tab moves the pager so that page 1 is attached when page() reads it.
        rides.findViewById(ViewIds.rb_tab_past).performClick();
        RecyclerView past = page(rides, 1);
        // The first page of past rides holds ten items.
        assertEquals(10, past.getAdapter().getItemCount());
        // The past list does not scroll by itself; it sits two levels inside a NestedScrollView,
        // and that outer view's scroll position is what asks for the next page.
        NestedScrollView scroll = (NestedScrollView) ((View) past.getParent()).getParent();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 1080, 300);
        // The child's height minus the viewport height is the largest offset; a child of 2500
        // pixels in a 300-pixel view scrolls to 2200, its bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        Host.settle();
        @SuppressWarnings("unchecked") List<BCRideModel> shown = ((RideListAdapter) past.getAdapter()).getRides();
        // After the next page is appended there are at least twelve rides, more than the first
        // page's ten.
        assertTrue(shown.size() >= 12);
        Set<Integer> ids = new HashSet<>();
        for (BCRideModel r : shown) ids.add(r.getRequestId());
        // The set drops duplicate ids, so equal sizes show that no ride was appended twice across
        // pages.
        assertEquals(shown.size(), ids.size());

        CorpSession.tapRow(past, 0);
        Activity pastDetails = CorpSession.next(rides);
        // The first past ride is a cancelled one, whose details show its status and hide the
        // cancel button.
        assertEquals("Cancelled", CorpSession.text(pastDetails, ViewIds.tv_booking_status));
        assertEquals(View.GONE, pastDetails.findViewById(ViewIds.cancel_btn).getVisibility());
        assertNotEquals(null, pastDetails);
    }
}
