/*
 * No-argument function over two MutableValue holders for PIN setup: kind 0 resets the entry and
 * any other kind deletes the last PIN digit, both through PinSetupScreenKt with the holders in
 * stored order.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;

import runtime.MutableValue;

public final class PinSetupSupplier implements NoArgFunction {
    public final int kind;

    public final MutableValue first;
    public final MutableValue second;

    public PinSetupSupplier(MutableValue first, MutableValue second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PinSetupScreenKt.resetPinEntry(this.first, this.second);
            default:
                return PinSetupScreenKt.deleteLastPinDigit(this.first, this.second);
        }
    }
}
