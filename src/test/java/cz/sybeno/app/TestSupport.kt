package cz.sybeno.app

import android.app.AppOpsManager
import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import cz.sybeno.app.data.ActiveSensorType
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.overlay.LockOverlayManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings

/** Helpers shared by the tests. Robolectric keeps objects between tests, so each test resets them. */
object TestSupport {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun prefs() = SybeNoPreferences(app)

    /** Puts the process-wide runtime state and the overlay back to a fresh start. */
    fun resetRuntime() {
        LockOverlayManager.hideOverlayNow(app)
        shadowOf(Looper.getMainLooper()).idle()
        SybeNoRuntimeState.updateServiceState(running = false, sensorType = ActiveSensorType.NONE)
        SybeNoRuntimeState.updateWalkingState(false, 0, 0f, 0f, false)
        SybeNoRuntimeState.updateSimulation(running = false, remainingSeconds = 0, previewOverlay = false)
        SybeNoRuntimeState.updateForegroundApp(null, null, true)
        SybeNoRuntimeState.updateOverlayVisible(false)
        SybeNoRuntimeState.updateAccessibilityConnected(false)
        SybeNoRuntimeState.syncFromPreferences(prefs())
    }

    fun grantOverlay(granted: Boolean = true) = ShadowSettings.setCanDrawOverlays(granted)

    fun grantUsageAccess(granted: Boolean = true) {
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            Process.myUid(),
            app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED
        )
    }

    fun grantRuntime(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** Polls [condition] for up to 2 s of real time (the service's coroutines run on real delays). */
    fun await(message: String = "condition", condition: () -> Boolean) {
        val end = System.nanoTime() + 2_000_000_000L
        while (!condition()) {
            if (System.nanoTime() > end) throw AssertionError("Timed out waiting for $message")
            Thread.sleep(10)
        }
    }

    /**
     * Waits until the service's ticker has published a walking state computed after this call:
     * a sentinel is overwritten twice, so the second tick read the clock after the first finished.
     */
    fun awaitTick() = repeat(2) {
        SybeNoRuntimeState.updateWalkingState(false, -1, 0f, -1f, false)
        await("a ticker tick") { SybeNoRuntimeState.state.value.recentStepsInWindow != -1 }
    }

    /** Destroys the service, lets a tick that was already running finish, then resets the runtime. */
    fun destroyService(controller: ServiceController<*>?) {
        controller?.destroy()
        Thread.sleep(100)
        resetRuntime()
    }
}
