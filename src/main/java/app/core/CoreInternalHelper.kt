/*
 * Gives other modules one internal entry point into core SDK features for a given SdkInstance.
 * Each method forwards to a collaborator rather than doing the work itself. Most calls look up a
 * per-instance controller from CoreInstanceProvider and pass the arguments straight through. That
 * is either the SDK controller, which needs no Context, or the storage, data, push or feature
 * component, which takes a Context plus the instance. The object holds no state of its own, so
 * per-instance state lives in those controllers, and nothing here enforces an order between calls.
 * Privacy, config and push payload handling go to module-level helpers instead of per-instance
 * controllers.
 */
package app.core

import android.content.Context
import android.os.Bundle
import app.api.Properties
import app.command.SdkConfig
import app.debug.DebuggerLogConfig
import app.inbox.InboxEntity
import app.json.DeviceDetailsJsonBuilder
import app.model.Attribute
import app.model.DataCategory
import app.model.DeviceAttribute
import app.model.MarkerIconRenderer
import app.model.MutableFlag
import app.model.SdkInstance
import app.model.SdkStatus
import app.model.TokenType
import app.modules.ModuleHelper
import app.notification.PushNotificationHandler
import app.push.PushToken
import app.trigger.TriggerPoint
import app.trigger.TriggerPointHelper
import app.utils.CoreUtils
import app.utils.UserAttributeUtils
import com.moengage.core.internal.push.PushManager
import org.json.JSONObject

internal object CoreInternalHelper {
    /**
     * The flush itself, including any threading, happens in this instance's SDK controller.
     */
    fun flushData(context: Context, sdkInstance: SdkInstance) {
        CoreInstanceProvider.getSdkController(sdkInstance).flushData(context)
    }

    fun sendTriggerPoint(context: Context, sdkInstance: SdkInstance, triggerPoint: TriggerPoint) {
        TriggerPointHelper.trigger(context, sdkInstance, triggerPoint)
    }

    /**
     * The attribute is always tagged with DataCategory.DEVICE, and isUniqueAttribute defaults to
     * false. It is forwarded unchanged to the attribute controller, which decides what uniqueness
     * means.
     */
    fun setDeviceAttribute(
        context: Context,
        attributeName: String,
        attributeValue: Any,
        sdkInstance: SdkInstance,
        isUniqueAttribute: Boolean = false
    ) {
        val deviceAttribute = DeviceAttribute(attributeName, attributeValue, DataCategory.DEVICE)

        CoreInstanceProvider.getSdkController(sdkInstance).getAttributeController()
            .updateAttribute(context, deviceAttribute, isUniqueAttribute)
    }

    /**
     * Events go through the same attribute controller that setDeviceAttribute uses, with name and
     * properties passed unchanged.
     */
    fun trackEvent(
        context: Context,
        sdkInstance: SdkInstance,
        eventName: String,
        properties: Properties
    ) {
        CoreInstanceProvider.getSdkController(sdkInstance).getAttributeController()
            .trackEvent(context, eventName, properties)
    }

    /**
     * This only turns tracking off and takes no SdkInstance, so it goes through the module-level
     * privacy controller rather than a per-instance one; this object has no matching enable call.
     */
    fun disableDataTracking(context: Context) {
        ModuleHelper.getPrivacyController().setDataTracking(context, false)
    }

    /**
     * Syncing runs through the data controller, unlike flushData, which goes through the SDK
     * controller.
     */
    fun syncPendingData(context: Context, sdkInstance: SdkInstance) {
        CoreInstanceProvider.getDataController(context, sdkInstance).sync()
    }

    fun getDeviceIdentifier(context: Context, sdkInstance: SdkInstance): String {
        return CoreInstanceProvider.getStorageController(context, sdkInstance)
            .getDeviceIdentifier()
    }

    /**
     * Returns the SDK config for the provided SDK instance.
     */
    fun getSdkConfig(context: Context, sdkInstance: SdkInstance): SdkConfig {
        return ModuleHelper.getSdkConfig(context, sdkInstance)
    }

    /**
     * Returns the SDK internal debug log config.
     */
    fun getDebuggerLogConfig(context: Context, sdkInstance: SdkInstance): DebuggerLogConfig {
        return CoreInstanceProvider.getStorageController(context, sdkInstance).getDebugLogConfig()
    }

    /**
     * The method returns an entry from the SDK storage. See [Attribute] class for more information.
     */
    fun getAttributeByName(context: Context, sdkInstance: SdkInstance, name: String): Attribute {
        return CoreInstanceProvider.getStorageController(context, sdkInstance)
            .getAttributeByName(name)
    }

    /**
     * The method returns current device details in the form of a [JSONObject].
     */
    fun getDeviceDetailsJson(context: Context, sdkInstance: SdkInstance): JSONObject {
        // A new provider and JSON builder are created on every call, so the result reflects user
        // type, device model, OS version and push token as read at that moment.
        val deviceDetailsBuilder = DeviceDetailsProvider(sdkInstance)
        val deviceDetails = deviceDetailsBuilder.buildDeviceDetails(context)
        return DeviceDetailsJsonBuilder().toJson(deviceDetails)
    }

    /**
     * Returns an instance of [MutableFlag] that contains the state of core feature.
     */
    fun getFeatureConfig(sdkInstance: SdkInstance): MutableFlag {
        return CoreInstanceProvider.getFeatureComponent(sdkInstance).getFeatureFlag()
    }

