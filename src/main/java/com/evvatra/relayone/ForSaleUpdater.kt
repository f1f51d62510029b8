/*
 * Sends the for-sale flag for this device token to the server and confirms it with a toast.
 * Turning sale on also starts the tunnel if none is running, and the tunnel UI refresh is posted
 * to the activity's handler. Any failure flips the switch back.
 */
package com.evvatra.relayone

import android.widget.Toast
import com.google.android.material.switchmaterial.SwitchMaterial

class ForSaleUpdater(
    private val activity: MainActivity,
    private val isChecked: Boolean,
    private val buttonView: SwitchMaterial
) {
    suspend fun update() {
        try {
            ApiClient.setDeviceForSale(activity.deviceToken, isChecked)
            Toast.makeText(activity, if (isChecked) "On Sale: visible" else "Off Sale: hidden", Toast.LENGTH_SHORT).show()

            // Putting the device on sale also starts the tunnel if it is not running yet.
            if (isChecked && !activity.isTunnelServiceRunning()) {
                if (activity.deviceId.isNotEmpty() && activity.deviceToken.isNotEmpty()) {
                    activity.ensureVpnPermissionOrStart()
                }
            }
            activity.handler.post { activity.updateTunnelUi() }
        } catch (e: Exception) {
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
            // Undoes the user's toggle so the switch shows its previous value again.
            buttonView.isChecked = !isChecked
        }
    }
}
