/*
 * Robolectric tests of the booking map screen on a tall test display. They cover the pickup under
 * the pin, the debt block, place search, choose-on-map, the airport, Gouna and MB pickers, car and
 * payment choices, scheduling, and the LEVC pop-up. start installs the app, stores a customer,
 * launches MapActivity and attaches activity, fragment and map. The view, text, leg and pin
 * helpers all read through those fields, so start or attach must run first. Screens started for a
 * result are launched by hand and answered with deliver. The static helpers are reused by the
 * corporate special-ride tests.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.integration.AppConstants;
import app.resources2.ViewIds;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.chooselocations.search.SearchLocationActivity;
import com.draledor.londoncab.ui.feedback.FeedbackBottomSheetFragment;
import com.draledor.londoncab.ui.views.trip.LegView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

import dialogs.CustomerDueAmountDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The booking map from a signed-in start: the pin, the legs, search and the side pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class, qualifiers = "w400dp-h1600dp")
public class BookingMapTest {
    /**
     * TAHRIR is a covered point with a known street address; DESERT lies outside coverage and
     * gives the no-coverage text.
     */
    static final LatLng TAHRIR = new LatLng(30.0444, 31.2357), DESERT = new LatLng(25.0, 29.0);
    /**
     * Set by start and replaced by attach when a test moves to another map screen. The helpers
     * always read the current value.
     */
    MapActivity activity;
    MapFragment fragment;
    /**
     * Filled asynchronously by the getMapAsync callback in attach.
     */
    GoogleMap map;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** The map as the launcher opens it for the stored customer (a first start of the process). */
    void start(String customerId, Intent intent) {
        // The customer is stored before launch, so the map starts signed in. A non-null customerId
        // overwrites the stored customer's id and saves it again.
        Host.install();
        Customer customer = Host.storeCustomer();
        if (customerId != null) {
            customer.setCustomerID(customerId);
            PreferencesHandler.saveCustomer(customer);
        }
        // Registers Picasso's content provider so that image loading works under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppConstants.isShareLocationEnabled = true;
        // Launches the given intent, or a plain MapActivity intent when it is null.
        activity = Host.launch(intent != null ? intent : new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        Host.settle();
        attach();
    }

    /** The booking fragment of the activity and the map it draws on. */
    void attach() {
        // Both the booking fragment and the Google map fragment are looked up by id in the
        // activity's framework fragment manager. The first cast is to this package's MapFragment.
        fragment = (MapFragment) activity.getFragmentManager().findFragmentById(ViewIds.fragment_map);
        ((com.google.android.gms.maps.MapFragment) activity.getFragmentManager().findFragmentById(ViewIds.map))
                .getMapAsync(m -> map = m);
        // Runs the map callback, so map is set when attach returns.
        Host.settle();
    }

    <T extends View> T view(int id) {
        // Searches only inside the booking fragment's view, so ids outside that fragment are not
        // found.
        return fragment.getView().findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void tap(View v) {
        Host.tap(v);
        Host.settle();
        // After the click settles, 100 ms of clock time pass, so short delayed work posted by the
        // click also runs.
        Host.pass(java.time.Duration.ofMillis(100));
    }

    void pin(LatLng point) {
        map.performCameraDrag(point);
        Host.settle();
    }

    /** The address a leg row shows ("" while empty). */
    String address(int index) {
        // String.valueOf turns a null address into the text null, which replace removes, so an
        // empty leg reads as an empty string.
        return String.valueOf(leg(index).getAddress()).replace("null", "");
    }

    LegView leg(int index) {
        ViewGroup legs = view(ViewIds.layout_legs);
        // Legs sit at even child positions, so leg 1 is child 2; the odd children lie between
        // them.
        return (LegView) legs.getChildAt(index * 2);
    }

    /** Pickup at the map's start (Zamalek), drop-off by moving the pin to Tahrir and confirming. */
    void twoLegs() {
        // Relies on start having set the pickup to the map's starting point, so confirming the pin
        // sets the drop-off.
        pin(TAHRIR);
        tap(view(ViewIds.dropOffNext));
    }

    /** Taps the row showing text under root, or the nearest ancestor that takes clicks. */
    public static boolean tapText(View root, String text) {
        // A depth-first search for a TextView whose text equals the given text exactly. The first
        // match is tapped by walking up to the nearest view that has a click listener. It returns
        // false if no view on that path has one.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v == null) return false;
            Host.tap(v);
            Host.settle();
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        // False when neither root nor any descendant matched.
        return false;
    }

    /** Hands the result of a screen the map started back to it, as the system does. */
    public static void deliver(Activity to, Activity from) {
        // Takes the next intent the receiving screen started for a result, which removes it from
        // the queue, and pairs it with the sender's code and intent. Call once per started screen,
        // in start order.
        Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Host.settle();
    }

    @Test
    public void homeMapChecksTheBalanceShowsTheCardsAndAsksToRateTheLastTrip() {
        start(null, null);

        // With no debt, the three picker cards show, while the shuttle card and the payment block
        // stay hidden.
        assertEquals(View.VISIBLE, view(ViewIds.cardView_airports).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.cardView_gouna_categories).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.cardView_mb_rides).getVisibility());
        assertEquals(View.GONE, view(ViewIds.cardView_shuttle_bus).getVisibility());
        assertEquals(View.GONE, view(ViewIds.view_finalize_payment_balance).getVisibility());
        // No debt: the first address under the pin (the default centre, Zamalek) becomes the pickup.
        assertEquals("26th of July Street, Zamalek, Cairo", leg(0).getAddress());
        // Mona's ride 70001 is closed and unrated.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FeedbackBottomSheetFragment));
        // The home pop-up shows once its picture has loaded from the server.
        for (int i = 0; i < 20 && fragment.getChildFragmentManager().findFragmentByTag(NewCustomVoucherDialogFragment.popupTag) == null; i++) {
            // Polls up to 20 settles, because the pop-up appears only after its picture has
            // loaded.
            Host.settle();
        }
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag(NewCustomVoucherDialogFragment.popupTag)
                instanceof NewCustomVoucherDialogFragment);
    }

    @Test
    public void aCustomerWhoOwesMoneyCannotBook() {
        // A debt blocks booking. The hint names the amount, the due-amount dialog shows, and the
        // pin leaves the pickup empty with confirm disabled.
        start("3c59dc04-8f71-4d2e-9b1a-2f6c7e0c1a02", null); // Karim: balance -35

        assertEquals(View.VISIBLE, view(ViewIds.view_finalize_payment_balance).getVisibility());
        assertTrue(text(ViewIds.tv_finalize_payment_hint).contains("35"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("customerDueAmountDialogFragment")
                instanceof CustomerDueAmountDialogFragment);
        pin(TAHRIR);
        assertEquals("", address(0));
        assertFalse(view(ViewIds.dropOffNext).isEnabled());
    }

    @Test
    public void payingTheDueAmountWithTheNextTripLetsThePinBeConfirmed() {
        start("3c59dc04-8f71-4d2e-9b1a-2f6c7e0c1a02", null); // Karim: balance -35
        pin(TAHRIR);
        assertFalse(view(ViewIds.dropOffNext).isEnabled());

        CustomerDueAmountDialogFragment due = (CustomerDueAmountDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("customerDueAmountDialogFragment");
        // Paying with the next trip lifts the block without leaving the map. The pin already at
        // Tahrir is then shown and can be confirmed.
        tap(due.requireView().findViewById(ViewIds.btn_pay_with_trip));
        assertTrue(view(ViewIds.dropOffNext).isEnabled());
        assertEquals("Tahrir Square, Downtown, Cairo", text(ViewIds.textView_markerWindow));
    }

    @Test
    public void theSharedLocationFlagOpensSavedPlacesOnceAcrossARotation() {
        Host.install();
        Host.storeCustomer();
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Built with a controller so the same activity can be recreated; the extra asks the map to
        // open saved places.
        org.robolectric.android.controller.ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra(AppConstants.shareLocationStateKey, true)).setup();
        Host.settle();
        assertEquals(1, savedPlacesOpened(controller.get()));

        controller.recreate();
        Host.settle();
        // The recreated map must not open saved places again. The count covers only starts made
        // after the first check.
        assertEquals(0, savedPlacesOpened(controller.get()));
    }

    /** How many times the saved places screen was started since the last call. */
    static int savedPlacesOpened(Activity from) {
        int n = 0;
        // Drains every started intent, counting only those for the saved-landmarks screen. Because
        // the queue is drained, the next call sees only newer starts.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (com.draledor.londoncab.ui.landmarks.saved.SavedLandmarksActivity.class.getName().equals(i.getComponent().getClassName())) n++;
        }
        return n;
    }

    @Test
    public void movingThePinPicksBothLegsAndDrawsTheRoute() {
        start(null, null);

        pin(DESERT);
        // A pin outside coverage shows the no-coverage text and keeps confirm disabled.
        assertEquals(activity.getString(app.resources2.StringResources.no_coverage), text(ViewIds.textView_markerWindow));
        assertFalse(view(ViewIds.dropOffNext).isEnabled());

        pin(TAHRIR);
        assertEquals("Tahrir Square, Downtown, Cairo", text(ViewIds.textView_markerWindow));
        assertTrue(view(ViewIds.dropOffNext).isEnabled());
        tap(view(ViewIds.dropOffNext));

        assertEquals("Tahrir Square, Downtown, Cairo", leg(1).getAddress());
        assertFalse(map.getPolylines().isEmpty());
        // Marker 1 is the drop-off and sits exactly on the pin point.
        assertEquals(TAHRIR, map.getMarkers().get(1).getPosition());
        assertEquals(View.VISIBLE, view(ViewIds.layout_ride_now_later).getVisibility());
    }

    /** The place search the screen started, launched, with the text typed into its field; its rows. */
    public static ViewGroup typePlace(Activity from, String text) {
        // Follows the screen started last and takes its content's first child. Child 0 is the text
        // field, and child 1 wraps the results list, whose first child holds the rows. The callers
        // expect the rows to update as soon as the text is set.
        ViewGroup screen = (ViewGroup) ((ViewGroup) Host.follow(from).findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) screen.getChildAt(0)).setText(text);
        return (ViewGroup) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void searchFindsAPlaceByNameForTheDropOff() {
        start(null, null);
        tap(leg(1).findViewById(ViewIds.layout_address));
        Intent searchIntent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(SearchLocationActivity.class.getName(), searchIntent.getComponent().getClassName());
        SearchLocationActivity search = Host.launch(searchIntent);
        Host.settle();

        // Part of a name lists the places holding it; an empty or unmatched text lists none; back
        // leaves the search screen as it was.
        tap(search.findViewById(ViewIds.editText_search));
        ViewGroup rows = typePlace(search, "MUSEUM");
        assertEquals(2, rows.getChildCount());
        // The field is found again from the rows: two levels up is the screen holding it as child
        // 0.
        TextView field = (TextView) ((ViewGroup) rows.getParent().getParent()).getChildAt(0);
        field.setText("");
        assertEquals(0, rows.getChildCount());
        field.setText("Opera of Mars");
        assertEquals(0, rows.getChildCount());
        Activity places = (Activity) rows.getContext();
        // Backing out of the place screen delivers its result to the search screen like any other.
        places.onBackPressed();
        deliver(search, places);
        // After the back, no dialog may have appeared, and the search screen must stay open.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(search.isFinishing());

        // The tapped place becomes the drop-off.
        tap(search.findViewById(ViewIds.editText_search));
        rows = typePlace(search, "egyptian mus");
        // Matching ignores case: MUSEUM found two rows, and the lowercase text here finds the
        // capitalised name.
        assertTrue(tapText(rows, "Egyptian Museum"));
        // The place result goes to the search screen first, then the search result goes to the
        // map.
        deliver(search, (Activity) rows.getContext());
        deliver(activity, search);
        assertEquals("Meret Basha, Ismailia, Qasr El Nil, Cairo Governorate, Egypt", leg(1).getAddress());
        // The marker stands at the chosen place's own point.
        assertEquals(new LatLng(30.0478, 31.2336), map.getMarkers().get(1).getPosition());
        assertFalse(map.getPolylines().isEmpty());
    }

    @Test
    public void chooseOnMapOpensASingleSelectionMap() {
        start(null, null);
        tap(leg(1).findViewById(ViewIds.layout_address));
        SearchLocationActivity search = Host.launch(shadowOf(activity).peekNextStartedActivityForResult().intent);
        Host.settle();
        tap(search.findViewById(ViewIds.layout_chooseOnMap));
        // Choose-on-map returns to the home map, which then starts a second map in
        // single-selection mode.
        deliver(activity, search);

        Intent pick = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MapFragment.MapMode.SINGLE_SELECTION, pick.getSerializableExtra("Mode"));
        // The home screen's fields are kept, because attach below overwrites them for the picking
        // map.
        MapActivity home = activity;
        MapFragment homeFragment = fragment;
        GoogleMap homeMap = map;
        activity = Host.launch(pick);
        Host.settle();
        attach();
        pin(new LatLng(30.0866, 31.3302));
        tap(view(ViewIds.dropOffNext));
        // In single-selection mode, confirming the pin finishes the picking map instead of adding
        // a leg.
        assertTrue(activity.isFinishing());

        deliver(home, activity);
        // Restores the home fragment so that leg reads the home map's legs. activity still points
        // to the finished picker, which is not read again.
        fragment = homeFragment;
        assertEquals("Al Orouba, Heliopolis, Cairo", leg(1).getAddress());
        assertFalse(homeMap.getPolylines().isEmpty());
    }

    @Test
    public void airportWithTerminalAndFlight() {
        start(null, null);
        tap(view(ViewIds.button_airports));
        android.widget.ListView airports = view(ViewIds.listView_airports);
        // Two airports are listed, and confirm stays disabled until one is chosen.
        assertEquals(2, airports.getAdapter().getCount());
        assertFalse(view(ViewIds.confirm_btn).isEnabled());
        // Lays out the list's rows, so getChildAt returns real row views.
        shadowOf(airports).populateItems();
        tap(airports.getChildAt(0));
        ((TextView) airports.getChildAt(0).findViewById(ViewIds.flightET)).setText("MS985");
        ((android.widget.Spinner) airports.getChildAt(0).findViewById(ViewIds.terminalSP)).setSelection(1);
        Host.settle();
        tap(view(ViewIds.confirm_btn));
        // The drop-off is the airport, its pin at the chosen terminal.
        assertEquals("Airport Road, Heliopolis, Cairo", leg(1).getAddress());
        // The marker stands at the chosen terminal's point.
        assertEquals(new LatLng(30.1219, 31.4056), map.getMarkers().get(1).getPosition());
        assertFalse(map.getPolylines().isEmpty());
    }

    @Test
    public void anAirportUnderThePinAsksForItsTerminal() {
        start(null, null);
        pin(new LatLng(30.12, 31.40));
        tap(view(ViewIds.dropOffNext));
        // Found by type among the activity's fragments; get fails the test if no sheet is showing.
        ui.terminal.TerminalPickerSheet sheet = (ui.terminal.TerminalPickerSheet) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ui.terminal.TerminalPickerSheet).findFirst().get();
        androidx.recyclerview.widget.RecyclerView rows = sheet.getView().findViewById(ViewIds.rv_terminals);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The drop-off stays empty until a terminal is confirmed. Row 2 is the third of the three
        // terminals.
        assertEquals("", address(1));
        tap(rows.getChildAt(2));
        tap(sheet.getView().findViewById(ViewIds.btnConfirm));
        assertEquals("Terminal 3, Cairo International Airport", leg(1).getAddress());
        assertEquals(new LatLng(30.1112, 31.3985), map.getMarkers().get(1).getPosition());
    }

    @Test
    public void gounaPlaceByCategory() {
        start(null, null);
        tap(view(ViewIds.button_gouna_categories));
        View categories = view(ViewIds.layout_gouna_categories);
        // The category tap reveals that category's places, and a place tap sets the drop-off
        // directly.
        assertTrue(tapText(categories, "Marinas"));
        View places = view(ViewIds.layout_gouna_category_locations);
        assertEquals(View.VISIBLE, places.getVisibility());
        assertTrue(tapText(places, "New Marina"));
        assertEquals("New Marina, El Gouna", leg(1).getAddress());
        assertFalse(map.getPolylines().isEmpty());
    }

    @Test
    public void mbRideFromItsListThenItsCarTypes() {
        start(null, null);
        twoLegs();
        tap(view(ViewIds.button_mb_rides));
        // The MB rides list is started for a result and launched by hand. Its second row's details
        // return a ride to the map through deliver.
        Activity rides = Host.launch(shadowOf(activity).peekNextStartedActivityForResult().intent);
        androidx.recyclerview.widget.RecyclerView list = rides.findViewById(ViewIds.rv_mb_rides);
        assertEquals(3, list.getAdapter().getItemCount());
        tap(list.getChildAt(1).findViewById(ViewIds.tv_viewDetails));
        deliver(activity, rides);
        tap(view(ViewIds.layout_rideNow));
        androidx.recyclerview.widget.RecyclerView cars = view(ViewIds.car_type_recycler);
        // After the MB ride, ride now still offers car types.
        assertTrue(cars.getAdapter().getItemCount() > 0);
    }

    @Test
    public void rideNowCarAndRideTypeThenPaymentThenDetails() {
        start(null, null);
        twoLegs();
        assertTrue(tapText(view(ViewIds.layout_ride_now_later), "Ride now"));
        assertEquals(View.VISIBLE, view(ViewIds.layout_tripTypesFragment).getVisibility());
        androidx.recyclerview.widget.RecyclerView cars = view(ViewIds.car_type_recycler);
        assertTrue(cars.getAdapter().getItemCount() >= 2);
        // Prices show as a number followed by the currency suffix.
        assertTrue(text(ViewIds.ride_trip_price).endsWith(" L.E"));
        assertEquals(View.GONE, view(ViewIds.view_ramp_container).getVisibility());
        // The ramp cab (LEVC Access) offers the ramp and its terms.
        assertTrue(tapText(cars, "ACCESS"));
        // Only the ramp cab shows the ramp switch and its terms.
        assertEquals(View.VISIBLE, view(ViewIds.view_ramp_container).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.car_type_terms_container).getVisibility());
        tap(view(ViewIds.tb_ramp));
        // The price is read after the ramp is switched on, since the trip's total is compared with
        // it later.
        String price = text(ViewIds.ride_trip_price);
        assertEquals("Save", text(ViewIds.ride_trip_save));
        tap(view(ViewIds.ride_trip_save));
        assertEquals(View.GONE, view(ViewIds.layout_tripTypesFragment).getVisibility());
        assertEquals(View.VISIBLE, view(ViewIds.button_confirmRideNow).getVisibility());

        // Payment: the saved card is offered and chosen again through its options and confirmation.
        tap(view(ViewIds.layout_paymentMethod));
        assertEquals(View.VISIBLE, view(ViewIds.layout_paymentFragment).getVisibility());
        ViewGroup cards = view(ViewIds.recyclerView_creditCards);
        // Opens the options of the card whose number ends in 4242. Dialog item 0 then selects it,
        // and the positive button confirms.
        for (int i = 0; i < cards.getChildCount(); i++)
            if (((TextView) cards.getChildAt(i).findViewById(ViewIds.cardnumerTV)).getText().toString().endsWith("4242"))
                tap(cards.getChildAt(i).findViewById(ViewIds.selectCardOptionIV));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, view(ViewIds.layout_paymentFragment).getVisibility());
        assertEquals("************4242", text(ViewIds.textView_paymentMethod));

        tap(view(ViewIds.button_confirmRideNow));
        Intent details = shadowOf(activity).getNextStartedActivity();
        com.draledor.londoncab.model.beans.booking.Trip trip = details.getParcelableExtra("Trip");
        assertEquals("ACCESS", trip.getCarType().getShortName());
        assertTrue(trip.isCustomerRequestedRamp());
        // The shown price is the integer part of the total plus the suffix. A total of 87.5 would
        // show as 87 L.E.
        assertEquals(price, (int) trip.getTotalPrice() + " L.E");
        assertEquals("tok_mona_4242", trip.getPaymentMethod().getCreditCard().getAccessToken());
        // Booking details, confirm, and the waiting screen.
        Activity booking = Host.launch(details);
        Host.settle();
        tap(booking.findViewById(ViewIds.button_confirm));
        // Three seconds of clock time pass for the confirmation's delayed step before the waiting
        // screen is checked.
        Host.pass(java.time.Duration.ofSeconds(3));
        Host.settle();
        assertEquals(com.draledor.londoncab.ui.confirmation.WaitingActivity.class, Host.follow(booking).getClass());
        // Closes the rides this test opened, so later tests find the cab free.
        com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest.closeOpenRides(); // the cab is free again
    }

    @Test
    public void twoLegsSwapAndNoThirdIsOffered() {
        start(null, null);
        twoLegs();
        // With two legs the drop-off row hides its action button, so no third leg can be added.
        // The pickup row's button swaps the two legs.
        assertFalse(leg(1).findViewById(ViewIds.button_action).isShown());
        tap(leg(0).findViewById(ViewIds.button_action));
        assertEquals("Tahrir Square, Downtown, Cairo", leg(0).getAddress());
        assertEquals("26th of July Street, Zamalek, Cairo", leg(1).getAddress());
        assertFalse(map.getPolylines().isEmpty());
    }

    @Test
    public void rideLaterSchedulesFromTheServerMinimum() {
        start(null, null);
        twoLegs();
        tap(view(ViewIds.layout_rideLater));
        Activity schedule = Host.launch(shadowOf(activity).peekNextStartedActivityForResult().intent);
        Host.settle();
        com.draledor.londoncab.ui.schedule.ChooseDateTimeFragment times = (com.draledor.londoncab.ui.schedule.ChooseDateTimeFragment)
                schedule.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.draledor.londoncab.ui.schedule.ChooseDateTimeFragment).findFirst().get();
        com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar = schedule.findViewById(ViewIds.calendar_view);
        // The calendar spans 30 days: the last day that can be chosen is 29 days after the first.
        org.joda.time.LocalDate first = new org.joda.time.LocalDate(calendar.getMinimumDate().getDate());
        assertEquals(first.plusDays(29), new org.joda.time.LocalDate(calendar.getMaximumDate().getDate()));
        String minimum = ((TextView) schedule.findViewById(ViewIds.choose_time_txt_view)).getText().toString();
        assertFalse(minimum.isEmpty());

        // The picker opens with the server's 15-minute steps; a time before the minimum is refused.
        tap(schedule.findViewById(ViewIds.choose_time_btn));
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog picker = (com.wdullaer.materialdatetimepicker.time.TimePickerDialog)
                ((androidx.fragment.app.FragmentActivity) schedule).getSupportFragmentManager().findFragmentByTag("ChooseDateTimeFragment");
        assertNotNull(picker);
        org.joda.time.LocalTime earliest = org.joda.time.format.DateTimeFormat.forPattern("hh:mm a")
                .withLocale(java.util.Locale.ENGLISH).parseLocalTime(minimum);
        // Tries 15 minutes before the minimum. A minimum of 10:30 AM gives 10:15, which confirm
        // must refuse with a toast opening with the minimum-time message.
        if (earliest.getMillisOfDay() > 0) { // at midnight nothing on the first day lies before it
            org.joda.time.LocalTime early = earliest.minusMinutes(15);
            times.onTimeSet(picker, early.getHourOfDay(), early.getMinuteOfHour(), 0);
            tap(schedule.findViewById(ViewIds.confirm_btn));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(schedule.getString(app.resources2.StringResources.date_time_return_min)));
            assertFalse(schedule.isFinishing());
        }

        // 23:45 must be accepted. The hour and minute come back in the trip_dateTime result extra.
        times.onTimeSet(picker, 23, 45, 0);
        tap(schedule.findViewById(ViewIds.confirm_btn));
        assertTrue(schedule.isFinishing());
        org.joda.time.DateTime chosen = org.joda.time.DateTime.parse(shadowOf(schedule).getResultIntent().getStringExtra("trip_dateTime"));
        assertEquals(23, chosen.getHourOfDay());
        assertEquals(45, chosen.getMinuteOfHour());
        // Once the chosen time is delivered, the map moves on to the ride types.
        deliver(activity, schedule);
        assertEquals(View.VISIBLE, view(ViewIds.layout_tripTypesFragment).getVisibility());
    }

    @Test
    public void searchWithNoSavedPlacesOffersToAddOne() {
        // This id is an account with no saved places, so the search offers to add one.
        start("a87ff679-a2f3-471d-8c3e-5a1b9f0c1a03", null); // Hala: no saved places
        tap(leg(1).findViewById(ViewIds.layout_address));
        SearchLocationActivity search = Host.launch(shadowOf(activity).peekNextStartedActivityForResult().intent);
        Host.settle();
        assertEquals(View.VISIBLE, search.findViewById(ViewIds.layout_addAddress).getVisibility());
        tap(search.findViewById(ViewIds.layout_addAddress));
        assertEquals(com.draledor.londoncab.ui.landmarks.saved.AddLandmarkActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theECabPopUpSwitchesToTheLevcCab() {
        // swap moves the pop-up's static offer window to span yesterday through tomorrow and
        // returns the old bounds. The finally block restores them even when an assertion fails, so
        // later tests see the original window.
        String start = ChooseLEVCCarDialogFragmentDates.swap();
        try {
            start(null, null);
            twoLegs();
            tap(view(ViewIds.layout_rideNow));
            assertTrue(tapText(view(ViewIds.car_type_recycler), "ACCESS"));
            android.app.Fragment rideTypes = activity.getFragmentManager().findFragmentByTag("TripTypesFragment");
            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment popup =
                    (com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment)
                    rideTypes.getChildFragmentManager().findFragmentByTag(
                            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.TAG);
            // Tapping the pop-up's content switches the chosen cab, so the ramp options disappear
            // and the booked trip carries the LEVC type.
            tap(popup.getView().findViewById(ViewIds.iv_content));
            assertEquals(View.GONE, view(ViewIds.view_ramp_container).getVisibility());
            tap(view(ViewIds.ride_trip_save));
            tap(view(ViewIds.button_confirmRideNow));
            com.draledor.londoncab.model.beans.booking.Trip trip = shadowOf(activity).getNextStartedActivity().getParcelableExtra("Trip");
            assertEquals("LEVC", trip.getCarType().getShortName());
        } finally {
            ChooseLEVCCarDialogFragmentDates.restore(start);
        }
    }

    /** The pop-up's offer window (a setting in the code, long past) moved around today. */
    static class ChooseLEVCCarDialogFragmentDates {
        /**
         * Keeps both old bounds in one string joined by a bar. The new bounds are today minus and
         * plus one day, as day/month/year without padding: 5 March gives 4/3 and 6/3 with the
         * year.
         */
        static String swap() {
            String old = com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.startDate + "|"
                    + com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.endDate;
            org.joda.time.LocalDate today = org.joda.time.LocalDate.now();
            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.startDate = today.minusDays(1).toString("d/M/yyyy");
            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.endDate = today.plusDays(1).toString("d/M/yyyy");
            return old;
        }

        static void restore(String old) {
            // Splits the kept string on the bar, escaped because split takes a regular expression.
            // Part 0 is the start and part 1 the end.
            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.startDate = old.split("\\|")[0];
            com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment.endDate = old.split("\\|")[1];
        }
    }
}
