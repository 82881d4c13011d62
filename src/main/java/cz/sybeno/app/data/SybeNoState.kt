/*
 * Holds one immutable snapshot of service, protection, step-sensing, foreground-app and
 * parental-unlock values; as a data class it is changed through copy. Its two helpers measure the
 * parental unlock deadline against a given time, which defaults to the current wall-clock time.
 */
package cz.sybeno.app.data

data class SybeNoState(
    val isServiceRunning: Boolean = false,
    val isProtectionEnabled: Boolean = false,
    val isWalking: Boolean = false,
    val isSimulatingWalk: Boolean = false,
    val simulationSecondsLeft: Int = 0,
    val isPreviewOverlayActive: Boolean = false,
    val activeSensorType: ActiveSensorType = ActiveSensorType.NONE,
    val recentStepsInWindow: Int = 0,
    val stepThreshold: Int = 3,
    val unlockTimeoutSeconds: Int = 5,
    val unlockProgress: Float = 0f,
    val remainingUnlockSeconds: Float = 0f,
    val isActivelyMovingNow: Boolean = false,
    val currentForegroundPackage: String? = null,
    val currentForegroundAppName: String? = null,
    val isCurrentAppWhitelisted: Boolean = true,
    val isOverlayVisible: Boolean = false,
    val isAccessibilityConnected: Boolean = false,
    val safeStepsToday: Int = 0,
    val safeStepsWeek: Int = 0,
    val parentalUnlockUntilMs: Long = 0,
) {
    /**
     * Returns true only while the deadline is strictly after nowMs, so the default deadline of 0
     * is never active for a positive time.
     */
    fun isParentalUnlockActive(nowMs: Long = System.currentTimeMillis()): Boolean =
        parentalUnlockUntilMs > nowMs

    /**
     * A negative gap is clamped to 0 and integer division drops the remainder, e.g. 2500 ms left
     * gives 2, and any gap under 1000 ms gives 0 even while the unlock is still active.
     */
    fun parentalUnlockRemainingSeconds(nowMs: Long = System.currentTimeMillis()): Long =
        ((parentalUnlockUntilMs - nowMs).coerceAtLeast(0) / 1000L)
}
