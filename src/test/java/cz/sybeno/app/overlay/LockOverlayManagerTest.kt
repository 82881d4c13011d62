/*
 * Drives the lock overlay through its public entry points and inspects what the window manager
 * actually holds. Most tests publish a walking, unprotected-app state by hand and call the
 * evaluation directly. One test runs the step service end to end with sensor events and ticks of
 * the clock. Buttons are found by their visible text in the attached view tree and clicked, and
 * results are read back from the runtime state, preferences, started intents and audio focus
 * requests.
 */
package cz.sybeno.app.overlay

import android.Manifest
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import cz.sybeno.app.TestSupport
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.service.StepDetectionService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/**
 * The step service controller is kept so tearDown can destroy a service if one was started.
 */
@RunWith(RobolectricTestRunner::class)
class LockOverlayManagerTest {
    private val app = TestSupport.app
    private val prefs = TestSupport.prefs()
    /**
     * Read through a getter so each access sees the latest published state, not a snapshot from
     * construction time.
     */
    private val state get() = SybeNoRuntimeState.state.value
    private val audioManager = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var controller: ServiceController<StepDetectionService>? = null

    @After
    fun tearDown() = TestSupport.destroyService(controller)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The window manager's shadow lists every view added to it, which here means the overlay
     * windows.
     */
    private fun overlayViews(): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    /**
     * Recursively flattens a view and all its children in depth-first order.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { descendants(g.getChildAt(it)) } } ?: emptyList())

    private fun overlayTexts(): List<String> =
        overlayViews().flatMap(::descendants).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * `first` throws if no overlay button has this text, so a missing button fails the test
     * loudly.
     */
    private fun tap(text: String) =
        overlayViews().flatMap(::descendants).filterIsInstance<Button>().first { it.text == text }.performClick()

    private fun assertShown() {
        assertTrue(state.isOverlayVisible)
        // `single` also fails if more than one overlay window was added.
        assertTrue(overlayViews().single().isAttachedToWindow)
        assertTrue(overlayTexts().contains("Eyes up! Look around."))
    }

    private fun assertHidden() {
        assertFalse(state.isOverlayVisible)
        assertTrue(overlayViews().isEmpty())
    }

    /** Protection on, a game in front and the child walking: what the service publishes before a lock. */
    private fun evaluateWhileWalking(appWhitelisted: Boolean = false) {
        prefs.setProtectionEnabled(true)
        SybeNoRuntimeState.updateForegroundApp("com.example.game", "Game", appWhitelisted)
        SybeNoRuntimeState.updateWalkingState(true, 3, 0f, 5f, true)
        // The evaluation may post work to the main looper, so the looper is idled before anything
        // is checked.
        LockOverlayManager.evaluateOverlay(app)
        idle()
    }

    @Test
    fun serviceLocksGameWhileWalkingAndUnlocksAfterStandingStill() {
        TestSupport.grantOverlay()
        TestSupport.grantUsageAccess(false)
        TestSupport.grantRuntime(Manifest.permission.ACTIVITY_RECOGNITION)
        prefs.setProtectionEnabled(true)
        SybeNoRuntimeState.updateForegroundApp("com.example.game", "Game", false)
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The step detector sensor must exist before the service is created so the service can
        // select it; the activity recognition grant above is what lets it do so.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR))
        controller = Robolectric.buildService(StepDetectionService::class.java, Intent(app, StepDetectionService::class.java))
            .create().startCommand(0, 1)
        val step = SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR))
            .setValues(floatArrayOf(1f)).build()
        // Three steps 400 ms apart, each preceded by a clock advance so the steps have distinct
        // timestamps.
        repeat(3) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(400))
            controller!!.get().onSensorChanged(step)
        }
        // The lock is applied on the service's next tick, not on the step event itself.
        TestSupport.awaitTick()
        idle()
        assertShown()

        // Five seconds with no steps lets the ticker end walking, which in turn removes the
        // overlay.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5_000))
        TestSupport.awaitTick()
        idle()
        assertHidden()
    }

    @Test
    fun whitelistedAppIsNotLocked() {
        TestSupport.grantOverlay()
        evaluateWhileWalking(appWhitelisted = true)
        assertHidden()
    }

    @Test
    fun noLockWithoutOverlayPermission() {
        // The overlay grant is explicitly revoked, so evaluation must refuse to add a window.
        TestSupport.grantOverlay(false)
        evaluateWhileWalking()
        assertHidden()
    }

    @Test
    fun noLockDuringParentalUnlock() {
        TestSupport.grantOverlay()
        // The unlock is set before the walking state is published, so evaluation sees an active
        // pause.
        prefs.activateParentalUnlock15Min()
        evaluateWhileWalking()
        assertHidden()
    }

    @Test
    fun sosButtonDialsStoredNumber() {
        TestSupport.grantOverlay()
        prefs.setSosPhoneNumber("+420 777 123 456")
        evaluateWhileWalking()
        tap("SOS call")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel", intent.data!!.scheme)
        // The stored number reaches the dialer unchanged, spaces included.
        assertEquals("+420 777 123 456", intent.data!!.schemeSpecificPart)
    }

    @Test
    fun correctParentPinHidesLockAndPausesProtection() {
        TestSupport.grantOverlay()
        prefs.setPin("1234")
        evaluateWhileWalking()
        tap("Parent PIN")
        // Digits are tapped as overlay buttons, so the PIN pad must be part of the same overlay
        // view tree.
        listOf("1", "2", "3", "4").forEach(::tap)
        assertHidden()
        assertTrue(prefs.isParentalUnlockActive())
    }

    @Test
    fun wrongParentPinShowsErrorAndKeepsLock() {
        TestSupport.grantOverlay()
        prefs.setPin("1234")
        evaluateWhileWalking()
        tap("Parent PIN")
        // Only the last digit differs from the stored PIN.
        listOf("1", "2", "3", "5").forEach(::tap)
        assertTrue(overlayTexts().contains("Wrong PIN"))
        assertShown()
        assertFalse(prefs.isParentalUnlockActive())
    }

    @Test
    fun lockHoldsMediaAudioFocusUntilHidden() {
        TestSupport.grantOverlay()
        evaluateWhileWalking()
        // The request is taken from the shadow, which records the last one the code made.
        val request = shadowOf(audioManager).lastAudioFocusRequest?.audioFocusRequest
        assertNotNull(request)
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request!!.focusGain)
        assertEquals(AudioAttributes.USAGE_MEDIA, request.audioAttributes.usage)

        // Ending walking and evaluating again must both hide the overlay and release focus.
        SybeNoRuntimeState.updateWalkingState(false, 0, 1f, 0f, false)
        LockOverlayManager.evaluateOverlay(app)
        idle()
        assertHidden()
        // The very same request object is abandoned, not an equal copy of it.
        assertSame(request, shadowOf(audioManager).lastAbandonedAudioFocusRequest)
    }
}
