/*
 * Runs WelcomeActivity, waits out its splash, then starts MainActivity from the intent the splash
 * launched. It saves a PNG of each screen and prints the visible texts of home. Time passes
 * through idle, which moves the paused main looper's clock: five seconds before the splash
 * picture, seven more before the hand-off. picture draws the window's decor view into a bitmap of
 * the view's own size. texts walks the view tree depth-first.
 */
package vpn.fastdaily.proxy

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.myvpndemo07.activiy.MainActivity
import com.example.myvpndemo07.activiy.WelcomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app with Robolectric as its host (run by name: mvn -B test -Dtest=StartAppRunner):
 * App from the manifest, WelcomeActivity's splash into MainActivity. Writes pictures of both under
 * target/ and prints the texts the home screen shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppRunner {
    @Test
    fun start() {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        idle(5)
        picture(welcome.get(), "start-splash.png")
        idle(7)
        // MainActivity is built with the exact intent the splash started, so any extras it carries
        // reach home.
        val intent = shadowOf(welcome.get()).nextStartedActivity
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle(1)
        picture(main.get(), "start-home.png")
        println("Home screen texts: " + texts(main.get().window.decorView).joinToString(" | "))
        println("Version (drawer): " + main.get().tv_version.text)
        // getChildAt gives null when the ad container has no child yet, so this line prints null.
        println("Home native ad: " + main.get().adViewGroup.getChildAt(0))
    }

    private fun picture(activity: Activity, name: String) {
        val view = activity.window.decorView
        // With w360dp-h640dp-xhdpi, at 2 px per dp, the window is about 720 × 1280 pixels.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must already exist, since
        // outputStream doesn't create folders.
        val file = File("target", name)
        // PNG is lossless, so the quality 100 has no effect; use closes the stream even if
        // compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote " + file.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        // A hidden or gone view drops its whole subtree, even children that are themselves
        // visible.
        view.visibility != View.VISIBLE -> emptyList()
        // TextView is tested before ViewGroup, so buttons and other TextView subclasses give their
        // text; blank texts are dropped.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
