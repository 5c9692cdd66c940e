// Stand-in for the LogRocket session-recording SDK (not served here). The app starts it only while its app id
// is set, which it never is.
package com.logrocket.core

import android.app.Application
import android.content.Context

object SDK {
    class Configuration {
        var appID: String = ""
    }

    @JvmStatic
    fun init(application: Application, context: Context, configure: (Configuration) -> Unit) {
        // Only runs configure; nothing is recorded, unlike LogRocket.
        configure(Configuration())
    }
}
