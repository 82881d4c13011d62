/*
 * Holds five shared composable blocks for the settings screen, each created once with its
 * singleton object. Two are plain labels: an SOS placeholder and an SOS save label. Two are icon
 * buttons that pair a vector icon with a spacer and a label. One fills a card with a family-link
 * section and a vehicle-bypass section, emitting their layout nodes by hand through ComposerImpl.
 * Icons are built from path commands the first time their IconCache or SettingsIconCache field is
 * null and are stored there, so later compositions reuse the built vectors.
 */
package cz.sybeno.app.ui.screens

import textstyle.TextStyleValue

import material.AppTypography
import material.LocalAppTypography
import material.MaterialIcon
import material.MaterialText

import runtime.ComposeApplier
import runtime.ComposerHelpers
import runtime.ComposerImpl
import runtime.Composer
import runtime.PathBuilder

import support.ComposerSupport

import iconcache.SettingsIconCache

import composable.ComposableBlock

import resources.StringRes

import cz.sybeno.app.R
import cz.sybeno.app.ui.theme.PureWhite
import cz.sybeno.app.ui.theme.TextMuted
import cz.sybeno.app.ui.theme.SafetyOrange

import icons.IconCache

import layout.Arrangements
import layout.CardScope
import layout.ButtonScope
import layout.ColumnLayouts
import layout.SpacerHelper
import layout.SpacingArrangement

import androidx.compose.foundation.layout.c_2

import graphics.SolidBrush
import graphics.Colors

import vector.HorizontalTo
import vector.ImageVectorBuilder
import vector.VectorDefaults

import node.Nodes

import ui.Alignments
import ui.Layouts
import ui.ModifierCompanion

