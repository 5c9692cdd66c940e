/*
 * Called by OneSignal when the user opens a notification; it needs no activity, because it starts
 * HomeDeliveryActivity from the application context.
 */
package ralvirix.voceqpad.com.br.ralvirix.notification

import android.content.Intent
import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal
import ralvirix.voceqpad.com.br.ralvirix.application.VoceQPadApplication
import ralvirix.voceqpad.com.br.ralvirix.screens.home_delivery.HomeDeliveryActivity

/**
 * Opens the app's main screen with the notification's launch URL as the extra "launchUrl".
 */
class MyNotificationOpenedHandler : OneSignal.OSNotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenedResult) {
        // May be null when the notification has no URL; the extra is then null.
        val launchUrl = result.notification.launchURL
        val context = VoceQPadApplication.getInstance().applicationContext
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        context.startActivity(Intent(context, HomeDeliveryActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("launchUrl", launchUrl))
    }
}
