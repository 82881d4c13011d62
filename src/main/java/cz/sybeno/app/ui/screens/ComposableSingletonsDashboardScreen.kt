/*
 * Holds two shared composable blocks for the dashboard, each created once with its singleton
 * object and reused by every caller. Both take a ButtonScope receiver and run a skip test first.
 * One draws a white resume-protection label. The other draws an icon, a 6f spacer and a white
 * preview-overlay label in the typography's button style.
 */
package cz.sybeno.app.ui.screens

import textstyle.TextStyleValue

import material.AppTypography
import material.LocalAppTypography
import material.MaterialIcon
import material.MaterialText

import runtime.Composer
import runtime.ComposerImpl

import composable.ComposableBlock

import resources.StringRes

import cz.sybeno.app.R
import cz.sybeno.app.ui.theme.PureWhite

import icons.IconCache

import layout.ButtonScope
import layout.SpacerHelper

import androidx.compose.foundation.layout.c_2

import ui.ModifierCompanion

internal object ComposableSingletonsDashboardScreen {
    internal val lambda_1 = ComposableBlock(
        518859684,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            MaterialText.text(
                StringRes.stringRes(
                    composer,
                    R.string.resume_protection_now
                ),
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
        }, false
    )

    internal val lambda_2 = ComposableBlock(
        1680104792,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            val icon = IconCache.dashboardIcon()
            val pureWhiteColor = PureWhite
            MaterialIcon.icon(icon, null, c_2.i(ModifierCompanion.instance, 16f), pureWhiteColor, composer, 0x1B0, 0)
            SpacerHelper.spacer(composer, c_2.l(6f))
            val label = StringRes.stringRes(composer, R.string.btn_preview_overlay)
            val typographyKey = LocalAppTypography.provider
            // The style comes from the AppTypography that the composition currently provides, so
            // the label follows any typography supplied above it.
            val buttonStyle: TextStyleValue = ((composer as ComposerImpl).consume(typographyKey) as AppTypography).buttonStyle
            MaterialText.text(
                label,
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, buttonStyle, composer, 0, 0, 65530
            )
        }, false
    )
}
