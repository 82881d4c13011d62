/*
 * Checks the Settings tab: the sliders and the SOS number store their values only after the parent
 * PIN, feedback opens a mail intent, the language choice is stored, and Change PIN walks through
 * current, new and confirm entries. Each test starts from the setup hook, which stores PIN 1234,
 * launches the app and opens the tab.
 */
package cz.sybeno.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cz.sybeno.app.TestSupport.app
import cz.sybeno.app.TestSupport.prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The Settings tab on Robolectric's default screen: a dialog with a text field freezes the
 * Compose test under a custom screen size (Robolectric issue 8460).
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun openSettings() {
        prefs().setPin("1234")
        launchApp()
        compose.openTab("Settings")
    }

    @After
    fun tearDown() = TestSupport.resetRuntime()

    /**
     * Sliders are found by their SetProgress action; index 0 is the step threshold and 1 the
     * unlock timeout, in screen order.
     */
    private fun slider(index: Int) =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[index]

    @Test
    fun stepThresholdAndUnlockTimeoutAreStoredAfterTheParentPin() {
        // Setting 6 leaves the stored threshold at its default of 3 until the PIN is confirmed.
        slider(0).performSemanticsAction(SemanticsActions.SetProgress) { it(6f) }
        assertEquals(3, prefs().getStepThreshold())
        compose.typeInDialog("1234")
        assertEquals(6, prefs().getStepThreshold())
        compose.onNodeWithText("6 steps").assertExists()
        slider(1).performSemanticsAction(SemanticsActions.SetProgress) { it(12f) }
        compose.typeInDialog("1234")
        assertEquals(12, prefs().getUnlockTimeoutSeconds())
        compose.onNodeWithText("12 seconds").assertExists()
    }

    @Test
    fun sosNumberIsStoredTrimmedAfterTheParentPin() {
        // The spaces are typed on purpose: the stored number loses the outer ones and keeps the
        // inner ones.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("  +420 111 222 333 ")
        compose.onNodeWithText("Save").performScrollTo().performClick()
        // Before the PIN, Save alone stores nothing.
        assertEquals("", prefs().getSosPhoneNumber())
        compose.typeInDialog("1234")
        assertEquals("+420 111 222 333", prefs().getSosPhoneNumber())
        assertEquals("SOS number saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun feedbackOpensAMailToTheOperator() {
        compose.onNodeWithText("Send feedback").performScrollTo().performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // Only the mailto scheme and the encoded subject are checked, with %20 standing for each
        // space.
        assertTrue(intent.dataString!!.startsWith("mailto:"))
        assertTrue(intent.dataString!!.contains("subject=SybeNo%20beta%20feedback"))
    }

    @Test
    fun languageChosenInSettingsIsStored() {
        compose.onNodeWithText("Čeština").performScrollTo().performClick()
        compose.waitForIdle()
        assertEquals("cs", prefs().getLanguageCode())
        // The Czech tab title shows that the screen switched language at once.
        compose.onNodeWithText("Nastavení").assertExists()
    }

    @Test
    fun changePinChecksTheCurrentPinAndTheConfirmation() {
        compose.onNodeWithText("Change PIN").performScrollTo().performClick()
        val field = compose.onNode(hasAnyAncestor(isDialog()) and hasSetTextAction())
        // Each step types into the same dialog field, replacing the old text, and confirms with
        // OK.
        fun submit(pin: String) {
            field.performTextReplacement(pin)
            compose.onNodeWithText("OK").performClick()
        }
        // A wrong current PIN is rejected; the right one moves on to the new-PIN step.
        submit("0000")
        compose.onNodeWithText("Wrong PIN").assertExists()
        submit("1234")
        compose.onNodeWithText("Enter new PIN").assertExists()
        submit("5555")
        // A mismatched confirmation returns to the new-PIN entry, not to the current PIN.
        submit("6666")
        compose.onNodeWithText("PINs don't match. Start again.").assertExists()
        compose.onNodeWithText("Enter new PIN").assertExists()
        submit("5555")
        // Matching entries store the new PIN and show a toast.
        submit("5555")
        assertTrue(prefs().verifyPin("5555"))
        assertEquals("PIN changed", ShadowToast.getTextOfLatestToast())
    }
}
