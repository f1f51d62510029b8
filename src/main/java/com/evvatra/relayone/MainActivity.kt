/*
 * Builds a one-column settings screen in code, where every view's tag is its label and also its
 * SharedPreferences key, so add restores a saved value and saveSettings writes it back under the
 * same name. Click handlers run as coroutines in the activity's MainScope, which onDestroy
 * cancels. The VPN tunnel starts only after the system consent flow, and the tunnel label shows
 * TunnelService's static running flag.
 */
package com.evvatra.relayone

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import android.os.*
import android.view.View
import android.widget.*
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.*

class MainActivity : Activity(), CoroutineScope by MainScope() {
    val handler = Handler(Looper.getMainLooper())
    private val prefs by lazy { getSharedPreferences(packageName, MODE_PRIVATE) }
    private val column by lazy { LinearLayout(this).apply { orientation = LinearLayout.VERTICAL } }
    // Being lazy, this view joins the column on first use in updateTunnelUi at the end of
    // onCreate, so it sits below every other control.
    private val tunnelStatus by lazy { add(TextView(this), "Tunnel") }
    val deviceId get() = prefs.getString("deviceId", "")!!
    val deviceToken get() = prefs.getString("deviceToken", "")!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ScrollView(this).apply { addView(column) })
        val forSale = SwitchMaterial(this)
        val save = MainActivityOnClickListener(
            this, spinner("Proxy type", "SOCKS5", "HTTP"), field("Country code"), spinner("State", "Any", "California"),
            add(CheckBox(this), "SOCKS5"), add(CheckBox(this), "HTTP"), add(CheckBox(this), "DoH"),
            spinner("Relay server", "Auto", "EU"), field("Password"), field("DNS 1"), field("DNS 2"),
            field("Bandwidth"), field("Data cap"), field("IPs/min"), field("Price/GB"),
            add(forSale, "On sale"), add(SwitchMaterial(this), "Autostart"), add(SwitchMaterial(this), "Auto-rotate"),
            spinner("Pricing", "Fixed", "Auto")
        )
        add(Button(this), "Save").setOnClickListener(save)
        // The switch stays disabled until update returns, so a state change made in the meantime
        // starts no second update.
        forSale.setOnCheckedChangeListener { _, isChecked -> // skips its own flip back
            if (forSale.isEnabled) launch { forSale.isEnabled = false; ForSaleUpdater(this@MainActivity, isChecked, forSale).update(); forSale.isEnabled = true }
        }
        button("Rotate IP") { IpRotator(this).rotate() }
        val topup = field("Top-up")
        button("Top up") { TopupRequester(this, "${topup.text}".toDoubleOrNull() ?: 0.0).request() }
        val amount = field("Amount")
        val wallet = field("Wallet")
        val earnings = AccountEarningsLoader(this, add(TextView(this), "Earnings"))
        button("Withdraw") {
            WithdrawalRequester(this, "${amount.text}".toDoubleOrNull() ?: 0.0, "${wallet.text}", amount, wallet).request()
            // Runs only after request returns, since both steps share one coroutine.
            earnings.load()
        }
        launch {
            // A failed setup check is swallowed so that earnings still load.
            runCatching { DeviceSetupChecker(this@MainActivity).check() }
            earnings.load()
        }
        updateTunnelUi()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    // The tag is later used as the preferences key and by findViewWithTag. EditText is matched
    // first because it is itself a TextView.
    private fun <T : View> add(view: T, label: String) = view.also {
        view.tag = label
        when (view) {
            is EditText -> { view.hint = label; view.setText(prefs.getString(label, "")) }
            is TextView -> view.text = label
        }
        // Switches and checkboxes are TextViews too, so they get the label as their text and then
        // their saved checked state.
        if (view is CompoundButton) view.isChecked = prefs.getBoolean(label, false)
        column.addView(view)
    }

    private fun field(label: String) = add(TextInputEditText(this), label)

    private fun button(label: String, job: suspend () -> Unit) = add(Button(this), label).setOnClickListener { launch { job() } }

    private fun spinner(label: String, vararg options: String) = add(Spinner(this), label).apply {
        adapter = ArrayAdapter(this@MainActivity, android.R.layout.simple_spinner_item, options)
        // Restores the index saved by saveSettings; with none stored, the first option is
        // selected.
        setSelection(prefs.getInt(label, 0))
    }

    // Uses the default locale, so 6.0 gives 6.00 only where the decimal mark is a point.
    fun fmtPrice(value: Double) = "%.2f".format(value)

    suspend fun registerDevice() {
        // The body is every stored preference, including any deviceId and deviceToken from an
        // earlier registration.
        val registration = ApiClient.registerDevice(prefs.all)
        prefs.edit().putString("deviceId", registration.deviceId).putString("deviceToken", registration.deviceToken).apply()
    }

    fun ensureVpnPermissionOrStart() {
        val consent = VpnService.prepare(this)
        // prepare gives null once consent exists; otherwise the consent screen opens and
        // onActivityResult retries.
        if (consent == null) startService(Intent(this, TunnelService::class.java)) else startActivityForResult(consent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) ensureVpnPermissionOrStart()
    }

    fun isTunnelServiceRunning() = TunnelService.running

    fun updateTunnelUi() {
        tunnelStatus.text = if (isTunnelServiceRunning()) "Tunnel: running" else "Tunnel: stopped"
    }

    companion object {
        fun saveSettings(activity: MainActivity, vararg views: View) {
            val editor = activity.prefs.edit()
            // Each tag must be the String set by add, or the cast throws.
            for (view in views) when (view) {
                is CompoundButton -> editor.putBoolean(view.tag as String, view.isChecked)
                is EditText -> editor.putString(view.tag as String, view.text.toString())
                is Spinner -> editor.putInt(view.tag as String, view.selectedItemPosition)
            }
            editor.apply()
            // apply updates the in-memory preferences at once, so later reads of prefs already see
            // this form.
            activity.launch { DeviceRegistrar(activity).register() }
        }
    }
}
