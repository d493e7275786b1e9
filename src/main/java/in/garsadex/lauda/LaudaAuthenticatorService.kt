/*
 * Creates one LaudaAccountAuthenticator per service instance and returns its binder to any client
 * that binds.
 */
package `in`.garsadex.lauda

import android.app.Service
import android.content.Intent
import android.os.IBinder

class LaudaAuthenticatorService : Service() {
    private lateinit var authenticator: LaudaAccountAuthenticator

    override fun onCreate() {
        super.onCreate()
        authenticator = LaudaAccountAuthenticator(this)
    }

    override fun onBind(intent: Intent?): IBinder? = authenticator.iBinder
}
