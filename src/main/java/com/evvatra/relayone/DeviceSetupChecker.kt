/*
 * Registers the device when its id or token is empty, then starts the tunnel only if both are now
 * set.
 */
package com.evvatra.relayone

class DeviceSetupChecker(
    private val activity: MainActivity
) {
    suspend fun check() {
        if (activity.deviceId.isEmpty() || activity.deviceToken.isEmpty()) {
            activity.registerDevice()
        }
        if (activity.deviceId.isNotEmpty() && activity.deviceToken.isNotEmpty()) {
            activity.ensureVpnPermissionOrStart()
        }
    }
}
