package cz.sybeno.app.util

/**
 * Snapshot of the five permissions the app asks for. Locking needs only the overlay and usage
 * access; without activity recognition the service counts steps with the accelerometer.
 */
data class PermissionStatus(
    val activityRecognitionGranted: Boolean,
    val notificationsGranted: Boolean,
    val overlayGranted: Boolean,
    val usageAccessGranted: Boolean,
    val batteryOptimizationIgnored: Boolean,
) {
    val coreProtectionReady: Boolean
        get() = overlayGranted && usageAccessGranted

    val missingCount: Int
        get() = listOf(
            activityRecognitionGranted,
            notificationsGranted,
            overlayGranted,
            usageAccessGranted,
            batteryOptimizationIgnored,
        ).count { !it }

    val allGranted: Boolean
        get() = missingCount == 0
}
