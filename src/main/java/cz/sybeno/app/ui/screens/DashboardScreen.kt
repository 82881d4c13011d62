/*
 * Draws the dashboard from a SybeNoState snapshot and a PermissionStatus, and hands every user
 * action back through the callback parameters instead of changing state itself. The only state
 * kept here is a clock value that ticks each second while a parental unlock runs, so the pause
 * countdown and status stay current between state updates. A single when block picks one status
 * title, description and color, which then tint the header icon and text. Below the status card
 * come an optional permission banner, a safe-steps card, a sensor card whose progress bar comes
 * from stepProgress, and a desk-test card with simulation and overlay-preview buttons.
 */
package cz.sybeno.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.DirectionsWalk
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Sensors
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.sybeno.app.R
import cz.sybeno.app.data.ActiveSensorType
import cz.sybeno.app.data.SybeNoState
import cz.sybeno.app.ui.components.SybeNoCard
import cz.sybeno.app.ui.theme.CyberMint
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.ui.theme.SlateBlue
import cz.sybeno.app.ui.theme.SlateBlueBorder
import cz.sybeno.app.ui.theme.TextMuted
import cz.sybeno.app.util.LocaleManager
import cz.sybeno.app.util.PermissionStatus
import kotlinx.coroutines.delay
import kotlin.math.max

/**
 * All input is read-only; the switch, resume button, banner, simulate and preview controls only
 * invoke the matching callback, so what is shown changes only after the caller passes a new state
 * or permissions value.
 */
