package cz.sybeno.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario

fun launchApp(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

/** Types a PIN on the full-screen pad of the PIN setup. */
fun ComposeTestRule.typeOnPad(pin: String) =
    pin.forEach { onNode(hasText(it.toString()) and hasClickAction()).performClick() }

/** Types a PIN on the pad of the parent PIN dialog. */
fun ComposeTestRule.typeInDialog(pin: String) =
    pin.forEach { onNode(hasText(it.toString()) and hasClickAction() and hasAnyAncestor(isDialog())).performClick() }

fun ComposeTestRule.openTab(label: String) = onAllNodesWithText(label).onFirst().performClick()
