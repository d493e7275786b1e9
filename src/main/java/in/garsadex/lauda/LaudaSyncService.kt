/*
 * Binds clients to a single LaudaSyncAdapter stored in the companion object and shared by all
 * instances of this service. The lock keeps two concurrent onCreate calls from both creating it.
 */
package `in`.garsadex.lauda

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LaudaSyncService : Service() {
    companion object {
        private var syncAdapter: LaudaSyncAdapter? = null
        private val lock = Any()
    }

    override fun onCreate() {
        super.onCreate()
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = LaudaSyncAdapter(applicationContext, true)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Null if onCreate has not yet set the adapter.
        return syncAdapter?.syncAdapterBinder
    }
}
