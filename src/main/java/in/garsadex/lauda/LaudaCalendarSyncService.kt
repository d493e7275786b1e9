/*
 * Binds clients to a LaudaCalendarSyncAdapter that is held in the companion object, so every
 * instance of this service shares it. The lock ensures that only one adapter is ever built, even
 * if onCreate runs concurrently.
 */
package `in`.garsadex.lauda

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LaudaCalendarSyncService : Service() {
    companion object {
        private var syncAdapter: LaudaCalendarSyncAdapter? = null
        private val lock = Any()
    }

    override fun onCreate() {
        super.onCreate()
        synchronized(lock) {
            if (syncAdapter == null) {
                syncAdapter = LaudaCalendarSyncAdapter(applicationContext, true)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returns null if onCreate has not yet set the adapter.
        return syncAdapter?.syncAdapterBinder
    }
}
