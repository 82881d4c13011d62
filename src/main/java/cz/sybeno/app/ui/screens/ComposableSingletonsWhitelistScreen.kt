/*
 * Holds two shared composable blocks for the whitelist screen, each created once with its
 * singleton object and taking no scope receiver. One draws the search placeholder text. The other
 * draws the search icon, building the vector from path commands when SearchIcons.search is null
 * and storing it there for later compositions. Both draw in TextMuted.
 */
package cz.sybeno.app.ui.screens

import textstyle.TextStyleValue

import material.AppTypography
import material.LocalAppTypography
import material.MaterialIcon
import material.MaterialText

import runtime.Composer
import runtime.ComposerImpl
import runtime.PathBuilder

import composable.ComposableBlock

import resources.StringRes

import searchicon.SearchIcons

import cz.sybeno.app.R
import cz.sybeno.app.ui.theme.TextMuted

import graphics.SolidBrush
import graphics.Colors

import vector.ImageVectorBuilder
import vector.VectorDefaults

internal object ComposableSingletonsWhitelistScreen {
    internal val lambda_1 = ComposableBlock(
        -180585252,
        { composer: Composer?, changed: Int ->
            if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            val label = StringRes.stringRes(composer, R.string.whitelist_search_placeholder)
            val typographyKey = LocalAppTypography.provider
            // The placeholder uses bodyStyle from the current typography with the TextMuted color.
            // The cast fails if the provider holds another type.
            val bodyStyle: TextStyleValue = ((composer as ComposerImpl).consume(typographyKey) as AppTypography).bodyStyle
            MaterialText.text(
                label,
                null,
                TextMuted,
                0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null,
                bodyStyle,
                composer,
                0, 0, 65530
            )
        }, false
    )

    internal val lambda_2 = ComposableBlock(
        1001647483,
        { composer: Composer?, changed: Int ->
            if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // The icon is rebuilt only while SearchIcons.search is null. The field is written
            // after build() returns, so later compositions reuse the finished vector.
            var searchIcon = SearchIcons.search
            if (searchIcon == null) {
                val builder = ImageVectorBuilder("Rounded.Search", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = VectorDefaults.defaultFillType
                val brush = SolidBrush(Colors.black)
                val path = PathBuilder(1)
                // The outer outline starts at (15.5, 14) and ends with a lineTo back to that point
                // before close.
                path.moveTo(15.5f, 14.0f)
                path.relativeHorizontalLineTo(-0.79f)
                path.relativeLineTo(-0.28f, -0.27f)
                path.relativeCurveTo(1.2f, -1.4f, 1.82f, -3.31f, 1.48f, -5.34f)
                path.relativeCurveTo(-0.47f, -2.78f, -2.79f, -5.0f, -5.59f, -5.34f)
                path.relativeCurveTo(-4.23f, -0.52f, -7.79f, 3.04f, -7.27f, 7.27f)
                path.relativeCurveTo(0.34f, 2.8f, 2.56f, 5.12f, 5.34f, 5.59f)
                path.relativeCurveTo(2.03f, 0.34f, 3.94f, -0.28f, 5.34f, -1.48f)
                path.relativeLineTo(0.27f, 0.28f)
                path.relativeVerticalLineTo(0.79f)
                path.relativeLineTo(4.25f, 4.25f)
                path.relativeCurveTo(0.41f, 0.41f, 1.08f, 0.41f, 1.49f, 0.0f)
                path.relativeCurveTo(0.41f, -0.41f, 0.41f, -1.08f, 0.0f, -1.49f)
                path.lineTo(15.5f, 14.0f)
                path.close()
                // The inner subpath is a loop of radius 4.5 around (9.5, 9.5). It runs from (9.5,
                // 14) through (5, 9.5), (9.5, 5) and (14, 9.5), then back to (9.5, 14).
                path.moveTo(9.5f, 14.0f)
                path.curveTo(7.01f, 14.0f, 5.0f, 11.99f, 5.0f, 9.5f)
                path.reflectiveCurveTo(7.01f, 5.0f, 9.5f, 5.0f)
                path.reflectiveCurveTo(14.0f, 7.01f, 14.0f, 9.5f)
                path.reflectiveCurveTo(11.99f, 14.0f, 9.5f, 14.0f)
                path.close()
                ImageVectorBuilder.addPath(builder, path.nodes, brush)
                searchIcon = builder.build()
                SearchIcons.search = searchIcon
            }
            // Unlike the button icons, no modifier is passed, and the trailing arguments are 48
            // and 4 rather than 0x1B0 and 0.
            MaterialIcon.icon(searchIcon, null, null, TextMuted, composer, 48, 4)
        }, false
    )
}
