/*
 * Renders one of two composable screens, taking a composer and an int flag argument on invoke.
 * Variant 0 shows the change-PIN dialog with two callbacks and a dismiss action. Variant 1 renders
 * the PIN setup screen with a text and the same two callback slots. changedFlags is captured at
 * construction and passed unchanged with the call-time composer and flags.
 */
package cz.sybeno.app;

import cz.sybeno.app.ui.screens.PinSetupScreenKt;

public final class ScreenContentLambda implements G1.e_2 {
    // Selects which lambda body invoke runs.
    public final int $r8$classId;
    /**
     * The dismiss action in variant 0 and the screen text in variant 1, cast back by invoke
     * according to the variant.
     */
    public final Object argument;
    public final G1.c_2 firstCallback;
    public final G1.c_2 secondCallback;
    public final int changedFlags;

    public ScreenContentLambda(G1.c_2 firstCallback, G1.c_2 secondCallback, G1.a_2 dismissAction, int changedFlags) {
        this.$r8$classId = 0;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.argument = dismissAction;
        this.changedFlags = changedFlags;
    }

    public ScreenContentLambda(String text, G1.c_2 firstCallback, G1.c_2 secondCallback, int changedFlags) {
        this.$r8$classId = 1;
        this.argument = text;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The second argument is unboxed as an Integer in both branches, so it must never be null.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt.showChangePinDialog(this.firstCallback, this.secondCallback, (G1.a_2) this.argument, this.changedFlags, (I.n_2) first, ((Integer) second).intValue());
            default:
                String text = (String) this.argument;
                I.n_2 composer = (I.n_2) first;
                return PinSetupScreenKt.renderPinSetupScreen(text, this.firstCallback, this.secondCallback, this.changedFlags, composer, ((Integer) second).intValue());
        }
    }
}
