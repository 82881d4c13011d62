/*
 * Holds two state holders and runs one of three PIN dialog actions on a(). Variant 0 clears the
 * entry and resets the error, variant 1 deletes the last digit, and any other value queues a PIN
 * action. The same two fields feed every branch in the same order.
 */
package cz.sybeno.app;

import I.j0_2;

public final class DialogActionSupplier implements G1.a_2 {
    // Selects which lambda body a() runs.
    public final int $r8$classId;
    public final j0_2 firstState;
    public final j0_2 secondState;

    public DialogActionSupplier(j0_2 firstState, j0_2 secondState, int variant) {
        this.$r8$classId = variant;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object a() {
        // The states are passed in the order they were given to the constructor, so swapping them
        // at construction swaps their roles in every handler.
        switch (this.$r8$classId) {
            case 0:
                return MainActivityKt$ChangePinDialog$1$1.clearEnteredAndResetError(this.firstState, this.secondState);
            case 1:
                return MainActivityKt$ChangePinDialog$1$1.deleteLastDigit(this.firstState, this.secondState);
            default:
                return MainActivityKt$SybeNoAppRoot$7.queuePinAction(this.firstState, this.secondState);
        }
    }
}
