/*
 * Runnable whose kind selects one overlay job: 0 hides the overlay at once, 1 shows or updates it
 * when allowed, 2 hands kind 3 to a new background executor, and any other kind starts
 * ContextTasks with a new TaskRunner, the default callback and false.
 */
package cz.sybeno.app.overlay;

import startup.StatusCallback;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import tasks.ContextTasks;
import tasks.TaskRunner;

public final class OverlayRunnable implements Runnable {
    public final int kind;

    public final Context context;

    public OverlayRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LockOverlayManager.hideOverlayNow(this.context);
                return;
            case 1:
                LockOverlayManager.showOrUpdateIfAllowed(this.context);
                return;
            // Core size 0 and a zero keep-alive let the single worker exit once the task is done,
            // so the unreferenced pool keeps no thread afterwards.
            case 2:
                // Runs kind 3 on a single background thread
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new OverlayRunnable(this.context, 3));
                return;
            // Kinds other than 0 to 2 run this start-up branch directly on the calling thread.
            default:
                TaskRunner taskRunner = new TaskRunner();
                StatusCallback statusCallback = ContextTasks.defaultCallback;
                ContextTasks.start(this.context, taskRunner, statusCallback, false);
                return;
        }
    }
}
