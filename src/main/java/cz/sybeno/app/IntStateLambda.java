/*
 * Takes an int from the caller and forwards it with the preferences and two state holders to a
 * change request. Variant 0 passes it as steps for the threshold; any other variant passes it as
 * seconds for the unlock timeout. Both branches unbox an Integer, so a null or non-Integer
 * argument throws.
 */
package cz.sybeno.app;

import I.j0_2;

import cz.sybeno.app.data.SybeNoPreferences;

public final class IntStateLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final SybeNoPreferences preferences;
    public final j0_2 firstState;
    public final j0_2 secondState;

    public IntStateLambda(SybeNoPreferences prefs, j0_2 currentSteps, j0_2 currentSeconds, int variant) {
        this.$r8$classId = variant;
        this.preferences = prefs;
        this.firstState = currentSteps;
        this.secondState = currentSeconds;
    }

    @Override
    public final Object invoke(Object value) {
        // The same two state holders go to both handlers in the same order; only the meaning of
        // the int differs by variant.
        switch (this.$r8$classId) {
            case 0:
                int steps = ((Integer) value).intValue();
                return MainActivityKt$SybeNoAppRoot$7.requestStepThresholdChange(this.preferences, this.firstState, this.secondState, steps);
            default:
                int seconds = ((Integer) value).intValue();
                return MainActivityKt$SybeNoAppRoot$7.requestUnlockTimeoutChange(this.preferences, this.firstState, this.secondState, seconds);
        }
    }
}
