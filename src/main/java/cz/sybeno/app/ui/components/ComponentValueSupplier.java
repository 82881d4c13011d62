/*
 * No-argument function bound to one MutableValue: kind 0 expands the language menu through it and
 * any other kind collapses it, returning whatever the SybeNoComponentsKt call returns.
 */
package cz.sybeno.app.ui.components;

import functions.NoArgFunction;

import runtime.MutableValue;

public final class ComponentValueSupplier implements NoArgFunction {
    public final int kind;

    public final MutableValue state;

    public ComponentValueSupplier(MutableValue state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SybeNoComponentsKt.expandLanguageMenu(this.state);
            default:
                return SybeNoComponentsKt.collapseLanguageMenu(this.state);
        }
    }
}
