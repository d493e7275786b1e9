/*
 * Launches MainActivity in full and inspects the WebView that the WryActivity base places as the
 * only child of the content view. The tests check that a launch schedules one periodic sync every
 * 15 minutes on a connected network. They also check that resuming calls the page's sync hook, and
 * how a back press is split between web history, the page's own back handler and finishing. The
 * test WorkManager is installed before each test so scheduled work can be queried at once.
 */
package dev.bradenex.main

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import androidx.work.NetworkType
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    /**
     * setup() runs create, start and resume, so onResume's JavaScript has already been evaluated
     * when the activity comes back.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun webView(activity: Activity) =
        activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    /**
     * single() fails when the unique name holds no work or more than one, which is how a missing
     * or doubled schedule shows up.
     */
    private fun periodicSync() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LaudaPeriodicSync").get().single()

    @Test
    fun launchShowsTheWebViewAndSchedulesTheSyncOnce() {
        assertTrue(webView(launch()).settings.javaScriptEnabled)
        val first = periodicSync()
        assertEquals(TimeUnit.MINUTES.toMillis(15), first.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, first.constraints.requiredNetworkType)
        // A second launch must leave the first work's id in place; replacing the work would give
        // it a new id.
        launch()
        assertEquals(first.id, periodicSync().id)
    }

    @Test
    fun resumeAsksThePageToSync() {
        assertTrue(shadowOf(webView(launch())).lastEvaluatedJavascript.contains("window.__lauda_trigger_sync()"))
    }

    @Test
    fun backGoesThroughWebHistory() {
        val activity = launch()
        val page = shadowOf(webView(activity))
        page.pushEntryToHistory("https://localhost/inbox")
        page.pushEntryToHistory("https://localhost/message")
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, page.goBackInvocations)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun backWithoutHistoryFinishesUnlessThePageHandlesIt() {
        val activity = launch()
        val page = shadowOf(webView(activity))
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.lastEvaluatedJavascript.contains("window.__lauda_handle_back()"))
        // The page's answer arrives JSON-encoded, hence the quoted string; "true" means the page
        // used the back press itself.
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"true\"")
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        page.lastEvaluatedJavascriptCallback.onReceiveValue("\"false\"")
        assertTrue(activity.isFinishing)
    }
}
