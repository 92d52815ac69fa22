// Stand-in for com.hjq.permissions (not served by any registry): runtime permission requests through Android's own API.
package com.hjq.permissions

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface OnPermissionCallback {
    fun onGranted(permissions: MutableList<String>, allGranted: Boolean)

    fun onDenied(permissions: MutableList<String>, never: Boolean) {}
}

/**
 * Every permission goes through Android's runtime request dialog here, whereas XXPermissions
 * itself sends special permissions such as SYSTEM_ALERT_WINDOW to their system settings pages
 * instead.
 */
class XXPermissions private constructor(private val context: Context?) {
    private val permissions = ArrayList<String>()

    fun permission(vararg permission: String) = apply { permissions.addAll(permission) }

    fun request(callback: OnPermissionCallback) {
        val all = permissions.toMutableList()
        val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
            .firstNotNullOfOrNull { it as? FragmentActivity }
        when {
            activity == null -> callback.onDenied(all, false)
            isGranted(activity, *all.toTypedArray()) -> callback.onGranted(all, true)
            else -> activity.supportFragmentManager.beginTransaction()
                .add(PermissionFragment().also { it.permissions = all; it.callback = callback }, null)
                .commitAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun with(context: Context?) = XXPermissions(context)

        @JvmStatic
        fun isGranted(context: Context, vararg permissions: String) = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}

// Headless fragment that asks and reports once.
class PermissionFragment : Fragment() {
    internal var permissions = mutableListOf<String>()
    internal var callback: OnPermissionCallback? = null

    private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val granted = permissions.filter { result[it] == true }.toMutableList()
        val denied = permissions.filter { result[it] != true }.toMutableList()
        val never = denied.any { !shouldShowRequestPermissionRationale(it) }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        callback?.run {
            if (granted.isNotEmpty()) onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty()) onDenied(denied, never)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system: no caller left.
        if (callback == null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        else launcher.launch(permissions.toTypedArray())
    }
}
