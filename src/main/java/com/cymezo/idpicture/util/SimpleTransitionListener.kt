package com.cymezo.idpicture.util

import android.transition.Transition

/**
 * Implements every TransitionListener callback as a no-op, so an open subclass overrides only the
 * callbacks it needs and inherits empty bodies for the rest.
 */
open class SimpleTransitionListener :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
