/*
 * Shows a PIN setup screen until a parent PIN exists, then the main scaffold with a language menu,
 * bottom tab bar and tab content, plus overlay dialogs for the parental PIN and for changing it.
 * Most UI state lives in remembered MutableState holders that the root reads and writes and also
 * hands to SybeNoAppRootContent, so both sides see the same values. On each resume a lifecycle
 * observer re-checks permissions, reloads the whitelist, syncs runtime state from preferences and
 * starts or rebinds protection. Protected actions are parked in a pending-action holder, and while
 * that holder is non-null the PIN dialog is drawn; a correct PIN clears it and runs the action.
 */
package cz.sybeno.app

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.data.SybeNoState
import cz.sybeno.app.service.StepDetectionService
import cz.sybeno.app.ui.components.LanguageMenuButton
import cz.sybeno.app.ui.components.ParentalPinDialog
import cz.sybeno.app.ui.screens.PinSetupScreen
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.ui.theme.SlateBlue
import cz.sybeno.app.ui.theme.SlateBlueBorder
import cz.sybeno.app.ui.theme.TextMuted
import cz.sybeno.app.util.PermissionHelper
import cz.sybeno.app.util.PermissionStatus

/**
 * Root composable. onApplyLanguageChange receives the chosen language code after currentLang has
 * already been updated locally, both from PIN setup and from the top bar menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SybeNoAppRoot(
    preferences: SybeNoPreferences,
    onApplyLanguageChange: (String) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collecting the shared flow makes this composable recompose on every emitted SybeNoState; the
    // State object itself is passed down so content reads the latest value.
    val runtimeState: State<SybeNoState> = SybeNoRuntimeState.state.collectAsState()

    // The holders are handed to SybeNoAppRootContent; the delegates below read and write them here.
    var pinSet by remember { mutableStateOf(preferences.isPinSet()) }
    // Plain remember, not rememberSaveable, so the tab and the other holders keep their values
    // across recompositions but are rebuilt from preferences if the composition is recreated.
    val selectedTabState = remember { mutableStateOf(MainTab.DASHBOARD) }
    var selectedTab by selectedTabState
    val currentLangState = remember { mutableStateOf(preferences.getLanguageCode()) }
    var currentLang by currentLangState
    // Permissions are checked once here and then refreshed on every resume and after each
    // permission launcher returns.
    val permissionStatusState = remember { mutableStateOf(PermissionHelper.checkAll(context)) }
    var permissionStatus: PermissionStatus by permissionStatusState
    val whitelistState = remember { mutableStateOf(preferences.getWhitelistedPackages()) }
    var whitelist by whitelistState
    // Has no local delegate because only the content uses it.
    val sosNumberState = remember { mutableStateOf(preferences.getSosPhoneNumber()) }
    // While true, protected actions run without asking for the parental PIN
    val parentUnlockedState = remember { mutableStateOf(false) }
    var parentUnlocked by parentUnlockedState
    // Non-null means a protected action is waiting for the parent PIN; the dialog at the end of
    // this composable appears while it holds a value.
    val parentalPinRequestState = remember { mutableStateOf<(() -> Unit)?>(null) }
    var parentalPinRequest by parentalPinRequestState
    val changePinVisibleState = remember { mutableStateOf(false) }
    var changePinVisible by changePinVisibleState

    // Keyed on the owner so a new owner gets a fresh observer, and onDispose removes it so the old
    // lifecycle does not keep calling into a discarded composition.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Re-checked on resume because permissions may have changed in system settings
                // while the app was in the background.
                val status = PermissionHelper.checkAll(context)
                permissionStatus = status
                whitelist = preferences.getWhitelistedPackages()
                SybeNoRuntimeState.syncFromPreferences(preferences)

                // Protection is touched only when the user enabled it and core permissions are
                // ready; for example enabled with service stopped starts it, while enabled with
                // service running only rebinds the sensor, and only if activity recognition is
                // granted.
                if (preferences.isProtectionEnabled() && status.coreProtectionReady) {
                    // Reads the flow's current value directly, since the collected runtimeState
                    // may not yet reflect the sync done two lines above.
                    if (!SybeNoRuntimeState.state.value.isServiceRunning) {
                        StepDetectionService.startProtection(context)
                    } else if (status.activityRecognitionGranted) {
                        StepDetectionService.rebindBestSensor(context)
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Result refreshes the whole permission snapshot, not just this one flag, so every derived
    // field stays consistent.
    val activityRecognitionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        permissionStatus = PermissionHelper.checkAll(context)
        // Only a grant triggers a rebind; a denial just updates the displayed status.
        if (granted) {
            StepDetectionService.rebindBestSensor(context)
        }
    }

    // The granted flag is ignored because checkAll already reflects the outcome.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { _ ->
        permissionStatus = PermissionHelper.checkAll(context)
    }

    // Same rule as the top-level requireParentPin but over this composable's delegates; isPinSet
    // is read from preferences on each call rather than from pinSet.
    fun requireParentPin(action: () -> Unit) {
        if (!parentUnlocked && preferences.isPinSet()) {
            parentalPinRequest = action
        } else {
            action()
        }
    }

    // Until a PIN exists only the setup screen is composed, so no tabs, protected actions or
    // dialogs are reachable.
    if (!pinSet) {
        PinSetupScreen(
            currentLang,
            { newCode ->
                currentLang = newCode
                onApplyLanguageChange(newCode)
            },
            { newPin ->
                preferences.setPin(newPin)
                // Flipping pinSet recomposes into the main scaffold on the next pass.
                pinSet = true
                // If any permission is missing after setup, the first main screen shown is the
                // permissions tab instead of the dashboard.
                if (!permissionStatus.allGranted) {
                    selectedTab = MainTab.PERMISSIONS
                }
            }
        )
        // Early return ends this composition pass before the scaffold and dialogs.
        return
    }

    // Resolved in composable scope because stringResource cannot be called from click callbacks,
    // where these toasts are shown.
    val overlayPermissionToast = stringResource(R.string.overlay_permission_required_toast)
    val sosSavedToast = stringResource(R.string.settings_sos_saved)
    val pinChangedToast = stringResource(R.string.pin_change_success)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name)) },
                actions = {
                    LanguageMenuButton(
                        selectedLanguageCode = currentLang,
                        onLanguageSelected = { code ->
                            currentLang = code
                            onApplyLanguageChange(code)
                        }
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MidnightObsidian,
                    titleContentColor = PureWhite
                )
            )
        },
        bottomBar = {
            NavigationBar(containerColor = SlateBlue, tonalElevation = 0.dp) {
                // One navigation item per MainTab entry, in declaration order; the selected tab
                // picks the filled icon variant.
                MainTab.entries.forEach { tab ->
                    val selected = selectedTab == tab
                    NavigationBarItem(
                        selected = selected,
                        onClick = { selectedTab = tab },
                        icon = {
                            Icon(
                                if (selected) tab.iconSelected else tab.iconUnselected,
                                contentDescription = stringResource(tab.labelRes)
                            )
                        },
                        label = { Text(stringResource(tab.labelRes)) },
                        colors = navItemColors()
                    )
                }
            }
        },
        containerColor = MidnightObsidian
    ) { padding ->
        SybeNoAppRootContent(
            preferences,
            context,
            overlayPermissionToast,
            activityRecognitionLauncher,
            notificationPermissionLauncher,
            sosSavedToast,
            onApplyLanguageChange,
            selectedTabState,
            runtimeState,
            permissionStatusState,
            parentalPinRequestState,
            whitelistState,
            parentUnlockedState,
            currentLangState,
            sosNumberState,
            changePinVisibleState
        )(padding)
    }

    // Composed after the scaffold so it draws above it; success clears the request before running
    // the action, and dismiss drops the action without running it.
    parentalPinRequest?.let { action ->
        ParentalPinDialog(
            onVerify = { preferences.verifyPin(it) },
            onSuccess = { parentalPinRequest = null; action() },
            onDismiss = { parentalPinRequest = null }
        )
    }

    // Success saves the new PIN, hides the dialog and shows a toast; the current PIN is checked
    // against preferences at step 0 of the dialog.
    if (changePinVisible) {
        ChangePinDialog(
            verifyCurrentPin = { preferences.verifyPin(it) },
            onNewPinConfirmed = { newPin ->
                preferences.setPin(newPin)
                changePinVisible = false
                Toast.makeText(context, pinChangedToast, Toast.LENGTH_SHORT).show()
            },
            onDismiss = { changePinVisible = false }
        )
    }
}

/**
 * Runs the action at once when no PIN is stored or the parent session is unlocked; otherwise
 * parks it for the parent PIN dialog, replacing any action already waiting.
 */
