/*
 * Shows a web page in a WebView with JavaScript and DOM storage turned on. The header back button
 * and the system back both step through WebView history before closing the screen.
 */
package com.example.dangerouscargodriver.ui.html

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.dangerouscargodriver.R

/** A web page (extras "url", "title"); without a title the page's own is shown. */
class InvoiceActivity : AppCompatActivity() {
    private lateinit var web: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice)
        val title = findViewById<TextView>(R.id.head_title)
        val given = intent.getStringExtra("title")
        title.text = given
        findViewById<View>(R.id.ib_back).setOnClickListener { onBackPressed() }
        web = findViewById(R.id.web_view)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // Checked on every finished page, so with no title extra the header follows the
                // current page as the user navigates.
                if (given.isNullOrEmpty()) title.text = view?.title
            }
        }
        val url = intent.getStringExtra("url").orEmpty()
        // A value that does not start with https: (in any case) is treated as a path and appended
        // to the base. For example, invoice/1 becomes the base plus invoice/1, and a missing extra
        // loads the base itself.
        web.loadUrl(if (url.startsWith("https:", true)) url else "https://cargo-app.example/$url")
    }

    override fun onBackPressed() {
        if (web.canGoBack()) web.goBack() else super.onBackPressed()
    }
}
