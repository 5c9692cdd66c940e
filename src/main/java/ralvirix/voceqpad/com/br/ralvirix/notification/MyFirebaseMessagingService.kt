/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to optional push SDKs. Data
 * messages flagged is_flowsense go only to FlowSense. Other messages are logged; when an AppsFlyer
 * key is set, its uninstall-tracking messages stop there, and the remaining messages reach E-goi.
 * New tokens are saved through SharedLocalBD and are also sent to AppsFlyer and E-goi when their
 * keys are set. The two handleIntent overrides pass the raw intent to E-goi before the base
 * service handles it.
 */
package ralvirix.voceqpad.com.br.ralvirix.notification

import android.content.Intent
import android.util.Log

import com.appsflyer.AppsFlyerLib
import com.egoiapp.egoipushlibrary.EgoiPushLibrary
import com.flowsense.flowsensesdk.PushNotification.FCM.FlowsenseHandlePush
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class MyFirebaseMessagingService:FirebaseMessagingService() {

    companion object {

        private const val TAG = "MyFirebaseMsgService"

        // Empty keys disable the matching integration
        private const val APPS_FLYER_DEV_KEY = ""
        private const val EGOI_APP_ID = ""

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        if (!remoteMessage.data.isEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            // Kotlin's String?.toBoolean gives true only for "true" in any letter case, so a
            // missing key or any other value counts as false.
            val isFlowSense = remoteMessage.data["is_flowsense"].toBoolean()
            if(isFlowSense) {
                // Returning here skips the notification log and the AppsFlyer and E-goi steps, so
                // E-goi is never told about FlowSense messages.
                FlowsenseHandlePush(applicationContext, remoteMessage.data)
                return
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }

        // ---> FlowSense AppsFlyer Rule
        val isAppsFlyer = APPS_FLYER_DEV_KEY.isNotEmpty()

        if (isAppsFlyer) {
            // This check runs only when a dev key is set. Without a key, messages carrying this
            // field continue on to E-goi.
            if (remoteMessage.data.containsKey("af-uinstall-tracking")) {
                return
            }
        }

        val isEgoi = EGOI_APP_ID.isNotEmpty()

        if (isEgoi) {
            val egoiPush = EgoiPushLibrary.getInstance(applicationContext)
            // This is reached only by messages that passed both the FlowSense and AppsFlyer
            // filters.
            egoiPush.firebase.messageReceived()
        }
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")

        val isAppsFlyer = APPS_FLYER_DEV_KEY.isNotEmpty()

        if (isAppsFlyer) {
           AppsFlyerLib.getInstance().updateServerUninstallToken(applicationContext, token)
        }

        // The token is saved locally even when no SDK key is set. AppsFlyer is updated before this
        // step, and E-goi after it.
        SharedLocalBD.setFirebaseToken(applicationContext,token)
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // Instance ID token to your app server.
        sendRegistrationToServer(token)

        val isEgoi = EGOI_APP_ID.isNotEmpty()

        if (isEgoi) {
            val egoiPush = EgoiPushLibrary.getInstance(applicationContext)
            egoiPush.firebase.updateToken(token)
        }
    }

    override fun handleIntent(intent: Intent) {
        val isEgoi = EGOI_APP_ID.isNotEmpty()

        if (isEgoi) {
            val egoiPush = EgoiPushLibrary.getInstance(applicationContext)
            egoiPush.firebase.processMessage(intent)
        }

        // super runs after E-goi's processing, so the base service's normal handling still happens
        // whether or not E-goi is enabled.
        super.handleIntent(intent)
    }

    override fun handleIntentOnMainThread(intent: Intent): Boolean {
        val isEgoi = EGOI_APP_ID.isNotEmpty()

        if (isEgoi) {
            val egoiPush = EgoiPushLibrary.getInstance(applicationContext)
            egoiPush.firebase.showDialog(intent)
        }

        // The base result is returned unchanged, so showing E-goi's dialog does not alter what the
        // base service reports for this intent.
        return super.handleIntentOnMainThread(intent)
    }

    private fun sendRegistrationToServer(token: String) {
        // TODO: Implement this method to send token to your app server.
        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

}
