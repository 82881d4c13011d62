package cz.sybeno.app.ui.screens;

import cz.sybeno.app.data.SybeNoState;
import cz.sybeno.app.util.PermissionStatus;

import functions.NoArgFunction;

/**
 * Kind 0 computes step progress from a SybeNoState; any other kind computes the granted fraction
 * from a PermissionStatus, so value must match kind.
 */
public final class ScreenStateSupplier implements NoArgFunction {
    public final int kind;

    public final Object value;

    public ScreenStateSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DashboardScreenKt$DashboardScreen$2$4.stepProgress((SybeNoState) this.value);
            default:
                return PermissionsWizardScreenKt$PermissionsWizardScreen$1$1.grantedFraction((PermissionStatus) this.value);
        }
    }
}