@Composable
fun DashboardScreen(
    state: SybeNoState,
    permissions: PermissionStatus,
    onToggleProtection: (Boolean) -> Unit,
    onResumeFromParentalPause: () -> Unit,
    onOpenPermissions: () -> Unit,
    onSimulateWalk: () -> Unit,
    onPreviewLockOverlay: () -> Unit,
) {
    // nowMs is Compose state, so each write in the ticker below recomposes the screen and
    // re-evaluates parentalUnlockActive and the remaining time; it starts at the current time so
    // the first frame is correct before the effect runs.
    var nowMs by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The effect is keyed on the unlock deadline, so setting, extending or clearing the deadline
    // cancels the running loop and starts a new one, while other state changes leave it running.
    LaunchedEffect(state.parentalUnlockUntilMs) {
        // Ticks once per second only while the unlock is active against the real clock; with no
        // active unlock the loop body never runs. Example: a deadline 90 seconds ahead gives about
        // 90 updates, each shrinking the countdown by one second.
        while (state.isParentalUnlockActive(System.currentTimeMillis())) {
            nowMs = System.currentTimeMillis()
            delay(1000L)
        }
        // One last update after the loop ends, so the recomposition that drops the paused status
        // happens at expiry rather than waiting for the next state change.
        nowMs = System.currentTimeMillis()
    }
    val parentalUnlockActive = state.isParentalUnlockActive(nowMs)
    // Formatted on every recomposition, though only the paused branch below uses it.
    val remaining = LocaleManager.formatDurationMinSec(state.parentalUnlockRemainingSeconds(nowMs))
    val statusTitle: String
    val statusDesc: String
    val statusColor: Color
    // Branches are tried top to bottom and the first match wins, so the order sets priority: a
    // running simulation beats everything, missing core permissions beat a pause, and a pause
    // beats protection being switched off. Example: protection off with core permissions missing
    // shows the setup-needed status, not inactive; protection on, walking and a parental unlock
    // active shows paused.
    when {
        state.isSimulatingWalk -> {
            statusTitle = stringResource(R.string.status_simulating)
            statusDesc = stringResource(R.string.status_simulating_desc)
            statusColor = SafetyOrange
        }

        // Uses coreProtectionReady, a separate flag from allGranted, which drives the banner
        // further down.
        !permissions.coreProtectionReady -> {
            statusTitle = stringResource(R.string.status_setup_needed)
            statusDesc = stringResource(R.string.status_setup_needed_desc)
            statusColor = SafetyOrange
        }

        parentalUnlockActive -> {
            statusTitle = stringResource(R.string.status_paused)
            // The formatted remaining time fills the string's placeholder, and it changes on each
            // tick because nowMs does.
            statusDesc = stringResource(R.string.status_paused_desc, remaining)
            // Paused uses a color literal here instead of a theme constant.
            statusColor = Color(0xFFF59E0B)
        }

        !state.isProtectionEnabled -> {
            statusTitle = stringResource(R.string.status_inactive)
            statusDesc = stringResource(R.string.status_inactive_desc)
            statusColor = TextMuted
        }

        // Reached only when protection is enabled and no simulation, setup problem or pause
        // applies; otherwise a standing user falls to the else branch in mint.
        state.isWalking -> {
            statusTitle = stringResource(R.string.status_walking)
            statusDesc = stringResource(R.string.status_walking_desc)
            statusColor = SafetyOrange
        }

        else -> {
            statusTitle = stringResource(R.string.status_standing)
            statusDesc = stringResource(R.string.status_standing_desc)
            statusColor = CyberMint
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SybeNoCard(padding = PaddingValues(16.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .background(MidnightObsidian),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The shield appears only when neither real nor simulated walking is
                        // reported; the icon ignores which status branch won, so a paused or
                        // inactive user who is walking still sees the walking figure, tinted with
                        // the status color.
                        Icon(
                            imageVector = if (!state.isWalking && !state.isSimulatingWalk) {
                                Icons.Rounded.Shield
                            } else {
                                Icons.AutoMirrored.Rounded.DirectionsWalk
                            },
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = statusColor,
                        )
                    }
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = statusTitle, color = PureWhite, style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier = Modifier.height(2.dp))
                        Text(text = statusDesc, color = TextMuted, style = MaterialTheme.typography.bodySmall)
                    }
                }

                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = MidnightObsidian,
                    border = BorderStroke(1.dp, SlateBlueBorder),
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = stringResource(R.string.protection_toggle_label),
                                color = PureWhite,
                                style = MaterialTheme.typography.titleSmall,
                            )
                            // The subtitle follows the stored flag, not the switch's visual
                            // position.
                            Text(
                                text = stringResource(
                                    if (state.isProtectionEnabled) {
                                        R.string.protection_toggle_sub_on
                                    } else {
                                        R.string.protection_toggle_sub_off
                                    },
                                ),
                                color = TextMuted,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        // The switch is controlled: checked comes from state and onCheckedChange
                        // passes the requested new value straight to the callback, so if the
                        // caller does not update isProtectionEnabled the switch stays where it was
                        // on the next recomposition.
                        Switch(
                            checked = state.isProtectionEnabled,
                            onCheckedChange = onToggleProtection,
                            colors = SwitchDefaults.colors(
                                checkedThumbColor = MidnightObsidian,
                                checkedTrackColor = CyberMint,
                                uncheckedThumbColor = TextMuted,
                                uncheckedTrackColor = SlateBlue,
                            ),
                        )
                    }
                }
                // The resume button exists only while the ticker reports an active unlock, so it
                // disappears on its own at expiry.
                if (parentalUnlockActive) {
                    OutlinedButton(
                        onClick = onResumeFromParentalPause,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        border = BorderStroke(1.dp, SlateBlueBorder),
                    ) {
                        Text(text = stringResource(R.string.resume_protection_now))
                    }
                }
            }
        }

        // Shown whenever any permission is missing, independent of which status branch is active;
        // the whole surface is clickable and calls onOpenPermissions.
        if (!permissions.allGranted) {
            Surface(
                onClick = onOpenPermissions,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = SlateBlue,
                border = BorderStroke(1.dp, SlateBlueBorder),
            ) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Warning,
                        contentDescription = null,
                        tint = SafetyOrange,
                        modifier = Modifier.size(20.dp),
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        // missingCount fills the title's format argument.
                        Text(
                            text = stringResource(
                                R.string.missing_permissions_banner_title,
                                permissions.missingCount,
                            ),
                            color = PureWhite,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        Text(
                            text = stringResource(R.string.missing_permissions_banner_desc),
                            color = TextMuted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The call-to-action text is only a label; the click is handled by the
                    // surrounding surface.
                    Text(
                        text = stringResource(R.string.missing_permissions_banner_cta),
                        color = SafetyOrange,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }

        SybeNoCard {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.safe_steps_title),
                        color = PureWhite,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        text = stringResource(R.string.safe_steps_subtitle),
                        color = TextMuted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Column(horizontalAlignment = Alignment.End) {
                    // Today's count is printed as a plain number with no grouping or formatting.
                    Text(
                        text = state.safeStepsToday.toString(),
                        color = PureWhite,
                        style = MaterialTheme.typography.displaySmall.copy(fontSize = 32.sp),
                    )
                    Text(
                        text = stringResource(R.string.safe_steps_unit),
                        color = TextMuted,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The weekly total fills a format string.
            Text(
                text = stringResource(R.string.safe_steps_weekly_fmt, state.safeStepsWeek),
                color = TextMuted,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        SybeNoCard {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = Icons.Rounded.Sensors,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = TextMuted,
                )
                Text(
                    text = stringResource(R.string.sensor_card_title),
                    color = PureWhite,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The when lists every sensor type with no else branch, so a new type will need its
            // own string here; NONE is also dimmed by the color rule below.
            Text(
                text = when (state.activeSensorType) {
                    ActiveSensorType.STEP_DETECTOR -> stringResource(R.string.sensor_step_detector)
                    ActiveSensorType.STEP_COUNTER -> stringResource(R.string.sensor_step_counter)
                    ActiveSensorType.ACCELEROMETER -> stringResource(R.string.sensor_accelerometer)
                    ActiveSensorType.NONE -> stringResource(R.string.sensor_none)
                },
                color = if (state.activeSensorType == ActiveSensorType.NONE) TextMuted else PureWhite,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // Shows the raw window count against the threshold, so it can read above the
                // threshold even though the percentage and bar stop at 100.
                Text(
                    text = stringResource(
                        R.string.sensor_window_fmt,
                        state.recentStepsInWindow,
                        state.stepThreshold,
                    ),
                    color = TextMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The percentage is truncated, not rounded: 7 steps against a threshold of 12
                // gives 0.583, shown as 58%; 15 against 10 is clamped and shown as 100%.
                Text(
                    text = "${(stepProgress(state) * 100).toInt()}%",
                    color = if (state.isWalking) SafetyOrange else TextMuted,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            Spacer(modifier = Modifier.height(6.dp))
            // The lambda form of progress is remembered per state value, so a new lambda is built
            // only when state changes; a gap size of zero and an empty stop indicator draw one
            // continuous bar.
            LinearProgressIndicator(
                progress = remember(state) { { stepProgress(state) } },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = if (state.isWalking) SafetyOrange else CyberMint,
                trackColor = MidnightObsidian,
                gapSize = 0.dp, drawStopIndicator = {},
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Read once into a local so the null-or-blank checks below smart-cast it and both
            // checks use the same value.
            val foreground = state.currentForegroundAppName
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null, empty or whitespace-only name shows the unknown text instead of a format
                // with a blank argument.
                Text(
                    text = if (!foreground.isNullOrBlank()) {
                        stringResource(R.string.foreground_app_fmt, foreground)
                    } else {
                        stringResource(R.string.foreground_app_unknown)
                    },
                    modifier = Modifier.weight(1f),
                    color = TextMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // The whitelist badge is hidden when the app is unknown, so
                // isCurrentAppWhitelisted is never shown without a name to attach it to.
                if (!foreground.isNullOrBlank()) {
                    Text(
                        text = stringResource(
                            if (state.isCurrentAppWhitelisted) {
                                R.string.app_whitelisted_badge
                            } else {
                                R.string.app_blocked_badge
                            },
                        ),
                        color = if (state.isCurrentAppWhitelisted) CyberMint else SafetyOrange,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }

        SybeNoCard {
            Text(
                text = stringResource(R.string.desk_test_title),
                color = PureWhite,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(R.string.desk_test_desc),
                color = TextMuted,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The button stays enabled during a simulation; a tap then still calls
                // onSimulateWalk, and what that does is up to the caller.
                Button(
                    onClick = onSimulateWalk,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SafetyOrange, contentColor = PureWhite),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    Icon(
                        imageVector = Icons.Rounded.PlayArrow,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = if (state.isSimulatingWalk) {
                            // While simulating, the label shows the seconds left from state; it
                            // updates only when the caller supplies a new state, not from the
                            // local ticker.
                            stringResource(R.string.btn_simulating_walk, state.simulationSecondsLeft)
                        } else {
                            stringResource(R.string.btn_simulate_walk)
                        },
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                // Preview sizes to its text while the simulate button takes the remaining width
                // through its weight.
                OutlinedButton(
                    onClick = onPreviewLockOverlay,
                    shape = RoundedCornerShape(14.dp),
                    border = BorderStroke(1.dp, SlateBlueBorder),
                    contentPadding = PaddingValues(12.dp),
                ) {
                    Text(text = stringResource(R.string.btn_preview_overlay))
                }
            }
        }
        // Extra space after the last card at the end of the scrolling column.
        Spacer(modifier = Modifier.height(12.dp))
    }
}

// Share of the step threshold reached in the current window, clamped to 0..1.
private fun stepProgress(state: SybeNoState): Float {
    // max keeps the divisor at least 1, so a threshold of 0 or below divides by 1 instead of
    // yielding infinity or NaN; for example 3 steps with threshold 0 gives 3.0, which the clamp
    // then limits to 1, and 0 steps with threshold 0 gives 0.
    val raw = state.recentStepsInWindow.toFloat() / max(1, state.stepThreshold).toFloat()
    // A negative window count would give a negative ratio, which the lower bound turns into 0.
    return raw.coerceIn(0f, 1f)
}
