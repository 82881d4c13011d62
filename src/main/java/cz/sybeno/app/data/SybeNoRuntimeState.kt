/*
 * Holds the app's live state in a single process-wide StateFlow that UI and services can collect.
 * Each update method rewrites only its own fields through update with copy, which replaces the
 * whole value atomically, so concurrent callers changing different fields do not overwrite each
 * other. Persisted fields come from syncFromPreferences and from SybeNoPreferences setters. The
 * rest, such as service, walking, foreground app and overlay flags, exist only here and start from
 * SybeNoState defaults on each process start.
 */
package cz.sybeno.app.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

object SybeNoRuntimeState {
    /**
     * Kept private so every change goes through the update methods; collectors see only the
     * read-only view below.
     */
    private val _state = MutableStateFlow(SybeNoState())
    val state: StateFlow<SybeNoState> = _state.asStateFlow()

    /**
     * The preference getters run inside the update lambda, which may be retried under contention;
     * they only read, apart from the step-counter date reset, which gives the same result when
     * repeated.
     */
    fun syncFromPreferences(prefs: SybeNoPreferences) {
        _state.update {
            it.copy(
                isProtectionEnabled = prefs.isProtectionEnabled(),
                stepThreshold = prefs.getStepThreshold(),
                unlockTimeoutSeconds = prefs.getUnlockTimeoutSeconds(),
                safeStepsToday = prefs.getSafeStepsToday(),
                safeStepsWeek = prefs.getSafeStepsWeek(),
                parentalUnlockUntilMs = prefs.getParentalUnlockUntilMs()
            )
        }
    }

    fun updateParentalUnlockUntil(untilMs: Long) {
        _state.update { it.copy(parentalUnlockUntilMs = untilMs) }
    }

    fun updateSafeSteps(safeToday: Int, safeWeek: Int) {
        _state.update {
            it.copy(
                safeStepsToday = safeToday,
                safeStepsWeek = safeWeek
            )
        }
    }

    fun updateProtectionEnabled(enabled: Boolean) {
        _state.update { it.copy(isProtectionEnabled = enabled) }
    }

    fun updateSettings(stepThreshold: Int, unlockTimeoutSeconds: Int) {
        _state.update {
            it.copy(
                stepThreshold = stepThreshold,
                unlockTimeoutSeconds = unlockTimeoutSeconds
            )
        }
    }

    /**
     * When running is false the sensor type is forced to NONE, whatever value is passed.
     */
    fun updateServiceState(running: Boolean, sensorType: ActiveSensorType) {
        _state.update {
            it.copy(
                isServiceRunning = running,
                activeSensorType = if (running) sensorType else ActiveSensorType.NONE
            )
        }
    }

    /**
     * The five walking fields are set in one update so collectors never see steps and progress
     * from different moments.
     */
    fun updateWalkingState(
        walking: Boolean,
        steps: Int,
        progress: Float,
        remainingSeconds: Float,
        activelyMoving: Boolean
    ) {
        _state.update {
            it.copy(
                isWalking = walking,
                recentStepsInWindow = steps,
                unlockProgress = progress,
                remainingUnlockSeconds = remainingSeconds,
                isActivelyMovingNow = activelyMoving
            )
        }
    }

    fun updateForegroundApp(packageName: String?, label: String?, whitelisted: Boolean) {
        _state.update {
            it.copy(
                currentForegroundPackage = packageName,
                currentForegroundAppName = label,
                isCurrentAppWhitelisted = whitelisted
            )
        }
    }

    fun updateAccessibilityConnected(connected: Boolean) {
        _state.update { it.copy(isAccessibilityConnected = connected) }
    }

    fun updateOverlayVisible(visible: Boolean) {
        _state.update { it.copy(isOverlayVisible = visible) }
    }

    fun updateSimulation(
        running: Boolean,
        remainingSeconds: Int,
        previewOverlay: Boolean = false
    ) {
        // previewOverlay defaults to false, so any call that omits it clears a previously set
        // flag.
        _state.update { current ->
            current.copy(
                isSimulatingWalk = running,
                simulationSecondsLeft = remainingSeconds,
                isPreviewOverlayActive = previewOverlay
            )
        }
    }
}
