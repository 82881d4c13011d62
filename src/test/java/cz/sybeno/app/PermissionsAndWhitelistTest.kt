/*
 * Checks the Permissions and Whitelist tabs under Robolectric. The permission test grants a chosen
 * mix through shadows, then reads the wizard's counts and follows each action button to the intent
 * or permission request it fires. The whitelist tests register fake launcher apps in the shadow
 * package manager, which the tab then lists, and filter them or change an entry through the parent
 * PIN dialog.
 */
package cz.sybeno.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import cz.sybeno.app.TestSupport.app
import cz.sybeno.app.TestSupport.prefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PermissionsAndWhitelistTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @After
    fun tearDown() = TestSupport.resetRuntime()

    /**
     * A stored PIN skips setup, so the app opens on the tabs and switches to the one named.
     */
    private fun launchOn(tab: String) {
        prefs().setPin("1234")
        launchApp()
        compose.openTab(tab)
    }

    @Test
    fun wizardShowsMissingPermissionsWithTheirActionsAndGrantedOnesDone() {
        TestSupport.grantOverlay()
        // Usage access is denied outright; with overlay, notifications and the battery exemption
        // granted and activity recognition left out, three of the five count as granted.
        TestSupport.grantUsageAccess(false)
        TestSupport.grantRuntime(Manifest.permission.POST_NOTIFICATIONS)
        val power = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(power).setIgnoringBatteryOptimizations(app.packageName, true)
        prefs().setPin("1234")
        val scenario = launchApp()
        compose.openTab("Permissions")
        compose.onNodeWithText("3 of 5 granted").assertExists()
        // Each granted row shows Done and each missing row Missing, matching the 3 and 2.
        assertEquals(3, compose.onAllNodesWithText("Done").fetchSemanticsNodes().size)
        assertEquals(2, compose.onAllNodesWithText("Missing").fetchSemanticsNodes().size)

        // Each missing item has its own action: a settings screen for usage access and a runtime
        // request for activity recognition.
        compose.onNodeWithText("Open settings").performScrollTo().performClick()
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        compose.onNodeWithText("Grant").performScrollTo().performClick()
        scenario.onActivity {
            val request = shadowOf(it).lastRequestedPermission
            assertTrue(request.requestedPermissions.contains(Manifest.permission.ACTIVITY_RECOGNITION))
        }
        compose.onNodeWithText("Open app info").performScrollTo().performClick()
        val appInfo = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.action)
        assertEquals("package:cz.sybeno.app", appInfo.dataString)
    }

    /**
     * Registers a fake app that answers the launcher intent, which is how the whitelist tab finds
     * Game and Bank; the plain label needs no resources.
     */
    private fun installLauncherApp(packageName: String, label: String) {
        val info = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                this.packageName = packageName
                name = "$packageName.Main"
                applicationInfo = android.content.pm.ApplicationInfo().apply { this.packageName = packageName }
            }
            nonLocalizedLabel = label
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info
        )
    }

    /**
     * The test polls for up to 5 s until the label appears before it acts on the list.
     */
    private fun waitForApp(label: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun whitelistSearchesAndStoresAToggleAfterTheParentPin() {
        installLauncherApp("com.example.game", "Game")
        installLauncherApp("com.example.bank", "Bank")
        launchOn("Whitelist")
        waitForApp("Game")
        // Typing gam keeps Game and hides Bank, so the search matches on the label.
        compose.onNode(hasSetTextAction()).performTextInput("gam")
        compose.onNodeWithText("Bank").assertDoesNotExist()

        // Only Game's row remains, so the one toggleable, clickable node is its switch; its new
        // state is stored only after the PIN.
        compose.onNode(isToggleable() and hasClickAction()).performClick()
        assertFalse(prefs().isPackageWhitelisted("com.example.game"))
        compose.typeInDialog("1234")
        compose.waitForIdle()
        assertTrue(prefs().isPackageWhitelisted("com.example.game"))
        // The parent session stays unlocked until Lock.
        compose.onNodeWithText("Parent mode: changes are saved at once").assertExists()
        compose.onNodeWithText("Lock").performClick()
        compose.onNodeWithText("Changes need the parent PIN").assertExists()
    }

    @Test
    fun whitelistFilterAllowedShowsOnlyWhitelistedApps() {
        installLauncherApp("com.example.game", "Game")
        installLauncherApp("com.google.android.dialer", "Phone")
        launchOn("Whitelist")
        waitForApp("Game")
        // The Allowed filter shows only whitelisted apps; the dialer is whitelisted on a fresh
        // install, so Phone stays and Game goes.
        compose.onNodeWithText("Allowed").performClick()
        compose.onNodeWithText("Phone").assertExists()
        compose.onNodeWithText("Game").assertDoesNotExist()
    }
}
