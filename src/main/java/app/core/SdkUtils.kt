package app.core

import app.api.DataCenter

/**
 * Returns the app ID with the `_DEBUG` suffix appended when [isDebug] is true.
 *
 * @param appId The app ID
 * @param isDebug Whether the suffix is appended
 * @return The internal app ID
 * @throws IllegalStateException if [appId] is blank
 */
fun appendDebugSuffix(
    appId: String,
    isDebug: Boolean,
): String {
    // check() throws IllegalStateException for empty or whitespace-only ids, so a blank id never
    // gets a suffix. For example, "abc" with isDebug true gives "abc_DEBUG".
    check(appId.isNotBlank()) {
        "App-id cannot be blank."
    }
    return if (isDebug) {
        "${appId}_DEBUG"
    } else {
        appId
    }
}

/**
 * Returns the host associated with the given data center.
 *
 * @param dataCenter The specified data center
 * @param isDebug Not used
 */
fun getDataCenterUrl(
    dataCenter: DataCenter,
    isDebug: Boolean,
): String =
    when (dataCenter) {
        // As an expression, when has no else branch, so every DataCenter value must map here and a
        // new one will not compile until it is added. Only the host is returned, with no scheme or
        // path.
        DataCenter.DATA_CENTER_1 -> "sdk-01.moengage.com"
        DataCenter.DATA_CENTER_2 -> "sdk-02.moengage.com"
        DataCenter.DATA_CENTER_3 -> "sdk-03.moengage.com"
        DataCenter.DATA_CENTER_4 -> "sdk-04.moengage.com"
        DataCenter.DATA_CENTER_5 -> "sdk-05.moengage.com"
        DataCenter.DATA_CENTER_6 -> "sdk-06.moengage.com"
    }
