/*
 * Drives the account authenticator and both sync services through their binder interfaces, as the
 * system would. Adding the account twice must leave one account, answer both times with its name
 * and make contacts and calendar syncable with automatic sync. Each sync test registers a provider
 * for the authority and calls startSync as the system UID. It then polls until the adapter's
 * thread has enqueued the unique account-sync work.
 */
package `in`.garsadex.lauda

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Service
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.ISyncAdapter
import android.net.Uri
import android.os.Bundle
import android.os.Process
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** Plays the Contacts and Calendar providers, without which Android runs no sync of theirs. */
class BareProvider : ContentProvider() {
    /**
     * Every operation returns null or zero; the tests only need the authority to resolve, and
     * nothing is stored.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class AccountSyncTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    private fun bind(service: Class<out Service>) = Robolectric.buildService(service).create().get().onBind(Intent())

    @Test
    fun addingTheAccountSetsItToSync() {
        // Without ACCOUNT_MANAGER, the authenticator's binder rejects the caller before addAccount
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val authenticator = IAccountAuthenticator.Stub.asInterface(bind(LaudaAuthenticatorService::class.java))
        val answers = mutableListOf<Bundle>()
        val response = object : IAccountAuthenticatorResponse.Stub() {
            override fun onResult(value: Bundle) { answers += value }
            override fun onRequestContinued() {}
            override fun onError(code: Int, message: String) {}
        }
        // The authenticator ignores the type passed here and uses the application id, so the
        // lookup below finds the account only if that id equals this type.
        repeat(2) { authenticator.addAccount(response, "com.example.lauda", null, null, null) }
        val account = AccountManager.get(app).getAccountsByType("com.example.lauda").single()
        assertEquals(listOf(account.name, account.name), answers.map { it.getString(AccountManager.KEY_ACCOUNT_NAME) })
        for (authority in listOf("com.android.contacts", "com.android.calendar")) {
            assertEquals(1, ContentResolver.getIsSyncable(account, authority))
            assertTrue(ContentResolver.getSyncAutomatically(account, authority))
        }
    }

    private fun assertSyncEnqueued(service: Class<out Service>, authority: String) {
        Robolectric.setupContentProvider(BareProvider::class.java, authority)
        // The sync adapter's binder ignores startSync from callers other than the system UID, so
        // the calling UID is set first.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID)
        ISyncAdapter.Stub.asInterface(bind(service)).startSync(null, authority, Account("Lauda", "com.example.lauda"), Bundle())
        val workManager = WorkManager.getInstance(app)
        // The sync runs on the adapter's own thread, so the work can appear after startSync
        // returns; the loop waits up to five seconds in 20 ms steps before the count is asserted.
        val deadline = System.currentTimeMillis() + 5000
        while (workManager.getWorkInfosForUniqueWork("LaudaAccountSync").get().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(1, workManager.getWorkInfosForUniqueWork("LaudaAccountSync").get().size)
    }

    @Test
    fun accountSyncRunsTheWorker() = assertSyncEnqueued(LaudaSyncService::class.java, "com.android.contacts")

    @Test
    fun calendarSyncRunsTheWorker() = assertSyncEnqueued(LaudaCalendarSyncService::class.java, "com.android.calendar")
}
