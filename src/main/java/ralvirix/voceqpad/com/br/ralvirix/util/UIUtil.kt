/*
 * Gathers view helpers around one Context: Glide image loads, a toast, property and layout
 * animations, reflective TextInputLayout label colouring, mask stripping, a static map image and a
 * great-circle distance. Each Glide load first passes contextIsAvailable. showMapsImage builds a
 * URL and hands it to showImageFromPath. The only mutable state is mCurrentPhotoPath, written by
 * createImageFile.
 */
package ralvirix.voceqpad.com.br.ralvirix.util

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.IOException
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

class UIUtil(val context: Context) {

    /**
     * Writes the layout's private mFocusedTextColor and mDefaultTextColor, then calls its private
     * updateLabelState(true) so the label redraws. A missing field or method throws, which is
     * printed and otherwise ignored, possibly after the first field was already written.
     */
    fun setInputTextLayoutColor(color: Int, textInputLayout: TextInputLayout) {
        // Sets the label colors through the layout's private fields
        try {
            var field = textInputLayout.javaClass.getDeclaredField("mFocusedTextColor")
            field.isAccessible = true
            // A single empty state set matches every state, so the one colour applies whether the
            // layout is focused or not.
            val states = arrayOf(IntArray(0))
            val colors = intArrayOf(color)
            val myList = ColorStateList(states, colors)
            field.set(textInputLayout, myList)
            field = TextInputLayout::class.java.getDeclaredField("mDefaultTextColor")
            field.isAccessible = true
            field.set(textInputLayout, myList)
            val method: Method = textInputLayout.javaClass.getDeclaredMethod("updateLabelState", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(textInputLayout, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun animateView(view: View, propertyName: String, endValue: Float) {

        // With one value, the animator reads the start from the property's getter. propertyName
        // must match a setter on the view, such as "alpha" for setAlpha.
        val animProgress: ObjectAnimator = ObjectAnimator.ofFloat(view, propertyName, endValue)
        animProgress.duration = 2000 // millis
        animProgress.start()

    }

    fun shortToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showImageFromFile(imageView: ImageView, file: File) {
        // Glide refuses to start a load for a destroyed activity, so the load is skipped in that
        // case.
        if (contextIsAvailable(context)) {
            Glide.with(context).load(file)
                .into(imageView)
        }
    }

    fun showImageFromPath(imageView: ImageView, path: String?, enableCorder: Boolean = false) {

        if (contextIsAvailable(context)) {
            // Transformations apply in order: the image is fitted first, then its corners are
            // rounded by 10 pixels.
            var option = if (enableCorder)
                RequestOptions().transforms(FitCenter(), RoundedCorners(10))
            else
                RequestOptions().transforms(FitCenter())

            Glide.with(context).load(path).apply(option)
                .into(imageView)
        }

    }

    fun showImageFromPathCenterCrop(imageView: ImageView, path: String?, enableCorder: Boolean = false) {

        if (contextIsAvailable(context)) {
            var option = if (enableCorder)
                RequestOptions().transforms(CenterCrop(), RoundedCorners(10))
            else
                RequestOptions().transforms(CenterCrop())

            Glide.with(context).load(path).apply(option)
                .into(imageView)
        }

    }

    /**
     * An Application always counts as available. From API 17, an Activity (FragmentActivity
     * included) counts as available until it is destroyed. Any other context counts as available.
     */
    fun contextIsAvailable(context: Context): Boolean {
        var isAvailable = true

        if (context is Application) return isAvailable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            when (context) {
                is FragmentActivity -> {
                    isAvailable = !context.isDestroyed
                }
                is Activity -> {
                    isAvailable = !context.isDestroyed
                }
            }
        }
        return isAvailable
    }

    private var mCurrentPhotoPath: String? = null

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a random part after the second-precision timestamp, so names stay
        // distinct. A null storage directory falls back to the system temp directory.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir).apply {
            mCurrentPhotoPath = absolutePath
        }
    }

    /**
     * Removes dots, hyphens, slashes and parentheses, keeping spaces: "(11) 2345-6789" becomes "11
     * 23456789".
     */
    fun unmaskString(s: String): String {
        return s.replace("[.]".toRegex(), "")
            .replace("[-]".toRegex(), "")
            .replace("[/]".toRegex(), "")
            .replace("[(]".toRegex(), "")
            .replace("[)]".toRegex(), "")
    }

    /**
     * The base URL comes from the voceqpad.url.staticmap system property when it is set.
     * Coordinates use Double text, which always has a dot separator whatever the locale, and the
     * image is 375 by height at zoom 15.
     */
    fun showMapsImage(latitude: Double, longitude: Double, imageView: ImageView, height: Int = 120) {
        showImageFromPath(imageView,
            System.getProperty("voceqpad.url.staticmap", "https://maps.googleapis.com/maps/api/staticmap") + "?center=$latitude,$longitude&size=375x${height}&zoom=15&key=YOUR_GOOGLE_MAPS_API_KEY"
        )
    }

    /**
     * Sets, but does not start, a layout animation. Each child slides down over 2000 ms from one
     * own height above its place. The 0.25 delay starts each child 500 ms after the previous one.
     */
    fun setLayoutAnim_slideDown(panel: ViewGroup) {
        var set = AnimationSet(true)
        var animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 2000
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {
            }

            override fun onAnimationEnd(anim: Animation?) {
            }

            override fun onAnimationRepeat(anim: Animation?) {
            }
        })
        set.addAnimation(animation)
        var controller = LayoutAnimationController(set, 0.25f)
        panel.layoutAnimation = controller
    }

    // Spherical law of cosines, result in kilometres
    fun calcularDistanciaEntreDuasCoordenadas(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val theta = lon1 - lon2
        var dist = sin(deg2rad(lat1)) * sin(deg2rad(lat2)) + (cos(deg2rad(lat1)) * cos(deg2rad(lat2)) * cos(deg2rad(theta)))
        // Rounding can push the sum of two (nearly) equal points just past 1, where acos is NaN.
        dist = acos(dist.coerceIn(-1.0, 1.0))
        dist = rad2deg(dist)
        // The central angle in degrees times 60 nautical miles per degree times 1.1515 gives
        // statute miles, and 1.609344 turns those into kilometres. For example, points one degree
        // of latitude apart give 69.09 miles, about 111.19 km.
        dist = dist * 60.0 * 1.1515
        return dist * 1.609344
    }

    /**
     * This function converts decimal degrees to radians
     *
     * :param degrees:
     */
    private fun deg2rad(degrees: Double): Double {
        return Math.PI * degrees / 180.0
    }

    /**
     * This function  converts radians to decimal degrees
     *
     * :param radians:
     */
    private fun rad2deg(radians: Double): Double {
        return radians * 180 / Math.PI
    }

}
