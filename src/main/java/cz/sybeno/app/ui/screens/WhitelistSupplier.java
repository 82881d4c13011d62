/*
 * No-argument function over one MutableValue that hides the lock dialog for kind 0 and shows it
 * for any other kind, both through WhitelistScreenKt.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;

import runtime.MutableValue;

public final class WhitelistSupplier implements NoArgFunction {
    public final int kind;

    public final MutableValue state;

    public WhitelistSupplier(MutableValue state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WhitelistScreenKt.hideLockDialog(this.state);
            default:
                return WhitelistScreenKt.showLockDialog(this.state);
        }
    }
}
