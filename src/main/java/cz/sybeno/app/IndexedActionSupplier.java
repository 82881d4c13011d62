/*
 * Wraps one state holder and runs a navigation or session action on a(). Variants 0 to 3 select
 * the dashboard, permissions, whitelist and settings tabs. Variants 4 to 7 handle permissions
 * navigation, the parent session and the PIN change flow, 8 handles dismissal of the parent PIN
 * dialog, and any other value cancels the PIN change.
 */
package cz.sybeno.app;

import I.j0_2;

public final class IndexedActionSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    /**
     * One state holder serves every variant, so a single instance can only change the state it was
     * built with.
     */
    public final j0_2 state;

    public IndexedActionSupplier(j0_2 state, int variant) {
        this.$r8$classId = variant;
        this.state = state;
    }

    @Override
    public final Object a() {
        // Any variant from 9 upward, or below 0, reaches the default branch and cancels the PIN
        // change.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$6$1.selectDashboardTab(this.state);
            case 1:
                return MainActivityKt$SybeNoAppRoot$6$1.selectPermissionsTab(this.state);
            case 2:
                return MainActivityKt$SybeNoAppRoot$6$1.selectWhitelistTab(this.state);
            case 3:
                return MainActivityKt$SybeNoAppRoot$6$1.selectSettingsTab(this.state);
            case 4:
                return MainActivityKt$SybeNoAppRoot$7.navigateToPermissions(this.state);
            case 5:
                return MainActivityKt$SybeNoAppRoot$7.grantParentSession(this.state);
            case 6:
                return MainActivityKt$SybeNoAppRoot$7.revokeParentSession(this.state);
            case 7:
                return MainActivityKt$SybeNoAppRoot$7.openChangePinFlow(this.state);
            case 8:
                return MainActivityKt.onParentPinDismissed(this.state);
            default:
                return MainActivityKt.onPinChangeCancelled(this.state);
        }
    }
}
