/*
 * Sends the app's Retrofit requests and turns each reply into a Result for a DataCallback. The
 * process methods enqueue a call with one of the inner handlers and record it in runningCalls so
 * that cancelTasks can stop it. When a request to the app's own service gets an HTTP 4xx reply,
 * its handler parks a clone of the call in the shared slot and asks for a refreshed token.
 * GetTokenCallback then saves the new token and replays the parked call, or hands a held result to
 * the waiting callback. The slot holds one request at a time, so token renewal and replay apply to
 * only one request at once.
 */
package com.draledor.londoncab.model.source;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.directions.DirectionsResponse;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.geocoder.GeocodeResponse;
import com.draledor.londoncab.model.dtos.requests.TokenRequest;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponseError;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Base for the data sources. It enqueues Retrofit calls and records them so they can be cancelled.
 * It also keeps one shared slot, currentCall, currentCallback and currentHandler, for the request
 * to replay or answer once a token refresh ends.
 */
public class BaseDataSource {

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * The password grant is sent by createToken and the refresh-token grant by refreshToken; SCOPE
     * is only put into the password-grant request.
     */
    private static final String GRANT_TYPE_PASSWORD = "password";
    private static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";
    private static final String SCOPE = "offline_access";

    /**
     * At most one request waits on a token refresh. While both fields are set, a further 4xx reply
     * is reported as an error instead of starting a second refresh. Only the waiting request's own
     * completion clears both fields; another request ending meanwhile leaves them for the replay.
     */
    private Call currentCall;
    /**
     * Also set without a parked call, when a successful reply asks for a new token:
     * GetTokenCallback then finds a held result and this callback, and delivers the result to it.
     */
    private DataCallback currentCallback;
    // Handles the replay, so it is judged as the request was at first.
    private retrofit2.Callback currentHandler;

    /**
     * Read by createToken and set back to null as soon as one token request is built, so a second
     * createToken sends empty credentials unless these are set again.
     */
    protected String username;
    protected String password;

    /**
     * Every call enqueued through a process method, and every replayed call, is added here;
     * entries are only appended in this class.
     */
    protected List<Call> runningCalls = new ArrayList<>();

    // Puts the non-static fields declared in clazz into the map, keyed by their SerializedName values
    protected static void objectToMap(Class clazz, Object object, Map<String, String> map, String castToNullValue) throws IllegalAccessException {
        // Only fields declared on clazz itself are read; the overload below walks superclasses to
        // reach inherited ones.
        for (final Field field : clazz.getDeclaredFields()) {
            if (field.isSynthetic()) {
                continue;
            }
            // Static fields such as constants are skipped so only instance state becomes request
            // parameters.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Needed because the request fields are usually private; without it field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            String value = null;
            Object fieldValue = field.get(object);
            if (fieldValue != null) {
                Class fieldClass = field.getType();
                // An enum value is sent as the SerializedName of its constant, found by looking up
                // the public field whose name is the value's toString.
                if (fieldClass != null && fieldClass.isEnum()) {
                    try {
                        SerializedName serializedName = fieldClass.getField(fieldValue.toString()).getAnnotation(SerializedName.class);
                        value = serializedName.value();
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                        // If toString does not match a constant name, the lookup fails and the
                        // null placeholder is sent instead.
                        value = castToNullValue;
                    }
                } else {
                    value = fieldValue.toString();
                }
            } else {
                value = castToNullValue;
            }
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            // Because the key comes from the field's SerializedName, a superclass field with the
            // same key replaces the value put by the subclass.
            map.put(serializedName.value(), value);
        }
    }

    /**
     * Builds the parameter map from the object's class plus numOfAllowedInheritance superclasses,
     * sending null fields as an empty string. With 0 only the runtime class is read; with 1 its
     * direct superclass is read too.
     */
    protected static Map<String, String> objectToMap(Object object, int numOfAllowedInheritance) throws IllegalAccessException {
        Map<String, String> map = new HashMap<>();
        Class clazz = object.getClass();
        objectToMap(clazz, object, map, "");
        for (int i = 0; i < numOfAllowedInheritance; i++) {
            clazz = clazz.getSuperclass();
            objectToMap(clazz, object, map, "");
        }
        return map;
    }

