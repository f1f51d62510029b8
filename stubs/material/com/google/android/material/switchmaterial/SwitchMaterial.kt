// Stand-in for Material's SwitchMaterial: a plain Switch.
package com.google.android.material.switchmaterial

/**
 * Here this is a plain Switch, whereas Material's class extends SwitchCompat, not Switch.
 */
typealias SwitchMaterial = android.widget.Switch
