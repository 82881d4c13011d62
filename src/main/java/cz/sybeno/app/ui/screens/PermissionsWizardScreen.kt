package cz.sybeno.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.sybeno.app.R
import cz.sybeno.app.ui.components.SybeNoCard
import cz.sybeno.app.ui.components.SybeNoComponentsSingletons
import cz.sybeno.app.ui.theme.CyberMint
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.ui.theme.SlateBlueBorder
import cz.sybeno.app.ui.theme.TextMuted
import cz.sybeno.app.util.PermissionStatus

private const val PERMISSION_COUNT = 5

/**
 * One row per permission with its state and the action that grants it: the two runtime
 * permissions are requested in place, the other three open their settings screen.
 */
@Composable
fun PermissionsWizardScreen(
    status: PermissionStatus,
    onRequestActivityRecognition: () -> Unit,
    onRequestNotifications: () -> Unit,
    onOpenOverlay: () -> Unit,
    onOpenUsageAccess: () -> Unit,
    onOpenBatteryOptimization: () -> Unit,
    onOpenAppDetails: () -> Unit,
) {
    val granted = PERMISSION_COUNT - status.missingCount
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(stringResource(R.string.wizard_title), color = PureWhite, style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.wizard_subtitle), color = TextMuted, style = MaterialTheme.typography.bodyMedium)

        SybeNoCard {
            Text(stringResource(R.string.wizard_progress_fmt, granted, PERMISSION_COUNT), color = PureWhite, style = MaterialTheme.typography.titleSmall)
            Spacer(modifier = Modifier.height(8.dp))
            LinearProgressIndicator(
                progress = { granted / PERMISSION_COUNT.toFloat() },
                modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(4.dp)),
                color = CyberMint,
                trackColor = MidnightObsidian,
                gapSize = 0.dp, drawStopIndicator = {},
            )
        }

        PermissionRow(R.string.perm_activity_title, R.string.perm_activity_desc, status.activityRecognitionGranted, R.string.perm_action_grant, onRequestActivityRecognition)
        PermissionRow(R.string.perm_notifications_title, R.string.perm_notifications_desc, status.notificationsGranted, R.string.perm_action_grant, onRequestNotifications)
        PermissionRow(R.string.perm_overlay_title, R.string.perm_overlay_desc, status.overlayGranted, R.string.perm_action_open_settings, onOpenOverlay)
        PermissionRow(R.string.perm_usage_title, R.string.perm_usage_desc, status.usageAccessGranted, R.string.perm_action_open_settings, onOpenUsageAccess)
        PermissionRow(R.string.perm_battery_title, R.string.perm_battery_desc, status.batteryOptimizationIgnored, R.string.perm_action_open_settings, onOpenBatteryOptimization)

        if (status.allGranted) {
            Text(stringResource(R.string.wizard_all_ready), color = CyberMint, style = MaterialTheme.typography.titleSmall)
        }

        SybeNoCard {
            Text(stringResource(R.string.sideload_tip_title), color = PureWhite, style = MaterialTheme.typography.titleSmall)
            Spacer(modifier = Modifier.height(4.dp))
            Text(stringResource(R.string.sideload_tip_body), color = TextMuted, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(10.dp))
            OutlinedButton(
                onClick = onOpenAppDetails,
                shape = RoundedCornerShape(12.dp),
                border = androidx.compose.foundation.BorderStroke(1.dp, SlateBlueBorder)
            ) {
                Text(stringResource(R.string.btn_open_app_info), color = PureWhite, style = MaterialTheme.typography.labelLarge)
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}

@Composable
private fun PermissionRow(titleRes: Int, descRes: Int, granted: Boolean, actionRes: Int, onAction: () -> Unit) {
    SybeNoCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(titleRes), color = PureWhite, style = MaterialTheme.typography.titleSmall)
                Text(stringResource(descRes), color = TextMuted, style = MaterialTheme.typography.bodySmall)
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    stringResource(if (granted) R.string.perm_status_granted else R.string.perm_status_missing),
                    color = if (granted) CyberMint else SafetyOrange,
                    style = MaterialTheme.typography.labelMedium
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            if (granted) {
                // A granted permission has nothing left to do: a check and "done" instead of a button.
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    SybeNoComponentsSingletons.checkIcon()
                    Text(stringResource(R.string.perm_action_done), color = CyberMint, style = MaterialTheme.typography.labelLarge)
                }
            } else {
                Button(
                    onClick = onAction,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SafetyOrange, contentColor = PureWhite)
                ) {
                    Text(stringResource(actionRes))
                }
            }
        }
    }
}
