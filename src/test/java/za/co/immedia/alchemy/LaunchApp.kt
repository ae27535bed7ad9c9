/*
 * Drives the whole app under Robolectric as a user would, one step at a time. run() launches the
 * launcher activity through start(), then sends each step to perform() and calls settle() after
 * it. settle() moves the main looper's clock with real time and passes every activity start to
 * route(). route() either opens one of the app's own activities through start() or records an
 * outside request in pending, prompts and said. The screens deque is the back stack, and its last
 * entry is the front activity that lookups, menus and back act on. Views are found by id or
 * visible text through byId, onTop, drawnAt and findAll, always in frontWindow().
 */
package za.co.immedia.alchemy

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import za.co.immedia.alchemy.stubserver.StubServer

/**
 * Plays the device's part (not a test: surefire's default pattern doesn't match it). Launches the launcher
 * activity like a tap on the icon (after starting the stand-in server with the catalogue of -Dapp.data, or the sample),
 * then carries out the steps of -Dapp.steps, separated by ';' (the README lists them). Time passes as on a device:
 * the app's clock moves with real time while the driver lets the app settle. Activities are started, cleared by their
 * launch flags, finished and destroyed, and answer the screens that started them for a result, as Android does; an
 * intent that none of the app's own activities handles is printed. After each step it prints the visible texts of the
 * front window and saves target/screens/N.png:
 *   mvn -B test -Dtest=LaunchApp -Dapp.steps='menu:About;back'
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
class LaunchApp {
    private companion object {
        /** The extras of the system's permission prompt (PackageManager's, hidden from apps). */
        const val PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        /**
         * Filled by grant() with one PERMISSION_GRANTED per name, in the order of PERMISSIONS.
         */
        const val GRANTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
    }

    /** An activity of the app, with the screen that started it for a result and that request. */
    private class Screen(val controller: ActivityController<out Activity>, val from: Activity?, val request: Intent?) {
        /**
         * Read through the controller on every access, so it follows the controller's current
         * instance.
         */
        val activity: Activity get() = controller.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The back stack, oldest first. After the first start it is never empty: start() adds the new
     * screen before closing any others, and settle() keeps the last finishing screen.
     */
    private val screens = ArrayDeque<Screen>()
    private val activity get() = screens.last().activity
    /**
     * The last toast printed, so a toast that is still the latest after the next step is not
     * printed again.
     */
    private var lastToast: String? = null
    /**
     * Lines that route() queues while settling; they are printed after the step's texts and then
     * cleared.
     */
    private val said = mutableListOf<String>()
    /**
     * System.nanoTime of the last looper advance; settle() moves the looper forward by the real
     * time elapsed since this value.
     */
    private var clock = System.nanoTime()
    /** The outside activity (file chooser, gallery) that a screen started for a result: pick: answers it. */
    private var pending: Pair<Activity, Intent>? = null
    /** The system's permission prompts that screens started, unanswered. */
    private val prompts = mutableListOf<Pair<Activity, Intent>>()
    private val connectivity = app.getSystemService(ConnectivityManager::class.java)
    /**
     * The network as it was at construction; "online" puts it back and "offline" replaces it with
     * null.
     */
    private val network = connectivity.activeNetworkInfo

    /** The app's messaging service, found as the push service finds it: by its MESSAGING_EVENT filter. */
    private val messaging by lazy {
        // setPackage limits the lookup to the app's own services, and the lookup fails at once
        // when none has the filter.
        val info = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            ?: error("no messaging service")
        // Built and created only once because of lazy, so push and pushtoken reach the same
        // service instance.
        Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService::class.java)).create().get()
    }

    @Test
    fun run() {
        // frames come as the clock moves (every 16 ms), not at once: an animation that runs until the user acts can't stall
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // The port comes from -Dstub.port, else the server's default; connect() moves to any free
        // port when that one is taken.
        StandIn.connect(Integer.getInteger("stub.port", StubServer.DEFAULT_PORT), app)
        // No request and no starter, so the launcher screen never hands a result back.
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null, null)
        val dir = File("target/screens").apply { mkdirs() }
        // For example "menu:About; back;;" gives ["menu:About", "back"]; blank pieces are dropped.
        val steps = System.getProperty("app.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        (listOf("launch") + steps).forEachIndexed { n, step ->
            if (n > 0) perform(step)
            // Step 0, "launch", is not performed, only settled and reported, so 0.png shows the
            // first screen.
            settle()
            val root = frontWindow()
            println("[$n $step] " + texts(root).joinToString(" | "))
            said.forEach { println(it) }; said.clear()
            // Only a latest toast whose text differs from the last one printed is shown.
            ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("  toast: $it") }
            // A window not yet laid out has zero size, and Bitmap.createBitmap rejects a zero
            // width or height.
            if (root.width > 0 && root.height > 0) {
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File(dir, "$n.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }

    /**
     * Starts an activity of the app: CLEAR_TASK replaces every screen, CLEAR_TOP the ones from an earlier instance of
     * the same activity up (which takes the intent itself when SINGLE_TOP); the replaced ones are finished and destroyed.
     */
    private fun start(intent: Intent, request: Intent?, from: Activity?) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // Index of the newest screen of the same class, or -1 when there is none.
        val earlier = screens.indexOfLast { it.activity.javaClass == cls }
        // With [Home, List, Detail], starting List with CLEAR_TOP gives earlier 1, so List and
        // Detail are replaced; CLEAR_TASK replaces all three whatever earlier is.
        val replaced = when {
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> screens.toList()
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && earlier >= 0 -> screens.drop(earlier)
            else -> emptyList()
        }
        // With SINGLE_TOP the earlier instance stays: in [Home, List, Detail], Detail is closed,
        // which leaves List last, and List receives the intent as a new intent.
        if (replaced.isNotEmpty() && replaced.first().activity.javaClass == cls && intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
            replaced.drop(1).forEach { close(it) }
            screens.last().controller.newIntent(intent)
            return
        }
        // The new screen is added before the replaced ones close, so the stack is never empty and
        // a closing screen's starter can still be found.
        screens.addLast(Screen(Robolectric.buildActivity(cls, intent).setup(), from, request))
        replaced.forEach { close(it) }
    }

    /** Finishes and destroys the screen; one started for a result hands its result to the screen that started it. */
    private fun close(screen: Screen) {
        // Removed first, so activity, the front screen, no longer points at it while it is being
        // destroyed.
        screens.remove(screen)
        screen.activity.finish()
        screen.controller.pause().stop().destroy()
        // The result is handed over only while the starter is still on the stack. Replaced screens
        // close oldest first, so a starter closed in the same start gets nothing from its child.
        if (screen.request != null && screen.from != null && screens.any { it.activity === screen.from }) {
            // The original request intent is passed, not the copy with a component, because the
            // shadow matches the result to the earlier start by that intent.
            shadowOf(screen.from).receiveResult(screen.request, shadowOf(screen.activity).resultCode, shadowOf(screen.activity).resultIntent)
        }
    }

    /** The app's own activity starts; an intent for another app is printed (kept for pick: when it asks for a result). */
    private fun route(intent: Intent, requestCode: Int) {
        // Taken before start() changes the top of the stack.
        val from = activity
        // An explicit component of this package wins; otherwise implicit resolution counts only
        // when it lands on one of the app's activities.
        val own = intent.component?.takeIf { it.packageName == app.packageName }
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
                ?.let { ComponentName(it.packageName, it.name) }
        // A negative request code means a plain start, so no request is kept and no result flows
        // back.
        if (own != null) return start(Intent(intent).setComponent(own), intent.takeIf { requestCode >= 0 }, from)
        // Permission prompts are held for grant() and not printed.
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return Unit.also { prompts += from to intent }
        // For a chooser the wrapped intent is printed; a share chooser shows ACTION_SEND and its
        // EXTRA_TEXT.
        val shown = intent.takeIf { it.action == Intent.ACTION_CHOOSER }?.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java) ?: intent
        said += "  intent: ${shown.action} ${shown.dataString ?: shown.getCharSequenceExtra(Intent.EXTRA_TEXT) ?: ""}"
        // Only the newest outside request for a result is kept; a later one replaces it.
        if (requestCode >= 0) pending = from to intent
    }

    private fun perform(step: String) {
        // "type:email=a@b" gives verb "type" and arg "email=a@b"; limit 2 keeps later colons in
        // arg, for example inside push JSON; "back" gives an empty arg.
        val (verb, arg) = step.split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "type" -> arg.split('=', limit = 2).let { (id, text) -> editText(id).setText(text) }
            "enter" -> editText(arg).let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION) }
            "pin" -> arg.split('=', limit = 2).let { (id, phone) ->
                editText(id).setText(JsonParser.parseString(StandIn.call("GET", "/admin/pins/$phone")).asJsonObject["pin"].asString)
            }
            "menu" -> menu(arg)
            "back" -> ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.onBackPressed() ?: activity.onBackPressed()
            "wait" -> pass(arg.toLong())
            "notifications" -> notifications()
            "offline", "online" -> {
                // ShadowConnectivityManager changes what activeNetworkInfo returns; the broadcast
                // below lets receivers registered for CONNECTIVITY_ACTION notice the change.
                shadowOf(connectivity).setActiveNetworkInfo(if (verb == "online") network else null)
                app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, verb == "offline"))
            }
            "longpress" -> longPress(arg)
            "pick" -> {
                // Fails when no screen asked for a result; clearing pending makes each request
                // answerable only once.
                val (from, request) = pending ?: error("no screen asks for a file")
                pending = null
                // A relative path is resolved against the working directory before it becomes a
                // file Uri.
                shadowOf(from).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(arg).absoluteFile)))
            }
            "grant" -> grant(if ('.' in arg) arg else "android.permission.$arg")
            "hold" -> arg.split('=', limit = 2).let { (id, ms) -> hold(view(id), ms.toLong()) }
            "scroll" -> scroll(view(arg))
            "drag" -> arg.split('=', limit = 2).let { (text, to) -> drag(view(text), to.toInt()) }
            "push" -> messaging.onMessageReceived(RemoteMessage(Bundle().apply {
                // String values go in unquoted, and other values as JSON text:
                // {"title":"Hi","n":3} puts title=Hi and n=3, as strings.
                JsonParser.parseString(arg).asJsonObject.entrySet().forEach { (key, value) ->
                    putString(key, if (value.isJsonPrimitive && value.asJsonPrimitive.isString) value.asString else value.toString())
                }
            }))
            "pushtoken" -> messaging.onNewToken(arg)
            else -> error("unknown step '$step'")
        }
    }

    /** The view with id name or visible text X. */
    private fun view(x: String): View = byId(x)
        ?: onTop(findAll(frontWindow()) { it is TextView && it.isShown && it.text.toString().equals(x, true) })
        ?: error("no view '$x'")

    /** Of several matches, the first that no other view covers (the one drawn on top at its centre), else the first. */
    private fun onTop(matches: List<View>): View? = matches.firstOrNull { m ->
        val at = IntArray(2).also { m.getLocationOnScreen(it) }
        // m counts as on top when the hit view is m or lies inside it, for example a label inside
        // the matched button.
        generateSequence(drawnAt(frontWindow(), at[0] + m.width / 2, at[1] + m.height / 2)) { it.parent as? View }.any { it === m }
    } ?: matches.firstOrNull()

    /** The view drawn last at that point of the screen, passing over containers that draw nothing themselves. */
    private fun drawnAt(v: View, x: Int, y: Int): View? {
        val at = IntArray(2).also { v.getLocationOnScreen(it) }
        // The point is made relative to v; a view that is not VISIBLE, or a point outside v's
        // bounds, gives null.
        if (v.visibility != View.VISIBLE || x - at[0] !in 0 until v.width || y - at[1] !in 0 until v.height) return null
        (v as? ViewGroup)?.let { g -> (g.childCount - 1 downTo 0).firstNotNullOfOrNull { drawnAt(g.getChildAt(it), x, y) } }?.let { return it }
        // A ViewGroup with no background that is not clickable gives null, so the search goes on
        // to the siblings drawn beneath it.
        return v.takeIf { it.background != null || it.isClickable || it !is ViewGroup }
    }

    private fun tap(x: String) {
        val view = view(x)
        // The nearest ancestor whose parent is an AbsListView, that is, the row.
        val list = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AbsListView }
        // A view inside a row that is not clickable goes through performItemClick, so the list's
        // item listener fires; otherwise the nearest clickable ancestor, or the view itself, is
        // clicked.
        if (list != null && !view.isClickable) {
            val lv = list.parent as AbsListView
            val pos = lv.getPositionForView(list)
            lv.performItemClick(list, pos, lv.getItemIdAtPosition(pos))
        } else {
            (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
        }
    }

    /** Long-presses the view, or the list row that holds it. */
    private fun longPress(x: String) {
        // The chain from the view up to the list, the list itself excluded, so its last element is
        // the row.
        val chain = generateSequence(view(x)) { it.parent as? View }.takeWhile { it !is AbsListView }.toList()
        chain.firstOrNull { it.isLongClickable }?.let { it.performLongClick(); return }
        // When no view in the chain is long-clickable, the last one must sit directly in a list,
        // or the step fails.
        val list = chain.last().parent as? AbsListView ?: error("'$x' can't be long-pressed")
        val pos = list.getPositionForView(chain.last())
        // Nothing happens when the list has no item long-click listener.
        list.onItemLongClickListener?.onItemLongClick(list, chain.last(), pos, list.getItemIdAtPosition(pos))
    }

    /** The user grants the permission in the system prompt; a prompt is answered once all it asks for is granted. */
    private fun grant(permission: String) {
        shadowOf(app).grantPermissions(permission)
        // A prompt asking for CAMERA and RECORD_AUDIO is answered only after both have been
        // granted, even across two grant steps.
        prompts.filter { (_, prompt) -> prompt.getStringArrayExtra(PERMISSIONS)!!.all { app.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED } }
            .forEach { (from, prompt) ->
                prompts.remove(from to prompt)
                val names = prompt.getStringArrayExtra(PERMISSIONS)!!
                // The extras that Android's Activity reads to call onRequestPermissionsResult.
                shadowOf(from).receiveResult(prompt, Activity.RESULT_OK, Intent().putExtra(PERMISSIONS, names)
                    .putExtra(GRANTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
            }
    }

    /**
     * Every event of one gesture carries the press's down time and the current uptime as its event
     * time.
     */
    private fun touch(view: View, down: Long, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))

    /** Presses the view, holds it [ms] milliseconds, releases it. */
    private fun hold(view: View, ms: Long) {
        val down = SystemClock.uptimeMillis()
        touch(view, down, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f)
        // The looper keeps running while the view is held, so long-press callbacks fire.
        pass(ms)
        touch(view, down, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f)
    }

    /** Scrolls the list (or scroll view) to its end, letting it load what it loads on the way. */
    private fun scroll(list: View) {
        // A list jumps straight to its last item with setSelection.
        if (list is AbsListView) return list.setSelection(list.count - 1)
        // At most 100 jumps of ten view sizes each, horizontal when possible, settling in between
        // so items loaded on the way extend the end.
        repeat(100) {
            val across = list.canScrollHorizontally(1)
            if (!across && !list.canScrollVertically(1)) return
            if (across) list.scrollBy(list.width * 10, 0) else list.scrollBy(0, list.height * 10)
            settle()
        }
    }

    /** Drags the row to position [to] as a user does: press, hold for a long press, move row by row, release. */
    private fun drag(view: View, to: Int) {
        // The row is the ancestor whose parent is the RecyclerView; coordinates below are in the
        // list's own space.
        val row = generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } ?: error("no list row")
        val list = row.parent as RecyclerView
        val holder = list.getChildViewHolder(row)
        val x = row.left + row.width / 2f
        val startY = row.top + row.height / 2f
        val startTop = row.top
        var y = startY
        val down = SystemClock.uptimeMillis()
        touch(list, down, MotionEvent.ACTION_DOWN, x, y)
        // Held 200 ms past the long-press timeout, so the press has become a long press before the
        // row moves.
        pass(ViewConfiguration.getLongPressTimeout() + 200L)
        // Bounds the moves at twice the item count plus two; each round after the row reaches its
        // target does nothing.
        repeat(list.adapter!!.itemCount * 2 + 2) {
            // bindingAdapterPosition follows the row as the adapter moves it.
            val from = holder.bindingAdapterPosition
            if (from == to) return@repeat
            // A neighbour that is not laid out skips that round.
            val next = list.findViewHolderForAdapterPosition(if (to > from) from + 1 else from - 1)?.itemView ?: return@repeat
            // With equal rows, row top 100 and height 50 give startY 125; a neighbour below at top
            // 150 gives y = 125 + 50 + 25 = 200, its lower edge. Moving up to a neighbour at top
            // 50 gives y = 50, its upper edge.
            y = startY + next.top - startTop + (if (to > from) 1 else -1) * next.height / 2f
            touch(list, down, MotionEvent.ACTION_MOVE, x, y)
            settle()
        }
        touch(list, down, MotionEvent.ACTION_UP, x, y)
    }

    private fun menu(x: String) {
        // 0 when no id has that name, and then only titles match.
        val id = app.resources.getIdentifier(x, "id", app.packageName)
        // Looks only in the activity's window, not in a dialog.
        val nav = find(activity.window.decorView) { it is NavigationView } as NavigationView?
        val navItem = nav?.menu?.let { m -> (0 until m.size()).map { m.getItem(it) }.firstOrNull { it.itemId == id || it.title.toString().equals(x, true) } }
        if (navItem != null) {
            nav.menu.performIdentifierAction(navItem.itemId, 0)
            return
        }
        // The options menu as Robolectric's shadow holds it; the step fails when the activity has
        // none.
        val options = shadowOf(activity).optionsMenu ?: error("no menu")
        val item = (0 until options.size()).map { options.getItem(it) }.firstOrNull { it.itemId == id || it.title.toString().equals(x, true) }
            ?: error("no menu item '$x'")
        activity.onOptionsItemSelected(item)
    }

    private fun notifications() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Printed during perform(), so these lines come before the step's texts line.
        shadowOf(manager).allNotifications.forEach {
            println("  notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)} | ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    /** Lets [ms] milliseconds pass. */
    private fun pass(ms: Long) {
        // Wall time, and one settle takes at least 450 ms (30 rounds of 15 ms), so wait:100 still
        // waits about 450 ms and wait:0 runs no settle.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) settle()
    }

    /**
     * Lets the main looper and the app's background work settle, the app's clock moving with real time, following
     * activities started or finished.
     */
    private fun settle() {
        repeat(30) {
            val now = System.nanoTime()
            // Runs every task due within the real time elapsed since the last round, moving the
            // looper's clock by that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock))
            clock = now
            // Gives background threads real time to finish and post their results to the main
            // looper.
            Thread.sleep(15)
            while (true) {
                // Takes starts from the front activity only; each one is routed until none are
                // left.
                val started = shadowOf(activity).nextStartedActivityForResult ?: break
                shadowOf(app).nextStartedActivity // the same start, in Robolectric's other list
                route(started.intent, started.requestCode)
            }
            // Screens that finished themselves are closed, which hands their results back, but the
            // only screen left is kept.
            screens.filter { it.activity.isFinishing }.forEach { if (screens.size > 1) close(it) }
        }
    }

    private fun frontWindow(): View {
        // The latest dialog counts only while it is showing; otherwise the front activity's window
        // is used.
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else activity.window.decorView
    }

    /** The field with id name X, else the one whose input layout's hint is X. */
    private fun editText(x: String): EditText = (byId(x) as? EditText)
        ?: (find(frontWindow()) { it is TextInputLayout && it.isShown && it.hint?.toString().equals(x, true) } as? TextInputLayout)?.editText
        ?: error("no field '$x'")

    /** The shown view with id name X on top in the front window, else the first with that id. */
    private fun byId(name: String): View? {
        // getIdentifier returns 0 for an unknown name, giving null so that view() falls back to
        // matching text.
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        // Shown views first, the one on top winning; then any view with the id in the front
        // window, then in the activity.
        return if (id != 0) onTop(findAll(frontWindow()) { it.id == id && it.isShown })
            ?: frontWindow().findViewById(id) ?: activity.findViewById(id) else null
    }

    /**
     * Depth-first in child order; an invisible view hides its whole subtree, and blank texts are
     * skipped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The first match in pre-order, a parent before its children.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = findAll(v, p).firstOrNull()

    /** The views that match, in drawing order. */
    private fun findAll(v: View, p: (View) -> Boolean): List<View> =
        listOfNotNull(v.takeIf(p)) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { findAll(g.getChildAt(it), p) } } ?: emptyList())
}
