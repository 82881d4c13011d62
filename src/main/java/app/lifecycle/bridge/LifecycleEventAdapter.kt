/*
 * Routes AndroidX lifecycle events to one of two targets, chosen by an integer mode. Mode 0 casts
 * the target to DestroyListener and calls it on destroy. Any other mode casts it to StateRegistry
 * and mirrors start and stop into its isStarted flag. All other events are ignored.
 */
package app.lifecycle.bridge

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import registry.StateRegistry

class LifecycleEventAdapter(
    private val type: Int, // 0 = notify a DestroyListener on destroy, otherwise track start/stop on a StateRegistry
    private val target: Any
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            0 -> {
                // The cast runs on every event, so a target of the wrong type fails even on events
                // that are ignored.
                val listener = target as DestroyListener
                if (event == Lifecycle.Event.ON_DESTROY) {
                    listener.onDestroy()
                }
            }
            else -> {
                val registry = target as StateRegistry
                if (event == Lifecycle.Event.ON_START) {
                    registry.isStarted = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    registry.isStarted = false
                }
            }
        }
    }
}
