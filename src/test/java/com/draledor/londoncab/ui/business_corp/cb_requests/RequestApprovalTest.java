/*
 * Robolectric tests of how a manager decides corporate on-demand ride requests, run against the
 * test host's server. Each test first creates requests directly through
 * BusinessCorporateDataSource as the employee. It then signs in as the manager and opens the
 * requests list from row 4 of the corporate home menu. Each request is decided through its details
 * screen, and decide hands that screen's result back to the list so the list reloads. Sign-in is
 * shared session state, so every helper signs in the account it needs before calling the data
 * source.
 */
package com.draledor.londoncab.ui.business_corp.cb_requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;
import com.draledor.londoncab.model.beans.businesscorporate.PendingApprovalRequestModel;
import com.draledor.londoncab.model.dtos.requests.CreateBCSpecialRideRequest;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.draledor.londoncab.ui.business_corp.cb_requests.details.BusinessCorpRequestDetailsActivity;
import com.draledor.londoncab.ui.business_corp.cb_requests.list.BusinessCorpRequestsActivity;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;
import dateformat.DateFormatDefaults;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class RequestApprovalTest {

    /**
     * Runs once before the tests, so every data-source call and screen load in this class has a
     * server to answer it.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** Karim asks for an on-demand ride through the app's data source; it waits for Hala. */
    private static void karimRequestsARide(int hoursAhead) {
        // Signs in first because the data source acts for whoever is signed in, and the tests
        // switch accounts between helper calls.
        CorpSession.signIn(CorpSession.KARIM);
        CreateBCSpecialRideRequest request = new CreateBCSpecialRideRequest();
        request.setCustomerId(CorpSession.KARIM);
        // The ride time is hoursAhead hours from now, in the app's default format. The first
        // test's 5, 6 and 8 give three distinct future times.
        request.setRequestDateTime(DateTime.now().plusHours(hoursAhead).toString(DateFormatDefaults.defaultFormatter()));
        request.setPickupAddress("Abbas El Akkad Street, Nasr City");
        request.setPickupLatitude(30.0580);
        request.setPickupLongitude(31.3400);
        request.setDropoffAddress("Cairo Opera House");
        request.setDropoffLatitude(30.0424);
        request.setDropoffLongitude(31.2240);
        // await waits for the data source's callback and returns what it passed, so the assertion
        // below sees the server's answer.
        CreateBCShiftRideResponse answer = CorpSession.await(cb -> new BusinessCorporateDataSource().createBCSpecialRide(request, cb));
        assertEquals("Your request was sent to your manager", answer.getMessage());
    }

    private static String karimsRideStatus(int requestId) {
        CorpSession.signIn(CorpSession.KARIM);
        // Only rides among the employee's active rides are searched. A request that is absent,
        // such as a rejected one, yields the fallback text instead of a status.
        BCRidesResponse active = CorpSession.await(cb -> new BusinessCorporateDataSource().getActiveRides(cb));
        for (BCRideModel ride : active.getData()) if (ride.getRequestId() == requestId) return ride.getStatus();
        return "not upcoming";
    }

    /** Opens the request of the list's row, decides, confirms and returns to the list as the app does. */
    private static PendingApprovalRequestModel decide(BusinessCorpRequestsActivity list, int decisionButton) {
        RecyclerView rows = list.findViewById(ViewIds.rv_rides);
        // Always takes the top row, so the request decided is whichever the list shows first. The
        // returned model tells the caller which one that was.
        CorpSession.row(rows, 0).findViewById(ViewIds.review_btn).performClick();
        Activity details = CorpSession.next(list);
        assertEquals("Karim Samir", CorpSession.text(details, ViewIds.tv_employee_name));
        CorpSession.tap(details, decisionButton);
        // Confirms the decision in the first dialog, then answers the dialog that follows with its
        // negative button. After both, the details screen must be finishing.
        CorpSession.press(CorpSession.dialog(), DialogInterface.BUTTON_POSITIVE);
        CorpSession.press(CorpSession.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(details.isFinishing());
        // Robolectric does not pass results between activities by itself, so the details screen's
        // code and intent are handed to the list here. Settling then lets the list's reload finish
        // before the caller counts rows.
        shadowOf(list).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        Host.settle();
        // The decided request is read back from the extra the details screen was started with.
        return details.getIntent().getParcelableExtra(BusinessCorpRequestDetailsActivity.EXTRA_REQUEST_DETAILS);
    }

    @Test
    public void halaApprovesOneRequestAndRejectsAnotherAndTheListReloads() {
        karimRequestsARide(5);
        karimRequestsARide(6);
        karimRequestsARide(8);
        CorpSession.signIn(CorpSession.HALA);
        BusinessCorpRequestsActivity list = (BusinessCorpRequestsActivity) CorpSession.tapMenuRow(CorpSession.home(), 4);
        Host.settle();
        RecyclerView rows = list.findViewById(ViewIds.rv_rides);
        // Rows are counted, not fixed at three, because the list may already hold other pending
        // requests. Each decision must remove exactly one row.
        int pending = rows.getAdapter().getItemCount();
        assertTrue(pending >= 3);

        PendingApprovalRequestModel approved = decide(list, ViewIds.accept_btn);
        assertEquals(pending - 1, rows.getAdapter().getItemCount());
        PendingApprovalRequestModel rejected = decide(list, ViewIds.reject_btn);
        assertEquals(pending - 2, rows.getAdapter().getItemCount());

        // An approved request shows among the employee's active rides as Approved. A rejected one
        // is absent there, so the helper's fallback text is expected.
        assertEquals("Approved", karimsRideStatus(approved.getRequestId()));
        assertEquals("not upcoming", karimsRideStatus(rejected.getRequestId()));
    }

    @Test
    public void aRequestAlreadyDecidedIsRefusedAndBackLeavesTheListAsItIs() {
        karimRequestsARide(7);
        CorpSession.signIn(CorpSession.HALA);
        BusinessCorpRequestsActivity list = (BusinessCorpRequestsActivity) CorpSession.tapMenuRow(CorpSession.home(), 4);
        Host.settle();
        RecyclerView rows = list.findViewById(ViewIds.rv_rides);
        CorpSession.row(rows, 0).findViewById(ViewIds.review_btn).performClick();
        // A second details screen is opened on the same top row before any decision, so it still
        // holds the request as undecided.
        Activity stale = CorpSession.next(list);

        decide(list, ViewIds.accept_btn);
        // Keeps the adapter set by the reload, so the end of the test can check that going back
        // from the stale screen does not replace it.
        RecyclerView.Adapter<?> reloaded = rows.getAdapter();
        CorpSession.tap(stale, ViewIds.reject_btn);
        CorpSession.press(CorpSession.dialog(), DialogInterface.BUTTON_POSITIVE);
        android.widget.TextView message = CorpSession.dialog().findViewById(android.R.id.message);
        // Deciding on the stale screen is refused by the server with this message, because the
        // request was accepted meanwhile.
        assertEquals("This request was already handled", message.getText().toString());

        stale.findViewById(ViewIds.iv_back).performClick();
        // The stale screen's result is delivered like any other. The list must keep the same
        // adapter instance, which shows it did not reload.
        shadowOf(list).receiveResult(stale.getIntent(), shadowOf(stale).getResultCode(), shadowOf(stale).getResultIntent());
        Host.settle();
        org.junit.Assert.assertSame(reloaded, rows.getAdapter());
    }
}
