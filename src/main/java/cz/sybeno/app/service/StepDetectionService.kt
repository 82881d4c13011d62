/*
 * Runs as a foreground service that turns sensor data into step events. It keeps a rolling
 * five-second window of step times and decides when the user starts and stops walking. Sensor
 * callbacks go through onSensorChanged. Hardware step sensors feed onStepDetected directly, while
 * accelerometer data first passes through the peak detector in processVerticalAcceleration. A
 * coroutine ticker calls evaluateWindowTick every 100 ms; it prunes the window and ends a walk
 * once the unlock timeout passes after the last step. Both paths share the window and detector
 * fields under stepLock, and they publish results to SybeNoRuntimeState, LockOverlayManager and
 * the ongoing notification. The companion's helpers start, stop and steer the service by sending
 * intent actions.
 */
package cz.sybeno.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock

import androidx.core.app.NotificationCompat
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat

import cz.sybeno.app.MainActivity
import cz.sybeno.app.R
import cz.sybeno.app.data.ActiveSensorType
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.data.SybeNoState
import cz.sybeno.app.overlay.LockOverlayManager
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.util.LocaleManager
import cz.sybeno.app.util.PermissionHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.sqrt

// ---------------------------------------------------------------------------
// StepDetectionService
// ---------------------------------------------------------------------------

class StepDetectionService : Service(), SensorEventListener {

    // ---- State ----
    private lateinit var prefs: SybeNoPreferences
    /**
     * Assigned in onCreate, so every later method, including onDestroy's unregister call, depends
     * on onCreate having run first.
     */
    private lateinit var sensorManager: SensorManager
    /**
     * Polled after each step while walking, and by the ticker every 350 ms while walking or every
     * 1200 ms while idle.
     */
    private lateinit var appMonitor: ForegroundAppMonitor
    /**
     * SupervisorJob keeps a failure in the ticker or the simulation from cancelling the other
     * child; the whole scope is cancelled in onDestroy.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Primary step source, whose type is published as the service's sensor type; it can be a
     * hardware step sensor or an accelerometer-based sensor.
     */
    private var activeSensor: Sensor? = null
    private var activeSensorType: ActiveSensorType = ActiveSensorType.NONE
    /**
     * Accelerometer-based source, registered even when a hardware step sensor is active;
     * onStepDetected's dead-zone covers the double counting this allows.
     */
    private var motionAssistSensor: Sensor? = null
    /**
     * Set only when both the linear-acceleration and gravity sensors register; stays null on the
     * raw-accelerometer fallback.
     */
    private var gravitySensor: Sensor? = null
    /**
     * False until updateUnitGravity accepts a gravity vector longer than 2 m/s²; until then,
     * linear-acceleration events are dropped.
     */
    private var gravityInitialized = false

    // Step timestamps for the rolling window
    private val stepLock = Any()
    /**
     * One entry per counted step, holding elapsedRealtime milliseconds, oldest first; a batch of n
     * steps adds n equal entries. Read and changed only under stepLock.
     */
    private val stepTimestamps = ArrayDeque<Long>()
    /**
     * Time of the last counted step; 0 means none yet, which disables the dead-zone check.
     */
    private var lastStepElapsedMs: Long = 0
    /**
     * Null until the first step-counter reading, which only sets the baseline for later deltas.
     */
    private var lastStepCounterValue: Float? = null

    // Accelerometer step-counting state
    private val gravity = FloatArray(3)
    /**
     * Normalized gravity direction; dotting an acceleration vector with it gives the vertical
     * component.
     */
    private val unitGravity = FloatArray(3)
    /**
     * Ring buffer of the last four vertical samples; it starts as zeros, so the first three
     * averages are diluted toward 0.
     */
    private val smoothBuf = FloatArray(4)
    private var smoothIdx = 0
    /**
     * Previous smoothed sample; a peak is the sample before the first one that is not higher.
     */
    private var prevSmooth = 0f
    /**
     * Lowest smoothed value since the last recorded peak; it resets to 0, so it only meets the
     * negative valley limits after the signal dips below zero.
     */
    private var valleySinceLastPeak = 0f
    /**
     * True while the smoothed signal has been rising since the last accepted peak.
     */
    private var risingEdge = false
    /**
     * Time of the last recorded accelerometer peak; 0 means no candidate peak yet.
     */
    private var lastAccelPeakMs: Long = 0
    /**
     * Gap between the last two recorded peaks; 0 means there is no previous gap, so the next
     * cadence-regularity check passes.
     */
    private var lastAccelIntervalMs: Long = 0

    /**
     * Set only in onStepDetected, when the window reaches the threshold, and cleared only in
     * evaluateWindowTick, once the unlock timeout has passed.
     */
    private var isWalking = false
    /**
     * Throttles the ticker's calls to appMonitor.pollAndUpdate.
     */
    private var lastAppPollElapsedMs: Long = 0
    /**
     * Time of the last non-forced notification post, used for the 3-second throttle.
     */
    private var lastNotificationUpdateMs: Long = 0

