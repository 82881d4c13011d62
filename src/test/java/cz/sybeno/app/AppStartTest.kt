/*
 * Launches MainActivity as a fresh install and checks the first state: the dialer package is
 * already whitelisted, and PIN setup shows with the language chip on AUTO and the number pad.
 */
package cz.sybeno.app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import cz.sybeno.app.data.SybeNoPreferences
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun freshInstallSeedsWhitelistAndShowsPinSetup() {
        // The rule has already launched the activity by now, so these preferences hold what the
        // first start wrote.
        val prefs = SybeNoPreferences(ApplicationProvider.getApplicationContext())
        assertTrue(prefs.isPackageWhitelisted("com.google.android.dialer"))
        compose.onNodeWithText("Create a parent PIN").assertIsDisplayed()
        compose.onNodeWithText("AUTO").assertIsDisplayed()
        compose.onNodeWithText("5").assertIsDisplayed()
    }
}