    /**
     * Cancels each recorded call. A cancelled call that then fails is not reported to its
     * callback, because onFailure checks isCanceled.
     */
    public void cancelTasks() {
        for (Call call : runningCalls) {
            call.cancel();
        }
    }

    public void createToken(TokenCallback<Token> callback) {
        createToken(callback, null);
    }

    /**
     * previousResult is a result already earned by a request; it is held in GetTokenCallback and
     * delivered to currentCallback once the new token is saved.
     */
    public void createToken(TokenCallback<Token> callback, Result previousResult) {
        TokenRequest tokenRequest = new TokenRequest(username, password, null, GRANT_TYPE_PASSWORD, CLIENT_ID, CLIENT_SECRET, SCOPE);
        // The credentials are cleared right after they are copied into the request, so they are
        // not kept in this object while the token call runs.
        username = null;
        password = null;
        getToken(tokenRequest, callback, previousResult);
    }

    public void refreshToken(TokenCallback<Token> callback) {
        refreshToken(callback, null);
    }

    /**
     * Used by the 4xx handlers with a null callback; the refresh token comes from the token saved
     * in preferences.
     */
    public void refreshToken(TokenCallback<Token> callback, Result previousResult) {
        Token token = PreferencesHandler.loadToken();
        // With no saved token the refresh token stays null, and objectToMap sends it as an empty
        // string.
        String refreshToken = null;
        if (token != null) {
            refreshToken = token.getRefreshToken();
        }
        TokenRequest tokenRequest = new TokenRequest(null, null, refreshToken, GRANT_TYPE_REFRESH_TOKEN, CLIENT_ID, CLIENT_SECRET, null);
        getToken(tokenRequest, callback, previousResult);
    }

    /**
     * Turns the TokenRequest's own fields into form parameters (no superclasses, depth 0) and
     * sends them to the OAuth service. The token call is not added to runningCalls, so cancelTasks
     * does not stop it.
     */
    private void getToken(TokenRequest tokenRequest, TokenCallback<Token> callback, Result previousResult) {
        try {
            Map<String, String> params = objectToMap(tokenRequest, 0);
            Call<Token> call = ServiceGenerator.createOAuthService().getToken(params);
            call.enqueue(new GetTokenCallback(callback, previousResult));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // Reflection failure is reported straight to the token callback; the shared slot is
            // left as it was.
            callback.onComplete(false, null);
        }
    }

    protected <T> void processCall(Call<GeneralResponse<T>> call, DataCallback<T> callback) {
        processCall(call, callback, false);
    }

    /**
     * getToken true makes a successful reply fetch a fresh password-grant token before the result
     * is handed to the callback.
     */
    protected <T> void processCall(Call<GeneralResponse<T>> call, DataCallback<T> callback, boolean getToken) {
        call.enqueue(new Callback<>(callback, getToken));
        runningCalls.add(call);
    }

    /**
     * Google replies go through GeneralCallback's own onResponse, so a 4xx is reported as an error
     * and never starts a token refresh.
     */
    protected void processGoogleDirectionsCall(Call<DirectionsResponse> call, DataCallback<List<Route>> callback) {
        call.enqueue(new GoogleDirectionsCallback(callback));
        runningCalls.add(call);
    }

    protected void processGoogleGeocoderCall(Call<GeocodeResponse> call, DataCallback<List<com.draledor.londoncab.model.beans.geocoder.Result>> callback) {
        call.enqueue(new GoogleGeocoderCallback(callback));
        runningCalls.add(call);
    }

    protected <T> void processShuttleBusCall(Call<GeneralResponse<T>> call, DataCallback<T> callback) {
        call.enqueue(new ShuttleBusCallback<>(callback));
        runningCalls.add(call);
    }

    /**
     * This two-argument form turns the null-model check on.
     */
    protected <T> void processBusinessCorpCall(Call<GeneralResponse<T>> call, DataCallback<T> callback) {
        call.enqueue(new BusinessCorpCallback<>(callback, true));
        runningCalls.add(call);
    }

    /**
     * isReturnAll is passed as the handler's null-check flag: false treats any well-formed body as
     * success, true requires a non-null model.
     */
    protected <T> void processBusinessCorpCall(Call<GeneralResponse<T>> call, DataCallback<T> callback, boolean isReturnAll) {
        call.enqueue(new BusinessCorpCallback<>(callback, isReturnAll));
        runningCalls.add(call);
    }