    /**
     * At most one simulation runs; runDeskSimulation cancels any previous job first.
     */
    private var simulationJob: Job? = null
    /**
     * At most one ticker runs; startTickerIfNeeded checks isActive before launching another.
     */
    private var tickerJob: Job? = null

    // ---------------------------------------------------------------------------
    // Service lifecycle
    // ---------------------------------------------------------------------------

    override fun onCreate() {
        super.onCreate()
        // Preferences, the sensor manager and the monitor must exist before onStartCommand runs,
        // since every action branch uses them.
        prefs = SybeNoPreferences(this)
        sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        appMonitor = ForegroundAppMonitor(this)
        // Loads persisted settings into the shared runtime state before the service publishes
        // anything into it.
        SybeNoRuntimeState.syncFromPreferences(prefs)
        // The channel must exist before the first startForeground call; on Android 8+ a
        // notification on a missing channel is not shown.
        createNotificationChannel()
    }

    /**
     * Each branch that may have been sent with startForegroundService calls
     * ensureForegroundStarted first, because Android requires startForeground soon after such a
     * start. The refresh branch skips this because the companion only sends it while the service
     * is running.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            // Stopping cancels the simulation, turns protection off in preferences, removes the
            // overlay and notification, then stops. START_NOT_STICKY keeps the system from
            // recreating the service.
            ACTION_STOP -> {
                stopSimulation()
                prefs.setProtectionEnabled(false)
                LockOverlayManager.hide(this)
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                return START_NOT_STICKY
            }
            // Runs a 10-second fake walk with the overlay preview forced on, starting sensors and
            // the ticker so the simulated walk ends the normal way.
            ACTION_SIMULATE_WALK -> {
                ensureForegroundStarted()
                registerStepSensorIfNeeded()
                startTickerIfNeeded()
                runDeskSimulation(durationSeconds = 10, forcePreviewOverlay = true)
                return START_STICKY
            }
            // registerStepSensorIfNeeded returns early once any sensor is bound, so this branch is
            // the only way to switch sources, for example to a hardware step sensor after
            // accelerometer binding.
            ACTION_REBIND_SENSOR -> {
                ensureForegroundStarted()
                rebindBestSensorInternal()
                updateForegroundNotification(true)
                return START_STICKY
            }
            // Same path as the walk simulation, but only 4 seconds long.
            ACTION_PREVIEW_OVERLAY -> {
                ensureForegroundStarted()
                registerStepSensorIfNeeded()
                startTickerIfNeeded()
                runDeskSimulation(durationSeconds = 4, forcePreviewOverlay = true)
                return START_STICKY
            }
            // Touches neither sensors nor the ticker; it only reposts the notification and
            // re-evaluates the overlay.
            ACTION_REFRESH_NOTIFICATION -> {
                updateForegroundNotification(true)
                LockOverlayManager.evaluateOverlay(this)
                return START_STICKY
            }
            else -> {
                ensureForegroundStarted()
                registerStepSensorIfNeeded()
                appMonitor.pollAndUpdate()
                startTickerIfNeeded()
                updateForegroundNotification(true)
                return START_STICKY
            }
        }
    }

    /**
     * Started only, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * The simulation and ticker are stopped before the scope is cancelled. Afterwards the runtime
     * state is reset so observers see a stopped service with no walk.
     */
    override fun onDestroy() {
        stopSimulation()
        tickerJob?.cancel()
        serviceScope.cancel()
        try {
            // Removes every registration this listener holds, hardware and accelerometer alike.
            sensorManager.unregisterListener(this)
        } catch (_: Exception) {
        }
        activeSensor = null
        motionAssistSensor = null
        gravitySensor = null
        gravityInitialized = false
        LockOverlayManager.hide(this)
        SybeNoRuntimeState.updateServiceState(running = false, sensorType = ActiveSensorType.NONE)
        SybeNoRuntimeState.updateWalkingState(
            walking = false,
            steps = 0,
            progress = 0f,
            remainingSeconds = 0f,
            activelyMoving = false
        )
        super.onDestroy()
    }

    // ---------------------------------------------------------------------------
    // Sensor registration
    // ---------------------------------------------------------------------------

