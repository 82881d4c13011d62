/*
 * No-argument function whose two untyped fields are cast according to kind: 0 commits the SOS
 * number with a OneArgFunction and a MutableValue, and any other kind opens feedback mail with a
 * Context and a String.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;
import functions.OneArgFunction;

import runtime.MutableValue;

import android.content.Context;

public final class SettingsSupplier implements NoArgFunction {
    public final int kind;

    public final Object first;
    public final Object second;

    /**
     * The parameters come in the order first, kind, second.
     */
    public SettingsSupplier(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$2.commitSosNumber((OneArgFunction) this.first, (MutableValue) this.second);
            default:
                return SettingsScreenKt$SettingsScreen$1$4.openFeedbackMail((Context) this.first, (String) this.second);
        }
    }
}
