/*
 * Reads the state of the app's permissions and opens the system settings screens where the user
 * grants them. checkAll gathers five separate checks into one PermissionStatus snapshot. Each open
 * function builds a settings Intent, most of them addressed to this package through a package:
 * URI, and hands it to the shared open helper. Nothing is cached, so each call asks the system
 * again.
 */
package cz.sybeno.app.util

import android.Manifest
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionHelper {

    fun checkAll(context: Context): PermissionStatus = PermissionStatus(
        activityRecognitionGranted = isActivityRecognitionGranted(context),
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        notificationsGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            isGranted(context, Manifest.permission.POST_NOTIFICATIONS),
        overlayGranted = Settings.canDrawOverlays(context),
        usageAccessGranted = isUsageAccessGranted(context),
        batteryOptimizationIgnored = (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
            .isIgnoringBatteryOptimizations(context.packageName),
    )

    /**
     * Before API 29 activity recognition is not a runtime permission, so it counts as granted
     * there.
     */
    fun isActivityRecognitionGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            isGranted(context, Manifest.permission.ACTIVITY_RECOGNITION)

    /**
     * Usage access is an app-op rather than a runtime permission, so it is read from AppOpsManager
     * for this process's uid; only MODE_ALLOWED counts, so a default or errored mode reads as not
     * granted.
     */
    fun isUsageAccessGranted(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        @Suppress("DEPRECATION")
        val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun openOverlaySettings(context: Context) =
        open(context, Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri(context)))

    fun openUsageAccessSettings(context: Context) =
        open(context, Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))

    /**
     * This action asks the user to exempt this one package, rather than listing all apps.
     */
    fun openBatteryOptimizationSettings(context: Context) =
        open(context, Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri(context)))

    fun openAppDetailsSettings(context: Context) =
        open(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri(context)))

    private fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * The package cz.sybeno.app gives package:cz.sybeno.app, which the tests expect on the
     * app-info intent.
     */
    private fun packageUri(context: Context): Uri = Uri.parse("package:${context.packageName}")

    // The callers may hold an application context, so each screen starts as a new task. A device
    // without that settings screen shows nothing.
    private fun open(context: Context, intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
        }
    }
}
