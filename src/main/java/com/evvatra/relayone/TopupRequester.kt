/*
 * Creates a top-up invoice for the given amount and opens its payment link in an external viewer.
 */
package com.evvatra.relayone

import android.content.Intent
import android.net.Uri
import android.widget.Toast

class TopupRequester(private val activity: MainActivity, private val amount: Double) {
    suspend fun request() {
        try {
            val out = ApiClient.createTopup(activity.deviceToken, amount)

            // A missing link counts as failure even when ok is true, so the server's error or a
            // default message is shown.
            if (out.ok && out.payLink != null) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(out.payLink)))
            } else {
                Toast.makeText(activity, out.error ?: "Failed to create invoice", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
