/*
 * Hosts the app's WebView and keeps a reference to it once created, so that resume can call an
 * optional sync hook in the page and back presses can go through web history and then a page-side
 * handler. On creation it also schedules a periodic background sync, under a fixed unique name,
 * that needs a network connection.
 */
package dev.bradenex.main

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import `in`.garsadex.lauda.LaudaSyncWorker
import java.util.concurrent.TimeUnit

class MainActivity : WryActivity() {
    /**
     * Null until onWebViewCreate runs, so before that resume skips the script and back falls
     * through to the default action.
     */
    private var webViewRef: WebView? = null

    override fun onWebViewCreate(webView: WebView) {
        super.onWebViewCreate(webView)
        webViewRef = webView
    }

    override fun onResume() {
        super.onResume()
        // The script calls the hook only if the page defined it, so it is harmless before the page
        // loads; the empty callback ignores the result.
        webViewRef?.evaluateJavascript(
            "(function() { if (window.__lauda_trigger_sync) window.__lauda_trigger_sync(); })()"
        ) { }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Agendamento na fila do WorkManager para sincronização periódica em background
        try {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val syncRequest = PeriodicWorkRequestBuilder<LaudaSyncWorker>(15, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()
            // KEEP leaves an already scheduled request with this name untouched, so recreating the
            // activity does not restart the 15-minute timer.
            WorkManager.getInstance(applicationContext).enqueueUniquePeriodicWork(
                "LaudaPeriodicSync",
                ExistingPeriodicWorkPolicy.KEEP,
                syncRequest
            )
        } catch (e: Exception) {
            Log.e("MainActivity", "Erro ao agendar WorkManager: ${e.message}")
        }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val wv = webViewRef
                if (wv != null && wv.canGoBack()) {
                    wv.goBack()
                } else if (wv != null) {
                    wv.evaluateJavascript(
                        "(function() { return (window.__lauda_handle_back && window.__lauda_handle_back()) ? 'true' : 'false'; })()"
                    ) { result ->
                        val handled = (result == "\"true\"" || result == "true")
                        if (!handled) {
                            // Disabling this callback before re-dispatching lets the next callback
                            // or the default action run instead of looping back here; re-enabling
                            // keeps it active for later presses.
                            isEnabled = false
                            onBackPressedDispatcher.onBackPressed()
                            isEnabled = true
                        }
                    }
                } else {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }
}
