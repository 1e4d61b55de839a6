/*
 * Runs CustomersDataSource, BusinessCorporateDataSource and BaseDataSource against the local
 * server and checks what happens when an access token is refused. In the normal case the token is
 * renewed and the call is replayed. A refused renewal sends a SessionExpired broadcast and fails
 * the call, and business answers keep their error code and text. Each test first seeds the stored
 * token with storeToken, then waits on DataSourcesTest.await, which pumps the main looper until a
 * Result arrives. The token and customer kept by PreferencesHandler are shared across tests, so a
 * test that needs a valid refresh token first registers a customer, which stores one.
 */
package com.draledor.londoncab.model.source;

import static com.draledor.londoncab.model.source.DataSourcesTest.await;
import static com.draledor.londoncab.model.source.DataSourcesTest.firstError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.draledor.londoncab.App;
import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorporateProducts;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** BaseDataSource's token refresh on an HTTP 4xx and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BaseDataSourceTest {

    /**
     * Host.server() is called once before any test so the data sources have a server to reach; the
     * handle it returns is not needed in this class.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Replaces the stored token with one parsed by Gson from hand-built JSON. Both parts are
     * pasted into the string unescaped, so they must not contain quotes. For example,
     * storeToken("expired", r) stores access token "expired" with r as its refresh token.
     */
    private static void storeToken(String access, String refresh) {
        PreferencesHandler.saveToken(new Gson().fromJson("{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\","
                + "\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600}", Token.class));
    }

    @Test
    public void anUnknownTokenIsRefreshedAndTheCallReplayed() {
        // Registering stores a fresh token. Its refresh part is kept and put back, so only the
        // access token becomes unknown to the server.
        Customer c = DataSourcesTest.newCustomer("Token Keeper");
        String refresh = PreferencesHandler.loadToken().getRefreshToken();
        storeToken("expired", refresh);

        // The balance call first meets the refusal for "expired". Success here can only come from
        // a refresh followed by a replay, and a new customer's wallet reads 0.
        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance(c.getCustomerID(), cb));

        assertTrue(wallet.isSuccessful());
        assertEquals(0, wallet.getData().getBalance(), 0.001);
        // Both parts of the stored token must have changed, which shows the refresh answer was
        // saved in place of the old token.
        assertNotEquals("expired", PreferencesHandler.loadToken().getAccessToken());
        assertNotEquals(refresh, PreferencesHandler.loadToken().getRefreshToken());
    }

    @Test
    public void aCallAnsweredWhileARefreshIsPendingLeavesTheWaitingCallToBeReplayed() {
        Customer c = DataSourcesTest.newCustomer("Two At Once");
        storeToken("expired", PreferencesHandler.loadToken().getRefreshToken());
        CustomersDataSource source = new CustomersDataSource();
        // The inner await returns its Result inside a void lambda, so the Result is parked here
        // for the assertion.
        AtomicReference<Result<Wallet>> first = new AtomicReference<>();

        // Both calls meet the expired token, and both 401s reach the main thread before either is
        // handled: one waits on the refresh, the other is told of its 401.
        Result<Wallet> second = await((DataCallback<Wallet> cb2) -> first.set(await((DataCallback<Wallet> cb1) -> {
            // Both requests go out before the looper is pumped, so both meet the same expired
            // token.
            source.getBalance(c.getCustomerID(), cb1);
            source.getBalance(c.getCustomerID(), cb2);
            // Yields until Host.working() turns false, so both answers sit queued on the main
            // thread before the inner await starts idling the looper.
            while (Host.working()) {
                Thread.yield();
            }
        })));

        // Only one of the two must succeed: the call that waited on the refresh is replayed, while
        // the one told of its 401 may fail.
        assertTrue(first.get().isSuccessful() || second.isSuccessful());
    }

    @Test
    public void aRefusedRefreshEndsTheSessionAndFailsTheCall() {
        // The refresh token "revoked" is refused by the server, so the renewal itself fails.
        storeToken("expired", "revoked");
        AtomicInteger sessionExpired = new AtomicInteger();
        // Counts SessionExpired broadcasts sent through LocalBroadcastManager on the App instance.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sessionExpired.incrementAndGet();
            }
        }, new IntentFilter("SessionExpired"));

        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance(Host.CUSTOMER_ID, cb));

        // The caller receives the failed renewal's 400, not the first 4xx, and exactly one
        // SessionExpired broadcast goes out.
        assertEquals(400, wallet.getErrors().get(0).getCode());
        assertEquals(1, sessionExpired.get());
    }

    @Test
    public void aBusinessErrorKeepsItsIdAndMessage() {
        // An unknown customer id comes back as a 404, and the server's message becomes the first
        // error's description.
        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance("nobody", cb));
        assertEquals("Unknown customer", firstError(wallet));
        assertEquals(404, wallet.getErrors().get(0).getCode());
    }

    @Test
    public void corporateAnswersWithoutDataAreErrorsUnlessEveryAnswerIsTaken() {
        // A customer is stored before the corporate calls are made.
        Host.storeCustomer();
        BusinessCorporateDataSource corp = new BusinessCorporateDataSource();
        // getActiveRides treats an answer without data as an error, keeping the server's 403 and
        // text.
        Result<BCRidesResponse> rides = await((DataCallback<BCRidesResponse> cb) -> corp.getActiveRides(cb));
        assertEquals("You are not part of a corporate account", firstError(rides));
        assertEquals(403, rides.getErrors().get(0).getCode());
        // getBCAvailableProducts accepts every answer, so the same kind of reply is a success with
        // null data.
        Result<BusinessCorporateProducts> products = await((DataCallback<BusinessCorporateProducts> cb) -> corp.getBCAvailableProducts(cb));
        assertTrue(products.isSuccessful());
        assertNull(products.getData());
    }

    @Test
    public void aBusinessCallReplayedAfterARefreshIsStillJudgedByItsData() {
        Customer c = DataSourcesTest.newCustomer("No Ride Yet");
        storeToken("expired", PreferencesHandler.loadToken().getRefreshToken());
        // processBusinessCorpCall is driven directly with a Retrofit call, which tests the replay
        // path without going through any data source method.
        BaseDataSource source = new BaseDataSource();
        // A new customer has no ride to rate: the answer carries no data, an error for a business call.
        Result<Trip> trip = await((DataCallback<Trip> cb) -> source.processBusinessCorpCall(
                ServiceGenerator.createLondonCabService().lastTripRatingStatus(c.getCustomerID()), cb));
        // Failure shows that the replayed answer is still judged by its missing data, rather than
        // passed as a success because the refresh worked.
        assertFalse(trip.isSuccessful());
    }
}
