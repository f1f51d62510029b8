/*
 * Sends each backend request as a JSON object posted to baseUrl plus an endpoint path. The public
 * suspend functions only choose the path and the body map, and the shared post does the I/O on
 * Dispatchers.IO and decodes every answer into one Reply type.
 */
package com.evvatra.relayone

import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ApiClient {
    var baseUrl = "http://localhost:8080"
    private val gson = Gson()

    /**
     * One shape serves all endpoints; fields an answer lacks stay null or zero, as Gson leaves
     * them.
     */
    class Reply(val ok: Boolean, val error: String?, val payLink: String?, val deviceId: String, val deviceToken: String,
        val total_earned: Double, val withdrawn: Double, val available: Double)

    suspend fun registerDevice(settings: Map<String, *>) = post("register", settings)
    suspend fun ownerEarnings(token: String) = post("earnings", mapOf("token" to token))
    suspend fun setDeviceForSale(token: String, forSale: Boolean) = post("for-sale", mapOf("token" to token, "forSale" to forSale))
    suspend fun rotateIp(deviceId: String) = post("rotate-ip", mapOf("deviceId" to deviceId))
    suspend fun createTopup(token: String, amount: Double) = post("topup", mapOf("token" to token, "amount" to amount))
    suspend fun requestWithdrawal(token: String, amount: Double, wallet: String) =
        post("withdraw", mapOf("token" to token, "amount" to amount, "wallet" to wallet))

    private suspend fun post(path: String, body: Map<String, *>) = withContext(Dispatchers.IO) {
        val conn = URL("$baseUrl/$path").openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
        // A 4xx or 5xx body is still decoded, and then its error text is thrown as an IOException.
        val failed = conn.responseCode >= 400
        gson.fromJson((if (failed) conn.errorStream else conn.inputStream).reader(), Reply::class.java)
            .also { if (failed) throw IOException(it.error) }
    }
}