    /**
     * This method returns a map of fields with details about the application.
     */
    fun getAppInfo(context: Context, sdkInstance: SdkInstance): Map<String, Any> {
        return UserAttributeUtils.getAppInfo(context, sdkInstance)
    }

    fun getCoreConfig(context: Context, sdkInstance: SdkInstance): MarkerIconRenderer {
        return CoreInstanceProvider.getStorageController(context, sdkInstance).getCoreConfig()
    }

    /*
    * @return current payload for network request.
    * */
    fun getPayloadJson(context: Context, sdkInstance: SdkInstance): JSONObject {
        // App info and push config are both read from storage first. They are then handed back to
        // the same storage controller, together with the instance, to assemble the payload.
        val storageController = CoreInstanceProvider.getStorageController(context, sdkInstance)
        val appInfo = storageController.getAppInfo()
        val pushConfig = storageController.getPushConfig()
        return storageController.buildPayloadJson(appInfo, pushConfig, sdkInstance)
    }


    fun getPushConfig(context: Context, sdkInstance: SdkInstance): SdkStatus {
        return CoreInstanceProvider.getStorageController(context, sdkInstance).getPushConfig()
    }

    /*
    * @return Attributes
    * */
    fun getAllAttributes(context: Context, sdkInstance: SdkInstance): Map<String, Any> {
        return CoreInstanceProvider.getStorageController(context, sdkInstance).getAllAttributes()
    }

    fun getAccountId(context: Context, sdkInstance: SdkInstance): String {
        return CoreInstanceProvider.getStorageController(context, sdkInstance).getAccountId()
    }

    /*
    * @return true if storage and api are enabled
    * */
    fun isStorageAndApiEnabled(context: Context, sdkInstance: SdkInstance): Boolean {
        // Both checks must pass, and the || short-circuits, so with storage disabled the API check
        // is skipped. For example, with storage enabled and the API disabled, the second operand
        // is true, so the message is logged and false is returned. Only when both are enabled is
        // nothing logged and true returned.
        if (!CoreUtils.isStorageEnabled(sdkInstance) || !CoreUtils.isApiEnabled(
                context,
                sdkInstance
            )
        ) {
            sdkInstance.logger.log {
                "Core_CoreInternalHelper isStorageAndAPICallEnabled(): Storage and network calls are disabled."
            }
            return false
        }
        return true
    }

    fun initializePush(context: Context) {
        PushManager.o(context)
    }

    fun propagateToAllInstances(context: Context, sdkInstance: SdkInstance, pushToken: PushToken?) {
        // The calling instance gets updatePushToken, while the other instances only get
        // savePushToken. A null token is passed along as is.
        CoreInstanceProvider.getPushController(context, sdkInstance).updatePushToken(pushToken)

        // Passes the token on to every other SDK instance.
        SdkInstanceStore.getAllInstances().forEach {
            // Instances are matched by appId, so every stored instance whose config shares the
            // caller's appId is skipped, including the caller itself.
            if (it.value.config.appId != sdkInstance.config.appId) {
                CoreInstanceProvider.getPushController(context, it.value)
                    .savePushToken(pushToken)
            }
        }
    }

    /**
     * Only the token type is saved here, through the SDK controller's push controller; no token
     * value is passed.
     */
    fun registerPushToken(context: Context, sdkInstance: SdkInstance, tokenType: TokenType) {
        CoreInstanceProvider.getSdkController(sdkInstance).getPushController()
            .saveTokenType(context, tokenType)
    }

    fun clearSessionData(context: Context, sdkInstance: SdkInstance) {
        CoreInstanceProvider.getStorageController(context, sdkInstance).clearSessionData()
    }

    fun handlePushPayload(context: Context, payload: Map<String, Any?>) {
        PushManager.t(context, payload)
    }

    /**
     * Unlike handlePushPayload, which takes a map and no instance, this path takes a Bundle and is
     * scoped to one SdkInstance.
     */
    fun handlePushNotification(context: Context, sdkInstance: SdkInstance, pushPayload: Bundle) {
        PushNotificationHandler.handlePushNotification(context, pushPayload, sdkInstance)
    }

    /**
     * Only the stored enabled flag is changed here, through the storage controller.
     */
    fun setSdkEnabled(context: Context, sdkInstance: SdkInstance, isEnabled: Boolean) {
        CoreInstanceProvider.getStorageController(context, sdkInstance).setSdkEnabled(isEnabled)
    }

    fun setDebuggerLogConfig(
        context: Context, sdkInstance: SdkInstance, debuggerLogConfig: DebuggerLogConfig
    ) {
        CoreInstanceProvider.getStorageController(context, sdkInstance)
            .setDebugLogConfig(debuggerLogConfig)
    }

    fun updateSessionId(context: Context, sdkInstance: SdkInstance, sessionId: String) {
        CoreInstanceProvider.getStorageController(context, sdkInstance).updateSessionId(sessionId)
    }

    /**
     * Returns whatever Long the storage controller's insert yields for the inserted message.
     */
    fun insertInboxMessage(context: Context, sdkInstance: SdkInstance, inboxEntity: InboxEntity): Long {
        return CoreInstanceProvider.getStorageController(context, sdkInstance)
            .insertInboxMessage(inboxEntity)
    }

    /**
     * The token is stored under the caller's key, and the storage controller decides what happens
     * when a key is reused.
     */
    fun saveAuthToken(context: Context, sdkInstance: SdkInstance, key: String, token: String) {
        CoreInstanceProvider.getStorageController(context, sdkInstance)
            .saveAuthToken(key, token)
    }

}
