/*
 * Maps a LaunchableAppItem to its package key through WhitelistScreenKt; a non-null argument of
 * another type throws ClassCastException.
 */
package cz.sybeno.app.ui.screens;

import functions.OneArgFunction;

public final class WhitelistItemCallback implements OneArgFunction {
    @Override
    public final Object invoke(Object item) {
        return WhitelistScreenKt.getPackageKey((LaunchableAppItem) item);
    }
}
