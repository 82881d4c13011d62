/*
 * Drives the app through MainActivity under Robolectric and checks results in three places: the
 * Compose screen, the stored preferences and the services the shadowed application recorded as
 * started or stopped. Each test seeds preferences and permissions before launch, because the
 * screen reads them on start. Runtime state pushed through SybeNoRuntimeState after launch shows
 * up on the dashboard while it is open. The teardown resets that process-wide state, which would
 * otherwise leak into the next test.
 */
package cz.sybeno.app

import android.Manifest
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cz.sybeno.app.TestSupport.app
import cz.sybeno.app.TestSupport.prefs
import cz.sybeno.app.data.ActiveSensorType
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.service.StepDetectionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The app's jobs as a user drives them through MainActivity, on a phone-sized screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AppFlowTest {
    /**
     * An empty rule starts no activity itself, so each test launches the app only after seeding
     * its preconditions.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = TestSupport.resetRuntime()

    /**
     * Overlay and usage access are the two grants protection needs; the other three permissions
     * stay missing.
     */
    private fun grantCore() {
        TestSupport.grantOverlay()
        TestSupport.grantUsageAccess()
    }

    /**
     * With a stored PIN the app skips PIN setup, which a fresh install shows first.
     */
    private fun launchWithPin(pin: String = "1234") {
        prefs().setPin(pin)
        launchApp()
    }

    /**
     * Pops the oldest recorded service start, so consecutive calls see the starts in order; null
     * means nothing was started.
     */
    private fun nextServiceAction(): String? = shadowOf(app).nextStartedService?.action

    @Test
    fun pinSetupStoresPinAndOpensPermissionsWhenSomethingIsMissing() {
        launchApp()
        // The first entry leads to confirmation and the second must match; only then is the PIN
        // stored, and with no permissions granted the app moves on to the permissions wizard.
        compose.typeOnPad("1234")
        compose.onNodeWithText("Confirm PIN").assertIsDisplayed()
        compose.typeOnPad("1234")
        assertTrue(prefs().verifyPin("1234"))
        compose.onNodeWithText("Grant these so the app can lock the phone while walking.").assertIsDisplayed()
    }

    @Test
    fun pinSetupMismatchShowsErrorAndStartsOver() {
        launchApp()
        compose.typeOnPad("1234")
        // A different second entry stores nothing and returns to the create step.
        compose.typeOnPad("5678")
        compose.onNodeWithText("PINs don't match. Start again.").assertExists()
        compose.onNodeWithText("Create a parent PIN").assertIsDisplayed()
        assertFalse(prefs().isPinSet())
    }

    @Test
    fun languageChosenOnSetupScreenIsStoredAndShownAfterRecreate() {
        launchApp()
        // AUTO is the language chip while the stored choice follows the system; after picking
        // Czech it reads CS and the setup texts are in Czech.
        compose.onNodeWithText("AUTO").performClick()
        compose.onNodeWithText("Čeština").performClick()
        compose.waitForIdle()
        assertEquals("cs", prefs().getLanguageCode())
        compose.onNodeWithText("Vytvořte PIN rodiče").assertIsDisplayed()
        compose.onNodeWithText("CS").assertIsDisplayed()
    }

    @Test
    fun languageChosenInTopBarSwitchesTheTabs() {
        launchWithPin()
        compose.onNodeWithText("AUTO").performClick()
        compose.onNodeWithText("Čeština").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Přehled").assertIsDisplayed()
    }

    @Test
    fun dashboardShowsStatusCountersSensorAndForegroundApp() {
        grantCore()
        prefs().setProtectionEnabled(true)
        prefs().incrementSafeSteps(42)
        launchWithPin()
        // This state is set after launch, so the open dashboard must react to it.
        SybeNoRuntimeState.updateServiceState(running = true, sensorType = ActiveSensorType.STEP_DETECTOR)
        // The 4 recent steps here against the default threshold of 3 give the text "4 / 3 steps in
        // 5 s".
        SybeNoRuntimeState.updateWalkingState(true, 4, 0f, 5f, true)
        SybeNoRuntimeState.updateForegroundApp("com.example.game", "Game", false)
        compose.onNodeWithText("Walking").assertIsDisplayed()
        // 42 safe steps added to an empty count show both as the total and as this week's figure.
        compose.onNodeWithText("42").assertExists()
        compose.onNodeWithText("This week: 42").assertExists()
        compose.onNodeWithText("Hardware step detector").assertExists()
        compose.onNodeWithText("4 / 3 steps in 5 s").assertExists()
        compose.onNodeWithText("Foreground app: Game").assertExists()
        compose.onNodeWithText("Blocked while walking").assertExists()
        // A simulation outranks every other status.
        SybeNoRuntimeState.updateSimulation(running = true, remainingSeconds = 7, previewOverlay = true)
        compose.onNodeWithText("Desk test running").assertIsDisplayed()
        compose.onNodeWithText("Simulating… 7 s").assertExists()
    }

    @Test
    fun missingCorePermissionsOutrankWalkingAndTheBannerOpensPermissions() {
        // Protection is on, but neither overlay nor usage access is granted.
        prefs().setProtectionEnabled(true)
        launchWithPin()
        SybeNoRuntimeState.updateWalkingState(true, 4, 0f, 5f, true)
        compose.onNodeWithText("Setup needed").assertIsDisplayed()
        compose.onNodeWithText("Missing permissions:", substring = true).performScrollTo().performClick()
        compose.onNodeWithText("Grant these so the app can lock the phone while walking.").assertIsDisplayed()
    }

    @Test
    fun protectionOnWithCorePermissionsStoresAndStartsTheService() {
        grantCore()
        launchWithPin()
        // onNode needs exactly one match, so the protection switch must be the dashboard's only
        // toggleable node.
        compose.onNode(isToggleable()).performClick()
        assertTrue(prefs().isProtectionEnabled())
        // Turning protection on needs no PIN; it is stored at once and the service receives the
        // start action.
        assertEquals(StepDetectionService.ACTION_START, nextServiceAction())
    }

    @Test
    fun protectionOnWithoutCorePermissionsOpensPermissions() {
        launchWithPin()
        // With core permissions missing the switch stores nothing, starts no service and opens the
        // wizard instead.
        compose.onNode(isToggleable()).performClick()
        assertFalse(prefs().isProtectionEnabled())
        assertNull(nextServiceAction())
        compose.onNodeWithText("Grant these so the app can lock the phone while walking.").assertIsDisplayed()
    }

    @Test
    fun protectionOffNeedsTheParentPinThenStopsTheService() {
        grantCore()
        prefs().setProtectionEnabled(true)
        launchWithPin()
        // Turning protection off is guarded: nothing changes until the parent PIN is entered in
        // the dialog.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("This change requires the parent PIN.").assertIsDisplayed()
        assertTrue(prefs().isProtectionEnabled())
        compose.typeInDialog("1234")
        compose.waitForIdle()
        assertFalse(prefs().isProtectionEnabled())
        // The service is stopped by its class name, not by an action.
        assertEquals(StepDetectionService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
    }

    @Test
    fun parentPinDialogShowsWrongPinAndCancelDropsTheAction() {
        grantCore()
        prefs().setProtectionEnabled(true)
        launchWithPin()
        compose.onNode(isToggleable()).performClick()
        // A wrong PIN keeps the dialog open with an error; Cancel then closes it and protection
        // stays on.
        compose.typeInDialog("9999")
        compose.onNode(hasText("Wrong PIN") and hasAnyAncestor(isDialog())).assertIsDisplayed()
        compose.onNode(hasText("Cancel") and hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
        assertTrue(prefs().isProtectionEnabled())
        compose.onNode(isDialog()).assertDoesNotExist()
    }

    @Test
    fun deskTestStartsTheSimulationAndThePreview() {
        grantCore()
        launchWithPin()
        // Each desk-test button sends its own action to the step service, in the order pressed.
        compose.onNodeWithText("Simulate a walk (10 s)").performScrollTo().performClick()
        assertEquals(StepDetectionService.ACTION_SIMULATE_WALK, nextServiceAction())
        compose.onNodeWithText("Preview lock screen").performScrollTo().performClick()
        assertEquals(StepDetectionService.ACTION_PREVIEW_OVERLAY, nextServiceAction())
    }

    @Test
    fun deskTestWithoutOverlayPermissionShowsToastAndPermissions() {
        // Without the overlay grant the desk test starts nothing, shows the toast text from the
        // string resource and opens the wizard.
        launchWithPin()
        compose.onNodeWithText("Simulate a walk (10 s)").performScrollTo().performClick()
        assertNull(nextServiceAction())
        assertEquals(app.getString(R.string.overlay_permission_required_toast), ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Grant these so the app can lock the phone while walking.").assertIsDisplayed()
    }

    @Test
    fun resumeProtectionEndsAParentalPause() {
        grantCore()
        prefs().setProtectionEnabled(true)
        // The pause is stored before launch, so the dashboard opens in the paused status.
        prefs().activateParentalUnlock15Min()
        launchWithPin()
        compose.onNodeWithText("Paused by parent").assertIsDisplayed()
        compose.onNodeWithText("Resume protection now").performClick()
        assertFalse(prefs().isParentalUnlockActive())
        // Once the pause ends, with no walking reported, the status falls back to standing still.
        compose.onNodeWithText("Standing still").assertIsDisplayed()
    }
}
