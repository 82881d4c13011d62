/*
 * Hosts the Compose UI under a locale-wrapped context. Before setting content, it builds
 * preferences, seeds the default whitelist and copies stored values into the shared runtime state.
 * It then renders the app root, whose language callback saves the choice, refreshes the step
 * service notification and recreates the activity.
 */
package cz.sybeno.app

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState
import cz.sybeno.app.service.StepDetectionService
import cz.sybeno.app.ui.theme.SybeNoTheme
import cz.sybeno.app.util.LocaleManager

class MainActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val prefs = SybeNoPreferences(this)
        prefs.ensureDefaultWhitelistInitialized()
        SybeNoRuntimeState.syncFromPreferences(prefs)
        setContent {
            SybeNoTheme {
                SybeNoAppRoot(prefs) { newLang ->
                    // Persist the new language, refresh the service notification and restart to apply it
                    prefs.setLanguageCode(newLang)
                    StepDetectionService.refreshNotification(this@MainActivity)
                    // recreate() builds a new activity instance, whose attachBaseContext wraps the
                    // context again so the newly saved language takes effect.
                    recreate()
                }
            }
        }
    }
}
