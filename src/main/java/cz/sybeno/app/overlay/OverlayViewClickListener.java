/*
 * Stateless click listener for the PIN overlay: kind 0 passes the clicked view to the enter PIN
 * handler, and any other kind passes it to the PIN back handler.
 */
package cz.sybeno.app.overlay;

import android.view.View;

public final class OverlayViewClickListener implements View.OnClickListener {
    public final int kind;

    public OverlayViewClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LockOverlayManager.onEnterPinClick(view);
                return;
            default:
                LockOverlayManager.onPinBackClick(view);
                return;
        }
    }
}
