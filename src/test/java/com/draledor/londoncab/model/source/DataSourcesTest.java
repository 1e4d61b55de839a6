/*
 * Drives each data source's main request end to end against the local server. It checks what the
 * app sent and what it parsed, mostly by comparing the parsed beans with the same data fetched
 * directly over HTTP through raw. The static helpers are shared with BaseDataSourceTest. await
 * turns a DataCallback into a returned Result by pumping the main looper, newCustomer registers a
 * fresh customer and leaves its token stored, and card adds a credit card for a customer. Fixed
 * coordinates supply points inside and outside service coverage.
 */
package com.draledor.londoncab.model.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.CustomCallBack;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.booking.Bundle;
import com.draledor.londoncab.model.beans.booking.Cab;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.booking.cartypes.TripTypeForCarType;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.network.TripLegsAreaCoverage;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.ApiServer;

/** Each data source's main job through BaseDataSource and Retrofit against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class DataSourcesTest {

    /**
     * TAHRIR, CITY_STARS and CAIRO_TOWER are used as covered points, and CAIRO_TOWER resolves to
     * the area Zamalek below. SEA is the point the server reports as outside coverage.
     */
    static final Coordinate TAHRIR = new Coordinate(30.0444, 31.2357), CITY_STARS = new Coordinate(30.0731, 31.3459),
            CAIRO_TOWER = new Coordinate(30.0459, 31.2243), SEA = new Coordinate(31.5, 30.0);

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** Runs a data-source call and lets the answer arrive on the main looper. */
    static <T> Result<T> await(Consumer<DataCallback<T>> request) {
        AtomicReference<Result<T>> got = new AtomicReference<>();
        request.accept(new DataCallback<T>() {
            @Override
            public void onComplete(Result<T> result) {
                got.set(result);
            }

            // cancel does nothing; only onComplete matters for the wait.
            @Override
            public void cancel() {
            }
        });
        // Polls for up to 30 seconds (30_000_000_000 ns). Each pass runs the tasks queued on the
        // Robolectric main looper, where answers are delivered, then sleeps 10 ms so network
        // threads can progress. The loop ends as soon as a Result is set.
        for (long end = System.nanoTime() + 30_000_000_000L; got.get() == null && System.nanoTime() < end; ) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked because await declares no checked exceptions
                // and callers pass plain lambdas.
                throw new IllegalStateException(e);
            }
        }
        // A timeout fails the test with "no answer" instead of returning null.
        assertNotNull("no answer", got.get());
        return got.get();
    }

    /**
     * Asserts that the Result failed, then returns the first error's description.
     */
    static String firstError(Result<?> result) {
        assertFalse(result.isSuccessful());
        return result.getErrors().get(0).getDescription();
    }

    /** The stand-in's data for a call made straight over HTTP, to hold what the app sent and parsed against. */
    static JsonElement raw(String method, String path, String body) {
        JsonElement reply = Host.raw(method, path, body);
        // Unwraps the response envelope: {"data": X} gives X, while an array or an object without
        // data is returned as it is.
        return reply.isJsonObject() && reply.getAsJsonObject().has("data") ? reply.getAsJsonObject().get("data") : reply;
    }

    /** A customer of its own, signed up through the app's register call (which also stores a token). */
    static Customer newCustomer(String name) {
        Customer c = new Customer();
        c.setCustomerName(name);
        // 1000000 + nextInt(8999999) gives 1000000 to 9999998, a seven-digit tail, so each call
        // gets its own number after the fixed prefix. The user name and password are derived from
        // that number.
        c.setMobile("0020100" + (1000000 + new Random().nextInt(8999999)));
        c.setUserName(c.getMobile());
        c.setPassword("pass" + c.getMobile());
        // register also stores a token, and BaseDataSourceTest relies on it for a valid refresh
        // token.
        Result<Customer> result = await(cb -> new CustomersDataSource().register(c, cb));
        assertTrue(result.isSuccessful());
        return result.getData();
    }

    /**
     * The id the server returns is set on the same card object, so callers can compare it with
     * listed cards.
     */
    static CreditCard card(String customerId, String number, String token) {
        CreditCard card = new CreditCard();
        card.setCardNumber(number);
        card.setNameOnCard("TEST RIDER");
        card.setAccessToken(token);
        card.setExpirationDate("12/35");
        Result<Integer> id = await(cb -> new PaymentDataSource().addCreditCard(customerId, card, cb));
        card.setId(id.getData());
        return card;
    }

    @Test
    public void customersRegisterSendsTheNameAndReadsTheReferralCodeAndAToken() {
        Customer c = newCustomer("Sara Fahmy");
        // The parsed customer is checked against the server's own record, then a login with the
        // wrong password must surface the server's message.
        JsonObject stored = Host.server().record(c.getCustomerID());
        assertEquals("Sara Fahmy", stored.get("customer_name").getAsString());
        assertEquals(stored.get("referral_code").getAsString(), c.getReferralCode());
        assertNotNull(PreferencesHandler.loadToken().getRefreshToken());
        Result<Customer> login = await(cb -> new CustomersDataSource().login(c.getMobile(), "wrong", cb));
        assertEquals("Wrong mobile number or password", firstError(login));
    }

    @Test
    public void tripsCarTypesAreAskedForTheLegsAndTheirPricesRead() {
        Result<List<CarType>> result = await(cb -> new TripsDataSource().getCarsTypes(TAHRIR, CITY_STARS, cb));
        CarType sedan = null;
        // Picks the car type named Sedan from the parsed list. The same query, sent directly,
        // supplies its first trip type for comparison.
        for (CarType ct : result.getData()) if ("Sedan".equals(ct.getName())) sedan = ct;
        TripTypeForCarType oneWay = sedan.getTripTypes().get(0);
        JsonObject sent = null;
        // The query string carries the pickup and drop-off latitude and longitude of TAHRIR and
        // CITY_STARS, matching the call above.
        for (JsonElement ct : raw("GET", ApiServer.CAB + "trips/CarTypes?PickupLat=30.0444&PickupLong=31.2357&DropoffLat=30.0731&DropoffLong=31.3459", null).getAsJsonArray())
            if ("Sedan".equals(ct.getAsJsonObject().get("name").getAsString())) sent = ct.getAsJsonObject().getAsJsonArray("trip_types").get(0).getAsJsonObject();
        assertEquals(sent.get("name").getAsString(), oneWay.getName());
        assertEquals(sent.get("price").getAsDouble(), oneWay.getPrice(), 0.001);
    }

    @Test
    public void locationsGiveTheAreaAndStraightLegs() {
        Result<Area> area = await(cb -> new LocationsDataSource().getArea(CAIRO_TOWER, cb));
        assertEquals("Zamalek", area.getData().getName());
        // One waypoint between origin and destination splits the route into two legs.
        Result<List<Route>> routes = await(cb -> new LocationsDataSource().getDirections("key", false, TAHRIR, CITY_STARS,
                Arrays.asList(CAIRO_TOWER), null, cb));
        assertEquals(2, routes.getData().get(0).getLegs().size());
        // The second leg's distance value in the raw answer must equal the parsed one.
        JsonObject leg = raw("GET", ApiServer.MAPS + "directions/json?origin=30.0444,31.2357&destination=30.0731,31.3459&waypoints=30.0459,31.2243", null)
                .getAsJsonObject().getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("legs").get(1).getAsJsonObject();
        assertEquals(leg.getAsJsonObject("distance").get("value").getAsInt(), routes.getData().get(0).getLegs().get(1).getDistance().getValue());
        Result<List<com.draledor.londoncab.model.beans.geocoder.Result>> address =
                await(cb -> new LocationsDataSource().getAddress("key", "en", false, TAHRIR, cb));
        assertEquals("Tahrir Square, Downtown, Cairo", address.getData().get(0).getFormatted_address());
    }

    @Test
    public void legsOutsideCoverageComeBackThroughTheCoverageErrorBranch() {
        // The second leg lies at SEA, outside coverage, so TripLegsAreaCoverage reports through
        // onError and onComplete never sets areas.
        List<Leg> legs = Arrays.asList(new Leg("a", "Tahrir", new Geo(TAHRIR)), new Leg("b", "Sea", new Geo(SEA)));
        AtomicReference<Object> error = new AtomicReference<>();
        AtomicReference<List<Area>> areas = new AtomicReference<>();
        TripLegsAreaCoverage coverage = new TripLegsAreaCoverage(legs, new LocationsDataSource(), new CustomCallBack<List<Area>>() {
            @Override
            public void onComplete(List<Area> result) {
                areas.set(result);
            }

            @Override
            public void onError(Object object) {
                error.set(object);
            }
        });
        coverage.getAreaList();
        // Host.settle() lets the pending requests and callbacks run before the assertions.
        Host.settle();
        assertEquals("This location is not currently within service coverage", error.get());
        assertNull(areas.get());
    }

    @Test
    public void landmarksSavedByACustomerAreListedWithTheirArea() {
        String id = newCustomer("Landmark Owner").getCustomerID();
        // The name embeds the first six characters of the customer id, making it distinct per
        // customer; this needs an id of at least six characters.
        Landmark gym = new Landmark(null, "Gym " + id.substring(0, 6), new Geo(CAIRO_TOWER));
        assertTrue(await((DataCallback<Boolean> cb) -> new LandmarksDataSource().saveLandmark(id, gym, cb)).getData());
        List<Landmark> mine = await((DataCallback<List<Landmark>> cb) -> new LandmarksDataSource().getLandmarks(id, cb)).getData();
        assertEquals(gym.getName(), mine.get(0).getName());
        // The listed landmark comes back with its area already resolved.
        assertEquals("Zamalek", mine.get(0).getArea().getName());
        // Saving a point at SEA fails with the coverage message.
        Landmark far = new Landmark(null, "Boat", new Geo(SEA));
        assertEquals("This location is not currently within service coverage",
                firstError(await((DataCallback<Boolean> cb) -> new LandmarksDataSource().saveLandmark(id, far, cb))));
    }

    @Test
    public void placesListOnlyTheGounaLandmarks() {
        List<Landmark> gouna = await((DataCallback<List<Landmark>> cb) -> new PlacesDataSource().getGounaLocations(cb)).getData();
        List<String> names = new ArrayList<>();
        for (Landmark lm : gouna) names.add(lm.getName());
        // The list must include a Gouna landmark and exclude one located elsewhere.
        assertTrue(names.contains("Abu Tig Marina"));
        assertFalse(names.contains("Cairo Opera House"));
    }

    @Test
    public void driversNearestCabsAreAskedForThePickupAndReadInTheirOrder() {
        List<Cab> cabs = await((DataCallback<List<Cab>> cb) -> new DriversDataSource().getNearestCabs(TAHRIR, TAHRIR, null, Host.CUSTOMER_ID, cb)).getData();
        JsonArray sent = raw("GET", ApiServer.CAB + "drivers/booknow/nearestdrivers?PickupLat=30.0444&PickupLong=31.2357", null).getAsJsonArray();
        // Needing more than one cab makes the position-by-position ExpectedWaiting check
        // meaningful, so it proves the server's order is kept.
        assertTrue(cabs.size() > 1);
        assertEquals(sent.size(), cabs.size());
        for (int i = 0; i < cabs.size(); i++)
            assertEquals(sent.get(i).getAsJsonObject().get("ExpectedWaiting").getAsDouble(), cabs.get(i).getExpectedWaiting(), 0.001);
        // A pickup at SEA gets the coverage error.
        assertEquals("This location is not currently within service coverage",
                firstError(await((DataCallback<List<Cab>> cb) -> new DriversDataSource().getNearestCabs(SEA, SEA, null, null, cb))));
    }

    @Test
    public void paymentCardsAreStoredMaskedAndTheWalletTopUpNeedsAnApprovedCharge() {
        String id = newCustomer("Card Holder").getCustomerID();
        // The card token "tok_" plus the customer id is unique to this customer.
        CreditCard card = card(id, "4111 1111 1111 1111", "tok_" + id);
        List<CreditCard> cards = await((DataCallback<List<CreditCard>> cb) -> new PaymentDataSource().getCreditCards(id, cb)).getData();
        // Listing masks all but the last four digits, so sixteen digits become twelve asterisks
        // followed by 1111.
        assertEquals("************1111", cards.get(0).getCardNumber());
        assertEquals(card.getId(), cards.get(0).getId());
        CustomersDataSource customers = new CustomersDataSource();
        // While payment approval is off, the top-up is declined. approvePayments(true) lets the
        // same request add 75 to a zero balance, and finally switches approval off again so later
        // tests still see declines.
        assertEquals("The payment was declined",
                firstError(await((DataCallback<Wallet> cb) -> customers.addToBalance(id, 75, card.getAccessToken(), cb))));
        Host.server().approvePayments(true);
        try {
            assertEquals(75, await((DataCallback<Wallet> cb) -> customers.addToBalance(id, 75, card.getAccessToken(), cb)).getData().getBalance(), 0.001);
        } finally {
            Host.server().approvePayments(false);
        }
    }

    @Test
    public void vouchersAddedByCodeAndAnEmptyCodeIsRefused() {
        String id = newCustomer("Voucher Rider").getCustomerID();
        // The code is sent in lowercase and comes back in uppercase, with one use available.
        Voucher v = await((DataCallback<Voucher> cb) -> new VouchersDataSource().addVoucher(id, "save50", cb)).getData();
        assertEquals("SAVE50", v.getCode());
        assertEquals(1, (int) v.getAvailablecount());
        assertEquals("Enter a voucher code", firstError(await((DataCallback<Voucher> cb) -> new VouchersDataSource().addVoucher(id, "", cb))));
    }

    @Test
    public void bundlesCountTheRidesLeft() {
        List<Bundle> bundles = await((DataCallback<List<Bundle>> cb) -> new BundlesDataSource().getBundles(Host.CUSTOMER_ID, cb)).getData();
        Bundle b = bundles.get(0);
        // Remaining rides equal the bundle's total minus the trips already taken; for example, a
        // bundle of 10 with 3 trips shows 7.
        assertEquals(b.getTotalBundleTrips() - b.getTrips().size(), (int) b.getRemainingTrips());
        assertEquals("Unknown customer", firstError(await((DataCallback<List<Bundle>> cb) -> new BundlesDataSource().getBundles("nobody", cb))));
    }

    @Test
    public void gounaRidesArePricedAsTheServerAnswers() {
        // Two Gouna points; the trip runs from the airport leg to the marina leg.
        Coordinate marina = new Coordinate(27.4035, 33.6811), airport = new Coordinate(27.1783, 33.7994);
        Trip trip = new Trip();
        trip.setLegs(Arrays.asList(new Leg("a", "Hurghada Airport", new Geo(airport)), new Leg("b", "Abu Tig Marina", new Geo(marina))));
        List<Trip> priced = await((DataCallback<List<Trip>> cb) -> new GounaFFDataSource().getGFFTripPrice(Arrays.asList(trip), cb)).getData();
        // The same trip list, serialised by Gson, is posted directly so its total_price can be
        // compared with the parsed price.
        JsonObject sent = raw("POST", ApiServer.CAB + "GFF/TripPrice", new Gson().toJson(Arrays.asList(trip))).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(priced.get(0).getTotalPrice() > 0);
        assertEquals(sent.get("total_price").getAsDouble(), priced.get(0).getTotalPrice(), 0.001);
    }

    @Test
    public void notificationSeenStatusIsSetByItsId() {
        // Id 9001 is known to the server, and id 1 gets "Unknown notification".
        assertTrue(await((DataCallback<Object> cb) -> new CustomersDataSource().changeNotificationSeenStatus(9001, cb)).isSuccessful());
        assertEquals("Unknown notification",
                firstError(await((DataCallback<Object> cb) -> new CustomersDataSource().changeNotificationSeenStatus(1, cb))));
    }
}
