package cz.sybeno.app.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Process-wide snapshot of live state. Each update() is an atomic read-modify-write on the
 * StateFlow, so concurrent callers do not lose each other's fields.
 */
object SybeNoRuntimeState {
    private val _state = MutableStateFlow(SybeNoState())
    val state: StateFlow<SybeNoState> = _state.asStateFlow()

    /**
     * update() may run this lambda more than once under contention. The safe-step getters can also
     * reset and write the day and week counters as a side effect.
     */
    fun syncFromPreferences(prefs: SybeNoPreferences) {
        _state.update {
            it.copy(
                protectionEnabled = prefs.isProtectionEnabled(),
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
        _state.update { it.copy(protectionEnabled = enabled) }
    }

    fun updateSettings(stepThreshold: Int, unlockTimeoutSeconds: Int) {
        _state.update {
            it.copy(
                stepThreshold = stepThreshold,
                unlockTimeoutSeconds = unlockTimeoutSeconds
            )
        }
    }

    fun updateServiceState(serviceRunning: Boolean, sensorType: ActiveSensorType) {
        _state.update {
            it.copy(
                serviceIsRunning = serviceRunning,
                activeSensorType = if (serviceRunning) sensorType else ActiveSensorType.NONE
            )
        }
    }

    fun updateWalkingState(
        stepAggregateActive: Boolean,
        stepsInWindow: Int,
        walkingScore: Float,
        signalQuality: Float,
        stableMotion: Boolean
    ) {
        _state.update {
            it.copy(
                isWalkingCandidate = stepAggregateActive,
                lastStepAggregateCount = stepsInWindow,
                walkingScore = walkingScore,
                signalQuality = signalQuality,
                stableMotion = stableMotion
            )
        }
    }

    fun updateForegroundApp(packageName: String?, className: String?, whitelisted: Boolean) {
        _state.update {
            it.copy(
                currentForegroundPackage = packageName,
                currentForegroundClass = className,
                isCurrentForegroundWhitelisted = whitelisted
            )
        }
    }

    fun updateAccessibilityConnected(connected: Boolean) {
        _state.update { it.copy(accessibilityConnected = connected) }
    }

    fun updateOverlayVisible(visible: Boolean) {
        _state.update { it.copy(overlayVisible = visible) }
    }

    fun updateSimulation(
        enabled: Boolean,
        stepCounterCount: Int,
        forceOverlayOnEnable: Boolean = false
    ) {
        // forceOverlayOnEnable defaults to false, so any call that omits it clears a previously
        // set flag.
        _state.update { current ->
            current.copy(
                simulationEnabled = enabled,
                lastStepCounterCount = stepCounterCount,
                forceOverlayOnEnable = forceOverlayOnEnable
            )
        }
    }
}
