/*
 * Runs one of two background jobs chosen by kind, with its inputs held in three untyped fields
 * that each branch casts back to the types it needs. Kind 0 asks LockOverlayManager to reclaim
 * audio focus with an AudioManager, a focus request and audio attributes. Any other kind builds
 * the emoji font config from the loader's context, gives its font loader the supplied thread pool
 * and starts loading, and the callback receives any failure.
 */
package cz.sybeno.app.overlay;

import startup.BackgroundLoader;
import config.ConfigFactory;
import loading.LoaderCallback;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import emoji.EmojiConfig;
import emoji.FontLoader;
import emoji.LoadCallback;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundTask implements Runnable {
    public final int kind;

    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LockOverlayManager.reclaimAudioFocus((AudioManager) this.first, (AudioFocusRequest) this.second, (AudioAttributes) this.third);
                return;
            default:
                BackgroundLoader loader = (BackgroundLoader) this.first;
                LoaderCallback callback = (LoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                // Dereferences loader so that a null loader throws here, outside the try, and
                // never reaches the callback.
                loader.getClass();
                // Loads the emoji font config on the given executor; failures go to the callback
                try {
                    EmojiConfig config = ConfigFactory.create(loader.context);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = (FontLoader) config.loader;
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    config.loader.load(new LoadCallback(callback, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    callback.onFailed(th);
                    // On any failure, including a missing config, the callback is told and the
                    // pool is shut down; on success the pool stays open and the LoadCallback also
                    // holds it.
                    threadPoolExecutor.shutdown();
                    return;
                }
        }
    }
}
