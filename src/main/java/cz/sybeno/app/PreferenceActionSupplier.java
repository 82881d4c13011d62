package cz.sybeno.app;

import I.j0_2;

import android.content.Context;

import cz.sybeno.app.data.SybeNoPreferences;

public final class PreferenceActionSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final Object subject;
    public final Object argument;

    /**
     * Variants 0 and 1 expect a SybeNoPreferences subject and a Context argument. Any other
     * variant expects G1.a_2 and j0_2 for onDialogDismissed. The casts happen only inside a(), so
     * a mismatch surfaces when the action runs.
     */
    public PreferenceActionSupplier(Object subject, int variant, Object argument) {
        this.$r8$classId = variant;
        this.subject = subject;
        this.argument = argument;
    }

    @Override
    public final Object a() {
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$7.refreshProtectionNotification((SybeNoPreferences) this.subject, (Context) this.argument);
            case 1:
                return MainActivityKt$SybeNoAppRoot$7.stopProtection((SybeNoPreferences) this.subject, (Context) this.argument);
            default:
                return MainActivityKt.onDialogDismissed((G1.a_2) this.subject, (j0_2) this.argument);
        }
    }
}
