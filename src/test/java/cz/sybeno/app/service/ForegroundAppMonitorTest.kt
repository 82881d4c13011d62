/*
 * Checks how one poll of usage events decides the foreground app and whether it may stay unlocked.
 * Each test adds resumed-activity events to the usage stats shadow, runs a fresh monitor's
 * `pollAndUpdate` once and reads the published runtime state. Usage access is granted before each
 * test and the runtime state is reset after it. The cases cover event order, the app's own
 * package, call screens, an ongoing call, the user whitelist, transient system UI and missing
 * access.
 */
package cz.sybeno.app.service

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.media.AudioManager
import cz.sybeno.app.TestSupport
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.data.SybeNoState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ForegroundAppMonitorTest {
    private val app = TestSupport.app
    private val prefs = TestSupport.prefs()
    private val usageStats = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    @Before
    fun grant() = TestSupport.grantUsageAccess()

    @After
    fun tearDown() = TestSupport.resetRuntime()

    /** Resumes the packages in order, the last one most recently, then polls once. */
    private fun resumeAndPoll(vararg packages: String): SybeNoState {
        // Events are placed 10 s before now and 1 s apart; for two packages that is now-10 000 and
        // now-9 000, so the last package is the most recent one.
        val now = System.currentTimeMillis()
        packages.forEachIndexed { i, pkg ->
            shadowOf(usageStats).addEvent(pkg, now - 10_000L + i * 1_000L, UsageEvents.Event.ACTIVITY_RESUMED)
        }
        ForegroundAppMonitor(app).pollAndUpdate()
        return SybeNoRuntimeState.state.value
    }

    @Test
    fun latestResumedUnknownAppIsForegroundAndNotWhitelisted() {
        val state = resumeAndPoll("com.android.dialer", "com.example.game")
        assertEquals("com.example.game", state.currentForegroundPackage)
        assertFalse(state.isCurrentAppWhitelisted)
        // A poll that succeeds with usage access marks the accessibility flag as connected.
        assertTrue(state.isAccessibilityConnected)
    }

    @Test
    fun ownAppIsWhitelisted() {
        val state = resumeAndPoll(app.packageName)
        assertEquals(app.packageName, state.currentForegroundPackage)
        assertTrue(state.isCurrentAppWhitelisted)
    }

    @Test
    fun callUiIsWhitelistedEvenWhenRemovedFromUserWhitelist() {
        // Removing the call screen from the user whitelist does not change the result.
        prefs.setPackageWhitelisted("com.android.incallui", false)
        val state = resumeAndPoll("com.android.incallui")
        assertEquals("com.android.incallui", state.currentForegroundPackage)
        assertTrue(state.isCurrentAppWhitelisted)
    }

    @Test
    fun anyAppIsWhitelistedDuringCall() {
        (app.getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_IN_CALL
        val state = resumeAndPoll("com.example.game")
        assertEquals("com.example.game", state.currentForegroundPackage)
        assertTrue(state.isCurrentAppWhitelisted)
    }

    @Test
    fun userWhitelistedAppIsWhitelisted() {
        prefs.setPackageWhitelisted("com.example.notes", true)
        val state = resumeAndPoll("com.example.notes")
        assertEquals("com.example.notes", state.currentForegroundPackage)
        assertTrue(state.isCurrentAppWhitelisted)
    }

    @Test
    fun transientSystemUiAfterAppIsIgnored() {
        // System UI resumed after the game does not replace the game as the foreground app.
        val state = resumeAndPoll("com.example.game", "com.android.systemui")
        assertEquals("com.example.game", state.currentForegroundPackage)
        assertFalse(state.isCurrentAppWhitelisted)
    }

    @Test
    fun withoutUsageAccessNothingIsPublished() {
        TestSupport.grantUsageAccess(false)
        // The flag is preset to true so the test can show that the poll actively clears it.
        SybeNoRuntimeState.updateAccessibilityConnected(true)
        val state = resumeAndPoll("com.example.game")
        assertNull(state.currentForegroundPackage)
        assertFalse(state.isAccessibilityConnected)
    }
}
