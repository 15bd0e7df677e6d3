package com.android.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.android.activation.license.LicenseServerStandIn
import com.android.exchange.stub.EasStubServer
import com.android.mi.email.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The way to run the program here: starts the app under Robolectric as Android does (providers,
 * EmailPlus, then the manifest's launcher, or the intent URI in -Dstart.intent), with the stand-in
 * servers of stubs/ on 127.0.0.1, follows the activities it opens, saves the first screen that stays
 * (once the app's queued work and the main looper have settled) as PNG (-Dstart.screenshot, default target/first-screen.png) and prints the texts shown.
 * Run: mvn -B test -Dtest=StartApp [-Dstart.intent='intent:#Intent;component=...;end']
 */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app: EmailPlus = ApplicationProvider.getApplicationContext()
        val licence = LicenseServerStandIn(android.net.Uri.parse(app.getString(R.string.license_server_url)).port).start()
        val eas = EasStubServer().addUser("user@test", "secret", "User").start()
        try {
            var intent = System.getProperty("start.intent")?.let { Intent.parseUri(it, 0) }
                ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var activity: Activity
            do {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                activity = Robolectric.buildActivity(type, intent).setup().get()
                settle(app)
                val next = shadowOf(activity).nextStartedActivity
                if (next != null && activity.isFinishing) intent = next
            } while (next != null && activity.isFinishing)
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                // the dialog's window, as Android draws it over the screen
                dialog.measure(View.MeasureSpec.makeMeasureSpec(root.width * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.AT_MOST))
                dialog.layout(0, 0, dialog.measuredWidth, dialog.measuredHeight)
                canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            val file = File(System.getProperty("start.screenshot", "target/first-screen.png"))
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen: ${activity.javaClass.name} (EAS stand-in on 127.0.0.1:${eas.port()}), saved $file")
            texts(root).forEach { println(it) }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog -> texts(dialog.window!!.decorView).forEach { println("dialog: $it") } }
        } finally {
            eas.stop()
            licence.stop()
        }
    }

    /** Runs the main looper until, for a second, no queued work of the app runs and the looper has nothing left to do. */
    private fun settle(app: EmailPlus) {
        val running = WorkQuery.fromStates(WorkInfo.State.RUNNING)
        val deadline = System.currentTimeMillis() + 30000
        var quiet = 0
        while (quiet < 10 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            val busy = WorkManager.getInstance(app).getWorkInfos(running).get().isNotEmpty()
            quiet = if (busy || !shadowOf(Looper.getMainLooper()).isIdle) 0 else quiet + 1
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
