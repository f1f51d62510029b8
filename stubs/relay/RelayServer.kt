// Stand-in for the relay operator's backend (not rebuilt): devices in memory, on a loopback port.
package relay

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID

class RelayServer {
    class Device(var settings: Map<*, *>) {
        val id = "${UUID.randomUUID()}"
        val token = "${UUID.randomUUID()}"
        var forSale = false
        var rotations = 0
        var credited = 0.0 // stands in for buyers' traffic
        var withdrawn = 0.0
    }

    private val http = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${http.address.port}"
    val devices = mutableMapOf<String, Device>()

    init {
        http.createContext("/") { exchange ->
            val answer = runCatching { answer(exchange.requestURI.path, Gson().fromJson(exchange.requestBody.reader(), Map::class.java)) }
            val bytes = Gson().toJson(answer.getOrElse { mapOf("error" to it.message) }).toByteArray()
            exchange.sendResponseHeaders(if (answer.isSuccess) 200 else 400, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
    }

    private fun answer(path: String, body: Map<*, *>): Map<String, Any?> {
        if (path == "/register") {
            val device = devices[body["deviceToken"]]?.also { it.settings = body } ?: Device(body)
            devices[device.token] = device
            return mapOf("deviceId" to device.id, "deviceToken" to device.token)
        }
        if (path == "/rotate-ip") {
            checkNotNull(devices.values.find { it.id == body["deviceId"] }) { "unknown device" }.rotations++
            return mapOf("ok" to true)
        }
        val device = checkNotNull(devices[body["token"]]) { "unknown token" }
        val amount = body["amount"] as? Double ?: 0.0
        val available = device.credited - device.withdrawn
        val refusal = when {
            path == "/earnings" -> return mapOf("total_earned" to device.credited, "withdrawn" to device.withdrawn, "available" to available)
            path == "/for-sale" -> null.also { device.forSale = body["forSale"] == true }
            amount <= 0 -> "amount must be positive"
            path == "/topup" -> return mapOf("ok" to true, "payLink" to "$url/invoice/$amount")
            amount > available -> "amount exceeds available"
            else -> null.also { device.withdrawn += amount }
        }
        return mapOf("ok" to (refusal == null), "error" to refusal)
    }
}
