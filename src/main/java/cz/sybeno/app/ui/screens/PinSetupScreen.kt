/*
 * Collects a new four-digit PIN in two entries and passes it to onPinCreated only when both
 * entries match. Digit, delete and clear events from PinPadView go to local functions that change
 * three remembered states: the first attempt, the current input and an error message. Whether
 * firstPinAttempt is null picks the entry or the confirm step, and that step chooses the title and
 * subtitle texts. A mismatch drops the first attempt and shows an error, so the user starts over.
 * The language code and its callback go straight to LanguageMenuButton.
 */
package cz.sybeno.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.sybeno.app.R
import cz.sybeno.app.ui.components.LanguageMenuButton
import cz.sybeno.app.ui.components.SybeNoWordmark
import cz.sybeno.app.ui.components.PinPadView
import cz.sybeno.app.ui.theme.MidnightObsidian
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.TextMuted

@Composable
fun PinSetupScreen(
    currentLanguageCode: String,
    onLanguageSelected: (String) -> Unit,
    onPinCreated: (String) -> Unit
) {
    // Two-step PIN creation: enter a 4-digit PIN, then enter it again to confirm.
    var firstPinAttempt by remember { mutableStateOf<String?>(null) }
    // Holds the digits of the step in progress; its length, from 0 to 4, is all the pad is shown.
    var pinInput by remember { mutableStateOf("") }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Resolved here during composition because stringResource is composable and cannot be called
    // from the digit callback.
    val pinMismatchError = stringResource(R.string.pin_mismatch_error)

    // Leaves firstPinAttempt untouched, so clearing during confirmation keeps the user in the
    // confirm step.
    fun resetPinEntry() {
        pinInput = ""
        errorMessage = null
    }

    // Example: entering 1,2,3,4 stores "1234" as the first attempt and empties the input; entering
    // 1,2,3,4 again calls onPinCreated("1234"), while 1,2,3,5 shows the mismatch error and returns
    // to the first step.
    fun onDigitEntered(digit: String) {
        // Any new digit hides a previous mismatch message.
        errorMessage = null
        // Digits past the fourth are ignored.
        if (pinInput.length < 4) {
            pinInput += digit
            if (pinInput.length == 4) {
                if (firstPinAttempt == null) {
                    // First 4-digit entry captured; ask user to confirm.
                    firstPinAttempt = pinInput
                    pinInput = ""
                } else if (firstPinAttempt == pinInput) {
                    // The input is not cleared here, so it stays at four digits and further taps
                    // are dropped by the length check.
                    onPinCreated(pinInput)
                } else {
                    errorMessage = pinMismatchError
                    // Both entries are discarded, so the user must choose the PIN again, not just
                    // retype the confirmation.
                    firstPinAttempt = null
                    pinInput = ""
                }
            }
        }
    }

    // Deleting on empty input does nothing and cannot return from the confirm step to the first
    // entry.
    fun deleteLastPinDigit() {
        if (pinInput.isNotEmpty()) {
            pinInput = pinInput.dropLast(1)
            errorMessage = null
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MidnightObsidian)
            .systemBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                LanguageMenuButton(
                    selectedLanguageCode = currentLanguageCode,
                    onLanguageSelected = onLanguageSelected
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            SybeNoWordmark(
                logoSize = 52.dp,
                textSize = 30.sp
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = stringResource(R.string.brand_slogan),
                color = TextMuted,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(28.dp))

            // The heading follows the step: null means the first entry is still being typed.
            Text(
                text = stringResource(
                    if (firstPinAttempt == null) {
                        R.string.pin_setup_title
                    } else {
                        R.string.pin_confirm_title
                    }
                ),
                color = PureWhite,
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(8.dp))

            Text(
                text = stringResource(
                    if (firstPinAttempt == null) {
                        R.string.pin_setup_subtitle
                    } else {
                        R.string.pin_confirm_subtitle
                    }
                ),
                color = TextMuted,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(28.dp))

            // The pad receives only the count of digits, never the digits themselves.
            PinPadView(
                enteredCount = pinInput.length,
                errorMessage = errorMessage,
                onDigit = { onDigitEntered(it) },
                onDelete = { deleteLastPinDigit() },
                onClear = { resetPinEntry() }
            )

            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.pin_family_link_note),
                color = TextMuted,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }
    }
}
