/*
 * Declares boolean checks, a list count and a batch record load with no behaviour of its own;
 * SdkPreferences extends it, so its implementers must supply these too.
 */
package app.storage;

import app.records.Capability;
import app.records.Filter;

import java.util.List;

public interface PreferenceQueries {

    boolean containsKey(String str);

    boolean isInitialized();

    boolean isExcluded(String str);

    boolean isSupported(Capability capability);

    int countItems(List list);

    boolean isReady();

    boolean isExpired(long creationTime);

    boolean isFiltered(Filter filter);

    List loadRecords(int batchSize);
}
