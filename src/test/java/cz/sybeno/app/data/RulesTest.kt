/*
 * Checks the rules beneath the app's jobs: PIN hashing and salted verification, the stored
 * settings with their bounds, the daily and weekly safe-step counters, the seeded whitelist and
 * the parental unlock window. Each test works through the shared preferences object, and some also
 * write the raw preference file directly to make stored data look old or out of range. The runtime
 * state is reset after every test so published values do not leak into the next one.
 */
package cz.sybeno.app.data

import android.content.Context
import cz.sybeno.app.TestSupport
import cz.sybeno.app.TestSupport.app
import cz.sybeno.app.TestSupport.prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the jobs: PIN hashing, the stored settings and the unlock arithmetic. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @After
    fun tearDown() = TestSupport.resetRuntime()

    /**
     * Opens the same preference file the preferences object uses, so tests can read the stored
     * salt or plant stale dates and out-of-range numbers that the public setters would never
     * write.
     */
    private val raw get() = app.getSharedPreferences("sybeno_secure_prefs", Context.MODE_PRIVATE)

    @Test
    fun pinHashDependsOnSaltAndVerifiesOnlyTheRightPin() {
        val salt = PinSecurity.generateSalt()
        val hash = PinSecurity.hashPin("1234", salt)
        assertEquals(hash, PinSecurity.hashPin("1234", salt))
        // A second salt for the same PIN must give a different hash, so equal PINs do not produce
        // equal stored hashes.
        assertNotEquals(hash, PinSecurity.hashPin("1234", PinSecurity.generateSalt()))
        assertTrue(PinSecurity.verifyPin("1234", salt, hash))
        assertFalse(PinSecurity.verifyPin("1235", salt, hash))
    }

    @Test
    fun verifyWithoutAStoredPinFailsAndANewPinGetsAFreshSalt() {
        // With no PIN stored yet, verification fails instead of matching some default.
        assertFalse(prefs().verifyPin(""))
        prefs().setPin("1234")
        val firstSalt = raw.getString("pin_salt", null)
        prefs().setPin("1234")
        // Storing the same PIN again replaces the salt, and the check at the next step shows the
        // new salt still verifies.
        assertNotEquals(firstSalt, raw.getString("pin_salt", null))
        assertTrue(prefs().verifyPin("1234"))
    }

    @Test
    fun thresholdTimeoutAndSosAreClampedOrTrimmed() {
        prefs().setStepThreshold(20)
        // 20 reads back as 8, so the setter clamps to an upper bound of 8.
        assertEquals(8, prefs().getStepThreshold())
        raw.edit().putInt("step_threshold", 1).commit()
        // A raw 1 written past the setter reads back as 2, so the lower bound is also applied on
        // read.
        assertEquals(2, prefs().getStepThreshold())
        prefs().setUnlockTimeoutSeconds(1)
        assertEquals(3, prefs().getUnlockTimeoutSeconds())
        // Setting the timeout also publishes the clamped value to the runtime state, not only to
        // storage.
        assertEquals(3, SybeNoRuntimeState.state.value.unlockTimeoutSeconds)
        prefs().setSosPhoneNumber("  112 ")
        assertEquals("112", prefs().getSosPhoneNumber())
    }

    @Test
    fun safeStepCountersResetOnANewDayAndANewIsoWeek() {
        prefs().incrementSafeSteps(5)
        assertEquals(5, prefs().getSafeStepsToday())
        // Yesterday within the same week: only today's count resets.
        raw.edit().putString("safe_steps_date", "2000-01-01").commit()
        // An old stored date makes today's count read as 0, while the weekly total of 5 is kept.
        assertEquals(0, prefs().getSafeStepsToday())
        assertEquals(5, prefs().getSafeStepsWeek())
        prefs().incrementSafeSteps(2)
        // Only the week id is made stale here: the week total resets while the 2 steps counted
        // today stay.
        raw.edit().putString("safe_steps_week_id", "2000-W1").commit()
        assertEquals(0, prefs().getSafeStepsWeek())
        assertEquals(2, prefs().getSafeStepsToday())
    }

    @Test
    fun whitelistIsSeededOnceSoRemovalsStay() {
        assertTrue(prefs().isPackageWhitelisted("cz.seznam.mapy"))
        prefs().setPackageWhitelisted("cz.seznam.mapy", false)
        // Running the seeding again after a removal must not put the default back, so seeding
        // happens once only.
        prefs().ensureDefaultWhitelistInitialized()
        assertFalse(prefs().isPackageWhitelisted("cz.seznam.mapy"))
    }

    @Test
    fun parentalUnlockLastsFifteenMinutesAndCountsDownInWholeSeconds() {
        val until = prefs().activateParentalUnlock15Min()
        val state = SybeNoRuntimeState.state.value
        assertEquals(until, state.parentalUnlockUntilMs)
        val start = until - SybeNoPreferences.PARENTAL_UNLOCK_DURATION_MS
        assertTrue(state.isParentalUnlockActive(start))
        // 2.5 s before the end reports 2, so the remaining seconds round down.
        assertEquals(2L, state.parentalUnlockRemainingSeconds(until - 2_500))
        assertFalse(state.isParentalUnlockActive(until))
        // After expiry the countdown stays at 0 instead of going negative.
        assertEquals(0L, state.parentalUnlockRemainingSeconds(until + 1_000))
        prefs().clearParentalUnlock()
        assertFalse(prefs().isParentalUnlockActive())
    }
}
