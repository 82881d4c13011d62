/*
 * Builds the items of a language dropdown from fixed pairs of a preference code and a localized
 * label, and marks the item whose code equals currentLanguageCode with orange, heavier text and a
 * check mark. Tapping any item closes the menu through the shared expanded state. The callback
 * receives the code only when it differs from the current one.
 */
package cz.sybeno.app.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import cz.sybeno.app.R
import cz.sybeno.app.data.SybeNoPreferences

import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.SafetyOrange

/**
 * Položky jazykového menu v pořadí System → CZ → EN.
 */
internal class LanguageMenuContent(
    private val currentLanguageCode: String,
    private val onLanguageSelected: (String) -> Unit,
    private val expanded: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The order of this list is the order in which the menu items are emitted, and each label
        // is looked up from string resources.
        val languages = listOf(
            SybeNoPreferences.LANG_SYSTEM to stringResource(R.string.lang_system),
            SybeNoPreferences.LANG_CS to stringResource(R.string.lang_cs),
            SybeNoPreferences.LANG_EN to stringResource(R.string.lang_en),
        )
        for ((code, label) in languages) {
            DropdownMenuItem(
                text = {
                    Text(
                        text = label,
                        color = if (code == currentLanguageCode) SafetyOrange else PureWhite,
                        fontWeight = if (code == currentLanguageCode) FontWeight.W800 else FontWeight.W600,
                    )
                },
                onClick = {
                    expanded.value = false
                    if (code != currentLanguageCode) {
                        // Picking the language that is already active only closes the menu, so the
                        // caller is never told about a selection that changes nothing.
                        onLanguageSelected(code)
                    }
                },
                leadingIcon = null,
                trailingIcon = if (code == currentLanguageCode) {
                    { Icon(Icons.Filled.Check, contentDescription = null, tint = SafetyOrange) }
                } else {
                    // Only an item matching currentLanguageCode gets the check mark, so at most
                    // one row shows it if the three codes differ, and none does if the current
                    // code matches none of them.
                    null
                },
            )
        }
    }
}
