/*
 * Lays out a parental PIN prompt: a tinted lock badge, the title, the subtitle, and then a PIN pad
 * whose digit, clear and delete callbacks edit the caller-owned enteredState and errorMsgState.
 * Input stops at four digits. The fourth digit triggers verifyPin, which either calls onSuccess or
 * shows wrongError and empties the entry. Both states are passed in as MutableState, so they
 * outlive this object, and the caller controls when they are created and reset.
 */
package cz.sybeno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cz.sybeno.app.R

import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange
import cz.sybeno.app.ui.theme.TextMuted

/**
 * Obsah dialogu pro zadání rodičovského PINu.
 */
internal class ParentalPinDialogContent(
    private val title: String,
    private val subtitle: String,
    private val verifyPin: (String) -> Boolean,
    private val onSuccess: () -> Unit,
    private val wrongError: String,
    private val onDismiss: () -> Unit,
    private val enteredState: MutableState<String>,
    private val errorMsgState: MutableState<String?>,
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .padding(22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(SafetyOrange.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Filled.Lock,
                    contentDescription = null,
                    tint = SafetyOrange,
                    modifier = Modifier.size(24.dp),
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = title,
                color = PureWhite,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = subtitle,
                color = TextMuted,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(20.dp))
            // Reading both states here makes this column recompose when they change. PinPadView
            // gets only the digit count and never the digits themselves.
            val entered = enteredState.value
            val errorMsg = errorMsgState.value
            PinPadView(
                enteredCount = entered.length,
                errorMessage = errorMsg,
                onDigit = { digit ->
                    errorMsgState.value = null
                    if (enteredState.value.length < 4) {
                        // Any digit press first clears an earlier error, and presses made once
                        // four digits are held are ignored. The callback reads enteredState.value
                        // afresh instead of the captured entered, so quick taps before a
                        // recomposition still build on the latest value.
                        val newValue = enteredState.value + digit
                        enteredState.value = newValue
                        // Verification runs once, on the press that brings the length to four. For
                        // example, with "123" held, pressing 4 gives "1234", and that value is
                        // checked.
                        if (newValue.length == 4) {
                            if (verifyPin(newValue)) {
                                // On success the four digits stay in enteredState. Nothing here
                                // clears them, so any reset is up to the caller.
                                onSuccess()
                            } else {
                                // On a wrong PIN the error is shown and the entry is emptied, so
                                // the pad restarts at zero digits. Delete does nothing on the
                                // empty entry, so the message stays until a digit is pressed or
                                // the entry is cleared.
                                errorMsgState.value = wrongError
                                enteredState.value = ""
                            }
                        }
                    }
                },
                onClear = {
                    enteredState.value = ""
                    errorMsgState.value = null
                },
                onDelete = {
                    if (enteredState.value.isNotEmpty()) {
                        // Removes only the last digit, for example "123" becomes "12", and clears
                        // the error only when a digit was actually removed.
                        enteredState.value = enteredState.value.dropLast(1)
                        errorMsgState.value = null
                    }
                },
            )
            Spacer(Modifier.height(10.dp))
            // Cancelling leaves both states as they are. The owner of enteredState decides
            // whether they reset.
            TextButton(onClick = onDismiss) {
                // The cancel label comes from string resources and uses a monospace font.
                Text(
                    text = stringResource(R.string.pin_cancel),
                    fontFamily = FontFamily.Monospace,
                    fontWeight = FontWeight.W700,
                )
            }
        }
    }
}
