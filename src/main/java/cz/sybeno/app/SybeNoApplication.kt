/*
 * Builds the app-wide preferences when the process starts, seeds the default whitelist and copies
 * stored values into runtime state before any activity runs.
 */
package cz.sybeno.app

import android.app.Application
import cz.sybeno.app.data.SybeNoPreferences
import cz.sybeno.app.data.SybeNoRuntimeState

class SybeNoApplication : Application() {
    lateinit var preferences: SybeNoPreferences 
        private set

    override fun onCreate() {
        super.onCreate()
        preferences = SybeNoPreferences(this)
        preferences.ensureDefaultWhitelistInitialized()
        SybeNoRuntimeState.syncFromPreferences(preferences)
    }
}
