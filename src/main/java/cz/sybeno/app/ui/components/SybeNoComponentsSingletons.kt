/*
 * Holds two composable lambdas as fixed values: an 18 dp check icon tinted CyberMint with no
 * content description, and a cancel label read from the pin_cancel string resource and drawn in
 * TextMuted.
 */
package cz.sybeno.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cz.sybeno.app.R
import cz.sybeno.app.ui.theme.CyberMint
import cz.sybeno.app.ui.theme.TextMuted

/**
 * Both members are internal, so only this module can use them. cancelLabel has a RowScope
 * receiver, so it fits row-scoped slots such as a button's content lambda.
 */
object SybeNoComponentsSingletons {
    // Small check mark icon
    internal val checkIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Check,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = CyberMint
        )
    }

    // Cancel label of the PIN dialog's text button
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.pin_cancel),
            color = TextMuted
        )
    }
}
