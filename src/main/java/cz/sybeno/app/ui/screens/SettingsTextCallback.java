/*
 * One-argument text callback over a MutableValue: kind 0 updates the SOS input and any other kind
 * sets the whitelist search query, and both branches cast the argument to String.
 */
package cz.sybeno.app.ui.screens;

import functions.OneArgFunction;

import runtime.MutableValue;

public final class SettingsTextCallback implements OneArgFunction {
    public final int kind;

    public final MutableValue state;

    public SettingsTextCallback(MutableValue state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object text) {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$2.updateSosInput(this.state, (String) text);
            default:
                return WhitelistScreenKt.setSearchQuery(this.state, (String) text);
        }
    }
}
