/*
 * Holds one shared composable block, created once with its singleton object, that draws a white
 * open-app-info label inside a ButtonScope. When it does not skip, it reads the button style from
 * the current AppTypography and passes it to the text call with PureWhite.
 */
package cz.sybeno.app.ui.screens

import textstyle.TextStyleValue

import material.AppTypography
import material.LocalAppTypography
import material.MaterialText

import runtime.Composer
import runtime.ComposerImpl

import composable.ComposableBlock

import resources.StringRes

import cz.sybeno.app.R
import cz.sybeno.app.ui.theme.PureWhite

import layout.ButtonScope

internal object ComposableSingletonsPermissionsWizardScreen {
    internal val lambda_1 = ComposableBlock(
        948123466,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            val openAppInfo = StringRes.stringRes(composer, R.string.btn_open_app_info)
            val pureWhiteColor = PureWhite
            val typographyKey = LocalAppTypography.provider
            val buttonStyle: TextStyleValue = ((composer as ComposerImpl).consume(typographyKey) as AppTypography).buttonStyle
            MaterialText.text(
                openAppInfo,
                null, pureWhiteColor, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, buttonStyle, composer, 0, 0, 65530
            )
        }, false
    )
}
