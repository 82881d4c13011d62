/*
 * Two-argument function that renders the settings screen. invoke casts the first argument to
 * ComposeContext, unboxes the second from Integer, and passes both after the nine stored values
 * and flags to SettingsScreenKt.composeSettingsScreen. There is no kind, so every call forwards
 * the same fields unchanged.
 */
package cz.sybeno.app.ui.screens;

import functions.NoArgFunction;
import functions.OneArgFunction;
import functions.TwoArgFunction;

import runtime.ComposeContext;

import cz.sybeno.app.data.SybeNoState;

public final class SettingsScreenFunction implements TwoArgFunction {
    public final SybeNoState state;
    public final String title;
    public final String subtitle;
    public final OneArgFunction onToggle;
    public final OneArgFunction onSelect;
    public final OneArgFunction onBack;
    public final NoArgFunction onConfirm;
    public final OneArgFunction onChange;
    public final NoArgFunction content;
    /**
     * Passed through unchanged as the flags argument, ahead of the composer and the unboxed
     * integer.
     */
    public final int flags;

    public SettingsScreenFunction(SybeNoState sybeNoState, String title, String subtitle, OneArgFunction onToggle, OneArgFunction onSelect, OneArgFunction onBack, NoArgFunction onConfirm, OneArgFunction onChange, NoArgFunction content, int flags) {
        this.state = sybeNoState;
        this.title = title;
        this.subtitle = subtitle;
        this.onToggle = onToggle;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.onConfirm = onConfirm;
        this.onChange = onChange;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return SettingsScreenKt.composeSettingsScreen(this.state, this.title, this.subtitle, this.onToggle, this.onSelect, this.onBack, this.onConfirm, this.onChange, this.content, this.flags, (ComposeContext) composer, ((Integer) changed).intValue());
    }
}
