/*
 * Runs the app's start screens under Robolectric. It starts the stub servers, resolves the
 * launcher Intent, and builds each Activity in turn, following whatever the previous one started
 * until an Activity starts nothing or starts an Intent with no component. It then pumps the main
 * looper for idleUntil's full 10 s, prints the shown texts of the last screen, and draws its decor
 * view into a PNG. Native graphics mode is what makes that drawing produce real pixels.
 */
package ralvirix.voceqpad.com.br.ralvirix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start here (README): the replacement servers, then the launcher Activity of the manifest in
 * Robolectric, following the screens it opens. Prints the visible texts of the screen it lands on and saves a
 * screenshot to app/target/screenshots/start.png. Left out of `mvn test`; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val server = StubServers.start()
        println("Replacement servers at ${server.baseUrl()}")
        val app = RuntimeEnvironment.getApplication()
        // The launch Intent is null when the manifest declares no launcher Activity, and the run
        // then ends after one line.
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        if (intent == null) {
            println("Application started: ${app.javaClass.name} (no launcher Activity yet)")
            return
        }
        var activity: Activity? = null
        // The loop ends when nothing was started (null) or when the started Intent is implicit (no
        // component), which is printed next.
        while (intent?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            // setup takes the Activity through create, start, postCreate, resume and visible, so
            // anything it starts while doing so is queued by then.
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            println("Opened ${screen.simpleName}")
            intent = shadowOf(activity).nextStartedActivity
        }
        if (intent != null) println("It asks the system for: $intent")
        // The condition `{ false }` never holds, so this always idles the whole 10 s, giving
        // server answers time to reach the screen.
        StubServers.idleUntil { false }
        val root = activity!!.window.decorView
        println("Visible texts:")
        texts(root).forEach { println("  $it") }
        // createBitmap rejects a zero width or height, which a decor view that was never laid out
        // would report, so each side is raised to at least 1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and mkdirs creates the screenshots folder
        // on the first run.
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        server.stop()
    }

    /**
     * Walks the tree depth first. A view that is not shown, because it or an ancestor is hidden,
     * contributes nothing, and blank TextViews are dropped. Buttons and EditTexts are TextViews,
     * so their texts appear too.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
