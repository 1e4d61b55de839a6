/*
 * Collects a snapshot of device details for one SdkInstance and returns them as DeviceDetails. The
 * user type comes from the privacy controller, model and OS version from AppInfoUtils, and the
 * push token from the instance's push controller.
 */
package app.core

import android.content.Context
import app.model.DeviceDetails
import app.model.SdkInstance
import app.model.UserType
import app.modules.ModuleHelper
import app.utils.AppInfoUtils

class DeviceDetailsProvider(
    private val sdkInstance: SdkInstance
) {
    fun buildDeviceDetails(context: Context): DeviceDetails {
        val userType = getUserType(context)
        val deviceType = AppInfoUtils.getDeviceModel()
        val osVersion = AppInfoUtils.getOsVersion()
        val pushInfo = CoreInstanceProvider.getPushController(context, sdkInstance).getPushInfo();
        // Safe calls make the token null when push info or its token is absent, so DeviceDetails
        // receives a missing token rather than an exception.
        val pushToken = pushInfo?.getPushToken()?.token
        return DeviceDetails(userType, deviceType, osVersion, pushToken)
    }

    // The privacy controller decides whether this installation counts as a new user.
    fun getUserType(context: Context) = if (ModuleHelper.getPrivacyController().isNewUser(
            context
        )
    ) UserType.NEW else UserType.RETURNING
}
