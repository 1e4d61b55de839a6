/*
 * Extends PreferenceQueries into one broad contract of getters, setters and storage operations for
 * SDK settings, records, events, campaigns, sessions and batches. It declares no behaviour, so an
 * implementer must provide every method here plus the inherited queries. Six methods declare
 * JSONException, and getUserInfo also declares ValidationException, so callers must handle those
 * checked exceptions.
 */
package app.storage;

import app.errors.ValidationException;
import app.listener.Listener;
import app.model.Campaign;
import app.model.Config;
import app.model.ConsentType;
import app.model.FlagHolder;
import app.model.MarkerIconRenderer;
import app.model.RequestData;
import app.model.SdkStatus;

import app.payload.Payload;

import app.push.PushData;

import app.records.CampaignInfo;
import app.records.Event;
import app.records.EventQuery;
import app.records.Record;

import app.state.SdkState;

import app.user.UserInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public interface SdkPreferences extends PreferenceQueries {

    String getInstanceId();

    String getFcmToken();

    String getAppVersion();

    long getInstallTime();

    String getSenderId();

    String getAppId();

    String getFirebaseToken();

    String getNotificationChannel();

    FlagHolder getAppInfo();

    /**
     * Unlike most getters here, this one may throw JSONException, which callers must catch or
     * declare.
     */
    Config getConfig() throws JSONException;

    String getUniqueId();

    /**
     * Returns a raw Map, so the key and value types are not fixed by this contract and callers
     * cast entries themselves.
     */
    Map getAttributes();

    long getLastSyncTime();

    Payload getSession();

    int getBatchSize();

    String getLocale();

    int getVersionCode();

    long getCreationTime();

    List getPendingRecords();

    long getTimeOffset();

    int getRetryCount();

    /**
     * The only method that declares two checked exceptions; callers must deal with both a JSON
     * failure and a ValidationException.
     */
    UserInfo getUserInfo() throws JSONException, ValidationException;

    long getLastUpdateTime();

    boolean isDebug();

    PushData getPushPayload();

    boolean hasAttributes();

    String getRegistrationId();

    /**
     * Builds a JSONObject from three inputs and may throw JSONException; RequestData is also the
     * sole input of buildRequest.
     */
    JSONObject buildPayload(FlagHolder appInfo, MarkerIconRenderer markerIconRenderer, RequestData requestData) throws JSONException;

    Map getPreferences();

    MarkerIconRenderer getPushConfig();

    long getSessionTime();

    boolean isMigrationDone();

    Listener getCampaignFilter();

    boolean isFirstLaunch();

    int countRecords(Record record);

    /**
     * Takes the same SdkStatus type that getSettings returns.
     */
    void setConfig(SdkStatus status);

    boolean isEnabled() throws JSONException;

    void addEvent(ConsentType event);

    void setSenderId(String str);

    void clearBatch();

    void sync();

    void removeItem(String str);

    boolean isSessionActive();

    void release();

    void updateCampaign(CampaignInfo campaignInfo);

    JSONObject buildRequest(RequestData requestData) throws JSONException;

    void startSession();

    void addKeys(Set set);

    void flushQueue();

    CampaignInfo getCampaignStatus(String str);

    void setAttributes(Map map);

    void resetData();

    void addListener(Listener listener);

    void setUserId(String str);

    /**
     * Returns a long count, while countRecords returns an int.
     */
    long countEvents(EventQuery eventQuery);

    void setInAppEnabled(boolean z);

    SdkState getSdkState();

    void setAppId(String str);

    boolean isPushEnabled();

    void setNotificationChannel(String str);

    void clearSession();

    void setLastEventTime(long time);

    void setDoNotTrack(boolean isDoNotTrack);

    void setInstallTime(long installTime);

    void setMaxRetries(int max);

    void setExtras(Map map);

    void setNotificationsEnabled(boolean areEnabled);

    List getEvents(int batchSize);

    /**
     * Each insert method (insertEvent, insertBatch, insertRecord) returns a long whose meaning is
     * left to the implementation.
     */
    long insertEvent(Event event);

    void endSession();

    Set getKeys();

    void setLastSyncTime(long lastSyncTime);

    void setDebugEnabled(boolean isDebugEnabled);

    boolean isSyncing();

    void setUpdateTime(long lastUpdateTime);

    void setVersionCode(int versionCode);

    long insertBatch(List list);

    void reset();

    void removeKey(String str);

    void pauseBatch();

    /**
     * Accepts the same PushData type that getPushPayload returns.
     */
    void setRegistration(PushData pushPayload);

    int deleteRecord(Record record);

    void saveCampaignInfo(CampaignInfo campaignInfo);

    SdkStatus getSettings() throws JSONException;

    void putString(String str, String str2);

    Campaign getCampaignById(String id);

    void setDebugMode(boolean isDebugMode);

    long insertRecord(Record record);

    void clearCache();

    void clearExpired();

    void deleteEvents(List list);

    void setBatchSize(int batchSize);

    void setCreationTime(long creationTime);

    void storeCampaign(Campaign campaign);

    void setAnalyticsEnabled(boolean isAnalyticsEnabled);

    /**
     * getBatch, getEvents and loadRecords each take an int batch size and return a raw List.
     */
    List getBatch(int batchSize);

    void storeBatch(Payload batch);

}
