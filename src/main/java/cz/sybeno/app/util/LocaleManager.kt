package cz.sybeno.app.util

import android.content.Context
import android.content.res.Configuration
import cz.sybeno.app.data.SybeNoPreferences
import java.util.Locale

object LocaleManager {

    /**
     * Applies the stored language to a context. "system" returns the context unchanged, so the
     * device language applies.
     */
    fun wrapContext(base: Context): Context {
        val code = SybeNoPreferences(base).getLanguageCode()
        if (code == SybeNoPreferences.LANG_SYSTEM) return base
        val config = Configuration(base.resources.configuration)
        config.setLocale(Locale(code))
        return base.createConfigurationContext(config)
    }

    /** The service's notification channel and texts follow the app language, not the device's. */
    fun localizedContext(context: Context): Context = wrapContext(context)

    /** 125 seconds gives "2:05". */
    fun formatDurationMinSec(seconds: Long): String =
        String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
}
