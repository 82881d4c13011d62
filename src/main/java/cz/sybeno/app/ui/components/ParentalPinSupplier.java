/*
 * No-argument function over two MutableValue holders for the parental PIN dialog: kind 0 clears
 * the entry and any other kind deletes the last digit, each passing both holders on in the same
 * order.
 */
package cz.sybeno.app.ui.components;

import functions.NoArgFunction;

import runtime.MutableValue;

public final class ParentalPinSupplier implements NoArgFunction {
    public final int kind;

    public final MutableValue first;
    public final MutableValue second;

    public ParentalPinSupplier(MutableValue first, MutableValue second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SybeNoComponentsKt$ParentalPinDialog$1$1.clearEntry(this.first, this.second);
            default:
                return SybeNoComponentsKt$ParentalPinDialog$1$1.deleteLastDigit(this.first, this.second);
        }
    }
}
