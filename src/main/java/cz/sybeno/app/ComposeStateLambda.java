/*
 * Wraps one of two single-argument callbacks and picks which one runs from the variant that its
 * constructor sets. Both constructors fill the same five fields, but they store different things
 * in them. On invoke, variant 0 unboxes a Boolean and forwards it to the protection toggle
 * handler. Any other variant casts the argument to M_2 and registers a lifecycle observer.
 */
package cz.sybeno.app;

import I.M_2;
import I.j0_2;

import android.content.Context;

import androidx.lifecycle.u_2;

import cz.sybeno.app.data.SybeNoPreferences;

public final class ComposeStateLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    /**
     * Holds the preferences in both variants and is passed through unchanged to the handler.
     */
    public final SybeNoPreferences preferences;
    public final Context context;
    /**
     * Holds the language state in variant 0 and the overlay permission state in variant 1.
     */
    public final j0_2 firstState;
    public final j0_2 secondState;
    /**
     * Holds the usage permission state in variant 0 but the lifecycle owner in variant 1, so
     * invoke casts it to the type its variant needs.
     */
    public final Object extra;

    public ComposeStateLambda(SybeNoPreferences prefs, Context ctx, j0_2 currentLanguage, j0_2 overlayPermission, j0_2 usagePermission) {
        this.$r8$classId = 0;
        this.preferences = prefs;
        this.context = ctx;
        this.firstState = currentLanguage;
        this.secondState = overlayPermission;
        this.extra = usagePermission;
    }

    /**
     * Fixes the variant at 1, which invoke reaches through its default branch.
     */
    public ComposeStateLambda(u_2 lifecycleOwner, Context ctx, SybeNoPreferences prefs, j0_2 overlayPermission, j0_2 usagePermission) {
        this.$r8$classId = 1;
        this.extra = lifecycleOwner;
        this.context = ctx;
        this.preferences = prefs;
        this.firstState = overlayPermission;
        this.secondState = usagePermission;
    }

    @Override
    public final Object invoke(Object value) {
        // The variant alone chooses the branch; the argument's type has to match, or the cast
        // throws ClassCastException.
        switch (this.$r8$classId) {
            case 0:
                boolean enabled = ((Boolean) value).booleanValue();
                return MainActivityKt$SybeNoAppRoot$7.onProtectionToggled(this.preferences, this.context, this.firstState, this.secondState, (j0_2) this.extra, enabled);
            default:
                return MainActivityKt.registerLifecycleObserver((u_2) this.extra, this.context, this.preferences, this.firstState, this.secondState, (M_2) value);
        }
    }
}
