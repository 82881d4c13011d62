/*
 * Bundles a context, a language string, the preferences and two state holders into a no-argument
 * action. The variant picks one of four handlers when a() runs. The first constructor serves the
 * two walk simulations and the overlay preview. The second fixes variant 3 and stores a saved SOS
 * number string in extra, which the default branch casts back to String before saving.
 */
package cz.sybeno.app;

import I.j0_2;

import android.content.Context;

import cz.sybeno.app.data.SybeNoPreferences;

public final class ContextActionSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final Context context;
    public final String language;
    public final SybeNoPreferences preferences;
    public final j0_2 state;
    public final Object extra;

    /**
     * The variant must be 0, 1 or 2: any other value reaches the default branch, which casts extra
     * to String while this constructor stores a state holder there.
     */
    public ContextActionSupplier(Context ctx, String lang, SybeNoPreferences prefs, j0_2 currentSteps, j0_2 currentSeconds, int variant) {
        this.$r8$classId = variant;
        this.context = ctx;
        this.language = lang;
        this.preferences = prefs;
        this.state = currentSteps;
        this.extra = currentSeconds;
    }

    /**
     * Stores the state holder and the saved number the other way round from the first constructor,
     * so extra holds a String only for variant 3.
     */
    public ContextActionSupplier(SybeNoPreferences prefs, Context ctx, String lang, j0_2 sosNumber, String savedSosNumber) {
        this.$r8$classId = 3;
        this.preferences = prefs;
        this.language = lang;
        this.context = ctx;
        this.extra = savedSosNumber;
        this.state = sosNumber;
    }

    @Override
    public final Object a() {
        // Each branch passes the same captured fields, so the handler only sees values fixed when
        // the action was built and never anything given at call time.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$7.simulateWalkFromSettings(this.context, this.language, this.preferences, this.state, (j0_2) this.extra);
            case 1:
                return MainActivityKt$SybeNoAppRoot$7.simulateWalkFromDashboard(this.context, this.language, this.preferences, this.state, (j0_2) this.extra);
            case 2:
                return MainActivityKt$SybeNoAppRoot$7.previewOverlay(this.context, this.language, this.preferences, this.state, (j0_2) this.extra);
            default:
                return MainActivityKt$SybeNoAppRoot$7.saveSosNumber(this.preferences, this.context, this.language, this.state, (String) this.extra);
        }
    }
}
