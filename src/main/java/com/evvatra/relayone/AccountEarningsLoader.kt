/*
 * Fetches the owner's earnings using the device token and writes the total earned, withdrawn and
 * available amounts, each formatted by the activity, into a single text view.
 */
package com.evvatra.relayone

import android.widget.TextView

class AccountEarningsLoader(
    private val activity: MainActivity,
    private val earningsInfo: TextView
) {
    /** Load earnings + withdrawals data. */
    suspend fun load() {
        try {
            val earningsOut = ApiClient.ownerEarnings(activity.deviceToken)
            earningsInfo.text = "Total earned: $${activity.fmtPrice(earningsOut.total_earned)}\n" +
                "Withdrawn: $${activity.fmtPrice(earningsOut.withdrawn)}\n" +
                "Available: $${activity.fmtPrice(earningsOut.available)}"
        } catch (e: Exception) {
            // Any failure replaces the whole summary with the exception message.
            earningsInfo.text = "Error: ${e.message}"
        }
    }
}
