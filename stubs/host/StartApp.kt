/*
 * Stand-in for the device that hosts the app: starts the app under Robolectric against the backend
 * stand-in. Run by README's start command, not by the test suite:
 *     mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the backend (stubs/backend) and points AppConstant.BASE_URL at it, launches the activity
 * that the manifest declares as the launcher, follows each screen the app opens from there, and
 * writes a screenshot of every screen to target/screens/.
 */
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import backend.BackendServer
import com.drasarel.hukum.partners.AppConstant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        AppConstant.BASE_URL = BackendServer().start().url
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(intent!!, 0).single().activityInfo.name
        intent.setClassName(app, launcher)
        val screens = File("target/screens").apply { mkdirs() }
        var count = 0
        while (intent != null && count < 5) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            for (i in 1..50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val file = File(screens, "${++count}-${type.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen ${type.name}: $file")
            // the next screen the app opened, if it is one of its own
            intent = generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.packageName == app.packageName }
        }
    }
}
