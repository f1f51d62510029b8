/*
 * Submits a withdrawal of the given amount to the given wallet and reports the result in a toast.
 */
package com.evvatra.relayone

import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText

class WithdrawalRequester(
    private val activity: MainActivity,
    private val amount: Double,
    private val wallet: String,
    private val withdrawAmount: TextInputEditText,
    private val withdrawWallet: TextInputEditText
) {
    suspend fun request() {
        try {
            val out = ApiClient.requestWithdrawal(activity.deviceToken, amount, wallet)
            if (out.ok) {
                Toast.makeText(activity, "Withdrawal requested! Awaiting admin approval.", Toast.LENGTH_LONG).show()
                // The inputs are cleared only after the server accepts, so a rejected attempt
                // keeps them for a retry.
                withdrawAmount.setText("")
                withdrawWallet.setText("")
            } else {
                Toast.makeText(activity, out.error ?: "Failed", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            // Thrown exceptions end up here, while a refusal returned by the server arrives
            // through out.error.
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
