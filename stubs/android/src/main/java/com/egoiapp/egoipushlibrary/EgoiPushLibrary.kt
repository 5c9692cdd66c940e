// Stand-in for E-goi's push library (not served here). The app uses it only while its E-goi app id is set,
// which it never is: configuring and the Firebase hooks do nothing.
package com.egoiapp.egoipushlibrary

import android.app.Application
import android.content.Context
import android.content.Intent

class EgoiPushLibrary private constructor() {
    val firebase = Firebase()

    fun config(
        application: Application,
        appId: String,
        deepLinkHost: String? = null,
        deepLinkScheme: String? = null,
        debugMode: Boolean = false,
        dialogListener: ((Any?) -> Unit)? = null,
        deepLinkListener: ((Any?) -> Unit)? = null
    ) {
    }

    class Firebase {
        fun messageReceived() {}
        fun updateToken(token: String) {}
        fun processMessage(intent: Intent) {}
        fun showDialog(intent: Intent) {}
    }

    companion object {
        private val instance = EgoiPushLibrary()

        fun getInstance(context: Context): EgoiPushLibrary = instance
    }
}
