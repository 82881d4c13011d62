/*
 * Forwards a new SOS number string to the change request together with the preferences, context,
 * language and three state holders captured at construction. Only one body exists here, so invoke
 * needs no variant and always calls the same handler.
 */
package cz.sybeno.app;

import I.j0_2;

import android.content.Context;

import cz.sybeno.app.data.SybeNoPreferences;

public final class StringBundleLambda implements G1.c_2 {
    public final SybeNoPreferences preferences;
    public final Context context;
    public final String language;
    /**
     * Passed to the handler alongside the pending and overlay numbers, so the handler can see
     * whether an SOS dispatch is still pending when the number changes.
     */
    public final j0_2 hasPendingSosDispatch;
    public final j0_2 pendingSosNumber;
    public final j0_2 overlaySosNumber;

    public StringBundleLambda(SybeNoPreferences prefs, Context ctx, String lang, j0_2 hasPendingSosDispatch, j0_2 pendingSosNumber, j0_2 overlaySosNumber) {
        this.preferences = prefs;
        this.context = ctx;
        this.language = lang;
        this.hasPendingSosDispatch = hasPendingSosDispatch;
        this.pendingSosNumber = pendingSosNumber;
        this.overlaySosNumber = overlaySosNumber;
    }

    @Override
    public final Object invoke(Object value) {
        // Casts the argument to String; a caller passing any other type gets ClassCastException
        // before the handler runs.
        String number = (String) value;
        return MainActivityKt$SybeNoAppRoot$7.requestSosNumberChange(this.preferences, this.context, this.language, this.hasPendingSosDispatch, this.pendingSosNumber, this.overlaySosNumber, number);
    }
}
