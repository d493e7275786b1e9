// Stand-in for the host runtime's web-view activity, which this project doesn't hold: it shows a
// WebView with JavaScript on and hands it to onWebViewCreate. It loads no web front end.
package dev.bradenex.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity

open class WryActivity : ComponentActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        setContentView(webView)
        onWebViewCreate(webView)
    }

    open fun onWebViewCreate(webView: WebView) {}
}
