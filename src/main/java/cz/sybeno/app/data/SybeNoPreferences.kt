/*
 * Persists settings, the PIN, safe-step counters, a parental unlock deadline and a package
 * whitelist in one preferences file, handing values that running code relies on to
 * SybeNoRuntimeState. Getters read the in-memory preference map, so a value just written with
 * apply() is seen at once. Step counters reset lazily: each counter accessor first compares the
 * stored day and week keys with today's. The whitelist is seeded once and then edited only through
 * copies.
 */
package cz.sybeno.app.data

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.ContactsContract
import java.time.LocalDate
import java.time.temporal.IsoFields

/**
 * Wraps one private SharedPreferences file; every setter writes with apply(), so the disk write is
 * asynchronous. Setters that affect live behaviour also push the new value into
 * SybeNoRuntimeState.
 */
class SybeNoPreferences(context: Context) {
    private val appContext = context.applicationContext
    private val prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Both hash and salt must be non-empty; one stored without the other reads as no PIN.
     */
    fun isPinSet(): Boolean {
        val hash = prefs.getString(KEY_PIN_HASH, null)
        val salt = prefs.getString(KEY_PIN_SALT, null)
        return !hash.isNullOrEmpty() && !salt.isNullOrEmpty()
    }

    fun isProtectionEnabled(): Boolean = prefs.getBoolean(KEY_PROTECTION_ENABLED, false)

    fun setProtectionEnabled(enabled: Boolean) {
        prefs.edit().putBoolean(KEY_PROTECTION_ENABLED, enabled).apply()
        SybeNoRuntimeState.updateProtectionEnabled(enabled)
    }

    /**
     * The reset done here is written to preferences but not pushed to SybeNoRuntimeState, which
     * picks it up on the next syncFromPreferences or incrementSafeSteps.
     */
    fun getSafeStepsToday(): Int {
        resetCountersIfDateChanged()
        return prefs.getInt(KEY_SAFE_STEPS_TODAY, 0)
    }

    fun getSafeStepsWeek(): Int {
        resetCountersIfDateChanged()
        return prefs.getInt(KEY_SAFE_STEPS_WEEK, 0)
    }

    /**
     * Adds delta to both counters after any reset and returns (today, week): stored 4 and 10 with
     * delta 1 give (5, 11), and if only the day changed the result is (1, 11).
     */
    fun incrementSafeSteps(delta: Int = 1): Pair<Int, Int> {
        resetCountersIfDateChanged()
        val nextToday = prefs.getInt(KEY_SAFE_STEPS_TODAY, 0) + delta
        val nextWeek = prefs.getInt(KEY_SAFE_STEPS_WEEK, 0) + delta
        prefs.edit()
            .putInt(KEY_SAFE_STEPS_TODAY, nextToday)
            .putInt(KEY_SAFE_STEPS_WEEK, nextWeek)
            .apply()
        SybeNoRuntimeState.updateSafeSteps(nextToday, nextWeek)
        return nextToday to nextWeek
    }

    /**
     * The day key is the ISO date and the week key is the week-based year, "-W" and the unpadded
     * week number, so a week crossing a year boundary keeps one key. On first use both stored keys
     * are null, so both counters reset. Both resets share one editor, which is applied only if
     * something changed.
     */
    private fun resetCountersIfDateChanged() {
        val today = LocalDate.now()
        val todayKey = today.toString()
        val weekKey = "${today.get(IsoFields.WEEK_BASED_YEAR)}-W${today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}"

        val savedDay = prefs.getString(KEY_SAFE_STEPS_DATE, null)
        val savedWeek = prefs.getString(KEY_SAFE_STEPS_WEEK_ID, null)
        var changed = false
        val editor = prefs.edit()

        if (savedDay != todayKey) {
            editor.putString(KEY_SAFE_STEPS_DATE, todayKey)
            editor.putInt(KEY_SAFE_STEPS_TODAY, 0)
            changed = true
        }
        if (savedWeek != weekKey) {
            editor.putString(KEY_SAFE_STEPS_WEEK_ID, weekKey)
            editor.putInt(KEY_SAFE_STEPS_WEEK, 0)
            changed = true
        }
        if (changed) editor.apply()
    }

    /**
     * Clamps on read as well as on write, so a stored 10 still reads as 8.
     */
    fun getStepThreshold(): Int {
        return prefs.getInt(KEY_STEP_THRESHOLD, DEFAULT_STEP_THRESHOLD)
            .coerceIn(MIN_STEP_THRESHOLD, MAX_STEP_THRESHOLD)
    }

