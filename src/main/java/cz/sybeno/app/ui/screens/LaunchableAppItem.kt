/*
 * Holds an app's package name, display label and an optional icon bitmap.
 */
package cz.sybeno.app.ui.screens

import androidx.compose.ui.graphics.ImageBitmap

data class LaunchableAppItem(
    val packageName: String,
    val label: String,
    val icon: ImageBitmap?
)
