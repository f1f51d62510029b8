package com.evvatra.relayone

import android.widget.Toast

class DeviceRegistrar(private val activity: MainActivity) {
    /** Registers the device and reports the result (call from coroutine). */
    suspend fun register() {
        try {
            activity.registerDevice()
            // "Settings saved" appears only when registerDevice returns without throwing.
            Toast.makeText(activity, "Settings saved", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
