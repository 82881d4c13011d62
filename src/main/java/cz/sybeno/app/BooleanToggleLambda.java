package cz.sybeno.app;

import I.j0_2;

import android.content.Context;

import cz.sybeno.app.data.SybeNoPreferences;

public final class BooleanToggleLambda implements G1.c_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final Object subject;
    public final Object argument;

    /**
     * Field types depend on the variant. Variants 0 and 1 expect a Context subject, a j0_2
     * argument and a Boolean value. Any other variant expects SybeNoPreferences, MainActivity
     * and a String value.
     */
    public BooleanToggleLambda(Object subject, int variant, Object argument) {
        this.$r8$classId = variant;
        this.subject = subject;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.$r8$classId) {
            case 0:
                // A null Boolean throws NullPointerException when unboxed here and in variant 1.
                boolean checked = ((Boolean) value).booleanValue();
                return MainActivityKt.onPermissionStateChanged((Context) this.subject, (j0_2) this.argument, checked);
            case 1:
                boolean granted = ((Boolean) value).booleanValue();
                return MainActivityKt.onPermissionsRefreshed((Context) this.subject, (j0_2) this.argument, granted);
            default:
                String selected = (String) value;
                return MainActivity$onCreate$1$1.onCreate$lambda$1$lambda$0((SybeNoPreferences) this.subject, (MainActivity) this.argument, selected);
        }
    }
}
