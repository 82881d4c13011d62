/*
 * Captures the preferences and an int and writes that int as a setting when a() runs. Variant 0
 * applies it as the step threshold; any other variant applies it as the unlock timeout.
 */
package cz.sybeno.app;

import cz.sybeno.app.data.SybeNoPreferences;

public final class IntPreferenceSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final SybeNoPreferences preferences;
    /**
     * Stored once at construction and applied unchanged. Despite its parameter name, variant 0
     * treats the value as a step count.
     */
    public final int value;

    public IntPreferenceSupplier(SybeNoPreferences prefs, int suggestedSeconds, int variant) {
        this.$r8$classId = variant;
        this.preferences = prefs;
        this.value = suggestedSeconds;
    }

    @Override
    public final Object a() {
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$7.applyStepThreshold(this.preferences, this.value);
            default:
                return MainActivityKt$SybeNoAppRoot$7.applyUnlockTimeout(this.preferences, this.value);
        }
    }
}
