package app.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import com.google.gson.JsonObject;
import com.lannotix.fortpaymentsdk.FortSdk;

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

/** Job 21: a ride booked with Mona's card that needs its CVV is paid after she types it. */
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

    /** Mona books a ride later with her card 502, which needs its CVV: the server's 574 opens the sheet. */
    private static CvvPaymentSheet bookWithCvvCard() {
        Trip trip = ConfirmAndWaitTest.newBooking(false);
        PaymentMethod card = new PaymentMethod();
        card.setId("2");
        CreditCard saved = new CreditCard();
        saved.setId(502);
        card.setCreditCard(saved);
        trip.setPaymentMethod(card);
        FragmentActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookingDetailsActivity.class)
                .putExtra("Trip", trip));
        Host.settle();
        Host.tap(details.findViewById(ViewIds.button_confirm));
        Host.settle();
        return (CvvPaymentSheet) details.getSupportFragmentManager().findFragmentByTag("directPayBottomSheet");
    }

    /** The CVV is typed and confirmed; the payment's transaction as the server holds it afterwards. */
    private static JsonObject pay(CvvPaymentSheet sheet) {
        View form = sheet.requireView();
        ((EditText) form.findViewById(ViewIds.etCardCvvInput)).setText("123");
        Host.tap(form.findViewById(ViewIds.btnPayConfirm));
        Host.settle();
        DirectPaymentModel payment = (DirectPaymentModel) sheet.requireArguments().getParcelableArrayList("payment_data").get(0);
        return Host.server().record(payment.getMerchantReference());
    }

    @Test
    public void theCardThatNeedsItsCvvPaysThroughTheSheetAndReportsTheOutcome() {
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
        CvvPaymentSheet sheet = bookWithCvvCard();
        View form = sheet.requireView();
        assertTrue(((TextView) form.findViewById(ViewIds.tv_card_number)).getText().toString().contains("************5556"));

        Host.tap(form.findViewById(ViewIds.btnPayConfirm));
        Host.settle();
        assertEquals(View.VISIBLE, form.findViewById(ViewIds.tv_card_cvv_error).getVisibility());

        // Declined by default: the sheet closes, the payment error shows and the server hears it.
        JsonObject declined = pay(sheet);
        assertEquals(2, declined.get("status").getAsInt());
        assertFalse(sheet.isAdded());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FortSdk.approveForTesting(Map.of("card_number", "4000056655665556"));
        sheet = bookWithCvvCard();
        JsonObject paid = pay(sheet);
        assertEquals(1, paid.get("status").getAsInt());
        assertFalse(paid.get("fort_id").getAsString().isEmpty());
        assertFalse(sheet.isAdded());
    }
}
