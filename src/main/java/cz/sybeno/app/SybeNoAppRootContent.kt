/*
 * Renders the body of the main screen by switching on the selected tab and wiring each screen's
 * callbacks to helper functions in the companion object. All state arrives through the constructor
 * as Compose state holders. The helpers only write to those holders, to the preferences or to the
 * step detection service, and the class keeps no state of its own. Changes to protected settings,
 * and turning protection off, are not applied directly: they are wrapped in a lambda and either
 * passed to requireParentPin or stored in pendingPinAction, so they take effect only when that
 * lambda is invoked. Actions that need the overlay or full core permissions check the current
 * PermissionStatus first and send the user to the permissions tab when it is missing.
 */
package cz.sybeno.app

import android.Manifest
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoState
import cz.sybeno.app.service.StepDetectionService
import cz.sybeno.app.ui.screens.DashboardScreen
import cz.sybeno.app.ui.screens.PermissionsWizardScreen
import cz.sybeno.app.ui.screens.SettingsScreen
import cz.sybeno.app.ui.screens.WhitelistScreen
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.util.PermissionHelper
import cz.sybeno.app.util.PermissionStatus

/**
 * Scaffold content of the app root: shows the screen of the selected tab.
 */
internal class SybeNoAppRootContent(
    private val preferences: SybeNoPreferences,
    private val context: Context,
    private val overlayNeededToast: String,
    private val activityPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val notificationPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val sosSavedToast: String,
    private val onApplyLanguageChange: (String) -> Unit,
    private val selectedTab: MutableState<MainTab>,
    private val runtimeState: State<SybeNoState>,
    private val permissionStatus: MutableState<PermissionStatus>,
    private val pendingPinAction: MutableState<(() -> Unit)?>,
    private val whitelistedPackages: MutableState<Set<String>>,
    private val parentSessionUnlocked: MutableState<Boolean>,
    private val currentLang: MutableState<String>,
    private val sosNumber: MutableState<String>,
    private val showChangePinFlow: MutableState<Boolean>
) {

    /**
     * Reads selectedTab, runtimeState, permissionStatus and the other state values during
     * composition, so a write to any of them from a callback recomposes this content and can
     * switch the visible screen. For example, onProtectionToggled with missing core permissions
     * sets selectedTab to PERMISSIONS, and the next pass shows the permissions wizard.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The background comes before the padding in the modifier chain, so the dark color fills
        // the whole area, including the insets, while the screens are laid out inside them.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MidnightObsidian)
                .padding(innerPadding)
        ) {
            when (selectedTab.value) {
                // Each lambda captures the state holders rather than their values, so a callback
                // reads the current value at the moment it fires, not the value from this
                // composition.
                MainTab.DASHBOARD -> DashboardScreen(
                    runtimeState.value,
                    permissionStatus.value,
                    { enabled ->
                        onProtectionToggled(preferences, context, permissionStatus, selectedTab, pendingPinAction, enabled)
                    },
                    { refreshProtectionNotification(preferences, context) },
                    { navigateToPermissions(selectedTab) },
                    { simulateWalkFromDashboard(context, overlayNeededToast, preferences, permissionStatus, selectedTab) },
                    { previewOverlay(context, overlayNeededToast, preferences, permissionStatus, selectedTab) }
                )
                MainTab.PERMISSIONS -> PermissionsWizardScreen(
                    permissionStatus.value,
                    { requestActivityRecognition(activityPermLauncher) },
                    { requestNotificationPermission(notificationPermLauncher) },
                    { openOverlaySettings(context) },
                    { openUsageAccessSettings(context) },
                    { openBatteryOptimizationSettings(context) },
                    { openAppDetailsSettings(context) }
                )
                MainTab.WHITELIST -> WhitelistScreen(
                    whitelistedPackages.value,
                    parentSessionUnlocked.value,
                    { queuePinAction(parentSessionUnlocked, pendingPinAction) },
                    { revokeParentSession(parentSessionUnlocked) },
                    { pkg, enabled ->
                        requireParentPin(preferences, parentSessionUnlocked, pendingPinAction) {
                            // Sets the session flag from inside the guarded block, so the
                            // whitelist screen shows as unlocked after a change made through this
                            // path.
                            parentSessionUnlocked.value = true
                            preferences.setPackageWhitelisted(pkg, enabled)
                            // Rereads the whole set from preferences instead of editing the local
                            // set, so the screen shows exactly what was stored after the change.
                            whitelistedPackages.value = preferences.getWhitelistedPackages()
                        }
                    }
                )
                // Threshold, timeout and SOS number go through request helpers that wrap the write
                // in requireParentPin, while the language change and the PIN change flow are
                // applied without that wrapper.
                MainTab.SETTINGS -> SettingsScreen(
                    runtimeState.value,
                    currentLang.value,
                    sosNumber.value,
                    { threshold ->
                        requestStepThresholdChange(preferences, parentSessionUnlocked, pendingPinAction, threshold)
                    },
                    { seconds ->
                        requestUnlockTimeoutChange(preferences, parentSessionUnlocked, pendingPinAction, seconds)
                    },
                    { newNumber ->
                        requestSosNumberChange(
                            preferences, context, sosSavedToast, sosNumber, parentSessionUnlocked, pendingPinAction, newNumber
                        )
                    },
                    { openChangePinFlow(showChangePinFlow) },
                    { newCode -> applyLanguage(onApplyLanguageChange, currentLang, newCode) },
                    { simulateWalkFromSettings(context, overlayNeededToast, preferences, permissionStatus, selectedTab) }
                )
            }
        }
    }

    private companion object {
        /**
         * Only switches the tab; permissionStatus is not refreshed here.
         */
        fun navigateToPermissions(selectedTab: MutableState<MainTab>) {
            selectedTab.value = MainTab.PERMISSIONS
        }

        /**
         * Only raises the flag; nothing in this class lowers it again.
         */
        fun openChangePinFlow(showChangePinFlow: MutableState<Boolean>) {
            showChangePinFlow.value = true
        }

        /**
         * Stores a lambda rather than unlocking now, so parentSessionUnlocked becomes true only
         * when the stored lambda is invoked. Storing a new one replaces any action already
         * pending.
         */
        fun queuePinAction(
            parentSessionUnlocked: MutableState<Boolean>,
            pendingPinAction: MutableState<(() -> Unit)?>
        ) {
            pendingPinAction.value = { grantParentSession(parentSessionUnlocked) }
        }

        /**
         * Locks the session at once, with no PIN step.
         */
        fun revokeParentSession(parentSessionUnlocked: MutableState<Boolean>) {
            parentSessionUnlocked.value = false
        }

        fun grantParentSession(parentSessionUnlocked: MutableState<Boolean>) {
            parentSessionUnlocked.value = true
        }

        /**
         * Enabling needs coreProtectionReady; without it nothing is saved and the user lands on
         * the permissions tab. With it, the enabled flag is written and clearParentalUnlock runs
         * before the service is started.
         */
        fun onProtectionToggled(
            preferences: SybeNoPreferences,
            context: Context,
            permissionStatus: MutableState<PermissionStatus>,
            selectedTab: MutableState<MainTab>,
            pendingPinAction: MutableState<(() -> Unit)?>,
            enabled: Boolean
        ) {
            if (enabled) {
                if (!permissionStatus.value.coreProtectionReady) {
                    selectedTab.value = MainTab.PERMISSIONS
                } else {
                    preferences.setProtectionEnabled(true)
                    preferences.clearParentalUnlock()
                    StepDetectionService.startProtection(context)
                }
            } else {
                // Turning protection off waits for the parent PIN.
                pendingPinAction.value = { stopProtection(preferences, context) }
            }
        }

        /**
         * POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing
         * is launched, so the launcher's result callback never fires.
         */
        fun requestNotificationPermission(launcher: ManagedActivityResultLauncher<String, Boolean>) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                launcher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

        /**
         * ACTIVITY_RECOGNITION became a runtime permission in API 29. Below that nothing is
         * launched and no result arrives.
         */
        fun requestActivityRecognition(launcher: ManagedActivityResultLauncher<String, Boolean>) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                launcher.launch(Manifest.permission.ACTIVITY_RECOGNITION)
            }
        }

        /**
         * This opener and the three below hand the context to PermissionHelper unchanged;
         * permissionStatus is not updated by any of them.
         */
        fun openOverlaySettings(context: Context) {
            PermissionHelper.openOverlaySettings(context)
        }

        fun openUsageAccessSettings(context: Context) {
            PermissionHelper.openUsageAccessSettings(context)
        }

        fun openBatteryOptimizationSettings(context: Context) {
            PermissionHelper.openBatteryOptimizationSettings(context)
        }

        fun openAppDetailsSettings(context: Context) {
            PermissionHelper.openAppDetailsSettings(context)
        }

        /**
         * Clears the parental unlock before asking the service to redraw its notification, so the
         * refresh is requested only after the clear has been issued.
         */
        fun refreshProtectionNotification(preferences: SybeNoPreferences, context: Context) {
            preferences.clearParentalUnlock()
            StepDetectionService.refreshNotification(context)
        }

        /**
         * In the shown code this runs only through the lambda stored by onProtectionToggled; the
         * preference is written before the service is told to stop.
         */
        fun stopProtection(preferences: SybeNoPreferences, context: Context) {
            preferences.setProtectionEnabled(false)
            StepDetectionService.stopProtection(context)
        }

        /**
         * Needs only overlayGranted, not full core readiness. Without it, a long toast is shown
         * and the tab switches to permissions. With it, the parental unlock is cleared before
         * simulateWalk10Seconds is called.
         */
        fun simulateWalkFromDashboard(
            context: Context,
            overlayNeededToast: String,
            preferences: SybeNoPreferences,
            permissionStatus: MutableState<PermissionStatus>,
            selectedTab: MutableState<MainTab>
        ) {
            if (!permissionStatus.value.overlayGranted) {
                Toast.makeText(context, overlayNeededToast, Toast.LENGTH_LONG).show()
                selectedTab.value = MainTab.PERMISSIONS
            } else {
                preferences.clearParentalUnlock()
                StepDetectionService.simulateWalk10Seconds(context)
            }
        }

        /**
         * Applies the same overlay check as the simulated walk, then calls previewLockOverlay
         * instead of starting a walk.
         */
        fun previewOverlay(
            context: Context,
            overlayNeededToast: String,
            preferences: SybeNoPreferences,
            permissionStatus: MutableState<PermissionStatus>,
            selectedTab: MutableState<MainTab>
        ) {
            if (!permissionStatus.value.overlayGranted) {
                Toast.makeText(context, overlayNeededToast, Toast.LENGTH_LONG).show()
                selectedTab.value = MainTab.PERMISSIONS
            } else {
                preferences.clearParentalUnlock()
                StepDetectionService.previewLockOverlay(context)
            }
        }

        /**
         * Updates the local state first so the settings screen shows the new code on the next
         * composition, then hands the code to the callback; this change needs no PIN.
         */
        fun applyLanguage(
            onApplyLanguageChange: (String) -> Unit,
            currentLang: MutableState<String>,
            newCode: String
        ) {
            currentLang.value = newCode
            onApplyLanguageChange(newCode)
        }

        /**
         * The threshold is captured by the lambda, so a request with 500 stores 500 whenever the
         * guarded block runs, even if another request has come in since.
         */
        fun requestStepThresholdChange(
            preferences: SybeNoPreferences,
            parentSessionUnlocked: MutableState<Boolean>,
            pendingPinAction: MutableState<(() -> Unit)?>,
            threshold: Int
        ) {
            requireParentPin(preferences, parentSessionUnlocked, pendingPinAction) {
                applyStepThreshold(preferences, threshold)
            }
        }

        /**
         * The value is passed through here without any range check.
         */
        fun applyStepThreshold(preferences: SybeNoPreferences, threshold: Int) {
            preferences.setStepThreshold(threshold)
        }

        /**
         * Takes the same steps as simulateWalkFromDashboard but is reached from the settings
         * screen.
         */
        fun simulateWalkFromSettings(
            context: Context,
            overlayNeededToast: String,
            preferences: SybeNoPreferences,
            permissionStatus: MutableState<PermissionStatus>,
            selectedTab: MutableState<MainTab>
        ) {
            if (!permissionStatus.value.overlayGranted) {
                Toast.makeText(context, overlayNeededToast, Toast.LENGTH_LONG).show()
                selectedTab.value = MainTab.PERMISSIONS
            } else {
                preferences.clearParentalUnlock()
                StepDetectionService.simulateWalk10Seconds(context)
            }
        }

        /**
         * Like the threshold, seconds is captured and written only when the guarded block runs.
         */
        fun requestUnlockTimeoutChange(
            preferences: SybeNoPreferences,
            parentSessionUnlocked: MutableState<Boolean>,
            pendingPinAction: MutableState<(() -> Unit)?>,
            seconds: Int
        ) {
            requireParentPin(preferences, parentSessionUnlocked, pendingPinAction) {
                applyUnlockTimeout(preferences, seconds)
            }
        }

        fun applyUnlockTimeout(preferences: SybeNoPreferences, seconds: Int) {
            preferences.setUnlockTimeoutSeconds(seconds)
        }

        /**
         * The state update and the toast both happen inside the guarded block, so nothing is shown
         * if the block never runs.
         */
        fun requestSosNumberChange(
            preferences: SybeNoPreferences,
            context: Context,
            sosSavedToast: String,
            sosNumber: MutableState<String>,
            parentSessionUnlocked: MutableState<Boolean>,
            pendingPinAction: MutableState<(() -> Unit)?>,
            newNumber: String
        ) {
            requireParentPin(preferences, parentSessionUnlocked, pendingPinAction) {
                saveSosNumber(preferences, context, newNumber, sosNumber, sosSavedToast)
            }
        }

        /**
         * Sets the state from getSosPhoneNumber after the write rather than from newNumber, so the
         * field shows the stored value. An empty input is passed to the setter as given, since
         * nothing here checks it.
         */
        fun saveSosNumber(
            preferences: SybeNoPreferences,
            context: Context,
            newNumber: String,
            sosNumber: MutableState<String>,
            sosSavedToast: String
        ) {
            preferences.setSosPhoneNumber(newNumber)
            sosNumber.value = preferences.getSosPhoneNumber()
            // The short toast is shown after both the write and the read-back, so it appears only
            // once the state already holds the stored number.
            Toast.makeText(context, sosSavedToast, Toast.LENGTH_SHORT).show()
        }
    }
}
