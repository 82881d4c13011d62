/*
 * No-argument function with two forms, chosen by constructor. The String constructor sets kind 0,
 * and invoke then calls the language item click handler with the title, the second string, the
 * callback and a MutableValue. The other constructor sets kind 1, and invoke then calls the PIN
 * key press handler with the title, two no-argument functions and the callback.
 */
package cz.sybeno.app.ui.components;

import functions.NoArgFunction;
import functions.OneArgFunction;

import runtime.MutableValue;

public final class MenuButtonSupplier implements NoArgFunction {
    public final int kind;

    /**
     * Their types depend on kind, and invoke casts them back to match.
     */
    public final Object first;
    public final Object second;
    public final String title;
    public final OneArgFunction callback;

    public MenuButtonSupplier(String title, String first, OneArgFunction callback, MutableValue second) {
        this.kind = 0;
        this.title = title;
        this.first = first;
        this.callback = callback;
        this.second = second;
    }

    public MenuButtonSupplier(String title, NoArgFunction first, NoArgFunction second, OneArgFunction callback) {
        this.kind = 1;
        this.title = title;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SybeNoComponentsKt$LanguageMenuButton$1$4.onLanguageItemClick(this.title, (String) this.first, this.callback, (MutableValue) this.second);
            default:
                return SybeNoComponentsKt.handlePinKeyPress(this.title, (NoArgFunction) this.first, (NoArgFunction) this.second, this.callback);
        }
    }
}
