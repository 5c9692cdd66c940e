package ralvirix.voceqpad.com.br.ralvirix.util

import android.content.Context
import android.content.SharedPreferences

object SharedLocalBD {

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("SharedLocalBD", Context.MODE_PRIVATE)

    @JvmStatic
    fun setDeviceToken(context: Context, token: String?) =
        prefs(context).edit().putString("deviceToken", token).apply()

    @JvmStatic
    fun getDeviceToken(context: Context): String = prefs(context).getString("deviceToken", "") ?: ""

    @JvmStatic
    fun setFirebaseToken(context: Context, token: String?) =
        prefs(context).edit().putString("firebaseToken", token).apply()

    @JvmStatic
    fun getFirebaseToken(context: Context): String? = prefs(context).getString("firebaseToken", null)
}
