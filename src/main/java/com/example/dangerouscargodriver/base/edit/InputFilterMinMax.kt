/*
 * Rejects any edit that would leave the field's text outside the integer range min..max,
 * inclusive.
 */
package com.example.dangerouscargodriver.base.edit

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax(private val min: Int, private val max: Int) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Builds the text as it would look after the edit. For example, dest "1" plus typed "5"
        // gives "15". Empty or non-numeric text yields null.
        val v = dest.replaceRange(dstart, dend, source.subSequence(start, end)).toString().toIntOrNull()
        // Returning null accepts the edit unchanged, and returning an empty string discards it.
        return if (v != null && v in min..max) null else ""
    }
}
