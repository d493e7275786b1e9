/*
 * Runs no sync work on the adapter's thread: each sync the system starts, for any account or
 * authority, only enqueues a one-time LaudaSyncWorker under a fixed unique name.
 */
package `in`.garsadex.lauda

import android.accounts.Account
import android.content.AbstractThreadedSyncAdapter
import android.content.ContentProviderClient
import android.content.Context
import android.content.SyncResult
import android.os.Bundle
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

open class LaudaSyncAdapter(context: Context, autoInitialize: Boolean) : AbstractThreadedSyncAdapter(context, autoInitialize) {

    /**
     * The sync itself is LaudaSyncWorker's. KEEP folds syncs asked for while one is pending into it.
     */
    override fun onPerformSync(account: Account?, extras: Bundle?, authority: String?, provider: ContentProviderClient?, syncResult: SyncResult?) {
        // Account, authority, extras and provider are all ignored, so contacts and calendar syncs
        // fall into the same unique work.
        WorkManager.getInstance(context.applicationContext).enqueueUniqueWork(
            "LaudaAccountSync",
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequestBuilder<LaudaSyncWorker>().build()
        )
    }
}
