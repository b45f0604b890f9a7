package com.telvifen.launch

import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.app.WallpaperManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.SurfaceTexture
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.service.wallpaper.WallpaperService
import android.view.Choreographer
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import com.umeng.message.NotificationProxyBroadcastReceiver
import org.json.JSONObject
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.Collections
import java.util.WeakHashMap
import javax.imageio.ImageIO

/**
 * The host's part of a run under Robolectric, as a phone would do it: it starts the launcher activity
 * of the manifest, follows every activity the app starts and finishes, and reads the windows on screen.
 * Used by the start session (AppSession) and by the tests.
 */
class AppHost {
    private class Screen(val controller: ActivityController<out Activity>, val intent: Intent)

    private val stack = ArrayDeque<Screen>()
    private var lastToast: String? = null
    val app: Application get() = RuntimeEnvironment.getApplication()
    val current: Activity get() = stack.last().controller.get()
    private val imm: InputMethodManager get() = app.getSystemService(InputMethodManager::class.java)

    /**
     * Builds the activity that the manifest names for MAIN/LAUNCHER, then settles. The device has
     * its storage mounted, as a phone has; with a lazily created application (see AppSession) this
     * holds before the Application starts.
     */
    fun start(): Activity {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // the user accepts the permissions the app asks for
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty())
        // the device plays any sound it is given: a clip of 4 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4000, 0) }
        // a phone starts no activity that the manifest doesn't declare
        shadowOf(app).checkActivities(true)
        // nor binds a service that it doesn't declare (the push SDK's own: no library's manifest is merged here)
        ShadowInstrumentation::class.java.getDeclaredField("unbindableComponents").apply { isAccessible = true }.set(Shadow.extract((RuntimeEnvironment.getActivityThread() as ActivityThread).instrumentation),
            object : ArrayList<ComponentName>() { override fun contains(element: ComponentName) = app.packageManager.resolveService(Intent().setComponent(element), 0) == null })
        device()
        // the soft keyboard comes up when the app asks for it, and goes when the app hides it
        shadowOf(imm).setSoftInputVisibilityHandler { keyboard(it) }
        // frames come as the clock goes, as a display's do, not whenever the looper idles (see settle)
        ShadowChoreographer.setPaused(true)
        synced = System.currentTimeMillis() to SystemClock.uptimeMillis()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        open(launch.setClassName(app.packageName, info.name))
        settle()
        return current
    }

    private fun open(intent: Intent) {
        when (bringBack(intent)) {
            true -> return
            null -> stack.lastOrNull()?.controller?.pause()?.stop()
            false -> {}
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        stack.addLast(Screen(Robolectric.buildActivity(cls, intent).setup(), intent))
    }

    /**
     * Runs what is due on the main thread, a frame at a time for at most a second of frames, not past [until] (a layout
     * that asks for another on every frame costs frames, as on a phone, not the host), gives the
     * TextureViews on screen their surfaces, then follows started and finished activities until none is left.
     */
    fun settle(until: Long = Long.MAX_VALUE) {
        repeat(20) {
            frames(until)
            if (windows().count { (root, _) -> giveSurfaces(root) or loadPages(root) } > 0) frames(until)
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val name = next.component?.className
                    ?: app.packageManager.resolveActivity(next, 0)?.activityInfo?.name?.takeIf { next.`package` == null || next.`package` == app.packageName }
                if (name != null && runCatching { Class.forName(name) }.isSuccess) open(Intent(next).setClassName(app.packageName, name))
                else if (!pick(next) && !liveWallpaper(next)) println("(the app asked for an activity outside it: $next)")
            } else if (stack.size > 1 && current.isFinishing) {
                val done = stack.removeLast()
                val result = shadowOf(done.controller.get())
                done.controller.pause().stop().destroy()
                val back = stack.last()
                shadowOf(back.controller.get()).receiveResult(done.intent, result.resultCode, result.resultIntent)
                back.controller.restart().resume()
            } else {
                val toast = ShadowToast.getTextOfLatestToast()
                if (toast != null && toast != lastToast) { lastToast = toast; println("toast: $toast") }
                // the keyboard goes with the window it came up in (a dialog dismissed, a screen left or covered)
                keyboardWindow?.let { w -> if (windows().none { it.first == w }) imm.hideSoftInputFromWindow(w.windowToken, 0) }
                display()
                return
            }
        }
    }

    /**
     * Runs what is due on the main thread, then a frame at a time (the display is paused, so a frame
     * comes when the clock reaches it) while one is asked for, for at most a second of frames, and not past [until].
     */
    private fun frames(until: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = minOf(SystemClock.uptimeMillis() + 1000, until)
        looper.idle()
        while (frameScheduled.getBoolean(Choreographer.getInstance()) && SystemClock.uptimeMillis() < end) looper.idleFor(ShadowChoreographer.getFrameDelay())
    }

    private val frameScheduled = Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }

    /** As a display does when it first draws a TextureView: a SurfaceTexture, then the listener hears of it. True if any was given. */
    private fun giveSurfaces(v: View): Boolean {
        if (!v.isShown) return false
        if (v is TextureView && v.surfaceTexture == null) {
            val surface = SurfaceTexture(false)
            v.setSurfaceTexture(surface)
            v.surfaceTextureListener?.onSurfaceTextureAvailable(surface, v.width, v.height)
            return true
        }
        return v is ViewGroup && (0 until v.childCount).count { giveSurfaces(v.getChildAt(it)) } > 0
    }

    private val pages = WeakHashMap<WebView, String>()

    /**
     * The phone's web engine, which is not here: a page that a WebView on screen is asked for loads at once,
     * and its client hears it start and finish (nothing of it is drawn). True if any did.
     */
    private fun loadPages(v: View): Boolean {
        if (!v.isShown) return false
        val url = (v as? WebView)?.let { shadowOf(it).lastLoadedUrl }
        if (url != null && pages.put(v as WebView, url) != url) {
            shadowOf(v).webViewClient?.run { onPageStarted(v, url, null); onPageFinished(v, url) }
            return true
        }
        return v is ViewGroup && (0 until v.childCount).count { loadPages(v.getChildAt(it)) } > 0
    }

    /** The windows on screen, bottom first: the activity's, then dialogs and pop-ups. */
    fun windows(): List<Pair<View, WindowManager.LayoutParams>> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val inst = global.getMethod("getInstance").invoke(null)
        fun <T> field(name: String): List<T> = global.getDeclaredField(name).apply { isAccessible = true }.get(inst).let {
            @Suppress("UNCHECKED_CAST") ArrayList(it as List<T>)
        }
        return field<View>("mViews").zip(field<WindowManager.LayoutParams>("mParams"))
            .filter { (v, _) -> v.isShown && stack.none { it.controller.get() != current && it.controller.get().window.decorView == v } }
            .filter { (v, _) -> activityOf(v.context)?.isDestroyed != true } // a gone activity's windows go with it
            .sortedBy { (_, params) -> params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION } // an activity's window lies beneath the dialogs it shows, even those shown before it
    }

    private fun activityOf(c: Context?): Activity? = c as? Activity ?: (c as? ContextWrapper)?.let { activityOf(it.baseContext) }

    /** The [n]-th shown view with the id or, in a window with none, the visible text [target], in [roots] (the windows on screen, the top one first). */
    fun find(target: String, n: Int = 1, roots: List<View> = windows().asReversed().map { it.first }): View? {
        val id = app.resources.getIdentifier(target, "id", app.packageName).takeIf { it != 0 }
            ?: app.resources.getIdentifier(target, "id", "android")
        return roots.flatMap { root ->
            shown(root) { id != 0 && it.id == id }.ifEmpty {
                shown(root) { (it as? TextView)?.text?.toString() == target || it.contentDescription?.toString() == target }
            }
        }.getOrNull(n - 1)
    }

    /**
     * The windows a finger reaches, the top one first, as on a phone: down to the first modal one (a
     * Dialog's, which takes every touch: no FLAG_NOT_TOUCH_MODAL, nor FLAG_NOT_FOCUSABLE, which implies
     * it), passing over those that take no touches (toasts).
     */
    private fun touchable(): List<View> {
        val reached = mutableListOf<View>()
        for ((root, params) in windows().asReversed()) {
            if (params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0) continue
            reached += root
            if (params.flags and (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) break
        }
        return reached
    }

    private fun shown(v: View, match: (View) -> Boolean): List<View> = if (!v.isShown) emptyList()
        else listOfNotNull(v.takeIf(match)) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it), match) } }.orEmpty())

    /**
     * A finger on the view's centre, put down and lifted: the touch goes from the nearest clickable view
     * around it (or the window) down to what lies under the finger, which clicks as it would on a phone
     * (a list row fires its item click). `tap <id or text> <n>` takes the n-th such view that a finger
     * reaches (beneath a dialog, none). With [hold], the finger stays down that many ms (`hold <id or text> <ms>`).
     */
    fun tap(target: String, hold: Long = 0): String {
        val n = target.substringAfterLast(' ', "").toIntOrNull()
        val reached = touchable()
        val t = n?.let { find(target.substringBeforeLast(' '), it, reached) } ?: find(target, 1, reached) ?: return "no view '$target' that a finger reaches"
        var v = t
        while (!v.isClickable && v.parent is View) v = v.parent as View
        val at = IntArray(2).also { t.getLocationInWindow(it) }
        val from = IntArray(2).also { v.getLocationInWindow(it) }
        val x = (at[0] - from[0] + t.width / 2).toFloat()
        val y = (at[1] - from[1] + t.height / 2).toFloat()
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            if (action == MotionEvent.ACTION_UP && hold > 0) pass(hold, settled = false)
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            v.dispatchTouchEvent(event)
            event.recycle()
        }
        // the finger's press shows for a moment before a list row's click
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration().toLong()))
        settle()
        return "tapped $target"
    }

    fun type(target: String, text: String): String {
        val v = find(target) as? EditText ?: return "no text field '$target' on screen"
        v.requestFocus()
        v.setText(text)
        settle()
        return "typed into $target"
    }

    /** The keyboard's Enter key, pressed in a text field. */
    fun enter(target: String): String {
        val v = find(target) as? EditText ?: return "no text field '$target' on screen"
        v.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        v.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        settle()
        return "pressed Enter in $target"
    }

    /** The phone's back key; with the keyboard up, it closes only the keyboard. */
    fun back(): String {
        if (shadowOf(imm).isSoftInputVisible) {
            imm.hideSoftInputFromWindow(current.window.decorView.windowToken, 0)
            settle()
            return "back: the keyboard closes"
        }
        val top = windows().last().first
        if (top != current.window.decorView) {
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            top.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } else {
            current.onBackPressed()
        }
        settle()
        return "back"
    }

    /**
     * Lets [ms] of time pass: background threads run, and the main thread runs what falls due, its clock
     * going on by the real time that passed. Settling and drawing take real time too, so no step starts
     * that could end past [ms] (judged by the longest step so far), and the clock ends [ms] on: a held
     * press lasts what it was asked to, both on the clock and on the wall clock that the app reads. Unless
     * not [settled] (the finger is still to be lifted), the main thread then settles.
     */
    fun pass(ms: Long, settled: Boolean = true) {
        val real = System.currentTimeMillis()
        val clock = SystemClock.uptimeMillis()
        val looper = shadowOf(Looper.getMainLooper())
        var step = 20L
        while (System.currentTimeMillis() + step < real + ms) {
            val start = System.currentTimeMillis()
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis((clock + System.currentTimeMillis() - real - SystemClock.uptimeMillis()).coerceAtLeast(0)))
            settle(SystemClock.uptimeMillis())
            step = maxOf(step, System.currentTimeMillis() - start)
        }
        Thread.sleep((real + ms - System.currentTimeMillis()).coerceAtLeast(0))
        looper.idleFor(Duration.ofMillis((clock + ms - SystemClock.uptimeMillis()).coerceAtLeast(0)))
        if (settled) settle(clock + ms)
    }

    fun show(): String {
        val out = StringBuilder("screen: ${current.javaClass.name}\n")
        wallpaper?.let { out.append("wallpaper: ${it.get().javaClass.name}\n") }
        if (shadowOf(imm).isSoftInputVisible) out.append("keyboard: up\n")
        for ((root, _) in windows()) dump(root, 1, out)
        ShadowToast.getTextOfLatestToast()?.let { out.append("last toast: $it\n") }
        return out.toString()
    }

    private fun dump(v: View, depth: Int, out: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }
        if (id != null || text != null) {
            out.append("  ".repeat(depth)).append(v.javaClass.simpleName)
            id?.let { out.append(" #").append(it) }
            text?.let { out.append(" \"").append(it).append('"') }
            out.append('\n')
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, out)
    }

    /** Draws the windows on screen, each at its place, as a display shows them. */
    private fun frame(): Bitmap {
        val screen = current.window.decorView
        val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        for ((root, params) in windows()) {
            canvas.save()
            val gravity = if (root == screen) Gravity.TOP else params.gravity
            val x = if (gravity and Gravity.HORIZONTAL_GRAVITY_MASK == Gravity.LEFT) 0 else (screen.width - root.width) / 2
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0
                Gravity.BOTTOM -> screen.height - root.height
                else -> (screen.height - root.height) / 2
            }
            canvas.translate(x.toFloat(), y.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        return bmp
    }

    private val drawn = Collections.newSetFromMap(WeakHashMap<View, Boolean>())

    /**
     * As a display does once the main thread has settled: a frame is drawn when a window on screen is new
     * or has changed since the last one, so what loads on its first draw (Fresco's pictures) loads then.
     */
    private fun display() {
        if (current.window.decorView.width > 0 && windows().count { (root, _) -> drawn.add(root) or root.isDirty } > 0) frame()
    }

    /** Draws the windows on screen into a PNG file. */
    fun shot(path: String): String {
        val bmp = frame()
        val f = File(path)
        f.absoluteFile.parentFile.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "wrote ${f.path} (${bmp.width}x${bmp.height})"
    }

    private val screenHeight by lazy { ShadowDisplay.getDefaultDisplay().height }

    /** The window that the keyboard came up in: the top one holding the focus. */
    private var keyboardWindow: View? = null

    /**
     * The phone's soft keyboard, up or down: while up it takes the lower [KEYBOARD_DP] of the screen from
     * the windows' visible display frame, and the windows lay out anew, as on a phone. It goes when the app
     * hides it, on `back`, or with its window. (Robolectric answers the visible display frame with the
     * display's size, so the keyboard takes its height from the display's.)
     */
    private fun keyboard(up: Boolean) {
        keyboardWindow = if (up) windows().lastOrNull { it.first.hasFocus() }?.first ?: windows().last().first else null
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(screenHeight - if (up) (KEYBOARD_DP * app.resources.displayMetrics.density).toInt() else 0)
        windows().forEach { (root, _) -> root.requestLayout() }
    }

    /** Real time and the clock when they last agreed. */
    private lateinit var synced: Pair<Long, Long>

    /** One command of the session; false for quit. The clock first goes on by the real time since the last command, as a phone's does. */
    fun run(line: String): Boolean {
        val behind = System.currentTimeMillis() - synced.first - (SystemClock.uptimeMillis() - synced.second)
        if (behind > 0) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind)); settle() }
        synced = System.currentTimeMillis() to SystemClock.uptimeMillis()
        val parts = line.trim().split(Regex("\\s+"), limit = 3)
        val arg = parts.getOrElse(1) { "" }
        when (parts[0]) {
            "" -> {}
            "quit" -> return false
            "show" -> print(show())
            "tap" -> println(tap(line.trim().substringAfter(' ')))
            "hold" -> println(tap(arg, parts.getOrElse(2) { "" }.toLongOrNull() ?: 1000))
            "type" -> println(type(arg, parts.getOrElse(2) { "" }))
            "enter" -> println(enter(arg))
            "back" -> println(back())
            "wait" -> pass(arg.toLongOrNull() ?: 500)
            "shot" -> println(shot(arg.ifEmpty { "target/screenshots/session.png" }))
            "open" -> println(link(arg))
            "clip" -> println(clip(line.trim().substringAfter(' ')))
            "push" -> println(push(line.trim().substringAfter(' ')))
            else -> println("unknown command: $line (show | tap <id or text> [n] | hold <id or text> <ms> | type <id> <text> | enter <id> | back | wait <ms> | shot <file.png> | open <uri> | clip <text> | push <json> | quit)")
        }
        return true
    }

    /**
     * An activity already on the stack that is singleTask, or asked for with CLEAR_TOP, comes back as
     * on a phone: the ones above it go and it gets the intent (true); a standard one asked for with
     * CLEAR_TOP goes too and is made anew, and CLEAR_TASK empties the stack first (false, the top now
     * stopped or gone); null when none of these applies.
     */
    private fun bringBack(intent: Intent): Boolean? {
        val mode = app.packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val at = stack.indexOfLast { it.controller.get().javaClass.name == intent.component!!.className }
        val keep = when {
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            at < 0 || (mode != ActivityInfo.LAUNCH_SINGLE_TASK && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP == 0) -> return null
            mode == ActivityInfo.LAUNCH_MULTIPLE && intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP == 0 -> at
            else -> at + 1
        }
        val top = stack.size == keep
        var resumed = true // only the top one is; the ones below it were stopped when it opened
        while (stack.size > keep) stack.removeLast().controller.let { if (resumed) it.pause().stop(); resumed = false; it.destroy() }
        if (keep == 0 || keep == at) return if (top) null else false
        val back = stack.last().controller
        if (top) back.pause().newIntent(intent).resume() else back.newIntent(intent).restart().resume()
        return true
    }

    private lateinit var picture: Uri

    /**
     * The device's media, as a phone has it: three plain pictures and a short video in DCIM/Camera,
     * listed in MediaStore (MediaStoreProvider), the video known to the decoder too; a gallery answers picks.
     */
    private fun device() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val camera = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").apply { mkdirs() }
        val now = System.currentTimeMillis() / 1000
        fun jpeg(rgb: Int) = ByteArrayOutputStream().also { out ->
            val img = BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB)
            img.createGraphics().run { color = java.awt.Color(rgb); fillRect(0, 0, 640, 480) }
            ImageIO.write(img, "jpg", out)
        }.toByteArray()
        fun add(uri: Uri, f: File, mime: String, age: Int, more: ContentValues.() -> Unit = {}) = app.contentResolver.insert(uri, ContentValues().apply {
            put("_data", f.path); put("title", f.nameWithoutExtension); put("mime_type", mime)
            put("date_added", now - age); put("width", 640); put("height", 480); more()
        })!!
        for ((i, rgb) in listOf(0xE57373, 0x64B5F6, 0x81C784).withIndex()) {
            val f = File(camera, "IMG_${i + 1}.jpg").apply { writeBytes(jpeg(rgb)) }
            val uri = add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f, "image/jpeg", i)
            if (i == 0) picture = uri
            app.contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", f.path); put("image_id", ContentUris.parseId(uri)) })
        }
        val frames = listOf(0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292).map { jpeg(it) }
        val video = File(camera, "VID_1.avi").apply { writeBytes(avi(frames, 640, 480)) }
        val thumb = File(camera, ".VID_1.jpg").apply { writeBytes(frames[0]) }
        val id = ContentUris.parseId(add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/avi", 3) { put("duration", frames.size * 1000) })
        app.contentResolver.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, ContentValues().apply { put("_data", thumb.path); put("video_id", id) })
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${frames.size * 1000}")
        ShadowMediaMetadataRetriever.addFrame(video.path, 0, BitmapFactory.decodeByteArray(frames[0], 0, frames[0].size))
        shadowOf(app.packageManager).addActivityIfNotPresent(GALLERY)
        shadowOf(app.packageManager).addIntentFilterForActivity(GALLERY, IntentFilter().apply {
            addAction(Intent.ACTION_PICK); addAction(Intent.ACTION_GET_CONTENT); addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*"); addDataType("vnd.android.cursor.dir/image")
        })
        shadowOf(app.packageManager).addIntentFilterForActivity(GALLERY, IntentFilter().apply {
            addAction(Intent.ACTION_PICK); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("content"); addDataAuthority(MediaStore.AUTHORITY, null)
        })
        shadowOf(app.packageManager).addActivityIfNotPresent(WALLPAPER_PREVIEW)
        shadowOf(app.packageManager).addIntentFilterForActivity(WALLPAPER_PREVIEW, IntentFilter(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /** A short MJPEG AVI of the given JPEG frames, one a second. */
    private fun avi(frames: List<ByteArray>, w: Int, h: Int): ByteArray {
        fun le(vararg v: Int) = ByteBuffer.allocate(4 * v.size).order(ByteOrder.LITTLE_ENDIAN).apply { v.forEach { putInt(it) } }.array()
        fun chunk(id: String, vararg body: ByteArray): ByteArray {
            val b = body.fold(ByteArray(0)) { a, x -> a + x }
            return id.toByteArray() + le(b.size) + b + ByteArray(b.size and 1)
        }
        fun list(type: String, vararg body: ByteArray) = chunk("LIST", type.toByteArray(), *body)
        val n = frames.size
        val avih = chunk("avih", le(1_000_000, 0, 0, 0x10, n, 0, 1, 0, w, h, 0, 0, 0, 0))
        val strh = chunk("strh", "vidsMJPG".toByteArray(), le(0, 0, 0, 1, 1, 0, n, 0, -1, 0, 0, 0))
        val strf = chunk("strf", le(40, w, h, 1 or (24 shl 16)), "MJPG".toByteArray(), le(w * h * 3, 0, 0, 0, 0))
        val chunks = frames.map { chunk("00dc", it) }
        val offsets = chunks.runningFold(4) { at, c -> at + c.size }
        val idx1 = chunk("idx1", *chunks.indices.map { "00dc".toByteArray() + le(0x10, offsets[it], frames[it].size) }.toTypedArray())
        return chunk("RIFF", "AVI ".toByteArray(), list("hdrl", avih, list("strl", strh, strf)), list("movi", *chunks.toTypedArray()), idx1)
    }

    /** The gallery answers a pick with the device's newest picture. */
    private fun pick(intent: Intent): Boolean {
        if (app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName != GALLERY.packageName) return false
        println("(the gallery gives $picture)")
        shadowOf(current).receiveResult(intent, Activity.RESULT_OK, Intent().setData(picture))
        return true
    }

    private var wallpaper: ServiceController<out WallpaperService>? = null
    private var engine: WallpaperService.Engine? = null

    /**
     * The system's live-wallpaper preview, its set button pressed: the wallpaper that ran goes, and the
     * named WallpaperService of the manifest starts and creates its engine, which gets a surface and is shown.
     */
    private fun liveWallpaper(intent: Intent): Boolean {
        if (intent.action != WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER) return false
        val info = app.packageManager.getServiceInfo(intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!, 0)
        engine?.run { onVisibilityChanged(false); onSurfaceDestroyed(surfaceHolder); onDestroy() }
        wallpaper?.destroy()
        @Suppress("UNCHECKED_CAST")
        wallpaper = Robolectric.buildService(Class.forName(info.name) as Class<out WallpaperService>).create()
        val size = app.resources.displayMetrics
        engine = wallpaper!!.get().onCreateEngine().apply {
            onCreate(surfaceHolder)
            onSurfaceCreated(surfaceHolder)
            onSurfaceChanged(surfaceHolder, PixelFormat.RGBX_8888, size.widthPixels, size.heightPixels)
            onVisibilityChanged(true)
        }
        println("(the live wallpaper now is ${info.name})")
        return true
    }

    /** A link opened on the device (from a browser or a chat): ACTION_VIEW, resolved through the manifest, on top of the app. */
    fun link(uri: String): String {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val target = app.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo ?: return "no app on the device opens $uri"
        current.startActivity(intent.setClassName(target.packageName, target.name))
        settle()
        return "opened $uri"
    }

    /** Text copied in another app: the clipboard holds it. */
    fun clip(text: String): String {
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", text))
        return "copied $text"
    }

    /**
     * A push whose payload is [pushData] (the app's JSON) arrives as a notification, which the user
     * taps: the push SDK's click, as its notification sends it, goes to its receiver and on to the app.
     */
    fun push(pushData: String): String {
        val msg = JSONObject().put("msg_id", "push-${System.currentTimeMillis()}").put("display_type", "notification")
            .put("body", JSONObject().put("title", "").put("text", "").put("after_open", "go_app"))
            .put("extra", JSONObject().put("pushData", pushData))
        app.sendBroadcast(Intent(app, NotificationProxyBroadcastReceiver::class.java)
            .putExtra(NotificationProxyBroadcastReceiver.EXTRA_KEY_MSG, msg.toString())
            .putExtra(NotificationProxyBroadcastReceiver.EXTRA_KEY_ACTION, NotificationProxyBroadcastReceiver.EXTRA_ACTION_CLICK))
        settle()
        return "tapped the push"
    }

    private companion object {
        /** A phone keyboard's height. */
        const val KEYBOARD_DP = 260
        val GALLERY = ComponentName("com.android.gallery3d", "com.android.gallery3d.app.GalleryActivity")
        val WALLPAPER_PREVIEW = ComponentName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperChange")
    }
}
