/*
 * Decides when in-app metadata must be synced with the server and runs that sync for one
 * SdkInstance. syncMeta is the entry point and runs under one lock. An IMMEDIATE request that
 * carries data is queued if a sync is running, skipped if its identifiers match the cached ones,
 * or otherwise sent with the identifiers taken from that data. Any other request checks
 * isServerSyncRequired and, when a sync is due, reads identities and the account id through
 * CoreInternalHelper before sending. syncMetaWithServer records success or failure, calls the
 * matching callback and then, in finally, drains one queued request, which re-enters syncMeta.
 */
package inapp.core

import android.content.Context
import app.core.CoreInternalHelper
import app.model.SdkInstance
import utils.SyncTimeUtils
import utils.appId
import utils.dataCenter
import device.DeviceDetailsParser
import identity.IdentityUtils
import payload.IdentifiersPayload
import types.SyncType
import data.SyncData
import state.SyncFailureInfo
import state.SyncState
import exceptions.MetaSyncApiException
import exceptions.SdkDisabledException
import tracking.AnalyticsTracker

internal class MetaSyncManager(private val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.1.0_MetaSyncManager"
    /**
     * Guards every syncMeta call; the nested syncMeta reached through triggerPendingSync runs on
     * the same thread, and JVM monitors are reentrant, so it does not deadlock.
     */
    private val lock = Any()
    /**
     * Set only by fetchIdentitiesAndSyncMeta and cleared by resetMetaSyncStatus;
     * hasUserIdentifiersChanged compares incoming data against these cached values.
     */
    private var userUid: String? = null
    /**
     * Starts as an empty map but becomes null after a reset, and the two compare as different in
     * hasUserIdentifiersChanged.
     */
    private var userIdentities: Map<String, Any>? = emptyMap()
    private var isSyncInProgress = false
    /**
     * FIFO queue: triggerPendingSync takes index 0, and each finished sync removes at most one
     * entry.
     */
    private val pendingImmediateSyncs = mutableListOf<SyncData>()
    /**
     * Assigned only after a successful sync, so isServerSyncRequired compares against the last
     * state that actually reached the server.
     */
    private var lastSyncState: SyncState? = null
    private var isSdkSyncCompleted = false
    private var isSdkSyncSuccessful = false

    private fun fetchIdentitiesAndSyncMeta(
        context: Context,
        onMetaSyncSuccess: (context: Context) -> Unit,
        onMetaSyncFailed: (context: Context) -> Unit,
    ) {
        sdkInstance.logger.log(4) { "$tag fetchUserIdentitiesAndSyncMeta():" }
        // The fetched identities and uid are cached here, so a later IMMEDIATE request carrying
        // the same values is treated as unchanged and skipped.
        userIdentities = CoreInternalHelper.getAllAttributes(context, sdkInstance)
        userUid = CoreInternalHelper.getAccountId(context, sdkInstance)
        sdkInstance.logger.log(4) { "$tag fetchUserIdentitiesAndSyncMeta(): user identity: $userIdentities, uid: $userUid" }
        val identitiesPayload = IdentityUtils.buildIdentitiesPayload(userUid, userIdentities, null)
        syncMetaWithServer(context, identitiesPayload, onMetaSyncSuccess, onMetaSyncFailed)
    }

    private fun onSyncFinished() {
        isSyncInProgress = false
        isSdkSyncCompleted = true
    }

    private fun syncMetaWithServer(
        context: Context,
        identitiesPayload: IdentifiersPayload?,
        onMetaSyncSuccess: (context: Context) -> Unit,
        onMetaSyncFailed: (context: Context) -> Unit,
    ) {
        try {
            sdkInstance.logger.log { "$tag syncMeta() :  identifiers: $identitiesPayload " }
            // The flag stays true until onSyncFinished or triggerPendingSync clears it, and
            // syncMeta queues IMMEDIATE requests while it is set.
            isSyncInProgress = true
            val components = InstanceRegistry.sdkComponents(context, sdkInstance)
            val syncState =
                components.syncState
            components.syncMetaToServer(
                context.appId(),
                context.dataCenter(),
                DeviceDetailsParser.parse(CoreInternalHelper.getDeviceDetailsJson(context, sdkInstance)),
                identitiesPayload,
                syncState
            )
            // Pending state is cleared and the helper is notified only after syncMetaToServer
            // returns; if it throws, execution skips to the catch block and none of this runs.
            components.clearPendingState()
            components.markDone()
            InstanceRegistry.helperFor(context, sdkInstance).onMetaSynced()
            //setting the state that the sync was succeeded
            isSdkSyncSuccessful = true
            onSyncFinished()
            lastSyncState = syncState
            // The success callback runs inside the try block. If it throws, the catch block still
            // marks the sync as failed and calls onMetaSyncFailed.
            onMetaSyncSuccess(context)
        } catch (throwable: Throwable) {
            // API failures are also reported as an analytics event. A disabled SDK is only logged,
            // and any other throwable is logged with its stack.
            if (throwable is MetaSyncApiException) {
                sdkInstance.logger.log(1, throwable) { "$tag syncMeta() : Meta Sync API Failed" }
                AnalyticsTracker.trackEvent(
                    sdkInstance,
                    SyncFailureInfo(
                        "TEST_INAPP_META_SYNC_FAIL",
                        sdkMeta = SyncUtils.getSdkMeta(sdkInstance)
                    )
                )
            } else if (throwable is SdkDisabledException) {
                sdkInstance.logger.log(1) { "$tag syncMeta() : Account or SDK Disabled." }
            } else {
                sdkInstance.logger.log(1, throwable) { "$tag syncMeta() : " }
            }
            //setting the state that the sync was failed
            isSdkSyncSuccessful = false
            onSyncFinished()
            onMetaSyncFailed(context)
        } finally {
            //triggering next meta sync from buffer of pending meta sync if any
            triggerPendingSync(
                context,
                SyncType.IMMEDIATE,
                onMetaSyncSuccess,
                onMetaSyncFailed
            )
        }
    }

    private fun triggerPendingSync(
        context: Context,
        syncType: SyncType,
        onMetaSyncSuccess: (context: Context) -> Unit,
        onMetaSyncFailed: (context: Context) -> Unit
    ) {
        try {
            sdkInstance.logger.log { "$tag triggerPendingSync(): pendingImmediateSyncs: ${pendingImmediateSyncs.size}" }
            // With a queued entry, the oldest one is removed and synced next. With none, the
            // in-progress flag is cleared and the sync is marked completed.
            if (pendingImmediateSyncs.isNotEmpty()) {
                syncMeta(
                    context,
                    syncType,
                    pendingImmediateSyncs.removeAt(0),
                    onMetaSyncSuccess,
                    onMetaSyncFailed
                )
            } else {
                isSyncInProgress = false
                isSdkSyncCompleted = true
            }
        } catch (throwable: Throwable) {
            // Errors from the chained sync are logged and swallowed here, so they never reach the
            // caller of syncMetaWithServer.
            sdkInstance.logger.log(1, throwable) { "$tag triggerPendingSync(): " }
        }
    }

    /**
     * True only when the last attempt both finished and succeeded; resetMetaSyncStatus makes it
     * false again.
     */
    fun isMetaSynced() = isSdkSyncCompleted && isSdkSyncSuccessful

    fun isServerSyncRequired(
        lastSyncTime: Long,
        serverSyncInterval: Long,
        serverSyncOffset: Long,
        isMetaSynced: Boolean,
        syncState: SyncState?
    ): Boolean {
        sdkInstance.logger.log(4) { "$tag isServerSyncRequired(): " }
        // An unsynced state always requires a sync. Otherwise a sync is required when the interval
        // plus offset has elapsed or when the state differs from the last synced one. Example:
        // lastSyncTime 1000, offset 0, interval 500 and now 1600 give 1500 < 1600, so a sync is
        // required.
        return if (isMetaSynced) {
            return !isMetaSynced || (lastSyncTime + serverSyncOffset + serverSyncInterval < System.currentTimeMillis() || lastSyncState != syncState)
        } else {
            true
        }
    }

    /**
     * Clears the success flags and the cached identifiers, so the next non-immediate syncMeta
     * always syncs and the next IMMEDIATE request counts as changed unless its uid and identities
     * are both null.
     */
    fun resetMetaSyncStatus() {
        sdkInstance.logger.log { "$tag resetMetaSyncStatus() : Reset InApp Meta sync status" }
        isSdkSyncCompleted = false
        isSdkSyncSuccessful = false
        userUid = null
        userIdentities = null
    }

    fun hasUserIdentifiersChanged(
        userUid: String?,
        userIdentities: Map<String, Any>?,
        syncData: SyncData?
    ): Boolean {
        val dataIdentitiesMap = syncData?.data?.getMap("identities")
        val dataUserUid = syncData?.data?.getString("uid")
        // The uid and the identity map are compared by value. For example, data with uid "u1" and
        // the same identities as the cached ones returns false, and the sync is skipped.
        return dataUserUid != userUid || dataIdentitiesMap != userIdentities
    }

    internal fun syncMeta(
        context: Context,
        syncType: SyncType,
        syncData: SyncData?,
        onMetaSyncSuccess: (context: Context) -> Unit,
        onMetaSyncFailed: (context: Context) -> Unit
    ) {
        synchronized(lock) {
            sdkInstance.logger.log { "$tag syncMeta() : ${syncData.toString()}, syncType: ${syncType}" }
            if (syncType == SyncType.IMMEDIATE && syncData != null) {
                if (isSyncInProgress) {
                    sdkInstance.logger.log(4) {
                        "$tag syncMeta(): Sync already in progress, adding to pendingImmediateSyncs"
                    }
                    pendingImmediateSyncs.add(syncData)
                    sdkInstance.logger.log(4) {
                        "$tag syncMeta(): pendingImmediateSyncs: ${pendingImmediateSyncs.size}"
                    }
                } else if (!hasUserIdentifiersChanged(userUid, userIdentities, syncData)) {
                    sdkInstance.logger.log(4) {
                        "$tag syncMeta(): user identifiers are unchanged, cancelling sync with $syncType"
                    }
                    // Even a skipped request drains the queue, so queued entries are not stranded
                    // behind an unchanged one.
                    triggerPendingSync(context, syncType, onMetaSyncSuccess, onMetaSyncFailed)
                    return
                } else {
                    syncMetaWithServer(
                        context = context,
                        identitiesPayload = IdentityUtils.fromIdentityData(syncData),
                        onMetaSyncSuccess = onMetaSyncSuccess,
                        onMetaSyncFailed = onMetaSyncFailed
                    )
                }
            } else {
                sdkInstance.logger.log { "$tag syncMeta() : will try syncing meta" }
                // Components come from InstanceRegistry, so the sync time, offset and state read
                // here are shared with every other user of this app id.
                val components = InstanceRegistry.sdkComponents(context, sdkInstance)
                val syncState = components.syncState
                val serverSyncRequired = isServerSyncRequired(
                    lastSyncTime = components.lastSyncTime,
                    serverSyncInterval = SyncTimeUtils.getServerSyncInterval(),
                    serverSyncOffset = components.syncOffset,
                    isMetaSynced = isMetaSynced(),
                    syncState = syncState
                )
                if (serverSyncRequired) {
                    fetchIdentitiesAndSyncMeta(context, onMetaSyncSuccess, onMetaSyncFailed)
                }
            }
        }
    }
}