    private fun registerStepSensorIfNeeded() {
        // Guards against registering the same listener twice while the service keeps running
        // across repeated start commands.
        if (activeSensor != null || motionAssistSensor != null) return

        // Hardware step sensors are tried only when activity-recognition permission is granted;
        // the accelerometer path below needs no permission.
        if (PermissionHelper.isActivityRecognitionGranted(this)) {
            // 1. TYPE_STEP_DETECTOR — one event per step.
            sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)?.let { sensor ->
                val ok = sensorManager.registerListener(
                    this, sensor, SensorManager.SENSOR_DELAY_FASTEST, 0
                )
                // Passing maxReportLatency 0 asks for unbatched delivery, so each step arrives
                // close to when it happened.
                if (ok) {
                    activeSensor = sensor
                    activeSensorType = ActiveSensorType.STEP_DETECTOR
                }
            }
            // 2. TYPE_STEP_COUNTER — cumulative count.
            if (activeSensor == null) {
                // Step-counter fallback: it reports a cumulative total, so the baseline is cleared
                // and the next reading only sets it.
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let { sensor ->
                    val ok = sensorManager.registerListener(
                        this, sensor, SensorManager.SENSOR_DELAY_FASTEST, 0
                    )
                    if (ok) {
                        activeSensor = sensor
                        activeSensorType = ActiveSensorType.STEP_COUNTER
                        lastStepCounterValue = null
                    }
                }
            }
        }

