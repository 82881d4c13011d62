/*
 * Dispatches an overlay click by kind: 0 calls the SOS handler with the payload as
 * SybeNoPreferences, and any other kind calls the whitelisted app handler with the payload as a
 * String.
 */
package cz.sybeno.app.overlay;

import android.content.Context;
import android.view.View;

import cz.sybeno.app.data.SybeNoPreferences;

public final class OverlayClickListener implements View.OnClickListener {
    public final int kind;

    public final Context context;
    /**
     * Its type must match kind, or the click throws ClassCastException.
     */
    public final Object payload;

    public OverlayClickListener(Context context, Object payload, int kind) {
        this.kind = kind;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                LockOverlayManager.onSosClick(this.context, (SybeNoPreferences) this.payload, view);
                return;
            default:
                LockOverlayManager.onWhitelistedAppClick(this.context, (String) this.payload, view);
                return;
        }
    }
}
