package app.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;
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

import app.resources2.ViewIds;

/** Job 21: a booked card ride is paid with Mona's saved card after she types its CVV. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class CvvPaymentSheetTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @After
    public void declineAgain() {
        FortSdk.approveForTesting(null);
    }

    /** A ride later paid by Mona's card 501: the server opens a transaction for it. */
    private static DirectPaymentModel cardRide() {
        Trip trip = ConfirmAndWaitTest.newBooking(false);
        PaymentMethod card = new PaymentMethod();
        card.setId("2");
        CreditCard saved = new CreditCard();
        saved.setId(501);
        card.setCreditCard(saved);
        trip.setPaymentMethod(card);
        PaymentData[] paid = new PaymentData[1];
        new TripsDataSource().addTrip(trip, new DataCallback<PaymentData>() {
            @Override
            public void onComplete(Result<PaymentData> result) {
                paid[0] = result.getData();
            }

            @Override
            public void cancel() {
            }
        });
        Host.settle();
        // As the booking's error 574 hands them over: the direct payment settings of the ride.
        com.google.gson.JsonObject settings = new com.google.gson.JsonObject();
        settings.addProperty("merchant_reference", paid[0].getTransactionRef());
        settings.addProperty("sdk_token", paid[0].getAuthKey());
        settings.addProperty("card_number", "************4242");
        settings.addProperty("amount", "12000");
        settings.addProperty("currency", "EGP");
        settings.addProperty("command", "PURCHASE");
        DirectPaymentModel payment = new com.google.gson.Gson().fromJson(settings, DirectPaymentModel.class);
        return payment;
    }

    private static int status(DirectPaymentModel payment) {
        return Host.server().record(payment.getMerchantReference()).get("status").getAsInt();
    }

    @Test
    public void cvvPaysEachRideAndReportsTheOutcome() {
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
        DirectPaymentModel first = cardRide(), second = cardRide();
        FragmentActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("Trip", ConfirmAndWaitTest.newBooking(false)));
        Host.settle();
        List<String> outcome = new ArrayList<>();
        CvvPaymentSheet sheet = CvvPaymentSheet.newInstance(new ArrayList<>(List.of(first, second)));
        sheet.show(details.getSupportFragmentManager(), "directPayBottomSheet");
        sheet.setResultListener(new CvvPaymentSheet.PaymentResultListener() {
            @Override
            public void onPaymentsCompleted() {
                outcome.add("paid");
            }

            @Override
            public void onPaymentFailed(boolean afterAPayment, String message) {
                outcome.add("failed " + afterAPayment + " " + message);
            }
        });
        Host.settle();
        View form = sheet.requireView();

        form.findViewById(ViewIds.btnPayConfirm).performClick();
        Host.settle();
        assertEquals(View.VISIBLE, form.findViewById(ViewIds.tv_card_cvv_error).getVisibility());
        assertTrue(outcome.isEmpty());

        ((EditText) form.findViewById(ViewIds.etCardCvvInput)).setText("123");
        form.findViewById(ViewIds.btnPayConfirm).performClick();
        Host.settle();
        assertEquals(List.of("failed false Transaction declined"), outcome);
        assertEquals(2, status(first));

        FortSdk.approveForTesting(Map.of("card_number", "4242424242424242"));
        form.findViewById(ViewIds.btnPayConfirm).performClick();
        Host.settle();
        Host.settle();
        assertEquals("paid", outcome.get(outcome.size() - 1));
        assertEquals(1, status(first));
        assertEquals(1, status(second));
        assertFalse(Host.server().record(first.getMerchantReference()).get("fort_id").getAsString().isEmpty());
    }
}
