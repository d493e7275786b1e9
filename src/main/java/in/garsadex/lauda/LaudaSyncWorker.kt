/*
 * A WorkManager worker, used by both the periodic and the push-triggered requests, that runs a
 * native inbox sync on the IO dispatcher against the app's files directory. A true result reports
 * success; a false result or any thrown error asks WorkManager to retry.
 */
package `in`.garsadex.lauda

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaudaSyncWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val TAG = "LaudaSyncWorker"

        // Carrega a biblioteca nativa
        init {
            // Runs once, when the companion object is first initialized. If loading fails, it only
            // logs, and the later native call throws, which doWork catches.
            try {
                System.loadLibrary("main")
            } catch (e: UnsatisfiedLinkError) {
                Log.w(TAG, "libmain.so ainda não carregada ou mock em teste: ${e.message}")
            }
        }
    }

    // Função nativa que sincroniza o inbox em background; retorna true em caso de sucesso
    external fun nativeSyncInbox(dataDir: String): Boolean

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Log.i(TAG, "Iniciando ciclo periódico de sincronização de e-mails em segundo plano (anti-entropia)")

        // Absolute path of the app's internal files directory, passed to the native code as its
        // data location.
        val dataDir = applicationContext.filesDir.absolutePath

        var success = false
        try {
            success = nativeSyncInbox(dataDir)
        } catch (e: UnsatisfiedLinkError) {
            Log.e(TAG, "Erro ao invocar nativeSyncInbox via JNI", e)
        } catch (t: Throwable) {
            Log.e(TAG, "Exceção inesperada durante sync em background", t)
        }
        if (success) {
            Log.i(TAG, "Sincronização periódica concluída com sucesso")
            Result.success()
        } else {
            Log.w(TAG, "Sincronização em background falhou; agendando retentativa")
            // Retry makes WorkManager run the work again after its backoff delay.
            Result.retry()
        }
    }
}
