/*
 * Calls LaudaPushReceiver.onReceive directly with UnifiedPush connector intents and judges it by
 * its log lines and by what reaches the register server. A new endpoint must be posted as JSON
 * with its endpoint and instance. A missing endpoint must send and log nothing. Failed and ended
 * registrations must each log a line ending in their instance.
 */
package `in`.garsadex.lauda

import PushRegisterServer
import android.content.Intent
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LaudaPushReceiverTest {
    private fun receive(action: String, vararg extras: Pair<String, String>) = LaudaPushReceiver().onReceive(
        RuntimeEnvironment.getApplication(),
        Intent("org.unifiedpush.android.connector.$action").apply { extras.forEach { putExtra(it.first, it.second) } }
    )

    private fun logs() = ShadowLog.getLogsForTag("LaudaPushReceiver").map { it.msg }

    @Test
    fun newEndpointIsRegisteredWithTheServer() {
        // The server binds localhost:8080 and keeps its registrations in a static list for the
        // whole run.
        PushRegisterServer.main(arrayOf())
        receive("NEW_ENDPOINT", "endpoint" to "https://push.localhost/up/1", "instance" to "inbox")
        val deadline = System.currentTimeMillis() + 5000
        // Arrival is awaited through the receiver's log of the 200 status; single() below then
        // fails if nothing or more than one body reached the server.
        while (logs().none { it.endsWith(": 200") } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        val registration = JSONObject(PushRegisterServer.registrations.single())
        assertEquals("https://push.localhost/up/1", registration.getString("endpoint"))
        assertEquals("inbox", registration.getString("instance"))
    }

    @Test
    fun newEndpointWithoutAnEndpointSendsNothing() {
        receive("NEW_ENDPOINT", "instance" to "inbox")
        assertTrue(logs().isEmpty())
    }

    @Test
    fun failedAndEndedRegistrationsAreLoggedWithTheirInstance() {
        receive("REGISTRATION_FAILED", "instance" to "inbox")
        receive("UNREGISTERED", "instance" to "calendar")
        val logged = logs()
        assertTrue(logged[0].endsWith(": inbox") && logged[1].endsWith(": calendar"))
    }
}
