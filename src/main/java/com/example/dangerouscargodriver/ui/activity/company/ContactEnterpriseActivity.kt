/*
 * Requests portal info for the co_id extra. Each result is shown as name, phone and address, with
 * dashes for missing values, and the dial action is shown only when there is a phone number.
 */
package com.example.dangerouscargodriver.ui.activity.company

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.example.dangerouscargodriver.ext.visibleOrGone
import com.example.dangerouscargodriver.ui.activity.PlainActivity
import com.example.dangerouscargodriver.viewmodel.CompanyNewDetailsViewModel

/** The company contact from its portal info. */
class ContactEnterpriseActivity : PlainActivity("联系企业") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this activity, so it is a separate instance from the one on the company
        // details screen.
        val vm = ViewModelProvider(this).get(CompanyNewDetailsViewModel::class.java)
        action.text = "拨打电话"
        vm.mCompanyPortalInfoLiveData.observe(this) {
            val info = it.company_info
            content.text = "${info?.co_name.orEmpty()}\n联系电话：${info?.phone ?: "-"}\n地址：${info?.address ?: "-"}"
            // When the phone is missing or empty, the action is hidden, so the dial handler is
            // never reached with a null number.
            action.visibleOrGone(!info?.phone.isNullOrEmpty())
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is needed.
            action.setOnClickListener { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${info?.phone}"))) }
        }
        // If the co_id extra is missing, 0 is sent.
        vm.companyPortalInfo(intent.getIntExtra("co_id", 0), "")
    }
}
