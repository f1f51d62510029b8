/*
 * Runs MainActivity under Robolectric against an in-process RelayServer that ApiClient is pointed
 * at. Network calls finish off the main thread, so settle alternates idling the main looper with
 * 10 ms sleeps until the activity's scope has no child jobs, for at most 500 rounds. Start and
 * click call settle so that assertions see finished work. Views are found by the label tags that
 * MainActivity sets.
 */
package com.evvatra.relayone

import android.content.Intent
import android.widget.*
import kotlinx.coroutines.job
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService.setPrepareResult
import relay.RelayServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = RelayServer()
    private lateinit var activity: MainActivity
    private val device get() = server.devices.values.single()

    private fun start() {
        ApiClient.baseUrl = server.url
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    private fun settle() = repeat(500) {
        shadowOf(activity.mainLooper).idle()
        if (activity.coroutineContext.job.children.none()) return
        Thread.sleep(10)
    }

    private fun view(label: String) = activity.window.decorView.findViewWithTag<TextView>(label)

    private fun click(label: String) = view(label).performClick().also { settle() }

    @Test
    fun jobStartRegistersAndAsksVpnConsentThenSaveStoresTheForm() {
        setPrepareResult(Intent("consent"))
        start()
        assertEquals("consent" to device.token, shadowOf(activity).nextStartedActivityForResult.intent.action to activity.deviceToken)
        view("Country code").text = "DE"
        click("Save")
        // A fresh activity must restore the field from preferences, and the server must hold the
        // saved settings.
        start()
        assertEquals("DE" to "DE", view("Country code").text.toString() to device.settings["Country code"])
    }

    @Test
    fun jobEarningsAndWithdrawal() {
        start()
        device.credited = 10.0
        view("Amount").text = "4"
        view("Wallet").text = "W"
        click("Withdraw")
        // Appending the Wallet text also asserts that the withdrawal left that field empty.
        assertEquals("Total earned: $10.00\nWithdrawn: $4.00\nAvailable: $6.00", "${view("Earnings").text}${view("Wallet").text}")
    }

    @Test
    fun jobOnSaleRotateIpTopUpAndTunnel() {
        start()
        val tunnel = Robolectric.buildService(TunnelService::class.java, shadowOf(activity).nextStartedService).create()
        tunnel.startCommand(0, 1)
        click("On sale")
        click("Rotate IP")
        view("Top-up").text = "5"
        click("Top up")
        assertEquals(listOf(true, 1, "Tunnel: running"), listOf(device.forSale, device.rotations, view("Tunnel").text))
        assertEquals("${server.url}/invoice/5.0", shadowOf(activity).nextStartedActivity.dataString)
        tunnel.destroy()
        // With no device known, the for-sale request fails and the switch is expected back at
        // checked.
        server.devices.clear()
        click("On sale")
        assertEquals(true, (view("On sale") as Switch).isChecked)
    }
}
