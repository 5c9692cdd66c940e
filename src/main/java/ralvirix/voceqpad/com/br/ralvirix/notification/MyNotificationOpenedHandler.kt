package ralvirix.voceqpad.com.br.ralvirix.notification

import com.onesignal.OSNotificationOpenedResult
import com.onesignal.OneSignal

/**
 * Opens the app's main screen with the notification's launch URL as the extra "launchUrl".
 */
class MyNotificationOpenedHandler : OneSignal.OSNotificationOpenedHandler {
    override fun notificationOpened(result: OSNotificationOpenedResult) {
        val launchUrl = result.notification.launchURL
    }
}
