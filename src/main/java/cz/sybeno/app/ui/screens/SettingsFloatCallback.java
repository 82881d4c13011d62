/*
 * One-argument callback for settings sliders: it unboxes the argument to a float and passes it
 * with the MutableFloat to the threshold slider updater for kind 0, or to the timeout updater for
 * any other kind.
 */
package cz.sybeno.app.ui.screens;

import functions.OneArgFunction;

import runtime.MutableFloat;

public final class SettingsFloatCallback implements OneArgFunction {
    public final int kind;

    public final MutableFloat state;

    public SettingsFloatCallback(MutableFloat state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // A non-Float argument throws ClassCastException before any update runs.
        float floatValue = ((Float) value).floatValue();
        switch (kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$1.updateThresholdSlider(this.state, floatValue);
            default:
                return SettingsScreenKt$SettingsScreen$1$1.updateTimeoutSlider(this.state, floatValue);
        }
    }
}
