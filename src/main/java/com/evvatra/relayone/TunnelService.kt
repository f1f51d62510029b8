package com.evvatra.relayone

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.net.InetAddress

class TunnelService : VpnService() {
    private var tunnel: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val prefs = getSharedPreferences(packageName, MODE_PRIVATE)
        val builder = Builder().setSession(getString(R.string.app_name)).addAddress(InetAddress.getByName("10.8.0.2"), 32)
        for (key in listOf("DNS 1", "DNS 2")) {
            // A missing or blank key adds no DNS server; a set value is parsed by
            // InetAddress.getByName.
            prefs.getString(key, "")!!.ifBlank { null }?.let { builder.addDnsServer(InetAddress.getByName(it)) }
        }
        tunnel = builder.establish()
        running = true
        return START_STICKY
    }

    override fun onDestroy() {
        tunnel?.close()
        running = false
    }

    companion object {
        var running = false
    }
}
