/*
 * Asks the server to rotate this device's IP, identifying it by device id rather than token, and
 * reports the outcome.
 */
package com.evvatra.relayone

import android.widget.Toast

class IpRotator(private val activity: MainActivity) {
    suspend fun rotate() {
        try {
            ApiClient.rotateIp(activity.deviceId)
            Toast.makeText(activity, "IP rotation requested", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
