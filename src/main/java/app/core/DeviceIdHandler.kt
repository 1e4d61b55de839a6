/*
 * Submits a single background task on the instance's task manager when start is called, after
 * logging the request.
 */
package app.core

import android.content.Context
import app.model.SdkInstance
import app.task.Task

class DeviceIdHandler(
    private val context: Context,
    private val sdkInstance: SdkInstance
) {

    private val tag = "Core_MoEngageDeviceIdHandler"
    fun start() {
        requestDeviceId()
    }

    private fun requestDeviceId() {
        sdkInstance.logger.log {
            "$tag getDeviceId(): will get the device id."
        }
        // Any Throwable from submission is logged at level 1 and caught here, so a failed
        // submission does not propagate to the caller of start.
        try {
            sdkInstance.taskManager.submit(Task("TAG_GET_DEVICE_ID", true) {
                getDeviceIdTask()
            })
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag getCurrentUserId(): "
            }
        }
    }

    private fun getDeviceIdTask() {
        try {
            // The task currently does no work.
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "$tag getCurrentUserId(): "
            }
        }
    }


}
