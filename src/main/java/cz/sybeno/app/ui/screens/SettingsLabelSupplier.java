/*
 * No-argument function that applies a language choice: kind 0 calls selectLanguageCode and any
 * other kind calls selectLanguageFromMenu, each with the stored callback and text.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;
import functions.OneArgFunction;

public final class SettingsLabelSupplier implements NoArgFunction {
    public final int kind;

    public final OneArgFunction callback;
    public final String text;

    /**
     * The parameters come in a different order from the fields: kind, text, then callback.
     */
    public SettingsLabelSupplier(int kind, String text, OneArgFunction callback) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$3.selectLanguageCode(this.callback, this.text);
            default:
                return SettingsScreenKt$SettingsScreen$1$3.selectLanguageFromMenu(this.callback, this.text);
        }
    }
}
