/*
 * Click listener for the lock overlay's PIN keys: it captures two contexts, the preferences, the
 * key label and a Kotlin callback, and hands them with the clicked view to
 * LockOverlayManager.onPinKeyClick.
 */
package cz.sybeno.app.overlay;

import android.content.Context;
import android.view.View;

import cz.sybeno.app.data.SybeNoPreferences;

import kotlin.jvm.functions.Function1;

public final class OverlayActionClickListener implements View.OnClickListener {
    public final Context appContext;
    public final Context context;
    public final SybeNoPreferences preferences;
    public final String label;
    /**
     * Single-argument Kotlin function that is passed to the handler unchanged.
     */
    public final Function1 action;

    public OverlayActionClickListener(Context appContext, Context context, SybeNoPreferences preferences, String label, Function1 action) {
        this.appContext = appContext;
        this.context = context;
        this.preferences = preferences;
        this.label = label;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        LockOverlayManager.onPinKeyClick(this.appContext, this.context, this.preferences, this.label, this.action, view);
    }
}
