/*
 * A dialog that prompts for login. Its button opens LogInActivity and then dismisses the prompt.
 */
package com.example.dangerouscargodriver.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ui.activity.log_in.LogInActivity

class NotLoggedInDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_not_logged_in, container, false).apply {
            findViewById<View>(R.id.tv_go_login).setOnClickListener {
                // The activity is started before dismiss, while the fragment is still attached and
                // requireContext is valid.
                startActivity(Intent(requireContext(), LogInActivity::class.java))
                dismiss()
            }
        }
}