internal fun requireParentPin(
    preferences: SybeNoPreferences,
    parentSessionUnlocked: MutableState<Boolean>,
    pendingPinAction: MutableState<(() -> Unit)?>,
    action: () -> Unit
) {
    // Both conditions are read at call time, so a PIN set later or a session locked later takes
    // effect on the next call.
    if (!parentSessionUnlocked.value && preferences.isPinSet()) {
        pendingPinAction.value = action
    } else {
        action()
    }
}

/**
 * Selected items use SafetyOrange with a 16 percent alpha indicator; unselected ones use the muted
 * text color.
 */
@Composable
private fun navItemColors() = NavigationBarItemDefaults.colors(
    selectedIconColor = SafetyOrange,
    selectedTextColor = SafetyOrange,
    indicatorColor = SafetyOrange.copy(alpha = 0.16f),
    unselectedIconColor = TextMuted,
    unselectedTextColor = TextMuted
)

/**
 * Three-step flow in one dialog: verify the current PIN, enter a new one, then confirm it; only a
 * matching confirmation reaches onNewPinConfirmed.
 */
@Composable
private fun ChangePinDialog(
    verifyCurrentPin: (String) -> Boolean,
    onNewPinConfirmed: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // 0 = current PIN, 1 = new PIN, 2 = confirmation of the new PIN
    var step by remember { mutableIntStateOf(0) }
    // Digits typed for the current step; emptied each time the step changes.
    var entered by remember { mutableStateOf("") }
    // Holds the new PIN between step 1 and step 2 so the confirmation can be compared against it.
    var candidateNewPin by remember { mutableStateOf("") }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    val wrongPinErr = stringResource(R.string.pin_wrong_error)
    val mismatchErr = stringResource(R.string.pin_mismatch_error)

    // Resets entry and error together; callers that want to show an error set it after calling
    // this, or it would be wiped.
    fun clear() { entered = ""; errorMsg = null }

    // Any step other than 0 or 1 falls into the confirmation title.
    val titleRes = when (step) {
        0 -> R.string.pin_change_current_title
        1 -> R.string.pin_change_new_title
        else -> R.string.pin_change_confirm_title
    }

    Dialog(onDismissRequest = onDismiss) {
        Surface(
            shape = RoundedCornerShape(24.dp),
            color = MidnightObsidian,
            border = BorderStroke(1.dp, SlateBlueBorder)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(stringResource(titleRes), color = PureWhite)
                // Non-digits are dropped, so pasting 12a3 leaves 123; any edit also hides the
                // previous error.
                OutlinedTextField(
                    value = entered,
                    onValueChange = { value ->
                        entered = value.filter { it.isDigit() }
                        errorMsg = null
                    },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
                )
                errorMsg?.let { Text(it, color = SafetyOrange) }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onDismiss) {
                        Text(stringResource(android.R.string.cancel))
                    }
                    // Disabled while the field is empty, so an empty PIN can never be verified,
                    // stored or confirmed; no length rule is applied here.
                    Button(
                        onClick = {
                            when (step) {
                                0 -> {
                                    // A wrong current PIN keeps the dialog at step 0 with the
                                    // field emptied and an error shown.
                                    if (verifyCurrentPin(entered)) {
                                        step = 1
                                        clear()
                                    } else {
                                        clear()
                                        errorMsg = wrongPinErr
                                    }
                                }
                                1 -> {
                                    // No check on the new PIN at this step; it is taken as typed
                                    // and the field is emptied for confirmation.
                                    candidateNewPin = entered
                                    step = 2
                                    clear()
                                }
                                else -> {
                                    // On a match the dialog leaves closing to the caller, which
                                    // hides it in the root.
                                    if (entered == candidateNewPin) {
                                        onNewPinConfirmed(entered)
                                    } else {
                                        // A mismatch returns to step 1, not 0, since the current
                                        // PIN was already verified; for example new 1234 confirmed
                                        // as 1243 asks for a new PIN again with the mismatch
                                        // error.
                                        step = 1
                                        candidateNewPin = ""
                                        clear()
                                        errorMsg = mismatchErr
                                    }
                                }
                            }
                        },
                        enabled = entered.isNotEmpty()
                    ) {
                        Text(stringResource(android.R.string.ok))
                    }
                }
            }
        }
    }
}
