/*
 * Routes audio focus changes to one of two LockOverlayManager handlers, picked by the kind fixed
 * at construction: 0 goes to the nested media handler and any other value goes to the media
 * handler.
 */
package cz.sybeno.app.overlay;

import android.media.AudioManager;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int kind;

    public AudioFocusListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (this.kind) {
            case 0:
                LockOverlayManager.onNestedMediaFocusChanged(focusChange);
                return;
            default:
                LockOverlayManager.onMediaFocusChanged(focusChange);
                return;
        }
    }
}
