// Stand-in for Material's TextInputEditText: a plain EditText.
package com.google.android.material.textfield

typealias TextInputEditText = android.widget.EditText
