/*
 * Tests the shuttle order details screen in two ways. One test books an order through the app and
 * opens it from the ticket list. Two others launch the screen directly with an order parsed by
 * Gson and passed as the ticketDetails extra, which lets them set ticket states the booking path
 * does not produce. qrShown reads the QR dialog fragment by its tag and returns the image address
 * it was given, or null when no dialog was added.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.details;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.rows;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.tap;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.text;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrder;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.route_map_view.ShuttleRouteMapViewActivity;
import com.google.gson.Gson;

import app.resources2.ViewIds;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import dialogs.QrCodeDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleTicketDetailsActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Returns null when no fragment has that tag, meaning no QR code was opened.
     */
    private static String qrShown(ShuttleTicketDetailsActivity details) {
        DialogFragment qr = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag(QrCodeDialog.TAG);
        return qr == null ? null : qr.requireArguments().getString("imageUrl");
    }

    @Test
    public void showsABookedOrdersTicketsTheirQrAndTheRouteOnTheMap() {
        Activity success = ShuttleSteps.bookInCash("Nasr City - New Cairo", 2);
        success.findViewById(ViewIds.btn_navigate).performClick();
        Activity list = Host.follow(success);
        Host.settle();
        List<String> names = texts(list, ViewIds.rv_shuttle_tickets, ViewIds.tv_route_name_start);
        // Several orders can share a route name, so lastIndexOf picks the last matching row. The
        // row list and the name list come from the same layout, so their indexes line up.
        rows(list.getWindow().getDecorView(), ViewIds.rv_shuttle_tickets).get(names.lastIndexOf("Nasr City - New Cairo")).performClick();
        ShuttleTicketDetailsActivity details = (ShuttleTicketDetailsActivity) Host.follow(list);

        // Two cash tickets on this route total 60.0. Cash orders show "To be paid", and each
        // unused ticket row is titled "Valid till".
        assertEquals("60.0 EGP", text(details, ViewIds.tv_ticket_price));
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(details, ViewIds.tv_activation_date_value));
        assertEquals("To be paid", text(details, ViewIds.tv_payment_method));
        assertEquals(List.of("Valid till", "Valid till"), texts(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_title));
        // Tapping a valid ticket opens the QR dialog. Its image address must follow the test
        // host's path pattern, with a six-digit number.
        tap(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_title, "Valid till");
        assertTrue(qrShown(details).matches("http://127\\.0\\.0\\.1:\\d+/images/qr_\\d{6}\\.png"));

        details.findViewById(ViewIds.tv_show_on_map).performClick();
        Host.settle();
        ShuttleRouteMapViewActivity map = (ShuttleRouteMapViewActivity) Host.follow(details);
        Host.settle();
        // The map screen gets the route as a parcelable extra, and it carries all three stations.
        ShuttleRoute shown = map.getIntent().getParcelableExtra("shuttleRouteDetails");
        assertEquals("Nasr City - New Cairo", shown.getName());
        assertEquals(3, shown.getStations().size());
    }

    @Test
    public void usedAndExpiredTicketsShowTheirStateAndNoQr() {
        Host.install();
        Host.storeCustomer();
        // The order stays valid until tomorrow, so what each row shows comes from the ticket's own
        // status and not from the order's expiry.
        String validTo = LocalDate.now().plusDays(1) + "T00:00:00+02:00";
        // Gson's lenient parsing accepts the unquoted keys and single-quoted strings here.
        ShuttleOrder order = new Gson().fromJson("{id:7, totalAmount:90.0, paymentWay:'SavedCard', paymentTypes:'Card',"
                + " cardNumber:'************4242', creationDate:'2026-01-05T10:00:00+02:00', validFrom:'2026-01-05T00:00:00+02:00',"
                + " validTo:'" + validTo + "', route:{id:1, nameEng:'Maadi - Smart Village'}, tickets:["
                + " {id:'7-1', ticketStatus:'Used', scanDateTime:'2026-01-05T07:10:00+02:00', stationName:'Ring Road Exit', qrcodePath:'http://x/qr1.png'},"
                + " {id:'7-2', ticketStatus:'Expired', qrcodePath:'http://x/qr2.png'}]}", ShuttleOrder.class);
        ShuttleTicketDetailsActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ShuttleTicketDetailsActivity.class).putExtra("ticketDetails", order));

        // A saved-card order shows "Paid" with the masked card number as its payment info.
        assertEquals("Paid", text(details, ViewIds.tv_payment_method));
        assertEquals("************4242", text(details, ViewIds.tv_payment_info));
        assertEquals(List.of("Used on", "Expired on"), texts(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_title));
        // The used ticket's scan time is shown as day-month-year with a 12-hour clock.
        assertEquals("05-01-2026 07:10 AM", texts(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_from_to).get(0));
        // Tapping the used and the expired ticket rows must open no QR dialog.
        tap(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_title, "Used on");
        tap(details, ViewIds.rv_shuttle_route_tickets, ViewIds.tv_date_title, "Expired on");
        assertNull(qrShown(details));
    }

    @Test
    public void anOrderWithoutARouteStillOpens() {
        Host.install();
        Host.storeCustomer();
        // With no route in the order, the screen must still open, showing the price and an empty
        // route name.
        ShuttleOrder order = new Gson().fromJson("{id:8, totalAmount:30.0, paymentWay:'InBus', creationDate:'2026-01-05T10:00:00+02:00',"
                + " validFrom:'2026-01-05T00:00:00+02:00', validTo:'2026-01-06T00:00:00+02:00', tickets:[]}", ShuttleOrder.class);
        ShuttleTicketDetailsActivity details = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ShuttleTicketDetailsActivity.class).putExtra("ticketDetails", order));

        assertEquals("30.0 EGP", text(details, ViewIds.tv_ticket_price));
        assertEquals("", text(details, ViewIds.tv_route_name_start));
    }
}