internal object ComposableSingletonsSettingsScreen {
    internal val lambda_1 = ComposableBlock(
        -823539743,
        { composer: Composer?, changed: Int ->
            if ((changed and 3) == 2 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // The placeholder is drawn in TextMuted with no explicit style argument.
            MaterialText.text(
                StringRes.stringRes(composer, R.string.settings_sos_placeholder),
                null, TextMuted, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
        }, false
    )

    internal val lambda_2 = ComposableBlock(
        -203437700,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // Unlike the other labels in this file, the color argument here is 0L rather than a
            // theme color.
            MaterialText.text(
                StringRes.stringRes(composer, R.string.settings_sos_save),
                null, 0L, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070
            )
        }, false
    )

    internal val lambda_3 = ComposableBlock(
        -1032378754,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // The key icon is built only when IconCache.key is null. The result is stored back, so
            // later compositions that find the field set skip all the path building.
            var keyIcon = IconCache.key
            if (keyIcon == null) {
                val builder = ImageVectorBuilder("Rounded.Key", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = VectorDefaults.defaultFillType
                val brush = SolidBrush(Colors.black)
                // Commands are recorded in call order and that sequence defines the outline, so
                // reordering the calls changes the shape.
                val path = PathBuilder(1)
                path.moveTo(20.59f, 10.0f)
                path.horizontalLineTo(-7.94f)
                path.curveTo(11.7f, 7.31f, 8.89f, 5.5f, 5.77f, 6.12f)
                path.relativeCurveTo(-2.29f, 0.46f, -4.15f, 2.3f, -4.63f, 4.58f)
                path.curveTo(0.32f, 14.58f, 3.26f, 18.0f, 7.0f, 18.0f)
                path.relativeCurveTo(2.61f, 0.0f, 4.83f, -1.67f, 5.65f, -4.0f)
                // This horizontal segment is appended straight to the list read from path.nodes,
                // between the preceding curve and the following relative line. That same list is
                // what addPath receives below.
                val nodes = path.nodes
                nodes.add(HorizontalTo(13.0f))
                path.relativeLineTo(1.29f, 1.29f)
                path.relativeCurveTo(0.39f, 0.39f, 1.02f, 0.39f, 1.41f, 0.0f)
                path.lineTo(17.0f, 14.0f)
                path.relativeLineTo(1.29f, 1.29f)
                path.relativeCurveTo(0.39f, 0.39f, 1.03f, 0.39f, 1.42f, 0.0f)
                path.relativeLineTo(2.59f, -2.61f)
                path.relativeCurveTo(0.39f, -0.39f, 0.39f, -1.03f, -0.01f, -1.42f)
                path.relativeLineTo(-0.99f, -0.97f)
                path.curveTo(21.1f, 10.1f, 20.85f, 10.0f, 20.59f, 10.0f)
                path.close()
                // The second closed subpath is a loop of radius 3 around (7, 12). It starts at (7,
                // 15), and its steps reach (4, 12), (7, 9) and (10, 12) before the final curve
                // returns to (7, 15).
                path.moveTo(7.0f, 15.0f)
                path.relativeCurveTo(-1.65f, 0.0f, -3.0f, -1.35f, -3.0f, -3.0f)
                path.relativeCurveTo(0.0f, -1.65f, 1.35f, -3.0f, 3.0f, -3.0f)
                path.relativeQuadTo(3.0f, 1.35f, 3.0f, 3.0f)
                path.curveTo(10.0f, 13.65f, 8.65f, 15.0f, 7.0f, 15.0f)
                path.close()
                ImageVectorBuilder.addPath(builder, nodes, brush)
                keyIcon = builder.build()
                // The cache field is written only after build() returns, so a partly built vector
                // is never stored.
                IconCache.key = keyIcon
            }
            val pureWhiteColor = PureWhite
            // The icon gets PureWhite with 16f passed through c_2.i. It is followed by a 6f spacer
            // and the white change-PIN label, all inside the ButtonScope.
            MaterialIcon.icon(keyIcon, null, c_2.i(ModifierCompanion.instance, 16f), pureWhiteColor, composer, 0x1B0, 0)
            SpacerHelper.spacer(composer, c_2.l(6f))
            MaterialText.text(
                StringRes.stringRes(composer, R.string.settings_change_pin),
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
        }, false
    )

    internal val lambda_4 = ComposableBlock(
        1682908330,
        { scope: CardScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // The card holds two sections built the same way. Each is a node wrapping an icon and
            // a title; after that node ends come a 4f spacer and a description. A 14f spacer
            // separates the first section from the second.
            val horizontalAlignment = Alignments.centerHorizontally
            val arrangements = Arrangements.instance
            val spacing = 8f
            // Both section nodes take a column policy from ColumnLayouts.column with an 8f
            // SpacingArrangement and centerHorizontally. The second section builds a fresh
            // arrangement with the same spacing.
            val arrangement = SpacingArrangement(spacing)
            val modifier = ModifierCompanion.instance
            val columnPolicy = ColumnLayouts.column(arrangement, horizontalAlignment, composer, 54)
            val impl2 = composer as ComposerImpl
            // The compound key hash and current scope are read before startNode and written into
            // the node by the setters below.
            val compoundKey = impl2.compoundKeyHash
            val composeScope = impl2.currentScope()
            val measurePolicy = Layouts.columnMeasure(composer, modifier)
            val nodeConstructor = Nodes.factory
            // This check is computed once and reused for the second node, since both nodes go
            // through the same composer.
            val isApplier = impl2.applier is ComposeApplier
            // Emit the layout node of the first row
            if (!isApplier) {
                ComposerHelpers.checkApplier()
                throw NullPointerException()
            }
            // When the composer is inserting, a new node is created from Nodes.factory; otherwise
            // the existing node is reused. Each startNode here is matched by endNode(true) after
            // the node's icon and title.
            impl2.startNode()
            if (impl2.inserting) {
                impl2.createNode(nodeConstructor)
            } else {
                impl2.useNode()
            }
            // The local names differ from the Nodes fields they hold: setColumnPolicy is
            // Nodes.setMeasurePolicy, setCompositionScope is Nodes.setLocalMap, and
            // setMeasurePolicy is Nodes.setModifier. Values are written in that pairing.
            val setColumnPolicy = Nodes.setMeasurePolicy
            ComposerHelpers.setNodeValue(setColumnPolicy, composer, columnPolicy)
            val setCompositionScope = Nodes.setLocalMap
            ComposerHelpers.setNodeValue(setCompositionScope, composer, composeScope)
            val setRoot = Nodes.setCompositeKeyHash
            // The key hash goes through ComposerSupport.reconcile with Nodes.setCompositeKeyHash
            // only when inserting or when the next slot holds a different value. An unchanged key
            // skips that call on recomposition.
            if (impl2.inserting || impl2.nextSlot() != compoundKey) {
                ComposerSupport.reconcile(compoundKey, impl2, compoundKey, setRoot)
            }
            val setMeasurePolicy = Nodes.setModifier
            // Nodes.setModifier receives the value Layouts.columnMeasure returned for the plain
            // modifier.
            ComposerHelpers.setNodeValue(setMeasurePolicy, composer, measurePolicy)
            // The verified-user icon is cached in SettingsIconCache, while the bus icon below uses
            // IconCache. Each field is checked and filled on its own.
            var verifiedUserIcon = SettingsIconCache.verifiedUser
            if (verifiedUserIcon == null) {
                val builder = ImageVectorBuilder("Rounded.VerifiedUser", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = VectorDefaults.defaultFillType
                val iconBrush = SolidBrush(Colors.black)
                val path = PathBuilder(1)
                path.moveTo(11.19f, 1.36f)
                path.relativeLineTo(-7.0f, 3.11f)
                path.curveTo(3.47f, 4.79f, 3.0f, 5.51f, 3.0f, 6.3f)
                path.lineTo(3.0f, 11.0f)
                path.relativeCurveTo(0.0f, 5.55f, 3.84f, 10.74f, 9.0f, 12.0f)
                path.relativeCurveTo(5.16f, -1.26f, 9.0f, -6.45f, 9.0f, -12.0f)
                path.lineTo(21.0f, 6.3f)
                path.relativeCurveTo(0.0f, -0.79f, -0.47f, -1.51f, -1.19f, -1.83f)
                path.relativeLineTo(-7.0f, -3.11f)
                path.relativeCurveTo(-0.51f, -0.23f, -1.11f, -0.23f, -1.62f, 0.0f)
                path.close()
                path.moveTo(9.29f, 16.29f)
                path.lineTo(6.7f, 13.7f)
                path.relativeCurveTo(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
                path.relativeCurveTo(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
                path.lineTo(10.0f, 14.17f)
                path.relativeLineTo(5.88f, -5.88f)
                path.relativeCurveTo(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
                path.relativeCurveTo(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
                path.relativeLineTo(-6.59f, 6.59f)
                path.relativeCurveTo(-0.38f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
                path.close()
                ImageVectorBuilder.addPath(builder, path.nodes, iconBrush)
                verifiedUserIcon = builder.build()
                SettingsIconCache.verifiedUser = verifiedUserIcon
            }
            val mutedColor = TextMuted
            val iconPadding = 18f
            // The value 18f is passed through c_2.i for both section icons, where the button icons
            // pass 16f.
            MaterialIcon.icon(verifiedUserIcon, null, c_2.i(ModifierCompanion.instance, iconPadding), mutedColor, composer, 0x1B0, 0)
            val familyLinkTitle = StringRes.stringRes(composer, R.string.settings_family_link_title)
            val typographyKey = LocalAppTypography.provider
            // Title and body styles are read through consume each time they are used, with the
            // same LocalAppTypography key. The cast throws ClassCastException if the provided
            // value is not an AppTypography.
            val titleStyle: TextStyleValue = (impl2.consume(typographyKey) as AppTypography).titleStyle
            MaterialText.text(
                familyLinkTitle,
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65530
            )
            // Closing the node here means the spacer and description that follow are emitted
            // outside it, in the enclosing content.
            impl2.endNode(true)
            val gap = 4f
            // The 4f gap applies c_2.c to the plain modifier, whereas the button spacers pass a
            // single value through c_2.l.
            SpacerHelper.spacer(composer, c_2.c(modifier, gap))
            val familyLinkDesc = StringRes.stringRes(composer, R.string.settings_family_link_desc)
            val bodyStyle: TextStyleValue = (impl2.consume(typographyKey) as AppTypography).bodyStyle
            MaterialText.text(
                familyLinkDesc,
                null, TextMuted, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 0, 0, 65530
            )
            // No matching spacer follows the second section's description.
            SpacerHelper.spacer(composer, c_2.c(modifier, 14f))
            val columnPolicy2 = ColumnLayouts.column(SpacingArrangement(spacing), horizontalAlignment, composer, 54)
            // This is the same composer cast again. The second node repeats the first node's
            // sequence with fresh policy, key hash and scope values.
            val impl3 = composer as ComposerImpl
            val compoundKey2 = impl3.compoundKeyHash
            val composeScope2 = impl3.currentScope()
            val measurePolicy2 = Layouts.columnMeasure(composer, modifier)
            // Emit the layout node of the second row
            if (!isApplier) {
                ComposerHelpers.checkApplier()
                throw NullPointerException()
            }
            impl3.startNode()
            if (impl3.inserting) {
                impl3.createNode(nodeConstructor)
            } else {
                impl3.useNode()
            }
            ComposerHelpers.setNodeValue(setColumnPolicy, composer, columnPolicy2)
            ComposerHelpers.setNodeValue(setCompositionScope, composer, composeScope2)
            if (impl3.inserting || impl3.nextSlot() != compoundKey2) {
                ComposerSupport.reconcile(compoundKey2, impl3, compoundKey2, setRoot)
            }
            ComposerHelpers.setNodeValue(setMeasurePolicy, composer, measurePolicy2)
            // The bus icon follows the same build-then-store pattern, with IconCache.directionsBus
            // as its field.
            var directionsBusIcon = IconCache.directionsBus
            if (directionsBusIcon == null) {
                val builder = ImageVectorBuilder("Rounded.DirectionsBus", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = VectorDefaults.defaultFillType
                val busBrush = SolidBrush(Colors.black)
                val path = PathBuilder(1)
                path.moveTo(4.0f, 16.0f)
                path.relativeCurveTo(0.0f, 0.88f, 0.39f, 1.67f, 1.0f, 2.22f)
                path.relativeReflectiveCurveTo(1.28f)
                path.relativeCurveTo(0.0f, 0.83f, 0.67f, 1.5f, 1.5f, 1.5f)
                path.reflectiveCurveTo(8.0f, 20.33f, 8.0f, 19.5f)
                path.lineTo(8.0f, 19.0f)
                path.horizontalLineTo(8.0f)
                path.relativeReflectiveCurveTo(0.5f)
                path.relativeCurveTo(0.0f, 0.82f, 0.67f, 1.5f, 1.5f, 1.5f)
                path.relativeCurveTo(0.82f, 0.0f, 1.5f, -0.67f, 1.5f, -1.5f)
                path.relativeReflectiveCurveTo(-1.28f)
                path.relativeCurveTo(0.61f, -0.55f, 1.0f, -1.34f, 1.0f, -2.22f)
                path.lineTo(20.0f, 6.0f)
                path.relativeCurveTo(0.0f, -3.5f, -3.58f, -4.0f, -8.0f, -4.0f)
                path.relativeQuadTo(-8.0f, 0.5f, -8.0f, 4.0f)
                path.relativeReflectiveCurveTo(10.0f)
                path.close()
                // The next two subpaths are loops of radius 1.5 around (7.5, 15.5) and (16.5,
                // 15.5). For the second one, the relative steps take (16.5, 17) to (15, 15.5),
                // (16.5, 14), (18, 15.5) and back to (16.5, 17).
                path.moveTo(7.5f, 17.0f)
                path.relativeCurveTo(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f)
                path.reflectiveCurveTo(6.67f, 14.0f, 7.5f, 14.0f)
                path.relativeQuadTo(1.5f, 0.67f, 1.5f, 1.5f)
                path.reflectiveCurveTo(8.33f, 17.0f, 7.5f, 17.0f)
                path.close()
                path.moveTo(16.5f, 17.0f)
                path.relativeCurveTo(-0.83f, 0.0f, -1.5f, -0.67f, -1.5f, -1.5f)
                path.relativeQuadTo(0.67f, -1.5f, 1.5f, -1.5f)
                path.relativeQuadTo(1.5f, 0.67f, 1.5f, 1.5f)
                path.relativeQuadTo(-0.67f, 1.5f, -1.5f, 1.5f)
                path.close()
                // The last subpath starts at (18, 11) and runs to (6, 11) and then to (6, 6)
                // before its remaining commands.
                path.moveTo(18.0f, 11.0f)
                path.lineTo(6.0f, 11.0f)
                path.lineTo(6.0f, 6.0f)
                path.horizontalLineTo(12.0f)
                path.relativeReflectiveCurveTo(5.0f)
                path.close()
                ImageVectorBuilder.addPath(builder, path.nodes, busBrush)
                directionsBusIcon = builder.build()
                IconCache.directionsBus = directionsBusIcon
            }
            val mutedColor1 = TextMuted
            // The second section's icon uses the same 18f value and TextMuted color as the first.
            MaterialIcon.icon(directionsBusIcon, null, c_2.i(ModifierCompanion.instance, iconPadding), mutedColor1, composer, 0x1B0, 0)
            val vehicleBypassTitle = StringRes.stringRes(composer, R.string.settings_vehicle_bypass_title)
            val titleStyle2: TextStyleValue = (impl3.consume(typographyKey) as AppTypography).titleStyle
            MaterialText.text(
                vehicleBypassTitle,
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, titleStyle2, composer, 0, 0, 65530
            )
            // The second node closes here, so, as in the first section, its description sits
            // outside it.
            impl3.endNode(true)
            SpacerHelper.spacer(composer, c_2.c(modifier, gap))
            val vehicleBypassDesc = StringRes.stringRes(composer, R.string.settings_vehicle_bypass_desc)
            // This reads from the same composer and key as the first section, so both descriptions
            // get the same body style.
            val bodyStyle2: TextStyleValue = (impl3.consume(typographyKey) as AppTypography).bodyStyle
            MaterialText.text(
                vehicleBypassDesc,
                null, TextMuted, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, bodyStyle2, composer, 0, 0, 65530
            )
        }, false
    )

    internal val lambda_5 = ComposableBlock(
        707268061,
        { scope: ButtonScope, composer: Composer?, changed: Int ->
            if ((changed and 17) == 16 && (composer as ComposerImpl).skipping) {
                composer.skipToGroupEnd()
                return@ComposableBlock
            }
            // Built once and cached in SettingsIconCache.email. This button tints the icon
            // SafetyOrange and uses an 8f spacer, wider than the 6f on the other icon buttons.
            var emailIcon = SettingsIconCache.email
            if (emailIcon == null) {
                val builder = ImageVectorBuilder("Rounded.Email", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val fillType = VectorDefaults.defaultFillType
                val brush = SolidBrush(Colors.black)
                val path = PathBuilder(1)
                // The outer outline runs from (20, 4) to (4, 4), around the corners, and ends its
                // last relative curve back at (20, 4). The subpath from (19.6, 8.25) is a closed
                // shape inside it.
                path.moveTo(20.0f, 4.0f)
                path.lineTo(4.0f, 4.0f)
                path.relativeCurveTo(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
                path.lineTo(2.0f, 18.0f)
                path.relativeCurveTo(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                path.horizontalLineTo(16.0f)
                path.relativeCurveTo(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                path.lineTo(22.0f, 6.0f)
                path.relativeCurveTo(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
                path.close()
                path.moveTo(19.6f, 8.25f)
                path.relativeLineTo(-7.07f, 4.42f)
                path.relativeCurveTo(-0.32f, 0.2f, -0.74f, 0.2f, -1.06f, 0.0f)
                path.lineTo(4.4f, 8.25f)
                path.relativeCurveTo(-0.25f, -0.16f, -0.4f, -0.43f, -0.4f, -0.72f)
                path.relativeCurveTo(0.0f, -0.67f, 0.73f, -1.07f, 1.3f, -0.72f)
                path.lineTo(12.0f, 11.0f)
                path.relativeLineTo(6.7f, -4.19f)
                path.relativeCurveTo(0.57f, -0.35f, 1.3f, 0.05f, 1.3f, 0.72f)
                path.relativeCurveTo(0.0f, 0.29f, -0.15f, 0.56f, -0.4f, 0.72f)
                path.close()
                ImageVectorBuilder.addPath(builder, path.nodes, brush)
                emailIcon = builder.build()
                SettingsIconCache.email = emailIcon
            }
            val safetyOrangeColor = SafetyOrange
            MaterialIcon.icon(emailIcon, null, c_2.i(ModifierCompanion.instance, 16f), safetyOrangeColor, composer, 0x1B0, 0)
            SpacerHelper.spacer(composer, c_2.l(8f))
            MaterialText.text(
                StringRes.stringRes(composer, R.string.settings_feedback_btn),
                null, PureWhite, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066
            )
        }, false
    )
}
