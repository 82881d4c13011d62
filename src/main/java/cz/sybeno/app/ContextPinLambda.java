/*
 * Turns an entered PIN string into a call to one of two handlers. Variant 0 is for a completed PIN
 * change and passes the context and a stored string. Variant 1 is for the end of PIN setup and
 * passes three state holders. The two constructors reuse primary and secondary for different
 * types, and invoke casts them back by variant.
 */
package cz.sybeno.app;

import I.j0_2;

import android.content.Context;

import cz.sybeno.app.data.SybeNoPreferences;

public final class ContextPinLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final SybeNoPreferences preferences;
    /**
     * A Context in variant 0 and the new-PIN draft state in variant 1.
     */
    public final Object primary;
    public final Object secondary;
    /**
     * The shared state in variant 0 and the PIN error state in variant 1.
     */
    public final j0_2 state;

    public ContextPinLambda(SybeNoPreferences prefs, Context ctx, String value, j0_2 state) {
        this.$r8$classId = 0;
        this.preferences = prefs;
        this.primary = ctx;
        this.secondary = value;
        this.state = state;
    }

    public ContextPinLambda(SybeNoPreferences prefs, j0_2 pinError, j0_2 newPinDraft, j0_2 newPin) {
        this.$r8$classId = 1;
        this.preferences = prefs;
        this.state = pinError;
        this.primary = newPinDraft;
        this.secondary = newPin;
    }

    @Override
    public final Object invoke(Object value) {
        // Both branches cast the argument to String, so a caller must pass the PIN text; any other
        // type throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                String enteredPin = (String) value;
                return MainActivityKt.onPinChangeSucceeded(this.preferences, (Context) this.primary, (String) this.secondary, this.state, enteredPin);
            default:
                String completedPin = (String) value;
                return MainActivityKt.onPinSetupCompleted(this.preferences, this.state, (j0_2) this.primary, (j0_2) this.secondary, completedPin);
        }
    }
}
