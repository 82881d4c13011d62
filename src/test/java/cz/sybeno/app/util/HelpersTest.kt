/*
 * Checks small helpers: the permission summary's derived flags and counts, the permission check
 * against the overlay and usage access grants, language wrapping of a context from the stored
 * code, and minute:second formatting.
 */
package cz.sybeno.app.util

import cz.sybeno.app.R
import cz.sybeno.app.TestSupport
import cz.sybeno.app.TestSupport.app
import cz.sybeno.app.TestSupport.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun coreProtectionNeedsOverlayAndUsageAccessOnly() {
        val core = PermissionStatus(false, false, true, true, false)
        assertTrue(core.coreProtectionReady)
        // Three of the five flags are false, so three grants are reported missing.
        assertEquals(3, core.missingCount)
        assertFalse(core.allGranted)
        // Revoking usage access alone is enough to make core protection not ready.
        assertFalse(core.copy(usageAccessGranted = false).coreProtectionReady)
        assertTrue(PermissionStatus(true, true, true, true, true).allGranted)
    }

    @Test
    fun checkAllReadsTheOverlayAndUsageAccessGrants() {
        TestSupport.grantOverlay(false)
        TestSupport.grantUsageAccess(false)
        assertFalse(PermissionHelper.checkAll(app).overlayGranted)
        assertFalse(PermissionHelper.checkAll(app).usageAccessGranted)
        TestSupport.grantOverlay()
        TestSupport.grantUsageAccess()
        assertTrue(PermissionHelper.checkAll(app).coreProtectionReady)
    }

    @Test
    fun wrapContextAppliesTheStoredLanguage() {
        // With no language stored, the same context is returned unwrapped.
        assertSame(app, LocaleManager.wrapContext(app))
        prefs().setLanguageCode("cs")
        // The stored code "cs" switches resources to Czech.
        assertEquals("Nastavení", LocaleManager.wrapContext(app).getString(R.string.nav_settings))
        prefs().setLanguageCode("en")
        assertEquals("Settings", LocaleManager.localizedContext(app).getString(R.string.nav_settings))
    }

    @Test
    fun durationsAreMinutesAndZeroPaddedSeconds() {
        assertEquals("0:00", LocaleManager.formatDurationMinSec(0))
        // 125 s is 2 minutes and 5 seconds, with the seconds padded to two digits.
        assertEquals("2:05", LocaleManager.formatDurationMinSec(125))
        assertEquals("15:00", LocaleManager.formatDurationMinSec(900))
    }
}
