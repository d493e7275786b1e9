/*
 * Runs LaudaSyncWorker's doWork directly through the WorkManager test builder and checks how
 * pushes schedule it. A run must succeed and leave sync.log starting with "synced at". It must ask
 * for a retry when the files directory cannot be written. Two pushes must leave one unique
 * push-sync work tagged with the worker's class name.
 */
package `in`.garsadex.lauda

import android.content.Intent
import androidx.work.ListenableWorker.Result
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LaudaSyncWorkerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    private fun sync() = runBlocking { TestListenableWorkerBuilder<LaudaSyncWorker>(app).build().doWork() }

    @Test
    fun syncIsRecordedInTheFilesDir() {
        assertEquals(Result.success(), sync())
        assertTrue(File(app.filesDir, "sync.log").readText().startsWith("synced at "))
    }

    @Test
    fun syncThatCannotWriteItsDataRetries() {
        val filesDir = app.filesDir
        // Putting an empty plain file where the directory was makes any write under it fail, which
        // the worker must report as a retry rather than a failure.
        filesDir.deleteRecursively()
        filesDir.writeText("")
        assertEquals(Result.retry(), sync())
    }

    @Test
    fun pushesRunOneSync() {
        repeat(2) { LaudaPushReceiver().onReceive(app, Intent("org.unifiedpush.android.connector.MESSAGE")) }
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LaudaPushSync").get().single()
        assertTrue(LaudaSyncWorker::class.java.name in work.tags)
    }
}
