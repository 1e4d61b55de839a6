/*
 * Contract for a local record store addressed either by string tags or by RecordQuery filters. It
 * covers lookup, insertion, removal, timestamp updates and loading a record as JSON, and leaves
 * every behaviour to the implementing classes.
 */
package app.offline;

import base.RecordQuery;

import java.util.List;

import org.json.JSONObject;

import records.OfflineRecord;

public interface OfflineStore {
    boolean hasRecord(String tag);

    List findRecords(RecordQuery query);

    void updateTimestamp(String tag, long timestamp);

    List findPendingRecords(RecordQuery query);

    void insertRecord(OfflineRecord record);

    void deleteRecord(OfflineRecord record);

    org.json.JSONObject loadJson(String tag, RecordQuery query);

    void removeRecord(String tag);

    void clearRecords(RecordQuery query);
}
