package cz.sybeno.app;

import cz.sybeno.app.data.SybeNoPreferences;
import cz.sybeno.app.ui.components.SybeNoComponentsKt;

/**
 * The caller-supplied variant selects the body. 0 calls composeAppRoot, 1 calls recomposeAppRoot,
 * and any other value calls invokePinKeyButton.
 */
public final class ComposableBranchLambda implements G1.e_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    public final Object payload;
    public final u1.c_2 callback;
    public final int changedFlags;

    /**
     * Payload and callback must suit the variant: SybeNoPreferences with G1.c_2 for 0 and 1, or
     * String with G1.a_2 otherwise. A mismatch only throws ClassCastException once invoke runs.
     */
    public ComposableBranchLambda(Object payload, u1.c_2 callback, int changedFlags, int variant) {
        this.$r8$classId = variant;
        this.payload = payload;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.$r8$classId) {
            case 0:
                I.n_2 composer = (I.n_2) first;
                return MainActivityKt.composeAppRoot((SybeNoPreferences) this.payload, (G1.c_2) this.callback, this.changedFlags, composer, ((Integer) second).intValue());
            case 1:
                I.n_2 rootComposer = (I.n_2) first;
                return MainActivityKt.recomposeAppRoot((SybeNoPreferences) this.payload, (G1.c_2) this.callback, this.changedFlags, rootComposer, ((Integer) second).intValue());
            default:
                I.n_2 keyComposer = (I.n_2) first;
                return SybeNoComponentsKt.invokePinKeyButton((String) this.payload, (G1.a_2) this.callback, this.changedFlags, keyComposer, ((Integer) second).intValue());
        }
    }
}
