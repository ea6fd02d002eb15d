package com.cymezo.idpicture.ui.activity.main;

import android.transition.Transition;

/**
 * Listens to the shared-element exit transition into the search screen; once it has run, the
 * search counts as no longer opening.
 */
class SharedElementListener implements Transition.TransitionListener {

    private final MainFragment fragment;

    SharedElementListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        fragment.searchOpen = false;
    }

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
