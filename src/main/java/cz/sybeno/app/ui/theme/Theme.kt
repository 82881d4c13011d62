/*
 * Wraps Compose content in a Material 3 dark color scheme built from the palette above, so screens
 * take their colors from MaterialTheme rather than from the constants. Orange is primary and mint
 * secondary; the slate surfaces carry white text, muted gray serves secondary text, and the border
 * shade is the outline.
 */
package cz.sybeno.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Dark slate palette with white text; orange marks walking and warnings, mint the safe states.
val MidnightObsidian = Color(0xFF0F172A)
val SlateBlue = Color(0xFF1E293B)
val SlateBlueBorder = Color(0xFF334155)
val PureWhite = Color(0xFFFFFFFF)
val TextMuted = Color(0xFF94A3B8)
val SafetyOrange = Color(0xFFFF5100)
val CyberMint = Color(0xFF2DD4BF)

/**
 * Only a dark scheme is built; no light variant is ever chosen.
 */
@Composable
fun SybeNoTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = SafetyOrange,
            onPrimary = PureWhite,
            secondary = CyberMint,
            onSecondary = MidnightObsidian,
            background = MidnightObsidian,
            onBackground = PureWhite,
            surface = SlateBlue,
            onSurface = PureWhite,
            onSurfaceVariant = TextMuted,
            outline = SlateBlueBorder,
        ),
        content = content,
    )
}
