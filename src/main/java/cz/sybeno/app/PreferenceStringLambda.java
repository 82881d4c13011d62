/*
 * Checks a PIN string against the stored preferences. Variant 0 calls the entered-PIN check; any
 * other variant calls the match check. Both cast the argument to String and return whatever the
 * handler returns.
 */
package cz.sybeno.app;

import cz.sybeno.app.data.SybeNoPreferences;

public final class PreferenceStringLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final SybeNoPreferences preferences;

    public PreferenceStringLambda(SybeNoPreferences prefs, int variant) {
        this.$r8$classId = variant;
        this.preferences = prefs;
    }

    @Override
    public final Object invoke(Object value) {
        // Only the variant picks between the two checks; the preferences object is the same in
        // both.
        switch (this.$r8$classId) {
            case 0:
                String input = (String) value;
                return MainActivityKt.checkEnteredPin(this.preferences, input);
            default:
                String candidate = (String) value;
                return MainActivityKt.checkPinMatches(this.preferences, candidate);
        }
    }
}
