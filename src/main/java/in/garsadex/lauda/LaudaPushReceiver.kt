/*
 * Receives UnifiedPush broadcasts and dispatches them by action. A push message does not deliver
 * data; it only triggers one expedited run of LaudaSyncWorker under a unique name. A new endpoint
 * is posted as JSON to a local HTTP server on a background coroutine. Registration failures and
 * unregistration are only logged.
 */
package `in`.garsadex.lauda

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class LaudaPushReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "LaudaPushReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "org.unifiedpush.android.connector.MESSAGE" -> {
                val instance = intent.getStringExtra("instance") ?: ""
                // Takes the "bytes" extra, falls back to the "message" string as bytes, and
                // otherwise uses an empty array; onMessage does not read the payload.
                val message = intent.getByteArrayExtra("bytes") ?: intent.getStringExtra("message")?.toByteArray() ?: ByteArray(0)
                onMessage(context, message, instance)
            }
            "org.unifiedpush.android.connector.NEW_ENDPOINT" -> {
                // A NEW_ENDPOINT broadcast without an endpoint is dropped silently.
                val endpoint = intent.getStringExtra("endpoint") ?: return
                val instance = intent.getStringExtra("instance") ?: ""
                onNewEndpoint(context, endpoint, instance)
            }
            "org.unifiedpush.android.connector.REGISTRATION_FAILED" -> {
                val instance = intent.getStringExtra("instance") ?: ""
                onRegistrationFailed(context, instance)
            }
            "org.unifiedpush.android.connector.UNREGISTERED" -> {
                val instance = intent.getStringExtra("instance") ?: ""
                onUnregistered(context, instance)
            }
        }
    }

    fun onMessage(context: Context, message: ByteArray, instance: String) {
        Log.i(TAG, "Notificação push recebida via UnifiedPush (< 50ms dispatch)")
        
        try {
            // When the expedited quota is exhausted, the work still runs as a normal request
            // instead of failing.
            val pushWork = OneTimeWorkRequestBuilder<LaudaSyncWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            // KEEP discards this request while an earlier "LaudaPushSync" is still pending or
            // running, so a burst of pushes collapses into one sync.
            WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
                "LaudaPushSync",
                ExistingWorkPolicy.KEEP,
                pushWork
            )
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao enfileirar WorkManager no push", e)
        }
    }

    fun onNewEndpoint(context: Context, endpoint: String, instance: String) {
        Log.i(TAG, "Novo endpoint UnifiedPush gerado: $endpoint")
        
        // Envia o endpoint ao servidor local via POST HTTP
        val pendingResult = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            // Runs on the IO dispatcher because network calls cannot run on the main thread.
            // goAsync keeps the broadcast alive until this request finishes.
            try {
                val url = URL("http://localhost:8080/api/push/register")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.doOutput = true

                val jsonPayload = JSONObject()
                    .put("endpoint", endpoint)
                    .put("instance", instance)
                    .toString()
                // use closes the output stream even if the write throws.
                conn.outputStream.use { os ->
                    os.write(jsonPayload.toByteArray())
                }

                // Reading responseCode makes the request complete and waits for the server's
                // reply; the code is only logged, and any status counts as done.
                val responseCode = conn.responseCode
                Log.d(TAG, "Resposta do registro de push no servidor: $responseCode")
            } catch (t: Throwable) {
                Log.w(TAG, "Registro de endpoint push no servidor pendente de conexão: ${t.message}")
            } finally {
                // Always reached, so the broadcast is released on success or failure.
                pendingResult?.finish()
            }
        }
    }

    fun onRegistrationFailed(context: Context, instance: String) {
        Log.w(TAG, "Falha no registro do distribuidor UnifiedPush para instância: $instance")
    }

    fun onUnregistered(context: Context, instance: String) {
        Log.i(TAG, "UnifiedPush desregistrado para instância: $instance")
    }
}
