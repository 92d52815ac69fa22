/*
 * Base for simple screens built on layout_plain_screen. It sets the title from the constructor and
 * wires the back button to onBackPressed, so a subclass that overrides back handling also changes
 * the button. Subclasses fill in the content text and the action.
 */
package com.example.dangerouscargodriver.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.R

abstract class PlainActivity(private val screenTitle: String) : AppCompatActivity() {
    /**
     * These are lazy and look up the view on first use, so they are only valid after onCreate has
     * set the content view.
     */
    protected val content: TextView by lazy { findViewById(R.id.tv_content) }
    protected val action: TextView by lazy { findViewById(R.id.tv_action) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_plain_screen)
        findViewById<TextView>(R.id.head_title).text = screenTitle
        findViewById<View>(R.id.ib_back).setOnClickListener { onBackPressed() }
    }
}
