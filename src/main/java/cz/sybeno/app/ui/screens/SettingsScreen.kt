/*
 * Renders the settings screen as a stateless composable. Stored values arrive through state,
 * currentLanguageCode and currentSosNumber, and every change leaves through a callback, so nothing
 * here writes preferences. The two sliders and the SOS field each keep a local editable copy that
 * is reseeded whenever the matching incoming value changes. The sliders report only when released,
 * and only if the rounded value differs from the stored one. Language rows, the PIN button and the
 * walk-simulation button forward taps directly, and the feedback button opens a mail composer
 * through an implicit intent, ignoring any failure.
 */
package cz.sybeno.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsWalk
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cz.sybeno.app.R
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoState
import cz.sybeno.app.ui.components.SybeNoCard
import cz.sybeno.app.ui.theme.CyberMint
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.ui.theme.SlateBlueBorder
import cz.sybeno.app.ui.theme.TextMuted
import kotlin.math.roundToInt

/**
 * The SOS text is not validated or trimmed here. The new values show up on screen only when the
 * caller recomposes with updated parameters.
 */
@Composable
fun SettingsScreen(
    state: SybeNoState,
    currentLanguageCode: String,
    currentSosNumber: String,
    onStepThresholdChanged: (Int) -> Unit,
    onUnlockTimeoutChanged: (Int) -> Unit,
    onSosNumberSaved: (String) -> Unit,
    onChangePinRequested: () -> Unit,
    onLanguageSelected: (String) -> Unit,
    onSimulateWalk: () -> Unit
) {
    // Keyed on state.stepThreshold, so a threshold changed elsewhere throws away the remembered
    // float and reseeds it. While dragging, only this local value moves, which lets the label
    // follow the thumb without touching stored state.
    var thresholdSlider by remember(state.stepThreshold) { mutableFloatStateOf(state.stepThreshold.toFloat()) }
    // Same pattern as the threshold slider, keyed on state.unlockTimeoutSeconds so an external
    // change resets the thumb position.
    var timeoutSlider by remember(state.unlockTimeoutSeconds) { mutableFloatStateOf(state.unlockTimeoutSeconds.toFloat()) }
    // The draft stays local until Save is pressed. If the caller later passes a different
    // currentSosNumber, for example a reformatted version after saving, the key changes and any
    // unsaved typing is replaced.
    var sosInput by remember(currentSosNumber) { mutableStateOf(currentSosNumber) }
    val context = LocalContext.current
    // Read during composition because stringResource is composable and cannot be called inside the
    // onClick lambda below, where it is used.
    val subject = stringResource(R.string.settings_feedback_subject)

    // verticalScroll comes before padding, so the padding sits inside the scrolled content and
    // scrolls with it. The four cards can be taller than the screen.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Text(stringResource(R.string.settings_title), color = PureWhite, style = MaterialTheme.typography.headlineSmall)

        SybeNoCard {
            Text(stringResource(R.string.settings_section_detection), color = PureWhite, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.settings_step_threshold_title), color = PureWhite, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                // The rounded value is passed both as the plural quantity and as the format
                // argument, so the chosen plural form always matches the shown number. For
                // example, 7.6 selects and prints 8.
                Text(pluralStringResource(R.plurals.steps_plural, thresholdSlider.roundToInt(), thresholdSlider.roundToInt()), color = CyberMint, style = MaterialTheme.typography.titleSmall)
            }
            // steps = 5 adds five stops between the ends, giving seven snap positions and six
            // equal intervals across MIN..MAX. If MAX minus MIN is not a multiple of 6, the stops
            // are fractional and roundToInt picks the nearest whole step count.
            Slider(
                value = thresholdSlider,
                onValueChange = { thresholdSlider = it },
                valueRange = SybeNoPreferences.MIN_STEP_THRESHOLD.toFloat()..SybeNoPreferences.MAX_STEP_THRESHOLD.toFloat(),
                steps = 5,
                onValueChangeFinished = {
                    val thresholdSteps = thresholdSlider.roundToInt()
                    if (thresholdSteps != state.stepThreshold) {
                        // Fires once per release, not per drag frame. Dragging away and back to
                        // the stored value sends nothing.
                        onStepThresholdChanged(thresholdSteps)
                    }
                },
                colors = SliderDefaults.colors(
                    thumbColor = SafetyOrange,
                    activeTrackColor = SafetyOrange,
                    inactiveTrackColor = MidnightObsidian
                )
            )
            Text(stringResource(R.string.settings_step_threshold_hint), color = TextMuted, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.settings_unlock_timeout_title), color = PureWhite, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
                Text(pluralStringResource(R.plurals.seconds_plural, timeoutSlider.roundToInt(), timeoutSlider.roundToInt()), color = CyberMint, style = MaterialTheme.typography.titleSmall)
            }
            // steps = 11 gives thirteen snap positions and twelve intervals over the timeout
            // range, rounded to whole seconds the same way as the threshold.
            Slider(
                value = timeoutSlider,
                onValueChange = { timeoutSlider = it },
                valueRange = SybeNoPreferences.MIN_UNLOCK_TIMEOUT_SEC.toFloat()..SybeNoPreferences.MAX_UNLOCK_TIMEOUT_SEC.toFloat(),
                steps = 11,
                onValueChangeFinished = {
                    val timeoutSeconds = timeoutSlider.roundToInt()
                    if (timeoutSeconds != state.unlockTimeoutSeconds) {
                        // Same rule as the threshold: one call per release, and only on a real
                        // change of the rounded seconds.
                        onUnlockTimeoutChanged(timeoutSeconds)
                    }
                },
                colors = SliderDefaults.colors(
                    thumbColor = CyberMint,
                    activeTrackColor = CyberMint,
                    inactiveTrackColor = MidnightObsidian
                )
            )
            Text(stringResource(R.string.settings_unlock_timeout_hint), color = TextMuted, style = MaterialTheme.typography.bodySmall)
        }

        SybeNoCard {
            Text(stringResource(R.string.settings_section_safety), color = PureWhite, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(12.dp))
            Text(stringResource(R.string.settings_sos_number_title), color = PureWhite, style = MaterialTheme.typography.titleSmall)
            Spacer(modifier = Modifier.height(4.dp))
            Text(stringResource(R.string.settings_sos_number_hint), color = TextMuted, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(8.dp))
            // singleLine and the phone keyboard only steer input. Pasted text, spaces or an empty
            // field are still accepted into sosInput.
            OutlinedTextField(
                value = sosInput,
                onValueChange = { sosInput = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = {
                    Text(stringResource(R.string.settings_sos_placeholder))
                },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = PureWhite,
                    unfocusedTextColor = PureWhite,
                    focusedContainerColor = MidnightObsidian,
                    unfocusedContainerColor = MidnightObsidian,
                    focusedBorderColor = SafetyOrange,
                    unfocusedBorderColor = SlateBlueBorder
                )
            )
            Spacer(modifier = Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                Button(
                    onClick = { onSosNumberSaved(sosInput) },
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = SafetyOrange, contentColor = PureWhite)
                ) {
                    Text(stringResource(R.string.settings_sos_save))
                }
                // PIN changing is delegated entirely. This screen holds no PIN state.
                OutlinedButton(
                    onClick = onChangePinRequested,
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, SlateBlueBorder)
                ) {
                    Text(stringResource(R.string.settings_change_pin))
                }
            }
        }

        SybeNoCard {
            Text(stringResource(R.string.settings_section_language), color = PureWhite, style = MaterialTheme.typography.titleMedium)
            Spacer(modifier = Modifier.height(8.dp))
            // Built during composition so the labels follow the current locale. The first element
            // of each pair is the value passed to onLanguageSelected and compared with
            // currentLanguageCode.
            val options = listOf(
                SybeNoPreferences.LANG_SYSTEM to stringResource(R.string.lang_system),
                SybeNoPreferences.LANG_CS to stringResource(R.string.lang_cs),
                SybeNoPreferences.LANG_EN to stringResource(R.string.lang_en)
            )
            // The row click and the radio click call the same callback, so the whole row is a tap
            // target. The selected mark comes only from currentLanguageCode, so it moves only
            // after the caller passes the new code back. Tapping the already selected option still
            // fires the callback.
            options.forEach { (code, label) ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onLanguageSelected(code) }.padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = currentLanguageCode == code,
                        onClick = { onLanguageSelected(code) },
                        colors = RadioButtonDefaults.colors(selectedColor = SafetyOrange, unselectedColor = TextMuted)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(label, color = PureWhite, style = MaterialTheme.typography.bodyMedium)
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // Always enabled. Tapping during a running simulation calls onSimulateWalk again, and
            // what that does is decided by the caller.
            Button(
                onClick = onSimulateWalk,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = SafetyOrange, contentColor = PureWhite)
            ) {
                Icon(Icons.Filled.DirectionsWalk, contentDescription = null, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(6.dp))
                // The label switches on state.isSimulatingWalk and formats simulationSecondsLeft
                // into the text, so the countdown updates whenever the caller pushes a new state.
                if (state.isSimulatingWalk) {
                    Text(stringResource(R.string.btn_simulating_walk, state.simulationSecondsLeft))
                } else {
                    Text(stringResource(R.string.btn_simulate_walk))
                }
            }
        }

        // Beta information card with a single action that opens an email to the feedback address.
        SybeNoCard {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.SupportAgent, contentDescription = null, tint = SafetyOrange, modifier = Modifier.size(18.dp))
                Text(stringResource(R.string.settings_beta_title), color = PureWhite, style = MaterialTheme.typography.titleSmall)
            }
            Spacer(modifier = Modifier.height(6.dp))
            Text(stringResource(R.string.settings_beta_desc), color = TextMuted, style = MaterialTheme.typography.bodySmall)
            Spacer(modifier = Modifier.height(8.dp))
            Text(stringResource(R.string.settings_operator_line), color = PureWhite, style = MaterialTheme.typography.labelMedium)
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedButton(
                onClick = {
                    val intent = Intent(Intent.ACTION_SENDTO).apply {
                        // Uri.encode percent-escapes the localized subject, so spaces and
                        // non-ASCII characters survive in the mailto query. ACTION_SENDTO with a
                        // mailto URI is matched only by apps that handle that scheme.
                        data = Uri.parse("mailto:feedback@mail.example?subject=${Uri.encode(subject)}")
                    }
                    try {
                        // startActivity throws ActivityNotFoundException when no app handles
                        // mailto. Catching Exception turns that into a silent no-op, with no
                        // message shown.
                        context.startActivity(intent)
                    } catch (_: Exception) {
                        // nic — klient není k dispozici
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                border = BorderStroke(1.dp, SlateBlueBorder)
            ) { Text(stringResource(R.string.settings_feedback_btn)) }
        }

        // Adds room below the last card beyond the Column's 12.dp vertical padding. The 14.dp
        // spacing from spacedBy also applies before it.
        Spacer(modifier = Modifier.height(12.dp))
    }
}
