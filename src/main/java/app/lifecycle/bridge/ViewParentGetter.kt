/*
 * A reusable function object that steps one level up a view hierarchy by returning a parent's own
 * parent.
 */
package app.lifecycle.bridge

import android.view.ViewParent

class ViewParentGetter : (ViewParent) -> ViewParent? {
    override fun invoke(viewParent: ViewParent): ViewParent? {
        return viewParent.parent
    }

    companion object {
        val PARENT_GETTER: ViewParentGetter = ViewParentGetter()
    }
}
