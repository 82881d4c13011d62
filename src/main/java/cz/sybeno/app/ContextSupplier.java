/*
 * Captures a context and, by variant, opens one of four system settings screens when a() runs.
 * Variants 0, 1 and 2 pick the overlay, usage access and battery optimization screens; any other
 * value opens the app details screen.
 */
package cz.sybeno.app;

import android.content.Context;

public final class ContextSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final Context context;

    public ContextSupplier(Context context, int variant) {
        this.$r8$classId = variant;
        this.context = context;
    }

    @Override
    public final Object a() {
        // An unexpected variant, for example 7, falls to the default branch and opens app details
        // rather than failing.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$SybeNoAppRoot$7.openOverlaySettings(this.context);
            case 1:
                return MainActivityKt$SybeNoAppRoot$7.openUsageAccessSettings(this.context);
            case 2:
                return MainActivityKt$SybeNoAppRoot$7.openBatteryOptimizationSettings(this.context);
            default:
                return MainActivityKt$SybeNoAppRoot$7.openAppDetailsSettings(this.context);
        }
    }
}
