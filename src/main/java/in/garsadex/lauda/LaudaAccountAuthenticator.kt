/*
 * Creates the app's one local account, with no password or extra data, and turns on automatic sync
 * for it under the contacts and calendar authorities so the system will run the sync adapters for
 * it. Only account creation is handled: every other authenticator operation throws
 * UnsupportedOperationException, so no credentials can be confirmed or updated and no auth tokens
 * are handed out.
 */
package `in`.garsadex.lauda

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.ContactsContract
import com.example.LaudaClient.BuildConfig
import com.example.LaudaClient.R

class LaudaAccountAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {

    override fun addAccount(
        response: AccountAuthenticatorResponse?,
        accountType: String?,
        authTokenType: String?,
        requiredFeatures: Array<out String>?,
        options: Bundle?
    ): Bundle {
        // The app keeps one account. Adding it again leaves the existing one and answers the same.
        val account = Account(context.getString(R.string.app_name), BuildConfig.APPLICATION_ID)
        // addAccountExplicitly returns false when the account already exists; the result is
        // ignored, so a second call still reapplies the sync flags and returns the same name and
        // type.
        AccountManager.get(context).addAccountExplicitly(account, null, null)
        // Syncable is set to 1 together with automatic sync so the system may schedule syncs for
        // both authorities; the tests check exactly these two values.
        for (authority in listOf(ContactsContract.AUTHORITY, CalendarContract.AUTHORITY)) {
            ContentResolver.setIsSyncable(account, authority, 1)
            ContentResolver.setSyncAutomatically(account, authority, true)
        }
        // A bundle holding only the account name and type tells AccountManager the add is
        // finished, so no login screen is started.
        return Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, account.name)
            putString(AccountManager.KEY_ACCOUNT_TYPE, account.type)
        }
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle = throw UnsupportedOperationException()

    override fun confirmCredentials(response: AccountAuthenticatorResponse?, account: Account?, options: Bundle?): Bundle = throw UnsupportedOperationException()

    override fun getAuthToken(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle = throw UnsupportedOperationException()

    override fun getAuthTokenLabel(authTokenType: String?): String = throw UnsupportedOperationException()

    override fun updateCredentials(response: AccountAuthenticatorResponse?, account: Account?, authTokenType: String?, options: Bundle?): Bundle = throw UnsupportedOperationException()

    override fun hasFeatures(response: AccountAuthenticatorResponse?, account: Account?, features: Array<out String>?): Bundle = throw UnsupportedOperationException()
}
