/*
 * No-argument function that commits a settings slider value: kind 0 commits the step threshold and
 * any other kind commits the unlock timeout, each passed the state, the callback and the
 * MutableFloat slider.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;
import functions.OneArgFunction;

import runtime.MutableFloat;

import cz.sybeno.app.data.SybeNoState;

public final class SettingsContentSupplier implements NoArgFunction {
    public final int kind;

    public final SybeNoState state;
    public final OneArgFunction callback;
    public final MutableFloat slider;

    public SettingsContentSupplier(SybeNoState sybeNoState, OneArgFunction callback, MutableFloat slider, int kind) {
        this.kind = kind;
        this.state = sybeNoState;
        this.callback = callback;
        this.slider = slider;
    }

    @Override
    public final Object invoke() {
        // Any kind other than 0 takes the timeout branch.
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$1.commitStepThreshold(this.state, this.callback, this.slider);
            default:
                return SettingsScreenKt$SettingsScreen$1$1.commitUnlockTimeout(this.state, this.callback, this.slider);
        }
    }
}