    fun setStepThreshold(threshold: Int) {
        val clamped = threshold.coerceIn(MIN_STEP_THRESHOLD, MAX_STEP_THRESHOLD)
        prefs.edit().putInt(KEY_STEP_THRESHOLD, clamped).apply()
        // updateSettings takes both values, so the unchanged one is read back from preferences;
        // setUnlockTimeoutSeconds does the same the other way round.
        SybeNoRuntimeState.updateSettings(
            stepThreshold = clamped,
            unlockTimeoutSeconds = getUnlockTimeoutSeconds()
        )
    }

    fun getUnlockTimeoutSeconds(): Int {
        return prefs.getInt(KEY_UNLOCK_TIMEOUT_SEC, DEFAULT_UNLOCK_TIMEOUT_SEC)
            .coerceIn(MIN_UNLOCK_TIMEOUT_SEC, MAX_UNLOCK_TIMEOUT_SEC)
    }

    fun setUnlockTimeoutSeconds(timeoutSeconds: Int) {
        val clamped = timeoutSeconds.coerceIn(MIN_UNLOCK_TIMEOUT_SEC, MAX_UNLOCK_TIMEOUT_SEC)
        prefs.edit().putInt(KEY_UNLOCK_TIMEOUT_SEC, clamped).apply()
        SybeNoRuntimeState.updateSettings(
            stepThreshold = getStepThreshold(),
            unlockTimeoutSeconds = clamped
        )
    }

    fun getLanguageCode(): String {
        return prefs.getString(KEY_LANGUAGE, LANG_SYSTEM) ?: LANG_SYSTEM
    }

    fun setLanguageCode(value: String) {
        prefs.edit().putString(KEY_LANGUAGE, value).apply()
    }

    fun getSosPhoneNumber(): String {
        return prefs.getString(KEY_SOS_NUMBER, "") ?: ""
    }

    fun setSosPhoneNumber(value: String) {
        prefs.edit().putString(KEY_SOS_NUMBER, value.trim()).apply()
    }

    fun getParentalUnlockUntilMs(): Long = prefs.getLong(KEY_PARENTAL_UNLOCK_UNTIL, 0L)

    /**
     * The deadline is in epoch milliseconds, with 0 meaning none; this setter alone doesn't update
     * SybeNoRuntimeState, unlike its two callers below.
     */
    fun setParentalUnlockUntilMs(untilMs: Long) {
        prefs.edit().putLong(KEY_PARENTAL_UNLOCK_UNTIL, untilMs).apply()
    }

    /**
     * The unlock ends by itself once the wall clock passes the deadline, with no write needed.
     */
    fun isParentalUnlockActive(): Boolean = System.currentTimeMillis() < getParentalUnlockUntilMs()

    /**
     * The deadline is now plus 900,000 ms; calling again restarts the 15 minutes from now instead
     * of adding to the time left.
     */
    fun activateParentalUnlock15Min(): Long {
        val until = System.currentTimeMillis() + PARENTAL_UNLOCK_DURATION_MS
        setParentalUnlockUntilMs(until)
        SybeNoRuntimeState.updateParentalUnlockUntil(until)
        return until
    }

    fun clearParentalUnlock() {
        setParentalUnlockUntilMs(0L)
        SybeNoRuntimeState.updateParentalUnlockUntil(0L)
    }

    /**
     * A fresh salt on every call means the same PIN stores a different hash each time; salt and
     * hash go in one apply.
     */
    fun setPin(pin: String) {
        val salt = PinSecurity.generateSalt()
        val hash = PinSecurity.hashPin(pin, salt)
        prefs.edit()
            .putString(KEY_PIN_SALT, salt)
            .putString(KEY_PIN_HASH, hash)
            .apply()
    }

    fun verifyPin(pin: String): Boolean {
        val salt = prefs.getString(KEY_PIN_SALT, null) ?: return false
        val hash = prefs.getString(KEY_PIN_HASH, null) ?: return false
        return PinSecurity.verifyPin(pin, salt, hash)
    }

    /**
     * Returns a copy because the set SharedPreferences returns must not be modified; the default
     * argument is used only if the key is absent.
     */
    fun getWhitelistedPackages(): Set<String> {
        ensureDefaultWhitelistInitialized()
        return prefs.getStringSet(KEY_WHITELIST, DEFAULT_ESSENTIAL_PACKAGES)?.toSet() ?: DEFAULT_ESSENTIAL_PACKAGES
    }

