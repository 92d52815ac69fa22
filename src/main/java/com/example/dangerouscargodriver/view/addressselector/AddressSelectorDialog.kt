/*
 * Lets the user drill through a nested area list in one dialog, reading it from a raw JSON
 * resource each time the dialog is created. picked holds the chain chosen so far. level shows the
 * children of the last picked entry, or the top level when nothing is picked. Each tap appends an
 * entry and then either descends or finishes. show sets the label function and the result callback
 * before showing the dialog.
 */
package com.example.dangerouscargodriver.view.addressselector

import android.app.Dialog
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.example.dangerouscargodriver.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class AreaModel(val id: Int, val name: String, val children: List<AreaModel>? = null)

/** Steps province -> city -> town over the area list shipped in res/raw/areas.json. */
class AddressSelectorDialog : DialogFragment() {
    private var title: (AreaModel) -> String = { it.name }
    private var back: ((AreaModel?, AreaModel?, AreaModel?) -> Unit)? = null
    private val picked = ArrayList<AreaModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        val all: List<AreaModel> = Gson().fromJson(
            ctx.resources.openRawResource(R.raw.areas).reader().use { it.readText() },
            object : TypeToken<List<AreaModel>>() {}.type
        )
        val list = ListView(ctx)
        val dialog = AlertDialog.Builder(ctx).setTitle("选择地区").setView(list).create()
        fun level() = picked.lastOrNull()?.children ?: all
        fun fill() {
            list.adapter = ArrayAdapter(ctx, android.R.layout.simple_list_item_1, level().map(title))
            // The dialog title switches to the names picked so far, separated by spaces.
            if (picked.isNotEmpty()) dialog.setTitle(picked.joinToString(" ") { it.name })
        }
        list.setOnItemClickListener { _, _, i, _ ->
            picked += level()[i]
            // Finishes after three picks or at any entry without children, passing null for
            // missing levels. For example, a top-level entry with no children returns (it, null,
            // null).
            if (picked.size == 3 || picked.last().children.isNullOrEmpty()) {
                back?.invoke(picked.getOrNull(0), picked.getOrNull(1), picked.getOrNull(2))
                dismiss()
            } else fill()
        }
        fill()
        return dialog
    }

    companion object {
        fun show(fm: FragmentManager, title: (AreaModel) -> String, back: (AreaModel?, AreaModel?, AreaModel?) -> Unit) =
            AddressSelectorDialog().also {
                it.title = title
                it.back = back
                it.show(fm, "AddressSelectorDialog")
            }
    }
}
