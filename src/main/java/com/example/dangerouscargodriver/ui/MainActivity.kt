/*
 * Hosts the home and control tabs in one container. Each fragment is created the first time its
 * tab is chosen, and after that it is only hidden or shown, so its state survives tab switches. On
 * a fresh start, the activity also forwards a push-open request to OpenClickActivity once.
 */
package com.example.dangerouscargodriver.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.jpush.OpenClickActivity
import com.example.dangerouscargodriver.ui.fragment.control.ControlFragment
import com.example.dangerouscargodriver.ui.fragment.home.HomeFragment

class MainActivity : AppCompatActivity() {
    private lateinit var tabs: List<TextView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabs = listOf(findViewById(R.id.tv_home), findViewById(R.id.tv_control))
        tabs.forEachIndexed { i, v -> v.setOnClickListener { select(i) } }
        select(0)
        // Push hand-over: give OpenClickActivity its extras back.
        if (savedInstanceState == null && intent.getBooleanExtra("open_openClickActivity", false)) {
            // The flag is removed before the extras are copied, so the forwarded intent does not
            // carry it and this intent will not trigger the forward again.
            intent.removeExtra("open_openClickActivity")
            startActivity(Intent(this, OpenClickActivity::class.java).putExtras(intent))
        }
    }

    private fun select(index: Int) {
        val t = supportFragmentManager.beginTransaction()
        listOf("home", "control").forEachIndexed { i, tag ->
            val f = supportFragmentManager.findFragmentByTag(tag)
            // For example, picking control for the first time hides home and adds a new
            // ControlFragment. Later picks, and restored fragments, take the show branch.
            when {
                i != index -> f?.let { t.hide(it) }
                f == null -> t.add(R.id.fl_main, if (i == 0) HomeFragment() else ControlFragment(), tag)
                else -> t.show(f)
            }
            // The tab colour is updated in the same pass, so exactly one tab has the highlight
            // colour.
            tabs[i].setTextColor(ContextCompat.getColor(this, if (i == index) R.color.color_FF7F2F else R.color.color_333333))
        }
        // commit is asynchronous, so the fragment changes apply after the current main-thread work
        // finishes.
        t.commit()
    }
}
