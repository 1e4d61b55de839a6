/*
 * Drives a booking paid with a saved card that needs its CVV, from the details screen's confirm
 * button through the CVV sheet to the server's records. bookWithCvvCard launches the details
 * screen and taps confirm, and sheet finds the bottom sheet by its tag. pay types a CVV and taps
 * the sheet's confirm button, and transaction and ridesOnTheCvvCard read back over HTTP what the
 * server holds. Each step that reaches the server is followed by Host.settle, so its answer is
 * applied before anything is checked. The payment SDK declines unless a test approves it, and
 * declineAgain restores that after each test.
 */
package app.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;
import com.draledor.londoncab.ui.confirmation.ConfirmationActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lannotix.fortpaymentsdk.FortSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ViewIds;
import stubs.server.ApiServer;

/** A ride booked with Mona's card that needs its CVV is paid after she types it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CvvPaymentSheetTest {

    @BeforeClass
    public static void servers() {
        // Starts the API server and points londoncab.api.url at it before Robolectric creates the
        // Application for the first test.
        Host.server();
    }

    @After
    public void declineAgain() {
        // Clears any approval the test set, so the next test again starts with the SDK declining.
        FortSdk.approveForTesting(null);
    }

    /** Mona books a ride later with her card 502, which needs its CVV: the server's 574 opens the sheet. */
    private static FragmentActivity bookWithCvvCard() {
        Trip trip = ConfirmAndWaitTest.newBooking(false);
        PaymentMethod card = new PaymentMethod();
        card.setId("2");
        // The saved card's id 502 is the value ridesOnTheCvvCard matches rides by on the server.
        CreditCard saved = new CreditCard();
        saved.setId(502);
        card.setCreditCard(saved);
        trip.setPaymentMethod(card);
        FragmentActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("Trip", trip));
        // Lets the details screen finish loading before its confirm button is tapped; Host.tap
        // fails if the button is hidden or disabled.
        Host.settle();
        Host.tap(details.findViewById(ViewIds.button_confirm));
        // Waits for the server's answer to the booking, which is what opens the sheet.
        Host.settle();
        return details;
    }

    private static CvvPaymentSheet sheet(FragmentActivity details) {
        // Null when the sheet did not open, which makes the first use of the result fail.
        return (CvvPaymentSheet) details.getSupportFragmentManager().findFragmentByTag("directPayBottomSheet");
    }

    /** The transaction the sheet pays, as the server holds it. */
    private static JsonObject transaction(CvvPaymentSheet sheet) {
        // The merchant reference of the first payment handed to the sheet is the key the server's
        // record is looked up by.
        DirectPaymentModel payment = (DirectPaymentModel) sheet.requireArguments().getParcelableArrayList("payment_data").get(0);
        return Host.server().record(payment.getMerchantReference());
    }

    /** The CVV is typed and confirmed; the payment's transaction as the server holds it afterwards. */
    private static JsonObject pay(CvvPaymentSheet sheet, String cvv) {
        View form = sheet.requireView();
        ((EditText) form.findViewById(ViewIds.etCardCvvInput)).setText(cvv);
        Host.tap(form.findViewById(ViewIds.btnPayConfirm));
        Host.settle();
        // Read after settling, so the status reflects what the confirm tap sent.
        return transaction(sheet);
    }

    /** Mona's upcoming rides on the server paid with card 502. */
    private static List<JsonObject> ridesOnTheCvvCard() {
        List<JsonObject> rides = new ArrayList<>();
        // Lists up to 100 upcoming trips of the stored customer and keeps those whose
        // payment_method.credit_card.id is 502.
        for (JsonElement t : Host.raw("GET", ApiServer.CAB + "trips/" + Host.CUSTOMER_ID + "/gettrips?UpcommingOnly=true&Limit=100", null)
                .getAsJsonObject().getAsJsonArray("data")) {
            JsonElement method = t.getAsJsonObject().get("payment_method");
            // An absent member gives null and a JSON null fails isJsonObject, so either case skips
            // the trip instead of failing a cast.
            JsonElement card = method != null && method.isJsonObject() ? method.getAsJsonObject().get("credit_card") : null;
            if (card != null && card.isJsonObject() && card.getAsJsonObject().get("id").getAsInt() == 502) rides.add(t.getAsJsonObject());
        }
        return rides;
    }

    @Test
    public void theCardThatNeedsItsCvvPaysThroughTheSheetAndReportsTheOutcome() {
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
        CvvPaymentSheet sheet = sheet(bookWithCvvCard());
        View form = sheet.requireView();
        assertTrue(((TextView) form.findViewById(ViewIds.tv_card_number)).getText().toString().contains("************5556"));
        assertEquals("Confirm & pay", ((TextView) form.findViewById(ViewIds.btnPayConfirm)).getText().toString());
        assertFalse(form.findViewById(ViewIds.btnPay).isShown());
        assertTrue(ridesOnTheCvvCard().isEmpty());

        // An empty or 2-digit CVV is refused with a readable error and goes nowhere.
        Host.tap(form.findViewById(ViewIds.btnPayConfirm));
        Host.settle();
        TextView error = form.findViewById(ViewIds.tv_card_cvv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // After the 2-digit attempt the transaction's status is still 0, while the declined
        // payment below sets 2 and the approved one 1.
        assertEquals(0, pay(sheet, "12").get("status").getAsInt());
        assertTrue(error.isShown());
        assertEquals("Enter the 3-digit CVV from the back of your card", error.getText().toString());

        // Declined by default: the sheet closes, the payment error shows, the server hears it and
        // holds no ride.
        JsonObject declined = pay(sheet, "123");
        assertEquals(2, declined.get("status").getAsInt());
        assertFalse(sheet.isAdded());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ridesOnTheCvvCard().isEmpty());

        // Approved: the ride is sent again and booked once, with its paid transaction.
        FortSdk.approveForTesting(Map.of("card_number", "4000056655665556"));
        // A fresh details screen and booking are needed because the declined sheet has been
        // removed.
        FragmentActivity details = bookWithCvvCard();
        sheet = sheet(details);
        JsonObject paid = pay(sheet, "123");
        assertEquals(1, paid.get("status").getAsInt());
        assertFalse(paid.get("fort_id").getAsString().isEmpty());
        assertFalse(sheet.isAdded());
        // After payment the details screen has started the confirmation screen, which Host.follow
        // launches.
        Activity confirmation = Host.follow(details);
        assertEquals(ConfirmationActivity.class, confirmation.getClass());
        List<JsonObject> rides = ridesOnTheCvvCard();
        assertEquals(1, rides.size());
        // The ticket id handed to the confirmation screen, the booked ride and the paid
        // transaction all name the same trip.
        assertEquals(confirmation.getIntent().getStringExtra("TicketId"), rides.get(0).get("trip_id").getAsString());
        assertEquals(rides.get(0).get("trip_id").getAsString(), paid.get("trip_id").getAsString());
    }
}
