/*
 * Runs the app once as a fresh install and reports what it shows: it prints every text found in
 * the semantics tree and writes a PNG screenshot of the activity window. Native graphics mode lets
 * PixelCopy draw real pixels.
 */
package cz.sybeno.app

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: the README's start command. Launches the app as a fresh install under Robolectric,
 * prints the texts on the screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        println("== Screen texts")
        // The unmerged tree keeps each text node separate rather than joined into its parent, so
        // each text prints on its own line.
        screenTexts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
            .filter { it.isNotBlank() }
            .forEach { println("  $it") }
        val window = compose.activity.window
        val view = window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // PixelCopy finishes through the main looper, so the looper is idled before the bitmap is
        // written.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // The path is relative to the working directory of the run.
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== Screenshot: ${file.absolutePath}")
    }
}

/**
 * Collects texts depth-first: the node's own Text entries, then its editable text if any, then
 * each child's texts in order.
 */
fun screenTexts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.EditableText).let { if (it != null) listOf(it.text) else emptyList() } +
        node.children.flatMap { screenTexts(it) }
