package za.co.immedia.alchemy

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import za.co.immedia.alchemy.stubserver.StubServer

/**
 * Plays the device's part (not a test: surefire's default pattern doesn't match it). Launches the launcher
 * activity like a tap on the icon (after starting the stand-in server with the catalogue of -Dapp.data, or the sample),
 * then carries out the steps of -Dapp.steps, separated by ';':
 *   tap:X (view with id name X, else the visible view or list row with text X), type:ID=TEXT (field with id name ID,
 *   else the one whose hint is ID), pin:ID=PHONE (the PIN the stand-in texted to PHONE, typed into ID), menu:X (options-menu
 *   or drawer item with id name or title X), back, wait:MS, notifications.
 * After each step it prints the visible texts of the front window and saves target/screens/N.png:
 *   mvn -B test -Dtest=LaunchApp -Dapp.steps='menu:About;back'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class LaunchApp {
    private val app = RuntimeEnvironment.getApplication()
    private val activities = ArrayDeque<Activity>()
    private val activity get() = activities.last()
    private var lastToast: String? = null

    @Test
    fun run() {
        StandIn.connect(Integer.getInteger("stub.port", StubServer.DEFAULT_PORT), app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent)
        val dir = File("target/screens").apply { mkdirs() }
        val steps = System.getProperty("app.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        (listOf("launch") + steps).forEachIndexed { n, step ->
            if (n > 0) perform(step)
            settle()
            val root = frontWindow()
            println("[$n $step] " + texts(root).joinToString(" | "))
            ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("  toast: $it") }
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(dir, "$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activities.addLast(Robolectric.buildActivity(cls, intent).setup().get())
    }

    private fun perform(step: String) {
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "type" -> arg.split('=', limit = 2).let { (id, text) -> editText(id).setText(text) }
            "pin" -> arg.split('=', limit = 2).let { (id, phone) ->
                editText(id).setText(JsonParser.parseString(StandIn.call("GET", "/admin/pins/$phone")).asJsonObject["pin"].asString)
            }
            "menu" -> menu(arg)
            "back" -> activity.onBackPressed()
            "wait" -> { val end = System.currentTimeMillis() + arg.toLong(); while (System.currentTimeMillis() < end) settle() }
            "notifications" -> notifications()
            else -> error("unknown step '$step'")
        }
    }

    private fun tap(x: String) {
        val root = frontWindow()
        val view = byId(x) ?: find(root) { it is TextView && it.isShown && it.text.toString().equals(x, true) }
            ?: error("no view '$x'")
        val list = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AbsListView }
        if (list != null && !view.isClickable) {
            val lv = list.parent as AbsListView
            val pos = lv.getPositionForView(list)
            lv.performItemClick(list, pos, lv.getItemIdAtPosition(pos))
        } else {
            (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
        }
    }

    private fun menu(x: String) {
        val id = app.resources.getIdentifier(x, "id", app.packageName)
        val nav = find(activity.window.decorView) { it is NavigationView } as NavigationView?
        val navItem = nav?.menu?.let { m -> (0 until m.size()).map { m.getItem(it) }.firstOrNull { it.itemId == id || it.title.toString().equals(x, true) } }
        if (navItem != null) {
            nav.menu.performIdentifierAction(navItem.itemId, 0)
            return
        }
        val options = shadowOf(activity).optionsMenu ?: error("no menu")
        val item = (0 until options.size()).map { options.getItem(it) }.firstOrNull { it.itemId == id || it.title.toString().equals(x, true) }
            ?: error("no menu item '$x'")
        activity.onOptionsItemSelected(item)
    }

    private fun notifications() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).allNotifications.forEach {
            println("  notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** Lets the main looper and the app's background work settle, following activities started or finished. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(15)
            shadowOf(app).nextStartedActivity?.let { if (it.component != null) start(it) }
            while (activities.size > 1 && activity.isFinishing) activities.removeLast()
        }
    }

    private fun frontWindow(): View {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else activity.window.decorView
    }

    /** The field with id name X, else the one whose input layout's hint is X. */
    private fun editText(x: String): EditText = (byId(x) as? EditText)
        ?: (find(frontWindow()) { it is TextInputLayout && it.isShown && it.hint?.toString().equals(x, true) } as? TextInputLayout)?.editText
        ?: error("no field '$x'")

    private fun byId(name: String): View? {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return if (id != 0) frontWindow().findViewById(id) ?: activity.findViewById(id) else null
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }
}