        // 3. Accelerometer step counting.
        sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)?.let { linear ->
            sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)?.let { gravity ->
                val gravityRegistered = sensorManager.registerListener(
                    this, gravity, SensorManager.SENSOR_DELAY_GAME, 0
                )
                val movementRegistered = sensorManager.registerListener(
                    this, linear, SensorManager.SENSOR_DELAY_GAME, 0
                )
                // The pair is adopted only when both registrations succeed; gravity must be
                // learned again from the new gravity sensor.
                if (gravityRegistered && movementRegistered) {
                    gravitySensor = gravity
                    motionAssistSensor = linear
                    gravityInitialized = false
                    if (activeSensor == null) {
                        activeSensor = linear
                        activeSensorType = ActiveSensorType.ACCELEROMETER
                    }
                }
            }
        }

        // Raw-accelerometer fallback when the linear/gravity pair is unavailable; gravity is then
        // estimated by the filter in onSensorChanged.
        if (motionAssistSensor == null) {
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensor ->
                val ok = sensorManager.registerListener(
                    this, sensor, SensorManager.SENSOR_DELAY_GAME, 0
                )
                if (ok) {
                    motionAssistSensor = sensor
                    gravityInitialized = false
                    if (activeSensor == null) {
                        activeSensor = sensor
                        activeSensorType = ActiveSensorType.ACCELEROMETER
                    }
                }
            }
        }

        // Only when nothing at all registered is the published type NONE.
        if (activeSensor == null && motionAssistSensor == null) {
            activeSensorType = ActiveSensorType.NONE
        }

        // Published on every call, including when no sensor is available, so the UI can show which
        // source is in use.
        SybeNoRuntimeState.updateServiceState(running = true, sensorType = activeSensorType)
    }

    /**
     * Clears every registration and reference before re-running selection, because
     * registerStepSensorIfNeeded does nothing while any sensor is still held.
     */
    private fun rebindBestSensorInternal() {
        try {
            sensorManager.unregisterListener(this)
        } catch (_: Exception) {
        }
        activeSensor = null
        motionAssistSensor = null
        gravitySensor = null
        gravityInitialized = false
        registerStepSensorIfNeeded()
    }

    // ---------------------------------------------------------------------------
    // Sensor listener
    // ---------------------------------------------------------------------------

    override fun onSensorChanged(event: SensorEvent) {
        // Every timing path, sensor events, the ticker and the simulation, uses elapsedRealtime,
        // so their timestamps compare directly in the shared window.
        val now = SystemClock.elapsedRealtime()
        when (event.sensor.type) {
            // Each detector event is exactly one step; hardware drops push the dead-zone forward.
            Sensor.TYPE_STEP_DETECTOR -> onStepDetected(now, 1, simulated = false, advanceDeadZone = true)
            Sensor.TYPE_STEP_COUNTER -> {
                // Empty event values are ignored without touching the baseline.
                val current = event.values.firstOrNull() ?: return
                val last = lastStepCounterValue
                lastStepCounterValue = current
                if (last == null) return
                // Converts the cumulative total to new steps: last 1520 and current 1523 give 3. A
                // drop, such as after a counter reset, gives 0 and counts nothing. A jump of 40 is
                // capped at 10.
                val delta = (current - last).toInt().coerceIn(0, 10)
                if (delta > 0) onStepDetected(now, delta, simulated = false, advanceDeadZone = true)
            }
            // The gravity sensor only refreshes the unit vertical axis; it never produces steps
            // itself.
            Sensor.TYPE_GRAVITY -> updateUnitGravity(
                event.values[0],
                event.values[1],
                event.values[2]
            )
            // Dropped until a valid gravity direction exists, since projecting onto an unset axis
            // would give meaningless values.
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                if (!gravityInitialized) return
                // Dot product with the unit gravity vector: with gravity (0, 0, 9.81) the unit
                // axis is (0, 0, 1), so v is the z component.
                val v = (event.values[0] * unitGravity[0]) +
                    (event.values[1] * unitGravity[1]) +
                    (event.values[2] * unitGravity[2])
                processVerticalAcceleration(v, now)
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // The first raw sample seeds the gravity estimate in full, instead of letting the
                // filter creep up from zero.
                if (!gravityInitialized) {
                    gravity[0] = event.values[0]
                    gravity[1] = event.values[1]
                    gravity[2] = event.values[2]
                    updateUnitGravity(gravity[0], gravity[1], gravity[2])
                    return
                }
                // 1. Update slow-moving gravity estimate (EMA, alpha = ACCEL_GRAVITY_ALPHA).
                gravity[0] = ACCEL_GRAVITY_ALPHA * gravity[0] + (1f - ACCEL_GRAVITY_ALPHA) * event.values[0]
                gravity[1] = ACCEL_GRAVITY_ALPHA * gravity[1] + (1f - ACCEL_GRAVITY_ALPHA) * event.values[1]
                gravity[2] = ACCEL_GRAVITY_ALPHA * gravity[2] + (1f - ACCEL_GRAVITY_ALPHA) * event.values[2]
                updateUnitGravity(gravity[0], gravity[1], gravity[2])

                // 2. Linear acceleration = raw minus gravity.
                val lx = event.values[0] - gravity[0]
                val ly = event.values[1] - gravity[1]
                val lz = event.values[2] - gravity[2]

                // 3. Project onto the unit gravity (vertical) axis.
                val vert = (lx * unitGravity[0]) + (ly * unitGravity[1]) + (lz * unitGravity[2])
                processVerticalAcceleration(vert, now)
            }
        }
    }

    /**
     * Accuracy changes have no effect on counting.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    // ---------------------------------------------------------------------------
    // Core detection helpers
    // ---------------------------------------------------------------------------

    private fun updateUnitGravity(x: Float, y: Float, z: Float) {
        // Magnitude check: (0, 0, 9.81) normalizes to (0, 0, 1).
        val mag = sqrt(x * x + y * y + z * z)
        // Written as a negated comparison so that NaN is rejected along with vectors at or below 2
        // m/s²; dividing by a tiny magnitude would blow the axis up.
        if (!(mag > 2f)) return
        unitGravity[0] = x / mag
        unitGravity[1] = y / mag
        unitGravity[2] = z / mag
        gravityInitialized = true
    }

    /**
     * Runs under stepLock because the ticker resets valleySinceLastPeak and lastAccelIntervalMs on
     * another thread. onStepDetected takes the same lock again, which is allowed because JVM
     * monitors are reentrant.
     */
    private fun processVerticalAcceleration(vert: Float, now: Long) = synchronized(stepLock) {
        // 1. Push into a 4-tap moving-average buffer.
        smoothBuf[smoothIdx] = vert
        // Wraps the write index through 0..3.
        smoothIdx = (smoothIdx + 1) % smoothBuf.size
        // For example, a buffer of [1, 2, 3, 2] averages to 2.
        val smoothed = (smoothBuf[0] + smoothBuf[1] + smoothBuf[2] + smoothBuf[3]) / smoothBuf.size

        // 2. Track the lowest value since the last accepted peak.
        if (smoothed < valleySinceLastPeak) valleySinceLastPeak = smoothed

        // 3. Detect local peaks (smoothed signal turning downward after a rise).
        val walking = isWalking
        // Starting a walk needs a smoothed peak of at least 1.45 m/s²; keeping a walk going needs
        // only 0.72.
        val peakThreshold = if (walking) VERT_SUSTAIN_PEAK_MIN else VERT_TRIGGER_PEAK_MIN

        // An equal sample counts as falling, so a flat top ends the rise.
        if (smoothed > prevSmooth) {
            // Still rising.
            risingEdge = true
        } else {
            // Falling or at peak.  If we were rising and now falling → peak found.
            if (risingEdge && prevSmooth >= peakThreshold) {
                risingEdge = false
                val peakVal = prevSmooth

                // Peak-to-valley swing must be large enough to count as a step.
                val p2v = peakVal - valleySinceLastPeak
                val valleyMin = if (walking) VERT_SUSTAIN_VALLEY_MAX else VERT_TRIGGER_VALLEY_MAX
                val p2vMin = if (walking) VERT_SUSTAIN_P2V_MIN else VERT_TRIGGER_P2V_MIN

                // With no recorded peak, lastAccelPeakMs is 0, so the interval equals now and is
                // always large.
                val interval = now - lastAccelPeakMs
                // Too-fast peaks are dropped without moving the reference peak or resetting the
                // valley.
                if (interval < ACCEL_MIN_STEP_INTERVAL_MS) {
                    // Cadence too fast — ignore.
                } else if (!walking) {
                    // IDLE → TRIGGER: require two consecutive peaks of similar cadence.
                    if (lastAccelPeakMs != 0L &&
                        interval <= ACCEL_MAX_TRIGGER_INTERVAL_MS
                    ) {
                        // A peak that fails the valley or swing check is not recorded, so the
                        // earlier candidate stays the reference.
                        if (valleySinceLastPeak <= valleyMin && p2v >= p2vMin) {
                            val prevInterval = lastAccelIntervalMs
                            // Regular means either no earlier gap, or a gap within 220 ms of it:
                            // 600 then 750 passes, 600 then 850 does not. Even an irregular peak
                            // becomes the new reference.
                            val regular = prevInterval == 0L ||
                                abs(interval - prevInterval) <= ACCEL_MAX_CADENCE_VARIANCE_MS
                            lastAccelPeakMs = now
                            lastAccelIntervalMs = interval
                            valleySinceLastPeak = 0f
                            // advanceDeadZone is false, so an accelerometer peak dropped beside a
                            // hardware step does not push the dead-zone forward.
                            if (regular) onStepDetected(now, 1, simulated = false, advanceDeadZone = false)
                        }
                    } else {
                        // First candidate peak or gap too long — just record it.
                        lastAccelPeakMs = now
                        lastAccelIntervalMs = 0L
                        valleySinceLastPeak = 0f
                    }
                } else {
                    // WALKING SUSTAIN — single peaks are enough.
                    if (valleySinceLastPeak <= valleyMin && p2v >= p2vMin) {
                        // While walking, every peak passing the looser checks counts, with no
                        // regularity test.
                        lastAccelPeakMs = now
                        valleySinceLastPeak = 0f
                        if (interval <= ACCEL_MAX_SUSTAIN_INTERVAL_MS) {
                            lastAccelIntervalMs = interval
                        } else {
                            // lastAccelIntervalMs is read only on the idle path, so this reset
                            // makes the next trigger after the walk skip the regularity test for
                            // its first pair.
                            lastAccelIntervalMs = 0L  // gap too long — re-set trigger
                        }
                        onStepDetected(now, 1, simulated = false, advanceDeadZone = false)
                    }
                }
            }
        }
        // Updated on every sample, including ignored ones, so peak detection always compares
        // neighbouring samples.
        prevSmooth = smoothed
    }

    /**
     * Common sink for every step source. It applies the dead-zone, appends to the window, detects
     * the idle-to-walking transition, and then publishes state.
     */
    private fun onStepDetected(
        elapsedMs: Long,
        steps: Int,
        simulated: Boolean,
        advanceDeadZone: Boolean = true
    ) {
        // Read on every call, so a threshold change takes effect on the next step.
        val threshold = prefs.getStepThreshold()
        val stepsInWindow: Int
        val newWalking: Boolean

        // The accelerometer path stays registered beside a hardware step sensor, so one footfall
        // can arrive from both. This dead-zone keeps the pair from counting twice. Dropped
        // hardware events (advanceDeadZone true) still push the dead-zone forward, dropped
        // accelerometer peaks do not, and simulated steps skip it entirely.
        synchronized(stepLock) {
            // Dead-zone: drop real-sensor events arriving within ~320 ms of the
            // last counted step.  Simulated steps are not deduplicated.
            if (!simulated &&
                lastStepElapsedMs > 0 &&
                (elapsedMs - lastStepElapsedMs) < STEP_DEDUP_REFRACTORY_MS
            ) {
                // Optionally advance lastStepElapsedMs without counting the step.
                if (advanceDeadZone) lastStepElapsedMs = elapsedMs
                // For example, with a step counted at 10,000 ms, a peak at 10,250 ms is dropped
                // and leaves the mark at 10,000; a hardware event at 10,250 ms is also dropped but
                // moves the mark to 10,250.
                return
            }

            // Old entries are pruned before appending, so the size compared with the threshold
            // covers only the last 5 seconds.
            pruneOldStepsLocked(elapsedMs)
            repeat(steps) { stepTimestamps.add(elapsedMs) }
            lastStepElapsedMs = elapsedMs
            stepsInWindow = stepTimestamps.size
            // True only on the transition: with a threshold of 6, five entries in the window plus
            // one new step make six, so walking starts here.
            newWalking = !isWalking && stepsInWindow >= threshold
            if (newWalking) isWalking = true
        }

        // Only real (non-simulated) steps count as safe steps.
        if (!simulated && prefs.isProtectionEnabled()) {
            // Adds the whole batch, so a step-counter delta of 3 adds 3 safe steps.
            prefs.incrementSafeSteps(steps)
        }

        // A step has just happened, so progress is 0 and the full timeout remains; the ticker then
        // counts the wait down.
        SybeNoRuntimeState.updateWalkingState(
            walking = isWalking,
            steps = stepsInWindow,
            progress = 0f,
            remainingSeconds = prefs.getUnlockTimeoutSeconds().toFloat(),
            activelyMoving = true
        )

        // The app poll, overlay check and notification run only while walking. The notification is
        // forced on the transition; otherwise it is throttled to once every 3 seconds.
        if (newWalking || isWalking) {
            appMonitor.pollAndUpdate()
            LockOverlayManager.evaluateOverlay(this)
            updateForegroundNotification(newWalking)
        }
    }

    /**
     * The caller must hold stepLock. Pruning stops at the first entry that is not older than the
     * cutoff: at 12,000 ms the cutoff is 7,000, and an entry at exactly 7,000 is kept.
     */
    private fun pruneOldStepsLocked(elapsedMs: Long) {
        val cutoff = elapsedMs - STEP_WINDOW_MS
        while (stepTimestamps.isNotEmpty() && stepTimestamps.first() < cutoff) {
            stepTimestamps.removeFirst()
        }
    }

    // ---------------------------------------------------------------------------
    // Timed ticker (~100 ms)
    // ---------------------------------------------------------------------------

    private fun startTickerIfNeeded() {
        // A second start command reuses the running ticker instead of stacking another loop.
        if (tickerJob?.isActive == true) return
        // Runs on Dispatchers.Default, apart from the sensor callbacks, which is why shared step
        // state is touched only under stepLock.
        tickerJob = serviceScope.launch {
            while (isActive) {
                delay(100L)
                evaluateWindowTick()
            }
        }
    }

    /**
     * Runs every ~100 ms. It computes the lock-wait progress since the last step, ends the walk
     * when the timeout passes, publishes state, and on walk end may stop the service.
     */
    private fun evaluateWindowTick() {
        val now = SystemClock.elapsedRealtime()
        val unlockTimeoutSeconds = prefs.getUnlockTimeoutSeconds()
        // For example, a timeout of 8 seconds gives 8000 ms.
        val unlockMs = unlockTimeoutSeconds * 1000L
        val unlockSec = unlockTimeoutSeconds.toFloat()

        var stepsInWindow: Int
        var walking: Boolean
        val progress: Float
        val remainingSec: Float
        val withinMovementGrace: Boolean
        val shouldUpdateNotification: Boolean

        synchronized(stepLock) {
            pruneOldStepsLocked(now)
            stepsInWindow = stepTimestamps.size
            walking = isWalking

            if (walking) {
                // Clamped at 0 in case a step timestamp taken just before this tick is later than
                // now.
                val elapsed = (now - lastStepElapsedMs).coerceAtLeast(0L)
                // Only reset once the final lock wait has fully elapsed.
                if (elapsed >= unlockMs) {
                    // Clears the window and the detector memory, so the next walk must pass the
                    // stricter trigger checks again.
                    isWalking = false
                    stepTimestamps.clear()
                    lastAccelIntervalMs = 0L
                    valleySinceLastPeak = 0f
                    walking = false
                    stepsInWindow = 0
                    // Progress 1 with 0 seconds left marks the completed wait for the one publish
                    // that reports the walk as ended.
                    progress = 1f
                    remainingSec = 0f
                    withinMovementGrace = false
                    shouldUpdateNotification = true
                } else if (elapsed < ACTIVE_MOVEMENT_GRACE_MS) {
                    progress = 0f
                    remainingSec = unlockSec
                    withinMovementGrace = true
                    shouldUpdateNotification = false
                } else {
                    // For example, an unlockMs of 8000 and elapsed of 2000 give progress 0.25 and
                    // 6.0 seconds remaining.
                    progress = (elapsed.toFloat() / unlockMs.toFloat()).coerceIn(0f, 1f)
                    remainingSec = ((unlockMs - elapsed).coerceAtLeast(0L) / 1_000f)
                    withinMovementGrace = false
                    shouldUpdateNotification = false
                }
            } else {
                progress = 0f
                remainingSec = unlockSec
                withinMovementGrace = false
                shouldUpdateNotification = false
            }
        }

        // Publish runtime state outside the window lock.
        SybeNoRuntimeState.updateWalkingState(
            walking = walking,
            steps = stepsInWindow,
            progress = progress,
            remainingSeconds = remainingSec,
            activelyMoving = withinMovementGrace
        )

        // Poll the foreground app more often while walking.
        val appPollIntervalMs = if (walking) 350L else 1200L
        // Polls the foreground app every 350 ms while walking and every 1200 ms while idle.
        if (now - lastAppPollElapsedMs >= appPollIntervalMs) {
            lastAppPollElapsedMs = now
            appMonitor.pollAndUpdate()
        }

        // Runs once, when a walk ends.
        if (shouldUpdateNotification) {
            // Clears a preview flag left set after a simulation finishes; runDeskSimulation's
            // final update keeps the flag on.
            if (SybeNoRuntimeState.state.value.isSimulatingWalk == false &&
                SybeNoRuntimeState.state.value.isPreviewOverlayActive
            ) {
                SybeNoRuntimeState.updateSimulation(running = false, remainingSeconds = 0, previewOverlay = false)
            }

            LockOverlayManager.evaluateOverlay(this)
            updateForegroundNotification(walkingChanged = true)

            // A walk started by a simulation or preview while protection is off stops the service
            // once it clears.
            if (!prefs.isProtectionEnabled() &&
                !SybeNoRuntimeState.state.value.isSimulatingWalk
            ) {
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        } else if (walking) {
            // Keep overlay alive and checking while we wait out the final lock.
            LockOverlayManager.evaluateOverlay(this)
        } else {
            // While idling, refresh the notification only for the parental-unlock countdown.
            if (prefs.isParentalUnlockActive()) {
                updateForegroundNotification(walkingChanged = false)
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Simulation (desk test — runs fake steps every 550 ms)
    // ---------------------------------------------------------------------------

    private fun runDeskSimulation(durationSeconds: Int, forcePreviewOverlay: Boolean) {
        // Cancels any earlier run so that only one simulation feeds steps at a time.
        stopSimulation()
        simulationJob = serviceScope.launch {
            val endAt = SystemClock.elapsedRealtime() + durationSeconds * 1000L
            SybeNoRuntimeState.updateSimulation(
                running = true,
                remainingSeconds = durationSeconds,
                previewOverlay = forcePreviewOverlay
            )
            while (isActive && SystemClock.elapsedRealtime() < endAt) {
                val remainingMs = endAt - SystemClock.elapsedRealtime()
                // Rounds up to whole seconds, with at least 1: 2,300 ms gives 3 and 1 ms gives 1.
                val remainingSec = ((remainingMs + 999L) / 1000L).toInt().coerceAtLeast(1)
                SybeNoRuntimeState.updateSimulation(
                    running = true,
                    remainingSeconds = remainingSec,
                    previewOverlay = forcePreviewOverlay
                )
                // Two fake steps every 550 ms bypass the dead-zone and are never added to safe
                // steps. With a threshold of 6, the third iteration, about 1.1 s in, starts the
                // walk.
                onStepDetected(SystemClock.elapsedRealtime(), 2, simulated = true)
                delay(550L)
            }
            // previewOverlay stays as requested, so the overlay preview lasts until the ticker
            // ends the fake walk.
            SybeNoRuntimeState.updateSimulation(
                running = false,
                remainingSeconds = 0,
                previewOverlay = forcePreviewOverlay
            )
        }
    }

    /**
     * Also clears the preview flag, unlike the natural end of a simulation.
     */
    private fun stopSimulation() {
        simulationJob?.cancel()
        simulationJob = null
        SybeNoRuntimeState.updateSimulation(running = false, remainingSeconds = 0, previewOverlay = false)
    }

    // ---------------------------------------------------------------------------
    // Notifications
    // ---------------------------------------------------------------------------

    private fun createNotificationChannel() {
        // Uses the app's chosen locale rather than the system one for the channel texts.
        val localeContext = LocaleManager.localizedContext(this)
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Low importance keeps the ongoing notification quiet.
        val channel = NotificationChannel(
            CHANNEL_ID,
            localeContext.getString(R.string.notif_channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            description = localeContext.getString(R.string.notif_channel_desc)
            setShowBadge(false)
        }
        manager.createNotificationChannel(channel)
    }

    /**
     * On Android 14 and later, startForeground must state a foreground service type; earlier
     * versions use the two-argument form.
     */
    private fun ensureForegroundStarted() {
        val notification = buildNotification()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Forced updates always post and restart the 3-second throttle; non-forced ones are skipped if
     * the last post was under 3 seconds ago.
     */
    private fun updateForegroundNotification(walkingChanged: Boolean) {
        val now = SystemClock.elapsedRealtime()
        if (!walkingChanged && now - lastNotificationUpdateMs < 3_000L) return
        lastNotificationUpdateMs = now
        // Failures are swallowed so that a notification error cannot break step handling.
        try {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(NOTIFICATION_ID, buildNotification())
        } catch (_: Exception) {
        }
    }

    private fun buildNotification(): Notification {
        val localeContext = LocaleManager.localizedContext(this)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses and refreshes one PendingIntent;
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            },
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val runtime = SybeNoRuntimeState.state.value
        val title = localeContext.getString(R.string.notif_title)
        // Parental-unlock text takes precedence; otherwise the walking or standing text shows
        // today's safe-step count.
        val text = when {
            prefs.isParentalUnlockActive() ->
                localeContext.getString(
                    R.string.notif_text_paused,
                    LocaleManager.formatDurationMinSec(runtime.parentalUnlockRemainingSeconds())
                )
            isWalking ->
                localeContext.getString(R.string.notif_text_walking, prefs.getSafeStepsToday())
            else ->
                localeContext.getString(R.string.notif_text_standing, prefs.getSafeStepsToday())
        }

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_sybeno)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setContentIntent(contentIntent)
            .setColor(SafetyOrange.toArgb())
            // Silent notification.
            .setSilent(true)
            .build()
    }

    // ---------------------------------------------------------------------------
    // Companion — public API + constants
    // ---------------------------------------------------------------------------

    companion object {
        // ---- Actions ----
        const val ACTION_START = "cz.sybeno.app.action.START"
        /**
         * ACTION_START has no branch of its own in onStartCommand; it is handled by the else case,
         * like a restart's null intent.
         */
        const val ACTION_STOP = "cz.sybeno.app.action.STOP"
        const val ACTION_SIMULATE_WALK = "cz.sybeno.app.action.SIMULATE_WALK"
        const val ACTION_REBIND_SENSOR = "cz.sybeno.app.action.REBIND_SENSOR"
        const val ACTION_PREVIEW_OVERLAY = "cz.sybeno.app.action.PREVIEW_OVERLAY"
        const val ACTION_REFRESH_NOTIFICATION = "cz.sybeno.app.action.REFRESH_NOTIFICATION"

        // ---- Notification ----
        private const val CHANNEL_ID = "sybeno_walking_guard_channel"
        /**
         * Shared by startForeground and notify, so each update replaces the foreground
         * notification in place.
         */
        const val NOTIFICATION_ID = 1001

        // ---- Step counting ----
        private const val STEP_WINDOW_MS = 5_000L
        // Minimum gap between two distinct real-step events.
        private const val STEP_DEDUP_REFRACTORY_MS = 320L
        /**
         * Length of time after the last step during which the user is still reported as actively
         * moving and the countdown is held.
         */
        private const val ACTIVE_MOVEMENT_GRACE_MS = 1_450L

        // ---- Accelerometer step counting ----
        private const val ACCEL_GRAVITY_ALPHA = 0.86f     // EMA decay for gravity estimate
        private const val ACCEL_MIN_STEP_INTERVAL_MS = 360L  // max ~166 steps/min — hard ceiling
        /**
         * Applies only before a walk starts; two peaks further apart than this do not form a
         * trigger pair.
         */
        private const val ACCEL_MAX_TRIGGER_INTERVAL_MS = 880L // trigger: max gap between two peaks
        private const val ACCEL_MAX_SUSTAIN_INTERVAL_MS = 1_250L // walking: down to ~48 steps/min
        /**
         * Largest allowed difference between consecutive peak gaps for a trigger peak to count.
         */
        private const val ACCEL_MAX_CADENCE_VARIANCE_MS = 220L
        // Trigger state — stricter thresholds.
        private const val VERT_TRIGGER_PEAK_MIN = 1.45f   // min smoothed peak value (m/s²)
        private const val VERT_TRIGGER_P2V_MIN = 2.55f    // min peak-to-valley swing (m/s²)
        /**
         * Compared against valleySinceLastPeak, which resets to 0, so the signal must dip to −0.9
         * or lower between peaks.
         */
        private const val VERT_TRIGGER_VALLEY_MAX = -0.9f // valley must go below this
        // Walking sustain — more permissive to keep tracking weaker steps.
        private const val VERT_SUSTAIN_PEAK_MIN = 0.72f
        private const val VERT_SUSTAIN_P2V_MIN = 1.35f
        /**
         * The looser sustain limits apply only once isWalking is true.
         */
        private const val VERT_SUSTAIN_VALLEY_MAX = -0.45f

        // ---- Public helpers ----

        fun startProtection(context: Context) {
            val intent = Intent(context, StepDetectionService::class.java).apply {
                action = ACTION_START
            }
            // ContextCompat uses startForegroundService on Android 8+ and plain startService
            // below, matching the ensureForegroundStarted calls in onStartCommand.
            ContextCompat.startForegroundService(context, intent)
        }

        fun stopProtection(context: Context) {
            // The overlay is hidden right away, before the service's own onDestroy runs.
            LockOverlayManager.hide(context)
            try {
                // Stopping triggers onDestroy, which unregisters sensors and resets runtime state.
                context.stopService(Intent(context, StepDetectionService::class.java))
            } catch (_: Exception) {
            }
        }

        fun simulateWalk10Seconds(context: Context) {
            val intent = Intent(context, StepDetectionService::class.java).apply {
                action = ACTION_SIMULATE_WALK
            }
            ContextCompat.startForegroundService(context, intent)
        }

        fun previewLockOverlay(context: Context) {
            val intent = Intent(context, StepDetectionService::class.java).apply {
                action = ACTION_PREVIEW_OVERLAY
            }
            ContextCompat.startForegroundService(context, intent)
        }

        fun rebindBestSensor(context: Context) {
            // Only sent to a running service so that this call never starts a stopped one;
            // startService errors, such as background-start restrictions, are swallowed.
            if (!SybeNoRuntimeState.state.value.isServiceRunning) return
            val intent = Intent(context, StepDetectionService::class.java).apply {
                action = ACTION_REBIND_SENSOR
            }
            try {
                context.startService(intent)
            } catch (_: Exception) {
            }
        }

        fun refreshNotification(context: Context) {
            // Same guard as rebinding: this refreshes the notification and overlay only when the
            // service is already running.
            if (!SybeNoRuntimeState.state.value.isServiceRunning) return
            val intent = Intent(context, StepDetectionService::class.java).apply {
                action = ACTION_REFRESH_NOTIFICATION
            }
            try {
                context.startService(intent)
            } catch (_: Exception) {
            }
        }
    }
}
