/*
 * Holds every settings widget so that one click can pass them all, with the clicked view, to the
 * activity's static saveSettings. The listener keeps no state and reads no values itself. The
 * widgets are passed as references, so saveSettings sees whatever they hold at click time.
 */
package com.evvatra.relayone

import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText

class MainActivityOnClickListener(
    private val activity: MainActivity,
    private val proxyType: Spinner,
    private val countryCode: TextInputEditText,
    private val stateName: Spinner,
    private val cbSocks5: CheckBox,
    private val cbHTTP: CheckBox,
    private val cbDNSOverHTTP: CheckBox,
    private val relayServer: Spinner,
    private val etPassword: TextInputEditText,
    private val etDNS1: TextInputEditText,
    private val etDNS2: TextInputEditText,
    private val bandwidthLimit: TextInputEditText,
    private val dataLimit: TextInputEditText,
    private val ipPerMinute: TextInputEditText,
    private val pricePerGB: TextInputEditText,
    private val switchForSale: SwitchMaterial,
    private val autostartSwitch: SwitchMaterial,
    private val autoRotateSwitch: SwitchMaterial,
    private val autoPriceSpinner: Spinner
) : View.OnClickListener {
    /**
     * Argument order must match saveSettings exactly, since several arguments share a widget type
     * and would still compile if swapped.
     */
    override fun onClick(view: View) {
        MainActivity.saveSettings(
            activity,
            proxyType, countryCode, stateName, cbSocks5, cbHTTP, cbDNSOverHTTP,
            relayServer, etPassword, etDNS1, etDNS2,
            bandwidthLimit, dataLimit, ipPerMinute, pricePerGB,
            switchForSale, autostartSwitch, autoRotateSwitch,
            autoPriceSpinner, view
        )
    }
}