    /**
     * Seeds the defaults first if needed, then writes back a changed copy of the whole set; adding
     * a name already present or removing an absent one stores an equal set.
     */
    fun setPackageWhitelisted(packageName: String, whitelisted: Boolean) {
        val current = getWhitelistedPackages().toMutableSet()
        if (whitelisted) {
            current.add(packageName)
        } else {
            current.remove(packageName)
        }
        prefs.edit().putStringSet(KEY_WHITELIST, current).apply()
    }

    fun isPackageWhitelisted(packageName: String): Boolean {
        return getWhitelistedPackages().contains(packageName)
    }

    /**
     * Runs only until the flag is stored, so defaults removed later are never re-added. The first
     * set is the fixed names plus every app resolving a dial intent or a contacts view intent, and
     * set semantics drop duplicates.
     */
    fun ensureDefaultWhitelistInitialized() {
        if (prefs.getBoolean(KEY_WHITELIST_INITIALIZED, false)) return

        val initial = DEFAULT_ESSENTIAL_PACKAGES.toMutableSet()
        val packageManager = appContext.packageManager

        val dialHandlers = resolveHandlerPackages(
            packageManager,
            Intent(Intent.ACTION_DIAL)
        )
        initial.addAll(dialHandlers)

        val contactsHandlers = resolveHandlerPackages(
            packageManager,
            Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI)
        )
        initial.addAll(contactsHandlers)

        // Set and flag share one editor, so the flag is never stored without the set.
        prefs.edit()
            .putStringSet(KEY_WHITELIST, initial)
            .putBoolean(KEY_WHITELIST_INITIALIZED, true)
            .apply()
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept the default category; entries without
     * activityInfo are skipped, and any exception yields an empty list, so seeding still stores
     * the fixed names.
     */
    private fun resolveHandlerPackages(packageManager: PackageManager, intent: Intent): List<String> {
        return try {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                .mapNotNull { it.activityInfo?.packageName }
        } catch (e: Exception) {
            emptyList()
        }
    }

    companion object {
        const val LANG_SYSTEM = "system"
        const val LANG_CS = "cs"
        const val LANG_EN = "en"

        const val DEFAULT_STEP_THRESHOLD = 3
        const val MIN_STEP_THRESHOLD = 2
        const val MAX_STEP_THRESHOLD = 8

        const val DEFAULT_UNLOCK_TIMEOUT_SEC = 5
        const val MIN_UNLOCK_TIMEOUT_SEC = 3
        const val MAX_UNLOCK_TIMEOUT_SEC = 15

        const val PARENTAL_UNLOCK_DURATION_MS = 15L * 60L * 1000L

        /**
         * Only consulted at seeding and as the fallback when the stored set is missing; editing it
         * doesn't change installs already seeded.
         */
        val DEFAULT_ESSENTIAL_PACKAGES: Set<String> = setOf(
            "com.google.android.apps.maps",
            "cz.seznam.mapy",
            "com.google.android.dialer",
            "com.android.dialer",
            "com.samsung.android.dialer",
            "com.android.contacts",
            "com.google.android.contacts",
            "com.samsung.android.app.contacts",
            "com.android.incallui",
            "com.samsung.android.incallui"
        )

        private const val PREFS_NAME = "sybeno_secure_prefs"
        private const val KEY_PIN_HASH = "pin_hash"
        private const val KEY_PIN_SALT = "pin_salt"
        private const val KEY_PROTECTION_ENABLED = "protection_enabled"
        private const val KEY_STEP_THRESHOLD = "step_threshold"
        private const val KEY_UNLOCK_TIMEOUT_SEC = "unlock_timeout_sec"
        private const val KEY_LANGUAGE = "language_code"
        private const val KEY_SOS_NUMBER = "sos_number"
        private const val KEY_PARENTAL_UNLOCK_UNTIL = "parental_unlock_until_ms"
        private const val KEY_WHITELIST = "whitelisted_packages"
        private const val KEY_WHITELIST_INITIALIZED = "whitelist_initialized"
        private const val KEY_SAFE_STEPS_TODAY = "safe_steps_today"
        private const val KEY_SAFE_STEPS_WEEK = "safe_steps_week"
        private const val KEY_SAFE_STEPS_DATE = "safe_steps_date"
        private const val KEY_SAFE_STEPS_WEEK_ID = "safe_steps_week_id"
    }
}
