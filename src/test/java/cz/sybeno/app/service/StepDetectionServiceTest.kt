/*
 * Runs the step service under Robolectric and feeds it sensor events to check sensor choice, step
 * counting, walking detection, the ticker's unlock countdown, start actions and the notification
 * text. Sensors are registered with the shadow sensor manager before the service is created, and
 * the clock is moved by hand so event timestamps and ticker decisions line up. After each event
 * the tests wait for a ticker pass before reading the runtime state. The service is destroyed
 * after every test.
 */
package cz.sybeno.app.service

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import cz.sybeno.app.TestSupport
import cz.sybeno.app.TestSupport.awaitTick
import cz.sybeno.app.data.ActiveSensorType
import cz.sybeno.app.data.SybeNoRuntimeState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class StepDetectionServiceTest {
    private val app = TestSupport.app
    private val prefs = TestSupport.prefs()
    private val state get() = SybeNoRuntimeState.state.value
    private var controller: ServiceController<StepDetectionService>? = null
    /**
     * Assigned by `start`, so it may only be used after a test has started the service.
     */
    private lateinit var service: StepDetectionService

    @After
    fun tearDown() = TestSupport.destroyService(controller)

    private fun start(action: String? = null, vararg sensorTypes: Int) {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Sensors are added before `create` so the service finds them when it picks a sensor.
        sensorTypes.forEach { shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(it)) }
        val intent = Intent(app, StepDetectionService::class.java).setAction(action)
        controller = Robolectric.buildService(StepDetectionService::class.java, intent).create().startCommand(0, 1)
        service = controller!!.get()
    }

    private fun advance(ms: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))

    /**
     * Each event carries a new sensor of the given type, so the service can tell events apart only
     * by sensor type and values.
     */
    private fun send(type: Int, vararg values: Float) = service.onSensorChanged(
        SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).build()
    )

    /**
     * Each step is 400 ms after the previous one.
     */
    private fun steps(count: Int) = repeat(count) {
        advance(400)
        send(Sensor.TYPE_STEP_DETECTOR, 1f)
    }

    private fun startWithDetector() {
        TestSupport.grantRuntime(Manifest.permission.ACTIVITY_RECOGNITION)
        start(null, Sensor.TYPE_STEP_DETECTOR)
    }

    private fun notificationText(): String {
        val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(nm).getNotification(StepDetectionService.NOTIFICATION_ID)
        // With no notification posted this returns the text "null", so text assertions fail
        // instead of throwing.
        return notification?.extras?.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    // ---- Sensor choice ----

    @Test
    fun activityRecognitionPrefersStepDetector() {
        TestSupport.grantRuntime(Manifest.permission.ACTIVITY_RECOGNITION)
        // Both sensors exist; with the grant the detector wins.
        start(null, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_ACCELEROMETER)
        assertTrue(state.isServiceRunning)
        assertEquals(ActiveSensorType.STEP_DETECTOR, state.activeSensorType)
    }

    @Test
    fun withoutActivityRecognitionFallsBackToAccelerometer() {
        // Without the grant, the accelerometer is used even though a step detector is present.
        start(null, Sensor.TYPE_STEP_DETECTOR, Sensor.TYPE_ACCELEROMETER)
        assertTrue(state.isServiceRunning)
        assertEquals(ActiveSensorType.ACCELEROMETER, state.activeSensorType)
    }

    // ---- Walking and safe steps ----

    @Test
    fun thresholdStepStartsWalkingAndProtectedStepsCountAsSafe() {
        prefs.setProtectionEnabled(true)
        startWithDetector()
        // Two steps are counted in the window but are not yet walking.
        steps(2)
        awaitTick()
        assertFalse(state.isWalking)
        assertEquals(2, state.recentStepsInWindow)
        steps(1)
        awaitTick()
        assertTrue(state.isWalking)
        // All three steps count as safe, including the two taken before walking began.
        assertEquals(3, prefs.getSafeStepsToday())
    }

    @Test
    fun stepsWithProtectionOffAreNotSafeSteps() {
        startWithDetector()
        steps(3)
        awaitTick()
        assertTrue(state.isWalking)
        assertEquals(0, prefs.getSafeStepsToday())
    }

    @Test
    fun detectorEventsWithinDedupWindowCountOnce() {
        startWithDetector()
        // The second event 100 ms later is treated as the same step.
        send(Sensor.TYPE_STEP_DETECTOR, 1f)
        advance(100)
        send(Sensor.TYPE_STEP_DETECTOR, 1f)
        awaitTick()
        assertEquals(1, state.recentStepsInWindow)
    }

    @Test
    fun stepCounterCountsCappedDeltasFromBaseline() {
        TestSupport.grantRuntime(Manifest.permission.ACTIVITY_RECOGNITION)
        start(null, Sensor.TYPE_STEP_COUNTER)
        assertEquals(ActiveSensorType.STEP_COUNTER, state.activeSensorType)
        send(Sensor.TYPE_STEP_COUNTER, 1200f)
        awaitTick()
        assertEquals("first reading is a baseline", 0, state.recentStepsInWindow)
        advance(400)
        send(Sensor.TYPE_STEP_COUNTER, 1250f)
        awaitTick()
        // A delta of 1250-1200 = 50 is capped at 10.
        assertEquals("a jump is capped", 10, state.recentStepsInWindow)
        advance(400)
        send(Sensor.TYPE_STEP_COUNTER, 1100f)
        awaitTick()
        // A lower reading, such as a reset counter, adds nothing.
        assertEquals("a drop counts nothing", 10, state.recentStepsInWindow)
    }

    // ---- Accelerometer cadence trigger ----

    /** 4 s of vertical linear acceleration sampled every 20 ms, a sine at 1.8 Hz (a step per ~555 ms). */
    private fun walkWithAccelerometer(amplitude: Float) {
        // Gravity and linear acceleration sensors are enough for the accelerometer mode.
        start(null, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION)
        assertEquals(ActiveSensorType.ACCELEROMETER, state.activeSensorType)
        // Gravity along z sets the vertical axis onto which the swings are projected.
        send(Sensor.TYPE_GRAVITY, 0f, 0f, 9.81f)
        for (i in 0 until 200) {
            advance(20)
            // Sample i is taken at i·0.02 s, so 200 samples span 4 s, about 7 cycles at 1.8 Hz.
            send(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, amplitude * sin(2 * PI * 1.8 * i * 0.02).toFloat())
        }
        awaitTick()
    }

    @Test
    fun regularStrongVerticalSwingsStartWalking() {
        walkWithAccelerometer(3f)
        assertTrue(state.isWalking)
    }

    @Test
    fun weakVerticalSwingsAreNotWalking() {
        // A swing of 0.5 counts not a single step, not merely too few.
        walkWithAccelerometer(0.5f)
        assertFalse(state.isWalking)
        assertEquals(0, state.recentStepsInWindow)
    }

    // ---- Ticker and unlock timeout ----

    @Test
    fun tickerPublishesMovementGraceThenUnlockCountdownThenStopsWalking() {
        startWithDetector()
        steps(3)
        // Steps fall at 0.4, 0.8 and 1.2 s, so this tick is 1.4 s after the last step and the
        // child still counts as moving.
        advance(1_400)
        awaitTick()
        assertTrue(state.isWalking)
        assertTrue(state.isActivelyMovingNow)
        assertEquals(0f, state.unlockProgress, 0.001f)

        // Now 2.5 s since the last step: half the unlock progress is done and 2.5 s remain.
        advance(1_100)
        awaitTick()
        assertFalse(state.isActivelyMovingNow)
        assertEquals(0.5f, state.unlockProgress, 0.01f)
        assertEquals(2.5f, state.remainingUnlockSeconds, 0.01f)
        assertTrue(state.isWalking)

        // At 5 s since the last step walking ends and the step window is emptied.
        advance(2_500)
        awaitTick()
        assertFalse(state.isWalking)
        assertEquals(0, state.recentStepsInWindow)
    }

    // ---- Actions ----

    @Test
    fun stopActionTurnsProtectionOffAndStopsService() {
        prefs.setProtectionEnabled(true)
        // Started with the stop action: both stored and published protection turn off and the
        // service stops itself.
        start(StepDetectionService.ACTION_STOP)
        assertFalse(prefs.isProtectionEnabled())
        assertFalse(state.isProtectionEnabled)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun simulatedWalkPreviewsOverlayWithoutSafeSteps() {
        prefs.setProtectionEnabled(true)
        start(StepDetectionService.ACTION_SIMULATE_WALK)
        // The simulated walk runs asynchronously, so the test polls until both flags are set.
        TestSupport.await("simulated walking") { state.isWalking && state.isSimulatingWalk }
        assertTrue(state.isPreviewOverlayActive)
        assertEquals(0, prefs.getSafeStepsToday())
    }

    // ---- Notification ----

    @Test
    fun notificationSwitchesFromStandingToWalking() {
        prefs.setProtectionEnabled(true)
        startWithDetector()
        assertEquals("Standing · 0 safe steps today", notificationText())
        steps(3)
        // The text is updated right after the steps, with no ticker wait between.
        assertEquals("Walking · screen locked · 3 safe steps today", notificationText())
    }

    @Test
    fun idleTickerShowsParentalPauseCountdown() {
        startWithDetector()
        prefs.activateParentalUnlock15Min()
        // Moves the clock past a tick interval so the idle ticker rewrites the notification.
        advance(3_100)
        TestSupport.await("paused notification") { notificationText().startsWith("Protection paused by parent") }
        // Both 14 and 15 minutes are accepted so the result does not depend on how much time has
        // passed.
        assertTrue(notificationText(), Regex("Protection paused by parent · 1[45]:\\d\\d left").matches(notificationText()))
    }
}