    /**
     * Common base for the reply handlers. It keeps the caller's DataCallback and lets subclasses
     * read the body through handleResult.
     */
    private abstract class GeneralCallback<R, T> implements retrofit2.Callback<R> {

        protected DataCallback<T> callback;

        private GeneralCallback(DataCallback<T> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            // A cancelled call is not reported, so a screen that cancelled its tasks gets no late
            // callback.
            if (!call.isCanceled()) {
                callback.onComplete(new Result<>(false, null));
            }
            // Runs for cancelled calls too, so a parked request that fails or is cancelled frees
            // the slot.
            clearSlot();
        }

        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            // Only the two Google handlers use this version; the other three subclasses override
            // onResponse to add token refresh. Here a non-2xx reply becomes one error with the
            // HTTP code and message.
            if (!response.isSuccessful()) {
                int errorId = response.code();
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                errors.add(new com.draledor.londoncab.model.Error(errorId, response.message()));
                callback.onComplete(new Result<>(false, errors));
            } else {
                handleResult(call, response);
            }
        }

        abstract void handleResult(Call<R> call, Response<R> response);

        // Frees the token-refresh slot only when this request is the one waiting in it.
        void clearSlot() {
            if (currentCallback == callback) {
                currentCall = null;
                currentCallback = null;
            }
        }

    }

    /**
     * Handler for the app's main service. Success is decided by the status field in the body, not
     * only by the HTTP code.
     */
    private class Callback<T> extends GeneralCallback<GeneralResponse<T>, T> {

        private boolean getToken;

        private Callback(DataCallback<T> callback, boolean getToken) {
            super(callback);
            this.getToken = getToken;
        }

        @Override
        public void onResponse(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            if (!response.isSuccessful()) {
                int errorId = response.code();
                // Integer division groups codes by hundreds: 401 gives 4 * 100 = 400, so any 4xx
                // qualifies, while 500 gives 500 and is reported. A refresh starts only when the
                // slot is empty.
                if ((errorId / 100 * 100) == 400 && currentCall == null && currentCallback == null) {
                    //Unauthorized
                    currentCall = call.clone();
                    currentCallback = callback;
                    // The replay handler has getToken false, so a successful replay is delivered
                    // directly instead of asking for another token.
                    currentHandler = new Callback<>(callback, false);
                    // Nothing more is reported here; the callback is answered by the replay or by
                    // GetTokenCallback if the refresh fails.
                    refreshToken(null);
                } else {
                    List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                    errors.add(new com.draledor.londoncab.model.Error(errorId, response.message()));
                    callback.onComplete(new Result<T>(false, errors));
                    // Frees the slot if this was the replayed request; a replay that gets another
                    // 4xx ends here because the slot is still full.
                    clearSlot();
                }
            } else {
                handleResult(call, response);
            }
        }

        @Override
        void handleResult(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            GeneralResponse<T> generalResponse = response.body();
            int status = generalResponse.getStatus();
            // Same grouping as for HTTP codes: a body status of 204 gives 200 and counts as
            // success, while 404 gives 400 and counts as failure.
            if ((status / 100 * 100) == 200) {
                Result<T> result = new Result<>(true, generalResponse.getModel());
                if (getToken) {
                    //Update the token before do anything else
                    currentCallback = callback;
                    createToken(null, result);
                } else {
                    callback.onComplete(result);
                    clearSlot();
                }
            } else {
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                // A failed status with no error list still gives a failed Result, just with an
                // empty error list.
                if (generalResponse.getErrors() == null) {
                    generalResponse.setErrors(new ArrayList<GeneralResponseError>());
                }
                for (GeneralResponseError error : generalResponse.getErrors()) {
                    int errorId;
                    // An error id of 0 falls back to the body status, so status 422 with id 0
                    // gives error 422.
                    if (error.getErrorId() != 0) {
                        errorId = error.getErrorId();
                    } else {
                        errorId = status;
                    }
                    errors.add(new com.draledor.londoncab.model.Error(errorId, error.getErrorMsg(), error.getDirectPaymentSettings()));
                }
                callback.onComplete(new Result<T>(false, errors));
                clearSlot();
            }
        }

    }

    /**
     * Handler for the business-corporate service. It refreshes the token on 4xx like Callback, but
     * decides success by whether the body's model is present.
     */
    private class BusinessCorpCallback<T> extends GeneralCallback<GeneralResponse<T>, T>{

        boolean  enableDataNullCheck;

        private BusinessCorpCallback(DataCallback<T> callback, boolean  enableDataNullCheck) {
            super(callback);
            this.enableDataNullCheck = enableDataNullCheck;
        }

        @Override
        public void onResponse(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            if (!response.isSuccessful()) {
                int errorId = response.code();
                if ((errorId / 100 * 100) == 400 && currentCall == null && currentCallback == null) {
                    //Unauthorized
                    currentCall = call.clone();
                    currentCallback = callback;
                    // The same handler object is reused for the replay, so its null-check flag
                    // carries over.
                    currentHandler = this;
                    refreshToken(null);
                } else {
                    List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                    errors.add(new com.draledor.londoncab.model.Error(errorId, response.message()));
                    callback.onComplete(new Result<T>(false, errors));
                    clearSlot();
                }
            } else {
                handleResult(call, response);
            }
        }

        @Override
        void handleResult(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            GeneralResponse<T> generalResponse = response.body();
            int status = generalResponse.getStatus();
// With the check off, the status is ignored and even a null model is delivered as success.
if(!enableDataNullCheck){
    Result<T> result = new Result<>(true, generalResponse.getModel());
    callback.onComplete(result);
    clearSlot();
    return;
}
            if (generalResponse.getModel()!=null) {
                Result<T> result = new Result<>(true, generalResponse.getModel());

                    callback.onComplete(result);
                    clearSlot();

            }

             else {
                // Each error is given the body status as its id, whatever id the server sent.
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                if (generalResponse.getErrors() == null) {
                    generalResponse.setErrors(new ArrayList<GeneralResponseError>());
                }
                for (GeneralResponseError error : generalResponse.getErrors()) {
                    errors.add(new com.draledor.londoncab.model.Error(status, error.getErrorMsg()));
                }
                callback.onComplete(new Result<T>(false, errors));
                clearSlot();
            }
        }
        }

    /**
     * Handler for the shuttle-bus service. It behaves like BusinessCorpCallback with the null
     * check always on: a non-null model is success and the status is used only as the error id.
     */
    private class ShuttleBusCallback<T> extends GeneralCallback<GeneralResponse<T>, T> {

        private ShuttleBusCallback(DataCallback<T> callback) {
            super(callback);
        }

        @Override
        public void onResponse(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            if (!response.isSuccessful()) {
                int errorId = response.code();
                if ((errorId / 100 * 100) == 400 && currentCall == null && currentCallback == null) {
                    //Unauthorized
                    currentCall = call.clone();
                    currentCallback = callback;
                    currentHandler = this;
                    refreshToken(null);
                } else {
                    List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                    errors.add(new com.draledor.londoncab.model.Error(errorId, response.message()));
                    callback.onComplete(new Result<T>(false, errors));
                    clearSlot();
                }
            } else {
                handleResult(call, response);
            }
        }

        @Override
        void handleResult(Call<GeneralResponse<T>> call, Response<GeneralResponse<T>> response) {
            GeneralResponse<T> generalResponse = response.body();
            int status = generalResponse.getStatus();
            if (generalResponse.getModel() != null) {
                Result<T> result = new Result<>(true, generalResponse.getModel());
                callback.onComplete(result);
                clearSlot();
            } else {
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                if (generalResponse.getErrors() == null) {
                    generalResponse.setErrors(new ArrayList<GeneralResponseError>());
                }
                for (GeneralResponseError error : generalResponse.getErrors()) {
                    errors.add(new com.draledor.londoncab.model.Error(status, error.getErrorMsg()));
                }
                callback.onComplete(new Result<T>(false, errors));
                clearSlot();
            }
        }

    }

    /**
     * Receives the token reply. It decides whether to replay the parked request, deliver a held
     * result, or answer the plain token callback, and it clears the slot when the refresh fails.
     */
    private class GetTokenCallback implements retrofit2.Callback<Token> {

        private TokenCallback<Token> callback;
        /**
         * Only set when createToken or refreshToken was given a previous result; otherwise null.
         */
        private Result currentResult;

        public GetTokenCallback(TokenCallback<Token> callback, Result previousResult) {
            this.callback = callback;
            this.currentResult = previousResult;
        }

        @Override
        public void onResponse(Call<Token> call, Response<Token> response) {
            if (response.isSuccessful()) {
                // The new token is saved before any replay is enqueued or any result is delivered.
                PreferencesHandler.saveToken(response.body());
                //Check if there is a running call
                if (currentCall != null && currentCallback != null) {
                    //Re-run the call
                    currentCall.enqueue(currentHandler);
                    runningCalls.add(currentCall);
                } else {
                    //Check the previous result
                    if (currentResult != null && currentCallback != null) {
                        // Delivers the result that was held while the token was renewed, then
                        // frees the slot.
                        currentCallback.onComplete(currentResult);
                        currentResult = null;
                        currentCallback = null;
                    } else {
                        // Plain token request with no waiting request: the token goes to the
                        // caller's TokenCallback.
                        callback.onComplete(true, response.body());
                    }
                }
            } else {
                int errorId = response.code();
                // A 4xx from the token endpoint (for example 400 or 401) sends the SessionExpired
                // broadcast synchronously, before any callback is answered.
                if ((errorId / 100 * 100) == 400) {
                    Intent intent = new Intent("SessionExpired");
                    LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcastSync(intent);
                }
                // The waiting request gets an error carrying the token endpoint's HTTP code and no
                // message, and the slot is emptied.
                if (currentCallback != null) {
                    List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                    errors.add(new com.draledor.londoncab.model.Error(errorId, null));
                    currentCallback.onComplete(new Result<>(false, errors));
                    currentResult = null;
                    currentCall = null;
                    currentCallback = null;
                } else {
                    callback.onComplete(false, null);
                }
            }
        }

        @Override
        public void onFailure(Call<Token> call, Throwable t) {
            // A network failure of the token call fails the waiting request with no errors, or
            // tells the token callback it failed.
            if (currentCallback != null) {
                currentCallback.onComplete(new Result<>(false, null));
                currentResult = null;
                currentCall = null;
                currentCallback = null;
            } else {
                callback.onComplete(false, null);
            }
        }

    }

    /**
     * Google Directions replies succeed only when their status text is OK, compared without regard
     * to case.
     */
    private class GoogleDirectionsCallback extends GeneralCallback<DirectionsResponse, List<Route>> {

        private GoogleDirectionsCallback(DataCallback<List<Route>> callback) {
            super(callback);
        }

        @Override
        void handleResult(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
            DirectionsResponse directionsResponse = response.body();
            if (directionsResponse.getStatus().equalsIgnoreCase("OK")) {
                callback.onComplete(new Result<>(true, directionsResponse.getRoutes()));
            } else {
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                // Any other status becomes a single error carrying the service's error message.
                errors.add(new com.draledor.londoncab.model.Error(directionsResponse.getErrorMessage()));
                callback.onComplete(new Result<List<Route>>(false, errors));
            }
        }

    }

    private class GoogleGeocoderCallback extends GeneralCallback<GeocodeResponse, List<com.draledor.londoncab.model.beans.geocoder.Result>> {

        private GoogleGeocoderCallback(DataCallback<List<com.draledor.londoncab.model.beans.geocoder.Result>> callback) {
            super(callback);
        }

        @Override
        void handleResult(Call<GeocodeResponse> call, Response<GeocodeResponse> response) {
            GeocodeResponse geocodeResponse = response.body();
            // Same rule as for directions: status OK gives the results list, any other status one
            // error with the service's message.
            if (geocodeResponse.getStatus().equalsIgnoreCase("OK")) {
                callback.onComplete(new Result<>(true, geocodeResponse.getResults()));
            } else {
                List<com.draledor.londoncab.model.Error> errors = new ArrayList<>();
                errors.add(new com.draledor.londoncab.model.Error(geocodeResponse.getErrorMessage()));
                callback.onComplete(new Result<List<com.draledor.londoncab.model.beans.geocoder.Result>>(false, errors));
            }
        }

    }

    public interface TokenCallback<T> {

        /**
         * success is true with the saved token on success; on failure the object is null.
         */
        void onComplete(boolean success, T object);

    }

}
