/*
 * Prepares the process-wide Application. MultiDex is installed in attachBaseContext, before
 * onCreate runs. onCreate then configures vector drawables, analytics, image picking and OneSignal
 * push, using the device's Android ID as the external user id. It also requests a Firebase
 * Messaging token, which is saved to SharedLocalBD asynchronously. The instance is kept in a
 * companion field so getInstance can return it from anywhere, and calling getInstance before
 * onCreate has stored it throws.
 */
package ralvirix.voceqpad.com.br.ralvirix.application

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentValues.TAG
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.egoiapp.egoipushlibrary.EgoiPushLibrary
import com.flowsense.flowsensesdk.FlowsenseSDK
import com.flowsense.flowsensesdk.PushNotification.FlowsenseNotification
import com.flowsense.flowsensesdk.PushNotification.FlowsensePushService
import com.flowsense.flowsensesdk.PushNotification.PushCallbacks
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.logrocket.core.SDK
import com.onesignal.OneSignal
import pl.aprilapps.easyphotopicker.EasyImage
import ralvirix.voceqpad.com.br.ralvirix.notification.MyNotificationOpenedHandler
import ralvirix.voceqpad.com.br.ralvirix.util.SharedLocalBD

class VoceQPadApplication : Application() {
    /**
     * Assigned at the start of onCreate, and reading it before then throws.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // This runs in attachBaseContext, ahead of onCreate, so classes in secondary dex files can
        // be loaded by the time the SDKs below initialise.
        MultiDex.install(this)
    }

    /**
     * The HardwareIds lint is suppressed because onCreate reads Settings.Secure.ANDROID_ID.
     */
    @SuppressLint("HardwareIds")
    override fun onCreate() {
        super.onCreate()
        // Lets AppCompat inflate vector drawables from resources on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        if ("".isNotEmpty()) {
            FlowsenseSDK.init("", this)
        }

        EasyImage.configuration(this)

        // The first argument sets logcat verbosity and the second sets the on-screen alert level,
        // which is turned off here.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this)
        OneSignal.setAppId("ONESIGNAL_APP_ID")

        //Cria o ID único para o User
        val androidId = Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        // The same Android ID serves as both the OneSignal external user id and the locally stored
        // device token, so the two stay matched.
        OneSignal.setExternalUserId(androidId)
        SharedLocalBD.setDeviceToken(this, androidId)

        //TODO: PUSH INFORMATIONS - ONESIGNAL --------------------------------------------------->
        //TODO: PUSH OPENED
        OneSignal.setNotificationOpenedHandler(MyNotificationOpenedHandler())

        if ("".isNotEmpty()) {
            initAppsFlyer()
        }

        // appInstance is assigned only here, after the setup above, so getInstance throws if
        // anything calls it earlier.
        appInstance = this;

        //TODO: FIREBASE PUSH -------------------------------------------------------------------->
        // Gera um token para usar no push do firebase
        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously and onCreate returns first, so code that reads the
        // stored Firebase token right after launch may find nothing yet. On failure only a warning
        // is logged and SharedLocalBD is left untouched.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w(TAG, "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result

            // Grava no storage
            SharedLocalBD.setFirebaseToken(applicationContext, token)

        })


        if ("".isNotEmpty()) {
            EgoiPushLibrary.getInstance(applicationContext)
                .config(
                    application = this,
                    appId = "",
                    deepLinkHost = "",
                    deepLinkScheme = "",
                    debugMode = true,
                    dialogListener = { link ->
                        Log.d("DIALOG", link.toString())
                    },
                    deepLinkListener = { link ->
                        Log.d("DEEP_LINK", link.toString())
                    }
                )
        }

        if ("".isNotEmpty()) {
            SDK.init(this, this) { configuration ->
                configuration.appID = ""
            }
        }

        if ("".isNotEmpty()) {
            FlowsensePushService.getInstance().setPushCallback(object : PushCallbacks {
                override fun receivedNotification(notification: FlowsenseNotification) {

                }

                override fun clickedNotification(notification: FlowsenseNotification) {

                }
            });
        }

    }

    /**
     * Initialises the attribution SDK with the application context and a listener whose four
     * callbacks discard what they receive, then starts it against this Application.
     */
    private fun initAppsFlyer() {
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: Map<String, Any>?) {
            }

            override fun onConversionDataFail(error: String?) {
            }

            override fun onAppOpenAttribution(data: Map<String, String>?) {
            }

            override fun onAttributionFailure(error: String?) {
            }
        }
        AppsFlyerLib.getInstance()
            .init(
                "",
                conversionDataListener,
                applicationContext
            )
        AppsFlyerLib.getInstance().start(this)
    }

    companion object {

        private var appInstance: VoceQPadApplication? = null;

        /**
         * Returns the instance stored by onCreate, and throws IllegalStateException while none is
         * stored, for example when this class is not declared as the Application in the manifest.
         */
        fun getInstance(): VoceQPadApplication {
            if (appInstance == null) {
                throw IllegalStateException("Configure a classe de Application no AndroidManifest.xml");
            }
            return appInstance!!;
        }
    }
}
