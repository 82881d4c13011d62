package cz.sybeno.app.service

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.media.AudioManager
import android.view.inputmethod.InputMethodManager
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.util.PermissionHelper

/**
 * Foreground app detection using UsageStatsManager.
 *
 * The detected package is treated as whitelisted when it is this app itself, a known
 * call UI / dialer package, any package while the audio mode shows a ringing or
 * in-progress call, or a package the user has whitelisted.
 */
class ForegroundAppMonitor(private val context: Context) {

    private val appContext = context.applicationContext

    private val prefs = SybeNoPreferences(appContext)
    private val usageStatsManager =
        appContext.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager

    private var lastKnownPackage: String? = null

    /**
     * Tracks the timestamp of the last consumed UsageEvent that gave us a resolved
     * foreground package. Starts at 0 meaning "not yet initialized".
     *
     * While nothing is known yet we use a 1-hour look-back so we pick up the current
     * foreground app even when there are no recent events. After that we query a
     * 10–120 second window.
     */
    private var lastEventTimestampMs: Long = 0L

    // Cached list of package names for all enabled input methods (keyboards).
    // Refreshed by [refreshSystemPackageCaches].
    private var cachedImePackages: Set<String> = emptySet()

    // Resolved app label cache to avoid repeated PackageManager lookups.
    // Key: packageName, Value: display name.
    private val labelCache = HashMap<String, String>()

    init {
        refreshSystemPackageCaches()
    }

    /**
     * Polls foreground app using UsageStatsManager and publishes it to the runtime state.
     * Returns true if the foreground app or its whitelist status changed.
     */
    fun pollAndUpdate(): Boolean {
        if (!PermissionHelper.isUsageAccessGranted(appContext)) {
            SybeNoRuntimeState.updateAccessibilityConnected(false)
            return false
        }

        SybeNoRuntimeState.updateAccessibilityConnected(true)
        if (usageStatsManager == null) return false

        val now = System.currentTimeMillis()
        val detected = queryLatestForegroundPackage(now)
        val pkg = detected ?: lastKnownPackage ?: return false

        if (pkg.isBlank()) return false
        lastKnownPackage = pkg

        return run {
            val isAllowed = pkg == appContext.packageName || isAlwaysSafePackage(pkg) || prefs.isPackageWhitelisted(pkg)
            val current = SybeNoRuntimeState.state.value
            val changed = current.currentForegroundPackage != pkg ||
                current.isCurrentAppWhitelisted != isAllowed
            if (changed || current.currentForegroundAppName.isNullOrBlank()) {
                SybeNoRuntimeState.updateForegroundApp(pkg, resolveAppLabel(pkg), isAllowed)
            }
            changed
        }
    }

    /**
     * Refresh cached sets of system packages that can momentarily become "foreground"
     * but should NOT be treated as user-launched apps:
     *  - Enabled IME packages
     *  (Persistent status-bar packages listed in [TRANSIENT_SYSTEM_PACKAGES]
     *   are always filtered regardless of this cache.)
     */
    fun refreshSystemPackageCaches() {
        cachedImePackages = try {
            val imm = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.enabledInputMethodList?.mapNotNull { it.packageName }?.toSet() ?: emptySet()
        } catch (_: Exception) {
            emptySet()
        }
    }

    /**
     * Returns true if the given package should bypass the PIN challenge:
     *  1. System dialer / call UI packages (explicit name list).
     *  2. Any package while a call is ringing or in progress.
     */
    private fun isAlwaysSafePackage(pkg: String): Boolean {
        // 1. Known call-UI packages (incallui, dialer variants) — always whitelisted.
        if (pkg in ALWAYS_SAFE_CALL_PACKAGES) return true

        // 2. A call is ringing or in progress — treat whatever is in the foreground
        //    as whitelisted.
        if (isCallActive()) return true

        return false
    }

    /**
     * Returns true if the AudioManager mode shows a ringing or in-progress call.
     */
    private fun isCallActive(): Boolean = try {
        val audioMode = (appContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
            ?.mode ?: AudioManager.MODE_NORMAL
        audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_RINGTONE
    } catch (_: Exception) { false }

    private fun queryLatestForegroundPackage(now: Long): String? {
        val usm = usageStatsManager ?: return null

        // Look back from just before the last consumed event, clamped to 10–120 seconds.
        val window = when {
            lastKnownPackage == null || lastEventTimestampMs <= 0L ->
                HOUR_BEFORE_MS   // cold start: 1-hour look-back for first detection
            else ->
                (now - lastEventTimestampMs + 3_000L).coerceIn(10_000L, 120_000L)
        }
        val begin = (now - window).coerceAtLeast(0L)
        // Use the timestamp of the last accepted event as a cursor: every event in the
        // window is consumed and the last accepted one wins.
        var cursor = lastEventTimestampMs
        var pkg: String? = null

        try {
            val events = usm.queryEvents(begin, now)
            val event = UsageEvents.Event()

            while (events.hasNextEvent()) {
                events.getNextEvent(event)
                if (event.eventType != UsageEvents.Event.ACTIVITY_RESUMED &&
                    event.eventType != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    continue
                }
                val evPkg = event.packageName ?: continue
                if (!evPkg.isBlank() &&
                    evPkg !in TRANSIENT_SYSTEM_PACKAGES &&
                    evPkg !in cachedImePackages &&
                    event.timeStamp >= cursor) {
                    cursor = event.timeStamp
                    pkg = evPkg
                }
            }
        } catch (_: Exception) {
            // Event query failure — fall through.
        }

        if (pkg != null) {
            lastEventTimestampMs = cursor
            return pkg
        }

        if (lastKnownPackage != null) return null

        // Nothing known yet: fall back to the most recently used package of the last day.
        return try {
            val stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 86_400_000L, now) ?: return null
            val newest = stats
                .filter { it.packageName != null && !it.packageName.isBlank() }
                .filter { it.packageName !in TRANSIENT_SYSTEM_PACKAGES && it.packageName !in cachedImePackages }
                .maxByOrNull { it.lastTimeUsed }
            if (newest != null && newest.lastTimeUsed > 0L) {
                lastEventTimestampMs = newest.lastTimeUsed
                newest.packageName
            } else {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun resolveAppLabel(packageName: String): String = labelCache.getOrPut(packageName) {
        try {
            appContext.packageManager.getApplicationLabel(
                appContext.packageManager.getApplicationInfo(packageName, 0)
            ).toString()
        } catch (_: Exception) {
            packageName
        }
    }

    companion object {
        // 1 hour in milliseconds — used only on cold start when no prior event timestamp exists.
        private const val HOUR_BEFORE_MS = 3_600_000L

        // System packages that can briefly become the foreground but represent persistent
        // system UI — not apps the user deliberately opened. These are always filtered out.
        private val TRANSIENT_SYSTEM_PACKAGES = setOf(
            // Core Android system UI
            "com.android.systemui",
            "android",
            // Samsung Edge panel
            "com.samsung.android.app.cocktailbarservice",
            // Samsung MTP / storage overlay
            "com.samsung.android.MtpApplication",
            // Permission controller (transient during permission dialogs)
            "com.google.android.permissioncontroller",
            "com.android.permissioncontroller"
        )

        // Call UI and dialer packages that are always allowed on screen without a PIN challenge.
        private val ALWAYS_SAFE_CALL_PACKAGES = setOf(
            "com.android.incallui",
            "com.samsung.android.incallui",
            "com.android.phone",
            "com.android.server.telecom",
            "com.google.android.dialer",
            "com.android.dialer",
            "com.samsung.android.dialer",
            "com.android.emergency"
        )
    }
}
