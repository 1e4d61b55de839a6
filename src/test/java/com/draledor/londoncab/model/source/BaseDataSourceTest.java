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
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorporateProducts;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.google.gson.Gson;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;

/** BaseDataSource's token refresh on an HTTP 4xx and its error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BaseDataSourceTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static void storeToken(String access, String refresh) {
        PreferencesHandler.saveToken(new Gson().fromJson("{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\","
                + "\"refresh_token\":\"" + refresh + "\",\"expires_in\":3600}", Token.class));
    }

    @Test
    public void anUnknownTokenIsRefreshedAndTheCallReplayed() {
        Customer c = DataSourcesTest.newCustomer("Token Keeper");
        String refresh = PreferencesHandler.loadToken().getRefreshToken();
        storeToken("expired", refresh);

        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance(c.getCustomerID(), cb));

        assertTrue(wallet.isSuccessful());
        assertEquals(0, wallet.getData().getBalance(), 0.001);
        assertNotEquals("expired", PreferencesHandler.loadToken().getAccessToken());
        assertNotEquals(refresh, PreferencesHandler.loadToken().getRefreshToken());
    }

    @Test
    public void aRefusedRefreshEndsTheSessionAndFailsTheCall() {
        storeToken("expired", "revoked");
        AtomicInteger sessionExpired = new AtomicInteger();
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sessionExpired.incrementAndGet();
            }
        }, new IntentFilter("SessionExpired"));

        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance(Host.CUSTOMER_ID, cb));

        assertEquals(400, wallet.getErrors().get(0).getCode());
        assertEquals(1, sessionExpired.get());
    }

    @Test
    public void aBusinessErrorKeepsItsIdAndMessage() {
        Result<Wallet> wallet = await((DataCallback<Wallet> cb) -> new CustomersDataSource().getBalance("nobody", cb));
        assertEquals("Unknown customer", firstError(wallet));
        assertEquals(404, wallet.getErrors().get(0).getCode());
    }

    @Test
    public void corporateAnswersWithoutDataAreErrorsUnlessEveryAnswerIsTaken() {
        Host.storeCustomer();
        BusinessCorporateDataSource corp = new BusinessCorporateDataSource();
        Result<BCRidesResponse> rides = await((DataCallback<BCRidesResponse> cb) -> corp.getActiveRides(cb));
        assertEquals("You are not part of a corporate account", firstError(rides));
        assertEquals(403, rides.getErrors().get(0).getCode());
        Result<BusinessCorporateProducts> products = await((DataCallback<BusinessCorporateProducts> cb) -> corp.getBCAvailableProducts(cb));
        assertTrue(products.isSuccessful());
        assertNull(products.getData());
    }

    @Test
    public void aCallEndingWhileAnotherWaitsOnTheRefreshLeavesThatOneToBeReplayed() {
        Customer c = DataSourcesTest.newCustomer("Slot Keeper");
        storeToken("expired", PreferencesHandler.loadToken().getRefreshToken());
        CustomersDataSource customers = new CustomersDataSource();
        AtomicReference<Result<Wallet>> first = new AtomicReference<>();
        Result<Wallet> second = await((DataCallback<Wallet> cb) -> {
            customers.getBalance(c.getCustomerID(), new DataCallback<Wallet>() {
                @Override
                public void onComplete(Result<Wallet> result) {
                    first.set(result);
                }

                @Override
                public void cancel() {
                }
            });
            customers.getBalance(c.getCustomerID(), cb);
        });
        Host.settle();

        // One waits on the refresh and is replayed; the other's 401 is reported.
        Result<Wallet> replayed = second.isSuccessful() ? second : first.get();
        Result<Wallet> refused = second.isSuccessful() ? first.get() : second;
        assertTrue(replayed.isSuccessful());
        assertEquals(0, replayed.getData().getBalance(), 0.001);
        assertEquals(401, refused.getErrors().get(0).getCode());
    }

    @Test
    public void aCorporateCallReplayedAfterTheRefreshIsStillJudgedByItsData() {
        DataSourcesTest.newCustomer("Corporate Replay");
        GeneralResponse<BCRidesResponse> noRides = new Gson().fromJson("{\"status\":200,\"data\":null,\"errors\":[]}", GeneralResponse.class);
        Result<BCRidesResponse> rides = await((DataCallback<BCRidesResponse> cb) -> new BaseDataSource().processBusinessCorpCall(new BusyOnce<>(noRides, false), cb));
        assertFalse(rides.isSuccessful());
    }

    /** A call the server first answers 429, and answers with the given body once cloned for the replay. */
    private static final class BusyOnce<T> implements Call<T> {

        private final T body;
        private final boolean replay;

        BusyOnce(T body, boolean replay) {
            this.body = body;
            this.replay = replay;
        }

        @Override
        public void enqueue(retrofit2.Callback<T> callback) {
            callback.onResponse(this, replay ? Response.success(body) : Response.<T>error(429, ResponseBody.create(null, "")));
        }

        @Override
        public Call<T> clone() {
            return new BusyOnce<>(body, true);
        }

        @Override
        public Response<T> execute() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isExecuted() {
            return false;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Request request() {
            return new Request.Builder().url("http://localhost/").build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
